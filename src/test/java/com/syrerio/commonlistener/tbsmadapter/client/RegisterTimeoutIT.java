/*
 * Sets the register timeout to one second, registers with no listener running, and checks both the
 * failure message and the time spent.
 */
package com.syrerio.commonlistener.tbsmadapter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syrerio.commonlistener.Programs;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With no listener running, a register waits adapter.register.timeout seconds and fails.
 */
public class RegisterTimeoutIT {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aRegisterThatNoListenerAnswersTimesOut() throws Exception {
        Adapter adapter = Adapter.getInstance(Programs.adapterConfig(dir.getRoot(), "adapter.register.timeout=1").getPath());
        long start = System.currentTimeMillis();
        try {
            adapter.registerInstrumentation("alone", 0, new String[0], new String[0]);
            fail("registered with no listener");
        } catch (AdapterException e) {
            assertEquals("REGISTER TIMEOUT", e.getMessage());
        }
        // Integer division gives whole seconds: 1000 to 1999 ms elapsed give 1, so the failure
        // must come after at least one second and before two.
        assertEquals(1, (System.currentTimeMillis() - start) / 1000);
    }
}
