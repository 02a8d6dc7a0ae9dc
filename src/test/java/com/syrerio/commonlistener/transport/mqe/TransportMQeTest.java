/*
 * Exercises two background threads of the MQe transport. The polling listener, found by looking
 * for its run method on the stacks of all live threads, must end when the listener is removed or
 * its thread is interrupted. The trigger thread that a queue manager rule starts must keep calling
 * triggerTransmission after one call throws. Both tests set static intervals on
 * AbstractTransportMQe, which stay set for any later test in the same JVM.
 */
package com.syrerio.commonlistener.transport.mqe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mqe.MQeQueueManager;
import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;
import com.syrerio.commonlistener.transport.mqe.client.ClientTransportMQeTest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The transport's own threads: the listener that polls the request queue when a time interval is
 * set, and the queue manager rule's trigger thread.
 */
public class TransportMQeTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static Transport transport;

    @BeforeClass
    public static void buildTransport() throws Throwable {
        // Requests and responses share one queue here, with queue manager QMP and port 18094,
        // apart from the QMT and 18092 that ClientTransportMQeTest uses.
        transport = ClientTransportMQeTest.clientTransport(dir.getRoot(), "QMP+AdapterQ", "QMP+AdapterQ", "18094");
    }

    @Test
    public void aPollingListenerEndsWhenRemovedOrInterrupted() throws Throwable {
        // A set interval is what makes the transport poll with its own listener thread, so it must
        // be set before the listener is added.
        AbstractTransportMQe.ivListenerTimeInterval = 100;
        TransportMessageListenerIF listener = new TransportMessageListenerIF() {
            public void messageArrived(TransportMessageEvent event) {
            }
        };
        transport.setTransportMessageListener(listener);
        Thread polling = pollingThread();
        // Removing the listener must let the thread's loop end on its own, without an interrupt.
        transport.removeTransportMessageListener();
        polling.join(5000);
        assertFalse(polling.isAlive());

        // Adding the listener again starts a new polling thread, which is looked up afresh.
        transport.setTransportMessageListener(listener);
        polling = pollingThread();
        polling.interrupt();
        polling.join(5000);
        assertFalse(polling.isAlive());
    }

    private static Thread pollingThread() throws InterruptedException {
        // Up to 100 rounds 50 ms apart, about five seconds, for the thread to appear.
        for (int tries = 0; tries < 100; tries++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
                for (StackTraceElement frame : thread.getValue())
                    if (frame.getClassName().equals(TransportMQeMessageListener.class.getName()) && frame.getMethodName().equals("run"))
                        return thread.getKey();
            Thread.sleep(50);
        }
        fail("no polling thread");
        // Never reached after fail; it only satisfies the compiler.
        return null;
    }

    @Test
    public void theTriggerThreadGoesOnAfterAFailedTrigger() throws Throwable {
        AbstractTransportMQe.ivTriggeringInterval = 10;
        final AtomicInteger triggers = new AtomicInteger();
        final MQeQueueManager queueManager = new MQeQueueManager() {
            public void triggerTransmission() throws Exception {
                // Only the first call throws, so a count of two proves the thread outlived the
                // exception.
                if (triggers.incrementAndGet() == 1)
                    throw new Exception("transmission failed");
            }
        };
        BaseMQeQueueManagerRule rule = new BaseMQeQueueManagerRule() {
            {
                // An instance initializer sets the rule's owner after its constructor has run and
                // before activation.
                owner = queueManager;
            }
        };
        rule.queueManagerActivate();
        // Waits up to about five seconds for the second trigger, stopping as soon as it comes.
        for (int tries = 0; tries < 100 && triggers.get() < 2; tries++)
            Thread.sleep(50);
        rule.queueManagerClose();
        assertTrue(triggers.get() >= 2);
    }
}
