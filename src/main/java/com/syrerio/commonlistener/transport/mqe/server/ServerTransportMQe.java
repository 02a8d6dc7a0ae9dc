package com.syrerio.commonlistener.transport.mqe.server;

import com.ibm.logging.TraceLogger;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe;

import java.io.File;
import java.util.Properties;

/**
 * Custom TransportMQe for the server side
 */
public final class ServerTransportMQe extends AbstractTransportMQe {

    /**
     * Name of the property that specifies if the to be used remote queue is asynchronous.
     * Possible values are true or false.
     */
    public static final String SERVER_USE_ASYNC_REMOTE_QUEUE_FIELD = "transport.mqe.server.async.queue";

    /**
     * Constructor
     * 
     * @param properties
     *            contains all needed information to initialize transport
     * @throws TransportException
     *             if properties set is null
     */
    public ServerTransportMQe (Properties properties) throws TransportException {
        // The superclass constructor receives the properties; the null check happens later, in
        // processCustomProperties.
        super(properties);
    }

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#createLocalListeners()
	 */
	protected final void createLocalListeners() {
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "createLocalListeners");
		
		//create listener to handle clients presentations
		new ClientsPresentationListener(this);		
				
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "createLocalListeners");
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#checkLocalQueues()
	 */
	protected final boolean checkLocalQueues() {
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "checkLocalQueues");
		
        //check for local queue
		boolean retValue = false;
		// The result is true only if the registry file for the response queue exists on disk. With
		// registry "/reg", manager "QM1" and queue "RQ" on a Unix-style system, the path is
		// /reg/QM1/Queue/QM1+RQ.MQeReg.
		StringBuffer queueFile = new StringBuffer(ivRegistryLocation)
									.append(File.separator).append(ivResponseQMgr)
									.append(File.separator).append("Queue")
									.append(File.separator).append(ivResponseQMgr)
									.append('+').append(ivResponseQ)
									.append(".MQeReg");
        File client = new File(queueFile.toString());
        if (client.exists()){
        	retValue = true;
        }
        
        if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "checkLocalQueues");
        		
        return retValue;
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#checkRemoteQueues()
	 */
	protected final boolean checkRemoteQueues() {		
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "checkRemoteQueues");
        
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "checkRemoteQueues");

		// The server has no remote queues of its own to check, so this check always passes.
		return true;
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#checkLocalConnections()
	 */
	protected final boolean checkLocalConnections() {		
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "checkLocalConnections");
		
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "checkLocalConnections");
		
		// No local connections are needed on the server side, so this always reports them as
		// present.
		return true;
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#createLocalQueues()
	 */
	protected final void createLocalQueues() throws TransportException {
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "createLocalQueues");
		
		//create local queue, and the response queue when it is another one
		sendLocalQueueAdminMsg(ivRequestQ,"Server local queue",null,null,0);		
		if (!ivResponseQ.equals(ivRequestQ))
			sendLocalQueueAdminMsg(ivResponseQ,"Server response queue",null,null,0);
		
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "createLocalQueues");
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#createRemoteQueues()
	 */
	protected final void createRemoteQueues() throws TransportException {
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "createRemoteQueues");
		
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "createRemoteQueues");
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#createLocalConnections()
	 */
	protected final void createLocalConnections() throws TransportException {
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "createLocalConnections");
		
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "createLocalConnections");
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#establishConnection()
	 */
	protected final void establishConnection() throws TransportException {
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "establishConnection");
		
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "establishConnection");
	}

	/*
	 * @see com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe#processCustomProperties()
	 */
	protected final void processCustomProperties() throws TransportException {
		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "processCustomProperties");
		
        // The exit trace is written before throwing, so the entry and exit records stay paired.
        if(ivProperties==null){
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "processCustomProperties", "ERROR: properties is null");			
				ivTraceLogger.exit(16384L, this, "processCustomProperties");
			}			
            throw new TransportException(TransportException.Except_NotValidProperties);
        }		
        
		//set default values for fields
		ivSendBackExpired = false;
		ivIsNotPresented  = false; 
		ivLocalQueueRuleClassName = "com.syrerio.commonlistener.transport.mqe.BaseMQeLocalQueueRule";		
		
        //configure remote queue
        String value = ivProperties.getProperty(SERVER_USE_ASYNC_REMOTE_QUEUE_FIELD, "false");
        // The comparison is case-sensitive. "TRUE", an empty value, or a missing property all
        // select the synchronous mode.
        if (value.equals("true")){
        	//remote queue is asynch
        	//set queue rule = no-rule
        	ivRemoteQueueRuleClassName = null;
        	
        	//set queue type = asynch
        	ivDefaultRemoteQueueMode = ASYNCHRONOUS_QUEUE_MODE;        	
        }
        else{
        	//remote queue is synch	//set default values 
        	ivDefaultRemoteQueueMode = SYNCHRONOUS_QUEUE_MODE;
        	
        	//set queue rule = no-rule
        	ivRemoteQueueRuleClassName = null;        	
        }        
               
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "processCustomProperties");		
	}

    /**
     * This gives package classes the logger inherited from AbstractTransportMQe.
     */
    static final TraceLogger getTraceLogger() {
        return ivTraceLogger;
    }    
}
