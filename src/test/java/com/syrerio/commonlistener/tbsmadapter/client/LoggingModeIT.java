/*
 * With logging mode on by default and its file renamed, two registrations and an event go to the
 * logging file. The adapter counts the registration ids 1 and 2, and each call adds one line, so
 * three lines are written in call order.
 */
package com.syrerio.commonlistener.tbsmadapter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.commonlistener.Programs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With loggingmode.default=true the adapter writes to its logging file and uses no transport: no
 * listener runs here.
 */
public class LoggingModeIT {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void registrationsGetLoggingIdsAndTheirBodiesGoToTheLoggingFile() throws Exception {
        File app = dir.getRoot();
        Adapter adapter = Adapter.getInstance(Programs.adapterConfig(app, "loggingmode.default=true",
            "loggingmode.filename=logged.log").getPath());
        assertEquals("1", adapter.registerInstrumentation("first", 0, new String[0], new String[0]));
        assertEquals("2", adapter.registerInstrumentation("second", 0, new String[0], new String[0]));
        adapter.sendEvent("2", "<event><type>up</type></event>");
        List<String> logged = Files.readAllLines(new File(app, "logged.log").toPath());
        assertEquals(3, logged.size());
        assertTrue(logged.get(0).contains("<instrid>first</instrid>"));
        assertTrue(logged.get(1).contains("<instrid>second</instrid>"));
        // The event body is written inside a tbsm:sendEvent element that declares the tbsm
        // namespace.
        assertTrue(logged.get(2).contains("<tbsm:sendEvent xmlns:tbsm=\"urn:tbsm:1.0\"><event><type>up</type></event>"));
        // exists() covers files and folders alike, so nothing named QMA may be created in the
        // working directory.
        assertFalse(new File(app, "QMA").exists());
    }
}
