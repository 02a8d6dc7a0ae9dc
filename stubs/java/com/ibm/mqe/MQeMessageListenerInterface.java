/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

/**
 * Told of each message put on the queue it listens to that holds every field of its filter.
 */
public interface MQeMessageListenerInterface {

    void messageArrived(MQeMessageEvent event);
}
