/*
 * Stand-in for the com.ibm.logging trace library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.logging;

/**
 * Passes a record whose type shares at least one bit with the mask.
 */
public class AnyMaskFilter {

    private long mask;

    public void setMaskValue(long maskValue) {
        mask = maskValue;
    }

    boolean passes(long type) {
        return (type & mask) != 0;
    }
}
