/*
 * Wraps a queued message so the listener can read and write its transport metadata as named fields
 * on the message itself: source, destination, body, style, presentation, zombie, expiration,
 * session, transaction and message number. Each accessor catches its own failures and traces them
 * when logging is on, then falls back to a default such as null, false, 0 or -1. ivSource and
 * ivDestination cache the last source and destination, but the getters reread the stored fields on
 * each call. The style field is set to 8 by the five-argument constructor and setAsZombie, to 2 by
 * setAsReply and to 1 by setResponseRequired(true); isResponseRequired tests for 1 and
 * needsAsyncResponse tests for 8.
 */
package com.syrerio.commonlistener.transport.mqe;

import com.ibm.logging.TraceLogger;
import com.ibm.mqe.MQeFields;
import com.ibm.mqe.MQeMsgObject;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.TransportMessageIF;

import java.util.StringTokenizer;

/**
 * extends MQeMsgObject in order to wrap all the transport information
 * wraps MQe Messages from and to byte[]
 */
public final class TransportMQeMessage extends MQeMsgObject implements TransportMessageIF {

  public static final String BODY_FIELD = "Body";
  public static final String PRESENTATION_FIELD = "Presentation";
  public static final String SESSION_ID_FIELD= "SessionID";
  public static final String TRANSACTION_ID_FIELD = "TransactionID";
  public static final String MESSAGE_NUMBER_FIELD = "MessageNumber";
  public static final String SOURCE_FIELD = "Source";
  public static final String DESTINATION_FIELD = "Destination";
  public static final String TO_BE_PROCESSED_BY_LISTENER = "ToBeProcessed";

  /**
   * Unlike the other names, this one is a single non-ASCII character; setExpirationTime writes it,
   * and getExpirationTime and setAsZombie read it.
   */
  public static final String EXPIRATION_FIELD = "\u00ba";
  public static final String IS_ZOMBIE_FIELD = "isZombie";
  public static final String IS_RETURNED_FIELD = "isReturned";
  /**
   * Holds the expiration value after setAsZombie has moved it out of EXPIRATION_FIELD;
   * getExpirationTime reads it only when EXPIRATION_FIELD is absent.
   */
  public static final String DEAD_TIME = "ExpireationTime";

  /**
   * Holds the space padding that setMessageBody adds next to the body.
   */
  public static final String FILLER_FIELD = "ABC";

  /**
   * Set to "Unknown" by the no-argument and MQeMsgObject constructors when no source is known; the
   * byte[] constructor leaves it null until getSource reads SOURCE_FIELD.
   */
  private String ivSource;
  private String ivDestination;
  /**
   * Shared with AbstractTransportMQe; every method checks isLogging before each trace call.
   */
  private static TraceLogger ivTraceLogger = AbstractTransportMQe.ivTraceLogger;

  //this filter puts the toBeProcessed value in the filter fields
  //to be used by the filter when listening
  static final MQeFields RECEIVING_FILTER;

  static {
    // The filter holds only ToBeProcessed=true. Messages from the five-argument constructor and
    // zombies set this flag, and setAsReply(false) clears it. A failure is printed to standard
    // error rather than thrown, so class loading still completes.
    RECEIVING_FILTER = new MQeFields();
    try {
      RECEIVING_FILTER.putBoolean(TO_BE_PROCESSED_BY_LISTENER,
                                 true);
    } catch(Exception e) { System.err.println("TRACE: error creting PRESENTATION_FILTER");}

  }

  /**
   * Builds an empty message. Because no SOURCE_FIELD is stored, getSource fails to read it and
   * returns the cached "Unknown".
   */
  public TransportMQeMessage() throws Exception {
    if(ivTraceLogger.isLogging)
      ivTraceLogger.entry(2048L, this, "TransportMQeMessage(0)");

    //init source as unknown
    ivSource = "Unknown";

    if(ivTraceLogger.isLogging)
      ivTraceLogger.exit(2048L, this, "TransportMQeMessage(0)");
  }

