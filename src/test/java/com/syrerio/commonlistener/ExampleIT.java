/*
 * Compiles the example against adapter.jar alone, runs it in a folder that holds a written
 * adapter.config, and follows both its output and the listener's. Each awaitLine takes the very
 * next line. The listener must therefore report the register first and then every listed operation
 * in order, each with the session id the example printed. The example must then print done and
 * exit with 0.
 */
package com.syrerio.commonlistener;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.tools.ToolProvider;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The README's example, compiled against target/adapter.jar and run against the listener stand-in
 * as the README runs it; it ends with Adapter.shutdown.
 */
public class ExampleIT {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theExampleReportsEverythingAndShutsDown() throws Exception {
        File classes = dir.newFolder("example");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", "target/adapter.jar", "-d",
            classes.getPath(), "example/AdapterExample.java"));
        Programs listener = Programs.listener(dir.newFolder("listener"));
        File app = dir.newFolder("app");
        Programs.adapterConfig(app);
        Programs example = Programs.java(app, Programs.CLASSPATH + File.pathSeparator + classes, "AdapterExample");
        try {
            // "registered, session " is 20 characters long, so substring(20) leaves just the
            // session id.
            String session = example.awaitLine("registered, session ").substring(20);
            String[] operations = { "beginDiscovery", "addObjectInstances", "modifyObjectInstances", "addLinkInstances",
                "deleteLinkInstances", "deleteObjectInstances", "commitDiscovery", "sendEvent", "unregister" };
            listener.awaitLine("register null ");
            for (int i = 0; i < operations.length; i++)
                listener.awaitLine(operations[i] + " " + session + " ");
            example.awaitLine("done");
            assertEquals(0, example.waitFor());
        } finally {
            listener.stop();
        }
    }
}
