package com.syrerio.commonlistener.tbsmadapter.engine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This is the remote proxy wrapper around the engine's public methods.
 * Each method with prefix <i>"remote"</i> delegates to the engine method
 * of the same name without the prefix.
 */
public class RMIEngineProxy
                         extends UnicastRemoteObject
                         implements RMIEngineProxyIF
{
    private EngineIF ivEngine;
    
    // ***********************************************************************
    /**
     * Constructor used if engine already available.
     * @param newEngine the engine to delegate to
     * @throws RemoteException
     */
    public RMIEngineProxy(EngineIF newEngine)
        throws RemoteException {
        super();
        ivEngine = newEngine;
    }

    final void setEngine(EngineIF newEngine) {
      ivEngine = newEngine;
    }

 
    // ***********************************************************************
    // methods delegating to the EngineIF Interface
    
    /* general method to pass XML messages to the engine. 
     */
    public final String remoteSendData(final String sessionId,
                                       final String messageBody,
                                       final int transactionId,
                                       final int messageNumber) 
      throws RemoteException, Exception {
    
        return ivEngine.sendData(sessionId, messageBody, transactionId, messageNumber);
    }
      
    public final String remoteRegisterInstrumentation(final String appHandle,
                                                      final boolean endOfRegistration,
                                                      final int numberFromStartingET,
                                                      final String[] objectTypeArray,
                                                      final String[] fileLinkArray,
                                                      final String xmlMessageString,
                                                      final int implemented) 
        throws RemoteException, Exception {
        return ivEngine.registerInstrumentation(appHandle, endOfRegistration, numberFromStartingET, objectTypeArray, fileLinkArray, xmlMessageString, implemented);
    }

	public void remoteUnregisterInstrumentation(String appHandle) 
        throws RemoteException, Exception {    
        ivEngine.unregisterInstrumentation(appHandle);
    }

}
