/*
 * Queue rule for the server's remote queues that turns an expired message into a returned one.
 * messageExpired marks the message as zombie and returned, removes its expiration field, addresses
 * it back to its source with this transport as the new source, and resends it through the
 * transport. The transport is looked up on the first expiry and cached in the instance. The other
 * overrides only trace, and putMessage also delegates to MQeQueueRule. Every failure is rethrown
 * as a plain Exception with a fixed message.
 */
package com.syrerio.commonlistener.transport.mqe.server;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeMsgObject;
import com.ibm.mqe.MQeQueueRule;
import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.mqe.TransportMQeMessage;

public final class ServerMQeRemoteQueueRule extends MQeQueueRule {
    protected static TraceLogger ivTraceLogger = ServerTransportMQe.getTraceLogger();
    /**
     * Null until the first expiry; it is then filled from Transport.getTransport(null) and reused
     * for every later expiry on this rule instance.
     */
    private Transport ivTransport;
    
    public ServerMQeRemoteQueueRule() {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(2048L, this, "ServerMQeRemoteQueueRule");
            ivTraceLogger.exit(2048L, this, "ServerMQeRemoteQueueRule");
        }
    }

    public void queueActivate() {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "queueActivate");
            ivTraceLogger.exit(16384L, this, "queueActivate");
        }
    }

    public void queueClose() {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "queueClose");
            ivTraceLogger.exit(16384L, this, "queueClose");
        }
    }

    public void putMessage(MQeMsgObject msg, long options) throws Exception {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "putMessage");
        }
        // Delegates unchanged, so MQeQueueRule's default put behaviour applies.
        super.putMessage(msg, options);
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "putMessage");
        }
    }

    /**
     * Returns true only after sendRequest succeeds; any failing step throws instead of returning
     * false.
     */
    public boolean messageExpired(MQeFields fields, MQeMsgObject expired) throws Exception {
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "messageExpired");
        }
        //get the transport
        if (ivTransport == null) {
            try {
                ivTransport = Transport.getTransport(null);
            }
            catch (TransportException ex) {
                if (ivTraceLogger.isLogging) {
                    ivTraceLogger.text(4L, this, "messageExpired", "ERROR GETTING THE TRANSPORT");
                    ivTraceLogger.exit(16384L, this, "messageExpired");
                }
                throw new Exception("The ServerMQeRemoteQueueRule object failed to get the transport");
            }
        }
        //tag the message as zombie
        TransportMQeMessage msg = (TransportMQeMessage)expired;
        msg.setAsZombie(true);
        //set the "isReturned" flag
        msg.putBoolean("isReturned", true);
        //address the message back to its source
        msg.setDestination(msg.getSource());
        // remove the field before resending
		if (msg.contains(TransportMQeMessage.EXPIRATION_FIELD)) {
			// The contains guard means delete runs only when the expiration field is actually
			// present.
			msg.delete(TransportMQeMessage.EXPIRATION_FIELD);
			}
		msg.setDestination(msg.getSource());
        //set this transport as the source
        try {
            // The destination must be read from getSource before this line overwrites the source:
            // a message from A ends up addressed to A, with this server's address as its source.
            msg.setSource(ivTransport.getAddress());
        }
        catch (TransportException ex) {
            if (ivTraceLogger.isLogging) {
                ivTraceLogger.text(4L, this, "messageExpired", "ERROR SETTING THE SOURCE FOR THE EXPIRED MESSAGE");
                ivTraceLogger.exit(16384L, this, "messageExpired");
            }
            throw new Exception("The ServerMQeRemoteQueueRule object failed to set the source for the expired message");
        }
        //send the message
        try {
            // Resends the modified message itself; a failure reaches MQe as an Exception thrown
            // from this rule.
            ivTransport.sendRequest(msg);
        }
        catch (TransportException ex) {
            if (ivTraceLogger.isLogging) {
                ivTraceLogger.text(4L, this, "messageExpired", "ERROR SENDING THE MESSAGE BACK TO THE SERVER");
                ivTraceLogger.exit(16384L, this, "messageExpired");
            }
            throw new Exception("Error sending the expired message back to the server");
        }
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "messageExpired");
        }
        return true;
    }
}
