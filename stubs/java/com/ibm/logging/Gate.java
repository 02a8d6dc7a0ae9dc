/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

/**
 * The switch that the callers test before each trace call.
 */
public class Gate {

    public boolean isLogging;

    public void setLogging(boolean logging) {
        isLogging = logging;
    }
}
