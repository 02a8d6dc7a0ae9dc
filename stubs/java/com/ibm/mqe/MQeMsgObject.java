/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

/**
 * A message: fields, and the unique id that its first queue manager gives it when it is first put.
 */
public class MQeMsgObject extends MQeFields {

    static final String ORIGIN_QMGR = "\u00b2";
    static final String TIME_STAMP = "\u00b4";
    static final String EXPIRY = "\u00ba";

    public MQeMsgObject() {
    }

    /**
     * Rebuilds a message from the bytes it travelled as.
     */
    public MQeMsgObject(byte[] data) throws Exception {
        restoreFields(data);
    }

    /**
     * The origin queue manager and the time stamp, which find this message again with getMessage.
     */
    public MQeFields getMsgUIDFields() throws Exception {
        MQeFields uid = new MQeFields();
        uid.copy(this, true, ORIGIN_QMGR);
        uid.copy(this, true, TIME_STAMP);
        return uid;
    }
}
