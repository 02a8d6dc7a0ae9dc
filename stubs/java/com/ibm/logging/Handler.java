/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

/**
 * Receives the formatted records of the loggers it was added to.
 */
public abstract class Handler {

    protected boolean stopped;

    abstract void write(String line);

    /**
     * Stops taking records.
     */
    public synchronized void stop() {
        stopped = true;
    }

    /**
     * Releases the device the records were written to.
     */
    public abstract void closeDevice();
}
