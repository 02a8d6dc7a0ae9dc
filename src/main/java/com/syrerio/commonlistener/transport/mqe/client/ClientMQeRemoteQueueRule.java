package com.syrerio.commonlistener.transport.mqe.client;

import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeMsgObject;
import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.mqe.BaseMQeLocalQueueRule;
import com.syrerio.commonlistener.transport.mqe.TransportMQeMessage;

/**
 * At the client queue manager (request queue manager) this rule gets
 * fired whenever a request is sent by the client and this message
 * has expired.
 */
public final class ClientMQeRemoteQueueRule extends BaseMQeLocalQueueRule
{

  private Transport ivTransport;

  /**
   * Calls parent's default constructor.
   */
  public ClientMQeRemoteQueueRule() 
  {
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
  } //END ClientMQeRemoteQueueRule()


  /**
   * <p>Checks for expired messages. If the message has expired it is
   * marked as a zombie and sent as a request through the transport;
   * failures sending it are ignored and <code>true</code> is returned.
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
		//Check whether the transport object has already got.
		if(ivTransport == null) {
			//No yet. Try to get it.
			try
				{
			  		// The transport is obtained on every call until it succeeds, even for messages
			  		// that turn out not to be expired.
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
    TransportMQeMessage aTransportMQeMessage = (TransportMQeMessage) anMQeMsgObject; 
    if(aTransportMQeMessage.isExpired())
    	{
      	//Send the message as a zombie.
      	aTransportMQeMessage.setAsZombie(true);		
      	// Any Throwable from sending is swallowed, so the method still returns true and the
      	// message counts as handled even if it was never sent.
      	try
      		{
			ivTransport.sendRequest(aTransportMQeMessage);
		} //END TRY
      	catch(Throwable ex) {
		//Failures sending the message are ignored.
        }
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
  
} //END ClientMQeRemoteQueueRule()
