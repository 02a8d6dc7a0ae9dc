/*
 * Builds an event record as nested XML-like tags on the BaseParameter buffer or, when given an
 * existing string, holds that string unchanged for toString. A caller opens with begin, appends
 * any mix of status and event blocks, and closes with end. Nothing checks this order, so leaving
 * out end leaves the event element unclosed. Each add method writes a complete, closed block.
 */
package com.syrerio.commonlistener.tbsmadapter.parameter;

// Parameter class for events - builds the event data stream
public final class EventsParameter extends BaseParameter {
 
  public EventsParameter () {
  }
  
  public EventsParameter ( String theXMLData ) {
    super ( theXMLData );
  }
  
  
  /**
   * The builder methods append to the buffer that only the no-argument constructor creates.
   */
  public void begin(String subject) {
    super.beginType (EVENT_TAG);
    super.addProperty (EVENT_TYPE_TAG, subject);    
  }
  
  public void end() {
    super.endType (EVENT_TAG);
  }
  
  /**
   * For example addTBSMStatus("down", "1") appends
   * <tbsmstatus><alert>down</alert><priority>1</priority></tbsmstatus>, with the values written
   * exactly as given.
   */
  public void addTBSMStatus (String alertType, String priority) {
    super.beginType (TBSM_STATUS_TAG);
    super.addProperty (ALERT_STATE_TAG, alertType);
    super.addProperty (PRIORITY_TAG, priority);
    super.endType (TBSM_STATUS_TAG);
  }
  
  public void addTECStatus (String severity) {
    super.beginType (TEC_STATUS_TAG);
    super.addProperty (SEVERITY_TAG, severity);
    super.endType (TEC_STATUS_TAG);
  }
  
  public void addTBSMEvent (String event) {
    super.beginType (TBSM_EVENT_TAG);
    super.addProperty (TBSM_EVENT_TYPE_TAG, event);
    super.endType (TBSM_EVENT_TAG);
  }
  
  public void addTBSMEvent (String event, String desc) {
    super.beginType (TBSM_EVENT_TAG);
    super.addProperty (TBSM_EVENT_TYPE_TAG, event);
    super.addProperty (DESCRIPTION_TAG, desc);
    super.endType (TBSM_EVENT_TAG);
  }
  
  /**
   * The three overloads differ only in how many of type, desc and state they add, always in that
   * order.
   */
  public void addTBSMEvent (String event, String desc, String state) {
    super.beginType (TBSM_EVENT_TAG);
    super.addProperty (TBSM_EVENT_TYPE_TAG, event);
    super.addProperty (DESCRIPTION_TAG, desc);
    super.addProperty (TBSM_STATE, state);
    super.endType (TBSM_EVENT_TAG);
  }
  
  public void addNVDStatus (String severity) {
    super.beginType (NVD_STATUS_TAG);
    super.addProperty (SEVERITY_TAG, severity);
    super.endType (NVD_STATUS_TAG);
  }
  
  // Implementation of abstract method
  String parseXMLData (String theXMLData) {
    // Returns the input as is, so toString gives back exactly the string passed to the
    // constructor.
    return theXMLData;
  }
  
  // static tags for event area
  final static public String EVENT_TAG = "event";
  /**
   * EVENT_TYPE_TAG and TBSM_EVENT_TYPE_TAG are both "type" and are told apart only by the
   * enclosing element.
   */
  final static public String EVENT_TYPE_TAG = "type";
  final static public String CONTEXT_TAG = "context";
  final static public String TBSM_EVENT_TAG = "tbsm";
  final static public String TBSM_EVENT_TYPE_TAG = "type";
  final static public String TBSM_STATUS_TAG = "tbsmstatus";
  final static public String TBSM_STATE = "state";
  final static public String TEC_STATUS_TAG = "tecstatus";
  final static public String NVD_STATUS_TAG = "nvdstatus";
  final static public String DESCRIPTION_TAG = "desc";
  final static public String ALERT_STATE_TAG = "alert";
  final static public String PRIORITY_TAG = "priority";
  final static public String SEVERITY_TAG = "severity";
}
