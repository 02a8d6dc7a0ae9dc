/*
 * Turns on both traces, the adapter's at low and the transport's at full, and provokes one adapter
 * exception with an unsupported discovery type. The adapter trace must start with that exception
 * and hold only codes 2, 4, 8 and 512. The transport trace must hold the entry of baseInitialize
 * at code 16384.
 */
package com.syrerio.commonlistener.tbsmadapter.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrerio.commonlistener.Programs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * adapter.trace.enable and transport.trace.enable write the trace files, filtered by their levels.
 */
public class TraceIT {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void adapterAndTransportTraceAtTheirLevels() throws Exception {
        File app = dir.getRoot();
        Adapter adapter = Adapter.getInstance(Programs.adapterConfig(app, "adapter.trace.enable=true", "adapter.trace.level=low",
            "transport.trace.enable=true", "transport.trace.level=full").getPath());
        try {
            adapter.beginDiscovery("none", 5);
            fail("began an unknown discovery");
        } catch (AdapterException e) {
            // traced as an exception and as an error
        }
        List<String> adapterTrace = Files.readAllLines(new File(app, "adapter.log").toPath());
        // Passing the whole trace as the message shows every line when the check fails; the third
        // space-separated field is the code, 512 for this exception.
        assertTrue(adapterTrace.toString(), adapterTrace.get(0).endsWith(
            " 512 com.syrerio.commonlistener.tbsmadapter.client.Adapter beginDiscovery "
                + "com.syrerio.commonlistener.tbsmadapter.client.AdapterException: Discovery type not supported"));
        for (String line : adapterTrace)
            assertTrue(line, line.split(" ")[2].matches("2|4|8|512"));
        boolean entryTraced = false;
        for (String line : Files.readAllLines(new File(app, "MQeTransport.log").toPath()))
            entryTraced |= line.endsWith(" 16384 com.syrerio.commonlistener.transport.mqe.client.ClientTransportMQe baseInitialize entry");
        assertTrue(entryTraced);
    }
}