  /**
   * The superclass rebuilds all fields from the serialized bytes; nothing here reads them, so
   * ivSource stays null until getSource is called.
   */
  public TransportMQeMessage(byte[] data) throws Exception {
    super(data);
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(2048L, this, "TransportMQeMessage(1)");
      ivTraceLogger.text(1L, this, "TransportMQeMessage(1)",
		                     "INFO: creation from data[] parameter");
      ivTraceLogger.exit(2048L, this, "TransportMQeMessage(1)");
    }
  }

  /**
   * Copies every field of the given message onto this one, then caches its SOURCE_FIELD, or
   * "Unknown" if that field can't be read.
   */
  public TransportMQeMessage(MQeMsgObject message) throws Exception {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(2048L, this, "TransportMQeMessage(1)");
      ivTraceLogger.text(1L, this, "TransportMQeMessage(1)",
		                     "INFO: creation from a MQeMsgObject");
    }
    //copy the fields of message to this
    this.copy(message, true);
    //inits the source of message
    try {
      ivSource = this.getAscii(SOURCE_FIELD);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(2L, this, "TransportMQeMessage(1)",
                           "WARINING: unknow source");
      }
      ivSource = "Unknown";
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(2048L, this, "TransportMQeMessage(1)");
    }
  }

  /**
   * Builds an outgoing message. The source joins all five arguments with "+", so
   * ("QM","RQ","N","H","P") gives "QM+RQ+N+H+P". Any put failure propagates out of the constructor
   * instead of being caught.
   */
  public TransportMQeMessage(String replyToQMgr,
                             String replyToQ,
                             String network,
                             String ipAddress,
                             String port) throws Exception {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(2048L, this, "TransportMQeMessage(5)");
      ivTraceLogger.text(1L, this, "TransportMQeMessage(5)",
		                 new StringBuffer().append("ReplyToQMgr = ").append(replyToQMgr).
                                            append(", ReplyToQ = ").append(replyToQ).
                                            append(", network = ").append(network).
                                            append(", ipAddress = ").append(ipAddress).
                                            append(", port = ").append(port).toString());
    }
    //setting the source
    ivSource =  new StringBuffer(replyToQMgr).append("+").append(replyToQ).append("+").
                         append(network).append("+").append(ipAddress).append("+").
                         append(port).toString();

    //the names of the fields are only one letter to make
    //the messages are small as posible
    this.putAscii("\u00b6", replyToQMgr);
    this.putAscii("\u00b5", replyToQ);
    // The full joined string is stored so that getSource and the MQeMsgObject constructor can
    // recover it later.
    this.putAscii(SOURCE_FIELD, ivSource);

    //a messages that has been created for this propouse is not
    //a presentation
    this.putBoolean(PRESENTATION_FIELD, false);
    //a message that has been created for the destination
    //needs to be processed
    this.putBoolean(TO_BE_PROCESSED_BY_LISTENER, true);
    // With style 8, needsAsyncResponse returns true and isResponseRequired returns false until
    // setAsReply or setResponseRequired(true) overwrites the value.
    this.putInt("\u00b7", 8);

    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(2048L, this, "TransportMQeMessage(5)");
    }
  }

  /**
   * Refreshes the cache from SOURCE_FIELD on every call. If the read fails, the previously cached
   * value is returned, which may be "Unknown" or null.
   */
  public final String getSource() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getSource");
    }
    try {
      ivSource = this.getAscii(SOURCE_FIELD);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(2L, this, "getSource",
                           "WARINING: error getting source");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getSource");
    }
    return ivSource;
  }

  /**
   * Writes the queue manager and queue to their separate fields and replaces the source with just
   * those two joined by "+". For example, ("QM","Q") stores "QM+Q" and drops any longer five-part
   * source. A failure is only traced, and writes made before it stay in place.
   */
  final void setSource(String queueManager, String queue) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setSource(2)");
      ivTraceLogger.text(1L, this, "setSource(2)",
                         new StringBuffer().append("queueManager = ").append(queueManager).
                         append(", queue = ").append(queue).toString());
    }
    try {
      this.putAscii("\u00b6", queueManager);
      this.putAscii("\u00b5", queue);
      //updates the local source variable
      ivSource = new StringBuffer(queueManager).append("+").append(queue).toString();
      //updates the stored source
      this.putAscii(SOURCE_FIELD, ivSource);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(2L, this, "setSource(2)",
                           "WARINING: error setting source");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setSource(2)");
    }
  }

  /**
   * A null source changes nothing and throws nothing. For "QM+Q+N+H+P", QM and Q go to their own
   * fields and the whole string becomes the source. For "QM" alone, a TransportException is thrown
   * before anything is written.
   */
  public final void setSource(String source) throws TransportException {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setSource(1)");
      ivTraceLogger.text(1L, this, "setSource(1)",
                         new StringBuffer().append("source = ").append(source).toString());
    }

    //the source is formed:
    //<queueManager>+<queue>[+...]
    //where only the first two tokens are stored separately
    if(source != null) {
      StringTokenizer st = new StringTokenizer(source, "+");

      // StringTokenizer skips empty tokens, so "QM++Q" counts as two tokens (QM and Q) and is
      // accepted, while "QM+" counts as one and is rejected.
      if(st.countTokens() < 2) {
        if(ivTraceLogger.isLogging) {
          ivTraceLogger.text(4L, this, "setSource(1)",
                             "ERROR: unknown source");
          ivTraceLogger.exit(16384L, this, "setSource(1)");
        }
        throw new TransportException(TransportException.Except_UnknownSource);
      }

      try {
        this.putAscii("\u00b6", st.nextToken());
        this.putAscii("\u00b5", st.nextToken());
        // The source is stored exactly as given, not cut down to the two tokens written above.
        this.ivSource = source;
        this.putAscii(SOURCE_FIELD, ivSource);
      } catch(Exception e) {
        if(ivTraceLogger.isLogging) {
          ivTraceLogger.text(2L, this, "setSource(1)",
                             "WARINING: error setting source");
        }
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setSource(1)");
    }
  }

  /**
   * The cache is updated even when the field write fails, so ivDestination can hold a value the
   * message does not carry.
   */
  public final void setDestination(String destination) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setDestination");
    }
    try {
      this.putAscii(DESTINATION_FIELD, destination);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setDestination",
                           "ERROR: error setting destination");
      }
    }
    ivDestination = destination;

    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setDestination");
    }
  }

  /**
   * Returns null when the field is absent; in that case the cache is left as it was, and it is
   * overwritten only when the field exists.
   */
  public final String getDestination() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getDestination");
    }
    String destination = null;
    if(this.contains(DESTINATION_FIELD)) {
      try {
        destination = getAscii(DESTINATION_FIELD);
      } catch(Exception e) {
        if(ivTraceLogger.isLogging) {
          ivTraceLogger.text(2L, this, "getDestination",
                             "WARINING: error getting destination");
        }
      }
      ivDestination = destination;
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getDestination");
    }
    return destination;
  }

  /**
   * Decodes the stored byte array as UTF-8. The result is null when the field is absent or
   * decoding fails, and any filler field is never included.
   */
  public final String getMessageBody() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getMessageBody");
    }
    String body = null;
    try {
      if(this.contains(BODY_FIELD)) {
        final byte[] bytes = this.getArrayOfByte(BODY_FIELD);
        body = new String(bytes, "UTF-8");
      }
    } catch(Exception e) {
      e.printStackTrace();
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "getMessageBody",
                           "ERROR: error getting body");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getMessageBody");
    }
    return body;
  }

  /**
   * The body is encoded as UTF-8 bytes. A null body throws inside the try block, which is caught
   * and traced, and nothing is stored.
   */
  public final void setMessageBody(String body) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setMessageBody");
    }
    try {
      byte[] bytes = body.getBytes("UTF-8");
      this.putArrayOfByte(BODY_FIELD, bytes);

      //only fill if the use filler is true and the byte[] length
      //is less than 1125 bytes
      final int bodyLength = bytes.length;
      // The length is counted in encoded bytes, not characters. A 100-byte body gets 1025 filler
      // bytes, so body plus filler comes to 1125. A body of 1125 bytes or more gets no filler, and
      // a filler stored earlier is left in place.
      if(AbstractTransportMQe.ivUseFiller && bodyLength < 1125) {
        final int fillerlength = 1125 - bodyLength;
        final byte[] fillerBytes = new byte[fillerlength];
        for(int i = 0; i < fillerlength; i++) {
          fillerBytes[i] = (byte)0x20;
        }
        this.putArrayOfByte(FILLER_FIELD, fillerBytes);
      }
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setMessageBody",
                           "ERROR: error setting body");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setMessageBody");
    }
  }

  /**
   * Returns true only when the style field holds 1; if the field can't be read, the caught
   * exception leaves the result false.
   */
  public final boolean isResponseRequired() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "isResponseRequired");
    }
    boolean response = false;
    try {
      if(getInt("\u00b7") == 1) {
        response = true;
      }
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "isResponseRequired",
                           "ERROR: error getting message style");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "isResponseRequired");
    }
    return response;
  }

  /**
   * Returns true only for style 8, which the five-argument constructor and setAsZombie set.
   */
  final boolean needsAsyncResponse() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "needsAsyncResponse");
    }
    boolean needed = false;
    try {
      if(getInt("\u00b7") == 8) {
        needed = true;
      }
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "needsAsyncResponse",
                           "ERROR: error getting message style");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "needsAsyncResponse");
    }
    return needed;
  }

  /**
   * Style 2 makes both isResponseRequired and needsAsyncResponse return false. Passing false as
   * processed clears ToBeProcessed, so the message no longer matches RECEIVING_FILTER.
   */
  final void setAsReply(boolean processed) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setAsReply");
      ivTraceLogger.text(1L, this, "needsAsyncResponse",
                         new StringBuffer().append("INFO: the response should be asynchronous? ").
                         append(processed).toString());
    }
    try {
      this.putInt("\u00b7", 2);
      this.putBoolean(TO_BE_PROCESSED_BY_LISTENER, processed);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setAsReply",
                           "ERROR: error getting message style");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setAsReply");
    }
  }

  /**
   * Passing false writes nothing, so an existing style such as 8 from the five-argument
   * constructor is kept.
   */
  final void setResponseRequired(boolean sync) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setResponseRequired");
    }
    if(sync) {
      try {
        this.putInt("\u00b7", 1);
      } catch(Exception e) {
        if(ivTraceLogger.isLogging) {
          ivTraceLogger.text(4L, this, "setResponseRequired",
                             "ERROR: error getting message style");
        }
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setResponseRequired");
    }
  }

  /**
   * Reads the value from the message's UID fields rather than its own fields, and returns -1 when
   * it can't be read.
   */
  public final long getTimeStamp() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getTimeStamp");
    }
    long timeStamp = -1;
    try {
      timeStamp = this.getMsgUIDFields().getLong("\u00b4");
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "getTimeStamp",
                           "ERROR: error getting time stamp");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getTimeStamp");
    }
    return timeStamp;
  }

  /**
   * Writes the flag directly; the five-argument constructor has already set it to false.
   */
  public final void setAsPresentation(boolean set) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setAsPresentation");
    }
    try {
      this.putBoolean(PRESENTATION_FIELD, set);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setAsPresentation",
                           "ERROR: error setting presentation field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setAsPresentation");
    }
  }

  /**
   * Returns false when the field can't be read, so a message that never had the flag set reads as
   * not a presentation.
   */
  public final boolean isPresentation() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "isPresentation");
    }
    boolean presentation = false;
    try {
      presentation = this.getBoolean(PRESENTATION_FIELD);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "isPresentation",
                           "ERROR: error getting presentation field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "isPresentation");
    }
    return presentation;
  }

  /**
   * The same value is written under IS_ZOMBIE_FIELD and under a one-character name. Only
   * IS_ZOMBIE_FIELD is read back by isZombie.
   */
  public void setAsZombie(boolean zombie) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setAsZombie");
    }
    try {
      this.putBoolean(IS_ZOMBIE_FIELD, zombie);
      this.putBoolean("\u00b9", zombie);
      // For a zombie, the expiration value is moved to DEAD_TIME and then deleted from
      // EXPIRATION_FIELD. After this, getExpirationTime finds it through the DEAD_TIME branch. The
      // copy must happen before the delete, or the value is lost.
      if(zombie && this.contains(EXPIRATION_FIELD)) {
        this.putLong(DEAD_TIME, this.getLong(EXPIRATION_FIELD));
        this.delete(EXPIRATION_FIELD);
      }
      // A zombie gets the same style value (8) and to-be-processed flag as a message built by the
      // five-argument constructor. It therefore matches RECEIVING_FILTER again and reports
      // needsAsyncResponse as true. A message taken out of the zombie state keeps both as they were.
      if(zombie) {
        this.putInt("\u00b7", 8);
        this.putBoolean(TO_BE_PROCESSED_BY_LISTENER, true);
      }
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setAsZombie",
                           "ERROR: error setting the message as zombie");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setAsZombie");
    }
  }

  /**
   * Checking contains first means an absent field returns false without going through the
   * exception path.
   */
  public boolean isZombie() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "isZombie");
    }
    boolean resend = false;
    try {
      if(this.contains(IS_ZOMBIE_FIELD)) {
        resend = this.getBoolean(IS_ZOMBIE_FIELD);
      }
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "isZombie",
                           "ERROR: error getting resend field");
      }
    }

    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "isZombie");
    }
    return resend;
  }

  /**
   * Returns false when the field is absent; the value is only read here, never written.
   */
  public boolean isReturned() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "isReturned");
    }
    boolean returned = false;
    try {
      if(this.contains(IS_RETURNED_FIELD)) {
        returned = this.getBoolean(IS_RETURNED_FIELD);
      }
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "isReturned",
                           "ERROR: error getting resend field");
      }
    }

    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "isReturned");
    }
    return returned;
  }
  /**
   * A nonzero expiry counts as expired once it is at or before the current time in milliseconds,
   * so a value equal to now is already expired. A zero expiry falls back to the zombie flag. As a
   * result, a zombie whose DEAD_TIME is still in the future reports false, while a zombie that
   * never had an expiry reports true.
   */
  public boolean isExpired() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "isExpired");
    }
    boolean expired = false;
    final long dead = getExpirationTime();
    if(dead != 0) {
      expired = dead <= System.currentTimeMillis();
    } else {
      //check if it is a zombie
      expired = isZombie();
    }

    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "isExpired");
    }
    return expired;
  }

  /**
   * EXPIRATION_FIELD takes precedence, and DEAD_TIME is consulted only when it is absent. The
   * result is 0 when neither field exists or the chosen one can't be read, and isExpired treats
   * that 0 as no expiry.
   */
  public long getExpirationTime() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getExpirationTime");
    }
    long expirationTime = 0;

    if(this.contains(EXPIRATION_FIELD)) {
      try {
        expirationTime = this.getLong(EXPIRATION_FIELD);
      } catch(Exception e) {
        if(ivTraceLogger.isLogging) {
          ivTraceLogger.text(4L, this, "getExpirationTime",
                             "ERROR: error getting expiration time field");
        }
      }
    } else if(this.contains(DEAD_TIME)) {
      try {
        expirationTime = this.getLong(DEAD_TIME);
      } catch(Exception e) {
        if(ivTraceLogger.isLogging) {
          ivTraceLogger.text(4L, this, "getExpirationTime",
                             "ERROR: error getting dead time field");
        }
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getExpirationTime");
    }
    return expirationTime;
  }

  /**
   * Only EXPIRATION_FIELD is written. Because getExpirationTime checks it first, a value set after
   * setAsZombie overrides the moved DEAD_TIME. Setting 0 makes isExpired fall back to isZombie.
   */
  public void setExpirationTime(long time) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setExpirationTime");
    }
    try {
      this.putLong(EXPIRATION_FIELD, time);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setExpirationTime",
                           "ERROR: error setting expiration time field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setExpirationTime");
    }
  }

  /**
   * The session ID is stored with putUnicode, while source and destination use putAscii;
   * getSessionID must read it with the matching getUnicode.
   */
  public void setSessionID(String id) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setSessionID");
    }
    try {
      this.putUnicode(SESSION_ID_FIELD, id);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setSessionID",
                           "ERROR: error setting session id field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setSessionID");
    }
  }

  /**
   * Returns null when the field is absent or can't be read.
   */
  public String getSessionID() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getSessionID");
    }
    String id = null;
    try {
      id = this.getUnicode(SESSION_ID_FIELD);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "getSessionID",
                           "ERROR: error getting session id field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getSessionID");
    }
    return id;
  }

  /**
   * Stored as a long; getTransactionID returns 0 when the field is absent, so a stored 0 cannot be
   * told apart from a missing value.
   */
  public void setTransactionID(long id) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setTransactionID");
    }
    try {
      this.putLong(TRANSACTION_ID_FIELD, id);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setTransactionID",
                           "ERROR: error setting transaction id field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setTransactionID");
    }
  }

  /**
   * Returns 0 when the field can't be read.
   */
  public long getTransactionID() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getTransactionID");
    }
    long id = 0;
    try {
      id = this.getLong(TRANSACTION_ID_FIELD);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "getTransactionID",
                           "ERROR: error getting transaction id field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getTransactionID");
    }
    return id;
  }

  /**
   * Stored as a long under MESSAGE_NUMBER_FIELD; as with the transaction ID, 0 also stands for a
   * missing value on read.
   */
  public void setMessageNumber(long number) {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "setMessageNumber");
    }
    try {
      this.putLong(MESSAGE_NUMBER_FIELD, number);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "setMessageNumber",
                           "ERROR: error setting message number field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "setMessageNumber");
    }
  }

  /**
   * Returns 0 when the field can't be read.
   */
  public long getMessageNumber() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getMessageNumber");
    }
    long number = 0;
    try {
      number = this.getLong(MESSAGE_NUMBER_FIELD);
    } catch(Exception e) {
      if(ivTraceLogger.isLogging) {
        ivTraceLogger.text(4L, this, "getMessageNumber",
                           "ERROR: error getting message number field");
      }
    }
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.exit(16384L, this, "getMessageNumber");
    }
    return number;
  }

  /**
   * Returns this same object rather than a copy, so changes made through the returned reference
   * change this message.
   */
  final MQeMsgObject getMQeMsgObject() {
    if(ivTraceLogger.isLogging) {
      ivTraceLogger.entry(16384L, this, "getMQeMsgObject");
      ivTraceLogger.exit(16384L, this, "getMQeMsgObject");
    }
    return this;
  }
}
