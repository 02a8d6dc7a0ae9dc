/*
 * Acts as a parse handler that checks TBSM messages only as far as parsing them goes.
 * createMapping registers the eleven operation element names with distinct integer values. onStart
 * and onEnd receive the mapped value for each element and switch on it. Both callbacks only write
 * trace text and change no state, so this class itself never rejects a message.
 */
package com.syrerio.commonlistener.tbsmadapter.engine;

import com.syrerio.commonlistener.util.xml.AbstractXMLHandler;

import org.xml.sax.Attributes;

/**
 * This validator only parse the Envelope and make sure there is no exception
 */
public final class XMLValidator extends AbstractXMLHandler {

    //
    // CONSTANTS
    //
    private final static int REGISTER       = 2;
    private final static int UNREGISTER     = 3;
    private final static int EVENT          = 5;
    private final static int BEGIN          = 7;
    private final static int COMMIT         = 11;
    private final static int ROLLBACK       = 13;
    private final static int ADD_OBJECT     = 17;
    private final static int DEL_OBJECT     = 19;
    private final static int MOD_OBJECT     = 23;
    private final static int ADD_LINK       = 29;
    private final static int DEL_LINK       = 31;

    /**
     * Matches the eleven addTagValue calls in createMapping and is passed to the base constructor.
     * Adding or removing a mapped tag means changing this count too.
     */
    private static final int ivMappedTagNumber = 11;

    //
    // CONSTRUCTORS
    //

    public XMLValidator(String className,String traceFileName, String traceLevel) throws Exception {
      // The base class receives the tag count and a null second argument. The trace file name and
      // level are passed through as given.
      super(ivMappedTagNumber,null , traceFileName, traceLevel);
    }

    /**
    * Maps the tag names to their values.
    */
    protected final void createMapping(){
      if (ivTraceLogger.isLogging)
        ivTraceLogger.entry(16384L, this, "createMapping");

      // Every tag needs its own value, because the switches in onStart and onEnd tell operations
      // apart only by these numbers.
      addTagValue("register", REGISTER);
      addTagValue("unregister", UNREGISTER);
      addTagValue("sendEvent", EVENT);
      addTagValue("beginDiscovery", BEGIN);
      addTagValue("commitDiscovery", COMMIT);
      addTagValue("rollbackDiscovery", ROLLBACK);

      addTagValue("addObjectInstances", ADD_OBJECT);
      addTagValue("deleteObjectInstances", DEL_OBJECT);
      addTagValue("modifyObjectInstances", MOD_OBJECT);
      addTagValue("addLinkInstances", ADD_LINK);
      addTagValue("deleteLinkInstances", DEL_LINK);

      if (ivTraceLogger.isLogging)
        ivTraceLogger.exit(16384L, this, "createMapping");
    }

    /**
    * To use the constant for the case in value we must have mapped the tags.
    * @see com.syrerio.commonlistener.util.xml.AbstractXMLHandler#onStart(int, String, Attributes)
    */
    protected final void onStart(final int value, final String localName, final Attributes attr) {
      if (ivTraceLogger.isLogging)
        ivTraceLogger.entry(16384L, this, "onStart");
      if (ivTraceLogger.isLogging)ivTraceLogger.text(1L, this, "onStart", "value = " + value + ", localName = " + localName + ", Attributes = " + attr);
      // A value of 1 falls through with no trace output at all, while any value not listed is
      // traced at level 2.
      switch (value) {
        case 1:
          break;
        case REGISTER:
        case UNREGISTER:
        case EVENT:
        case BEGIN:
        case COMMIT:
        case ROLLBACK:
        case ADD_OBJECT:
        case DEL_OBJECT:
        case MOD_OBJECT:
        case ADD_LINK:
        case DEL_LINK:
               // Mapped operation tags are traced at level 1.
               if (ivTraceLogger.isLogging)
                 ivTraceLogger.text(1L, this, "onStart", "INFO: good value = " + value);
               break;
        default:
          if (ivTraceLogger.isLogging)
          ivTraceLogger.text(2L, this, "onStart", "INFO: bad value = " + value);
      }

      if (ivTraceLogger.isLogging)
        ivTraceLogger.exit(16384L, this, "onStart");
    }

    /**
    * To use the constant for the case in value we must have mapped the tags.
    * @see com.syrerio.commonlistener.util.xml.AbstractXMLHandler#onEnd(int, String)
    */
    protected final void onEnd(final int value, final String localName) {
      if (ivTraceLogger.isLogging)
        ivTraceLogger.entry(16384L, this, "onEnd");
      if (ivTraceLogger.isLogging)ivTraceLogger.text(1L, this, "onEnd", "value = " + value + ", localName = " + localName);
      // Same dispatch as onStart: value 1 is silent, mapped tags trace at level 1, and anything
      // else traces at level 2.
      switch (value) {

        case 1:
          break;
        case REGISTER:
        case UNREGISTER:
        case EVENT:
        case BEGIN:
        case COMMIT:
        case ROLLBACK:
        case ADD_OBJECT:
        case DEL_OBJECT:
        case MOD_OBJECT:
        case ADD_LINK:
        case DEL_LINK:
               if (ivTraceLogger.isLogging)
                 ivTraceLogger.text(1L, this, "onEnd", "INFO: bad value = " + value);
               break;
        default:
          if (ivTraceLogger.isLogging)
             ivTraceLogger.text(2L, this, "onEnd", "INFO: bad value = " + value);
      }
      if (ivTraceLogger.isLogging)
        ivTraceLogger.exit(16384L, this, "onEnd");
    }
}
