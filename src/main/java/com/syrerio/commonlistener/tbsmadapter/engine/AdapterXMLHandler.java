package com.syrerio.commonlistener.tbsmadapter.engine;

import com.syrerio.commonlistener.util.xml.AbstractXMLHandler;

import org.xml.sax.Attributes;

/** 
 * This is a helper class that turns XML messages for the
 * adapters into ListenerMessage objects.
 */
public final class AdapterXMLHandler extends AbstractXMLHandler {

    /**
     * Holds the current message built from the parsed XML.
     */
    private ListenerMessage ivMessage;
    
    /** 
     * Number of mapped top-level XML tags. 
     */
    private static final int ivMappedTagNumber = 10;

    /*
     * Defines the constant numbers for the known XML tags (see createMapping).
     */
    private static final int ERROR = 2;
    /**
     * Tag numbers must stay distinct from each other and from 1. Both switches accept 1 without
     * doing anything.
     */
    private static final int ERROR_ECODE = 6;
    private static final int METHOD = 5;
    private static final int ATWILL = 7;
    private static final int RESPONSE = 11;
    private static final int REGISTER_RESPONSE = 13;

    
    
    /** 
     * Handler class for adapter-specific XML-messages.  
     */
    public AdapterXMLHandler(String xsdFile, String traceFileName, String traceLevel) 
                             throws Exception {

      super(ivMappedTagNumber, null, traceFileName, traceLevel);

    }
    

    /** Maps the known tags for this application to integer values,
     *  so that they can be handled by switch-statements. 
     */
    protected final void createMapping() {
    
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this,
                    "createMapping");
        }
        
        // the values are defined as private static final int variables
        //  on the top of this class.
        addTagValue("registerResponse", REGISTER_RESPONSE);
        addTagValue("error", ERROR);
        addTagValue("errorcode", ERROR_ECODE / ERROR);
        addTagValue("method", METHOD);
        addTagValue("atwill", ATWILL);
        // All five instance responses share RESPONSE. onStart keeps the tag name as the body, so
        // they can still be told apart.
        addTagValue("addObjectInstancesResponse", RESPONSE);
        addTagValue("modifyObjectInstancesResponse", RESPONSE);
        addTagValue("deleteObjectInstancesResponse", RESPONSE);
        addTagValue("addLinkInstancesResponse", RESPONSE);
        addTagValue("deleteLinkInstancesResponse", RESPONSE);

        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, 
                    "createMapping");
        }
    }

    /** Called at the start of a mapped XML tag.
     * <p>Creates the ListenerMessage matching the tag.</p>
     *
     * @param value  Tag specifying number as mapped in createMapping().
     * @param localName  qName without prefix (contains XML tag-name)
     * @param attrs  SAX Attributes instance filled by the SAX parser.
     */
    protected final void onStart(final int value, final String localName,
                                 final Attributes attrs) {

        // The guard also avoids building the trace text when logging is off.
        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "onStart");
            ivTraceLogger.text(1L, this, "onStart", "value = "
                    + value + ", localName = " + localName
                    + ", Attributes = " + attrs);
        }

        switch (value) {
            case ATWILL:
              // Each message tag replaces ivMessage and the object given to setObject, so a later
              // message tag in the same document overrides an earlier one.
              ivMessage = new ListenerMessage(ListenerMessage.AT_WILL_DISCOVERY_INVOCATION);
              setObject(ivMessage);
          	break;

          case METHOD:
              ivMessage = new ListenerMessage(ListenerMessage.METHOD_INVOCATION);
              setObject(ivMessage);
              break;
              
          case REGISTER_RESPONSE:
              ivMessage = new ListenerMessage(ListenerMessage.REGISTER_RESPONSE);
              setObject(ivMessage);
              break;

          // The body stays null until an errorcode tag ends inside this error.
          case ERROR:
            ivMessage = new ListenerMessage(ListenerMessage.ERROR_RESPONSE);
            setObject(ivMessage);
            // the error code itself is read in onEnd()
            break;
           
            case RESPONSE:
                ivMessage = new ListenerMessage(ListenerMessage.RESPONSE);
                setObject(ivMessage);
                
                // the message body is the name of the response tag
                ivMessage.setMessageBody(localName);
                break;
                
            // Nothing is created at the start; the tag text is complete only in onEnd.
            case ERROR_ECODE:
            case 1:
                break;

            // Unknown values are only traced, not rejected, and parsing goes on.
            default:

                if (ivTraceLogger.isLogging) {
                    ivTraceLogger
                        .text(2L, this, "onEnd",
                            "INFO: bad value = " + value);
                }
                break;
        }

        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "onStart");
        }
    }    
    
    /** 
     * Called at the end of a mapped XML tag.
     * <p>Stores the content of the error code tag as message body.</p>
     * 
     * @param value  Tag specifying number,
     *               see parameter description of onStart()
     * @param localName XML tag name
     */
    protected final void onEnd(final int value, final String localName) {

        if (ivTraceLogger.isLogging) {
            ivTraceLogger.entry(16384L, this, "onEnd");
            ivTraceLogger.text(1L, this, "onEnd",
                    "value = " + value + ", localName = " + localName);
        }
        
        // Only the error code carries text. Every other known tag was fully handled in onStart.
        switch (value) {
            case 1:
            case ATWILL:
            case METHOD:
            case REGISTER_RESPONSE:
            case RESPONSE:
            case ERROR:
              break;
               
            case ERROR_ECODE:
              // Precondition: a message tag must have started earlier; otherwise ivMessage is null
              // here.
              String errorcode = getContents();
              ivMessage.setMessageBody(errorcode);
              break;

            default:
                if (ivTraceLogger.isLogging) {
                    ivTraceLogger
                        .text(2L, this, "onEnd",
                            "INFO: bad value = " + value);
                }
            break;
        }

        if (ivTraceLogger.isLogging) {
            ivTraceLogger.exit(16384L, this, "onEnd");
        }
    }
}
