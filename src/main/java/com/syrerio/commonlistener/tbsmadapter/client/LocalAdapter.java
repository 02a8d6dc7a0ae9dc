package com.syrerio.commonlistener.tbsmadapter.client;

import com.syrerio.commonlistener.tbsmadapter.engine.Engine;

import java.util.Properties;

/**
 * The Local Adapter runs the Engine in the same process as the Adapter Client.
 */
final class LocalAdapter extends Adapter {

    /**
     * The properties go straight to the in-process engine; this class reads none of them.
     */
    LocalAdapter(Properties props) throws AdapterException {

        // create the engine and hand it to the adapter
        ivEngine = new Engine(props);
    }
}
