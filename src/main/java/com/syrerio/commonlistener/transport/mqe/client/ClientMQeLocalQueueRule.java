/*
 * Detects expired TransportMQeMessage objects on the client side and returns them towards their
 * sender. Each path casts the incoming MQe message object to TransportMQeMessage and tests
 * isExpired(). All of them share ivTransport, which is looked up lazily through
 * Transport.getTransport(null) and then reused. The rewriting routines mark the message as a
 * zombie, point its destination at its former source, set its source to the transport's own
 * address, and send it with sendRequest. messageExpired hands expired messages to
 * sendBackTheMessage and reports whether the message had expired.
 */
package com.syrerio.commonlistener.transport.mqe.client;

import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeMsgObject;
import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.mqe.BaseMQeLocalQueueRule;
import com.syrerio.commonlistener.transport.mqe.TransportMQeMessage;

import java.util.Date;

/**
 * Queue rule used at the client side to handle expired messages.
 */
public final class ClientMQeLocalQueueRule extends BaseMQeLocalQueueRule
{

  /**
   * Transport used to send expired messages back; it stays null until the first lookup succeeds
   * and is never fetched again after that. A failed lookup leaves it null, so the next call
   * retries.
   */
  private Transport ivTransport;

  /**
   * Calls parent's default constructor.
   */
  public ClientMQeLocalQueueRule() 
  {
    // Only the trace entry and exit happen here; the parent's default constructor runs implicitly
    // before them.
    if (ivTraceLogger.isLogging) 
    {
      ivTraceLogger.entry(2048L, this,
        "ClientMQeLocalQueueRule");
    }
    if (ivTraceLogger.isLogging) 
    {
      ivTraceLogger.exit(2048L, this,
        "ClientMQeLocalQueueRule");
    }
  } //END ClientMQeLocalQueueRule()

  /**
   * <p>Checks for expired messages. An expired message is marked as
   * a zombie and sent back to its source through the transport; any
   * other message is passed to the parent's indexEntry.
   */  
  public void oldindexEntry(MQeFields someMQeFields,
  MQeMsgObject anMQeMsgObject) throws Exception
  {  
    // A message object of any other class makes this cast throw ClassCastException to the caller
    // before any expiry check.
    TransportMQeMessage aTransportMQeMessage =
      (TransportMQeMessage)anMQeMsgObject;
    
    // Only expired messages are rewritten and sent; any other message goes to the parent's
    // indexEntry unchanged.
    if(aTransportMQeMessage.isExpired())
    { 
      //Initialize the transport object. 
      if(ivTransport == null)
      {
        try
        {
          // A TransportException from the lookup is logged and replaced by a plain Exception, so
          // the caller gets no error code.
          ivTransport =  Transport.getTransport(null);
        } //END TRY
        catch(TransportException ex)
        {
          if (ivTraceLogger.isLogging) 
          {
            ivTraceLogger.text(4L, this, "messageExpired",
              "ERROR GETTING THE TRANSPORT");
            ivTraceLogger.exit(16384L, this, "messageExpired"); 
          }
          throw new Exception("The ClientMQeLocalQueueRule object failed to get the transport");
        }
      }
      
      //Send back the message.
      aTransportMQeMessage.setAsZombie(true);
      // The destination must take the old source before setSource overwrites it; with the two
      // steps swapped, the original sender's address would be lost.
      aTransportMQeMessage.setDestination(aTransportMQeMessage.getSource());
      try
      {
        aTransportMQeMessage.setSource(ivTransport.getAddress());
      }
      catch(TransportException ex)
      {
        if (ivTraceLogger.isLogging) 
        {
          ivTraceLogger.text(4L, this, "messageExpired",
            "ERROR SETTING THE SOURCE FOR THE EXPIRED MESSAGE");
          ivTraceLogger.exit(16384L, this, "messageExpired"); 
        }
        throw new Exception("The ClientMQeLocalQueueRule object failed to set the source for the expired message");
      }
      // By this point the message already carries the zombie flag and the swapped addresses, so a
      // send failure leaves it in that altered state when the Exception is thrown.
      try
      {
        ivTransport.sendRequest(aTransportMQeMessage);
      }
      catch(TransportException ex)
      {
        if (ivTraceLogger.isLogging) 
        {
          ivTraceLogger.text(4L, this, "messageExpired",
            "ERROR SENDING THE MESSAGE BACK TO THE SERVER");
          ivTraceLogger.exit(16384L, this, "messageExpired");
        }
        throw new Exception("Error sending the expired message back to the server"); 
      }
    } //END if(aTransportMQeMessage.isExpired)
    else 
    {
      //Not an expired message. Process the just arrived message
      //with the parent.
      super.indexEntry(someMQeFields, anMQeMsgObject);
	}
  } //END oldindexEntry(someMQeFields,anMQeMsgObject)
  
    
  /**
   * Only makes sure ivTransport is set and prints a line to standard output; the message it
   * receives is neither changed nor sent.
   */
  protected final void newsendBackTheMessage(TransportMQeMessage expiredMessage)
  	throws Exception
  {
      //Initialize the ivTransport object. 
      if(ivTransport == null)
      {
        try
        {
          ivTransport =  Transport.getTransport(null);
        } //END TRY
        catch(TransportException ex)
        {
          if (ivTraceLogger.isLogging) 
          {
            ivTraceLogger.text(4L, this, "messageExpired",
              "ERROR GETTING THE TRANSPORT");
            ivTraceLogger.exit(16384L, this, "messageExpired"); 
          }
          throw new Exception("The ClientMQeLocalQueueRule object failed to get the transport");
        }
      }
  	System.out.println("ClientMQeLocalQueueRule - sendig back the message to the listener....");
  } //END newsendBackTheMessage()

