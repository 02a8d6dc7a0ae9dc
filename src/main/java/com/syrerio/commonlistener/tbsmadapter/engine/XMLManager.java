/*
 * Builds the XML text sent to TBSM in two steps. packRegistration turns registration settings into
 * a flat sequence of child elements. envelop wraps a body string in a SOAP envelope and an
 * operation element, picking the operation from an EngineIF mode code. ENVELOP_START is static but
 * not final, so constructing any instance with a non-null envelopStart changes the envelope prefix
 * for every instance in the JVM. Each instance owns its own trace logger, and every trace call is
 * guarded by its isLogging flag.
 */
package com.syrerio.commonlistener.tbsmadapter.engine;

import com.ibm.logging.TraceLogger;
import com.syrerio.commonlistener.util.trace.TraceManager;

import java.io.File;
import java.util.Properties;

/**
 * This class knows all tags and attributes and contains functions
 * to build the XML message for TBSM
 *
 */
class XMLManager implements XMLManagerIF {
    //
    // STATICs
    //

    private static final int NUM_BITS              = 5;
    /**
     * Written as the literal text of boolean elements in the registration body; a false
     * authenticated flag omits its element instead of using FALSE_STRING.
     */
    private static final String TRUE_STRING        = "true";
    private static final String FALSE_STRING       = "false";

    /**
     * Not final: the constructor may replace it, and envelop re-reads its length on each call, so
     * the array size always matches the prefix currently in use.
     */
    private static String ENVELOP_START            = "<SOAP-ENV:Envelope><SOAP-ENV:Body>";
    private static       final String ENVELOP_END  = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    /**
     * Each operation start tag declares the tbsm namespace itself, so the operation element can be
     * dropped into any envelope prefix unchanged.
     */
    private static final String REGISTER_START     = "<tbsm:register xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String REGISTER_END       = "</tbsm:register>";
    private static final String UNREGISTER_START   = "<tbsm:unregister xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String UNREGISTER_END     = "</tbsm:unregister>";

    private static final String BEGIN_DISCOVERY_START   = "<tbsm:beginDiscovery xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String BEGIN_DISCOVERY_END     = "</tbsm:beginDiscovery>";
    private static final String COMMIT_DISCOVERY_START  = "<tbsm:commitDiscovery xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String COMMIT_DISCOVERY_END    = "</tbsm:commitDiscovery>";
    private static final String ROLLBACK_DISCOVERY_START= "<tbsm:rollbackDiscovery xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String ROLLBACK_DISCOVERY_END  = "</tbsm:rollbackDiscovery>";

    private static final String ADD_OBJECT_INSTANCES_START   = "<tbsm:addObjectInstances xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String ADD_OBJECT_INSTANCES_END     = "</tbsm:addObjectInstances>";
    private static final String MODIFY_OBJECT_INSTANCES_START= "<tbsm:modifyObjectInstances xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String MODIFY_OBJECT_INSTANCES_END  = "</tbsm:modifyObjectInstances>";
    private static final String DELETE_OBJECT_INSTANCES_START= "<tbsm:deleteObjectInstances xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String DELETE_OBJECT_INSTANCES_END  = "</tbsm:deleteObjectInstances>";

    private static final String ADD_LINK_INSTANCES_START     = "<tbsm:addLinkInstances xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String ADD_LINK_INSTANCES_END       = "</tbsm:addLinkInstances>";
    private static final String MODIFY_LINK_INSTANCES_START  = "<tbsm:modifyLinkInstances xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String MODIFY_LINK_INSTANCES_END    = "</tbsm:modifyLinkInstances>";
    private static final String DELETE_LINK_INSTANCES_START  = "<tbsm:deleteLinkInstances xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String DELETE_LINK_INSTANCES_END    = "</tbsm:deleteLinkInstances>";

