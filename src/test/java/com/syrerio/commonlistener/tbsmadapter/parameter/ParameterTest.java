/*
 * Checks the XML text that the instance, link and event builders collect. Each begin/end pair
 * opens and closes one element, and the add and set calls between them add children in call order.
 * toString gives the whole text, and a builder made from a string gives that string back
 * unchanged.
 */
package com.syrerio.commonlistener.tbsmadapter.parameter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The XML that the parameter builders hand to the adapter.
 */
public class ParameterTest {

    @Test
    public void instancesByClassAndByProductVersion() {
        InstancesParameter instances = new InstancesParameter();
        // Naming the class and the id gives class and instid elements.
        instances.begin("Server", "s1");
        instances.beginAttributes();
        instances.addAttribute("state", "up");
        instances.endAttributes();
        instances.end();
        // With three arguments the product and version are joined by a semicolon into one prdver
        // element, here db;2.1.
        instances.begin("db", "2.1", "d1");
        instances.beginLike("db", "2.0");
        instances.endLike();
        // setAsEmpty adds an empty element after the likeid, before the instance is closed.
        instances.setAsEmpty();
        instances.end();
        assertEquals("<inst><class>Server</class><instid>s1</instid><attr><state>up</state></attr></inst>"
            + "<inst><prdver>db;2.1</prdver><instid>d1</instid><likeid><prdver>db;2.0</prdver></likeid><empty/></inst>",
            instances.toString());
    }

    @Test
    public void linksWithAndWithoutDirection() {
        LinksParameter links = new LinksParameter();
        // The direction argument adds a dir element; begin with the type alone, as for uses,
        // leaves it out.
        links.begin("runsOn", "out");
        links.beginSource();
        links.beginID("Server", "s1");
        links.endID();
        links.endSource();
        links.beginTarget();
        // beginID takes the same two- or three-argument forms as instances, giving class or
        // prdver.
        links.beginID("os", "5", "h1");
        links.endID();
        links.endTarget();
        links.end();
        links.begin("uses");
        links.end();
        assertEquals("<link><type>runsOn</type><dir>out</dir><src><id><class>Server</class><instid>s1</instid></id></src>"
            + "<tgt><id><prdver>os;5</prdver><instid>h1</instid></id></tgt></link><link><type>uses</type></link>",
            links.toString());
    }

    @Test
    public void eventsWithTheirStatuses() {
        EventsParameter events = new EventsParameter();
        events.begin("down");
        // The status is written as an alert element followed by its priority.
        events.addTBSMStatus("red", "1");
        events.addTECStatus("critical");
        events.addNVDStatus("major");
        events.addTBSMEvent("alert");
        // Each further argument of addTBSMEvent adds one element, desc and then state; missing
        // ones are left out, not written empty.
        events.addTBSMEvent("alert", "d");
        events.addTBSMEvent("alert", "d", "s");
        events.end();
        assertEquals("<event><type>down</type><tbsmstatus><alert>red</alert><priority>1</priority></tbsmstatus>"
            + "<tecstatus><severity>critical</severity></tecstatus><nvdstatus><severity>major</severity></nvdstatus>"
            + "<tbsm><type>alert</type></tbsm><tbsm><type>alert</type><desc>d</desc></tbsm>"
            + "<tbsm><type>alert</type><desc>d</desc><state>s</state></tbsm></event>", events.toString());
    }

    @Test
    public void givenXMLIsHandedOnAsItIs() {
        assertEquals("<inst/>", new InstancesParameter("<inst/>").toString());
        assertEquals("<link/>", new LinksParameter("<link/>").toString());
        assertEquals("<event/>", new EventsParameter("<event/>").toString());
    }
}