  /**
   * Runs the same steps as the expired branch of oldindexEntry: transport lookup, zombie flag,
   * address swap, then sendRequest. Each TransportException is turned into a plain Exception.
   */
  private final void oldsendBackTheMessage(TransportMQeMessage aTransportMQeMessage)
  throws Exception
  {
	      //Initialize the ivTransport object. 
      if(ivTransport == null)
      {
        try
        {
          ivTransport =  Transport.getTransport(null);
        } //END TRY
        catch(TransportException ex)
        {
          if (ivTraceLogger.isLogging) 
          {
            ivTraceLogger.text(4L, this, "messageExpired",
              "ERROR GETTING THE TRANSPORT");
            ivTraceLogger.exit(16384L, this, "messageExpired"); 
          }
          throw new Exception("The ClientMQeLocalQueueRule object failed to get the transport");
        }
      }
      
      //Send back the message.
      aTransportMQeMessage.setAsZombie(true);
      aTransportMQeMessage.setDestination(aTransportMQeMessage.getSource());
      try
      {
        aTransportMQeMessage.setSource(ivTransport.getAddress());
      }
      catch(TransportException ex)
      {
        if (ivTraceLogger.isLogging) 
        {
          ivTraceLogger.text(4L, this, "messageExpired",
            "ERROR SETTING THE SOURCE FOR THE EXPIRED MESSAGE");
          ivTraceLogger.exit(16384L, this, "messageExpired"); 
        }
        throw new Exception("The ClientMQeLocalQueueRule object failed to set the source for the expired message");
      }
      try
      {
        ivTransport.sendRequest(aTransportMQeMessage);
      }
      catch(TransportException ex)
      {
        if (ivTraceLogger.isLogging) 
        {
          ivTraceLogger.text(4L, this, "messageExpired",
            "ERROR SENDING THE MESSAGE BACK TO THE SERVER");
          ivTraceLogger.exit(16384L, this, "messageExpired");
        }
        throw new Exception("Error sending the expired message back to the server"); 
      }
  }

