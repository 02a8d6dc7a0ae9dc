/*
 * Stand-in for the listener server, which is not part of this project: a plain program that
 * answers the adapter's requests so that the project's code can run (see README).
 */
package standin;

import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageIF;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Prints one line for each request: the operation element of the body, the session id,
 * transaction id, message number and the body. A register is answered with a registerResponse and
 * a new session id; a body that does not parse, or a session id that was not issued here, with an
 * error message to the request's source. Nothing else is answered.
 */
public final class ListenerStandIn implements TransportMessageListenerIF {

    private static final String ENVELOPE_START =
        "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>";
    private static final String ENVELOPE_END = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

    private final Transport ivTransport;

    private final Set ivIssuedSessions = new HashSet();

    private final String ivSessionPrefix = "S" + System.currentTimeMillis() + "-";

    private ListenerStandIn(Transport transport) {
        ivTransport = transport;
    }

    public static void main(String[] args) throws Throwable {
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/listener.config");
        props.load(in);
        in.close();
        Transport transport = Transport.getTransport(props);
        transport.setTransportMessageListener(new ListenerStandIn(transport));
        System.out.println("listening at " + transport.getAddress());
        Thread.currentThread().join();
    }

    public synchronized void messageArrived(TransportMessageEvent event) {
        TransportMessageIF request = event.geTransportMessage();
        String body = request.getMessageBody();
        String sessionID = request.getSessionID();
        String operation = null;
        String refusal = null;
        try {
            operation = operation(body);
        } catch (Exception e) {
            refusal = "body does not parse: " + e.getMessage();
        }
        System.out.println(operation + " " + sessionID + " " + request.getTransactionID() + " "
            + request.getMessageNumber() + " " + body);
        try {
            if (refusal == null && "register".equals(operation)) {
                String issued = ivSessionPrefix + (ivIssuedSessions.size() + 1);
                ivIssuedSessions.add(issued);
                TransportMessageIF response = ivTransport.createMessage();
                response.setMessageBody(ENVELOPE_START + "<registerResponse/>" + ENVELOPE_END);
                response.setSessionID(issued);
                ivTransport.sendResponse(request, response);
            } else {
                if (refusal == null && !ivIssuedSessions.contains(sessionID))
                    refusal = "session id " + sessionID + " was not issued here";
                if (refusal != null) {
                    TransportMessageIF error = ivTransport.createMessage();
                    error.setDestination(request.getSource());
                    error.setMessageBody(ENVELOPE_START + "<error><errorcode>" + escape(refusal)
                        + "</errorcode></error>" + ENVELOPE_END);
                    ivTransport.sendRequest(error);
                }
            }
        } catch (Throwable t) {
            System.out.println("cannot answer: " + t);
        }
        System.out.flush();
    }

    /**
     * The local name of the first element in the SOAP body.
     */
    private static String operation(String body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        Element envelope = builder.parse(new InputSource(new StringReader(body))).getDocumentElement();
        NodeList parts = envelope.getElementsByTagNameNS("*", "Body");
        NodeList children = parts.getLength() > 0 ? parts.item(0).getChildNodes() : envelope.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
                return children.item(i).getLocalName();
        }
        throw new Exception("the body holds no operation");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
