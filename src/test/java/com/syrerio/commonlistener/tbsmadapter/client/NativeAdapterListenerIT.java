/*
 * Runs NativeAgent twice in a JVM of its own against one listener process, first from the app
 * folder with absolute class path entries and then from target with relative ones. Each run must
 * print the native error for the heard body with pointer 0x1234, then the one for heardNoJit with
 * 0x5678, then agent done. Since awaitLine takes the very next line, any line for the bodies sent
 * after a pointer is removed would break that order.
 */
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
        String config = Programs.adapterConfig(app).getPath();
        // Begins with a path separator so it can be appended to either class path; it lets the
        // agent's JVM find NativeAgent.
        String testClasses = File.pathSeparator + new File("target/test-classes").getAbsolutePath();
        try {
            runAgent(app, Programs.CLASSPATH + testClasses, config);
            // adapter.jar named without its folder, from the folder that holds it
            runAgent(new File("target"), "adapter.jar" + File.pathSeparator + "adapter-stubs.jar" + File.pathSeparator + "lib/*" + testClasses, config);
        } finally {
            listener.stop();
        }
    }

    private static void runAgent(File dir, String classpath, String config) throws Exception {
        Programs agent = Programs.java(dir, classpath, NativeAgent.class.getName(), config);
        assertTrue(agent.awaitLine("NativeAdapterListener nativeError: ").matches(".*\"heard\".* \\(listener 0x1234\\)"));
        assertTrue(agent.awaitLine("NativeAdapterListenerNoJit nativeError: ").matches(".*\"heardNoJit\".* \\(listener 0x5678\\)"));
        agent.awaitLine("agent done");
        assertEquals(0, agent.waitFor());
        // Nothing is left after agent done, so the agent printed no further lines before exiting.
        assertEquals("[]", agent.lines().toString());
    }
}
