/*
 * Checks that XMLManager wraps each operation's body in a namespaced tbsm element inside the SOAP
 * prefix it was built with. It also checks that the manager answers null for an operation it has
 * no envelope for, and that packRegistration turns a capability mask into the flag elements of a
 * registration body.
 */
package com.syrerio.commonlistener.tbsmadapter.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;

public class XMLManagerTest {

    private static final String START = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"urn:e\"><SOAP-ENV:Body>";
    /**
     * The closing tags are never passed to the manager, so it must add them itself after the
     * operation element.
     */
    private static final String END = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

    /**
     * An empty Properties is enough here; only the prefix given as START shows up in the output.
     */
    private final XMLManager manager = new XMLManager(new Properties(), START);

    @Test
    public void envelopsEachOperation() {
        assertEquals(START + "<tbsm:register xmlns:tbsm=\"urn:tbsm:1.0\"><instrid>i</instrid></tbsm:register>" + END,
            manager.envelop("<instrid>i</instrid>", EngineIF.REGISTER));
        // A null body gives an empty operation element rather than the text null.
        assertEquals(START + "<tbsm:unregister xmlns:tbsm=\"urn:tbsm:1.0\"></tbsm:unregister>" + END,
            manager.envelop(null, EngineIF.UNREGISTER));
        // Discovery is the one operation here whose body is wrapped again, in a type element.
        assertEquals(START + "<tbsm:beginDiscovery xmlns:tbsm=\"urn:tbsm:1.0\"><type>delta</type></tbsm:beginDiscovery>" + END,
            manager.envelop("delta", EngineIF.BEGIN_DISCOVERY));
        // Rollback discards whatever body it is given.
        assertEquals(START + "<tbsm:rollbackDiscovery xmlns:tbsm=\"urn:tbsm:1.0\"></tbsm:rollbackDiscovery>" + END,
            manager.envelop("dropped", EngineIF.ROLLBACK_DISCOVERY));
        assertEquals(START + "<tbsm:deleteLinkInstances xmlns:tbsm=\"urn:tbsm:1.0\"><link/></tbsm:deleteLinkInstances>" + END,
            manager.envelop("<link/>", EngineIF.DELETE_LINK_INSTANCES));
        assertEquals(START + "<tbsm:sendEvent xmlns:tbsm=\"urn:tbsm:1.0\"><event/></tbsm:sendEvent>" + END,
            manager.envelop("<event/>", EngineIF.SEND_EVENT));
    }

    @Test
    public void envelopsNothingForModifyLinksOrAnUnknownMode() {
        // Modify link instances gets no envelope, and envelop answers null for it just as for a
        // mode it does not know.
        assertNull(manager.envelop("<link/>", EngineIF.MODIFY_LINK_INSTANCES));
        assertNull(manager.envelop("<x/>", 13));
    }

    @Test
    public void packsTheSupportedPropertiesFromTheMask() {
        // Mask 5 | 0x20 is 0x25. Bit 1 gives supportbulk and bit 4 gives supportatwill, while 0x20
        // turns on none of the five flags. Authenticated false leaves the authenticated element
        // out, and an empty link array still gives an empty supportedlinks element.
        assertEquals("<instrid>app</instrid><instraddress>QM+Q+1</instraddress>"
            + "<supportbulk>true</supportbulk><supportdelta>false</supportdelta><supportatwill>true</supportatwill>"
            + "<supportevents>false</supportevents><supportmethods>false</supportmethods>"
            + "<supportedclasses><classname>A</classname><classname>B</classname></supportedclasses>"
            + "<supportedlinks></supportedlinks>",
            manager.packRegistration("app", "QM+Q+1", false, 5 | 0x20, new String[] { "A", "B" }, new String[0]));
        // Mask 2 | 8 | 0x10 sets supportdelta, supportevents and supportmethods, and authenticated
        // true adds its element right after instraddress.
        assertEquals("<instrid>app</instrid><instraddress>a</instraddress><authenticated>true</authenticated>"
            + "<supportbulk>false</supportbulk><supportdelta>true</supportdelta><supportatwill>false</supportatwill>"
            + "<supportevents>true</supportevents><supportmethods>true</supportmethods>"
            + "<supportedclasses></supportedclasses><supportedlinks><linktype>L</linktype></supportedlinks>",
            manager.packRegistration("app", "a", true, 2 | 8 | 0x10, new String[0], new String[] { "L" }));
    }
}
