/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

/**
 * Rule of a queue manager, created on activate with its owner set.
 */
public class MQeQueueManagerRule {

    /**
     * The queue manager this rule belongs to.
     */
    protected Object owner;

    public void queueManagerActivate() {
    }

    public void queueManagerClose() {
    }

    /**
     * Asked when a message is held for an asynchronous remote queue: true sends the queue now.
     */
    public boolean triggerTransmission(int held, MQeFields msg) {
        return true;
    }

    /**
     * Asked before the held messages of a remote queue are sent.
     */
    public boolean transmit(MQeQueue queue) {
        return true;
    }

    /**
     * Asked on activate: true starts every queue then, false starts each on first use.
     */
    public boolean activateQueues() {
        return true;
    }
}
