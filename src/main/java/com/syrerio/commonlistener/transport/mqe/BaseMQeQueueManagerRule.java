package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeQueue;
import com.ibm.mqe.MQeQueueManager;
import com.ibm.mqe.MQeQueueManagerRule;

public class BaseMQeQueueManagerRule extends MQeQueueManagerRule implements Runnable {

	private MQeQueueManager qmOwner;
	protected static TraceLogger ivTraceLogger = AbstractTransportMQe.ivTraceLogger;
	private Thread ivTriggerThread;
	/**
	 * Sleep in milliseconds between trigger calls, fixed when the rule is created.
	 */
	private final long ivTriggerInterval=AbstractTransportMQe.ivTriggeringInterval;

	public BaseMQeQueueManagerRule() {

		// trace entry point
		if (ivTraceLogger.isLogging)
		{
			ivTraceLogger.entry(2048L, this, "BaseMQeQueueManagerRule");

			//trace end of method
			ivTraceLogger.exit(2048L, this, "BaseMQeQueueManagerRule");
		}

	} // constructor

	// MQe specific methods
	final public void queueManagerActivate() {
                if (ivTraceLogger.isLogging) {
                   ivTraceLogger.entry(16384L, this,
                                       "queueManagerActivate");
                   ivTraceLogger.text( 1L, this,
                                       "queueManagerActivate",
                                       "INFO: starting the triggering thread");
                }

		// owner must be set before activation; run relies on qmOwner being assigned before the
		// thread starts.
		qmOwner = (MQeQueueManager)owner;
                ivTriggerThread = new Thread(this);
                ivTriggerThread.start();

		if (ivTraceLogger.isLogging)
			ivTraceLogger.exit(16384L, this, "queueManagerActivate");
	
	} // queueManagerActivate

	final public void queueManagerClose() {
		// trace entry point
		if (ivTraceLogger.isLogging)
			ivTraceLogger.entry(16384L, this, "queueManagerClose");

		if (ivTraceLogger.isLogging)
			ivTraceLogger.text( 1L, this, "queueManagerClose",
                                            "INFO: stopping the triggering thread");

		// process to stop the triggering of messages if needed
                try {
                  // Interrupt wakes the sleep in run, ending the loop via InterruptedException. If
                  // activate never ran, the thread is null and the NullPointerException is
                  // swallowed.
                  ivTriggerThread.interrupt();
                } catch (Exception handledOnUnusedDeadThread) {
                }

		if (ivTraceLogger.isLogging)
			ivTraceLogger.exit(16384L, this, "queueManagerClose");

	} // queueManagerClose
        
        // periodically asks the queue manager to trigger the transmission until interrupted
        final public void run(){
          try{
            // Thread.interrupted clears the flag, and an interrupt landing during
            // triggerTransmission is caught by the next sleep.
            // A failed trigger is traced and the next one is tried after the interval.
            while (!Thread.interrupted()) {
              Thread.sleep(ivTriggerInterval);
              try {
                qmOwner.triggerTransmission();
              } catch (InterruptedException ime) {
                throw ime;
              } catch (Exception e) {
                if (ivTraceLogger.isLogging)
                   ivTraceLogger.text( 2L, this, "run","WARNING: an exception occurred during the run method - " + e);
              }
            }
          } catch (InterruptedException ime) {
            if (ivTraceLogger.isLogging)
                ivTraceLogger.text(1L, this,"run","INFO: thread interrupted");
          }
        }
        
	/**
	 * Always permits transmission, so every trigger from run goes ahead.
	 */
	final public boolean triggerTransmission(int arg1, MQeFields arg2) {
              // trace entry point
              if (ivTraceLogger.isLogging)
                      ivTraceLogger.entry(16384L, this, "triggerTransmission");
  
              if (ivTraceLogger.isLogging)
                      ivTraceLogger.exit(16384L, this, "triggerTransmission");

              // tell the queue manager that it is OK if it sends any messages
              return true;
        } // triggerTransmission

        final public boolean transmit(MQeQueue queue) {
              // trace entry point
              if (ivTraceLogger.isLogging)
                      ivTraceLogger.entry(16384L, this, "transmit");
              
              /////////////////////////////////////
              // NOP all actual transmissions are done via our transport method
              /////////////////////////////////////
              
              if (ivTraceLogger.isLogging)
                      ivTraceLogger.exit(16384L, this, "transmit");

              return true;
        } // transmit

        final public boolean activateQueues() {
              // trace entry point
              if (ivTraceLogger.isLogging)
                      ivTraceLogger.entry(16384L, this, "activateQueues");
              
              /////////////////////////////////////
              // NOP all actual transmissions are done via our transport method
              /////////////////////////////////////
              
              if (ivTraceLogger.isLogging)
                      ivTraceLogger.exit(16384L, this, "activateQueues");

              // False tells the queue manager there are no queues to activate here.
              return false;
      	} // activateQueues

}
