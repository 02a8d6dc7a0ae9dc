/*
 * Stand-in for the com.ibm.mqe queueing library, which no registry serves: a small replacement
 * written from this project's calls, not the library itself (see README).
 */
package com.ibm.mqe;

/**
 * A failure with the code that the callers switch on.
 */
public class MQeException extends Exception {

    static final int FAILED = 1;
    static final int NO_MATCHING_MESSAGE = 6;
    static final int DUPLICATE_MESSAGE = 11;
    static final int NOT_ACTIVE = 100;
    static final int ALREADY_ACTIVE = 102;
    static final int NO_SUCH_QUEUE = 108;
    static final int NO_CONNECTION = 109;
    static final int NOT_CONFIGURED = 113;
    static final int TIMED_OUT = 121;

    private final int ivCode;

    public MQeException(int code, String message) {
        super(message);
        ivCode = code;
    }

    public int code() {
        return ivCode;
    }
}
