package com.syrerio.commonlistener.tbsmadapter.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface implemented by the RMIEngineProxy.
 *
 */
public interface RMIEngineProxyIF
                         extends Remote {

    /* general method to pass XML messages to the engine. 
     */
    public String remoteSendData(final java.lang.String sessionId,
                           final java.lang.String messageBody,
                           final int transactionId,
                           final int messageNumber) 
            throws RemoteException, Exception ;

    /* register method to pass XML messages to the engine. 
     */
		public String remoteRegisterInstrumentation(final String appHandle,
                                                final boolean endOfRegistration,
                                                final int numberFromStartingET,
                                                final String[] objectTypeArray,
                                                final String[] fileLinkArray,
                                                final String xmlMessageString,
                                                final int implemented) 
            throws RemoteException, Exception ;

	  /**
	    * Interface method to the Engine unregisterInstrumentation().
	    */
		public void remoteUnregisterInstrumentation(String appHandle) 
            throws RemoteException, Exception ;

}
