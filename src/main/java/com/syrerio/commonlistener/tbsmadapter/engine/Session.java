package com.syrerio.commonlistener.tbsmadapter.engine;

/**
 * This is the internal session class that encapsulates the adapter's driving
 * session.
 */
final class Session {
  /**
   * The last transaction number that was allocated.
   */
  long ivTransactionID = 0;

  // the next message number to be used when sending messages, starting at 1
  long ivNextMessageNumber = 1;

  boolean ivIsTransactionActive = false;

  String ivSessionId;

    Session(String sessionId) {
    this.ivSessionId = sessionId;
  }

  /**
   * Advances the next message number.
   */
	synchronized void updateMessageNumbering() {
    // Numbers start at 1 and rise by one per call.
    ivNextMessageNumber++; 
  }
    
  synchronized long getNextMessageNumber() {
    return ivNextMessageNumber;
  }
    
  synchronized long getTransactionId() {
    return ivTransactionID;
  }
    
  /**
   * Refuses a new ID while a transaction is open. It does not set the flag itself, so callers must
   * call setIsTransactionActive(true) and later reset it to false.
   */
  synchronized long getNextTransactionId() throws Exception {
      if (!ivIsTransactionActive) {
          ivTransactionID++;
          return ivTransactionID;
      } else {
          throw new Exception ("ERROR: The session id "+ivSessionId+" has an already opened transaction!");
      }
  }
 
  synchronized void setIsTransactionActive(
    boolean newIsTransactionActive) 
  {
    ivIsTransactionActive = newIsTransactionActive;
  }
    
  boolean isTransactionActive() 
  { 
    return ivIsTransactionActive;     
  }
  
 
}
