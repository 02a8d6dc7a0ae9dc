/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

import java.util.Hashtable;

/**
 * Aliases for class names, and unique values.
 */
public class MQe {

    private static final Hashtable aliases = new Hashtable();

    private static long lastValue = System.currentTimeMillis();

    public static void alias(String name, String className) {
        aliases.put(name, className);
    }

    /**
     * Never gives the same value twice in one process.
     */
    public static synchronized long uniqueValue() {
        return ++lastValue;
    }

    static Class loadClass(String name) throws ClassNotFoundException {
        String aliased = (String) aliases.get(name);
        return Class.forName(aliased != null ? aliased : name);
    }
}
