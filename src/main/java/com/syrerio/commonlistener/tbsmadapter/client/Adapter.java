/*
 * Base class for a client adapter. It reads a properties file, builds one shared concrete adapter,
 * and passes instrumentation registration, discovery, object and link instance data, and events on
 * to an engine. getInstance must run first: it loads the configuration, fills the static timeout,
 * trace logger and logging-mode fields, then creates a LocalAdapter or RMIAdapter and caches it.
 * The data methods all follow one shape: trace entry, a single call on ivEngine, and on failure a
 * traced exception and exit followed by an AdapterException. The parameter-object overloads
 * produce their text with toString and then take the same path as the string overloads.
 */
package com.syrerio.commonlistener.tbsmadapter.client;

import com.ibm.logging.TraceLogger;
import com.syrerio.commonlistener.tbsmadapter.engine.EngineIF;
import com.syrerio.commonlistener.tbsmadapter.parameter.EventsParameter;
import com.syrerio.commonlistener.tbsmadapter.parameter.InstancesParameter;
import com.syrerio.commonlistener.tbsmadapter.parameter.LinksParameter;
import com.syrerio.commonlistener.util.trace.TraceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Abstract, so only subclasses can be created; getInstance creates them, and the static fields it
 * fills are shared by every instance.
 */
public abstract class Adapter {
	
	/**
	 * Compared with equalsIgnoreCase, so values such as TRUE or True in the configuration also
	 * count as enabled.
	 */
	public static final String TRUE_STRING = "true";

	/**
	 * The SUPPORTS_ values are distinct powers of two, so they can be combined with |: for example
	 * BULK | EVENTS is 1 + 8 = 9, and SUPPORTS_METHODS is 0x10, which is 16.
	 */
	public static final int SUPPORTS_NONE = 0;				// does not support any publish/subscribe
	public static final int SUPPORTS_BULK = 1;				// supports BULK discovery
	public static final int SUPPORTS_DELTA = 2;				// supports DELTA discovery
	public static final int SUPPORTS_ATWILL = 4;			// supports AtWill information
	public static final int SUPPORTS_EVENTS = 8;			// supports Event information
	public static final int SUPPORTS_METHODS = 0x10;		// supports Method information
	
	/**
	 * The discovery and event methods pass this as the last sendData argument, where the instance
	 * and link methods pass the caller's context.
	 */
	public static final int ASYNC_ERROR_RESPONSE = -1;
	/**
	 * 0xfffffff has seven hex digits, so its value is 268,435,455, not Integer.MAX_VALUE.
	 */
	public static final int WAIT_RESPONSE_FOREVER = 0xfffffff;

// LOGGING
    public static final String classname = "com.syrerio.commonlistener.tbsmadapter.client.Adapter";
    
	 
// DISCOVERY TYPES
	/**
	 * Type of Data discovery 
	 */
    public static final int BULK_DISCOVERY = 1;
    
	/**
	 * Type of Data discovery 
	 */
    public static final int DELTA_DISCOVERY = 2;

    /**
     * beginDiscovery maps BULK_DISCOVERY to this string and DELTA_DISCOVERY to the next one, and
     * sends it as the data of the BEGIN_DISCOVERY request.
     */
    private static final String BULK_DISCOVERY_STRING = "bulk";
    private static final String DELTA_DISCOVERY_STRING = "delta";
       
// CONFIGURATION KEYS    
	/**
	 * Adapter registration timeout.
	 */
    public static final int REGISTER_DEFAULT_TIMEOUT = 300000;
    /**
     * Read in getInstance and multiplied by 1000 before use, while REGISTER_DEFAULT_TIMEOUT is
     * used unscaled, so the default 300000 matches a configured value of 300.
     */
    public static final String REGISTER_TIMEOUT_PROPERTY = "adapter.register.timeout";

    /**
     * Set in getInstance from REGISTER_TIMEOUT_PROPERTY or the default, and passed as the last
     * argument of both engine registration calls.
     */
    private static int ivRegisterTimeOut;
    

	/**
	 * Default configuration file name.
	 */
    static final String DEFAULT_FILE_NAME = "adapter.config";

