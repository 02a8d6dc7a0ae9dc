package com.syrerio.commonlistener.tbsmadapter.client;

import java.io.File;

/**
 * This is the native listener that will deliver the messages to the agent.
 * Its error method is natively implemented.
 */
final class NativeAdapterListener implements AdapterListenerIF {

  // This is the listener pointer that is resolved to point to the real native listener.
	private long nativeAdapterListenerPointer;

	/**
	 * Not final: the static block below appends the platform suffix once, when the class is
	 * initialized.
	 */
	private static String libname = "libnativelistener";
	// load the native library (DLL, SO, SL, A) from the directory containing adapter.jar; from
	// the working directory when adapter.jar is named without one or is not on the class path
	static {
		String access =  System.getProperty("java.class.path");
		// Example: class path "/opt/x/lib/adapter.jar:/opt/y.jar" gives "/opt/x/lib/". Without
		// adapter.jar indexOf is -1, Math.max makes it 0 and parentPath is empty.
		String parentPath = access.substring(0,Math.max(access.indexOf("adapter.jar"),0));
		// Keeps only the entry just before adapter.jar: "a.jar:/opt/lib/" becomes "/opt/lib/".
		// With no separator lastIndexOf is -1, so the whole string is kept.
		String libPath = parentPath.substring(parentPath.lastIndexOf(File.pathSeparatorChar)+1);
    
		String osname = System.getProperty("os.name").toLowerCase();
   
		// build library name according to platform
		if(osname.lastIndexOf("win") != -1) libname = libname+".dll"; 
		else if(osname.lastIndexOf("aix") != -1) libname = libname+".a";
		else if(osname.lastIndexOf("hp") != -1) libname = libname+".sl";
		else libname = libname+".so";
            
		// An empty path resolves to the working directory. The trailing separator is dropped, so
		// one is added back before the name.
		String fc = new File(libPath).getAbsolutePath();  
		// If loading fails, class initialization fails and the class cannot be used for the rest
		// of the run.
		System.load(fc+File.separator+libname);
	}

	// the native method; nativeAdapterListenerPointer is the real listener
	// that will receive the events from the Engine
	native void 			nativeError(
		String message, long nativeAdapterListenerPointer);

	/**
	 * The message is delivered to the agent.
	 * @see com.syrerio.commonlistener.tbsmadapter.client.AdapterListenerIF#error(java.lang.String)
	 */
	public void error(String message) {
		// Zero means no native listener is attached; the message is then dropped without notice.
		if(nativeAdapterListenerPointer != 0L) { 
			nativeError(message, nativeAdapterListenerPointer);
		}
	}

	NativeAdapterListener() {
		nativeAdapterListenerPointer = 0L;
	}
	
	/**
	 * Native methods require the listener pointer to form the callback.
	 * @param pointerToNativeListener the instantiated listener that is used as callback
	 */
	NativeAdapterListener(long pointerToNativeListener) {
		nativeAdapterListenerPointer = pointerToNativeListener;
	}
	
	/**
	 * Used when the listener pointer should be "forgotten". Doing so, the native
	 * listener is not called anymore.
	 * @param pointerToNativeListener the pointer to remove; ignored if it is not the current one
	 */
	void removeNativePointer(long pointerToNativeListener) {
		// Only a matching pointer is cleared, so a late remove of an old pointer cannot detach a
		// newer one.
		if(nativeAdapterListenerPointer == pointerToNativeListener)
			nativeAdapterListenerPointer = 0L;
	}
	
	/**
	 * Sets the listener pointer, e.g. after the constructor without
	 * arguments has been used.
	 * @param pointerToNativeListener the instantiated listener that is used as callback
	 */
	void setNativePointer(long pointerToNativeListener) {
		nativeAdapterListenerPointer = pointerToNativeListener;
	}
	
	public void atWillDiscovery(String message) {
		// not used so far
		
	}
	public void executeMethod(String message) {
		// not used so far
		
	}
}
