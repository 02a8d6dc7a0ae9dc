/*
 * Callback that AbstractTransportMessageListener invokes to deliver a message event.
 */
package com.syrerio.commonlistener.transport;

public interface TransportMessageListenerIF {

	public abstract void messageArrived (TransportMessageEvent msgEv);

}
