package com.syrerio.commonlistener.tbsmadapter.client;

/**
 * The exception class that is thrown when starting an Adapter.
 */
public class AdapterException extends Exception {

    /**
     * Carries only a message; no cause is chained from the failure that led to it.
     */
    public AdapterException(String s) {
        super(s);
    }
}
