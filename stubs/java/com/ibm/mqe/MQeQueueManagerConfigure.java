/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.io.File;
import java.util.Properties;

/**
 * Defines a queue manager and its default queues in the registry that the parameters name.
 */
public class MQeQueueManagerConfigure {

    private final String ivName;
    private final File ivRegistry;
    private final String ivQueueStore;
    private String ivDescription = "";

    public MQeQueueManagerConfigure(MQeFields parms, String queueStore) throws Exception {
        ivName = parms.getFields("QueueManager").getAscii("Name");
        ivRegistry = new File(parms.getFields("Registry").getAscii("DirName"), ivName);
        ivQueueStore = queueStore;
    }

    public void setDescription(String description) {
        ivDescription = description;
    }

    public void defineQueueManager() throws Exception {
        Properties definition = new Properties();
        definition.setProperty("Name", ivName);
        definition.setProperty("Description", ivDescription);
        definition.setProperty("Store", ivQueueStore);
        MQeQueue.write(MQeQueue.registryFile(ivRegistry, "QueueManager", ivName), definition);
    }

    public void defineDefaultAdminQueue() throws Exception {
        defineQueue("AdminQ");
    }

    public void defineDefaultAdminReplyQueue() throws Exception {
        defineQueue("AdminReplyQ");
    }

    public void defineDefaultDeadLetterQueue() throws Exception {
        defineQueue("DeadLetterQ");
    }

    public void defineDefaultSystemQueue() throws Exception {
        defineQueue("SYSTEM.DEFAULT.LOCAL.QUEUE");
    }

    public void close() {
    }

    private void defineQueue(String queue) throws Exception {
        Properties definition = new Properties();
        definition.setProperty("QMgr", ivName);
        definition.setProperty("Queue", queue);
        definition.setProperty("Type", "local");
        definition.setProperty("Store", ivQueueStore);
        MQeQueue.write(MQeQueue.registryFile(ivRegistry, "Queue", ivName + "+" + queue), definition);
    }
}
