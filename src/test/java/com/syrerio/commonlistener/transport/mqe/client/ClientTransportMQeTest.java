/*
 * Builds one client transport the way the engine does, from Properties through
 * Transport.getTransport, and checks what it sets up and how it behaves. It covers the registry
 * entries written under the working directory and a message sent to the transport's own request
 * queue coming back both by polling and through a listener. It also covers a message's zombie flag
 * and the errors for destinations and wait times the transport cannot use. clientTransport is
 * shared with TransportMQeTest, which builds its own transport the same way.
 */
package com.syrerio.commonlistener.transport.mqe.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageIF;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;
import com.syrerio.commonlistener.transport.mqe.TransportMQeMessage;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client transport as the engine builds it: from Properties, through Transport.getTransport.
 */
public class ClientTransportMQeTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static Transport transport;

    @BeforeClass
    public static void buildTransport() throws Throwable {
        // The registry paths checked below sit under QMT, the queue manager part of these
        // addresses.
        transport = clientTransport(dir.getRoot(), "QMT+AdapterQ", "QMT+ResponseQ", "18092");
    }

    /**
     * A client transport working in dir, with its request and response addresses and its port.
     */
    public static Transport clientTransport(File dir, String request, String response, String port) throws TransportException {
        // The working directory is passed as a JVM-wide system property, not in props, so it must
        // be set before getTransport builds the transport.
        System.setProperty("adapter.working.dir", dir.getPath());
        Properties props = new Properties();
        props.setProperty("transport.class.name", ClientTransportMQe.class.getName());
        props.setProperty("transport.request.address", request);
        props.setProperty("transport.response.address", response);
        // Request and response share one port.
        props.setProperty("transport.request.port", port);
        props.setProperty("transport.response.port", port);
        props.setProperty("transport.local.ip.address", "127.0.0.1");
        // The server's queue manager QMS and its ListenerQ, reached at port 18091, are what the
        // registry test expects as a remote queue manager and queue.
        props.setProperty("transport.server.mqe.address", "QMS+ListenerQ");
        props.setProperty("transport.server.ip.address", "127.0.0.1");
        props.setProperty("transport.server.mqe.port", "18091");
        props.setProperty("transport.mqe.maxchannels", "4");
        return Transport.getTransport(props);
    }

    private static File registry(String path) {
        // Entries sit in dir under the queue manager's own folder, named QMT twice in the path.
        return new File(dir.getRoot(), "QMT/Registry/QMT/" + path);
    }

    @Test
    public void createsItsQueueManagerQueuesConnectionAndRemoteQueue() {
        // Each object the transport set up leaves one .MQeReg file: the queue manager, both local
        // queues, the connection to QMS and its ListenerQ queue.
        assertTrue(registry("QueueManager/QMT.MQeReg").isFile());
        assertTrue(registry("Queue/QMT+AdapterQ.MQeReg").isFile());
        assertTrue(registry("Queue/QMT+ResponseQ.MQeReg").isFile());
        assertTrue(registry("RemoteQMgr/QMS.MQeReg").isFile());
        assertTrue(registry("Queue/QMS+ListenerQ.MQeReg").isFile());
    }

    @Test
    public void ownRequestQueueReceivesWhatItSendsToItsOwnAddress() throws Throwable {
        TransportMessageIF polled = transport.createMessage();
        polled.setMessageBody("<polled/>");
        polled.setSessionID("S1");
        // Sending to the message's own source puts it on this transport's request queue, so
        // getNextMessage, waiting up to five seconds, reads it back with its session id intact.
        polled.setDestination(polled.getSource());
        transport.sendRequest(polled);
        TransportMessageIF got = transport.getNextMessage(5000);
        assertEquals("<polled/>", got.getMessageBody());
        assertEquals("S1", got.getSessionID());

        // Capacity one: add throws if a second message arrives, and poll returns null after five
        // seconds if none does, which fails the assertion.
        final BlockingQueue<TransportMessageIF> arrived = new ArrayBlockingQueue<TransportMessageIF>(1);
        transport.setTransportMessageListener(new TransportMessageListenerIF() {
            public void messageArrived(TransportMessageEvent event) {
                arrived.add(event.geTransportMessage());
            }
        });
        TransportMessageIF pushed = transport.createMessage();
        pushed.setMessageBody("<pushed/>");
        // The plain two-part address of the request queue also reaches the transport, this time
        // delivered to the listener rather than polled.
        pushed.setDestination("QMT+AdapterQ");
        transport.sendRequest(pushed);
        assertEquals("<pushed/>", arrived.poll(5, TimeUnit.SECONDS).getMessageBody());
    }

    @Test
    public void aMessageIsAZombieOnlyWhileMarkedSo() {
        TransportMQeMessage msg = (TransportMQeMessage) transport.createMessage();
        msg.setAsZombie(false);
        assertFalse(msg.isZombie());
        // Setting zombie to true keeps the expiration time set before it, and setting it to false
        // clears the flag again.
        msg.setExpirationTime(1000L);
        msg.setAsZombie(true);
        assertTrue(msg.isZombie());
        assertEquals(1000L, msg.getExpirationTime());
        msg.setAsZombie(false);
        assertFalse(msg.isZombie());
    }

    @Test
    public void refusesWhatItCannotSend() {
        TransportMessageIF msg = transport.createMessage();
        // A null argument leaves the new message's destination unset, which is refused as an
        // unknown destination.
        assertRefused(msg, null);
        // A third part after the queue name is refused, as is a queue manager the transport has no
        // connection to.
        assertRefused(msg, "QMT+AdapterQ+18092");
        assertRefused(msg, "NOQM+NOQ");
        // With a valid destination, the zero wait is the only fault left, so the error must be
        // about the wait time.
        msg.setDestination("QMT+AdapterQ");
        try {
            transport.sendRequestWithResponse(msg, 0);
            fail("waited no time");
        } catch (TransportException e) {
            assertEquals(TransportException.Except_NoValidWaitTime, e.getErrorCode());
        }
    }

    private static void assertRefused(TransportMessageIF msg, String destination) {
        // The same message is reused, so each call's destination stays on it until the next one
        // replaces it.
        if (destination != null)
            msg.setDestination(destination);
        try {
            transport.sendRequest(msg);
            fail("sent to " + destination);
        } catch (TransportException e) {
            assertEquals(TransportException.Except_UnknownDestination, e.getErrorCode());
        }
    }
}
