package com.syrerio.commonlistener.tbsmadapter.engine;

import com.syrerio.commonlistener.tbsmadapter.client.AdapterListenerIF;

/**
 * This is the interface to the BSM Java Adapter.
 * The methods pass XML-representations of objects.
 * 
 * @see com.syrerio.commonlistener.tbsmadapter.engine.Engine
 *
 */
public interface EngineIF {
    
    // engine methods
    public static final int REGISTER = 1;
    /**
     * Codes run 1 to 12 with no gap. They are compile-time constants copied into calling classes,
     * so changing a value means recompiling those classes.
     */
    public static final int UNREGISTER = 2;
    public static final int BEGIN_DISCOVERY = 3;
    public static final int COMMIT_DISCOVERY = 4;
    public static final int ROLLBACK_DISCOVERY = 5;
    public static final int ADD_OBJECT_INSTANCES = 6;
    public static final int MODIFY_OBJECT_INSTANCES = 7;
    public static final int DELETE_OBJECT_INSTANCES = 8;
    public static final int ADD_LINK_INSTANCES = 9;
    public static final int MODIFY_LINK_INSTANCES = 10;
    public static final int DELETE_LINK_INSTANCES = 11;
    public static final int SEND_EVENT = 12;

    
		/**
		 * Transfers data to the Engine. 
		 *
		 * @return the answer of the Engine as a String
		 */
		public String sendData(final String sessionId,
		                       final String messageBody,
                           final int sendingMode,
                           final int waitTime) throws Exception;
    
		/**
		 * Registers instrumentation of an application.
		 */
		public String registerInstrumentation(final String appHandle,
                                              final boolean authenticated,
                                              final int propMask,
                                              final String[] classes,
                                              final String[] links,
                                              final String loggingDest,
                                              final int waitTime)  
		    throws Exception;

		/**
		 * Unregisters instrumentation of an application.
		 */
		public void unregisterInstrumentation(final String appHandle) 
		    throws Exception;
    	
		/**
		 * Adds a listener for unsolicited messages.
		 */
		public void addAdapterListenerIF(AdapterListenerIF listener) throws Exception;

}
