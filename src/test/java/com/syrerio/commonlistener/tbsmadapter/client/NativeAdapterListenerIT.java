package com.syrerio.commonlistener.tbsmadapter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.commonlistener.Programs;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Errors from the listener reach the native side of the native listeners, from the libraries
 * beside target/adapter.jar, until their pointer is removed.
 */
public class NativeAdapterListenerIT {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void errorsReachTheAgentUntilItsPointerIsRemoved() throws Exception {
        Programs listener = Programs.listener(dir.newFolder("listener"));
        File app = dir.newFolder("app");
        try {
            Programs agent = Programs.java(app, Programs.CLASSPATH + File.pathSeparator + new File("target/test-classes").getAbsolutePath(),
                NativeAgent.class.getName(), Programs.adapterConfig(app).getPath());
            assertTrue(agent.awaitLine("NativeAdapterListener nativeError: ").matches(".*\"heard\".* \\(listener 0x1234\\)"));
            assertTrue(agent.awaitLine("NativeAdapterListenerNoJit nativeError: ").matches(".*\"heardNoJit\".* \\(listener 0x5678\\)"));
            agent.awaitLine("agent done");
            assertEquals(0, agent.waitFor());
            assertEquals("[]", agent.lines().toString());
        } finally {
            listener.stop();
        }
    }
}
