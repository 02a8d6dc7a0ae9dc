/*
 * Checks which record types each trace level lets through, for both full and simple trace loggers.
 * It writes one text record of every type in TYPES to a fresh file and reads back the last word of
 * each line. It also checks that nothing is written until isLogging is turned on.
 */
package com.syrerio.commonlistener.util.trace;

import static org.junit.Assert.assertEquals;

import com.ibm.logging.TraceLogger;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Which records each trace level lets through.
 */
public class TraceManagerTest {

    /**
     * One value per record-type bit, in increasing order, so the read-back list keeps this order.
     */
    private static final long[] TYPES = { 1L, 2L, 4L, 8L, 32L, 512L, 2048L, 8192L, 16384L };

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private List<String> written(String level, boolean simple) throws Exception {
        // The level and simple go into the file name, so each call writes its own file; a null
        // level gives nullfalse.log.
        File file = new File(dir.getRoot(), level + simple + ".log");
        TraceLogger logger = simple ? TraceManager.getSimpleTraceLogger(file.getPath(), level)
            : TraceManager.getTraceLogger(file.getPath(), level);
        // TraceLogger starts with logging off; without this line no record is written.
        logger.isLogging = true;
        for (int i = 0; i < TYPES.length; i++)
            logger.text(TYPES[i], this, "written", "type" + TYPES[i]);
        List<String> types = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath()))
            types.add(line.substring(line.lastIndexOf(' ') + 1));
        return types;
    }

    @Test
    public void eachLevelLetsItsTypesThrough() throws Exception {
        // Low and a null level let through 2, 4, 8 and 512. MEDIUM, in capitals, and high add 1
        // and 2048. Full adds 32, 8192 and 16384.
        assertEquals("[type2, type4, type8, type512]", written("low", false).toString());
        assertEquals("[type2, type4, type8, type512]", written(null, false).toString());
        assertEquals("[type1, type2, type4, type8, type512, type2048]", written("MEDIUM", false).toString());
        assertEquals("[type1, type2, type4, type8, type512, type2048]", written("high", true).toString());
        assertEquals("[type1, type2, type4, type8, type32, type512, type2048, type8192, type16384]",
            written("full", true).toString());
    }

    @Test
    public void writesNothingWhileLoggingIsOff() throws Exception {
        File file = new File(dir.getRoot(), "off.log");
        TraceLogger logger = TraceManager.getTraceLogger(file.getPath(), "full");
        // Dropped because logging is still off, so only the second record reaches the file.
        logger.text(4L, this, "writesNothingWhileLoggingIsOff", "dropped");
        logger.isLogging = true;
        logger.text(4L, this, "writesNothingWhileLoggingIsOff", "kept");
        assertEquals(1, Files.readAllLines(file.toPath()).size());
    }
}
