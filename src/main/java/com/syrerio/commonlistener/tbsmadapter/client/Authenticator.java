package com.syrerio.commonlistener.tbsmadapter.client;

//***********************************************************************
/**
 * The external Authenticator authenticates requests from other programs.
 * These programs are required to call the method verify(String, String)
 * with the required arguments in order to be authenticated.
 */
final class Authenticator {

	/**
	 * Verifies the caller. Currently every caller is accepted.
	 * @param name name of user
	 * @param signature signature of user
	 * @return always true
	 */
	final static boolean verify(String name, String signature) {
		// Both arguments are ignored, so every name and signature pair passes, nulls included.
		return true;
	}
}
