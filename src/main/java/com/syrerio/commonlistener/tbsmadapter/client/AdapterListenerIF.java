package com.syrerio.commonlistener.tbsmadapter.client;

/**
 * Interface listening to unsolicited
 * messages from the CommonListener Engine.
 * Such messages may occur during various times when no application
 * is driving the CommonListener Engine.
 */
public interface AdapterListenerIF {

	/**
	 * An error has occurred in one of the Adapters internal processes.
	 * @param errorMessage occurred message
	 */
	public void error(String errorMessage);

	/**
	 * The Adapter issued an "at will discovery" command.
	 * @param command the command
	 */
	public void atWillDiscovery(String command);
	
	/**
	 * The Adapter issued an method execution command.
	 * @param command the command
	 */
	public void executeMethod(String command);
}
