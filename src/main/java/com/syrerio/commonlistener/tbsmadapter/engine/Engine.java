package com.syrerio.commonlistener.tbsmadapter.engine;

import com.ibm.logging.TraceLogger;
import com.syrerio.commonlistener.tbsmadapter.client.AdapterException;
import com.syrerio.commonlistener.tbsmadapter.client.AdapterListenerIF;
import com.syrerio.commonlistener.transport.Transport;
import com.syrerio.commonlistener.transport.TransportException;
import com.syrerio.commonlistener.transport.TransportMessageEvent;
import com.syrerio.commonlistener.transport.TransportMessageIF;
import com.syrerio.commonlistener.transport.TransportMessageListenerIF;
import com.syrerio.commonlistener.transport.mqe.client.ClientTransportMQe;
import com.syrerio.commonlistener.util.trace.TraceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Hashtable;
import java.util.Properties;

/**
 *
 * <code>Engine</code> is an utility class which encapsulates the entire client transport layer
 */
public final class Engine implements EngineIF, Serializable, TransportMessageListenerIF {
		
	/**
	 * Name of the default configuration file.
	 */
	static final String DEFAULT_FILE_NAME = "adapter.config";
	
	/**
	 * The property defining name of the Listener's soap envelope
	 */
	private static final String ENVELOP_KEY = "soap.envelope";
	
	/**
	 * Instance of the transport layer, shared by all engines.
	 * At JVM shutdown, it will be deactivated
	 */
	private static Transport ivTransport = null;
	
