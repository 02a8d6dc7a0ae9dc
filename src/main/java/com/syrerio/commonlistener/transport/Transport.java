/*
 * Defines the operations a message transport offers, from creating and sending messages to waiting
 * for responses and activation. It also provides a factory that creates one process-wide instance
 * by reflection. The implementation is picked by the class name stored under the
 * transport.class.name property.
 */
package com.syrerio.commonlistener.transport;

import java.lang.reflect.Constructor;
import java.util.Properties;

public abstract class  Transport 
{	
   public static final int ASYNC_ERROR_RESPONSE = -1;
   public static final int WAIT_RESPONSE_FOREVER = 268435455;     
   /**
    * The keys below are property names, and only TRANSPORT is read here.
    */
   public static String TRANSPORT = "transport.class.name";
   public static String REQUEST_ADDRESS = "transport.request.address";
   public static String REQUEST_PORT = "transport.request.port";
   public static String RESPONSE_ADDRESS = "transport.response.address";
   public static String RESPONSE_PORT = "transport.response.port";
   public static String TRANSPORT_DESCRIPTION = "transport.description";
   public static String TRANSPORT_DESCRIPTION_DEFAULT = "no description provided";
   public static String CREATE_ACTIVE_TRANSPORT = "transport.crate.active";
   private static Transport transport;
   public abstract TransportMessageIF createMessage();
   public abstract String getAddress();
   public abstract void sendRequest( TransportMessageIF r ) throws TransportException;
   public abstract TransportMessageIF sendRequestWithResponse( TransportMessageIF r,
         int wait ) throws TransportException;
   public abstract void sendResponse( TransportMessageIF r, TransportMessageIF t )
         throws TransportException;
   public abstract TransportMessageIF getNextMessage( int wait )
         throws TransportException;
   public abstract void setTransportMessageListener( TransportMessageListenerIF tmlf )
         throws TransportException;
   public abstract void removeTransportMessageListener() throws TransportException;
   public abstract void activate() throws TransportException;
   public abstract void deactivate();
   

   /**
    * The first call loads the named class and invokes its public constructor that takes
    * Properties. Later calls return the cached instance and ignore props, which may then be null.
    */
   public static Transport getTransport (Properties props) throws TransportException {
      if ( transport == null ) 
         try
         {
            Class t = Class.forName (props.getProperty ( Transport.TRANSPORT ));
            Constructor c = t.getConstructor( new Class[]{ Properties.class } );
            transport = (Transport)c.newInstance( new Object[]{ props } );
         } catch ( Exception e )
         {
            // Any failure becomes Except_NotSuchTransport and leaves the cache empty, for example
            // a missing property, an unknown class, no matching constructor, or a class that is
            // not a Transport.
            throw new TransportException( TransportException.Except_NotSuchTransport );
         }  
      return transport;
   }
}
