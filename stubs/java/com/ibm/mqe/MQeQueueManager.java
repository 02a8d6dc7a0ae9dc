/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * A queue manager: its queues and connections are defined in its registry, its messages are kept
 * in memory. Admin messages put on its AdminQ are carried out; a put for a queue of another queue
 * manager goes through that queue's remote definition and the connection to its queue manager.
 * Rules and listeners are called without the queue manager's lock held.
 */
public class MQeQueueManager {

    private static final String ADMIN_QUEUE = "AdminQ";

    private String ivName;
    private File ivRegistry;
    private boolean ivActive;
    private String ivRuleName;
    private MQeQueueManagerRule ivRule;
    private Hashtable ivGlobal;
    private long ivLastTimeStamp;

    /**
     * "queue manager+queue" to MQeQueue, local queues and remote queue definitions alike.
     */
    private final Hashtable ivQueues = new Hashtable();

    /**
     * Remote queue manager name to its address, network:ip:port.
     */
    private final Hashtable ivConnections = new Hashtable();

    /**
     * Each listener as { listener, queue name, filter }.
     */
    private final Vector ivListeners = new Vector();

    public MQeQueueManager() {
    }

    /**
     * Activates the queue manager defined in the registry that parms name, with its rule.
     */
    public void activate(MQeFields parms) throws Exception {
        MQeQueueManagerRule rule;
        synchronized (this) {
            if (ivActive)
                throw new MQeException(MQeException.ALREADY_ACTIVE, "queue manager " + ivName + " is active");
            String name = parms.getFields("QueueManager").getAscii("Name");
            File registry = new File(parms.getFields("Registry").getAscii("DirName"), name);
            if (!MQeQueue.registryFile(registry, "QueueManager", name).exists())
                throw new MQeException(MQeException.NOT_CONFIGURED, "no queue manager " + name + " in " + registry);
            ivName = name;
            ivRegistry = registry;
            File[] files = new File(registry, "Queue").listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                MQeQueue queue = new MQeQueue(MQeQueue.read(files[i]));
                if (!ivQueues.containsKey(queue.key()))
                    ivQueues.put(queue.key(), queue);
            }
            files = new File(registry, "RemoteQMgr").listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                Properties connection = MQeQueue.read(files[i]);
                ivConnections.put(connection.getProperty("Name"), connection.getProperty("Address"));
            }
            ivRule = null;
            if (ivRuleName != null) {
                ivRule = (MQeQueueManagerRule) MQe.loadClass(ivRuleName).getDeclaredConstructor().newInstance();
                ivRule.owner = this;
            }
            ivActive = true;
            if (ivGlobal != null)
                ivGlobal.put(ivName, this);
            rule = ivRule;
        }
        if (rule != null)
            rule.queueManagerActivate();
        if (rule == null || rule.activateQueues()) {
            Object[] queues = ivQueues.values().toArray();
            for (int i = 0; i < queues.length; i++)
                start((MQeQueue) queues[i]);
        }
    }

    public void close() throws Exception {
        MQeQueueManagerRule rule;
        Object[] queues;
        synchronized (this) {
            if (!ivActive)
                return;
            ivActive = false;
            if (ivGlobal != null)
                ivGlobal.remove(ivName);
            rule = ivRule;
            ivRule = null;
            queues = ivQueues.values().toArray();
            notifyAll();
        }
        for (int i = 0; i < queues.length; i++) {
            MQeQueue queue = (MQeQueue) queues[i];
            MQeQueueRule queueRule = queue.ivRule;
            queue.ivRule = null;
            queue.ivActive = false;
            if (queueRule != null)
                queueRule.queueClose();
        }
        if (rule != null)
            rule.queueManagerClose();
    }

    public synchronized boolean checkActive() {
        return ivActive;
    }

    /**
     * The table in which the active queue managers of this process are found by name.
     */
    public synchronized void setGlobalHashTable(Hashtable global) {
        ivGlobal = global;
    }

    /**
     * The rule class, created on the next activate.
     */
    public synchronized void setQMgrRuleName(String ruleName) {
        ivRuleName = ruleName;
    }

    /**
     * The attribute is never used in this stub, unlike MQe, which uses it to encode a message on
     * put and decode it on get. A confirmId other than zero only reaches the queue rule here; in
     * MQe it makes the put assured, so the message stays hidden until confirmPutMessage.
     */
    public void putMessage(String qMgrName, String queueName, MQeMsgObject msg, MQeAttribute attribute, long confirmId)
            throws Exception {
        MQeQueue queue = queue(qMgrName, queueName);
        stamp(msg);
        if (!queue.ivRemote) {
            put(queue, msg, confirmId);
            tell(queue);
        } else if (queue.ivMode == MQeQueue.SYNCHRONOUS) {
            send(queue, msg);
        } else {
            store(queue, msg, confirmId);
            MQeQueueManagerRule rule = rule();
            if (rule == null || rule.triggerTransmission(queue.ivMessages.size(), msg))
                transmit(queue);
        }
    }

    /**
     * Removes and returns the first message of the local queue that holds every field of filter.
     */
    public MQeMsgObject getMessage(String qMgrName, String queueName, MQeFields filter, MQeAttribute attribute,
            long confirmId) throws Exception {
        MQeQueue queue = localQueue(qMgrName, queueName);
        expire(queue);
        synchronized (this) {
            MQeMsgObject msg = queue.take(filter);
            if (msg != null)
                return msg;
        }
        throw new MQeException(MQeException.NO_MATCHING_MESSAGE, "no matching message on " + queueName);
    }

    /**
     * As getMessage, waiting up to timeout milliseconds for the message.
     */
    public MQeMsgObject waitForMessage(String qMgrName, String queueName, MQeFields filter, MQeAttribute attribute,
            long confirmId, int timeout) throws Exception {
        MQeQueue queue = localQueue(qMgrName, queueName);
        long deadline = System.currentTimeMillis() + timeout;
        while (true) {
            expire(queue);
            synchronized (this) {
                requireActive();
                MQeMsgObject msg = queue.take(filter);
                if (msg != null)
                    return msg;
                long left = deadline - System.currentTimeMillis();
                if (left <= 0)
                    throw new MQeException(MQeException.TIMED_OUT, "no message on " + queueName + " in " + timeout + " ms");
                wait(left);
            }
        }
    }

    public void addMessageListener(MQeMessageListenerInterface listener, String queueName, MQeFields filter)
            throws Exception {
        localQueue(ivName, queueName);
        ivListeners.addElement(new Object[] { listener, queueName, filter });
    }

    public synchronized void removeMessageListener(MQeMessageListenerInterface listener, String queueName,
            MQeFields filter) throws Exception {
        requireActive();
        for (Iterator it = ivListeners.iterator(); it.hasNext();) {
            Object[] entry = (Object[]) it.next();
            if (entry[0] == listener && entry[1].equals(queueName))
                it.remove();
        }
    }

    /**
     * Sends the held messages of every asynchronous remote queue.
     */
    public void triggerTransmission() throws Exception {
        Object[] queues;
        synchronized (this) {
            requireActive();
            queues = ivQueues.values().toArray();
        }
        for (int i = 0; i < queues.length; i++) {
            MQeQueue queue = (MQeQueue) queues[i];
            if (queue.ivRemote && queue.ivMode != MQeQueue.SYNCHRONOUS)
                transmit(queue);
        }
    }

    /**
     * Throws MQeException NOT_ACTIVE when the queue manager is not active.
     */
    private synchronized void requireActive() throws MQeException {
        if (!ivActive)
            throw new MQeException(MQeException.NOT_ACTIVE, "queue manager " + ivName + " is not active");
    }

    synchronized String name() {
        return ivName;
    }

    private synchronized MQeQueueManagerRule rule() {
        return ivRule;
    }

    /**
     * The queue, started with its rule on first use.
     */
    private synchronized MQeQueue queue(String qMgrName, String queueName) throws Exception {
        requireActive();
        MQeQueue queue = (MQeQueue) ivQueues.get(qMgrName + "+" + queueName);
        if (queue == null)
            throw new MQeException(MQeException.NO_SUCH_QUEUE, "no queue " + qMgrName + "+" + queueName);
        start(queue);
        return queue;
    }

    private synchronized void start(MQeQueue queue) throws Exception {
        if (queue.ivActive)
            return;
        if (queue.ivRuleName != null)
            queue.ivRule = (MQeQueueRule) MQe.loadClass(queue.ivRuleName).getDeclaredConstructor().newInstance();
        queue.ivActive = true;
        if (queue.ivRule != null)
            queue.ivRule.queueActivate();
    }

    MQeQueue localQueue(String qMgrName, String queueName) throws Exception {
        MQeQueue queue = queue(qMgrName, queueName);
        if (queue.ivRemote)
            throw new MQeException(MQeException.NO_SUCH_QUEUE, "no local queue " + qMgrName + "+" + queueName);
        return queue;
    }

    /**
     * Gives a message the unique id of its first put.
     */
    private synchronized void stamp(MQeMsgObject msg) throws Exception {
        if (msg.contains(MQeMsgObject.ORIGIN_QMGR))
            return;
        ivLastTimeStamp = Math.max(System.currentTimeMillis(), ivLastTimeStamp + 1);
        msg.putAscii(MQeMsgObject.ORIGIN_QMGR, ivName);
        msg.putLong(MQeMsgObject.TIME_STAMP, ivLastTimeStamp);
    }

    /**
     * Puts a message on a local queue; an admin message put on the AdminQ is carried out instead,
     * and its reply put where the request names.
     */
    void put(MQeQueue queue, MQeMsgObject msg, long confirmId) throws Exception {
        if (!(ADMIN_QUEUE.equals(queue.ivName) && msg instanceof MQeAdminMsg)) {
            store(queue, msg, confirmId);
            return;
        }
        MQeAdminMsg request = (MQeAdminMsg) msg;
        MQeAdminMsg reply = request.carryOut(this);
        if (request.contains(MQeAdminMsg.REPLY_QUEUE))
            putMessage(request.getAscii(MQeAdminMsg.REPLY_QMGR), request.getAscii(MQeAdminMsg.REPLY_QUEUE), reply, null, 0);
    }

    private void store(MQeQueue queue, MQeMsgObject msg, long confirmId) throws Exception {
        MQeQueueRule rule = queue.ivRule;
        if (rule != null)
            rule.putMessage(msg, confirmId);
        MQeFields entry = msg.getMsgUIDFields();
        if (rule != null)
            rule.indexEntry(entry, msg);
        synchronized (this) {
            for (Iterator it = queue.ivMessages.iterator(); it.hasNext();) {
                if (((MQeMsgObject) it.next()).holdsAll(entry))
                    throw new MQeException(MQeException.DUPLICATE_MESSAGE, "the message is on " + queue.ivName + " already");
            }
            queue.ivMessages.addElement(msg);
            if (!queue.ivRemote)
                queue.ivUntold.addElement(msg);
            notifyAll();
        }
    }

    /**
     * Tells the queue's listeners, in order, of the messages put on it that pass their filters.
     */
    void tell(MQeQueue queue) throws Exception {
        synchronized (queue.ivTelling) {
            while (true) {
                MQeMsgObject msg;
                synchronized (this) {
                    if (queue.ivUntold.isEmpty())
                        return;
                    msg = (MQeMsgObject) queue.ivUntold.remove(0);
                }
                MQeMessageEvent event = new MQeMessageEvent(msg.getMsgUIDFields());
                Object[] listeners = ivListeners.toArray();
                for (int i = 0; i < listeners.length; i++) {
                    Object[] entry = (Object[]) listeners[i];
                    if (entry[1].equals(queue.ivName) && msg.holdsAll((MQeFields) entry[2]))
                        ((MQeMessageListenerInterface) entry[0]).messageArrived(event);
                }
            }
        }
    }

    /**
     * Takes the messages whose expiry has passed off the queue and hands them to its rule.
     */
    private void expire(MQeQueue queue) throws Exception {
        Vector expired = new Vector();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Iterator it = queue.ivMessages.iterator(); it.hasNext();) {
                MQeMsgObject msg = (MQeMsgObject) it.next();
                if (msg.contains(MQeMsgObject.EXPIRY) && msg.getLong(MQeMsgObject.EXPIRY) <= now) {
                    it.remove();
                    expired.addElement(msg);
                }
            }
        }
        for (int i = 0; i < expired.size() && queue.ivRule != null; i++) {
            MQeMsgObject msg = (MQeMsgObject) expired.elementAt(i);
            try {
                queue.ivRule.messageExpired(msg.getMsgUIDFields(), msg);
            } catch (Exception e) {
                // the message has expired whatever its rule does with it
            }
        }
    }

    /**
     * Sends the held messages of a remote queue in order; what cannot be sent stays held.
     */
    private void transmit(MQeQueue queue) throws Exception {
        MQeQueueManagerRule rule = rule();
        if (rule != null && !rule.transmit(queue))
            return;
        synchronized (queue) {
            expire(queue);
            while (true) {
                MQeMsgObject msg;
                synchronized (this) {
                    if (queue.ivMessages.isEmpty())
                        return;
                    msg = (MQeMsgObject) queue.ivMessages.firstElement();
                }
                try {
                    send(queue, msg);
                } catch (Exception e) {
                    return;
                }
                synchronized (this) {
                    queue.ivMessages.removeElement(msg);
                }
            }
        }
    }

    private void send(MQeQueue queue, MQeMsgObject msg) throws Exception {
        String address = (String) ivConnections.get(queue.ivQMgrName);
        if (address == null)
            throw new MQeException(MQeException.NO_CONNECTION, "no connection to queue manager " + queue.ivQMgrName);
        MQeChannelListener.send(address, queue.ivQMgrName, queue.ivName, msg);
    }

    /**
     * Writes a definition to the registry and puts it in force.
     *
     * @param directory Queue or RemoteQMgr
     * @param create true to create it, false to update an existing one
     */
    synchronized void define(String directory, String name, Properties definition, boolean create) throws Exception {
        File file = MQeQueue.registryFile(ivRegistry, directory, name);
        if (file.exists() == create)
            throw new Exception(directory + " " + name + (create ? " exists already" : " does not exist"));
        MQeQueue.write(file, definition);
        if ("RemoteQMgr".equals(directory))
            ivConnections.put(name, definition.getProperty("Address"));
        else
            ivQueues.put(name, new MQeQueue(definition));
    }
}
