/*
 * Runs a local MQe queue manager and carries TransportMessageIF messages between queues addressed
 * as queuemanager+queue, as the base for concrete transports. The constructor first reads the
 * properties (baseInitialize, then getParmsFields, then the subclass's processCustomProperties).
 * When the transport is to be active, it then rebuilds and opens the queue manager with its
 * channel listener, and the subclass hooks create queues and connections. Outbound traffic goes
 * through sendRequest and putMessage, and waitForMessage matches a reply to its request by
 * correlation id. Inbound messages reach a static TransportMQeMessageListener or getNextMessage,
 * and presentation messages from peers are answered with connection and remote-queue admin
 * messages that checkAdminReply verifies.
 */
package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQe;
import com.ibm.mqe.MQeAdminMsg;
import com.ibm.mqe.MQeAttribute;
import com.ibm.mqe.MQeChannelListener;
import com.ibm.mqe.MQeChannelManager;
import com.ibm.mqe.MQeException;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeMsgObject;
import com.ibm.mqe.MQeQueueManager;
import com.ibm.mqe.MQeQueueManagerConfigure;
import com.ibm.mqe.administration.MQeConnectionAdminMsg;
import com.ibm.mqe.administration.MQeQueueAdminMsg;
import com.ibm.mqe.administration.MQeRemoteQueueAdminMsg;
import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.TransportMessageIF;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;
import com.syrerio.commonlistener.util.trace.TraceManager;

import java.io.File;
import java.net.BindException;
import java.net.ConnectException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The AbstractTransportMQe class is a base class that encapsulates the code to
 * access the MQe object message queueing product in order to provide services
 * as a concrete transport. See Transport for details on the implementation
 * semantics.
 * <p>
 * Customization Notes:
 * <ul>
 * <li>
 * Address Format: request and response addresses must be passed to the
 * transport properties in the form: queuemanager+queuename
 * </li>
 * <li>
 * MQe Queue Manager externalized configuration: the following properties are
 * used
 * <ul>
 * <li>transport.mqe.registry.location: location of the registry</li>
 * <li>transport.mqe.fileregistry: registry type</li>
 * <li>transport.mqe.queue.location: queues location</li>
 * <li>transport.mqe.maxchannels: number of channels</li>
 * <li>
 * transport.mqe.local.adapter: adapter name, default is
 * com.ibm.mqe.adapters.MQeTcpipHistoryAdapter
 * </li>
 * <li>
 * transport.mqe.local.queue.store: can be file, memory, reduced; specifies the
 * local queue type, file = com.ibm.mqe.adapters.MQeDiskFieldsAdapter,
 * memory = com.ibm.mqe.adapters.MQeMemoryFieldsAdapter, reduced =
 * com.ibm.mqe.adapters.MQeReducedDiskFieldsAdapter.
 * </li>
 * <li>
 * transport.mqe.remote.queue.store: can be file, memory, reduced; specifies the
 * remote queue type, file = com.ibm.mqe.adapters.MQeDiskFieldsAdapter,
 * memory = com.ibm.mqe.adapters.MQeMemoryFieldsAdapter, reduced =
 * com.ibm.mqe.adapters.MQeReducedDiskFieldsAdapter.
 * </li>
 * </ul>
 * </li>
 * <li>
 * Queue Manager Rule: the rule used by the queue manager is
 * com.syrerio.commonlistener.transport.mqe.BaseMQeQueueManagerRule.
 * </li>
 * <li>
 * Local Filler: the local commonlistener will check for message with filler. 
 * This feature activation is controlled by the properties:
 * 
 * transport.mqe.usefiller: boolean that control filler activation (default false)
 * transport.mqe.triggering.interval: time interval in seconds of the
 * triggering thread (default 30)
 * </li>
 * </ul>
 */
public abstract class AbstractTransportMQe extends Transport
{
    /**
     * Joins a network adapter class with a host and a port. Remote connections use
     * "adapter:host:port", while the local channel listener uses "adapter::port", where the host
     * part between the two separators is left empty.
     */
    protected final static String NETWORK_SEPARATOR = ":";
    /**
     * Separates address tokens. Request and response properties use two tokens, e.g. "QM1+ReqQ".
     * Peer addresses use five: queue manager, queue, network, host and port. StringTokenizer drops
     * empty tokens, so "QM1++ReqQ" still counts as two.
     */
    protected final static String MQE_SEPARATOR = "+";
    /**
     * Suffix of the registry files that checkLocalQueueManager, checkConnection and
     * checkRemoteQueue look for on disk to learn whether an MQe object is already defined.
     */
    protected final static String MQE_REGISTRY_FILE_EXTENSION = ".MQeReg";
    /**
     * Subdirectory names under "<registry>/<queue manager>/". Queue holds queue entries,
     * QueueManager holds the queue manager's own entry and RemoteQMgr holds connection entries.
     * They must match the layout the MQe file registry writes, or the check methods answer false.
     */
    protected final static String MQE_LOCAL_QUEUE_REGISTRY_DIRECTORY = "Queue";
    protected final static String MQE_LOCAL_QUEUE_MANAGER_REGISTRY_DIRECTORY = "QueueManager";
    protected final static String MQE_REMOTE_QUEUE_REGISTRY_DIRECTORY = "RemoteQMgr";
    /*
     * types of queue adapter
     */
    protected final static String MQe_Disk_QueueAdapter = "com.ibm.mqe.adapters.MQeDiskFieldsAdapter:";
    /**
     * Each adapter name ends with ':' so that a directory can be appended to form a store
     * description, e.g. the disk adapter followed by "./QM2/Queues/". baseInitialize uses the
     * memory adapter bare, with nothing appended.
     */
    protected final static String MQe_ReducedDisk_QueueAdapter = "com.ibm.mqe.adapters.MQeReducedDiskFieldsAdapter:";
    protected final static String MQe_Memory_QueueAdapter = "com.ibm.mqe.adapters.MQeMemoryFieldsAdapter:";
    /**
     * Property values are compared against this ignoring case, so "TRUE" or "True" switch an
     * option on. Any other text, or a missing property without a "true" default, counts as false.
     */
    protected final static String TRUE_STRING = "true";
    /**
     * Store property values, matched ignoring case. Any other value, including the default "file",
     * selects the disk adapter with the queue directory appended.
     */
    private final static String MEMORY_QUEUE_ADAPTER = "memory";
    private final static String REDUCED_QUEUE_ADAPTER = "reduced";
    /*
     * queue types for remote queue
     */
    public final static byte ASYNCHRONOUS_QUEUE_MODE = 1;
    /**
     * sendRemoteQueueAdminMsg(5) writes these two modes as given. Any other byte makes it fall
     * back to ivDefaultRemoteQueueMode.
     */
    public final static byte SYNCHRONOUS_QUEUE_MODE = 2;
    /**
     * processPresentation passes this value. Because it matches neither mode above, remote queues
     * created for presenting peers take ivDefaultRemoteQueueMode.
     */
    public final static byte DEFAULT_QUEUE_MODE = 58;
    /*
     * type of register used by the MQQueueManager
     */
    public static String FILE_REGISTRY = "transport.mqe.fileregistry";
    /**
     * Used as the LocalRegType of the registry parameters and as the target of the "FileRegistry"
     * alias when the fileregistry property is absent.
     */
    public static String FILE_REGISTRY_DEFAULT = "com.ibm.mqe.registry.MQeFileSession";
    /*
     * number of MqeChannels
     */
    public static String MAX_NUM_CHANNELS = "transport.mqe.maxchannels";
    /*
     * IP address used by the transport
     */
    public static String LOCAL_IP_ADDRESS = "transport.local.ip.address";
    /*
     * store type used for local and remote queues.... can be file, memory, reduced
     */
    public final static String LOCAL_QUEUE_STORE = "transport.mqe.local.queue.store";
    /**
     * baseInitialize reads both store properties with "file" as the default. The local and remote
     * store are chosen independently, so they may use different adapters.
     */
    public final static String REMOTE_QUEUE_STORE = "transport.mqe.remote.queue.store";
    /*
     * location of the registry
     */
    public static String FILE_REGISTRY_LOCATION = "transport.mqe.registry.location";
    /**
     * Appended directly after "<working dir>/<response queue manager>", so a replacement value
     * must start with a separator. With the defaults and response queue manager QM2 this gives
     * "./QM2/Registry".
     */
    public static String FILE_REGISTRY_LOCATION_DEFAULT = new StringBuffer(File.separator).append("Registry").toString();
    /*
     * location of the queues
     */
    public static String QUEUES_LOCATION = "transport.mqe.queue.location";
    /**
     * Also appended directly after "<working dir>/<response queue manager>". The trailing
     * separator lets the result close a store description, e.g. the disk adapter followed by
     * "./QM2/Queues/".
     */
    public static String QUEUES_LOCATION_DEFAULT = new StringBuffer(File.separator).append("Queues").append(File.separator).toString();
    /*
     * class name of the rule used by the queue manager
     */
    public static String DEFAULT_QUEUE_MANAGER_QUEUE_CLASSNAME = "com.syrerio.commonlistener.transport.mqe.BaseMQeQueueManagerRule";
    /*
     * name for local transport class
     */
    public final static String MQE_LOCAL_TRANSPORT_CLASSNAME_PROPERTY = "transport.mqe.local.adapter";
    /*
     * properties used for activating the triggering facility of MQe
     */
    public static String TRIGGERING_INTERVAL_PROPERTY = "transport.mqe.triggering.interval";
    /**
     * A number of seconds, given as text. baseInitialize multiplies it by 1000, and uses this
     * default whenever the configured value is 1 or less.
     */
    public static String TRIGGERING_INTERVAL_DEFAULT = "30";
    /**
     * Static, so it is shared by every instance and holds the value set by the most recently
     * constructed transport, in milliseconds (30000 with the default).
     */
    protected static long ivTriggeringInterval;
    /*
     * properties used to activate filler
     */
    protected final static String USE_FILLER_PROPERTY = "transport.mqe.usefiller";
    protected final static String USE_FILLER_DEFAULT = "false";
    /**
     * Static and shared like ivTriggeringInterval. It is true only when the usefiller property
     * equals "true" ignoring case, and the default "false" leaves it off.
     */
    protected static boolean ivUseFiller;
    /*
     * tracing stuff
     */
    public final static String TRACE_FILENAME = "trace.filename";
    /**
     * The constructor joins this with the "adapter.working.dir" system property, or "." when that
     * is unset, giving "./MQeTransport.log" on a system whose separator is '/'.
     */
    public final static String TRACE_DEFAULT_FILENAME = "MQeTransport.log";
    public final static String TRACE_ENABLE_PROPERTY = "transport.trace.enable";
    public final static String TRACE_LEVEL_PROPERTY = "transport.trace.level";
    /**
     * Static, so every constructor replaces it and the last constructed transport's settings apply
     * to all instances. The methods here check its isLogging flag before building any trace text.
     */
    protected static TraceLogger ivTraceLogger;
    /*
     * ---------------------------------
     * MQe class names and timing values
     * ---------------------------------
     */
    protected final String ivMQeChannel = "com.ibm.mqe.MQeChannel";
    /**
     * Default network adapter. baseInitialize replaces it only when the local adapter property
     * names a class that Class.forName can load. It feeds the channel listener address, the
     * "Network" alias, new messages and connection admin messages.
     */
    protected String ivMQeNetwork = "com.ibm.mqe.adapters.MQeTcpipHistoryAdapter";
    protected final String ivMQeTransporter = "com.ibm.mqe.MQeTransporter";
    /**
     * Milliseconds that waitForAdminMessage waits for a reply to an admin message, which is 30
     * seconds.
     */
    protected final static int ivAdminMsgWaitTime = 30000;
    /**
     * Passed to the channel listener's setTimer when the listener is created. deactivate sets the
     * timer to 0 before stopping the listener.
     */
    protected final static int ivTimeInterval = 300;
    /**
     * Static. setTransportMessageListener registers the listener with the queue manager only while
     * this is 0. Otherwise the value is only handed to the TransportMQeMessageListener
     * constructor.
     */
    protected static int ivListenerTimeInterval = 0;
    protected String ivLocalQueueRuleClassName;
    protected String ivRemoteQueueRuleClassName;
    /**
     * Mode written for remote queues when sendRemoteQueueAdminMsg(5) receives neither
     * ASYNCHRONOUS_QUEUE_MODE nor SYNCHRONOUS_QUEUE_MODE. It starts as asynchronous.
     */
    protected byte ivDefaultRemoteQueueMode = ASYNCHRONOUS_QUEUE_MODE;
    /**
     * Handed to each TransportMQeMessageListener that setTransportMessageListener creates.
     */
    protected boolean ivSendBackExpired = false;
    /**
     * Stays true until sendRequestWithResponse receives a non-null response. Until then each
     * request sent that way is flagged as a presentation.
     */
    protected boolean ivIsNotPresented = true;
    /**
     * Read from the maxchannels property in openLocalQueueManager and passed to the channel
     * manager. The property has no default.
     */
    protected int ivNumbreOfChannels;
    /**
     * Complete store descriptions built in baseInitialize: an adapter name plus ivQueueLocation,
     * or the bare memory adapter. The admin message methods fall back to them when given a null
     * store.
     */
    protected String ivDefaultRemoteQueueStore;
    protected String ivDefaultLocalQueueStore;
    /**
     * Static and shared: one message listener exists across all instances.
     * setTransportMessageListener on any transport either creates it or only swaps its target, and
     * removeTransportMessageListener on any transport can clear it.
     */
    protected static TransportMQeMessageListener mqeListener = null;
    /**
     * Built in baseInitialize as "requestQM+requestQ+requestPort", e.g. "QM1+ReqQ+8081", and
     * returned by getAddress.
     */
    private String ivAddress;
    /**
     * "<working dir>/<response queue manager><queue location>", the directory behind the
     * disk-backed store descriptions and the queue manager's own queues.
     */
    protected String ivQueueLocation;
    /**
     * Set by getParmsFields and used as the root of every registry path the check methods build,
     * so it must be set before checkLocalQueueManager runs.
     */
    protected String ivRegistryLocation;
    /**
     * Created once by openLocalQueueManager. It stays null when the constructor skips the active
     * set-up, and the methods that need it then report TransportIsDown or fail.
     */
    protected MQeQueueManager ivQm;
    /**
     * Activation parameters from getParmsFields. Every activate call reuses them, so a
     * reactivation keeps the same queue manager name and registry.
     */
    private MQeFields ivParms;
    protected Properties ivProperties;
    /**
     * Created in openLocalQueueManager. Its global hashtable is handed to the queue manager, and
     * it is passed to each creation or activation of the channel listener.
     */
    private MQeChannelManager ivChannelManager;
    private MQeChannelListener ivChannelListener;
    /**
     * Response queue manager and queue, parsed from the response address. The manager name also
     * names the local queue manager, its registry root and its queue directory.
     */
    protected String ivResponseQMgr;
    protected String ivResponseQ;
    protected String ivResponsePort;
    /**
     * Request queue manager and queue, parsed from the request address. The manager is the default
     * target of admin messages, and the queue is the one read by getNextMessage and the message
     * listener.
     */
    protected String ivRequestQMgr;
    protected String ivRequestQ;
    protected String ivRequestPort;
    protected String ivRequestIpAddress;