  /**
   * <p>Checks for expired messages. If the message has expired it is
   * handed to sendBackTheMessage and <code>true</code> is returned.
   */  
  public boolean messageExpired(MQeFields someMQeFields,
  MQeMsgObject anMQeMsgObject) throws Exception
  {
	//Set default answer.
	boolean anAnswer = false;
	//Log entry.
    if (ivTraceLogger.isLogging) 
    {
      ivTraceLogger.entry(16384L, this, "messageExpired");
    }
    // As in oldindexEntry, an object that is not a TransportMQeMessage throws ClassCastException
    // here.
    TransportMQeMessage aTransportMQeMessage = (TransportMQeMessage) anMQeMsgObject; 
    if(aTransportMQeMessage.isExpired())
    	{
      	//Send back the expired message.
      	sendBackTheMessage(aTransportMQeMessage);
      	 // true is reached only when the message is expired and sendBackTheMessage returns
      	 // normally; an exception from that call propagates and skips the exit trace.
      	 anAnswer = true;
    } //END if(aTransportMQeMessage.isExpired)
    //Log exit.
    if (ivTraceLogger.isLogging) 
    {
      ivTraceLogger.exit(16384L, this, "messageExpired");
    }
	//Return the answer.
	return anAnswer;
  } //END messageExpired() 

  
  /**
   * Unlike messageExpired, this looks up the transport before checking expiry. A failed lookup
   * therefore throws even for a message that has not expired.
   */
  public boolean oldmessageExpired(MQeFields someMQeFields,
  MQeMsgObject anMQeMsgObject) throws Exception
  {
    //Set default answer.
    boolean anAnswer = false;

    //Log entry.
    if (ivTraceLogger.isLogging) 
    {
      ivTraceLogger.entry(16384L, this, "messageExpired");
    }

    //Initialize the transport object. 
    if(ivTransport == null)
    {
      try
      {
        ivTransport =  Transport.getTransport(null);
      } //END TRY
      catch(TransportException ex)
      {
        if (ivTraceLogger.isLogging) 
        {
          ivTraceLogger.text(4L, this, "messageExpired",
            "ERROR GETTING THE TRANSPORT");
          ivTraceLogger.exit(16384L, this, "messageExpired"); 
        }
        throw new Exception("The ClientMQeLocalQueueRule object failed to get the transport");
      }
    } //END if(ivTransport == null).
    
    //Return expired the received message if it's expired.
    TransportMQeMessage aTransportMQeMessage =
    (TransportMQeMessage) anMQeMsgObject;
    // Writes both times to standard output for every message. getExpirationTime() is passed to new
    // Date(long), so it is read as milliseconds since the epoch, like System.currentTimeMillis().
    System.out.println("   expiration time is: "+
    (new Date(aTransportMQeMessage.getExpirationTime())).toString()+
    "\n               now is: "+
    (new Date(System.currentTimeMillis())).toString());
    if(aTransportMQeMessage.isExpired())
    {
      System.out.println("The message is actually expired!!!!");
      //Send back the message.
      aTransportMQeMessage.setAsZombie(true);
      // Also stores an "isReturned" boolean field of true in the message, which the other
      // rewriting routines do not set.
      aTransportMQeMessage.putBoolean("isReturned",true);
      aTransportMQeMessage.setDestination(aTransportMQeMessage.getSource());
      try
      {
        aTransportMQeMessage.setSource(ivTransport.getAddress());
      }
      catch(TransportException ex)
      {
        if (ivTraceLogger.isLogging) 
        {
          ivTraceLogger.text(4L, this, "messageExpired",
            "ERROR SETTING THE SOURCE FOR THE EXPIRED MESSAGE");
          ivTraceLogger.exit(16384L, this, "messageExpired"); 
        }
        throw new Exception("The ClientMQeLocalQueueRule object failed to set the source for the expired message");
      }
      try
      {
        ivTransport.sendRequest(aTransportMQeMessage);
        // anAnswer becomes true only after sendRequest returns. A failure throws instead, so an
        // expired message never produces false.
        anAnswer = true;
      }
      catch(TransportException ex)
      {
        if (ivTraceLogger.isLogging) 
        {
          ivTraceLogger.text(4L, this, "messageExpired",
            "ERROR SENDING THE MESSAGE BACK TO THE SERVER");
          ivTraceLogger.exit(16384L, this, "messageExpired");
        }
        throw new Exception("Error sending the expired message back to the server"); 
      }
    } //END if(aTransportMQeMessage.isExpired)
    //Log exit.
    if (ivTraceLogger.isLogging) 
    {
      ivTraceLogger.exit(16384L, this, "messageExpired");
    }
    // false here means the message had not expired; every expired message either returns true or
    // throws.
    return anAnswer;
  } //END oldmessageExpired()
  
} //END ClientMQeLocalQueueRule()
