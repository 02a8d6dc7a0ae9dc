/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes each record as one line at the end of one file.
 */
public class FileHandler extends Handler {

    protected File file;

    private Writer writer;

    /**
     * @param name the handler's label, which no record shows
     */
    public FileHandler(String name) {
    }

    public synchronized void setFileName(String fileName) {
        closeDevice();
        file = new File(fileName);
    }

    /**
     * Removes what the file held before.
     */
    public synchronized void deleteLog() {
        closeDevice();
        file.delete();
    }

    synchronized void write(String line) {
        if (stopped || file == null)
            return;
        try {
            beforeWrite(line.length() + 1);
            if (writer == null)
                writer = new FileWriter(file, true);
            writer.write(line);
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            // a trace that cannot be written is dropped; the traced program goes on
            closeDevice();
        }
    }

    /**
     * Called before a record of the given length is written.
     */
    void beforeWrite(int length) throws IOException {
    }

    public synchronized void closeDevice() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                // nothing more can be done with a device that does not close
            }
            writer = null;
        }
    }
}
