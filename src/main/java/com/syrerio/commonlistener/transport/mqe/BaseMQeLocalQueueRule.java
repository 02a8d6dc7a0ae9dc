/*
 * Queue rule for an MQe local queue. When a message is indexed or reported expired, it marks
 * expired messages as zombies and traces a warning for expired presentation messages. It also lets
 * subclasses hand a message to the shared AbstractTransportMQe to be sent back. Each callback
 * casts the message to TransportMQeMessage, so a message of any other class throws
 * ClassCastException.
 */
package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeMsgObject;
import com.ibm.mqe.MQeQueueRule;
import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportException;

public class BaseMQeLocalQueueRule extends MQeQueueRule
{
  /**
   * Shared with AbstractTransportMQe, so its isLogging setting governs tracing here too.
   */
  protected static TraceLogger ivTraceLogger = AbstractTransportMQe.ivTraceLogger;
  /**
   * Filled lazily by sendBackTheMessage and reused afterwards.
   */
  protected AbstractTransportMQe ivAbstractTransportMQe;
  
  public BaseMQeLocalQueueRule()
  {
    if (ivTraceLogger.isLogging)
    {
      ivTraceLogger.entry(2048L, this, "BaseMQeLocalQueueRule");
      
      ivTraceLogger.exit(2048L, this, "BaseMQeLocalQueueRule");
    }
  } // constructor
  
  public void indexEntry(MQeFields entry, MQeMsgObject msg) throws Exception
  {
    if (ivTraceLogger.isLogging)
    {
      ivTraceLogger.entry(16384L, this, "indexEntry");
    }
    
    // The message is a field set; its ToBeProcessed flag, when present, is copied into the index
    // entry.
    if (msg.contains("ToBeProcessed"))
    {
      msg.getBoolean("ToBeProcessed");
      entry.copy(msg, true, "ToBeProcessed");
    }
    
    TransportMQeMessage msgObject = (TransportMQeMessage)msg;
    // An expired message is flagged as zombie whether or not it is a presentation message; only
    // the warning is limited to presentation messages.
    if (msgObject.isExpired())
    { // mark expired message as zombie (if not already so marked)
      if (!msgObject.isZombie())
        msgObject.setAsZombie(true);

      // give a warning about expired message (for presentation only)
      if (msgObject.isPresentation())
      {
        if (ivTraceLogger.isLogging)
           ivTraceLogger.text(2L, this, "messageExpired", "WARNING: an expired presentation message has come from " + msgObject.getSource() + ", it could be true or due to an incorrect date/time setting either on the client or server");
      }
    }
    
    if (ivTraceLogger.isLogging)
    {
      ivTraceLogger.exit(16384L, this, "indexEntry");
    }
    
    return;
  } // indexEntry

  public boolean messageExpired(MQeFields entry, MQeMsgObject msg) throws Exception
  {
    if (ivTraceLogger.isLogging)
    {
      ivTraceLogger.entry(16384L, this, "messageExpired");
    }

    // expired presentation messages are marked as zombie so that they can be deleted
    boolean retVal = false;
    TransportMQeMessage msgObject = (TransportMQeMessage)msg;
    // Unlike indexEntry, this marks only presentation messages.
    if (msgObject.isExpired() && msgObject.isPresentation()  && !msgObject.isZombie())
      msgObject.setAsZombie(true);

    if (ivTraceLogger.isLogging)
    {
      ivTraceLogger.exit(16384L, this, "messageExpired");
    }

    // retVal is never changed, so this always returns false.
    return retVal;
  } // messageExpired

  protected final void sendBackTheMessage(TransportMQeMessage msg) throws Exception {

    // getTransport(null) works only after the transport has been created with real properties.
    // Otherwise the null argument makes it fail, and this method throws a plain Exception.
    if (ivAbstractTransportMQe == null) {
      try {
        ivAbstractTransportMQe = (AbstractTransportMQe) Transport.getTransport(null);
      } catch (TransportException e) {
        if (ivTraceLogger.isLogging)
        {
          ivTraceLogger.text(4L, this, "messageExpired", "ERROR GETTING THE TRANSPORT");
          ivTraceLogger.exit (16384L, this, "messageExpired");
        }
        throw new Exception ( "The ClientMQeLocalQueueRule object failed to get the transport");
      }
    }

    try {
      // Failures from the transport are also rethrown as a plain Exception, without the
      // TransportException's error code.
      ivAbstractTransportMQe.sendBackTheMessage(msg);
    } catch (TransportException e) {
      if (ivTraceLogger.isLogging)
      {
        ivTraceLogger.text(4L, this, "messageExpired", "ERROR SENDING THE MESSAGE BACK TO THE SERVER");
        ivTraceLogger.exit (16384L, this, "messageExpired");
      }
      throw new Exception ("Error sending the expired message back to the server");
    }

    return;

  } // sendBackTheMessage

}
