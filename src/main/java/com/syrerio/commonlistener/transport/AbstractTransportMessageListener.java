/*
 * Forwards transport message events to one registered TransportMessageListenerIF on behalf of
 * subclasses that receive messages.
 */
package com.syrerio.commonlistener.transport;

public abstract class AbstractTransportMessageListener {
    /**
     * Static, so each constructor or setter call replaces the listener seen by every instance.
     */
    private static TransportMessageListenerIF transportListener;
    
    protected  AbstractTransportMessageListener (TransportMessageListenerIF messageListener) {
        transportListener = messageListener;
    }
    
    protected final void wakeUpTransportMessageListener (TransportMessageEvent msgEv) {
        transportListener.messageArrived (msgEv);
    }
    
    public final void setTransportMessageListener(TransportMessageListenerIF messageListener) {
        transportListener = messageListener;
    }

}
