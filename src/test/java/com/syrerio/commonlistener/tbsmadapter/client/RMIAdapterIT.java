/*
 * Checks how an RMIAdapter reaches the engine through an RMI registry on port 3939. It tries first
 * with no registry, then with an empty one, then with the engine started in its own JVM and a
 * listener behind it. A second test starts the engine without adapter.config, and then without the
 * lib entries, and expects each start to exit with 1.
 */
package com.syrerio.commonlistener.tbsmadapter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syrerio.commonlistener.Programs;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Engine.main in a process of its own, reached by an RMIAdapter, with the listener stand-in in
 * another.
 */
public class RMIAdapterIT {

    private static final String ENGINE = "com.syrerio.commonlistener.tbsmadapter.engine.Engine";

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void anRMIAdapterRegistersAndSendsDataThroughTheEngine() throws Exception {
        // Only the adapter type changes from the project's configuration.
        String config = Programs.adapterConfig(dir.newFolder("app"), "adapter.type=RMIAdapter").getPath();
        try {
            Adapter.getInstance(config);
            fail("reached an engine that is not running");
        } catch (AdapterException e) {
            // no registry on port 3939
        }
        // An empty registry on the port lets the lookup get as far as the name, which fails as
        // unbound. It is unexported in finally, so it goes away even if the assertion fails.
        Registry empty = LocateRegistry.createRegistry(3939);
        try {
            Adapter.getInstance(config);
            fail("reached an engine that is not bound");
        } catch (AdapterException e) {
            assertEquals("ERROR: name RMIRegistryProxy not currently bound", e.getMessage());
        } finally {
            UnicastRemoteObject.unexportObject(empty, true);
        }
        Programs listener = Programs.listener(dir.newFolder("listener"));
        File engineDir = dir.newFolder("engine");
        Programs.adapterConfig(engineDir);
        // The system property comes before the class name so the JVM takes it, making RMI stubs
        // exported by the engine name the loopback address.
        Programs engine = Programs.java(engineDir, Programs.CLASSPATH, "-Djava.rmi.server.hostname=127.0.0.1", ENGINE);
        try {
            Adapter adapter = null;
            // The engine needs time to bind: tries 0 to 100 give 101 attempts 300 ms apart, about
            // 30 s, and the last failure is rethrown.
            for (int tries = 0; adapter == null; tries++) {
                try {
                    adapter = Adapter.getInstance(config);
                } catch (AdapterException e) {
                    if (tries == 100)
                        throw e;
                    Thread.sleep(300);
                }
            }
            String session = adapter.registerInstrumentation("remote", 0, new String[0], new String[0]);
            listener.awaitLine("register null ");
            adapter.addObjectInstances(session, "<inst><instid>r1</instid></inst>", -1);
            // The session id handed back through the engine appears in the listener's line.
            listener.awaitLine("addObjectInstances " + session + " 0 1 ");
        } finally {
            engine.stop();
            listener.stop();
        }
    }

    @Test
    public void theEngineNeedsAnAdapterConfigInItsWorkingDirectoryAndXerces() throws Exception {
        Programs engine = Programs.java(dir.newFolder("empty"), Programs.CLASSPATH, ENGINE);
        engine.awaitLine("No such file adapter.config");
        assertEquals(1, engine.waitFor());

        File noXerces = dir.newFolder("noxerces");
        Programs.adapterConfig(noXerces);
        engine = Programs.java(noXerces, Programs.CLASSPATH.substring(0, Programs.CLASSPATH.lastIndexOf(File.pathSeparator)), ENGINE);
        engine.awaitLine("Error creating Engine");
        assertEquals(1, engine.waitFor());
    }
}
