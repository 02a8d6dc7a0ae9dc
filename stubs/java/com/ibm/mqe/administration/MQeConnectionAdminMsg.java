/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe.administration;

import com.ibm.mqe.MQeAdminMsg;
import com.ibm.mqe.MQeFields;

/**
 * Creates or updates the connection to another queue manager, at network:ip:port.
 */
public class MQeConnectionAdminMsg extends MQeAdminMsg {

    public void setName(String qMgrName) throws Exception {
        setObject(null, qMgrName);
    }

    public void create(String address, String defaultAddress, String localAddress, String channel, String description)
            throws Exception {
        request("connection", "create", connection(address, channel));
    }

    public void update(String address, String defaultAddress, String localAddress, String channel, String description)
            throws Exception {
        request("connection", "update", connection(address, channel));
    }

    /**
     * This stub sends only the address and channel and drops the other arguments; the library's
     * message carries every argument, including the description.
     */
    private MQeFields connection(String address, String channel) throws Exception {
        MQeFields parms = new MQeFields();
        parms.putAscii("Address", address);
        parms.putAscii("Channel", channel);
        return parms;
    }
}
