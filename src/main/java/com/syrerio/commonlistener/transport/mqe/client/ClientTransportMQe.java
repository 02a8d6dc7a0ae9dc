/*
 * Configures and bootstraps the client side of an MQe transport from the Properties held by the
 * base class. processCustomProperties reads the server IP address, port and MQe address, and
 * splits the address "QMgr+Q" into the server queue manager and queue names that every later step
 * uses, so it must run before them. The check methods look for registry files under
 * ivRegistryLocation to tell whether the response queue, the server's remote queue and the server
 * connection already exist. The create methods send admin messages to build those objects, and
 * establishConnection sends a presentation message to the server queue.
 */
package com.syrerio.commonlistener.transport.mqe.client;

import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe;
import com.syrerio.commonlistener.transport.mqe.TransportMQeMessage;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

public final class ClientTransportMQe extends AbstractTransportMQe {
    /**
     * Server queue manager and queue, split from ivServerMQeAddress by processCustomProperties;
     * both are used in the message destination, in registry file paths and in admin messages.
     */
    private String ivServerQMgr;
    private String ivServerQ;
    /**
     * Server port and IP address, read as strings from the properties and passed unchanged to the
     * connection admin message.
     */
    private String ivServerPort;
    private String ivServerIpAddress;
    private String ivProxyQMgr;
    private String ivProxyQ;
    private String ivProxyPort;
    private String ivProxyIpAddress;
    //property names
    public static String SERVER_MQE_ADDRESS = "transport.server.mqe.address";
    public static String SERVER_IP_ADDRESS = "transport.server.ip.address";
    public static String SERVER_IP_PORT = "transport.server.mqe.port";
    /**
     * Raw server address in the form QMgr+Q, for example SRVQM+SRVQ; it stays null until
     * processCustomProperties runs or when the property is absent.
     */
    private String ivServerMQeAddress;
    public static String PROXY_MQE_ADDRESS = "transport.proxy.mqe.address";
    public static String PROXY_IP_ADDRESS = "transport.proxy.ip.address";
    public static String PROXY_IP_PORT = "transport.proxy.mqe.port";
    /**
     * The name of the property that specifies the MQe network adapter
     * class used for the connection to the server.
     * */
    public static final String MQE_SERVER_TRANSPORT_CLASSNAME_PROPERTY = "transport.mqe.server.adapter";
    /**
     * Adapter class used for the server connection; because the field is static, a valid override
     * read by one instance also applies to every instance created after it.
     */
    private static String ivServerMQeNetwork = "com.ibm.mqe.adapters.MQeTcpipHistoryAdapter";

    public ClientTransportMQe(Properties props) throws TransportException {
        super(props);
    }