    private static final String SEND_EVENT_START             = "<tbsm:sendEvent xmlns:tbsm=\"urn:tbsm:1.0\">";
    private static final String SEND_EVENT_END               = "</tbsm:sendEvent>";

    // discovery tags
    private static final String DISCOVERY_TYPE_START          = "<type>";
    /**
     * Used only in the BEGIN_DISCOVERY case, where the caller's text becomes the content of a type
     * element rather than raw children.
     */
    private static final String DISCOVERY_TYPE_END            = "</type>";

    //
    // Register tags
    //
    private static final String INSTRUMENTATION_START         = "<instrid>";
    private static final String INSTRUMENTATION_END           = "</instrid>";
    private static final String INSTRUMENTATION_ADDRESS_START = "<instraddress>";
    private static final String INSTRUMENTATION_ADDRESS_END   = "</instraddress>";
    private static final String AUTHENTICATED_START           = "<authenticated>";
    private static final String AUTHENTICATED_END             = "</authenticated>";

    /**
     * Index i pairs with bit i of the property mask in packRegistration: bit 0 is supportbulk
     * through bit 4 supportmethods. This array and SUPPORTED_PROPS_END must keep five entries in
     * the same order, because the loop walks NUM_BITS indices into both.
     */
    private static final String[] SUPPORTED_PROPS_START = {
                                                           "<supportbulk>",
                                                           "<supportdelta>",
                                                           "<supportatwill>",
                                                           "<supportevents>",
                                                           "<supportmethods>"
                                                          };
    private static final String[] SUPPORTED_PROPS_END = {
                                                           "</supportbulk>",
                                                           "</supportdelta>",
                                                           "</supportatwill>",
                                                           "</supportevents>",
                                                           "</supportmethods>"
                                                          };
    private static final String SUPPORTED_CLASSES_START         = "<supportedclasses>";
    private static final String SUPPORTED_CLASSES_END           = "</supportedclasses>";
    private static final String SUPPORTED_LINKS_START           = "<supportedlinks>";
    private static final String SUPPORTED_LINKS_END             = "</supportedlinks>";
    private static final String CLASSE_NAME_START               = "<classname>";
    private static final String CLASSE_NAME_END                 = "</classname>";
    private static final String LINK_NAME_START                 = "<linktype>";
    private static final String LINK_NAME_END                   = "</linktype>";

    //
    // members
    //
    private TraceLogger ivTraceLogger;
    /**
     * constructor
     */
    public XMLManager(Properties props, String envelopStart){
        // The trace file path is the adapter.working.dir system property (default ".") plus the
        // platform separator plus trace.filename (default adapter.log); with neither set on a Unix
        // host it becomes ./adapter.log.
        ivTraceLogger = TraceManager.getTraceLogger(System.getProperty("adapter.working.dir", ".")+ File.separator + props.getProperty("trace.filename", "adapter.log"),
                                                            props.getProperty("adapter.trace.level"));
        // A missing adapter.trace.enable gives false, and so does any value other than "true" in
        // some letter case.
        boolean isLogging = "true".equalsIgnoreCase(props.getProperty("adapter.trace.enable"));
        ivTraceLogger.isLogging = isLogging;
        if (ivTraceLogger.isLogging)
            ivTraceLogger.text(1L, this, "XMLManager.<init>","Trace Logger got: " + ivTraceLogger);
        // A null argument keeps whatever prefix is current, which may already have been replaced
        // by an earlier instance.
        if (null != envelopStart) ENVELOP_START = envelopStart;
    }

