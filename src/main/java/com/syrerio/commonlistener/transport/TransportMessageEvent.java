/*
 * Wraps one transport message so it can be passed to a listener's messageArrived.
 */
package com.syrerio.commonlistener.transport;

public class TransportMessageEvent {

	private TransportMessageIF message;
	
	public TransportMessageEvent (TransportMessageIF tmif) {
		this.message = tmif;
	}
	
	public TransportMessageIF geTransportMessage () {
		return this.message;
	}
}
