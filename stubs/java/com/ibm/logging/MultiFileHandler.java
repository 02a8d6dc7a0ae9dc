/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

import java.io.File;

/**
 * A file handler that moves on to a new file when the current one reaches the size set, keeping
 * the older ones as name.1, name.2, ... and no more files than the number set.
 */
public class MultiFileHandler extends FileHandler {

    private long maxBytes = 1024L * 1024L;

    private int maxFiles = 1;

    public MultiFileHandler(String name) {
        super(name);
    }

    /**
     * @param kiloBytes the size of one file, in KB
     */
    public synchronized void setMaxFileSize(int kiloBytes) {
        maxBytes = kiloBytes * 1024L;
    }

    public synchronized void setMaxFiles(int files) {
        maxFiles = files;
    }

    void beforeWrite(int length) {
        if (file.length() + length <= maxBytes)
            return;
        closeDevice();
        String path = file.getPath();
        new File(path + "." + (maxFiles - 1)).delete();
        for (int i = maxFiles - 2; i >= 1; i--)
            new File(path + "." + i).renameTo(new File(path + "." + (i + 1)));
        if (maxFiles > 1)
            file.renameTo(new File(path + ".1"));
        else
            file.delete();
    }
}
