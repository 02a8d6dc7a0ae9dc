package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeException;
import com.ibm.mqe.MQeMessageEvent;
import com.ibm.mqe.MQeMessageListenerInterface;
import com.ibm.mqe.MQeQueueManager;
import com.syrerio.commonlistener.transport.AbstractTransportMessageListener;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;

/**
 * Listens on behalf of a Transport object for messages arriving to
 * its controlling transport MQe queue.
 * On creation it processes the messages already waiting in the queue and,
 * when a time interval is configured, starts a background thread that
 * keeps waiting for new messages.
 * @see AbstractTransportMessageListener
 */
final class TransportMQeMessageListener extends AbstractTransportMessageListener 
  implements MQeMessageListenerInterface, Runnable
{ 
  /**
   * Holds the reference to the AbstractTransportMQe object
   * that created this TransportMQeMessageListener object.
   */
  private AbstractTransportMQe ivAbstractTransportMQe;
  
  /**
   * Holds the reference to the MQe queue manager used
   * by the background thread.
   */
  private MQeQueueManager ivQM;
  
	/**
	 * TraceLogger object that traces the commands in this class.
	 */
	private static TraceLogger ivTraceLogger =
		AbstractTransportMQe.ivTraceLogger;
  
  /**
   * When its value is <code>true</code> indicates to send back
   * the expired messages.
   */
  private boolean ivSendBackExpired;
  
  /**
   * When its value is not zero indicates the timelapse
   * at which the messages will be look at through the waitForMessage
   * method on an infinite loop.
   */
  private static int ivTimeInterval;

  /**
   * The background thread, when a time interval is configured; it ends
   * when interrupted.
   */
  Thread ivThread;
  
  /**
   * Creates a new TransportMQeMessageListener object for the given
   * AbstractTransportMQe object and with expired messages sending
   * policy.
   * @param aAbstractTransportMQe The AbstractTransportMQe object
   * that created this TransportMQeMessageListener object.
   * @param aTransportMessageListenerIF The TransportMessageListenerIF object
   * to call back when new messages are incoming, see parent constructor.
   * @param aSendBackExpiredFlag When its value is <code>true</code> indicates 
   * to send back the expired messages.
   * @param timeInterval When its value is not zero indicates the timelapse
   * at which the messages will be look at through the waitForMessage
   * method on an infinite loop.
   */
  TransportMQeMessageListener(AbstractTransportMQe aAbstractTransportMQe,
    TransportMessageListenerIF aTransportMessageListenerIF,
    boolean aSendBackExpiredFlag, int timeInterval) {
    //Calls super() constructor.
    super(aTransportMessageListenerIF);
    
    if (ivTraceLogger.isLogging) {
      ivTraceLogger.entry(2048L, this,
        "TransportMQeMessageListener");
      ivTraceLogger.text(1L, this,
        "TransportMQeMessageListener", 
        "ivSendBackExpired = "+aSendBackExpiredFlag);
    }
    
    //Init fields.
    ivAbstractTransportMQe = aAbstractTransportMQe;
    // The flag is read for every message processed, including those drained below before the
    // constructor returns.
    ivSendBackExpired = aSendBackExpiredFlag;
    // ivTimeInterval is static, so creating another listener changes the wait timeout used by
    // every running background thread.
    ivTimeInterval = timeInterval;
    //Local variable.
    TransportMQeMessage aTransportMQeMessage = null;
    // The drain loop only ends by exception; getMessage is expected to throw error code 7 once the
    // queue is empty, so a getMessage that returned null forever would hang the constructor.
    try { 
		//Look for already waiting messages and wake up the 
		//   Transport object when finding them.
		if (ivTraceLogger.isLogging) {
        	ivTraceLogger.text(1L, this,
                "TransportMQeMessageListener", 
                "INFO: look for waiting messages");
		}
		//Infinite loop, left through the TransportException.
		while(true) {
			//Get the next waiting message in the listening queue.
			aTransportMQeMessage = ivAbstractTransportMQe.
				getMessage(null,null,
				TransportMQeMessage.RECEIVING_FILTER,null,0);
			// A null result is skipped and the loop asks again rather than treating null as end of
			// queue.
			if(aTransportMQeMessage != null) {
				if (ivTraceLogger.isLogging) {
        			ivTraceLogger.text(1L, this,
	                	"TransportMQeMessageListener", 
    	            	"INFO: waiting message found");
				}
				//Process the incoming message.
				processIncomingMessage(aTransportMQeMessage);
			} //END if(aTransportMQeMessage != null)
		} //END while(true)
	    } //END TRY	
	    catch(TransportException ex) {
			// Code 7 is the normal exit of the drain loop; any other code also ends draining, so
			// messages still queued after that error wait for the background thread or a
			// messageArrived event.
			if(ex.getErrorCode() == TransportException.Except_NoSuchMessage) {
				//This code just means that the queue is actually empty.
				if (ivTraceLogger.isLogging) {
        			ivTraceLogger.text(1L, this,
	                	"TransportMQeMessageListener", 
    	            	"INFO: queue is empty");
				}
			} //END if(ex.getErrorCode() == 7) 
			else {
				//Log the error.
				if (ivTraceLogger.isLogging) {
        			ivTraceLogger.text(4L, this,
	                	"TransportMQeMessageListener", 
    	            	"ERROR: error getting waiting message, " +
    	            	ex.getErrorCode());
				}
			} //END ELSE
	    } //END CATCH
    
    //Check to use a background thread and start it if necessary.
    if (ivTimeInterval != 0) {
    	// The queue manager reference is captured once here; run() keeps using it even if the
    	// owner later replaces its ivQm.
    	ivQM = ivAbstractTransportMQe.ivQm;
    	ivThread = new Thread(this);
    	ivThread.start();
    } //END if (ivTimeInterval != 0)
    
    if (ivTraceLogger.isLogging) {
      ivTraceLogger.exit(2048L, this,
        "TransportMQeMessageListener");
    }
  } //END TransportMQeMessageListener() constructor.
  
	/**
	 * Replaces the TransportMessageListenerIF that was passed in the constructor.
	 *
	 * @param aTransportMessageListenerIF The TransportMessageListenerIF to replace
	 *          the existing TransportMessageListenerIF that was passed in
	 *          the constructor.
	 */
	final void replaceTransportMessageListener (TransportMessageListenerIF aTransportMessageListenerIF)
	{
		if (ivTraceLogger.isLogging)
		{
			ivTraceLogger.entry (16384L, this,
			"replaceTransportMessageListener");
		} //END if (ivTraceLogger.isLogging)

		//Call the base class setter.
		super.setTransportMessageListener (aTransportMessageListenerIF);
		if (ivTraceLogger.isLogging)
		{
			ivTraceLogger.exit (16384L, this,
			"replaceTransportMessageListener");
		} //END if(ivTraceLogger.isLogging)
		return;
	} //END replaceTransportMessageListener().

  	/**
	 * Thread to get messages from the queue when needed
	 * when using the ivTimeInterval configuration option.
	 */
	public final void run() {
		//A local variable.
		TransportMQeMessage aMessage;
		//Infinite loop to check and get messages from the queue.
		while (true) {
			// The try is inside the loop, so any exception only ends the current pass and waiting
			// resumes; an interruption ends the thread.
			try {
				//Wait for a message in the request queue.
				aMessage = (TransportMQeMessage) (ivQM.waitForMessage(
					ivAbstractTransportMQe.ivRequestQMgr, ivAbstractTransportMQe.ivRequestQ,
					null, null, 0, ivTimeInterval));
			//Check whether there is a message to process.
			if (aMessage != null) {
				//Process the incoming message.
				this.processIncomingMessage(aMessage);
			} //END if (aMessage != null) 
			else {
				//Log this just for investigation a very strange situation.
				if (ivTraceLogger.isLogging) {
        			ivTraceLogger.text(4L, this,
	                	"run", 
					"ERROR: null message got from the request queue !?");
				}
			} //END else
			//Wait a little before going around the loop again.
			Thread.sleep(10);
		} //END TRY
		catch (MQeException e1) {
			//Just log this exception if its code is different from 121,
			//which is expected here.
			if (e1.code() != 121) {
				if (ivTraceLogger.isLogging) {
        			ivTraceLogger.text(4L, this,
		                "run", 
    		            "ERROR: unexpected exception while waiting for messages, ERROR CODE = " +
    		            e1.code());
				}
			} //END if (e1.code() != ...)
		} //END MQeException catch.
		catch (InterruptedException e2) {
			if (ivTraceLogger.isLogging) {
        		ivTraceLogger.text(2L, this,
		        	"run", 
        		    "WARNING: interrupted exception " + e2);
			}
			return;
		} //END InterruptedException catch.
		catch (Exception e3) {
			if (ivTraceLogger.isLogging) {
        		ivTraceLogger.text(4L, this,
                	"run", 
            	    "ERROR: unexpected exception " + e3);
			}
		} //END Exception catch.
	} //END while (true).
} //END run().

	/**
	 *  Processes a message incoming to the TransportMQeMessageListener.
	 *  @param aTransportMQeMessage the incoming message.
	 */
	private final void processIncomingMessage(TransportMQeMessage aTransportMQeMessage) {
        if (ivTraceLogger.isLogging) {
          ivTraceLogger.entry(16384L, this,
            "processIncomingMessage");
        }
        //Check to process the incoming presentation.
        if (aTransportMQeMessage.isPresentation()) {
            //Process the incoming presentation.
            ivAbstractTransportMQe.processPresentation(
                aTransportMQeMessage);
        } //END if (...isPresentation()) 
        // When send-back is enabled an expired message goes back through the transport and is not
        // delivered to the listener; a failed send-back is only traced, so the message is dropped.
        if (ivSendBackExpired && aTransportMQeMessage.isExpired()) {
          //Send back the expired message.
          try {
            ivAbstractTransportMQe.sendBackTheMessage(
              aTransportMQeMessage);
          } //END TRY 
          catch(TransportException ex) {
            //Log the failure.
            if (ivTraceLogger.isLogging) {
              ivTraceLogger.text(2L, this, "messageArrived",
                "ERROR: error sending back the expired message");
              ivTraceLogger.stackTrace(4L, this,
                "messageArrived");
            }
          } //END CATCH
        } //END if(ivSendBackExpired && expired()) 
        else {
                    //Wake up the associated Transport object with its
          //associated TransportMessageListener object.
          wakeUpTransportMessageListener(
            new TransportMessageEvent(aTransportMQeMessage));
        }
        if (ivTraceLogger.isLogging) {
          ivTraceLogger.exit(16384L, this,
            "processIncomingMessage");
        }
      
	} //END processIncomingMessage()


  /**
   * From MQeMessageListenerInterface.
   * Method called by MQe every time a message is incoming to its
   * controlling queue. It gets the message for the event's fields
   * through the AbstractTransportMQe object and processes it.
   * @param anMQeMessageEvent The incoming MQeMessageEvent coming from
   * the MQe queue object.
   */
  public final void messageArrived(MQeMessageEvent anMQeMessageEvent) {
    if (ivTraceLogger.isLogging) {
        ivTraceLogger.entry(16384L, this,
          "messageArrived");
    }
    //Local variable.
    TransportMQeMessage aTransportMQeMessage = null;
    // On a get failure the message stays null and nothing is delivered; the error is only traced.
    try {
      //Get the incoming message from the correspondingly queue.
      aTransportMQeMessage =
      ivAbstractTransportMQe.
      getMessage(null,null,anMQeMessageEvent.getMsgFields(),null,0);
    } catch(TransportException ex) {
      //Log the exception.
      if (ivTraceLogger.isLogging) {
        ivTraceLogger.text(2L, this, "messageArrived",
            "ERROR: unable to get the event's message");
        ivTraceLogger.stackTrace(4L, this, "messageArrived");
      }
    } //END CATCH
    //Process the incoming message, if one was got.
    if (aTransportMQeMessage != null) {
      processIncomingMessage(aTransportMQeMessage);
    }
    if (ivTraceLogger.isLogging) {
        ivTraceLogger.exit(16384L, this,
        "messageArrived");
    }
  } //END messageArrived()
  
  
} //END TransportMQeMessageListener().
