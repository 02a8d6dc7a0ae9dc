/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * A queue of a queue manager: a local queue holds its messages; a remote queue definition names a
 * queue of another queue manager, and an asynchronous one holds messages until they are sent.
 * Its definition is kept in the registry as a properties file.
 */
public class MQeQueue {

    static final byte ASYNCHRONOUS = 1;
    static final byte SYNCHRONOUS = 2;

    final String ivQMgrName;
    final String ivName;
    final boolean ivRemote;
    final byte ivMode;
    final String ivRuleName;

    /**
     * The messages in order of arrival; guarded by the owning queue manager.
     */
    final Vector ivMessages = new Vector();

    /**
     * The messages put on a local queue whose listeners are yet to be told, in the same order;
     * guarded by the owning queue manager.
     */
    final Vector ivUntold = new Vector();

    /**
     * Held while the listeners are told, so that they hear of the messages in order.
     */
    final Object ivTelling = new Object();

    MQeQueueRule ivRule;
    boolean ivActive;

    MQeQueue(Properties definition) {
        ivQMgrName = definition.getProperty("QMgr");
        ivName = definition.getProperty("Queue");
        ivRemote = "remote".equals(definition.getProperty("Type"));
        ivMode = Byte.parseByte(definition.getProperty("Mode", Byte.toString(ASYNCHRONOUS)));
        ivRuleName = definition.getProperty("Rule");
    }

    String key() {
        return ivQMgrName + "+" + ivName;
    }

    /**
     * Removes and returns the first message that holds every field of filter, or null.
     */
    MQeMsgObject take(MQeFields filter) {
        for (Iterator it = ivMessages.iterator(); it.hasNext();) {
            MQeMsgObject msg = (MQeMsgObject) it.next();
            if (msg.holdsAll(filter)) {
                it.remove();
                return msg;
            }
        }
        return null;
    }

    static File registryFile(File registry, String directory, String name) {
        return new File(new File(registry, directory), name + ".MQeReg");
    }

    static Properties read(File file) throws IOException {
        Properties definition = new Properties();
        FileInputStream in = new FileInputStream(file);
        try {
            definition.load(in);
        } finally {
            in.close();
        }
        return definition;
    }

    static void write(File file, Properties definition) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            definition.store(out, null);
        } finally {
            out.close();
        }
    }
}