    /**
     * Builds the transport from the given properties.
     */
    protected AbstractTransportMQe(final Properties properties) throws TransportException
    {
        // Stored first because baseInitialize, openLocalQueueManager and createBaseQueueManager
        // read ivProperties rather than the parameter.
        ivProperties = properties;
        /*
         *   getting trace logger
         */
        int maxFileDim = TraceManager.TRACE_MAX_FILE_DIMENSION_DEFAULT;
        int maxFiles = TraceManager.TRACE_MAX_FILES_NUMBER_DEFAULT;
        // Example: with adapter.working.dir unset and no trace.filename property this is
        // "./MQeTransport.log" on a system whose separator is '/'.
        String traceFileName = new StringBuffer(System.getProperty("adapter.working.dir", ".")).append(File.separator).append(properties.getProperty(TRACE_FILENAME, TRACE_DEFAULT_FILENAME)).toString();
        String traceLevel = properties.getProperty(TRACE_LEVEL_PROPERTY);
        String maxFileDimProperty = properties.getProperty("trace.max.file.dim");
        // A non-numeric value makes Integer.parseInt throw NumberFormatException here. Nothing
        // catches it, so construction ends.
        if (maxFileDimProperty != null)
            maxFileDim = Integer.parseInt(maxFileDimProperty);
        String maxFilesProperty = properties.getProperty("trace.max.files.number");
        if (maxFilesProperty != null)
            maxFiles = Integer.parseInt(maxFilesProperty);
        // The logger is set up before any other step because the steps that follow trace through
        // it.
        ivTraceLogger = TraceManager.getTraceLogger(traceFileName, traceLevel, maxFileDim, maxFiles);
        boolean isLogging = TRUE_STRING.equalsIgnoreCase(properties.getProperty(TRACE_ENABLE_PROPERTY)); // tracing is off unless enabled explicitly
        // This writes the flag of the static logger, so the tracing choice of the latest transport
        // replaces that of earlier ones.
        ivTraceLogger.isLogging = isLogging;
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text(1L, this, "AbstractTransportMQe.<init>", new StringBuffer("TRACE LOGGER GOT: ").append(ivTraceLogger).toString());
            ivTraceLogger.text(1L, this, "AbstractTransportMQe.<init>", new StringBuffer("TRACE FILENAME = ").append(traceFileName).append("\t TRACE LEVEL = ").append(traceLevel).toString());
        }
        //------------------------------------------------------
        /*
         *  getting stuff from properties
         *      --> addresses
         *   	--> transport type
         *   	--> trigger interval
         *   	--> use of filler
         */
        baseInitialize(properties);
        /*
         *   getting MQe parameters from properties
         */
        ivParms = getParmsFields(properties); //get the MQe parameters from the properties object
        // Runs after baseInitialize and getParmsFields, so subclasses can already read the parsed
        // addresses, stores, network adapter and ivParms. It runs before any hook below that
        // creates queues or connections.
        processCustomProperties();
        /*
         * check if this instance of the transport will be active
         */
        String createActiveTransport = properties.getProperty(Transport.CREATE_ACTIVE_TRANSPORT, "true");
        boolean createTheActiveTransport = false;
        // Only a value equal to "true" ignoring case activates, and a missing property defaults to
        // "true". Values such as "yes" leave the transport inactive with ivQm null, so activate
        // later throws TransportIsDown.
        if (TRUE_STRING.equalsIgnoreCase(createActiveTransport))
        {
            createTheActiveTransport = true;
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.text(1L, this, "AbstractTransportMQe.<init>", new StringBuffer("TRANSPORT SHOULD BE ACTIVE = ").append(createActiveTransport).toString());
        if (createTheActiveTransport)
        {
            // checkLocalQueueManager returns false on every path, so an active start always
            // defines the base queue manager afresh, after any earlier registry files have been
            // removed.
            if (!checkLocalQueueManager())
            {
                /*
                 * create the base QueueManager
                 */
                createBaseQueueManager();
            }
            /*
             * open the Local QueueManager
             */
            openLocalQueueManager();
            // The check/create pairs below are subclass hooks. They run after
            // openLocalQueueManager has set ivQm, which the admin-message helpers and putMessage
            // need.
            if (!checkLocalQueues())
            {
                /*
                 * create local required queues
                 */
                createLocalQueues();
            }
            // Connections are handled before remote queues, matching the order processPresentation
            // uses: connection first, then the remote queue.
            if (!checkLocalConnections())
            {
                /*
                 * create connections
                 */
                createLocalConnections();
            }
            // Last step of the active set-up. If any hook throws a TransportException,
            // construction fails and the queue manager opened above stays open.
            if (!checkRemoteQueues())
            {
                /*
                 * create remote queues
                 */
                createRemoteQueues();
            }
        }//if
        //------------------------------------------------------
    }//AbstractTransportMQe method

    /**
     * Processes the properties specific to the concrete transport.
     *
     * @throws TransportException.
     */
    protected abstract void processCustomProperties() throws TransportException;

    /**
     * Base method to check for local queues.
     *
     * @return true if the local queues already exist
     */
    protected abstract boolean checkLocalQueues();

    /**
     * Base method to create the local queues.
     *
     * @throws TransportException.
     */
    protected abstract void createLocalQueues() throws TransportException;

    /**
     * Base method to check for local connections.
     *
     * @return true if the local connections already exist
     */
    protected abstract boolean checkLocalConnections();

    /**
     * Base method to create the local connections.
     *
     * @throws TransportException.
     */
    protected abstract void createLocalConnections() throws TransportException;

    /**
     * Base method to check for remote queues.
     *
     * @return true if the remote queues already exist
     */
    protected abstract boolean checkRemoteQueues();

    /**
     * Base method to create the remote queues.
     *
     * @throws TransportException.
     */
    protected abstract void createRemoteQueues() throws TransportException;

    /**
     * Abstract method to establish connections.
     *
     * @throws TransportException.
     */
    protected abstract void establishConnection() throws TransportException;

    /**
     * Method to create listeners for this MQe configuration.
     */
    protected abstract void createLocalListeners();