    /**
     * Returns the unsplit QMgr+Q string exactly as it was read from the properties, not the
     * separate queue manager and queue fields.
     */
    public final String getServerAddress() {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "getServerAddress");
            ivTraceLogger.exit(16384L, this, "getServerAddress");
        }
        return ivServerMQeAddress;
    }

    //custom configuration of the transport
    protected final void processCustomProperties() throws TransportException {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "processCustomProperties");
        }
        // Without properties nothing can be parsed, so the method fails with
        // Except_NotValidProperties before any field is set.
        if (ivProperties == null) {
            if (ivTraceLogger.isLogging) {
                ivTraceLogger.text(4L, this, "processCustomProperties", "ERROR: properties is null");
                ivTraceLogger.exit(16384L, this, "processCustomProperties");
            }
            throw new TransportException(TransportException.Except_NotValidProperties);
        }
        //parse the custom properties
        ivSendBackExpired = true;
        // Rule classes for the queues this client creates; like ivSendBackExpired above, these are
        // fields inherited from the base class.
        ivLocalQueueRuleClassName = "com.syrerio.commonlistener.transport.mqe.client.ClientMQeLocalQueueRule";
        ivRemoteQueueRuleClassName = "com.syrerio.commonlistener.transport.mqe.client.ClientMQeRemoteQueueRule";
        ivServerIpAddress = ivProperties.getProperty(SERVER_IP_ADDRESS);
        ivServerPort = ivProperties.getProperty(SERVER_IP_PORT);
        ivServerMQeAddress = ivProperties.getProperty(SERVER_MQE_ADDRESS);
        try {
            // At least two '+'-separated tokens are required: "SRVQM+SRVQ" yields manager SRVQM
            // and queue SRVQ, and any further tokens are ignored; a missing property (null makes
            // StringTokenizer throw NullPointerException) or a single token
            // (NoSuchElementException) lands in the catch below.
            StringTokenizer st = new StringTokenizer(ivServerMQeAddress, "+");
            ivServerQMgr = st.nextToken();
            ivServerQ = st.nextToken();
        }
        catch (Exception ex) {
            if (ivTraceLogger.isLogging) {
                ivTraceLogger.text(4L, this, "processCustomProperties", "ERROR: wrong server addres format");
                ivTraceLogger.exit(16384L, this, "processCustomProperties");
            }
            throw new TransportException(TransportException.Except_NotValidProperties);
        }
        //allow the user to specify a custom MQe network adapter
        String userSpec = ivProperties.getProperty(MQE_SERVER_TRANSPORT_CLASSNAME_PROPERTY);
        // The adapter override is kept only if Class.forName can load it; otherwise the previous
        // class name stays in use and only a trace line reports the failure.
        if (userSpec != null) {
            try {
                // The class is loaded only to prove that it exists; the returned Class object is
                // discarded.
                Class.forName(userSpec);
                ivServerMQeNetwork = userSpec;
            }
            catch (ClassNotFoundException ex) {
                if (ivTraceLogger.isLogging) {
                    ivTraceLogger.text(4L, this, "processCustomProperties", "ERROR: class " + userSpec + " not found! " + "Using the defalut class: " + ivServerMQeNetwork);
                }
            }
            if (ivTraceLogger.isLogging) {
                ivTraceLogger.text(1L, this, "processCustomProperties", "INFO: MQe Network Adapter = " + ivServerMQeNetwork);
            }
        }
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.text(1L, this, "processCustomProperties", "INFO: Server ip address: " + ivServerIpAddress + ", " + "Server ip port: " + ivServerPort + ", Server QM = " + ivServerQMgr + ", Server Q = " + ivServerQ);
            ivTraceLogger.exit(16384L, this, "processCustomProperties");
        }
    }

    //establish connection to server
    protected final void establishConnection() throws TransportException {
        // Needs ivServerQMgr and ivServerQ from processCustomProperties; if they were never set,
        // the destination would be the string "null+null".
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "establishConnection");
        }
        //create a MQe message to send
        TransportMQeMessage msg = (TransportMQeMessage)createMessage();
        //flag the message as a presentation
        msg.setAsPresentation(true);
        //set the message destination
        msg.setDestination(ivServerQMgr + "+" + ivServerQ);
        //send the message
        sendRequest(msg);
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "establishConnection");
        }
    }

    //create local listeners
    protected final void createLocalListeners() {
        // Only traces entry and exit; the client sets up no local listener here.
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "createLocalListeners");
        }
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "createLocalListeners");
        }
    }

    protected final boolean checkLocalQueues() {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "checkLocalQueues");
        }
        boolean exists = false;
        // Builds the path to the response queue's registry file, for example
        // R/CQM/Queue/CQM+RESP.MQeReg for registry location R, manager CQM and queue RESP; only
        // the file's existence is tested, not its content.
        String filePath = new StringBuffer(ivRegistryLocation).append(File.separator).append(ivResponseQMgr).append(File.separator).append("Queue").append(File.separator).append(ivResponseQMgr).append("+").append(ivResponseQ).append(".MQeReg").toString();
        File registry = new File(filePath);
        if (registry.exists()) {
            exists = true;
        }
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "checkLocalQueues");
        }
        return exists;
    }

    protected final boolean checkRemoteQueues() {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "checkRemoteQueues");
        }
        boolean exists = false;
        // Uses the same layout, but the file is named after the server queue inside the response
        // manager's registry, for example R/CQM/Queue/SRVQM+SRVQ.MQeReg.
        String filePath = new StringBuffer(ivRegistryLocation).append(File.separator).append(ivResponseQMgr).append(File.separator).append("Queue").append(File.separator).append(ivServerQMgr).append("+").append(ivServerQ).append(".MQeReg").toString();
        File registry = new File(filePath);
        if (registry.exists()) {
            exists = true;
        }
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "checkRemoteQueues");
        }
        return exists;
    }

    protected final boolean checkLocalConnections() {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "checkLocalConnections");
        }
        boolean exists = false;
        // Connection definitions live under RemoteQMgr and are named after the server queue
        // manager alone, for example R/CQM/RemoteQMgr/SRVQM.MQeReg.
        String filePath = new StringBuffer(ivRegistryLocation).append(File.separator).append(ivResponseQMgr).append(File.separator).append("RemoteQMgr").append(File.separator).append(ivServerQMgr).append(".MQeReg").toString();
        File registry = new File(filePath);
        if (registry.exists()) {
            exists = true;
        }
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "checkLocalConnections");
        }
        return exists;
    }

    //create local queues
    protected final void createLocalQueues() throws TransportException {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "createLocalQueues");
        }
        // Creates the request queue and, when it is another one, the response queue, with no
        // further options (null, null, 0).
        sendLocalQueueAdminMsg(ivRequestQ, "Adapter local queue", null, null, 0L);
        // ivResponseQ must not be null here, or equals throws NullPointerException; when both
        // names are equal, only one admin message is sent.
        if (!ivResponseQ.equals(ivRequestQ))
            sendLocalQueueAdminMsg(ivResponseQ, "Adapter response queue", null, null, 0L);
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "createLocalQueues");
        }
    }

    //create remote queue objects for this type of transport
    protected final void createRemoteQueues() throws TransportException {
        // Defines the server queue ivServerQMgr+ivServerQ as a remote queue on the request queue
        // manager, in asynchronous mode.
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "createRemoteQueues");
        }
        //remote queue to server
        sendRemoteQueueAdminMsg(ivRequestQMgr, ivServerQMgr, ivServerQ, "remote queue to server queue", null, ASYNCHRONOUS_QUEUE_MODE);
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "createRemoteQueues");
        }
    }

    //create connections (no listener)
    protected final void createLocalConnections() throws TransportException {
        // Defines a connection from the response queue manager to the server queue manager through
        // the chosen adapter class and the server's IP address and port.
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "createLocalConnections");
        }
        //connect to server
        sendConnectionAdminMsg(ivResponseQMgr, ivServerQMgr, ivResponseQMgr, ivServerMQeNetwork, ivServerIpAddress, ivServerPort);
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "createLocalConnections");
        }
    }
}
