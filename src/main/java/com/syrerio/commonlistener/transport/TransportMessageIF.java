/*
 * Describes a transport message: a string body, source and destination, time stamp and expiry, and
 * session, transaction and message-number identifiers. It has setters for the body, destination,
 * expiration and identifiers, but none for source or time stamp.
 */
package com.syrerio.commonlistener.transport;

public interface TransportMessageIF 
{
   public abstract String getMessageBody();
   public abstract void setMessageBody( String body );
   
   public abstract String getSource();
   
   public abstract String getDestination();
   public abstract void setDestination( String destination );
   
   public abstract long getTimeStamp(); 
   
   public abstract boolean isExpired();
   public abstract long getExpirationTime();
   public abstract void setExpirationTime( long expireTime );
   
   public abstract boolean isReturned();
   
   public abstract void setSessionID( String sessid );
   public abstract String getSessionID();
   
   public abstract void setTransactionID( long tranid );
   public abstract long getTransactionID();
   
   public abstract void setMessageNumber( long msgnum );
   public abstract long getMessageNumber();
   
   public abstract boolean isResponseRequired();
}