    /**
	 * Adapter jar name.
	 */
    public static final String ADAPTER_JAR_NAME = "adapter.jar";

	/**
	 * Adapter type.
	 */
    public static final String ADAPTER_KEY =  "adapter.type";

	/**
	 * Default adapter type configuration key value.
	 */
    public static final String ADAPTER_DEFAUL_VALUE = "LocalAdapter";

	/**
	 * Adapter working directory.
	 */
    public static final String ADAPTER_WORKING_DIRECTORY = "adapter.working.dir";

	/**
	 * Adapter default working directory.
	 */
    public static final String ADAPTER_DEFAULT_WORKING_DIRECTORY = ".";
    
	/**
	 * Trace log filename.
	 */
    public static final String TRACE_ADAPTER_FILENAME = "trace.filename";

	/**
	 * Trace log default filename.
	 */
    public static final String TRACE_ADAPTER_DEFAULT_FILENAME = "adapter.log";

	/**
	 * Trace enable key.
	 */
    public static final String TRACE_ADAPTER_ENABLE_PROPERTY = "adapter.trace.enable";
    
	/**
	 * Trace level filter.
	 */
    public static final String TRACE_ADAPTER_LEVEL_PROPERTY = "adapter.trace.level";
    
	/**
	 * Enable XML files validation.
	 */
    public static final String XML_VALIDATING_ENABLE_PROPERTY = "adapter.xml.validation";
    
	/**
	 * Logging mode default flag.
	 */
    public static final String LOGGING_MODE_PROPERTY = "loggingmode.default";
    
	/**
	 * Logging mode filename.
	 */
    public static final String LOGGING_MODE_FILE = "loggingmode.filename";
    
	/**
	 * Logging mode default filename.
	 */
    public static final String LOGGING_MODE_DEFAULT_FILE = "loggingmode.log";

    /**
     * The working directory joined with the loggingmode.filename value; built in getInstance and
     * handed to the engine by registerLoggingMode.
     */
    private static String loggingFileName;
    /**
     * Set, to the same path as loggingFileName, only when loggingmode.default is true; otherwise
     * it keeps its initial null, and registerInstrumentation passes that null to the engine.
     */
    private static String loggingFileNameForDefault;
    /**
     * When true, setAdapterListenerIF skips registering the listener with the engine.
     */
    private static boolean ivIsLogginModeDefault = false;
    
    /**
     * Each registration, discovery, data and event method calls through this engine, so it has to
     * be set before any of them runs.
     */
    protected EngineIF ivEngine;
    private AdapterListenerIF ivAdapterListenerIF;
    
    /**
     * Cached result of getInstance; once it is set, later calls return it and ignore their
     * fileName argument.
     */
    private static Adapter ivAdapter;
    
    /**
     * Shared by all instances and assigned only in getInstance, before a subclass is constructed;
     * the tracing methods read tlogger.isLogging with no null check, so they rely on getInstance
     * having run.
     */
    private static TraceLogger tlogger;
    
    /**
     * Passed unchanged to both engine registration calls.
     */
    private boolean ivIsAuthenticated = false;
    
    /**
     * Hands signScript and certificate to Authenticator.verify and returns normally only when
     * verify returns true; a null certificate is rejected first, and a failed check throws an
     * AdapterException.
     */
    public final void authenticate(String signScript, String certificate) throws AdapterException
	{
    	final String methodName = "authenticate";
    	
  	  // Every trace call is guarded by isLogging, which getInstance sets from
  	  // adapter.trace.enable, so with tracing off these blocks do nothing.
  	  if (tlogger.isLogging) {
  		    tlogger.entry(16384L, classname, methodName);
  		  }

    	// Rejected here so verify is never called with a null certificate; signScript is not
    	// checked and goes to verify as given.
    	if (null == certificate)
    	{
    		AdapterException ae = new AdapterException("So such certificate");
    		// The exception and the exit are both traced before the throw, so the trace keeps a
    		// matching exit for the entry above even on failure.
    		if (tlogger.isLogging) {
    		    tlogger.exception(512L, classname, methodName, ae);
    			tlogger.exit(16384L, classname, methodName);
     		  }
			throw ae;
    	}
  	  
    	// A true result is the only normal return; false falls through to the throw below.
    	if (Authenticator.verify(signScript, certificate))
    	{
    		if (tlogger.isLogging) {
    			tlogger.exit(16384L, classname, methodName);
    		}
    		return;
    	}
    	
		AdapterException ae = new AdapterException("Sing not valid");
		if (tlogger.isLogging) {
		    tlogger.exception(512L, classname, methodName, ae);
			tlogger.exit(16384L, classname, methodName);
 		  }
		throw ae;		
	}

