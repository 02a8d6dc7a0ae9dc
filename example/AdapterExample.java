/*
 * Drives one adapter through a whole reporting session: authenticate, install a callback that
 * prints listener errors, register an instrumentation, report one server and one link inside a
 * bulk discovery transaction, send one event, unregister and shut down. Every call after
 * registration takes the session id that registerInstrumentation returns. ExampleIT reads the two
 * printed lines and expects the listener to see the calls in this order.
 */
import com.syrerio.commonlistener.tbsmadapter.client.Adapter;
import com.syrerio.commonlistener.tbsmadapter.client.AdapterListenerIF;
import com.syrerio.commonlistener.tbsmadapter.parameter.EventsParameter;
import com.syrerio.commonlistener.tbsmadapter.parameter.InstancesParameter;
import com.syrerio.commonlistener.tbsmadapter.parameter.LinksParameter;

/**
 * The README's example: an application reporting to the listener through the adapter configured
 * in ./adapter.config.
 */
public class AdapterExample {

    public static void main(String[] args) throws Exception {
        Adapter adapter = Adapter.getInstance(null);
        adapter.authenticate("example", "certificate");
        // Only errors are printed; discovery and method commands from the listener are accepted
        // and ignored.
        adapter.setAdapterListenerIF(new AdapterListenerIF() {
            public void error(String errorMessage) {
                System.out.println("listener error: " + errorMessage);
            }
            public void atWillDiscovery(String command) {
            }
            public void executeMethod(String command) {
            }
        });
        // The capability flags are OR-ed into one int, and the arrays declare the object class
        // Server and the link type runsOn.
        String session = adapter.registerInstrumentation("example", Adapter.SUPPORTS_BULK | Adapter.SUPPORTS_EVENTS,
            new String[] { "Server" }, new String[] { "runsOn" });
        // ExampleIT cuts the session id out of this line after its 20-character prefix, so the
        // wording must stay as it is.
        System.out.println("registered, session " + session);

        adapter.beginDiscovery(session, Adapter.BULK_DISCOVERY);
        InstancesParameter servers = new InstancesParameter();
        servers.begin("Server", "srv1");
        servers.beginAttributes();
        servers.addAttribute("state", "up");
        servers.endAttributes();
        servers.end();
        adapter.addObjectInstances(session, servers, -1);
        adapter.modifyObjectInstances(session, servers, -1);
        LinksParameter links = new LinksParameter();
        links.begin("runsOn", "out");
        links.beginSource();
        links.beginID("Server", "srv1");
        links.endID();
        links.endSource();
        links.beginTarget();
        links.beginID("Host", "host1");
        links.endID();
        links.endTarget();
        links.end();
        adapter.addLinkInstances(session, links, -1);
        // Links are deleted before the objects they join, and ExampleIT checks that the listener
        // sees the calls in this order.
        adapter.deleteLinkInstances(session, links, -1);
        adapter.deleteObjectInstances(session, servers, -1);
        adapter.commitDiscovery(session);

        EventsParameter event = new EventsParameter();
        event.begin("Server down");
        event.addTBSMEvent("alert", "srv1 stopped", "critical");
        event.end();
        adapter.sendEvent(session, event);

        adapter.unregisterInstrumentation(session);
        System.out.println("done");
        adapter.shutdown();
    }
}
