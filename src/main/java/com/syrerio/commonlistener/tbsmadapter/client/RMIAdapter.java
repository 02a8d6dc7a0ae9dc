package com.syrerio.commonlistener.tbsmadapter.client;

import com.syrerio.commonlistener.tbsmadapter.engine.EngineIF;
import com.syrerio.commonlistener.tbsmadapter.engine.RMIEngineProxyIF;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;

/**
 * The RMI Adapter connects the Adapter Client to an engine proxy that is
 * bound in the RMI registry on the local host.
 */
final class RMIAdapter extends Adapter {
	
  /**
   * One shared instance is thrown for every remote failure, so its stack trace shows class
   * initialization, not the failing call.
   */
  private static Exception adapterNotAvailable = new Exception("Error: Adapter not available");
//******************************************************************************************
	/**
	 * Constructor that looks up the engine proxy in the local RMI registry.
	 * @param props adapter properties (currently unused)
	 * @throws RemoteException if the registry cannot be contacted
	 * @throws AdapterException if no engine proxy is bound in the registry
	 */
	RMIAdapter(Properties props) throws RemoteException, AdapterException
	{
    // The registry must run on this port of the local host, with the proxy bound under the name
    // below.
    int port = 3939; 
    String bindname = "RMIRegistryProxy";
	  try {
		  // The lookup happens once, here. An unreachable registry surfaces as RemoteException
		  // from this constructor; a missing binding surfaces as AdapterException.
		  final RMIEngineProxyIF engineProxy =
			  (RMIEngineProxyIF) LocateRegistry.getRegistry(port).lookup(bindname);

      // let the adapter wrap the remote engine proxy
      ivEngine = new EngineIF() {

        public String sendData(final java.lang.String sessionId,
                               final java.lang.String messageBody,
                               final int sendingMode, final int waitTime) throws Exception {
          String returnMessage = null;
          try {
            returnMessage = engineProxy.remoteSendData(
              sessionId, messageBody, sendingMode, waitTime);
          } catch(RemoteException e) {
            System.err.println("REMOTE EXCEPTION "+e);
            // The RemoteException is only printed; callers see the generic message instead.
            throw adapterNotAvailable;
          }
          return returnMessage;
        }
    	
        public String registerInstrumentation(final String appHandle,
                                           final boolean authenticated,
                                           final int propMask,
                                           final String[] classes,
                                           final String[] links,
                                           final String loggingDest,
                                           final int waitTime) throws Exception {
          String returnMessage = null;
          try {
            returnMessage = engineProxy.remoteRegisterInstrumentation(
                 appHandle, authenticated, propMask, classes, links, loggingDest, waitTime);
          } catch(RemoteException e) {
            System.err.println("REMOTE EXCEPTION "+e);
            // The cause is printed and replaced by the shared exception, as in sendData.
            throw adapterNotAvailable;
          }
          return returnMessage;
        }
      
        public void unregisterInstrumentation(final String appHandle) throws Exception {
          try {
            engineProxy.remoteUnregisterInstrumentation(
              appHandle);
          } catch(RemoteException e) {
            // Remote failures here are only printed, so unregistering does not throw on them.
            System.err.println("REMOTE EXCEPTION "+e);
          }
        }

        // Listeners are not passed over RMI; this call has no effect.
        public void addAdapterListenerIF(
                   AdapterListenerIF listener) throws Exception {
       }
    		
     };
	} catch(NotBoundException nbe) {
		System.err.println("ERROR: name " + bindname + " not currently bound\n\t" + 
			nbe);
		throw new AdapterException("ERROR: name " + bindname + " not currently bound");
	}
}

}
