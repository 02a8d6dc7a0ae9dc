/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeAdminMsg;
import com.ibm.mqe.MQeFields;

/**
 * Creates a local queue: "qd" description, "qfd" store, "qr" rule class.
 */
public class MQeQueueAdminMsg extends MQeAdminMsg {

    public void setName(String qMgrName, String queueName) throws Exception {
        setObject(qMgrName, queueName);
    }

    public void create(MQeFields parms) throws Exception {
        request("local", "create", parms);
    }
}
