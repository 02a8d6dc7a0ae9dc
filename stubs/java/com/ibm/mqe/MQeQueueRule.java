/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

/**
 * Rule of a queue, named by the queue's definition ("qr"), created for the queue and called at
 * these points. The defaults do nothing.
 */
public class MQeQueueRule {

    public void queueActivate() {
    }

    public void queueClose() {
    }

    /**
     * Called before a message is put on the queue; throwing refuses the put.
     */
    public void putMessage(MQeMsgObject msg, long confirmId) throws Exception {
    }

    /**
     * Called when a message has been put, with its index entry.
     */
    public void indexEntry(MQeFields entry, MQeMsgObject msg) throws Exception {
    }

    /**
     * Called with a message whose expiry has passed; the message has left the queue.
     */
    public boolean messageExpired(MQeFields entry, MQeMsgObject msg) throws Exception {
        return false;
    }
}