	static {
		// The hook is registered once per JVM when the class loads, not per engine, because every
		// engine shares the one static transport; it deactivates the transport and then stops
		// tracing, so trace output from deactivation can still be written.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				// The local variable shadows the static field; the hook reads the field through
				// the accessor at shutdown time, so it sees whichever transport the last
				// constructor stored, or null if no engine was ever built.
				Transport ivTransport = getTransport();
				if (ivTransport != null) {
					ivTransport.deactivate();
				}
				TraceManager.stop() ;
			}
		});
	}
	
	/**
	 * Engine trace mechanism
	 * 
	 */
	private TraceLogger ivTraceLogger;

	/**
	 * logger to be used when the listener works in logging mode
	 */
	private TraceLogger ivLoggingModeLogger;


	/**
	 * reference of the XML manager used to create the listener envelope
	 */
	private XMLManager ivXmlManager;
	
	/**
	 * reference of the XML handler used to get objects from listener response XML files
	 */
	private AdapterXMLHandler ivAdaperXMLHandler;

	/**
	 * reference of the XML validator used to validate client applications calls
	 */
	private XMLValidator ivXMLValidator;
	
	/**
	 * flag which indicates if the XML validation must be done
	 */
	private boolean ivIsXMLValidatorON = false;
	
	/**
	 * reference of the client application adapters implementation
	 */
	private AdapterListenerIF ivAdapterListenerIF;
	
	/**
	 * flag which indicates if this engine is added as TransportMessageListenerIF
	 */
	private boolean ivIsAddedAsTranportMessageListener = false;
	
	/**
	 * the local transport address
	 */
	private String ivAddress;
	
	/**
	 * the transport address of the target
	 */
	private String ivDestination;
	
	/**
	 * number of active sessions
	 */
	private int ivNumActiveSessions;

	/**
	 * contains all registered sids (cqsids) with the corresponding logger
	 */ 
	private Hashtable ivLoggingSids = new Hashtable( 30 );

	/**
	 * maps cqsids to their sessions
	 */
	private Hashtable ivSidTidMapping = new Hashtable( 20 );

	/**
	 * holds the next dummy session ID value for cqs logging mode
	 */
	private long ivNextDummySID = 0L; 

	/**
	 * Parses the response message; for a session id response it creates
	 * and stores the matching session object,
	 * for an error response it throws an exception with the error details.
	 * @return The session id, or null.
	 */		
	private final String processResponse(TransportMessageIF rsp) throws Exception{
		// Response type 4 carries a new session id and type 1 carries a listener error; any other
		// type is traced and ignored, so the method returns null.
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "processResponse");
		}
		String sessionID = null;
		String body = rsp.getMessageBody();
		ListenerMessage listMes = null;
		try {
			listMes = (ListenerMessage)ivAdaperXMLHandler.getFromXML(body);
		} catch (Exception e) {
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "processResponse","error occurred during the response body parsing");
				ivTraceLogger.exit(16384L, this, "processResponse");
			}
			// The parse failure is rethrown without its cause; only the trace text records where
			// it happened.
			throw new Exception("ERROR PARSING RESPONSE");
		}
		if (listMes != null) {
			int type = listMes.getMessageType();
			switch (type) {
			case ListenerMessage.REGISTER_RESPONSE :
				// session id response
				sessionID = rsp.getSessionID();
				// A duplicate session id is only traced as a warning; the new Session replaces the
				// old one, so the old message and transaction numbering is lost.
				if (ivSidTidMapping.containsKey(sessionID)) {
					if (ivTraceLogger.isLogging) {
						ivTraceLogger.text(2L, this, "processResponse","WARNING the session id " + sessionID + " has been generated twice");
					}
				}
				
				Session sess = new Session(sessionID);
				ivSidTidMapping.put(sessionID, sess);
				break;
			case ListenerMessage.ERROR_RESPONSE :
				// error response
				String errMess = listMes.getMessageBody();
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(1L, this, "processResponse","ERROR RESPONSE ARRIVED FROM THE LISTENER: " + errMess);
					ivTraceLogger.exit(16384L, this, "processResponse");
				}
				throw new AdapterException("ERROR RESPONSE FROM THE LISTENER: " + errMess);
			default :
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(4L, this, "processResponse","WRONG RESPONSE TYPE ARRIVED: " + type);
				}
				break;
			}
		} 
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "processResponse");
		}
		return sessionID;
	}
	
	
	/**
	 * Send the data to the transport as a request.
	 */		
	private final String sendTransportData(String data, String sessionID,
			int waitTime, long messageNumber, long transactionId) throws Exception, TransportException {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "sendTransportData");
		}
		String cqsid = null;
		TransportMessageIF msg = ivTransport.createMessage();
		msg.setMessageBody(data);
		msg.setDestination(ivDestination);
		msg.setSessionID(sessionID);
		msg.setTransactionID(transactionId);
		msg.setMessageNumber(messageNumber);
		// A wait time of -1 sends the message without waiting, and any answer arrives through
		// messageArrived, so the method returns null. Every other value waits, and the transport
		// decides whether the value is valid (error code 8 in the callers).
		switch (waitTime) {
		case Transport.ASYNC_ERROR_RESPONSE:
			// no response expected
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(1L, this, "sendTransportData","sending message without waiting response: only async responses");
			}
			ivTransport.sendRequest(msg);
			break;
		default:
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(1L, this, "sendTransportData","sending message waiting response.....");
			}
			TransportMessageIF rspMsg = ivTransport.sendRequestWithResponse(msg, waitTime);
			if (rspMsg != null) {
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(1L, this, "sendTransportData","..... not null response arrived");
				}
				cqsid= processResponse(rspMsg);
			} else {
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(1L, this, "sendTransportData","..... null response arrived");
				}
			}
			break;
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "sendTransportData");
		}
		return cqsid;
	}

	/**
	 * Obsolete, old version of the sendTransportData method.
	 * Send the data to the transport as a request.
	 */		
	private final String sendOldTransportData(String data, String sessionID, int waitTime, long messageNumber, long transactionId) throws Exception {
		String cqsid = null;
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "sendTransportData");
		}
		TransportMessageIF msg = ivTransport.createMessage();
		msg.setMessageBody(data);
		msg.setDestination(ivDestination);
		msg.setSessionID(sessionID);
		msg.setTransactionID(transactionId);
		msg.setMessageNumber(messageNumber);
		try {
			TransportMessageIF rspMsg = null;
			switch (waitTime) {
			case Transport.ASYNC_ERROR_RESPONSE:
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(1L, this, "sendTransportData","sending message without waiting response: only async responses");
				}
				ivTransport.sendRequest(msg);
				break;
			default:
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(1L, this, "sendTransportData","sending message waiting response.....");
				}
				rspMsg = ivTransport.sendRequestWithResponse(msg, waitTime);
				if (rspMsg != null) {
					if (ivTraceLogger.isLogging) {
						ivTraceLogger.text(1L, this, "sendTransportData","..... not null response arrived");
					}
					String body = rspMsg.getMessageBody();
					ListenerMessage listMes = null;
					try {
						listMes = (ListenerMessage)ivAdaperXMLHandler.getFromXML(body);
					} catch (Exception e) {
						if (ivTraceLogger.isLogging) {
							ivTraceLogger.text(4L, this, "sendTransportData","error occurred during the response body parsing");
							ivTraceLogger.exit(16384L, this, "sendTransportData");
						}
						throw new Exception("ERROR PARSING RESPONSE");
					}
					if (listMes != null) {
						int type = listMes.getMessageType();
						switch (type) {
						case ListenerMessage.REGISTER_RESPONSE :
							cqsid = rspMsg.getSessionID();
							if (ivSidTidMapping.containsKey(cqsid)) {
								if (ivTraceLogger.isLogging) {
									ivTraceLogger.text(2L, this, "sendTransportData","WARNING the session id " + cqsid + " has been generated twice");
								}
							}
							Session sess = new Session(cqsid);
							ivSidTidMapping.put(cqsid, sess);
							break;
						case ListenerMessage.ERROR_RESPONSE :
							String errMess = listMes.getMessageBody();
							if (ivTraceLogger.isLogging) {
								ivTraceLogger.text(1L, this, "sendTransportData","ERROR RESPONSE ARRIVED: " + errMess);
								ivTraceLogger.exit(16384L, this, "sendTransportData");
							}
							throw new AdapterException("ERROR RESPONSE: " + errMess);
						default :
							if (ivTraceLogger.isLogging) {
								ivTraceLogger.text(4L, this, "sendTransportData","WRONG RESPONSE TYPE ARRIVED: " + type);
							}
							break;
						}
					} 
				} else {
					if (ivTraceLogger.isLogging) {
						ivTraceLogger.text(1L, this, "sendTransportData","..... null response arrived");
					}
				}
				break;
			}
		} catch (TransportException e) {
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.exception(512L, this, "sendTransportData", e);
			}
			switch (e.getErrorCode()) {
			case TransportException.Except_NoSuchMessage :
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(4L, this, "sendTransportData","WARNING: wait time is out");
				}
				break;
			case TransportException.Except_NoValidWaitTime :
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(4L, this, "sendTransportData","not valid wait time");
					ivTraceLogger.exit(16384L, this, "sendTransportData");
				}
				throw new AdapterException("Not valid wait time");
			default : 
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(4L, this, "sendTransportData","unable to send message");
					ivTraceLogger.exit(16384L, this, "sendTransportData");
				}
				throw new AdapterException("Unable to send message");
			} 
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "sendTransportData");
		}
		return cqsid;
	}
	
	/**
	 * Validates the body when XML validation is enabled.
	 * @param body The body to be validated 
	 */		
	final void validateBody(String body) throws Exception {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "validateBody");
		}
		// With validation off this method only traces, so bodies go out unchecked.
		if (ivIsXMLValidatorON) {
			try {
				ivXMLValidator.getFromXML(body);
			} catch(Exception e) {
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(4L, this, "validateBody","ERROR: The body is not syntactically correct");
					ivTraceLogger.exit(16384L, this, "validateBody");
				}
				throw new Exception("Not syntactically correct body");
			}
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "validateBody");
		}
	}
	
	/**
	 * Create the XML body given the message.
	 * @param message The message containing xml or not 
	 * @return The body requested 
	 */		
	private final String createBody(String message,int sendingMode) throws Exception {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "createBody");
		}
		String body = ivXmlManager.envelop(message,sendingMode);
		if (body == null) {
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "createBody","ERROR: Unable to create a body");
				ivTraceLogger.exit(16384L, this, "createBody");
			}
			throw new Exception("Unable to create a body");  
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "createBody");
		}
		return body;
	}

	/**
	 * return the appropriate Tid based on the sending mode
	 */
	final long getTidFromSession(Session session, int sendingMode) throws Exception {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "getTidFromSession");
		}
		long tid = 0;
		switch( sendingMode ) {
		case REGISTER :
		case UNREGISTER : 
		case ADD_OBJECT_INSTANCES :
		case MODIFY_OBJECT_INSTANCES :
		case DELETE_OBJECT_INSTANCES :
		case ADD_LINK_INSTANCES :
		case MODIFY_LINK_INSTANCES :
		case DELETE_LINK_INSTANCES :
		case SEND_EVENT :
			tid = session.getTransactionId();
			break;
		case BEGIN_DISCOVERY :
			// start of a transaction
			try {
				// If no transaction id can be taken, the exception is passed on and the session is
				// not marked as having an active transaction.
				tid = session.getNextTransactionId();
			} catch( Exception te ) {
				if( ivTraceLogger.isLogging )
					ivTraceLogger.exit( 16384L, this, "sendData");
				throw te;
			}
			session.setIsTransactionActive( true );
			break;
		case COMMIT_DISCOVERY :
		case ROLLBACK_DISCOVERY : 
			// end of a transaction: release the session number
			session.setIsTransactionActive( false ); 
			tid = session.getTransactionId();
			break;
		default :
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "getTidFromSession","ERROR: NOT VALID SENDING MODE = " + sendingMode);
				ivTraceLogger.exit(16384L, this, "getTidFromSession");
			}
			throw new Exception("ERROR: not valid sending mode " + sendingMode);
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "getTidFromSession");
		}
		return tid;
	}
	
	/**
	 * Send the data to the transport.
	 */		
	public final String sendData(String cqSessionId, String message, int sendingMode, int waitTime) throws Exception {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "sendData");
		}
		String cqsid = null;	
		try {
			String body = createBody(message,sendingMode);
			// ask the validator if it wants to validate the body
			validateBody(body);  
			if (cqSessionId != null && ivLoggingSids.containsKey(cqSessionId)) {
				// this sid is a logging mode sid
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(1L, this, "sendData","SENDING DATA = " + body);
					ivTraceLogger.text(1L, this, "sendData","NOTE: THIS IS A LOGGING SID = " + cqSessionId);
				}
				TraceLogger tl = (TraceLogger)ivLoggingSids.get(cqSessionId);
				tl.text(1L, this, "sendData", body );
				cqsid = cqSessionId;
			} else {
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(1L, this, "sendData","SENDING DATA = " + body);
					ivTraceLogger.text(1L, this, "sendData","NOTE: THIS IS NOT A LOGGING SID = " + cqSessionId);
				}
				Session session = null;
				try {
					if (cqSessionId != null) {
						session = (Session)ivSidTidMapping.get(cqSessionId);
						if (session != null) {
							// The message number is read before the send and the numbering is
							// updated only afterwards, so every message in a session carries a
							// distinct number, including sends that fail with an AdapterException
							// (see the handler below).
							long messageNumber = session.getNextMessageNumber();
							long tid = 0;
							// unregistration carries no transaction id
							if( sendingMode != UNREGISTER )
								tid = getTidFromSession( session, sendingMode );
							cqsid = sendTransportData(body, cqSessionId, waitTime, messageNumber, tid) ;
							session.updateMessageNumbering();
						} else
							throw new Exception("NOT VALID SESSION ID: " + cqSessionId);
					} else {
						cqsid = sendTransportData(body, cqSessionId, waitTime, 0, 0);
					}
				} catch (TransportException e) {
					switch (e.getErrorCode()) {
					// Code 7, the wait timing out, is swallowed: the method returns null, and the
					// message numbering is not updated on this path.
					case TransportException.Except_NoSuchMessage:
						if (ivTraceLogger.isLogging) {
							ivTraceLogger.text(4L, this, "sendTransportData","WARNING: wait time is out");
						}
						break;
					case TransportException.Except_NoValidWaitTime :
						if (ivTraceLogger.isLogging) {
							ivTraceLogger.text(4L, this, "sendData","Not valid wait time");
							ivTraceLogger.exit(16384L, this, "sendData");
						}
						throw new AdapterException("Not valid wait time");
					default : 
						if (ivTraceLogger.isLogging) {
							ivTraceLogger.text(4L, this, "sendData","Unable to send message");
							ivTraceLogger.exit(16384L, this, "sendData");
						}
						throw new AdapterException("Unable to send message");
					} 
				} catch( AdapterException ae ) {
					// The numbering is updated even when the send fails, so the next message does
					// not reuse the number that was already used.
					if( session != null )
						session.updateMessageNumbering();
					throw ae;
				} catch( Exception e ) {
					throw e;
				}
			}
		} catch (Exception e) {
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.exit(16384L, this, "sendData");
			}
			throw e;
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "sendData");
		}
		return cqsid;
	}

	/**
	 * Register an instrumentation to the listener.
	 */		
	public final String registerInstrumentation(String instName, boolean authenticated, int propMask, String[] classes, String[] links, String loggingDest, int waitTime) throws Exception {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "registerInstrumentation");
		}
		String body = ivXmlManager.packRegistration(instName, this.ivAddress, authenticated, propMask, classes, links);
		String cqsid = null;
		if (loggingDest != null) {
			// the LoggingMode will be activated
			if (ivLoggingModeLogger == null) {
				ivLoggingModeLogger = TraceManager.getSimpleTraceLogger( loggingDest, "full" );		
			} 
			ivLoggingModeLogger.isLogging = true;
			synchronized (this) {
				// Dummy session ids come from a counter that is incremented under the engine lock,
				// so concurrent registrations never get the same logging id; the first one issued
				// is "1".
				cqsid = Long.toString(++ivNextDummySID);
			}
			// The logging sid is put in this map before sendData is called, so sendData sees it as
			// a logging sid and writes the body to the logging trace instead of the transport.
			ivLoggingSids.put(cqsid, ivLoggingModeLogger);
		} 
		// Sending mode 1 is registration. With no logging destination, cqsid is still null here,
		// so the message is sent without a session and the listener's response provides the new
		// session id.
		cqsid = sendData(cqsid, body, REGISTER, waitTime);
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "registerInstrumentation");
		}
		// A null id means no session id response arrived within the wait time, or the response was
		// of another type; either case is reported as a timeout.
		if( cqsid != null )
			return cqsid;		
		throw new AdapterException( "REGISTER TIMEOUT" );
	}
	
	/**
	 * Unregister an instrumentation from the listener.
	 */		
	public final void unregisterInstrumentation(String cqsid) throws Exception {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "unregisterInstrumentation");
		}
		// The unregistration is sent with wait time -1, so no response is awaited. The sid is
		// dropped from the maps only after the send; if sendData throws, the mapping stays in
		// place.
		sendData(cqsid, null, UNREGISTER, Transport.ASYNC_ERROR_RESPONSE);
		if (ivLoggingSids.containsKey(cqsid)) {
			// this unreg was a logging mode unreg
			ivLoggingSids.remove(cqsid);
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(1L, this, "unregisterInstrumentation","LOGGING SID REMOVED.");
			}	
		} else {
			// this is a normal cqsid
			ivSidTidMapping.remove( cqsid );	
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "unregisterInstrumentation");
		}
	}

	/**
	 * Adds an instance of AdapterListenerIF to this engine.
	 */		
	public final void addAdapterListenerIF(AdapterListenerIF listenerIF) throws AdapterException {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "addAdapterListenerIF");
		}
		ivAdapterListenerIF = listenerIF;
		if (!ivIsAddedAsTranportMessageListener) {
			try {
				ivTransport.setTransportMessageListener(this);
				ivIsAddedAsTranportMessageListener = true;
			} catch (TransportException e) {
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(4L, this, "addAdapterListenerIF","cannot set TransportMessageListener");
					ivTraceLogger.exit(16384L, this, "addAdapterListenerIF");
				}
				throw new AdapterException("Transport is down");
			}
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "addAdapterListenerIF");
		}
	}

	/**
	 * Implementation of the method defined in TransportMessageListenerIF
	 */	
	public void messageArrived(TransportMessageEvent message) {
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "messageArrived");
			StringBuffer buf = new StringBuffer("message = ");
			buf.append(message.geTransportMessage().getMessageBody());
			ivTraceLogger.text(32L, this, "messageArrived", buf.toString());
		}
		ListenerMessage listMes = null;
		String body = null;
		try {
			body = message.geTransportMessage().getMessageBody();
			listMes = (ListenerMessage)ivAdaperXMLHandler.getFromXML(body);
		} catch (Exception ex) {
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "messageArrived","Error parsing a request: " + ex);
			}
		}
		if (listMes != null) {
			int type = listMes.getMessageType();
			switch (type) {
			case ListenerMessage.ERROR_RESPONSE :
				// Message types 1 and 3 are both forwarded as errors; 2 and 5 are dropped; parse
				// failures and unknown types are only traced.
				ivAdapterListenerIF.error(listMes.getMessageBody());
				break;
			case ListenerMessage.METHOD_INVOCATION :
			case ListenerMessage.AT_WILL_DISCOVERY_INVOCATION :
				// nothing to forward
				break;
			case ListenerMessage.RESPONSE :
				ivAdapterListenerIF.error(listMes.getMessageBody());
				break;
			default :
				if (ivTraceLogger.isLogging) {
					ivTraceLogger.text(4L, this, "messageArrived","wrong type of message arrived: " + type);
				}
			}
		} else {
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "messageArrived","ERROR: parsed message is null");
			}
		}
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.exit(16384L, this, "messageArrived");
		}
	}
	
 
	/**
	 * Creates the engine from the adapter configuration.
	 *
	 * @param adapConfig  The adapter configuration properties
	 */
	public Engine(Properties adapConfig) throws AdapterException {
		// initialize trace
		String logName = System.getProperty("adapter.working.dir", ".");
		String filesep = File.separator;
		logName += filesep;
		logName += adapConfig.getProperty("trace.filename", "adapter.log");
		String traceLevel = adapConfig.getProperty("adapter.trace.level");
		ivTraceLogger = TraceManager.getTraceLogger(logName, traceLevel);
		String traceFlag = adapConfig.getProperty("adapter.trace.enable");
		ivTraceLogger.isLogging = ("true".equalsIgnoreCase(traceFlag));  
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.text(1L, this, "Engine.<init>","TRACE LOGGER GOT: " + ivTraceLogger);
		}
		// Create the XML Manager
		String wsdl = adapConfig.getProperty(ENVELOP_KEY);
		ivXmlManager = new XMLManager( adapConfig, wsdl );
		//See if we have to initialize the XML validator for Engine calls
		String xmlValidationFlag = adapConfig.getProperty("adapter.xml.validation", "false");
		ivIsXMLValidatorON = ("true".equalsIgnoreCase(xmlValidationFlag));
		try {
			// create the AdapterXMLHandler and, if enabled, the XML validator
			ivAdaperXMLHandler = new AdapterXMLHandler(null, logName, traceLevel);
			if (ivIsXMLValidatorON) {
				ivXMLValidator = new XMLValidator( null, logName, traceLevel );			
			}
		} catch (Exception ex) {
			// An engine without its XML handler or validator could parse or validate nothing, so
			// the failure ends the constructor.
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "Engine.<init>","ERROR GETTING THE XML HANDLER: "+ ex);
			}
			throw new AdapterException("Unable to create the XML handler");
		}
		// prepare properties for the transport layer
		String isClientDefault = adapConfig.getProperty("loggingmode.default", "false");
		// if the Listener works DEFAULT, then it has to use INACTIVE 
		// clients transport otherwise, if it works in LOGGING mode, then 
		// it has to use ACTIVE clients transports
		String isClientActive = null;
		if( "true".equalsIgnoreCase(isClientDefault) ) {
			isClientActive = "false";
		} else {
			isClientActive = "true";
		}
		// This overwrites any value for the transport property in the caller's Properties object,
		// so the caller's configuration is changed as a side effect of building an engine.
		adapConfig.setProperty( Transport.CREATE_ACTIVE_TRANSPORT, isClientActive);
		try {
			// get the transport for these properties
			ivTransport = Transport.getTransport(adapConfig);
			ivAddress = ivTransport.getAddress();
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(1L, this, "Engine.<init>","TRANSPORT GOT, ADDRESS = " + ivAddress);
			}
			try {
				// The cast ties the engine to the MQe client transport; any other transport type
				// fails here and is reported as an AdapterException, just like a failure to read
				// the address.
				ivDestination = ((ClientTransportMQe)ivTransport).getServerAddress();
			} catch(Exception e) {
				throw new AdapterException("Unable to get server address");
			}
		} catch (TransportException e) {
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "Engine.<init>","WARNING: unable to create transport");
			}
			throw new AdapterException("Unable to create a transport");
		}
	}
	
	/**
	 * Starts the engine configured by <code>adapter.config</code> and binds
	 * its RMI proxy in a registry created on port 3939.
	 *
	 * @param args   Not used.
	 */
	public static void main(String[] args) {		
		File f = new File(DEFAULT_FILE_NAME);
		if (!f.exists()) {
			System.err.println("No such file " + DEFAULT_FILE_NAME);
			System.exit(1);
		}
		Properties props = new Properties(); 
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(f);
			props.load(fis);
			fis.close();
			fis = null;
		} catch (Exception e) {
			System.err.println("Error loading " + DEFAULT_FILE_NAME);
			System.exit(1);
		}
		Engine glue = null;
		try {
			glue = new Engine(props);
		} catch (AdapterException e) {
			System.err.println("Error creating Engine");
			System.exit(1);
		}
		// register port for RMI communications and create a rmiServer object
		final int PORT = 3939;		
		final String GLUE_ID = "RMIRegistryProxy";								
		Registry r;
		try {
			// createRegistry fails if a registry is already listening on this port; the error is
			// only printed and main returns normally.
			r = LocateRegistry.createRegistry(PORT);
			// remote object exported through the registry
			RMIEngineProxy p = new RMIEngineProxy(glue);
			r.rebind(GLUE_ID, p);				
		} catch (RemoteException ex) {
			System.err.println("ERROR: registry could not be exported\n\t" + ex);					
		}
		glue = null;
	}

	/**
	 * Get the transport to be used.
	 * @return The transport instance 
	 */
	private static final Transport getTransport() {
		return ivTransport;
	}
}
