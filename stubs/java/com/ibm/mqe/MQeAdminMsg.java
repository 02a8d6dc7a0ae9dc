/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.util.Properties;

/**
 * An administration request, carried out when it is put on a queue manager's AdminQ; and the
 * reply to one, with its return code.
 */
public class MQeAdminMsg extends MQeMsgObject {

    static final String REPLY_QUEUE = "\u00b5";
    static final String REPLY_QMGR = "\u00b6";
    private static final String CORRELATION_ID = "\u00b0";

    private static final String TARGET = "AdminTarget";
    private static final String KIND = "AdminKind";
    private static final String ACTION = "AdminAction";
    private static final String OWNER = "AdminOwner";
    private static final String NAME = "AdminName";
    private static final String PARMS = "AdminParms";
    private static final String RC = "AdminRC";
    private static final String REASON = "AdminReason";
    private static final String ERRORS = "AdminErrors";

    /**
     * The queue field names of create, and the registry names they are kept under.
     */
    private static final String[][] QUEUE_PARMS = { { "qd", "Description" }, { "qfd", "Store" }, { "qr", "Rule" } };

    public void setTargetQMgr(String qMgrName) throws Exception {
        putAscii(TARGET, qMgrName);
    }

    /**
     * 0 when the request was carried out.
     */
    public int getRC() throws Exception {
        return getInt(RC);
    }

    public String getReason() throws Exception {
        return getAscii(REASON);
    }

    public MQeFields getErrorFields() throws Exception {
        return getFields(ERRORS);
    }

    /**
     * Names the object of the request: a queue of a queue manager, or a queue manager.
     */
    protected final void setObject(String qMgrName, String name) throws Exception {
        if (qMgrName != null)
            putAscii(OWNER, qMgrName);
        putAscii(NAME, name);
    }

    /**
     * @param kind local, remote or connection
     * @param action create or update
     */
    protected final void request(String kind, String action, MQeFields parms) throws Exception {
        putAscii(KIND, kind);
        putAscii(ACTION, action);
        putFields(PARMS, parms);
    }

    /**
     * Carries the request out on qm.
     *
     * @return the reply, with the request's correlation id
     */
    MQeAdminMsg carryOut(MQeQueueManager qm) throws Exception {
        MQeAdminMsg reply = new MQeAdminMsg();
        MQeFields errors = new MQeFields();
        try {
            if (!getAscii(TARGET).equals(qm.name()))
                throw new Exception("the request is for queue manager " + getAscii(TARGET));
            String kind = getAscii(KIND);
            String name = getAscii(NAME);
            MQeFields parms = getFields(PARMS);
            Properties definition = new Properties();
            if ("connection".equals(kind)) {
                definition.setProperty("Name", name);
                definition.setProperty("Address", parms.getAscii("Address"));
                definition.setProperty("Channel", parms.getAscii("Channel"));
                qm.define("RemoteQMgr", name, definition, "create".equals(getAscii(ACTION)));
            } else {
                String owner = getAscii(OWNER);
                definition.setProperty("QMgr", owner);
                definition.setProperty("Queue", name);
                definition.setProperty("Type", kind);
                if (parms.contains("qm"))
                    definition.setProperty("Mode", Byte.toString(parms.getByte("qm")));
                for (int i = 0; i < QUEUE_PARMS.length; i++) {
                    if (parms.contains(QUEUE_PARMS[i][0]))
                        definition.setProperty(QUEUE_PARMS[i][1], "qd".equals(QUEUE_PARMS[i][0])
                                ? parms.getUnicode("qd") : parms.getAscii(QUEUE_PARMS[i][0]));
                }
                qm.define("Queue", owner + "+" + name, definition, true);
            }
            reply.putInt(RC, 0);
            reply.putAscii(REASON, "done");
        } catch (Exception e) {
            reply.putInt(RC, 1);
            reply.putAscii(REASON, String.valueOf(e.getMessage()));
        }
        reply.putFields(ERRORS, errors);
        if (contains(CORRELATION_ID))
            reply.copy(this, true, CORRELATION_ID);
        return reply;
    }
}
