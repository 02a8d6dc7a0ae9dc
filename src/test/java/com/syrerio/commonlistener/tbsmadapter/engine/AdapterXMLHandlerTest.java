/*
 * Feeds handwritten listener replies to AdapterXMLHandler.getFromXML inside a SOAP envelope whose
 * prefix is bound to a namespace. It checks the message type and body of the ListenerMessage that
 * comes back. An envelope that uses the prefix without declaring it must fail to parse.
 */
package com.syrerio.commonlistener.tbsmadapter.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

/**
 * The listener's replies as the engine parses them.
 */
public class AdapterXMLHandlerTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    /**
     * Declares the SOAP-ENV prefix on the envelope; parse puts the body element between START and
     * END.
     */
    private static final String START = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"urn:e\"><SOAP-ENV:Body>";
    private static final String END = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

    private ListenerMessage parse(String body) throws Exception {
        AdapterXMLHandler handler = new AdapterXMLHandler(null, dir.getRoot() + "/adapter.log", null);
        return (ListenerMessage) handler.getFromXML(START + body + END);
    }

    @Test
    public void anErrorCarriesItsErrorCode() throws Exception {
        // The text of errorcode becomes the message body.
        ListenerMessage message = parse("<error><errorcode>unknown session</errorcode></error>");
        assertEquals(ListenerMessage.ERROR_RESPONSE, message.getMessageType());
        assertEquals("unknown session", message.getMessageBody());
    }

    @Test
    public void tellsTheOtherRepliesApart() throws Exception {
        assertEquals(ListenerMessage.REGISTER_RESPONSE, parse("<registerResponse/>").getMessageType());
        // Unlike registerResponse, which has its own type, this reply gets the general RESPONSE
        // type and carries its element name as the body.
        ListenerMessage response = parse("<deleteLinkInstancesResponse/>");
        assertEquals(ListenerMessage.RESPONSE, response.getMessageType());
        assertEquals("deleteLinkInstancesResponse", response.getMessageBody());
        assertEquals(ListenerMessage.METHOD_INVOCATION, parse("<method/>").getMessageType());
        assertEquals(ListenerMessage.AT_WILL_DISCOVERY_INVOCATION, parse("<atwill/>").getMessageType());
    }

    @Test
    public void refusesAnEnvelopeWithAnUnboundPrefix() throws Exception {
        AdapterXMLHandler handler = new AdapterXMLHandler(null, dir.getRoot() + "/adapter.log", null);
        try {
            // A namespace-aware SAX parser rejects the SOAP-ENV prefix when no xmlns:SOAP-ENV is
            // in scope, raising SAXParseException.
            handler.getFromXML("<SOAP-ENV:Envelope><SOAP-ENV:Body><registerResponse/>" + END);
            fail("parsed");
        } catch (SAXParseException e) {
            // the default envelope start of XMLManager declares no namespace for its prefix
        }
    }
}
