/*
 * Server-side MQe listener that makes sure the server can reach the sender of each arriving
 * message. It fetches the message through the transport, takes its source address, and asks the
 * transport whether a connection and a remote queue for that address already exist. An admin
 * message is sent only for whichever of the two is missing. Errors are traced and swallowed, so
 * messageArrived always returns normally.
 */
package com.syrerio.commonlistener.transport.mqe.server;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeMessageEvent;
import com.ibm.mqe.MQeMessageListenerInterface;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.mqe.AbstractTransportMQe;
import com.syrerio.commonlistener.transport.mqe.TransportMQeMessage;

public final class ClientsPresentationListener implements MQeMessageListenerInterface {
    /**
     * Shares the server transport's static trace logger, which is read once when this class is
     * loaded.
     */
    private static TraceLogger ivTraceLogger = ServerTransportMQe.getTraceLogger();
    private AbstractTransportMQe ivTransport;
    
    public ClientsPresentationListener(AbstractTransportMQe transport) {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(2048L, this, "ClientsPresentationListener");
            ivTraceLogger.exit(2048L, this, "ClientsPresentationListener");
        }
        ivTransport = transport;
    }

    public final void messageArrived(MQeMessageEvent event) {
    	if (ivTraceLogger.isLogging) {
    		ivTraceLogger.entry(16384L, this, "messageArrived");
    	}
        TransportMQeMessage msg = null;
        try {
            // If fetching the message fails, the method returns at once, so the code below never
            // runs with a null msg.
            msg = ivTransport.getLocalMessage(event.getMsgFields(), null, 0L);
        }
        catch (TransportException ex) {
        	if (ivTraceLogger.isLogging) {
        		ivTraceLogger.text(4L, this, "messageArrived", "ERROR: error getting message, code = " + ex.getErrorCode());
        		ivTraceLogger.stackTrace(4L, this, "messageArrived");
        		ivTraceLogger.exit(16384L, this, "messageArrived");
        	}
            return;
        }
        try {
            String address = msg.getSource();
            // Both checks run before anything is created, so each admin message reflects what was
            // missing at the moment the message arrived.
            boolean connectionExists = ivTransport.checkConnection(address);
            boolean rqueueExists = ivTransport.checkRemoteQueue(address);
            if (ivTraceLogger.isLogging) {
            	ivTraceLogger.text(1L, this, "messageArrived", "INFO: the sending adapter needs a new connection? " + !connectionExists);
            	ivTraceLogger.text(1L, this, "messageArrived", "INFO: the sending adapter needs a new remote queue? " + !rqueueExists);
            }
            if (!connectionExists) {
                ivTransport.sendConnectionAdminMsg(null, address, null);
            }
            if (!rqueueExists) {
                // The new remote queue uses the transport's default queue mode and is labelled
                // with the sender's address for identification.
                ivTransport.sendRemoteQueueAdminMsg(null, address, "Remote queue to adapter " + address, null, AbstractTransportMQe.DEFAULT_QUEUE_MODE);
            }
        }
        catch (TransportException ex) {
        	if (ivTraceLogger.isLogging) {
        		ivTraceLogger.text(4L, this, "messageArrived", "ERROR: error replying to message " + ex.getErrorCode());
        	}
        }
        if (ivTraceLogger.isLogging) {
        	ivTraceLogger.exit(16384L, this, "messageArrived");
        }
    }
}