	/**
	 * Register the Adapter with the TBSM broker.
	 * @param instName the desired instance name
	 * @param loggingDimension the desired logging dimension
	 * @param dimensionValues the desired values of the logging dimension
	 * @param instPars a relationship name, object instances pairs
	 */
	public final String registerLoggingMode(String instName, int loggingDimension, String[] dimensionValues, String[] instPars) throws AdapterException
	{
		final String methodName = "registerLoggingMode";
		String instId;
	    
	    if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	    }
		
		try
		{
			// Uses the engine overload that takes a logging dimension and its values, plus
			// loggingFileName and the configured timeout, and returns the engine's id unchanged.
			instId = ivEngine.registerInstrumentation(instName, ivIsAuthenticated, loggingDimension, dimensionValues, instPars, loggingFileName, ivRegisterTimeOut);
		}
		catch (Exception e)
		{
			// This catch also takes AdapterException, so every engine failure comes back as a new
			// AdapterException with only the message; the original cause and stack are not kept.
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
		return instId;
	}

	/**
	 * Register the Adapter with the TBSM broker.
	 * @param instName the desired instance name
	 * @param instPars a relationship name, object instances pairs
	 * @param timeOut the define timeout for ever
	 */
	public final String registerInstrumentation(String instName, int timeOut, String[] instPars, String[] replacementList) throws AdapterException
	{	
		final String methodName = "registerInstrumentation";
	  String instId;
	  
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
	  
		try
		{
			// Uses the engine overload with a timeOut and a replacement list, and passes
			// loggingFileNameForDefault, which is null unless default logging mode is on.
			instId = ivEngine.registerInstrumentation(instName, ivIsAuthenticated, timeOut, instPars, replacementList, loggingFileNameForDefault, ivRegisterTimeOut);
	  }
	    catch (AdapterException ae)
    	{
    	    // An AdapterException from the engine is rethrown as is and traced as text at level 2
    	    // rather than as an exception; other exceptions reach the next catch and are wrapped.
    	    if (tlogger.isLogging) {
    	        tlogger.text(2L, this, methodName, ae.getMessage());
    			tlogger.exit(16384L, classname, methodName);
      		  }
    		throw ae;
    	}
    	catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
		return instId;
	}

	/**
	 * Unregister an instrumentation from TBSM.
	 * @param instId the instrumentaion name.
	 */
	public final void unregisterInstrumentation(String instId) throws AdapterException
	{
		final String methodName = "unregisterInstrumentation";
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		  
		try
		{
			// instId is passed through with no check here, and any failure, including an
			// AdapterException, is rewrapped keeping only its message.
			ivEngine.unregisterInstrumentation(instId);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		  }
	}
	
