/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.util.Hashtable;

/**
 * Shared by the channel listener and the queue manager: the queue managers active in this process
 * are found in its global hashtable by name.
 */
public class MQeChannelManager {

    private final Hashtable ivGlobal = new Hashtable();

    int ivChannels = 1;

    /**
     * How many channels a listener serves at once.
     */
    public void numberOfChannels(int channels) {
        ivChannels = channels;
    }

    public Hashtable getGlobalHashtable() {
        return ivGlobal;
    }
}
