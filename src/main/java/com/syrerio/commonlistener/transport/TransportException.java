/*
 * Carries a numeric transport error code. Because it extends Throwable directly, it is a checked
 * exception that callers must declare or catch.
 */
package com.syrerio.commonlistener.transport;

public final class TransportException extends java.lang.Throwable
{
   public static final int Except_UnknownError = 100;  
   public static final int Except_NotSuchTransport = 1;
   public static final int Except_NotValidProperties = 2;
   public static final int Except_TransportIsDown = 3;
   public static final int Except_UnknownDestination = 4;
   public static final int Except_UnreachableDestination = 5;
   public static final int Except_AdminReplyFailed = 6;
   public static final int Except_NoSuchMessage = 7;
   public static final int Except_NoValidWaitTime = 8;
   public static final int Except_UnknownSource = 99;  


   /**
    * Set only by the constructor. No message text is passed to Throwable, so this code is the only
    * detail carried.
    */
   private int code;

   public TransportException( int exceptionCode ) 
   {
      this.code = exceptionCode;
   }
   
   public int getErrorCode()
   {
      return this.code;
   }
}