	/**
	 * Initiate discovery process for the key attributes objects 
	 * @param instId the instrumentation ID.
	 * @param dataDiscovery discovery type: Adapter.BULK_DISCOVERY or Adapter.DELTA_DISCOVERY.
	 */
	public final void beginDiscovery(String instId, int dataDiscovery) throws AdapterException
	{
		final String methodName = "beginDiscovery";
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		
		try
		{
			// Maps the int type to the text sent as data: for example DELTA_DISCOVERY (2) sends
			// delta with BEGIN_DISCOVERY, and any other value, such as 0 or 3, throws before
			// anything is sent.
			switch (dataDiscovery)
			{
				case BULK_DISCOVERY:
					ivEngine.sendData(instId, BULK_DISCOVERY_STRING, EngineIF.BEGIN_DISCOVERY, ASYNC_ERROR_RESPONSE);
					break;
					
				case DELTA_DISCOVERY:
					ivEngine.sendData(instId, DELTA_DISCOVERY_STRING, EngineIF.BEGIN_DISCOVERY, ASYNC_ERROR_RESPONSE);
					break;

				default:
					AdapterException ae = new AdapterException("Discovery type not supported");
					if (tlogger.isLogging) {
					    tlogger.exception(512L, classname, methodName, ae);
						tlogger.exit(16384L, classname, methodName);
		  		  		}
					// This throw is inside the try, so the AdapterException handler below catches
					// it and rethrows it unchanged.
					throw ae;
					
			}
		} 
		catch (AdapterException ae)
		{
    	    // An engine AdapterException keeps its type and message here and is traced as text at
    	    // level 4.
    	    if (tlogger.isLogging) {
    	    	String errorText = ae.getMessage();
    	        tlogger.text(4L, this, methodName, errorText);
    			tlogger.exit(16384L, classname, methodName);
      		}
    		throw ae;
			
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
	}

    
	/**
	 * Commits the data discovery operation.
	 * @param instId the instrumentation ID.
	 */
	public final void commitDiscovery(String instId) throws AdapterException
	{
		final String methodName = "commitDiscovery";
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		  
		try
		{
			// Sends no data, only the COMMIT_DISCOVERY operation; nothing in this class checks
			// that beginDiscovery was called first for the same instId.
			ivEngine.sendData(instId, null, EngineIF.COMMIT_DISCOVERY, ASYNC_ERROR_RESPONSE);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
  		  	}
			throw ae;
		}
		
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
		
	}
    
	/**
	 * Rolls back the data discovery operation.
	 * @param instId the instrumentation ID.
	 */
	public final void rollbackDiscovery(String instId) throws AdapterException
	{
		final String methodName = "rollbackDiscovery";
		
		if (tlogger.isLogging) {
	    tlogger.entry(16384L, classname, methodName);
		}
		  
		try
		{
			// Same shape as commitDiscovery but with ROLLBACK_DISCOVERY, and again there is no
			// check for an earlier beginDiscovery.
			ivEngine.sendData(instId, null, EngineIF.ROLLBACK_DISCOVERY, ASYNC_ERROR_RESPONSE);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
	}
    
	/**
	 * XML document containing objects instances data.
	 * @param xmlProfile the xml document.
	 */
	public final void addObjectInstances(String instId, String xmlProfile, int context) throws AdapterException
	{
		final String methodName = "addObjectInstances";
		
		if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
		}
		
		try
		{
			// The caller's context goes to the engine as the last sendData argument; the string is
			// sent as given, with no parsing or validation here.
			ivEngine.sendData(instId, xmlProfile, EngineIF.ADD_OBJECT_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
		  	  }
			throw ae;
		}
		
		if (tlogger.isLogging)
		{
		    tlogger.exit(16384L, classname, methodName);
		}
		
	}

	/**
	 * Same as the string form, but the text comes from objects.toString() inside the try, so a
	 * null objects gives a NullPointerException that reaches the caller as an AdapterException.
	 */
	public final void addObjectInstances(String instId, InstancesParameter objects, int context) throws AdapterException
	{
		final String methodName = "addObjectInstances";
		
		if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
		}
		
		try
		{
			String xmlProfile = objects.toString();
			
			ivEngine.sendData(instId, xmlProfile, EngineIF.ADD_OBJECT_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
		  	  }
			throw ae;
		}
		
