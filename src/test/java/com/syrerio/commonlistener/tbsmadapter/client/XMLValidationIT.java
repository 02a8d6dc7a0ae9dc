/*
 * Registers with validation on, then sends an unclosed element, which must be refused, and a
 * self-closed one, which must be sent.
 */
package com.syrerio.commonlistener.tbsmadapter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.commonlistener.Programs;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With adapter.xml.validation=true a malformed body is refused before it is sent.
 */
public class XMLValidationIT {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private static Programs listener;

    @AfterClass
    public static void stop() throws Exception {
        listener.stop();
    }

    @Test
    public void aMalformedBodyIsRefusedAndNotSent() throws Exception {
        // The listener is started inside the test, and the class-wide stop relies on it being set
        // here.
        listener = Programs.listener(dir.newFolder("listener"));
        Adapter adapter = Adapter.getInstance(Programs.adapterConfig(dir.newFolder("app"), "adapter.xml.validation=true").getPath());
        String session = adapter.registerInstrumentation("app", 0, new String[0], new String[0]);
        listener.awaitLine("register null ");
        try {
            adapter.addObjectInstances(session, "<inst>", -1);
            fail("sent a malformed body");
        } catch (AdapterException e) {
            assertEquals("Not syntactically correct body", e.getMessage());
        }
        // The well-formed body must be the listener's next line after the register, which also
        // shows the refused body never reached the listener.
        adapter.addObjectInstances(session, "<inst/>", -1);
        assertTrue(listener.awaitLine("addObjectInstances " + session + " 0 1 ").contains("<inst/>"));
    }
}
