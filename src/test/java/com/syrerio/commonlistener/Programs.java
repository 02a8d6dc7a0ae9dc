package com.syrerio.commonlistener;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Starts the programs of the project and of its stand-ins from what the build leaves in target/,
 * as their users start them, and collects what they print.
 */
public final class Programs {

    private static final File TARGET = new File("target").getAbsoluteFile();

    public static final String CLASSPATH = new File(TARGET, "adapter.jar") + File.pathSeparator
        + new File(TARGET, "adapter-stubs.jar") + File.pathSeparator + new File(TARGET, "lib") + File.separator + "*";

    private final Process ivProcess;

    private final List<String> ivLines = new ArrayList<String>();

    private final Thread ivReader;

    private Programs(Process process) {
        ivProcess = process;
        // The output is drained all the time so the program never blocks on a full pipe. Each line
        // is queued for awaitLine.
        ivReader = new Thread() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(ivProcess.getInputStream()));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        synchronized (ivLines) {
                            ivLines.add(line);
                            ivLines.notifyAll();
                        }
                    }
                } catch (IOException e) {
                    // the program has ended
                }
            }
        };
        // A daemon thread, so a program that never closes its output does not keep the test JVM
        // alive.
        ivReader.setDaemon(true);
        ivReader.start();
        // Kills programs that are still running when the test JVM exits, for example after an
        // assertion failed before stop.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                ivProcess.destroyForcibly();
            }
        });
    }

    /**
     * Runs java with the given class path and arguments in dir.
     */
    public static Programs java(File dir, String classpath, String... arguments) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(classpath);
        command.addAll(Arrays.asList(arguments));
        // Standard error is merged in, so error lines and stack traces take their place in the
        // same ordered list.
        return new Programs(new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start());
    }

    /**
     * The listener stand-in with its own configuration, once it listens.
     */
    public static Programs listener(File dir) throws Exception {
        // The config path is made absolute because the program runs in dir, not in the project
        // folder.
        Programs listener = java(dir, CLASSPATH, "standin.ListenerStandIn", new File("stubs/listener.config").getAbsolutePath());
        listener.awaitLine("listening at ");
        return listener;
    }

    /**
     * Writes dir/adapter.config: the project's adapter.config with its working directory set to dir and the
     * given key=value settings.
     */
    public static File adapterConfig(File dir, String... settings) throws IOException {
        Properties config = new Properties();
        // Read relative to the test JVM's working directory, which is the project folder.
        FileInputStream in = new FileInputStream("adapter.config");
        config.load(in);
        in.close();
        config.setProperty("adapter.working.dir", dir.getPath());
        for (int i = 0; i < settings.length; i++)
            config.setProperty(settings[i].substring(0, settings[i].indexOf('=')), settings[i].substring(settings[i].indexOf('=') + 1));
        File file = new File(dir, "adapter.config");
        FileOutputStream out = new FileOutputStream(file);
        config.store(out, null);
        out.close();
        return file;
    }

    /**
     * Takes the next line, waiting up to 30 seconds for it, and checks that it starts with prefix.
     */
    public String awaitLine(String prefix) throws InterruptedException {
        // One 30-second deadline covers every wakeup, so spurious or early wakeups do not extend
        // the wait.
        long deadline = System.currentTimeMillis() + 30000;
        synchronized (ivLines) {
            while (ivLines.isEmpty()) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0)
                    fail("no line " + prefix);
                ivLines.wait(left);
            }
            // Lines are consumed in order and a line is never skipped. Callers must take every
            // earlier line first, or the test fails here.
            String line = ivLines.remove(0);
            if (!line.startsWith(prefix))
                fail("line " + line + " came before " + prefix);
            return line;
        }
    }

    /**
     * The lines printed and not taken yet.
     */
    public List<String> lines() {
        synchronized (ivLines) {
            // A copy made under the lock, so the reader thread can keep appending.
            return new ArrayList<String>(ivLines);
        }
    }

    public int waitFor() throws InterruptedException {
        int exit = ivProcess.waitFor();
        // Joining the reader ensures every line the program printed is in the list when this
        // returns.
        ivReader.join();
        return exit;
    }

    public void stop() throws InterruptedException {
        // Waits for the kill to finish, so the program has ended when stop returns.
        ivProcess.destroyForcibly().waitFor();
    }
}