    /**
     * Each case sizes a char array to the exact total length and then copies the parts in document
     * order, so the array is completely filled. xmlElem is read only by the cases that embed it,
     * and a null there throws NullPointerException from length().
     */
    public final String envelop(String xmlElem, int outgoingctrl) {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "envelop");
        if (ivTraceLogger.isLogging)
            ivTraceLogger.text(1L, this, "envelop", "mode = " + outgoingctrl + "\ttext = " + xmlElem);
        // the envelope is built by copying each part into a char array of the exact total length
        String theEnvelope = null;
        int i = 0;
        // With the default prefix this is 34 + 36 = 70 characters: the two opening tags are 19 +
        // 15, and the two closing tags are 16 + 20.
        int theEnvelopeComponentLength = ENVELOP_START.length() + ENVELOP_END.length();
        switch (outgoingctrl) {
        // For REGISTER, xmlElem is placed directly inside the register element, so it must already
        // be a sequence of child elements, such as the output of packRegistration.
        case EngineIF.REGISTER:
            //-- create the envelope
            char[] char0 = new char[
                                    theEnvelopeComponentLength
                                    + REGISTER_START.length()
                                    + xmlElem.length()
                                    + REGISTER_END.length()
                                   ];
            i = addString(ENVELOP_START, char0, i);
            i = addString(REGISTER_START, char0, i);
            i = addString(xmlElem, char0, i);
            i = addString(REGISTER_END, char0, i);
            i = addString(ENVELOP_END, char0, i);
            theEnvelope = new String(char0);
            break;
        // UNREGISTER sends an empty operation element, and xmlElem is ignored, even when null.
        case EngineIF.UNREGISTER:
            //-- create the envelope
            char[] char1 = new char[
                                    theEnvelopeComponentLength
                                    + UNREGISTER_START.length()
                                    + UNREGISTER_END.length()
                                   ];
            i = addString(ENVELOP_START, char1, i);
            i = addString(UNREGISTER_START, char1, i);
            i = addString(UNREGISTER_END, char1, i);
            i = addString(ENVELOP_END, char1, i);
            theEnvelope = new String(char1);
            break;
        // For BEGIN_DISCOVERY, xmlElem is the discovery type value. For example, with the default
        // prefix the text FULL yields an array of 70 + 50 + 6 + 4 + 7 + 23 characters.
        case EngineIF.BEGIN_DISCOVERY:
            //-- create the envelope
            char[] char2 = new char[
                                    theEnvelopeComponentLength
                                    + BEGIN_DISCOVERY_START.length()
                                    + DISCOVERY_TYPE_START.length()
                                    + xmlElem.length()
                                    + DISCOVERY_TYPE_END.length()
                                    + BEGIN_DISCOVERY_END.length()
                                   ];
            i = addString(ENVELOP_START, char2, i);
            i = addString(BEGIN_DISCOVERY_START, char2, i);
            i = addString(DISCOVERY_TYPE_START, char2, i);
            i = addString(xmlElem, char2, i);
            i = addString(DISCOVERY_TYPE_END, char2, i);
            i = addString(BEGIN_DISCOVERY_END, char2, i);
            i = addString(ENVELOP_END, char2, i);
            theEnvelope = new String(char2);
            break;
        // COMMIT_DISCOVERY and ROLLBACK_DISCOVERY, like UNREGISTER, carry no body and ignore
        // xmlElem.
        case EngineIF.COMMIT_DISCOVERY:
            //-- create the envelope
            char[] char25 = new char[
                                      theEnvelopeComponentLength
                                      + COMMIT_DISCOVERY_START.length()
                                      + COMMIT_DISCOVERY_END.length()
                                     ];
            i = addString(ENVELOP_START, char25, i);
            i = addString(COMMIT_DISCOVERY_START, char25, i);
            i = addString(COMMIT_DISCOVERY_END, char25, i);
            i = addString(ENVELOP_END, char25, i);
            theEnvelope = new String(char25);
            break;
        case EngineIF.ROLLBACK_DISCOVERY:
            //-- create the envelope
            char[] char26 = new char[theEnvelopeComponentLength
                                     + ROLLBACK_DISCOVERY_START.length()
                                     + ROLLBACK_DISCOVERY_END.length()
                                    ];
            i = addString(ENVELOP_START, char26, i);
            i = addString(ROLLBACK_DISCOVERY_START, char26, i);
            i = addString(ROLLBACK_DISCOVERY_END, char26, i);
            i = addString(ENVELOP_END, char26, i);
            theEnvelope = new String(char26);
            break;
        // The object and link instance cases, and SEND_EVENT, share one pattern: the caller's text
        // is placed as-is between the operation start and end tags.
        case EngineIF.ADD_OBJECT_INSTANCES:
            //-- create the envelope
            char[] char3 = new char[
                                    theEnvelopeComponentLength
                                    + ADD_OBJECT_INSTANCES_START.length()
                                    + xmlElem.length()
                                    + ADD_OBJECT_INSTANCES_END.length()
                                   ];
            i = addString(ENVELOP_START, char3, i);
            i = addString(ADD_OBJECT_INSTANCES_START, char3, i);
            i = addString(xmlElem, char3, i);
            i = addString(ADD_OBJECT_INSTANCES_END, char3, i);
            i = addString(ENVELOP_END, char3, i);
            theEnvelope = new String(char3);
            break;
        case EngineIF.MODIFY_OBJECT_INSTANCES:
            //-- create the envelope
            char[] char4 = new char[
                                    theEnvelopeComponentLength
                                    + MODIFY_OBJECT_INSTANCES_START.length()
                                    + xmlElem.length()
                                    + MODIFY_OBJECT_INSTANCES_END.length()
                                   ];
            i = addString(ENVELOP_START, char4, i);
            i = addString(MODIFY_OBJECT_INSTANCES_START, char4, i);
            i = addString(xmlElem, char4, i);
            i = addString(MODIFY_OBJECT_INSTANCES_END, char4, i);
            i = addString(ENVELOP_END, char4, i);
            theEnvelope = new String(char4);
            break;
        case EngineIF.DELETE_OBJECT_INSTANCES:
            //-- create the envelope
            char[] char5 = new char[
                                    theEnvelopeComponentLength
                                    + DELETE_OBJECT_INSTANCES_START.length()
                                    + xmlElem.length()
                                    + DELETE_OBJECT_INSTANCES_END.length()
                                   ];
            i = addString(ENVELOP_START, char5, i);
            i = addString(DELETE_OBJECT_INSTANCES_START, char5, i);
            i = addString(xmlElem, char5, i);
            i = addString(DELETE_OBJECT_INSTANCES_END, char5, i);
            i = addString(ENVELOP_END, char5, i);
            theEnvelope = new String(char5);
            break;

        case EngineIF.ADD_LINK_INSTANCES:
            //-- create the envelope
            char[] char6 = new char[
                                    theEnvelopeComponentLength
                                    + ADD_LINK_INSTANCES_START.length()
                                    + xmlElem.length()
                                    + ADD_LINK_INSTANCES_END.length()
                                   ];
            i = addString(ENVELOP_START, char6, i);
            i = addString(ADD_LINK_INSTANCES_START, char6, i);
            i = addString(xmlElem, char6, i);
            i = addString(ADD_LINK_INSTANCES_END, char6, i);
            i = addString(ENVELOP_END, char6, i);
            theEnvelope = new String(char6);
            break;
        case EngineIF.DELETE_LINK_INSTANCES:
            //-- create the envelope
            char[] char7 = new char[
                                    theEnvelopeComponentLength
                                    + DELETE_LINK_INSTANCES_START.length()
                                    + xmlElem.length()
                                    + DELETE_LINK_INSTANCES_END.length()
                                   ];
            i = addString(ENVELOP_START, char7, i);
            i = addString(DELETE_LINK_INSTANCES_START, char7, i);
            i = addString(xmlElem, char7, i);
            i = addString(DELETE_LINK_INSTANCES_END, char7, i);
            i = addString(ENVELOP_END, char7, i);
            theEnvelope = new String(char7);
            break;
        case EngineIF.SEND_EVENT:
            //-- create the envelope
            char[] char9 = new char[
                                    theEnvelopeComponentLength
                                    + SEND_EVENT_START.length()
                                    + xmlElem.length()
                                    + SEND_EVENT_END.length()
                                   ];
            i = addString(ENVELOP_START, char9, i);
            i = addString(SEND_EVENT_START, char9, i);
            i = addString(xmlElem, char9, i);
            i = addString(SEND_EVENT_END, char9, i);
            i = addString(ENVELOP_END, char9, i);
            theEnvelope = new String(char9);
            break;
        }

        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "envelop");
        // Returns null when outgoingctrl matches none of the cases, so callers must handle a null
        // result.
        return theEnvelope;
    }
    /**
     * Copies theString into destination starting at index.
     * @return the index just after the copied characters
     */
    private final int addString(String theString, char[] destination, int index) {
        // getChars throws IndexOutOfBoundsException if the string does not fit. The exact sizing
        // in envelop keeps every copy within the array.
        theString.getChars(0, theString.length(), destination, index);
        // The returned index is where the next part starts. After the last part of any case, it
        // equals the array length.
        return index + theString.length();
    }
    /**
     * Builds the body of the registration message.
     * @param instrID instrumentation id
     * @param file instrumentation address
     * @param authenticated whether the authenticated tag is written
     * @param propMask bit mask of the supported properties
     * @param classes supported class names
     * @param links supported link types
     * @return the registration body
     */
    final String packRegistration(final String instrID, final String file,
            final boolean authenticated, final int propMask,
            final String[] classes, final String[] links) {
        if (ivTraceLogger.isLogging)
            ivTraceLogger.entry(16384L, this, "packRegistration");
        // Values are appended unescaped, and a null instrID or file is written as the text null by
        // StringBuffer.append.
        StringBuffer retVal = new StringBuffer(INSTRUMENTATION_START);
        retVal.append(instrID).append(INSTRUMENTATION_END);
        retVal.append(INSTRUMENTATION_ADDRESS_START).append(file).append(INSTRUMENTATION_ADDRESS_END);
        // When authenticated is false the element is left out entirely rather than written with
        // false.
        if (authenticated) {
            retVal.append(AUTHENTICATED_START)
           .append(TRUE_STRING)
           .append(AUTHENTICATED_END);
        }
        // mask walks 1, 2, 4, 8, 16, and only these five low bits of propMask are examined.
        // Example: a propMask of 5 (binary 101) gives true for supportbulk and supportatwill, and
        // false for the other three.
        int mask = 1;
        for (int i=0; i< NUM_BITS; i++) {
            retVal.append(SUPPORTED_PROPS_START[i]);
            // (propMask & mask) / mask is 1 when the bit is set and 0 otherwise, so this test is
            // equivalent to checking whether the masked value is zero.
            if (((propMask & mask) / mask) == 0)
              retVal.append(FALSE_STRING);
            else
              retVal.append(TRUE_STRING);

            retVal.append(SUPPORTED_PROPS_END[i]);
            mask = mask << 1;
        }
        retVal.append(SUPPORTED_CLASSES_START);
        // A null classes or links array throws NullPointerException here. An empty array still
        // writes the empty wrapper elements, so both wrappers are always present.
        for (int i = 0; i < classes.length; i++)
            retVal.append(CLASSE_NAME_START).append(classes[i]).append(CLASSE_NAME_END);
        retVal.append(SUPPORTED_CLASSES_END);
        retVal.append(SUPPORTED_LINKS_START);
        for (int i = 0; i < links.length; i++)
            retVal.append(LINK_NAME_START)
                .append(links[i])
                .append(LINK_NAME_END);
        retVal.append(SUPPORTED_LINKS_END);
        if (ivTraceLogger.isLogging)
            ivTraceLogger.exit(16384L, this, "packRegistration");
        // The result has no root element of its own. It is meant to be wrapped, such as by
        // envelop's REGISTER case.
        return retVal.toString();
    }
}
