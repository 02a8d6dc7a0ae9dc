/*
 * Runs the adapter's jobs through one LocalAdapter built from the project's adapter.config,
 * against a listener process started once for the class. Before each test a new instrumentation is
 * registered, so each test works on its own session id. Tests check the listener's output with
 * expect, which takes the listener's next printed line. A call the adapter refuses is therefore
 * shown unsent when the next expected line still matches.
 */
package com.syrerio.commonlistener.tbsmadapter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.commonlistener.Programs;
import com.syrerio.commonlistener.tbsmadapter.parameter.EventsParameter;
import com.syrerio.commonlistener.tbsmadapter.parameter.InstancesParameter;
import com.syrerio.commonlistener.tbsmadapter.parameter.LinksParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the adapter through a LocalAdapter from the project's adapter.config, against the
 * listener stand-in in a process of its own.
 */
public class LocalAdapterIT {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * Shared by all tests and stopped only after the last one, so its printed lines are consumed
     * in order across tests.
     */
    private static Programs listener;

    private static Adapter adapter;

    private String session;

    @BeforeClass
    public static void start() throws Exception {
        listener = Programs.listener(dir.newFolder("listener"));
        adapter = Adapter.getInstance(Programs.adapterConfig(dir.newFolder("app")).getPath());
    }

    @AfterClass
    public static void stop() throws Exception {
        listener.stop();
    }

    @Before
    public void register() throws Exception {
        // The empty array declares no link types. The listener's line for a register carries null
        // in the session field, since no session exists yet.
        session = adapter.registerInstrumentation("app", Adapter.SUPPORTS_BULK, new String[] { "Server" }, new String[0]);
        assertTrue(listener.awaitLine("register null ").contains("<instrid>app</instrid>"));
    }

    /**
     * Takes the listener's line for op, checks it carries this test's session id, and returns its
     * transaction id and body.
     */
    private String[] expect(String op) throws Exception {
        // The limit of 5 keeps the body whole even when it holds spaces: "addObjectInstances s 0 1
        // <a b/>" splits into addObjectInstances, s, 0, 1 and <a b/>.
        String[] line = listener.awaitLine(op + " ").split(" ", 5);
        assertEquals(session, line[1]);
        return new String[] { line[2], line[4] };
    }

    @Test
    public void registerAndUnregisterWithTheSessionIdTheListenerIssued() throws Exception {
        adapter.unregisterInstrumentation(session);
        expect("unregister");
        try {
            adapter.sendEvent(session, "<event/>");
            fail("sent on an unregistered session");
        } catch (AdapterException e) {
            assertEquals("NOT VALID SESSION ID: " + session, e.getMessage());
        }
    }

    @Test
    public void discoveryTransactions() throws Exception {
        adapter.beginDiscovery(session, Adapter.BULK_DISCOVERY);
        String[] begin = expect("beginDiscovery");
        assertEquals("1", begin[0]);
        assertTrue(begin[1].contains("<type>bulk</type>"));
        try {
            adapter.beginDiscovery(session, Adapter.DELTA_DISCOVERY);
            fail("a second transaction began");
        } catch (AdapterException e) {
            assertTrue(e.getMessage().contains("already opened transaction"));
        }
        // The refused begin sent nothing, so the listener's next line is the commit of transaction
        // 1.
        adapter.commitDiscovery(session);
        assertEquals("1", expect("commitDiscovery")[0]);
        // Transaction ids count up within the session: this begin gets 2 after transaction 1 was
        // committed.
        adapter.beginDiscovery(session, Adapter.DELTA_DISCOVERY);
        begin = expect("beginDiscovery");
        assertEquals("2", begin[0]);
        assertTrue(begin[1].contains("<type>delta</type>"));
        // A rollback carries the id of the open transaction, here 2.
        adapter.rollbackDiscovery(session);
        assertEquals("2", expect("rollbackDiscovery")[0]);
        try {
            adapter.beginDiscovery(session, 3);
            fail("began an unknown discovery");
        } catch (AdapterException e) {
            assertEquals("Discovery type not supported", e.getMessage());
        }
    }