    //===========================================================
    private final boolean checkLocalQueueManager()
    {
        // Clears earlier state instead of testing for it. When the queue manager's registry file
        // exists, it empties the registry tree and both admin queue directories. The exists flag
        // is never set, so the result is false in every case.
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "checkLocalQueueManager");
        boolean exists = false;
        // Example: registry location "./QM2/Registry" and response queue manager QM2 give
        // "./QM2/Registry/QM2/QueueManager/QM2.MQeReg".
        String registryFile = new StringBuffer(ivRegistryLocation).append(File.separator).
                append(ivResponseQMgr).append(File.separator).
                append(MQE_LOCAL_QUEUE_MANAGER_REGISTRY_DIRECTORY).append(File.separator).
                append(ivResponseQMgr).append(MQE_REGISTRY_FILE_EXTENSION).toString();
        File file = new File(registryFile);
        if (file.exists())
        {
            /*
             * delete all the files under the registry directory
             */
            deleteFile(new File(ivRegistryLocation));
            /*
             * deleting administrative queue
             */
            String adminQueueDirectory = new StringBuffer(ivRegistryLocation).append(File.separator).
                    append("..").append(File.separator).append("Queues").append(File.separator).
                    append(ivResponseQMgr).append(File.separator).
                    append("AdminQ").toString();
            // deleteFile removes only writable files and keeps directories, so the registry and
            // queue directory trees remain in place, emptied.
            deleteFile(new File(adminQueueDirectory));
            /*
             * deleting reply administrative queue
             */
            String replyAdminQueueDirectory = new StringBuffer(ivRegistryLocation).append(File.separator).
                    append("..").append(File.separator).append("Queues").append(File.separator).
                    append(ivResponseQMgr).append(File.separator).
                    append("AdminReplyQ").toString();
            // The path climbs out of the registry with "..". From "./QM2/Registry" it reaches
            // "./QM2/Registry/../Queues/QM2/AdminReplyQ". It is fixed to a "Queues" sibling and
            // does not follow the queue location property.
            deleteFile(new File(replyAdminQueueDirectory));
        }//if
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text(1L, this, "checkLocalQueueManager", new StringBuffer("INFO: file ").append(file.getAbsolutePath()).append(" exists? ").append(exists).toString());
            ivTraceLogger.exit(16384L, this, "checkLocalQueueManager");
        }
        return exists;
    }//checkLocalQueueManager method

    //===========================================================
    private final void openLocalQueueManager() throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "openLocalQueueManager");
        // The body runs only while ivQm is null, so a second call does nothing. Bringing a closed
        // manager back is the job of activate.
        if (ivQm == null)
        {
            /*
             * check the queue manager activating it
             */
            try
            {
                // This first activation applies ivParms to a fresh manager. The manager is closed
                // again below, and then activated a second time once the rule name is set.
                ivQm = new MQeQueueManager();
                ivQm.activate(ivParms);
            } catch (Exception ex)
            {
                if (ex instanceof MQeException)
                {
                    // Two codes, traced as "already active" and "already exists", only break and
                    // let start-up go on. Every other MQe code ends it with NotValidProperties.
                    switch (((MQeException) ex).code())
                    {
                        case 101:
                            if (ivTraceLogger.isLogging)
                            {
                                ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: invalid queue manager configuration");
                                ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                            }
                            throw new TransportException(TransportException.Except_NotValidProperties);
                        case 102:
                            if (ivTraceLogger.isLogging)
                                ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: queue manager already active");
                            break;
                        case 103:
                            if (ivTraceLogger.isLogging)
                                ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: queue manager already exists");
                            break;
                        case 113:
                            if (ivTraceLogger.isLogging)
                            {
                                ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: queue manager not configured");
                                ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                            }
                            throw new TransportException(TransportException.Except_NotValidProperties);
                        default:
                            if (ivTraceLogger.isLogging)
                            {
                                ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: unknow error during QueueManager creation");
                                ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                            }
                            throw new TransportException(TransportException.Except_NotValidProperties);
                    }//switch
                }//if
            }//catch
            //----------------------------------
            try
            {
                // The manager is closed here so that setQMgrRuleName is applied to a closed
                // manager, before the second activation below.
                ivQm.close();
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: error closing Queue Manger.... ");
                    ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                }
                throw new TransportException(TransportException.Except_NotValidProperties);
            }
            /*
             * creates the channel manager
             */
            ivChannelManager = new MQeChannelManager();
            // The maxchannels property has no default. If it is absent, Integer.parseInt(null)
            // throws NumberFormatException, which is unchecked and propagates out of the
            // constructor.
            ivNumbreOfChannels = Integer.parseInt(ivProperties.getProperty(MAX_NUM_CHANNELS));
            ivChannelManager.numberOfChannels(ivNumbreOfChannels);
            // The queue manager receives the channel manager's global hashtable, so both share one
            // table.
            ivQm.setGlobalHashTable(ivChannelManager.getGlobalHashtable());
            /*
             * setting queue rule for queue manger
             */
            try
            {
                ivQm.setQMgrRuleName(DEFAULT_QUEUE_MANAGER_QUEUE_CLASSNAME); //set QMgrRule name
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: error setting the QueueMangerRule");
                    ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                }
                throw new TransportException(TransportException.Except_NotValidProperties);
            }
            /*
             * activate again the queue manager with the QMgrRule
             */
            try
            {
                ivQm.activate(ivParms);
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "openLocalQueueManager", new StringBuffer("ERROR: error activating Queue Manger.... ").append(e).toString());
                    ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                }
                throw new TransportException(TransportException.Except_NotValidProperties);
            }
            /*
             * Creation and activation of the listener
             */
            try
            {
                // Example: with the default adapter and response port 8082 the listen address is
                // "com.ibm.mqe.adapters.MQeTcpipHistoryAdapter::8082", with an empty host. The
                // second argument is the adapter followed by one ':'.
                ivChannelListener = new MQeChannelListener(new StringBuffer().append(ivMQeNetwork).append(NETWORK_SEPARATOR).append(NETWORK_SEPARATOR).append(ivResponsePort).toString(),
                        new StringBuffer().append(ivMQeNetwork).append(NETWORK_SEPARATOR).toString(),
                        ivChannelManager);
                ivChannelListener.setTimer(ivTimeInterval);
            } catch (BindException e)
            {
                // A BindException (traced as address in use, e.g. the response port is taken) is
                // traced separately. It still maps to the same NotValidProperties as any other
                // listener failure.
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "openLocalQueueManager", "ERROR: error creating channel listener: address in use.");
                    ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                }
                throw new TransportException(TransportException.Except_NotValidProperties);
            } catch (Exception ex)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "openLocalQueueManager", new StringBuffer("ERROR: error creating channel listener.... ").append(ex).toString());
                    ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
                }
                throw new TransportException(TransportException.Except_NotValidProperties);
            }//catch
        }//if
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(16384L, this, "openLocalQueueManager");
        }
    }//openLocalQueueManager method

    //===========================================================
    private final MQeFields getParmsFields(Properties properties) throws TransportException
    {
        /*
         * The parms object is what is returned from this method
         */
        MQeFields parms = null;
        // Must run after baseInitialize, which fills ivResponseQMgr and ivMQeNetwork used below.
        // As a side effect it sets ivRegistryLocation, which the check methods depend on.
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "getParmsFields");
        try
        {
            // The result holds two nested field sets: "QueueManager" with Name, and "Registry"
            // with LocalRegType and DirName. The activate calls in openLocalQueueManager and
            // activate consume it.
            parms = new MQeFields();
            MQeFields qmParms = new MQeFields();
            MQeFields registryParms = new MQeFields();
            /*
             * set the queue manager name from the response address
             */
            qmParms.putAscii("Name", ivResponseQMgr);
            /*
             * get register type to be used
             */
            String useRegistry = properties.getProperty(FILE_REGISTRY, FILE_REGISTRY_DEFAULT);
            /*
             * get register file location to be used
             */
            String registryLocation = properties.getProperty(FILE_REGISTRY_LOCATION, FILE_REGISTRY_LOCATION_DEFAULT);
            /*
             * build up registry parms object using properties
             */
            registryParms.putAscii("LocalRegType", useRegistry);
            // Example: working dir unset, QM2 and the default location give "./QM2/Registry". The
            // location is appended without a separator, so a value "reg" would give "./QM2reg".
            ivRegistryLocation = new StringBuffer(System.getProperty("adapter.working.dir", ".")).append(File.separator).
                    append(ivResponseQMgr).append(registryLocation).toString();
            registryParms.putAscii("DirName", ivRegistryLocation);
            /*
             * now put queue manager and registry parms into the parms object
             */
            parms.putFields("QueueManager", qmParms);
            // The three aliases that follow are set through static MQe calls, so they hold for MQe
            // in this whole process, and the last constructed transport's choices win.
            parms.putFields("Registry", registryParms);
            /*
             * define registry alias
             */
            MQe.alias("FileRegistry", useRegistry);
            /*
             * define network alias
             */
            MQe.alias("Network", ivMQeNetwork);
            /*
             * define transporter alias
             */
            MQe.alias("DefaultTransporter", ivMQeTransporter);
        } catch (Exception e)
        {
            // Any exception while building the fields or setting the aliases becomes
            // NotValidProperties, which ends construction.
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "getParmsFields", new StringBuffer("ERROR: error getting parameters").append(e).toString());
                ivTraceLogger.exit(16384L, this, "getParmsFields");
            }
            throw new TransportException(TransportException.Except_NotValidProperties);
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "getParmsFields");
        return parms;
    }//getParmsFields method

    //===========================================================
    private final void createBaseQueueManager() throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "createBaseQueueManager");
        try
        {
            // The queue manager's own queues always use the disk adapter under ivQueueLocation,
            // regardless of the local store property.
            MQeQueueManagerConfigure qmconfigure = new MQeQueueManagerConfigure(ivParms, new StringBuffer(MQe_Disk_QueueAdapter).append(ivQueueLocation).toString());
            qmconfigure.setDescription(ivProperties.getProperty(TRANSPORT_DESCRIPTION, TRANSPORT_DESCRIPTION_DEFAULT));
            // The queue manager is defined before its default admin, admin reply, dead letter and
            // system queues. The admin queues defined here are the AdminQ and AdminReplyQ that the
            // admin-message methods use.
            qmconfigure.defineQueueManager();
            qmconfigure.defineDefaultAdminQueue();
            qmconfigure.defineDefaultAdminReplyQueue();
            qmconfigure.defineDefaultDeadLetterQueue();
            qmconfigure.defineDefaultSystemQueue();
            qmconfigure.close();
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "createBaseQueueManager", "ERROR: error creating base queue manager");
                ivTraceLogger.stackTrace(4L, this, "createBaseQueueManager");
                ivTraceLogger.exit(16384L, this, "createBaseQueueManager");
            }
            // Any configuration failure surfaces as NotSuchTransport, unlike the
            // NotValidProperties that the other start-up steps use.
            throw new TransportException(TransportException.Except_NotSuchTransport);
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "createBaseQueueManager");
    }//createBaseQueueManager method

    //===========================================================
    private final void baseInitialize(Properties properties) throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "baseInitialize");
        /*
         * getting addresses
         */
        String requestAddressString = properties.getProperty(REQUEST_ADDRESS);
        String responseAddressString = properties.getProperty(RESPONSE_ADDRESS);
        StringTokenizer tokenizerRequest;
        StringTokenizer tokenizerResponse;
        try
        {
            // Example: "QM1+ReqQ" gives QM1 and ReqQ, and tokens after the second are ignored. A
            // missing property (StringTokenizer rejects null) or a single token (nextToken finds
            // nothing) lands in the catch as NotValidProperties.
            tokenizerRequest = new StringTokenizer(requestAddressString, MQE_SEPARATOR);
            ivRequestQMgr = tokenizerRequest.nextToken();
            ivRequestQ = tokenizerRequest.nextToken();
            // this is the local address for the response
            tokenizerResponse = new StringTokenizer(responseAddressString, MQE_SEPARATOR);
            // The response queue manager becomes the local queue manager's name and the root of
            // its registry and queue directories.
            ivResponseQMgr = tokenizerResponse.nextToken();
            ivResponseQ = tokenizerResponse.nextToken();
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "baseInitialize", "ERROR: invalid address format");
                ivTraceLogger.exit(16384L, this, "baseInitialize");
            }
            throw new TransportException(TransportException.Except_NotValidProperties);
        }
        // Ports and the local IP address are read without defaults and may be null. A null request
        // port appears as the text "null" in ivAddress, e.g. "QM1+ReqQ+null".
        ivRequestPort = properties.getProperty(REQUEST_PORT);
        ivResponsePort = properties.getProperty(RESPONSE_PORT);
        ivRequestIpAddress = properties.getProperty(LOCAL_IP_ADDRESS);
        /*
         *   look for the MQe network adapter to be used...
         */
        String localMQeTransportClassName = ivProperties.getProperty(MQE_LOCAL_TRANSPORT_CLASSNAME_PROPERTY);
        if (localMQeTransportClassName != null)
        {
            try
            {
                // Class.forName only proves the class can be loaded. On ClassNotFoundException the
                // default adapter stays and only a trace records it.
                Class.forName(localMQeTransportClassName);
                ivMQeNetwork = localMQeTransportClassName;
            } catch (ClassNotFoundException ex)
            {
                if (ivTraceLogger.isLogging)
                    ivTraceLogger.text(4L, this, "baseInitialize", new StringBuffer("ERROR: class ").append(localMQeTransportClassName).append(" not found! Using the default class: ").append(ivMQeNetwork).toString());
            }
        }//if
        if (ivTraceLogger.isLogging)
            ivTraceLogger.text(1L, this, "baseInitialize", new StringBuffer("INFO: MQe Network Adapter = ").append(ivMQeNetwork).toString());
        /*
         * build request address for usage by subclasses
         */
        ivAddress = new StringBuffer(ivRequestQMgr).append(MQE_SEPARATOR).append(ivRequestQ).append(MQE_SEPARATOR).append(ivRequestPort).toString();
        /*
         * getting the queue location
         */
        String queueLocation = ivProperties.getProperty(QUEUES_LOCATION, QUEUES_LOCATION_DEFAULT);
        /*
         * setting the location of the queues
         */
        ivQueueLocation = new StringBuffer(System.getProperty("adapter.working.dir", ".")).append(File.separator).
                append(ivResponseQMgr).append(queueLocation).toString();
        /*
         * getting type of queues for local and remote queues
         */
        String localQueueStoreString = properties.getProperty(LOCAL_QUEUE_STORE, "file");
        String remoteQueueStoreString = properties.getProperty(REMOTE_QUEUE_STORE, "file");
        // Example: "Memory" selects the bare memory adapter. "reduced" gives the reduced disk
        // adapter plus ivQueueLocation. Anything else, such as "file" or "disk", gives the disk
        // adapter plus ivQueueLocation.
        if (MEMORY_QUEUE_ADAPTER.equalsIgnoreCase(localQueueStoreString))
        {
            ivDefaultLocalQueueStore = MQe_Memory_QueueAdapter;
        } else if (REDUCED_QUEUE_ADAPTER.equalsIgnoreCase(localQueueStoreString))
        {
            ivDefaultLocalQueueStore = new StringBuffer(MQe_ReducedDisk_QueueAdapter).append(ivQueueLocation).toString();
        } else
            ivDefaultLocalQueueStore = new StringBuffer(MQe_Disk_QueueAdapter).append(ivQueueLocation).toString();
        // The remote store follows the same three-way rule, independently of the local one.
        if (MEMORY_QUEUE_ADAPTER.equalsIgnoreCase(remoteQueueStoreString))
        {
            ivDefaultRemoteQueueStore = MQe_Memory_QueueAdapter;
        } else if (REDUCED_QUEUE_ADAPTER.equalsIgnoreCase(remoteQueueStoreString))
        {
            ivDefaultRemoteQueueStore = new StringBuffer(MQe_ReducedDisk_QueueAdapter).append(ivQueueLocation).toString();
        } else
            ivDefaultRemoteQueueStore = new StringBuffer(MQe_Disk_QueueAdapter).append(ivQueueLocation).toString();
        /*
         * check MQe timer activation property
         */
        String interval = properties.getProperty(TRIGGERING_INTERVAL_PROPERTY, TRIGGERING_INTERVAL_DEFAULT);
        // A non-numeric interval makes Long.parseLong throw NumberFormatException. It is not
        // caught, so construction ends.
        long timeInterval = Long.parseLong(interval);
        // Example: "5" gives 5000 ms. "1", "0" or "-3" trace a warning and fall back to 30 * 1000
        // = 30000 ms.
        if (timeInterval > 1)
        {
            if (ivTraceLogger.isLogging)
                ivTraceLogger.text(1L, this, "baseInitialize", new StringBuffer("INFO: time interval for the triggering thread = ").append(timeInterval).toString());
            ivTriggeringInterval = timeInterval * 1000;
        } else
        {
            if (ivTraceLogger.isLogging)
                ivTraceLogger.text(2L, this, "baseInitialize", new StringBuffer("WARNING: invalid time interval for the triggering thread, using the default value ").append(TRIGGERING_INTERVAL_DEFAULT).toString());
            ivTriggeringInterval = Long.parseLong(TRIGGERING_INTERVAL_DEFAULT) * 1000;
        }
        /*
        * check if the filler should be used
         */
        ivUseFiller = TRUE_STRING.equalsIgnoreCase(properties.getProperty(USE_FILLER_PROPERTY, USE_FILLER_DEFAULT));
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text(1L, this, "baseInitialize", new StringBuffer("INFO: using filler? ").append(ivUseFiller).toString());
            ivTraceLogger.exit(16384L, this, "baseInitialize");
        }
    }//baseInitialize method

    //===========================================================
    /**
     * Creates an implementation dependent message type whose base class supports
     * the TransportMessageIF interface, addressed from the request queue of this
     * transport.
     *
     * @return A new TransportMessageIF type, essentially an empty message.
     * If, for some reason, the message create operations fail then null is
     * returned.
     */
    public final TransportMessageIF createMessage()
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "createMessage");
        TransportMQeMessage message = null;
        try
        {
            // The new message is stamped with this transport's request queue manager, queue,
            // network adapter, local IP and request port. A failure is only traced and null is
            // returned, so callers must check the result.
            message = new TransportMQeMessage(ivRequestQMgr, ivRequestQ, ivMQeNetwork, ivRequestIpAddress, ivRequestPort);
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
                ivTraceLogger.text(4L, this, "createMessage", "ERROR: error creating a new message");
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "createMessage");
        return message;
    }//createMessage method

    //===========================================================
    /**
     * Returns the address of this transport instance, in the form
     * queuemanager+queue+port of the request queue.
     *
     * @return The local address of the receiving service endpoint.
     */
    public final String getAddress()
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "getAddress");
            ivTraceLogger.exit(16384L, this, "getAddress");
        }
        // Three tokens with the request port last, e.g. "QM1+ReqQ+8081". sendBackTheMessage uses
        // it as the source of a returned message.
        return ivAddress;
    }//getAddress method

    //===========================================================
    /**
     * Sends a non-blocking request to a remote transport endpoint. The
     * destination of the message must contain 2 or 5 tokens separated by '+';
     * the first two are the queue manager and the queue names.
     *
     * @param transportMessage An TransportMessageIF containing the request to be sent
     * to the remote transport endpoint.
     * @exception TransportException The transport exception raised
     * due to an expected failure on the request send.
     */
    public final void sendRequest(TransportMessageIF transportMessage) throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "sendRequest");
        /*
         * check transport message destination
         */
        String destination = transportMessage.getDestination();
        // A null destination fails with UnknownDestination before any parsing.
        if (destination == null)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendRequest", "ERROR: unknown destination");
                ivTraceLogger.exit(16384L, this, "sendRequest");
            }
            throw new TransportException(TransportException.Except_UnknownDestination);
        }
        StringTokenizer tokenizer = new StringTokenizer(destination, MQE_SEPARATOR);
        // Example: "QM9+InQ" and "QM9+InQ+net+host+8082" both pass and put to queue InQ on QM9.
        // "QM9+InQ+8081", with three tokens, is rejected with UnknownDestination.
        if (tokenizer.countTokens() == 2 || tokenizer.countTokens() == 5)
        {
            String qm, q;
            try
            {
                //try to get remote queue manager and queue names
                qm = tokenizer.nextToken();
                q = tokenizer.nextToken();
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendRequest", "ERROR: strange destination format");
                    ivTraceLogger.exit(16384L, this, "sendRequest");
                }
                throw new TransportException(TransportException.Except_UnknownDestination);
            }
            // Only the first two tokens are used; the network, host and port of a five-token
            // address play no part here. The message must be an MQeMsgObject, because the cast is
            // not guarded. putMessage turns MQe failures into TransportException codes.
            putMessage(qm, q, (MQeMsgObject) transportMessage, null, 0);
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "sendRequest");
            return;
        } else
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendRequest", "ERROR: not valid destination format");
                ivTraceLogger.exit(16384L, this, "sendRequest");
            }
            throw new TransportException(TransportException.Except_UnknownDestination);
        }
    }//sendRequest method

    //===========================================================
    /**
     * Sends a request to a remote transport endpoint and waits for a response
     * from that endpoint on the response queue, matched by correlation id,
     * within the timeout.
     *
     * @param request An TransportMessageIF containing the request to be sent
     * to the remote transport endpoint.
     * @param timeout The length of time (in ms) to wait for the response.
     * @exception TransportException The transport exception
     * raised due to a failure on the request send or timeout waiting
     * for a response.
     * @return A TransportMessageIF containing the response for
     * request.
     */
    public final TransportMessageIF sendRequestWithResponse(TransportMessageIF request, int timeout) throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "sendRequestWithResponse");
        // Zero is rejected along with negative values, because the timeout becomes both the expiry
        // offset and the length of the wait below.
        if (timeout <= 0)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendRequestWithResponse", "ERROR: wait time is negative");
                ivTraceLogger.exit(16384L, this, "sendRequestWithResponse");
            }
            throw new TransportException(TransportException.Except_NoValidWaitTime);
        }
        /*
         * check whether the presence message could be sent
         */
        TransportMQeMessage mqeMessage = (TransportMQeMessage) request;
        /* if the adapter was not presented yet, the presentation
         * is piggy backed on the request.
         */
        if (ivIsNotPresented)
        {
            // Because the flag is cleared only after a response arrives, every request made before
            // the first successful round trip carries the presentation flag.
            mqeMessage.setAsPresentation(true);
        }
        try
        {
            mqeMessage.setResponseRequired(true);
            // Example: a 5000 ms timeout on a request sent at time T sets expiry to T + 5000, the
            // same span waitForMessage waits, so the request expires when the wait gives up.
            mqeMessage.setExpirationTime(System.currentTimeMillis() + timeout);
            /*
             *  put into the filter the correlation id of the request message;
             *  also put into the request message the correlation id
             */
            byte[] correlationID = Long.toHexString(MQe.uniqueValue()).getBytes();
            // The correlation id is the hex text of MQe.uniqueValue() as bytes. It is written
            // under the same key into the request and into the filter. sendResponse copies it into
            // the reply, which is how waitForMessage picks this reply out of the response queue.
            mqeMessage.putArrayOfByte("\u00b0", correlationID);
            MQeFields filter = new MQeFields();
            filter.putArrayOfByte("\u00b0", correlationID);
            /*
             * sending request message
             */
            sendRequest(mqeMessage);
            /*
             * waiting for the response with the same correlation id
             */
            MQeMsgObject mqeResponseMessage = waitForMessage(ivResponseQMgr, ivResponseQ, filter, null, 0, timeout);
            TransportMQeMessage transportMQeResponseMessage = null;
            // A null result from the wait is returned as null, and the presentation flag stays
            // set. A timeout normally arrives instead as a TransportException from waitForMessage
            // and is rethrown below.
            if (mqeResponseMessage != null)
            {
                if (ivIsNotPresented)
                    ivIsNotPresented = false;
                transportMQeResponseMessage = new TransportMQeMessage(mqeResponseMessage);
            }
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "sendRequestWithResponse");
            return transportMQeResponseMessage;
        } catch (TransportException te)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(2L, this, "sendRequestWithResponse", "WARNING: TransportException occurred");
                ivTraceLogger.exit(16384L, this, "sendRequestWithResponse");
            }
            // TransportExceptions from sendRequest or waitForMessage pass through unchanged. The
            // next catch wraps only other failures as UnknownError.
            throw te;
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendRequestWithResponse", "ERROR: error sending request with response");
                ivTraceLogger.exit(16384L, this, "sendRequestWithResponse");
            }
            throw new TransportException(TransportException.Except_UnknownError);
        }
    }//sendRequestWithResponse method

    //===========================================================
    /**
     * Sends a response to a previously received request, addressed to the
     * source of the request.
     *
     * @param request An TransportMessageIF containing the received request.
     * @param response A TransportMessageIF, which was created by the call to
     * createMessage() on the same transport instance, and to which the response
     * details should be appended.
     * @exception TransportException If the response could
     * not successfully be sent to the remote comm endpoint responsible for
     * the service request.
     */
    public final void sendResponse(TransportMessageIF request, TransportMessageIF response) throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "sendResponse");
        /*
         * here transport messages are casted to MQe transport messages
         */
        TransportMQeMessage mqeMessage = (TransportMQeMessage) response;
        // Both messages must be TransportMQeMessage instances, such as those from createMessage or
        // received by this transport. The casts are not guarded.
        TransportMQeMessage mqeRequestMessage = (TransportMQeMessage) request;
        // The reply flag follows whether the request asked for an asynchronous response.
        mqeMessage.setAsReply(mqeRequestMessage.needsAsyncResponse());
        // The response goes to the request's source. sendRequest accepts it only if that source
        // has two or five tokens.
        mqeMessage.setDestination(request.getSource());
        long deliveryTime = request.getExpirationTime();
        // An expiration of 0 on the request is treated as none, so the response keeps whatever
        // expiration it already had.
        if (deliveryTime != 0)
            mqeMessage.setExpirationTime(deliveryTime);
        // Copying the correlation id lets the filter of the waiting sendRequestWithResponse match
        // this response. Requests that need no response are answered without it.
        if (mqeRequestMessage.isResponseRequired())
        {
            try
            {
                mqeMessage.putArrayOfByte("\u00b0", mqeRequestMessage.getArrayOfByte("\u00b0"));
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendResponse", "ERROR: error setting correlation id");
                    ivTraceLogger.exit(16384L, this, "sendResponse");
                }
                throw new TransportException(TransportException.Except_UnknownSource);
            }
        }
        sendRequest(mqeMessage);
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "sendResponse");
    }//sendResponse method

    //===========================================================
    public final void removeTransportMessageListener() throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "removeTransportMessageListener");
        /*
         * if it's necessary, remove listener from queue
         */
        if (mqeListener != null)
        {
            // When ivQm is null, the static listener is left in place and nothing is reported.
            if (ivQm != null)
            {
                try
                {
                    // Removal names the same request queue and RECEIVING_FILTER that
                    // setTransportMessageListener used to add the listener.
                    ivQm.removeMessageListener(mqeListener, ivRequestQ, TransportMQeMessage.RECEIVING_FILTER);
                    // a polling listener's background thread ends with it
                    if (mqeListener.ivThread != null)
                        mqeListener.ivThread.interrupt();
                    // Cleared only after a successful removal. After an MQe failure the listener
                    // stays set, so a later setTransportMessageListener swaps its target instead
                    // of creating a new listener.
                    mqeListener = null;
                } catch (MQeException me)
                {
                    if (ivTraceLogger.isLogging)
                        ivTraceLogger.text(2L, this, "removeTransportMessageListener", new StringBuffer("WARNING: MQeException code = ").append(me.code()).toString());
                    // MQe codes not listed only break, so the method returns normally with the
                    // listener still set. The TransportExceptions thrown in this switch leave the
                    // try statement directly; the sibling catch below does not intercept them.
                    switch (me.code())
                    {
                        case 100:
                            if (ivTraceLogger.isLogging)
                            {
                                ivTraceLogger.text(4L, this, "removeTransportMessageListener", "ERROR: QueueManager is not active");
                                ivTraceLogger.exit(16384L, this, "removeTransportMessageListener");
                            }
                            throw new TransportException(TransportException.Except_TransportIsDown);
                        case 104:
                        case 108:
                            if (ivTraceLogger.isLogging)
                            {
                                ivTraceLogger.text(4L, this, "removeTransportMessageListener", "ERROR: not valid queue name or not existing queue");
                                ivTraceLogger.exit(16384L, this, "removeTransportMessageListener");
                            }
                            throw new TransportException(TransportException.Except_UnknownDestination);
                        default:
                            break;
                    }
                } catch (Exception e)
                {
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "removeTransportMessageListener", new StringBuffer("ERROR: ").append(e).toString());
                        ivTraceLogger.stackTrace(4L, this, "removeTransportMessageListener");
                        ivTraceLogger.exit(16384L, this, "removeTransportMessageListener");
                    }
                    throw new TransportException(TransportException.Except_UnknownError);
                }
            }//if
        }//if
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "removeTransportMessageListener");
    }//removeTransportMessageListener method

    //===========================================================
    /**
     * Sets the listener notified of inbound transport messages arriving on the
     * request queue. If a listener is already set, it is replaced.
     *
     * @param listener A TransportListenerIF object attached to this transport.
     * @exception TransportException The transport exception
     * indicates that the listener failed to be set.
     */
    public final void setTransportMessageListener(TransportMessageListenerIF listener) throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "setTransportMessageListener");
        /*
         * creating MQe message queue listener for the queue manager
         */
        if (mqeListener == null)
        {
            // The new listener is bound to this instance. If another instance later calls this
            // method, it only swaps the target listener, so message handling stays tied to the
            // transport that created it.
            mqeListener = new TransportMQeMessageListener(this, listener, ivSendBackExpired, ivListenerTimeInterval);
            // With interval 0 the listener is added to the queue manager for the request queue.
            // With any other interval it is only constructed here and nothing is registered.
            if (ivListenerTimeInterval == 0)
            {
                /*
                 * instead of polling the queue, the listener is added as listener to the queue
                 */
                if (ivQm != null)
                {
                    try
                    {
                        // If ivQm is null nothing is registered, yet mqeListener stays set, so a
                        // later call only replaces its target.
                        ivQm.addMessageListener(mqeListener, ivRequestQ, TransportMQeMessage.RECEIVING_FILTER);
                    } catch (MQeException me)
                    {
                        // Only the code traced as an inactive queue manager ends the call. A
                        // missing queue or any other MQe code is traced, and the listener then
                        // stays set but unregistered.
                        switch (me.code())
                        {
                            case 100:
                                if (ivTraceLogger.isLogging)
                                {
                                    ivTraceLogger.text(4L, this, "setTransportMessageListener", "ERROR: QueueManager not active");
                                    ivTraceLogger.exit(16384L, this, "setTransportMessageListener");
                                }
                                throw new TransportException(TransportException.Except_TransportIsDown);
                            case 108:
                                if (ivTraceLogger.isLogging)
                                    ivTraceLogger.text(4L, this, "setTransportMessageListener", "ERROR: listening queue does not exist");
                                break;
                            default:
                                if (ivTraceLogger.isLogging)
                                {
                                    ivTraceLogger.text(4L, this, "setTransportMessageListener", "ERROR: unknown MQe error");
                                }
                                break;
                        }//switch
                    } catch (Exception e)
                    {
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "waitForMessage", new StringBuffer("ERROR: unknown error - ").append(e).toString());
                            ivTraceLogger.exit(16384L, this, "waitForMessage");
                        }
                        throw new TransportException(TransportException.Except_UnknownError);
                    }
                }//if
            }//if
        } else
        {
            /*
             *   the transport message listener is replaced by another one
             */
            mqeListener.replaceTransportMessageListener(listener);
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "setTransportMessageListener");
    }//setTransportMessageListener method

    //==========================================================================
    /**
     * Activates the queue manager and the channel listener, if the queue
     * manager is not active.
     *
     * Precondition:
     * The transport object has been initialized.
     *
     * @exception TransportException The transport exception
     * indicates that the transport failed to be activated.
     */
    public void activate() throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "activate");
            ivTraceLogger.text(1L, this, "activate", new StringBuffer("Before activation, n. of threads = ").append(Thread.activeCount()).toString());
        }
        // ivQm is null when the constructor skipped the active set-up, so such an instance cannot
        // be activated and throws TransportIsDown.
        if (ivQm == null)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(8L, this, "activate", "FATAL ERROR: QueueManager is null");
                ivTraceLogger.exit(16384L, this, "activate");
            }
            throw new TransportException(TransportException.Except_TransportIsDown);
        } else
        {
            /*
             * activating QueueManager
             */
            if (!ivQm.checkActive())
            {
                try
                {
                    // This path runs only when the manager is not active, so calling activate on a
                    // running transport does nothing. It reuses ivParms and the same
                    // "adapter::port" listen address as openLocalQueueManager, so reactivation
                    // uses the start-up configuration.
                    ivQm.activate(ivParms);
                    /*
                     * activating channel listener
                     */
                    ivChannelListener.activate(new StringBuffer().append(ivMQeNetwork).append(NETWORK_SEPARATOR).append(NETWORK_SEPARATOR).append(ivResponsePort).toString(),
                            new StringBuffer().append(ivMQeNetwork).append(NETWORK_SEPARATOR).toString(),
                            ivChannelManager);
                } catch (Exception ex)
                {
                    // Failures of the queue manager and of the listener both map to
                    // NotValidProperties. If only the listener fails, the queue manager has
                    // already been activated.
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "activate", "ERROR: properties not valid");
                        ivTraceLogger.exit(16384L, this, "activate");
                    }
                    throw new TransportException(TransportException.Except_NotValidProperties);
                }//catch
            }//if
        }//if
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text(1L, this, "activate", new StringBuffer("After activation, n. of threads = ").append(Thread.activeCount()).toString());
            ivTraceLogger.exit(16384L, this, "activate");
        }
    }//activate method

    //==========================================================================
    /**
     * Stops the channel listener and closes the queue manager.
     *
     * Precondition: The transport object has been initialized
     */
    public void deactivate()
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "deactivate");
            ivTraceLogger.text(1L, this, "deactivate", new StringBuffer("Before deactivation, n. of threads = ").append(Thread.activeCount()).toString());
        }
        if (ivQm != null)
        {
            // The queue manager is closed only together with the channel listener. With a null
            // listener neither one is touched.
            if (ivChannelListener != null)
            {
                try
                {
                    /*
                     * deactivate listener for connections
                     */
                    ivChannelListener.setTimer(0);
                    // The timer is set to 0 before stop, and the listener stops before the queue
                    // manager closes. A failure is traced and swallowed, so the caller cannot tell
                    // whether shutdown completed.
                    ivChannelListener.stop();
                    /*
                     * close the queue manager
                     */
                    ivQm.close();
                } catch (Exception e)
                {
                    if (ivTraceLogger.isLogging)
                        ivTraceLogger.text(4L, this, "deactivate", "ERROR: deactivating queue manager");
                }
            }
        }
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text(1L, this, "deactivate", new StringBuffer("After deactivation, n. of threads = ").append(Thread.activeCount()).toString());
            ivTraceLogger.exit(16384L, this, "deactivate");
        }
    }//deactivate method

    //===========================================================
    /**
     * Sends connection-create admin message.
     *
     * @param localQueueManger name of the queue manager processing the request
     * @param remoteAddress remote address in the form:
     *   &lt;queueManagerName>+&lt;queueName>+&lt;network>+&lt;transportHost>+&lt;transportPort>
     * @param replyQueueManager name of queue manager to which the reply
     * should be sent
     *
     * @exception TransportException if the remote address is not in the
     * expected form
     */
    public final void sendConnectionAdminMsg(String localQueueManger, String remoteAddress, String replyQueueManager) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "sendConnectionAdminMsg(3)");
            ivTraceLogger.text(1L, this, "sendConnectionAdminMsg(3)",
                    new StringBuffer("targetQMName = ").append(localQueueManger).append(", remoteAddress = ").append(remoteAddress).
                    append(", replyQMName = ").append(replyQueueManager).toString());
        }
        /*
         * parsing destination address
         */
        StringTokenizer tokenizer = new StringTokenizer(remoteAddress, MQE_SEPARATOR);
        String qm = null;
        String q = null;
        String network = null;
        String ipAddress = null;
        String port = null;
        // Only the five-token form is accepted, e.g. "QM9+InQ+net+host+8082" gives QM9, net, host
        // and 8082. Any other count throws UnknownDestination to the caller.
        if (tokenizer.countTokens() == 5)
        {
            try
            {
                qm = tokenizer.nextToken();
                q = tokenizer.nextToken();
                network = tokenizer.nextToken();
                ipAddress = tokenizer.nextToken();
                port = tokenizer.nextToken();
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendConnectionAdminMsg(3)", "ERROR: error setting destination");
                }
            }
            // The parsed remote queue manager becomes the connection name. The six-argument
            // version resolves null local or reply names to the request queue manager.
            sendConnectionAdminMsg(localQueueManger, qm, replyQueueManager, network, ipAddress, port);
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "sendConnectionAdminMsg(3)");
        }//if
        else
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendConnectionAdminMsg(3)", "ERROR: unknown destination");
                ivTraceLogger.exit(16384L, this, "sendConnectionAdminMsg(3)");
            }
            throw new TransportException(TransportException.Except_UnknownDestination);
        }
    }//sendConnectionAdminMsg method

    //===========================================================
    /**
     * Sends connection-create admin message and waits for its reply on the
     * admin reply queue. Errors are only traced.
     *
     * @param targetQueueManagerName name of the queue manager processing the request
     * @param remoteQueueManagerName name of remote queue manager to which the
     * connection is created
     * @param replyQueueManagerName name of queue manager to which the reply
     * should be sent
     * @param network name of the MQeNetwork used for connection; e.g.:
     *  com.ibm.mqe.adapters.MQeTcpipHistoryAdapter
     * @param ipAddress IP address of the remote adapter
     * @param port port of the channel listener of the remote adapter
     */
    protected final void sendConnectionAdminMsg(String targetQueueManagerName, String remoteQueueManagerName, String replyQueueManagerName,
            String network, String ipAddress, String port) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(8192L, this, "sendConnectionAdminMsg(6)");
            ivTraceLogger.text(1L, this, "sendConnectionAdminMsg(6)",
                    new StringBuffer("targetQMName = ").append(targetQueueManagerName).append(", remoteQMName = ").append(remoteQueueManagerName).
                    append(", replyQMName = ").append(replyQueueManagerName).append(", network = ").append(network).append(", ipAddress = ").append(ipAddress).
                    append(", port = ").append(port).toString());
        }
        /*
         * Setting queue targetQM, replyQM
         */
        if (targetQueueManagerName == null)
        {
            // Null target and reply queue managers default to the request queue manager, whose
            // AdminQ receives the message and whose AdminReplyQ is read for the reply.
            targetQueueManagerName = ivRequestQMgr;
        }
        if (replyQueueManagerName == null)
        {
            replyQueueManagerName = ivRequestQMgr;
        }
        try
        {
            /*
             * creating network address
             */
            String remotAddress = new StringBuffer(network).append(NETWORK_SEPARATOR).append(ipAddress).append(NETWORK_SEPARATOR).append(port).toString();
            // Example: network "adapter", host "h" and port "8082" give "adapter:h:8082". The
            // default and local network addresses and the description stay null.
            String defaultNetworkAddress = null;
            String localNetworkAddress = null;
            String description = null;
            /*
             * obtaining data for administrative message replying
             */
            MQeConnectionAdminMsg mqeConnectionAdminMessage = new MQeConnectionAdminMsg();
            // The connection is named after the remote queue manager. checkConnection(2) probes
            // for a registry file with this name under RemoteQMgr.
            mqeConnectionAdminMessage.setName(remoteQueueManagerName);
            mqeConnectionAdminMessage.setTargetQMgr(targetQueueManagerName);
            mqeConnectionAdminMessage.putInt("\u00b7", 1);
            // The reply queue name "AdminReplyQ" and the reply queue manager written here match
            // the queue and manager that waitForAdminMessage reads at the end.
            mqeConnectionAdminMessage.putAscii("\u00b5", "AdminReplyQ");
            mqeConnectionAdminMessage.putAscii("\u00b6", replyQueueManagerName);
            // A fresh correlation id per admin message, copied into the filter, stops a late reply
            // to an earlier admin message from being taken as this one's.
            byte[] correlationID = Long.toHexString(MQe.uniqueValue()).getBytes();
            mqeConnectionAdminMessage.putArrayOfByte("\u00b0", correlationID);
            /*
             *  put into the filter the correlation id of the request message
             */
            MQeFields filter = new MQeFields();
            filter.putArrayOfByte("\u00b0", correlationID);
            /*
             * creating connection message
             */
            mqeConnectionAdminMessage.create(remotAddress, defaultNetworkAddress, localNetworkAddress, this.ivMQeChannel, description);

            // With ivQm null, the TransportIsDown thrown below is caught by this method's own
            // catch and only traced, like every failure inside the try.
            if (ivQm != null)
            {
                /*
                 * sending request message
                 */
                putMessage(targetQueueManagerName, "AdminQ", mqeConnectionAdminMessage, null, 0);
            } else
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendConnectionAdminMsg(6)", "ERROR: QueueManager is null, so transport is down");
                    ivTraceLogger.exit(16384L, this, "sendConnectionAdminMsg(6)");
                }
                throw new TransportException(TransportException.Except_TransportIsDown);
            }
            /*
             * processing reply for connect admin message
             */
            checkAdminReply(waitForAdminMessage(replyQueueManagerName, "AdminReplyQ", filter, null, 0));
        } catch (Exception e)
        {
            // Put failures, the TransportException from waitForAdminMessage on a timeout, and a
            // failed checkAdminReply all end here. The method then returns normally, so callers
            // learn nothing of them.
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendConnectionAdminMsg(6)", "ERROR: unknown error");
            }
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "sendConnectionAdminMsg(6)");
    }//sendConnectionAdminMsg method

    //===========================================================
    /**
     * Sends connection-update admin message.
     *
     * @param localQueueManger name of the queue manager processing the request
     * @param remoteAddress remote address in the form:
     *   &lt;queueManagerName>+&lt;queueName>+&lt;network>+&lt;transportHost>+&lt;transportPort>
     * @param replyQueueManager name of queue manager to which the reply
     * should be sent
     *
     * @exception TransportException if the remote address is not in the
     * expected form
     */
    public final void sendUpdateConnectionAdminMsg(String localQueueManger, String remoteAddress, String replyQueueManager) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "sendUpdateConnectionAdminMsg(3)");
            ivTraceLogger.text(1L, this, "sendUpdateConnectionAdminMsg(3)",
                    new StringBuffer("targetQMName = ").append(localQueueManger).append(", remoteAddress = ").append(remoteAddress).
                    append(", replyQMName = ").append(replyQueueManager).toString());
        }
        /*
         * parsing destination address
         */
        StringTokenizer tokenizer = new StringTokenizer(remoteAddress, MQE_SEPARATOR);
        String qm = null;
        String q = null;
        String network = null;
        String ipAddress = null;
        String port = null;
        // Same parsing as sendConnectionAdminMsg(3): five tokens, or UnknownDestination to the
        // caller.
        if (tokenizer.countTokens() == 5)
        {
            try
            {
                qm = tokenizer.nextToken();
                q = tokenizer.nextToken();
                network = tokenizer.nextToken();
                ipAddress = tokenizer.nextToken();
                port = tokenizer.nextToken();
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendUpdateConnectionAdminMsg(3)", "ERROR: error setting destination");
                }
            }
            // processPresentation calls this form when checkConnection finds the peer's connection
            // already in the registry, so a changed host or port is written to the existing
            // definition.
            sendUpdateConnectionAdminMsg(localQueueManger, qm, replyQueueManager, network, ipAddress, port);
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "sendUpdateConnectionAdminMsg(3)");
        }//if
        else
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendUpdateConnectionAdminMsg(3)", "ERROR: unknown destination");
                ivTraceLogger.exit(16384L, this, "sendUpdateConnectionAdminMsg(3)");
            }
            throw new TransportException(TransportException.Except_UnknownDestination);
        }
    }//sendUpdateConnectionAdminMsg method

    //===========================================================
    /**
     * Sends connection-update admin message and waits for its reply on the
     * admin reply queue. Errors are only traced.
     *
     * @param targetQueueManagerName name of the queue manager processing the request
     * @param remoteQueueManagerName name of remote queue manager to which the
     * connection is updated
     * @param replyQueueManagerName name of queue manager to which the reply
     * should be sent
     * @param network name of the MQeNetwork used for connection; e.g.:
     *  com.ibm.mqe.adapters.MQeTcpipHistoryAdapter
     * @param ipAddress IP address of the remote adapter
     * @param port port of the channel listener of the remote adapter
     */
    protected final void sendUpdateConnectionAdminMsg(String targetQueueManagerName, String remoteQueueManagerName, String replyQueueManagerName,
            String network, String ipAddress, String port) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(8192L, this, "sendUpdateConnectionAdminMsg(6)");
            ivTraceLogger.text(1L, this, "sendUpdateConnectionAdminMsg(6)",
                    new StringBuffer("targetQMName = ").append(targetQueueManagerName).append(", remoteQMName = ").append(remoteQueueManagerName).
                    append(", replyQMName = ").append(replyQueueManagerName).append(", network = ").append(network).append(", ipAddress = ").append(ipAddress).
                    append(", port = ").append(port).toString());
        }
        /*
         * Setting queue targetQM, replyQM
         */
        if (targetQueueManagerName == null)
        {
            // Same defaults, message fields and reply handling as sendConnectionAdminMsg(6). The
            // only difference is the update call below in place of create.
            targetQueueManagerName = ivRequestQMgr;
        }
        if (replyQueueManagerName == null)
        {
            replyQueueManagerName = ivRequestQMgr;
        }
        try
        {
            /*
             * creating network address
             */
            String remotAddress = new StringBuffer(network).append(NETWORK_SEPARATOR).append(ipAddress).append(NETWORK_SEPARATOR).append(port).toString();
            String defaultNetworkAddress = null;
            String localNetworkAddress = null;
            String description = null;
            /*
             * obtaining data for administrative message replying
             */
            MQeConnectionAdminMsg mqeConnectionAdminMessage = new MQeConnectionAdminMsg();
            mqeConnectionAdminMessage.setName(remoteQueueManagerName);
            mqeConnectionAdminMessage.setTargetQMgr(targetQueueManagerName);
            mqeConnectionAdminMessage.putInt("\u00b7", 1);
            mqeConnectionAdminMessage.putAscii("\u00b5", "AdminReplyQ");
            mqeConnectionAdminMessage.putAscii("\u00b6", replyQueueManagerName);
            // A fresh correlation id per call, as in the create path, so each update waits for its
            // own reply.
            byte[] correlationID = Long.toHexString(MQe.uniqueValue()).getBytes();
            mqeConnectionAdminMessage.putArrayOfByte("\u00b0", correlationID);
            /*
             *  put into the filter the correlation id of the request message
             */
            MQeFields filter = new MQeFields();
            filter.putArrayOfByte("\u00b0", correlationID);
            /*
             * updating connection message
             */
            mqeConnectionAdminMessage.update(remotAddress, defaultNetworkAddress, localNetworkAddress, this.ivMQeChannel, description);
            // As in the create path, the TransportIsDown thrown when ivQm is null is absorbed by
            // the catch below and only traced.
            if (ivQm != null)
            {
                /*
                 * sending request message
                 */
                putMessage(targetQueueManagerName, "AdminQ", mqeConnectionAdminMessage, null, 0);
            } else
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendUpdateConnectionAdminMsg(6)", "ERROR: QueueManager is null, so transport is down");
                    ivTraceLogger.exit(16384L, this, "sendUpdateConnectionAdminMsg(6)");
                }
                throw new TransportException(TransportException.Except_TransportIsDown);
            }
            /*
             * processing reply for connect admin message
             */
            checkAdminReply(waitForAdminMessage(replyQueueManagerName, "AdminReplyQ", filter, null, 0));
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendUpdateConnectionAdminMsg(6)", "ERROR: unknown error");
            }
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "sendUpdateConnectionAdminMsg(6)");
    }//sendUpdateConnectionAdminMsg(6) method

    //===========================================================
    /**
     * Sends local queue-create admin message. Errors are only traced.
     *
     * @param queueName queue name
     * @param description description
     * @param storeDescription queue store, the default local one if null
     * @param queueRuleName queue rule class name
     * @param expire queue expiry, not set if 0
     */
    protected final void sendLocalQueueAdminMsg(String queueName, String description, String storeDescription, String queueRuleName, long expire) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "sendLocalQueueAdminMsg");
            ivTraceLogger.text(1L, this, "sendLocalQueueAdminMsg",
                    new StringBuffer("queueName = ").append(queueName).append(", description = ").append(description).
                    append(", queueStore = ").append(storeDescription).append(", queueRuleClassName = ").append(queueRuleName).toString());
        }
        try
        {
            /*
             * obtaining data for administrative message replying
             */
            MQeQueueAdminMsg mqeQueueAdminMessage = new MQeQueueAdminMsg();
            MQeFields param = new MQeFields();
            // Replies are requested on AdminReplyQ of the request queue manager. The message also
            // targets that manager, so the queue is created there, under its name.
            mqeQueueAdminMessage.putInt("\u00b7", 1);
            mqeQueueAdminMessage.putAscii("\u00b5", "AdminReplyQ");
            mqeQueueAdminMessage.putAscii("\u00b6", ivRequestQMgr);
            byte[] correlationID = Long.toHexString(MQe.uniqueValue()).getBytes();
            mqeQueueAdminMessage.putArrayOfByte("\u00b0", correlationID);
            /*
             *  put into the filter the correlation id of the request message
             */
            MQeFields filter = new MQeFields();
            filter.putArrayOfByte("\u00b0", correlationID);
            /*
             * setting queue manager to process the message
             */
            mqeQueueAdminMessage.setTargetQMgr(ivRequestQMgr);
            /*
             * setting queue manager and queue name
             */
            mqeQueueAdminMessage.setName(ivRequestQMgr, queueName);
            // A null description is left out of the parameters altogether.
            if (description != null)
            {
                param.putUnicode("qd", description);
            }
            // Example: with the default "file" store and QM2, the store is the disk adapter plus
            // "./QM2/Queues/". A non-null storeDescription replaces it completely.
            String localStoreDescription = ivDefaultLocalQueueStore;
            if (storeDescription != null)
            {
                localStoreDescription = storeDescription;
            }
            param.putAscii("qfd", localStoreDescription);
            // An expire of 0 leaves the queue without an expiry field. Any other value is written
            // as given.
            if (expire != 0)
            {
                param.putLong("qe", expire);
            }
            // Rule choice: an explicit queueRuleName wins, then ivLocalQueueRuleClassName. If both
            // are null, no rule field is written.
            if (queueRuleName != null)
            {
                param.putAscii("qr", queueRuleName);
            } else
            {
                if (ivLocalQueueRuleClassName != null)
                {
                    param.putAscii("qr", ivLocalQueueRuleClassName);
                }
            }
            mqeQueueAdminMessage.create(param);
            // ivQm is checked only after the message is built. When it is null, the thrown
            // TransportIsDown is absorbed by the catch below.
            if (ivQm != null)
            {
                /*
                 * sending request message
                 */
                putMessage(ivRequestQMgr, "AdminQ", mqeQueueAdminMessage, null, 0);
            } else
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendLocalQueueAdminMsg", "ERROR: QueueManager is null, so transport is down");
                    ivTraceLogger.exit(16384L, this, "sendLocalQueueAdminMsg");
                }
                throw new TransportException(TransportException.Except_TransportIsDown);
            }
            /*
             * processing reply for queue admin message
             */
            checkAdminReply(waitForAdminMessage(ivRequestQMgr, "AdminReplyQ", filter, null, 0));
        } catch (Exception e)
        {
            // Put failures, wait timeouts and unsuccessful replies are traced only, and the method
            // returns normally.
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendLocalQueueAdminMsg", "ERROR: unknown error");
            }
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "sendLocalQueueAdminMsg");
    }//sendLocalQueueAdminMsg method

    //===========================================================
    /**
     * Parses the remote address and calls the method
     * sendRemoteQueueAdminMsg(6).
     *
     * @param targetQueueMangerName name of the queue manager processing the request
     * @param remoteAddress remote address in the form:
     *   &lt;queueManagerName>+&lt;queueName>+&lt;network>+&lt;transportHost>+&lt;transportPort>
     * @param description description
     * @param remoteStoreName queue store
     * @param queueType type of queue (synchronous/asynchronous)
     *
     * @exception TransportException if the remote address is not in the
     * expected form
     */
    public final void sendRemoteQueueAdminMsg(String targetQueueMangerName, String remoteAddress,
            String description, String remoteStoreName,
            byte queueType) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "sendRemoteQueueAdminMsg(4)");
            ivTraceLogger.text(1L, this, "sendRemoteQueueAdminMsg(4)",
                    new StringBuffer("targetQMName = ").append(targetQueueMangerName).append(", remoteAddress = ").append(remoteAddress).
                    append(", description = ").append(description).append(", queueStore = ").append(remoteStoreName).append(", queueMode = ").append(queueType).toString());
        }
        /*
         * parsing destination address
         */
        StringTokenizer tokenizer = new StringTokenizer(remoteAddress, MQE_SEPARATOR);
        String qm = null;
        String q = null;
        // Requires the five-token form and takes only the queue manager and queue. For example,
        // "QM9+InQ+net+host+8082" defines the remote queue InQ on QM9.
        if (tokenizer.countTokens() == 5)
        {
            try
            {
                qm = tokenizer.nextToken();
                q = tokenizer.nextToken();
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendRemoteQueueAdminMsg(4)", "ERROR: error setting destination");
                }
            }
            // targetQueueMangerName passes through unchanged. The six-argument version replaces
            // null with the request queue manager.
            sendRemoteQueueAdminMsg(targetQueueMangerName, qm, q, description, remoteStoreName, queueType);
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "sendRemoteQueueAdminMsg(4)");
        }//if
        else
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendRemoteQueueAdminMsg(4)", "ERROR: unknown destination");
                ivTraceLogger.exit(16384L, this, "sendRemoteQueueAdminMsg(4)");
            }
            throw new TransportException(TransportException.Except_UnknownDestination);
        }
    }//sendRemoteQueueAdminMsg(4) method

    //===========================================================
    /**
     * Sends remote queue-create admin message. Errors are only traced.
     *
     * @param targetQueueManagerName name of the queue manager processing the request
     * @param remoteQueueManagerName name of the remote queue manager
     * @param remoteQueueName name of the remote queue
     * @param description description
     * @param remoteStoreName queue store, the default remote one if null
     * @param queueType type of queue (synchronous/asynchronous)
     */
    protected final void sendRemoteQueueAdminMsg(String targetQueueManagerName, String remoteQueueManagerName, String remoteQueueName,
            String description, String remoteStoreName,
            byte queueType) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "sendRemoteQueueAdminMsg(5)");
            ivTraceLogger.text(1L, this, "sendRemoteQueueAdminMsg(5)",
                    new StringBuffer("targetQMName = ").append(targetQueueManagerName).append(", remoteQMName = ").append(remoteQueueManagerName).
                    append(", remoteQName = ").append(remoteQueueName).append(", description = ").append(description).
                    append(", queueStore = ").append(remoteStoreName).append(", queueMode = ").append(queueType).toString());
        }
        /*
         * Setting queue targetQM
         */
        if (targetQueueManagerName == null)
        {
            targetQueueManagerName = ivRequestQMgr;
        }
        try
        {
            /*
             * obtaining data for administrative message replying
             */
            MQeRemoteQueueAdminMsg remoteQueueAdminMessage = new MQeRemoteQueueAdminMsg();
            MQeFields param = new MQeFields();
            remoteQueueAdminMessage.putInt("\u00b7", 1);
            remoteQueueAdminMessage.putAscii("\u00b5", "AdminReplyQ");
            // Unlike the connection methods, the reply is requested on the target queue manager's
            // own AdminReplyQ, which is where the wait at the end reads.
            remoteQueueAdminMessage.putAscii("\u00b6", targetQueueManagerName);
            byte[] correlationID = Long.toHexString(MQe.uniqueValue()).getBytes();
            remoteQueueAdminMessage.putArrayOfByte("\u00b0", correlationID);
            /*
             *  put into the filter the correlation id of the request message
             */
            MQeFields filter = new MQeFields();
            filter.putArrayOfByte("\u00b0", correlationID);
            /*
             * setting queue manager and remote queue name
             */
            remoteQueueAdminMessage.setTargetQMgr(targetQueueManagerName);
            // The remote queue is defined by queue manager and queue name. checkRemoteQueue(2)
            // probes for it as the file "qm+q.MQeReg" under the local Queue directory.
            remoteQueueAdminMessage.setName(remoteQueueManagerName, remoteQueueName);
            if (description != null)
            {
                param.putUnicode("qd", description);
            }
            // A null store selects ivDefaultRemoteQueueStore, which is built from the remote store
            // property.
            String queueSotre = ivDefaultRemoteQueueStore;
            if (remoteStoreName != null)
            {
                queueSotre = remoteStoreName;
            }
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(1L, this, "sendRemoteQueueAdminMsg(5)", new StringBuffer("INFO: store = ").append(queueSotre).toString());
            }
            param.putAscii("qfd", queueSotre);
            /*
             * checking type of queue
             */
            if ((queueType == ASYNCHRONOUS_QUEUE_MODE) ||
                    (queueType == SYNCHRONOUS_QUEUE_MODE))
            {
                // Example: mode 1 or 2 is written as given and traced. processPresentation passes
                // DEFAULT_QUEUE_MODE, which takes the else branch and writes
                // ivDefaultRemoteQueueMode, asynchronous unless a subclass changes it.
                if (ivTraceLogger.isLogging)
                {
                    String modeString = null;
                    switch (queueType)
                    {
                        case ASYNCHRONOUS_QUEUE_MODE:
                            modeString = "CREATING AN ASYCHRONOUS REMOTE QUEUE";
                            break;
                        case SYNCHRONOUS_QUEUE_MODE:
                            modeString = "CREATING A SYCHRONOUS REMOTE QUEUE";
                            break;
                    }
                    ivTraceLogger.text(1L, this, "sendRemoteQueueAdminMsg(5)", new StringBuffer("INFO: ").append(modeString).toString());
                }
                param.putByte("qm", queueType);
            } else
            {
                param.putByte("qm", ivDefaultRemoteQueueMode);
            }
            // Unlike the local method there is no per-call rule parameter. The rule comes only
            // from ivRemoteQueueRuleClassName, when it is set.
            if (ivRemoteQueueRuleClassName != null)
            {
                if (ivTraceLogger.isLogging)
                    ivTraceLogger.text(1L, this, "sendRemoteQueueAdminMsg(5)", new StringBuffer("INFO: ivRemoteQueueRuleClassName = ").append(ivRemoteQueueRuleClassName).toString());
                param.putAscii("qr", ivRemoteQueueRuleClassName);
            }
            // After create(param) the message carries the definition, and it is then put on the
            // target's AdminQ.
            remoteQueueAdminMessage.create(param);
            if (ivQm != null)
            {
                /*
                 * sending request message
                 */
                putMessage(targetQueueManagerName, "AdminQ", remoteQueueAdminMessage, null, 0);
            } else
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "sendRemoteQueueAdminMsg(5)", "ERROR: QueueManager is null, so transport is down");
                    ivTraceLogger.exit(16384L, this, "sendRemoteQueueAdminMsg(5)");
                }
                throw new TransportException(TransportException.Except_TransportIsDown);
            }
            /*
             * processing reply for queue admin message
             */
            checkAdminReply(waitForAdminMessage(targetQueueManagerName, "AdminReplyQ", filter, null, 0));
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendRemoteQueueAdminMsg(5)", "ERROR: unknown error");
            }
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "sendRemoteQueueAdminMsg(5)");
    }//sendRemoteQueueAdminMsg(5) method

    //===========================================================
    protected final MQeMsgObject waitForMessage(String qm, String q, MQeFields filter, MQeAttribute attribute, long mode, int timeout) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "waitForMessage");
            ivTraceLogger.text(1L, this, "waitForMessage", new StringBuffer("qmName = ").append(qm).append(", qName = ").append(q).
                    append(", filter = ").append(filter).
                    append(", attribute = ").append(attribute).
                    append(", confirmId = ").append(mode).
                    append(", waitTime = ").append(timeout).toString());
        }
        try
        {
            // Blocks up to timeout ms for a message on qm/q that matches the filter. With ivQm
            // null the call raises a NullPointerException, which the last catch turns into
            // UnknownError.
            MQeMsgObject msg = ivQm.waitForMessage(qm, q, filter, attribute, mode, timeout);
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "waitForMessage");
            return msg;
        } catch (MQeException me)
        {
            // Mapping: the codes traced as a time out, as no message available, and the default
            // branch become NoSuchMessage. A missing queue becomes UnknownDestination and an
            // inactive manager TransportIsDown. These TransportExceptions leave directly, because
            // the sibling catch below does not handle them.
            switch (me.code())
            {
                case 108:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "waitForMessage", "ERROR: Queue does not exist");
                        ivTraceLogger.exit(16384L, this, "waitForMessage");
                    }
                    throw new TransportException(TransportException.Except_UnknownDestination);
                case 121:
                    if (ivTraceLogger.isLogging)
                        ivTraceLogger.text(2L, this, "waitForMessage", "WARNING: time out");
                    throw new TransportException(TransportException.Except_NoSuchMessage);
                case 100:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "waitForMessage", "ERROR: QueueManager is not active");
                        ivTraceLogger.exit(16384L, this, "waitForMessage");
                    }
                    throw new TransportException(TransportException.Except_TransportIsDown);
                case 120:
                    if (ivTraceLogger.isLogging)
                        ivTraceLogger.text(2L, this, "waitForMessage", "WARNING: no message available");
                    throw new TransportException(TransportException.Except_NoSuchMessage);
                default:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "waitForMessage", "ERROR: no such message");
                        ivTraceLogger.exit(16384L, this, "waitForMessage");
                    }
                    throw new TransportException(TransportException.Except_NoSuchMessage);
            }//switch
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "waitForMessage", new StringBuffer("ERROR: unknown error - ").append(e).toString());
                ivTraceLogger.exit(16384L, this, "waitForMessage");
            }
            throw new TransportException(TransportException.Except_UnknownError);
        }
    }//waitForMessage method

    //===========================================================
    protected final MQeAdminMsg waitForAdminMessage(String qm, String q, MQeFields filter, MQeAttribute attribute, long mode) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "waitForAdminMessage");
            ivTraceLogger.text(1L, this, "waitForAdminMessage", new StringBuffer("qmName = ").append(qm).append(", qName = ").append(q).
                    append(", filter = ").append(filter).
                    append(", attribute = ").append(attribute).
                    append(", confirmId = ").append(mode).toString());
        }
        // Waits the fixed ivAdminMsgWaitTime of 30000 ms, and the cast expects an admin message. A
        // null result is passed on, and checkAdminReply then reports it as AdminReplyFailed.
        MQeAdminMsg msg = (MQeAdminMsg) waitForMessage(qm, q, filter, attribute, mode, ivAdminMsgWaitTime);
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "waitForAdminMessage");
        return msg;
    }//waitForAdminMessage method

    //===========================================================
    /**
     * Get message from the response queue of the local QueueManager.
     *
     * @param filter filter
     * @param attribute attribute
     * @param confirmId confirm id
     *
     * @exception TransportException, error getting message
     */
    public final TransportMQeMessage getLocalMessage(MQeFields filter, MQeAttribute attribute, long confirmId) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "getLocalMessage");
            ivTraceLogger.text(1L, this, "getLocalMessage", new StringBuffer("filter = ").append(filter).append(", attribute = ").append(attribute).append(", confirmId = ").append(confirmId).toString());
        }
        // Reads the response queue, whereas getMessage falls back to the request queue when given
        // null names.
        TransportMQeMessage mqeLocalMessage = getMessage(ivResponseQMgr, ivResponseQ, filter, attribute, confirmId);
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "getLocalMessage");
        return mqeLocalMessage;
    }//getLocalMessage method

    //===========================================================
    /**
     * Get message from specified QueueManager.
     *
     * @param qm QM name, the request one if null
     * @param q Q name, the request one if null
     * @param filter filter
     * @param attribute attribute
     * @param confirmId confirm id
     *
     * @exception TransportException, error getting message
     */
    public final TransportMQeMessage getMessage(String qm, String q, MQeFields filter, MQeAttribute attribute, long confirmId) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "getMessage");
            ivTraceLogger.text(1L, this, "getMessage", new StringBuffer("qmName = ").append(qm).append(", qName = ").append(q).
                    append(", filter = ").append(filter).
                    append(", attribute = ").append(attribute).
                    append(", confirmId = ").append(confirmId).toString());
        }
        // Null qm or q fall back to the request queue manager and queue, the same queue that
        // getNextMessage and the message listener read.
        if (qm == null)
        {
            qm = ivRequestQMgr;
        }
        if (q == null)
        {
            q = ivRequestQ;
        }
        try
        {
            // The returned object is cast directly to TransportMQeMessage, whereas oldgetMessage
            // wraps it in a new TransportMQeMessage. When tracing is on, the message's fields are
            // read for the log.
            TransportMQeMessage message = (TransportMQeMessage) ivQm.getMessage(qm, q, filter, attribute, confirmId);
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(1L, this, "getMessage", new StringBuffer("INFO message: OriginQMgr = ").append(message.getAscii("\u00b2")).append(", Time Stamp = ").append(message.getLong("\u00b4")).append(", source = ").append(message.getSource()).append(", data = ").append(message.getMessageBody()).toString());
            }
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "getMessage");
            return message;
        } catch (Exception e)
        {
            if (e instanceof MQeException)
            {
                // Mapping: the two codes traced as message not found become NoSuchMessage, the
                // three queue errors UnknownSource, an inactive manager TransportIsDown, and
                // anything else UnknownError.
                switch (((MQeException) e).code())
                {
                    case 6:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: message to get not found");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_NoSuchMessage);
                    case 104:
                    case 108:
                    case 110:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: Wrong Queue Type or Invalid Queue Name or Queue does not exist");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_UnknownSource);
                    case 100:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: QueueManager is not active");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_TransportIsDown);
                    case 121:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(2L, this, "getMessage", "WARNING: message to get not found");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_NoSuchMessage);
                    default:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: unknown MQeException");
                            ivTraceLogger.stackTrace(4L, this, "getMessage");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_UnknownError);
                }//switch
            }//if
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "getMessage", "ERROR: unknown error");
                ivTraceLogger.stackTrace(4L, this, "getMessage");
                ivTraceLogger.exit(16384L, this, "getMessage");
            }
            throw new TransportException(TransportException.Except_UnknownError);
        }
    }//getMessage method

    //===========================================================
    /**
     * Get message from specified QueueManager, returning a copy of it.
     *
     * @param qm QM name, the request one if null
     * @param q Q name, the request one if null
     * @param filter filter
     * @param attribute attribute
     * @param confirmId confirm id
     *
     * @exception TransportException, error getting message
     */
    public final TransportMQeMessage oldgetMessage(String qm, String q, MQeFields filter, MQeAttribute attribute, long confirmId) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "getMessage");
            ivTraceLogger.text(1L, this, "getMessage", new StringBuffer("qmName = ").append(qm).append(", qName = ").append(q).
                    append(", filter = ").append(filter).
                    append(", attribute = ").append(attribute).
                    append(", confirmId = ").append(confirmId).toString());
        }
        if (qm == null)
        {
            qm = ivRequestQMgr;
        }
        if (q == null)
        {
            q = ivRequestQ;
        }
        try
        {
            MQeMsgObject mqeMessage = ivQm.getMessage(qm, q, filter, attribute, confirmId);
            /*
             *   copy the message
             */
            TransportMQeMessage message = new TransportMQeMessage(mqeMessage);
            // Trace-only block that logs selected fields of the retrieved object and of the new
            // one side by side. Its entries carry the "getMessage" name.
            if (ivTraceLogger.isLogging)
            {
                String destination = mqeMessage.getAscii("\u00b6");
                String replyQueue = mqeMessage.getAscii("\u00b5");
                String body = null;
                String source = null;
                if (mqeMessage instanceof TransportMQeMessage)
                {
                    source = ((TransportMQeMessage) mqeMessage).getSource();
                }
                if (mqeMessage.contains("Body"))
                {
                }
                String information = new StringBuffer("INFO Original message: OriginQMgr = ").append(mqeMessage.getAscii("\u00b2")).
                        append(", Time Stamp = ").append(mqeMessage.getLong("\u00b4")).append(", source = ").
                        append(source).append(", data = ").append(body).toString();
                String information2 = new StringBuffer("INFO Copied message:   OriginQMgr = ").append(message.getAscii("\u00b2")).
                        append(", Time Stamp = ").append(message.getLong("\u00b4")).append(", source = ").
                        append(message.getSource()).append(", data = ").append(message.getMessageBody()).toString();
                ivTraceLogger.text(1L, this, "getMessage", information);
                ivTraceLogger.text(1L, this, "getMessage", information2);
            }
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "getMessage");
            return message;
        } catch (Exception e)
        {
            if (e instanceof MQeException)
            {
                // The two not-found codes share one branch here, and both become NoSuchMessage as
                // in getMessage.
                switch (((MQeException) e).code())
                {
                    case 6:
                    case 121:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: message to get not found");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_NoSuchMessage);
                    case 104:
                    case 108:
                    case 110:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: Wrong Queue Type or Invalid Queue Name or Queue does not exist");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_UnknownSource);
                    case 100:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: QueueManager is not active");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_TransportIsDown);
                    default:
                        if (ivTraceLogger.isLogging)
                        {
                            ivTraceLogger.text(4L, this, "getMessage", "ERROR: unknown MQeException");
                            ivTraceLogger.stackTrace(4L, this, "getMessage");
                            ivTraceLogger.exit(16384L, this, "getMessage");
                        }
                        throw new TransportException(TransportException.Except_UnknownError);
                }//switch
            }//if
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "getMessage", "ERROR: unknown error");
                ivTraceLogger.stackTrace(4L, this, "getMessage");
                ivTraceLogger.exit(16384L, this, "getMessage");
            }
            throw new TransportException(TransportException.Except_UnknownError);
        }
    }//oldgetMessage method

    //===========================================================
    protected final void putMessage(String qm, String q, MQeMsgObject message, MQeAttribute attribute, long confirmId) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "putMessage");
            ivTraceLogger.text(1L, this, "putMessage", new StringBuffer("qmName = ").append(qm).
                    append(", qName = ").append(q).
                    append(", message = ").append(message).
                    append(", attribute = ").append(attribute).
                    append(", confirmId = ").append(confirmId).toString());
        }
        try
        {
            // Requests, responses, returned messages and admin messages in this class are all put
            // through this call, so the exception mapping below applies to each of them.
            ivQm.putMessage(qm, q, message, attribute, confirmId);
        } catch (ConnectException ce)
        {
            // A ConnectException, traced as the remote queue manager being down, maps to
            // UnreachableDestination. This lets callers tell an unreachable peer from a bad
            // address.
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(2L, this, "putMessage", "WARNING: remote QueueManager is down");
                ivTraceLogger.exit(16384L, this, "putMessage");
            }
            throw new TransportException(TransportException.Except_UnreachableDestination);
        } catch (MQeException mqee)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "putMessage", new StringBuffer("ERROR: MQeException code = ").append(mqee.code()).toString());
            }
            // Mapping: an invalid or missing queue, and the code traced as a duplicated message,
            // give UnknownDestination. An inactive manager gives TransportIsDown, and any other
            // code gives UnknownError.
            switch (mqee.code())
            {
                case 104:
                case 108:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "putMessage", "ERROR: not valid queue name or not existing queue");
                        ivTraceLogger.exit(16384L, this, "putMessage");
                    }
                    throw new TransportException(TransportException.Except_UnknownDestination);
                case 11:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "putMessage", "ERROR: duplicated message");
                        ivTraceLogger.exit(16384L, this, "putMessage");
                    }
                    throw new TransportException(TransportException.Except_UnknownDestination);
                case 100:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "putMessage", "ERROR: QueueManager is not active");
                        ivTraceLogger.exit(16384L, this, "putMessage");
                    }
                    throw new TransportException(TransportException.Except_TransportIsDown);
                default:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "putMessage", "ERROR: unknown MQe error");
                        ivTraceLogger.stackTrace(4L, this, "putMessage");
                        ivTraceLogger.exit(16384L, this, "putMessage");
                    }
                    throw new TransportException(TransportException.Except_UnknownError);
            }//switch
        } catch (Exception e)
        {
            // Exceptions that are neither connection nor MQe failures are printed to standard
            // error even with tracing off, then reported as UnknownError.
            e.printStackTrace();
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "putMessage", new StringBuffer("ERROR: ").append(e).toString());
                ivTraceLogger.stackTrace(4L, this, "putMessage");
                ivTraceLogger.exit(16384L, this, "putMessage");
            }
            throw new TransportException(TransportException.Except_UnknownError);
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "putMessage");
    }//putMessage method

    //===========================================================
    /**
     * Process presentation message replying back to the source of the
     * transport message by sending admin message(s):
     * - create or update the connection
     * - create the remote queue if it does not exist
     *
     * @param mqeMessage presentation message
     */
    final synchronized void processPresentation(TransportMQeMessage mqeMessage)
    {
        // Synchronized on this instance, so presentations handled at the same time do not
        // interleave their registry checks and admin messages.
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "processPresentation");
        /*
         * replying
         */
        try
        {
            // The source is expected in the five-token form, e.g. "QM9+InQ+net+host+8082". Both
            // checks and all three admin helpers parse it again.
            String remoteAddress = mqeMessage.getSource();
            /*
             * check needed remote objects
             */
            boolean hasConnection = checkConnection(remoteAddress);
            // Both checks read registry files, so the decisions below follow what the local queue
            // manager has stored on disk.
            boolean hasRemoteQueue = checkRemoteQueue(remoteAddress);
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(1L, this, "processPresentation", new StringBuffer("INFO: the sending adapter needs a new connection? ").append(!hasConnection).toString());
                ivTraceLogger.text(1L, this, "processPresentation", new StringBuffer("INFO: the sending adapter needs a new remote queue? ").append(!hasRemoteQueue).toString());
            }
            /*
             * update the existing connection or create a new one
             */
            if (hasConnection)
            {
                // Example: a peer whose connection file exists gets an update that carries its
                // current host and port, and other peers get a create. Either way, null arguments
                // resolve to the request queue manager.
                sendUpdateConnectionAdminMsg(null, remoteAddress, null);
            } else
            {
                sendConnectionAdminMsg(null, remoteAddress, null);
            }
            /*
             * create remote queue
             */
            if (!hasRemoteQueue)
            {
                // DEFAULT_QUEUE_MODE matches neither known mode, so the new remote queue gets
                // ivDefaultRemoteQueueMode. The store falls back to ivDefaultRemoteQueueStore.
                sendRemoteQueueAdminMsg(null, remoteAddress, new StringBuffer("Remote queue to adapter ").append(remoteAddress).toString(), null, DEFAULT_QUEUE_MODE);
            }
        } catch (TransportException exc)
        {
            // Only TransportException is caught, and the six-argument helpers already trace their
            // own failures. Example: source "QM9+InQ" makes both checks probe "null" names, then
            // sendConnectionAdminMsg(3) throws UnknownDestination here and no remote queue is
            // created.
            if (ivTraceLogger.isLogging)
                ivTraceLogger.text(4L, this, "processPresentation", new StringBuffer("ERROR: error replying to message ").append(exc.getErrorCode()).toString());
        }//catch
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "processPresentation");
    }//processPresentation method

    //===========================================================
    /**
     * Get the next message from the request queue, processing it
     * if it is a presentation message.
     *
     * @param timeout
     *
     * @exception TransportException, error getting message
     */
    public TransportMessageIF getNextMessage(int timeout) throws TransportException
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "getNextMessage");
            ivTraceLogger.text(1L, this, "getNextMessage", new StringBuffer("waitTime = ").append(timeout).toString());
        }
        TransportMQeMessage mqeMessage = null;
        try
        {
            // Waits on the request queue with RECEIVING_FILTER, the same queue and filter that the
            // event listener registration uses.
            mqeMessage = (TransportMQeMessage) ivQm.waitForMessage(ivRequestQMgr, ivRequestQ, TransportMQeMessage.RECEIVING_FILTER, null, 0, timeout);
            /*
             * take care of presentation message
             */
            if (mqeMessage.isPresentation())
            {
                // The presentation is answered before the message is returned, and the message
                // itself is still handed to the caller.
                processPresentation(mqeMessage);
            }
        } catch (MQeException me)
        {
            // The codes traced as a time out and as no message available only break, so the method
            // returns null. Callers must treat null as nothing having arrived.
            switch (me.code())
            {
                case 121:
                    if (ivTraceLogger.isLogging)
                        ivTraceLogger.text(2L, this, "getNextMessage", "WARNING: time out");
                    break;
                case 100:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "getNextMessage", "ERROR: QueueManager is not active");
                        ivTraceLogger.exit(16384L, this, "getNextMessage");
                    }
                    throw new TransportException(TransportException.Except_TransportIsDown);
                case 120:
                    if (ivTraceLogger.isLogging)
                        ivTraceLogger.text(2L, this, "getNextMessage", "WARNING: no message available");
                    break;
                case 108:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "getNextMessage", "ERROR: Queue does not exist");
                        ivTraceLogger.exit(16384L, this, "getNextMessage");
                    }
                    throw new TransportException(TransportException.Except_UnknownDestination);
                default:
                    if (ivTraceLogger.isLogging)
                    {
                        ivTraceLogger.text(4L, this, "getNextMessage", "ERROR: no such message");
                        ivTraceLogger.exit(16384L, this, "getNextMessage");
                    }
                    throw new TransportException(TransportException.Except_NoSuchMessage);
            }//switch            
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "getNextMessage", new StringBuffer("ERROR: unknown error - ").append(e).toString());
                ivTraceLogger.exit(16384L, this, "getNextMessage");
            }
            throw new TransportException(TransportException.Except_UnknownError);
        }
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "getNextMessage");
        return mqeMessage;
    }//getNextMessage method

    //===========================================================
    /*
     * creates the directory if it does not exist yet
     */
    private final boolean makeDirectory(String location) throws Exception
    {
        boolean result = false;
        File f = new File(location);
        // Returns true when the path was absent and mkdirs was called, whether or not mkdirs
        // succeeded. It returns false when the path already exists, even as a plain file.
        if (!f.exists())
        {
            f.mkdirs();
            result = true;
        } else
        {
            result = false;
        }
        return result;
    }//makeDirectory method

    //===========================================================
    public boolean checkAdminReply(MQeAdminMsg admRep) throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "checkAdminReply");
        try
        {
            // A return code of 0 lets the method return true. Any other value leads to
            // AdminReplyFailed.
            if (admRep.getRC() != 0)
            {
                if (ivTraceLogger.isLogging)
                {
                    String errorFields = null;
                    // Only for return code 2 are the per-field errors gathered, and only for the
                    // trace text.
                    if (admRep.getRC() == 2)
                    {
                        MQeFields fields = admRep.getErrorFields();
                        Enumeration names = fields.fields();
                        StringBuffer buffer = new StringBuffer();
                        while (names.hasMoreElements())
                        {
                            String name = (String) names.nextElement();
                            buffer.append(name).append(": ");
                            String[] values = null;
                            // Fields whose data type equals the code compared here are read as
                            // ASCII arrays; every other field is read as a single ASCII value.
                            if (fields.dataType(name) == '\u00ca')
                            {
                                values = fields.getAsciiArray(name);
                            } else
                            {
                                values = new String[1];
                                values[0] = fields.getAscii(name);
                            }
                            // Values are appended with no separator between them or before the
                            // next name. For example, q1 with values "a" and "b", then q2 with
                            // "c", give "q1: abq2: c".
                            for (int counter = 0; counter < values.length; counter++)
                            {
                                buffer.append(values[counter]);
                            }
                        }//while
                        errorFields = buffer.toString();
                    }
                    ivTraceLogger.text(4L, this, "checkAdminReply", new StringBuffer("ERROR: amin reply not succesful, reason = ").append(admRep.getReason()).append(", mixed reasons = ").append(errorFields).toString());
                    ivTraceLogger.exit(16384L, this, "checkAdminReply");
                }
                // The TransportException thrown here is caught by the handler below and replaced
                // by a new TransportException(TransportException.Except_AdminReplyFailed), so the trace reports "no reply" as well.
                throw new TransportException(TransportException.Except_AdminReplyFailed);
            }
            if (ivTraceLogger.isLogging)
                ivTraceLogger.exit(16384L, this, "checkAdminReply");
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "checkAdminReply", "ERROR: no reply to admin message!!");
                ivTraceLogger.exit(16384L, this, "checkAdminReply");
            }
            // Any exception here ends as AdminReplyFailed, including the NullPointerException from
            // a null reply.
            throw new TransportException(TransportException.Except_AdminReplyFailed);
        }
        return true;
    }//checkAdminReply method

    //===========================================================
    /*
     * activates the channel listener on the response port
     */
    private void activateChannelListener() throws TransportException
    {
        try
        {
            // Uses the same "adapter::port" listen address and channel manager as
            // openLocalQueueManager. A failure goes to standard error, not to the trace logger,
            // and then becomes NotValidProperties.
            ivChannelListener.activate(new StringBuffer().append(ivMQeNetwork).append(NETWORK_SEPARATOR).append(NETWORK_SEPARATOR).append(ivResponsePort).toString(),
                    new StringBuffer().append(ivMQeNetwork).append(NETWORK_SEPARATOR).toString(),
                    ivChannelManager);
        } catch (Exception e)
        {
            System.err.println(new StringBuffer("TRACE: error activating channel listener.... ").append(e).toString());
            throw new TransportException(TransportException.Except_NotValidProperties);
        }
    }//activateChannelListener method

    //===========================================================
    /*
     * used for triggering of the MQe stuff
     */
    public final void triggerTransmission() throws Exception
    {
        // Delegates straight to the queue manager. Any exception reaches the caller unchanged,
        // including a NullPointerException when ivQm is null.
        ivQm.triggerTransmission();
    }//tiggerTransmission method

    //===========================================================
    /*
     * check whether a connection to the remote queue manager
     * is defined in the registry of the local queue manager
     */
    public final boolean checkConnection(String localQueueManager, String remoteQueueManager)
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "checkConnection(2)");
            ivTraceLogger.text(1L, this, "checkConnection(2)", new StringBuffer("localQMName = ").append(localQueueManager).append(", remoteQMName = ").append(remoteQueueManager).toString());
        }
        boolean exists = false;
        // A null local queue manager defaults to the request queue manager.
        if (localQueueManager == null)
        {
            localQueueManager = ivRequestQMgr;
        }
        // Example: "./QM2/Registry", local QM1 and remote QM9 give
        // "./QM2/Registry/QM1/RemoteQMgr/QM9.MQeReg". A null remote name probes "null.MQeReg".
        String registryFile = new StringBuffer(ivRegistryLocation).append(File.separator).
                append(localQueueManager).append(File.separator).
                append(MQE_REMOTE_QUEUE_REGISTRY_DIRECTORY).append(File.separator).
                append(remoteQueueManager).append(MQE_REGISTRY_FILE_EXTENSION).toString();
        File file = new File(registryFile);
        if (file.exists())
        {
            exists = true;
        }
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text(1L, this, "checkConnection(2)", new StringBuffer("INFO: file ").append(file.getAbsolutePath()).append(" exists? ").append(exists).toString());
            ivTraceLogger.exit(16384L, this, "checkConnection(2)");
        }
        return exists;
    }//checkConnection method

    //===========================================================
    /*
     * check connections: remote address is in the form
     * qm+q+network+ip+port
     */
    public final boolean checkConnection(String remoteAddress)
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "checkConnection(1)");
            ivTraceLogger.text(1L, this, "checkConnection(1)", new StringBuffer("address = ").append(remoteAddress).toString());
        }
        StringTokenizer tokenizer = new StringTokenizer(remoteAddress, MQE_SEPARATOR);
        String qm = null;
        // Only the five-token form yields a queue manager name. Anything else leaves qm null, and
        // the check below then probes a file called "null.MQeReg".
        if (tokenizer.countTokens() == 5)
        {
            try
            {
                qm = tokenizer.nextToken();
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "checkConnection(1)", "ERROR: error setting destination");
                }
            }
        } else
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "checkConnection(1)", "ERROR: invalid address format");
            }
        }
        boolean exists = checkConnection(null, qm);
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(16384L, this, "checkConnection(1)");
        }
        return exists;
    }//checkConnection method

    //===========================================================
    /*
     * check remote queues
     */
    public final boolean checkRemoteQueue(String qmName, String qName)
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "checkRemoteQueue(2)");
            ivTraceLogger.text(1L, this, "checkRemoteQueue(2)", new StringBuffer("QMName = ").append(qmName).append(", QName = ").append(qName).toString());
        }
        boolean exists = false;
        // Looks under the response queue manager's Queue directory whatever qmName is, with the
        // file named "qm+q". Example: "./QM2/Registry/QM2/Queue/QM9+InQ.MQeReg".
        String registryFile = new StringBuffer(ivRegistryLocation).append(File.separator).
                append(ivResponseQMgr).append(File.separator).
                append(MQE_LOCAL_QUEUE_REGISTRY_DIRECTORY).append(File.separator).
                append(qmName).append(MQE_SEPARATOR).append(qName).
                append(MQE_REGISTRY_FILE_EXTENSION).toString();
        File file = new File(registryFile);
        if (file.exists())
        {
            exists = true;
        }
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.text(1L, this, "checkRemoteQueue(2)", new StringBuffer("INFO: file ").append(file.getAbsolutePath()).append(" exists? ").append(exists).toString());
            ivTraceLogger.exit(16384L, this, "checkRemoteQueue(2)");
        }
        return exists;
    }//checkRemoteQueue method

    //===========================================================
    /*
     * check remote queues: remote address is in the form
     * qm+q+network+ip+port
     */
    public final boolean checkRemoteQueue(String remoteAddress)
    {
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.entry(16384L, this, "checkRemoteQueue(1)");
            ivTraceLogger.text(1L, this, "checkRemoteQueue(1)", new StringBuffer("address = ").append(remoteAddress).toString());
        }
        StringTokenizer tokenizer = new StringTokenizer(remoteAddress, MQE_SEPARATOR);
        String qm = null;
        String q = null;
        // Same parsing as checkConnection(1). A malformed address leaves both names null and
        // probes "null+null.MQeReg".
        if (tokenizer.countTokens() == 5)
        {
            try
            {
                qm = tokenizer.nextToken();
                q = tokenizer.nextToken();
            } catch (Exception e)
            {
                if (ivTraceLogger.isLogging)
                {
                    ivTraceLogger.text(4L, this, "checkRemoteQueue(1)", "ERROR: error setting destination");
                }
            }
        } else
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "checkRemoteQueue(1)", "ERROR: invalid address format");
            }
        }
        boolean exists = checkRemoteQueue(qm, q);
        if (ivTraceLogger.isLogging)
        {
            ivTraceLogger.exit(16384L, this, "checkRemoteQueue(1)");
        }
        return exists;
    }//checkRemoteQueue method

    //===========================================================
    final void sendBackTheMessage(TransportMQeMessage mqeMessage) throws TransportException
    {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "sendBackTheMessage");
        // The zombie mark and the "isReturned" field set below travel with the message back to its
        // source.
        mqeMessage.setAsZombie(true);
        /*
         * the message goes back to its source
         */
        mqeMessage.setDestination(mqeMessage.getSource());
        try
        {
            mqeMessage.putBoolean("isReturned", true);
        } catch (Exception e)
        {
            if (ivTraceLogger.isLogging)
            {
                ivTraceLogger.text(4L, this, "sendBackTheMessage", "ERROR: error setting the returned field of the message");
                ivTraceLogger.exit(16384L, this, "sendBackTheMessage");
            }
            throw new TransportException(TransportException.Except_UnknownError);
        }
        // The source is replaced by this transport's three-token address only after the
        // destination has been taken from the original source.
        mqeMessage.setSource(getAddress());
        // sendRequest accepts only two- or five-token destinations, so the original source must
        // have one of those forms or UnknownDestination is thrown.
        sendRequest(mqeMessage);
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "sendBackTheMessage");
    }//sendBackTheMessage method

    //===========================================================   
    private final void deleteFile(File file)
    {
        // Recurses through directories but deletes only writable plain files. Directories
        // themselves are kept, and files that cannot be written are left without notice.
        if (file.exists())
        {
            if (file.isDirectory())
            {
                File[] files = file.listFiles();
                for (File fil : files)
                {
                    deleteFile(fil);
                }
            } else
            {
                if (file.canWrite())
                {
                    file.delete();
                }
            }
        }
    }//deleteFile method
    //===========================================================
}//AbstractTransportMQe class
