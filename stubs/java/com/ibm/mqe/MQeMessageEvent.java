/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

public class MQeMessageEvent {

    private final MQeFields ivMsgFields;

    MQeMessageEvent(MQeFields msgFields) {
        ivMsgFields = msgFields;
    }

    /**
     * Fields that find the arrived message again with getMessage.
     */
    public MQeFields getMsgFields() {
        return ivMsgFields;
    }
}