    @Test
    public void objectInstancesAsStringAndAsParameter() throws Exception {
        // One instance, Server s2, with no attributes, reused for add, modify and delete. The
        // string calls use s1, so the bodies show which form produced them.
        InstancesParameter instances = new InstancesParameter();
        instances.begin("Server", "s2");
        instances.end();
        adapter.addObjectInstances(session, "<inst><class>Server</class><instid>s1</instid></inst>", -1);
        assertTrue(expect("addObjectInstances")[1].contains("<instid>s1</instid>"));
        adapter.addObjectInstances(session, instances, -1);
        assertTrue(expect("addObjectInstances")[1].contains("<instid>s2</instid>"));
        adapter.modifyObjectInstances(session, "<inst><instid>s1</instid></inst>", -1);
        assertTrue(expect("modifyObjectInstances")[1].contains("<instid>s1</instid>"));
        adapter.modifyObjectInstances(session, instances, -1);
        assertTrue(expect("modifyObjectInstances")[1].contains("<instid>s2</instid>"));
        adapter.deleteObjectInstances(session, "<inst><instid>s1</instid></inst>", -1);
        assertTrue(expect("deleteObjectInstances")[1].contains("<instid>s1</instid>"));
        adapter.deleteObjectInstances(session, instances, -1);
        assertTrue(expect("deleteObjectInstances")[1].contains("<instid>s2</instid>"));
    }

    @Test
    public void linkInstancesAsStringAndAsParameter() throws Exception {
        // Begin with one argument gives only the link type, which appears in the body as the type
        // element.
        LinksParameter links = new LinksParameter();
        links.begin("uses");
        links.end();
        adapter.addLinkInstances(session, "<link><type>runsOn</type></link>", -1);
        assertTrue(expect("addLinkInstances")[1].contains("<type>runsOn</type>"));
        adapter.addLinkInstances(session, links, -1);
        assertTrue(expect("addLinkInstances")[1].contains("<type>uses</type>"));
        adapter.deleteLinkInstances(session, "<link><type>runsOn</type></link>", -1);
        assertTrue(expect("deleteLinkInstances")[1].contains("<type>runsOn</type>"));
        adapter.deleteLinkInstances(session, links, -1);
        assertTrue(expect("deleteLinkInstances")[1].contains("<type>uses</type>"));
    }

    @Test
    public void eventsAsStringAndAsParameter() throws Exception {
        EventsParameter events = new EventsParameter();
        events.begin("down");
        events.end();
        adapter.sendEvent(session, "<event><type>up</type></event>");
        assertTrue(expect("sendEvent")[1].contains("<type>up</type>"));
        adapter.sendEvent(session, events);
        assertTrue(expect("sendEvent")[1].contains("<type>down</type>"));
    }

    @Test
    public void anErrorFromTheListenerReachesTheAdapterListener() throws Exception {
        // Capacity 1 holds the single expected error; the queue carries the message from the
        // callback to the test, and poll waits up to 30 seconds for it.
        final BlockingQueue<String> errors = new ArrayBlockingQueue<String>(1);
        adapter.setAdapterListenerIF(new AdapterListenerIF() {
            public void error(String errorMessage) {
                errors.add(errorMessage);
            }
            public void atWillDiscovery(String command) {
            }
            public void executeMethod(String command) {
            }
        });
        // The adapter does not refuse the unclosed element here, so it reaches the listener, which
        // cannot parse it.
        adapter.addObjectInstances(session, "<inst>", -1);
        // For that body the listener prints null in place of the operation name, still followed by
        // the session id that expect checks.
        expect("null");
        // The error comes back through the adapter listener installed above, which stays installed
        // on the shared adapter for later tests.
        String error = errors.poll(30, TimeUnit.SECONDS);
        assertTrue(error, error.startsWith("body does not parse: "));
    }

    @Test
    public void registerLoggingModeWritesTheLoggingFileInstead() throws Exception {
        // Snapshot of the listener's untaken lines, compared after the logging calls to show none
        // of them reached the listener.
        List<String> heard = listener.lines();
        // Logging-mode registrations get ids counted from 1 by the adapter, not session ids issued
        // by the listener.
        assertEquals("1", adapter.registerLoggingMode("logged", 0, new String[] { "Server" }, new String[0]));
        assertEquals("2", adapter.registerLoggingMode("logged", 0, new String[0], new String[0]));
        // "2" is the second logging registration, so this body goes to the logging file, one line
        // per call: two registrations and one add.
        adapter.addObjectInstances("2", "<inst><instid>logged</instid></inst>", -1);
        List<String> logged = Files.readAllLines(new File(dir.getRoot(), "app/loggingmode.log").toPath());
        assertEquals(3, logged.size());
        assertTrue(logged.get(0).contains("<instrid>logged</instrid>"));
        assertTrue(logged.get(2).contains("<tbsm:addObjectInstances"));
        // Gives any message that did go out 500 ms to show up in the listener's output before the
        // comparison.
        Thread.sleep(500);
        assertEquals(heard, listener.lines());
    }

    @Test
    public void authenticateRefusesANullCertificate() throws Exception {
        // A non-null certificate is accepted, while a null one is refused with the exception
        // below.
        adapter.authenticate("app", "certificate");
        try {
            adapter.authenticate("app", null);
            fail("authenticated without a certificate");
        } catch (AdapterException e) {
            assertEquals("So such certificate", e.getMessage());
        }
    }
}
