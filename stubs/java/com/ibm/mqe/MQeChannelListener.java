/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accepts channels on a port of this machine. A channel carries one message for a queue of a
 * queue manager of this process, found in the channel manager's global hashtable; the message is
 * put on that queue and the sender is answered with 0, or with the code of the failure.
 */
public class MQeChannelListener {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int ANSWER_TIMEOUT = 60000;

    private ServerSocket ivSocket;
    private int ivTimer;

    /**
     * @param address network::port, the port to listen on
     */
    public MQeChannelListener(String address, String network, MQeChannelManager manager) throws Exception {
        activate(address, network, manager);
    }

    /**
     * @param seconds how long an idle channel is kept open, 0 for ever
     */
    public synchronized void setTimer(int seconds) {
        ivTimer = seconds;
    }

    public synchronized void activate(String address, String network, final MQeChannelManager manager) throws Exception {
        final ServerSocket socket = new ServerSocket(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        final ExecutorService channels = Executors.newFixedThreadPool(manager.ivChannels, runnable -> {
            Thread thread = new Thread(runnable, "MQeChannel " + socket.getLocalPort());
            thread.setDaemon(true);
            return thread;
        });
        ivSocket = socket;
        Thread accepter = new Thread(() -> {
            try {
                while (true) {
                    Socket channel = socket.accept();
                    channels.execute(() -> serve(channel, manager));
                }
            } catch (IOException e) {
                // the listener was stopped
            } finally {
                channels.shutdown();
            }
        }, "MQeChannelListener " + socket.getLocalPort());
        accepter.setDaemon(true);
        accepter.start();
    }

    public synchronized void stop() throws Exception {
        if (ivSocket != null)
            ivSocket.close();
        ivSocket = null;
    }

    private synchronized int timer() {
        return ivTimer;
    }

    private void serve(Socket channel, MQeChannelManager manager) {
        try (Socket socket = channel) {
            socket.setSoTimeout(timer() * 1000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            String qMgrName = in.readUTF();
            String queueName = in.readUTF();
            String className = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            MQeQueueManager qm = (MQeQueueManager) manager.getGlobalHashtable().get(qMgrName);
            MQeQueue queue = null;
            int code = 0;
            try {
                if (qm == null)
                    throw new MQeException(MQeException.NOT_ACTIVE, "no queue manager " + qMgrName);
                queue = qm.localQueue(qMgrName, queueName);
                qm.put(queue, (MQeMsgObject) MQe.loadClass(className).getConstructor(byte[].class).newInstance(data), 0);
            } catch (MQeException e) {
                code = e.code();
            } catch (Exception e) {
                code = MQeException.FAILED;
            }
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(code);
            out.flush();
            if (code == 0)
                qm.tell(queue);
        } catch (Exception e) {
            // the sender sees the channel close without an answer
        }
    }

    /**
     * Sends a message over a channel to the queue manager at address, network:ip:port.
     */
    static void send(String address, String qMgrName, String queueName, MQeMsgObject msg) throws Exception {
        int portStart = address.lastIndexOf(':');
        String host = address.substring(address.lastIndexOf(':', portStart - 1) + 1, portStart);
        int port = Integer.parseInt(address.substring(portStart + 1));
        byte[] data = msg.dumpFields();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(ANSWER_TIMEOUT);
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeUTF(qMgrName);
            out.writeUTF(queueName);
            out.writeUTF(msg.getClass().getName());
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            int code = new DataInputStream(socket.getInputStream()).readInt();
            if (code != 0)
                throw new MQeException(code, "queue manager " + qMgrName + " refused the message");
        }
    }
}
