/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeFields;

/**
 * Creates the definition of a queue of another queue manager: "qm" 1 asynchronous or
 * 2 synchronous, and the fields of a local queue.
 */
public class MQeRemoteQueueAdminMsg extends MQeQueueAdminMsg {

    public void create(MQeFields parms) throws Exception {
        request("remote", "create", parms);
    }
}
