package com.syrerio.commonlistener.tbsmadapter.engine;

/**
 * Builds the XML messages for TBSM.
 *
 */
public interface XMLManagerIF {
    /**
     * Returns the enveloped message for mode, or null when mode is not recognised.
     */
    String envelop(String inStr, int mode);
}
