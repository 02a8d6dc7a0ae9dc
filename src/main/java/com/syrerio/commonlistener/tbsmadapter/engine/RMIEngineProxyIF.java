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
                           final int sendingMode,
                           final int waitTime) 
            throws RemoteException, Exception ;

    /* register method to pass XML messages to the engine. 
     */
		public String remoteRegisterInstrumentation(final String appHandle,
                                                final boolean authenticated,
                                                final int propMask,
                                                final String[] classes,
                                                final String[] links,
                                                final String loggingDest,
                                                final int waitTime) 
            throws RemoteException, Exception ;

	  /**
	    * Interface method to the Engine unregisterInstrumentation().
	    */
		public void remoteUnregisterInstrumentation(String appHandle) 
            throws RemoteException, Exception ;

}
