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
    /**
     * Not final: setEngine may swap it, and each call uses whichever engine is current at that
     * moment.
     */
    private EngineIF ivEngine;
    
    // ***********************************************************************
    /**
     * Constructor used if engine already available.
     * @param newEngine the engine to delegate to
     * @throws RemoteException
     */
    public RMIEngineProxy(EngineIF newEngine)
        throws RemoteException {
        // The UnicastRemoteObject constructor exports this object; binding it in a registry is
        // left to the caller.
        super();
        ivEngine = newEngine;
    }

    /**
     * Lets the engine be replaced without exporting or binding the proxy again.
     */
    final void setEngine(EngineIF newEngine) {
      ivEngine = newEngine;
    }

 
    // ***********************************************************************
    // methods delegating to the EngineIF Interface
    
    /* general method to pass XML messages to the engine. 
     */
    public final String remoteSendData(final String sessionId,
                                       final String messageBody,
                                       final int sendingMode,
                                       final int waitTime) 
      throws RemoteException, Exception {
    
        // Engine exceptions reach the RMI client as thrown. RMIAdapter converts only
        // RemoteException, so these pass on to its callers.
        return ivEngine.sendData(sessionId, messageBody, sendingMode, waitTime);
    }
      
    public final String remoteRegisterInstrumentation(final String appHandle,
                                                      final boolean authenticated,
                                                      final int propMask,
                                                      final String[] classes,
                                                      final String[] links,
                                                      final String loggingDest,
                                                      final int waitTime) 
        throws RemoteException, Exception {
        return ivEngine.registerInstrumentation(appHandle, authenticated, propMask, classes, links, loggingDest, waitTime);
    }

	public void remoteUnregisterInstrumentation(String appHandle) 
        throws RemoteException, Exception {    
        ivEngine.unregisterInstrumentation(appHandle);
    }

}