		if (tlogger.isLogging)
		{
		    tlogger.exit(16384L, classname, methodName);
		}
		
	}

	/**
	 * XML document containing objects instances data.
	 * @param xmlProfile the xml document.
	 */
	public final void modifyObjectInstances(String instId, String xmlProfile, int context) throws AdapterException
	{
		final String methodName = "modifyObjectInstances";
		
		if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
		}
		  
		try
		{
			// Identical to addObjectInstances except for the MODIFY_OBJECT_INSTANCES operation
			// code.
			ivEngine.sendData(instId, xmlProfile, EngineIF.MODIFY_OBJECT_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
		  	}
			throw ae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
	}

	/**
	 * Builds the text from objects.toString() inside the try, so a failure there is reported the
	 * same way as an engine failure.
	 */
	public final void modifyObjectInstances(String instId, InstancesParameter objects, int context) throws AdapterException
	{
		final String methodName = "modifyObjectInstances";
		
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		
		try
		{
			String xmlProfile = objects.toString();
			
			ivEngine.sendData(instId, xmlProfile, EngineIF.MODIFY_OBJECT_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
	  if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
	  }
	}
    
	/**
	 * XML document containing objects instances data.
	 * @param xmlProfile the xml document.
	 */
	public final void deleteObjectInstances(String instId, String xmlProfile, int context) throws AdapterException
	{

		final String methodName = "deleteObjectInstances";
		
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		  
		try
		{
			// Uses DELETE_OBJECT_INSTANCES with the caller's context, following the same trace and
			// wrapping pattern as the add and modify methods.
			ivEngine.sendData(instId, xmlProfile, EngineIF.DELETE_OBJECT_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
	}

	public final void deleteObjectInstances(String instId, InstancesParameter objects, int context) throws AdapterException
	{
		final String methodName = "deleteObjectInstances";
		
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		  
		try
		{
			// The conversion runs inside the try, so a null objects ends as an AdapterException
			// and not as an unchecked exception.
			String xmlProfile = objects.toString();
			
			ivEngine.sendData(instId, xmlProfile, EngineIF.DELETE_OBJECT_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
	  if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);		    
	  }
	}
    
	/**
	 * add links instances data.
	 * @param xmlProfile the xml document.
	 */
	public final void addLinkInstances(String instId, String xmlProfile, int context) throws AdapterException
	{
		final String methodName = "addLinkInstances"; 

	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		  
		try
		{
			// ADD_LINK_INSTANCES with the caller's context; the text is sent unchanged.
			ivEngine.sendData(instId, xmlProfile, EngineIF.ADD_LINK_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
	}

	public final void addLinkInstances(String instId, LinksParameter links, int context) throws AdapterException
	{
		final String methodName = "addLinkInstances"; 
		
	  	  if (tlogger.isLogging) {
	  		    tlogger.entry(16384L, classname, methodName);
	  	  }
		
		try
		{
			// links.toString() supplies the text sent as data; a failure converting it is wrapped
			// like an engine error.
			String xmlProfile = links.toString();
			
			ivEngine.sendData(instId, xmlProfile, EngineIF.ADD_LINK_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
  	  if (tlogger.isLogging) {
  		    tlogger.exit(16384L, classname, methodName);
  	  }	}
    
	/**
	 * delete links instances data.
	 * @param links the links to delete.
	 */
	public final void deleteLinkInstances(String instId, LinksParameter links, int context) throws AdapterException
	{
		final String methodName = "deleteLinkInstances";

  	  if (tlogger.isLogging) {
  		    tlogger.entry(16384L, classname, methodName);
  	  }
		  
		try
		{
			// As in addLinkInstances, a null links fails here and reaches the caller as an
			// AdapterException carrying only the message.
			String xmlProfile = links.toString();
			
			ivEngine.sendData(instId, xmlProfile, EngineIF.DELETE_LINK_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
	}

	/**
	 * delete links instances data.
	 * @param xmlProfile the xml document.
	 */
	public final void deleteLinkInstances(String instId, String xmlProfile, int context) throws AdapterException
	{
		final String methodName = "deleteLinkInstances";
		
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
		  
		try
		{
			// String form of deleteLinkInstances; it sends the same DELETE_LINK_INSTANCES
			// operation with the text unchanged.
			ivEngine.sendData(instId, xmlProfile, EngineIF.DELETE_LINK_INSTANCES, context);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
	  if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
	  }
	}
	
	/**
	 * Registers the adapter listener with the engine, unless the logging mode is the default.
	 */
	public final void setAdapterListenerIF(AdapterListenerIF ivAdapterListenerIF) throws AdapterException
	{
	final String methodName = "setAdapterListenerIF";
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
	    	
			
		try
		{
			// In default logging mode the listener is dropped and the method returns normally;
			// otherwise it is handed to the engine.
			if (ivIsLogginModeDefault == false)
				ivEngine.addAdapterListenerIF(ivAdapterListenerIF);
		}
		catch (AdapterException ae)
		{
			// An AdapterException from the engine keeps its type, and any other exception is
			// wrapped in the next catch.
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
		  	}
			throw ae;
		}
		catch (Exception ae)
		{
			AdapterException adae = new AdapterException (ae.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, adae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw adae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
		
	}
  
	/**
	 * Sends events.toString() as SEND_EVENT with ASYNC_ERROR_RESPONSE; unlike the instance and
	 * link methods there is no context parameter.
	 */
	public final void sendEvent(String instId, EventsParameter events) throws AdapterException
	{
		final String methodName = "sendEvent";

  	  if (tlogger.isLogging) {
  		    tlogger.entry(16384L, classname, methodName);
  	  }
		
		try
		{
			String xmlProfile = events.toString();
			ivEngine.sendData(instId, xmlProfile, EngineIF.SEND_EVENT, ASYNC_ERROR_RESPONSE);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
		if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
		}
	}  

	/**
	 * String form of sendEvent; the text is passed through as given.
	 */
	public final void sendEvent(String instId, String xmlProfile) throws AdapterException
	{
		final String methodName = "sendEvent";
	    
	  if (tlogger.isLogging) {
		    tlogger.entry(16384L, classname, methodName);
	  }
	    
		try
		{
			ivEngine.sendData(instId, xmlProfile, EngineIF.SEND_EVENT, ASYNC_ERROR_RESPONSE);
		}
		catch (Exception e)
		{
			AdapterException ae = new AdapterException(e.getMessage());
			if (tlogger.isLogging) {
			    tlogger.exception(512L, classname, methodName, ae);
				tlogger.exit(16384L, classname, methodName);
	  		  }
			throw ae;
		}
		
	  if (tlogger.isLogging) {
		    tlogger.exit(16384L, classname, methodName);
	  }
	}
    
	/**
	 * Returns the cached adapter, or reads the properties file, fills the static settings and
	 * creates one. Each configuration error becomes an AdapterException: a missing file, a read
	 * error, a number that does not parse, or an unknown adapter type.
	 */
	public final static Adapter getInstance(String fileName) throws AdapterException
	{
        // A failed call leaves ivAdapter null, so the next call reads the file again; after one
        // success the file is never read again.
        if (ivAdapter != null) return ivAdapter;
        
		// A null name falls back to adapter.config, which File resolves against the process's
		// current directory.
		if (null == fileName)
		{
			fileName = DEFAULT_FILE_NAME;
		}
		
		// create adapter
		String strTimeOut = null;
		try {
			File f = new File(fileName);
			
			Properties properties = new Properties();
	    	// The stream is closed whether or not load succeeds.
	    	FileInputStream fin = new FileInputStream(f );
	    	try {
	    		properties.load( fin );
	    	} finally {
	    		fin.close();
	    	}

	    	String adapterType = null;
			String traceLogName = null;
			
			String adapterWorkingDir = properties.getProperty(ADAPTER_WORKING_DIRECTORY, ADAPTER_DEFAULT_WORKING_DIRECTORY);
			// Copied into the system properties under the same key, where System.getProperty can
			// read it anywhere in the process.
			System.setProperty(ADAPTER_WORKING_DIRECTORY, adapterWorkingDir);
			
			strTimeOut = properties.getProperty(REGISTER_TIMEOUT_PROPERTY);
			if (null != strTimeOut)
			{
				// For example a configured 30 gives 30000; the product is an int, so configured
				// values above 2147483 wrap around, and non-numeric text throws
				// NumberFormatException, which is caught below.
				ivRegisterTimeOut = Integer.parseInt(strTimeOut)*1000;
			}
			else
			{
				ivRegisterTimeOut = REGISTER_DEFAULT_TIMEOUT;
			}
			
			int maxFileDimension = TraceManager.TRACE_MAX_FILE_DIMENSION_DEFAULT;
			int maxFileNumber = TraceManager.TRACE_MAX_FILES_NUMBER_DEFAULT;
			
			// With no settings this is "." + File.separator + "adapter.log", which is
			// ./adapter.log on Unix-like systems.
			traceLogName = adapterWorkingDir + File.separator + properties.getProperty(TRACE_ADAPTER_FILENAME, TRACE_ADAPTER_DEFAULT_FILENAME);
			String traceLogLevel = properties.getProperty(TRACE_ADAPTER_LEVEL_PROPERTY);
			
			// Optional trace rotation limits: when a key is absent the TraceManager defaults stay,
			// and non-numeric text also ends in the NumberFormatException catch below.
			String keywordValue = properties.getProperty("trace.max.file.dim");
			if (keywordValue != null) {
				maxFileDimension = Integer.parseInt(keywordValue);
			}
			keywordValue = properties.getProperty("trace.max.files.number");
			if (keywordValue != null) {
				maxFileNumber = Integer.parseInt(keywordValue);
			}
			tlogger = TraceManager.getTraceLogger(traceLogName, traceLogLevel, maxFileDimension, maxFileNumber);
		  	
			// trace logger enabling
			String keywordVal =  properties.getProperty(TRACE_ADAPTER_ENABLE_PROPERTY);
			// Tracing is on only for a value equal to true, ignoring case; a missing key gives
			// null, which equalsIgnoreCase treats as not equal.
			boolean isLogging = TRUE_STRING.equalsIgnoreCase(keywordVal);
			tlogger.isLogging = isLogging;
			
			loggingFileName = adapterWorkingDir + File.separator + properties.getProperty(LOGGING_MODE_FILE, LOGGING_MODE_DEFAULT_FILE);
			// Defaults to false, so default logging mode stays off unless the key is set to true,
			// in any case.
			String modeDefault = properties.getProperty(LOGGING_MODE_PROPERTY, "false");
			adapterType = properties.getProperty(ADAPTER_KEY, ADAPTER_DEFAUL_VALUE);
			if (TRUE_STRING.equalsIgnoreCase(modeDefault))
			{
				loggingFileNameForDefault = loggingFileName;
				ivIsLogginModeDefault = true;
			}
			
			if (tlogger.isLogging) {
			    tlogger.text (1L, classname, "getInstance", "TRACE FILENAME = " + traceLogName + "\t TRACE LEVEL = " + traceLogLevel);
				tlogger.text (1L, classname, "getInstance", "TRACE LOGGER GOT: " + tlogger);
				tlogger.text (1L, classname, "getInstance", "LOGGING MODE IS DEFAULT? " + modeDefault + "\tLOGGING MODE FILENAME = " + loggingFileName);
				tlogger.text (1L, classname, "getInstance", "ADAPTER TYPE = " + adapterType );
		  	}
			
			// Exact, case-sensitive match against the two type names; when the key is absent,
			// ADAPTER_DEFAUL_VALUE supplies LocalAdapter.
			if ("LocalAdapter".equals(adapterType))
			{
				// ivAdapter is assigned only after the trace logger and the static settings above
				// are in place, and the subclass receives the whole loaded Properties object.
				ivAdapter = new LocalAdapter(properties);
				return (ivAdapter);
			}
			else if ("RMIAdapter".equals(adapterType))
			{
				ivAdapter = new RMIAdapter(properties);
				return (ivAdapter);
			}
			else
				throw new AdapterException("No such adapter type " + adapterType);

		} catch (FileNotFoundException fnfe) {
			// Java requires this catch to come before the IOException one, since
			// FileNotFoundException is a subclass of it; that order gives the more specific
			// message.
			throw new AdapterException("No such file " + fileName);
		}
		catch (IOException ioe) {
			throw new AdapterException("Error reading file " + fileName);
			
		}
		catch (NumberFormatException nfe)
		{
			throw new AdapterException("Error: wrong register timeout value " + strTimeOut);
		}
		catch (Exception e) {
			// Catches everything else, including the unknown adapter type exception thrown above,
			// which is rewrapped with the same message.
			throw new AdapterException (e.getMessage());
		}
	}
	
	/**
	 * Ends the whole JVM with status 0, not just this adapter; no code after the call runs, and
	 * the cached adapter is not cleared first.
	 */
	public final void shutdown() throws AdapterException
	{
		try
		{
			// System.exit returns only by throwing, for example a SecurityException when a
			// security manager forbids exiting; the catch turns that into an AdapterException.
			System.exit(0);
		}
		catch (Exception e)
		{
			throw new AdapterException("Shutdown error");
		}
	}
}
