package com.syrerio.commonlistener.tbsmadapter.engine;

/**
 * This class contains a single return message from the BSM Adapter.
 *
 */
public final class ListenerMessage {

	  /**
	   * These types are separate from the tag numbers in AdapterXMLHandler, which maps tags onto
	   * them. The two sets must not be mixed.
	   */
	  public static final int UNDEFINED = 0;
	  public static final int ERROR_RESPONSE = 1;
	  public static final int METHOD_INVOCATION = 2;
	  public static final int RESPONSE = 3;
	  public static final int REGISTER_RESPONSE = 4;
      public static final int AT_WILL_DISCOVERY_INVOCATION = 5;

	  /**
	   * The message's type (always set by the correspondent constructors) .
	   */
	  private int ivMessageType;
	
	  /**
	   * The body of the message to be returned to the adapter client.
	   */
	  private String ivMessageBody;

	  // ***********************************************************************
	  /**
	   * Package-private constructor without specifying the message type.
	   */
	  ListenerMessage() {
	    // The body stays null until setMessageBody is called.
	    ivMessageType = UNDEFINED;
	  }
	
	  /**
	   * Internal constructor (not visible outside the package).
	   * @param type of message to be constructed
	   */
	  ListenerMessage(int type)	  {
	    // Unlike setMessageType there is no check here: any int is stored as given.
	    ivMessageType = type;
	  }
	
	  // ***********************************************************************
	  /**
	   * @return the message type that is sent
	   */
	  public final int getMessageType() {	    return ivMessageType;	  }
	
	  /**
	   * Changes the message's type; unknown types become UNDEFINED.
	   * @param newMsgType new value
	   */
	  final void setMessageType(int newMsgType) {
	    // Every type constant must be listed here, or setMessageType silently turns it into
	    // UNDEFINED.
	    switch (newMsgType) {
	      case UNDEFINED:
	      case ERROR_RESPONSE:
	      case METHOD_INVOCATION:
          case AT_WILL_DISCOVERY_INVOCATION:
	      case RESPONSE:
	      case REGISTER_RESPONSE:
	        ivMessageType = newMsgType;
	        break;
	      default:
	        ivMessageType = UNDEFINED;
	        break;
	    }
	  }
	
	  /**
	   * Returns the message body.
	   * @return message body
	   */
	  public final String getMessageBody() {
	    return ivMessageBody;
	  }
	
	  /**
	   * Changes the message body.
	   * @param newBody new value
	   */
	  final void setMessageBody(String newBody) {
	    ivMessageBody = newBody;
	  }
}
