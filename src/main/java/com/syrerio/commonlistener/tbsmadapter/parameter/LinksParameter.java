/*
 * Builds link records on the BaseParameter buffer: a link element with a type and an optional
 * direction, plus source and target sections between begin and end. Nothing checks nesting, so
 * callers must open and close in reverse order, such as begin, beginSource, endSource,
 * beginTarget, endTarget, end, to keep the tags balanced.
 */
package com.syrerio.commonlistener.tbsmadapter.parameter;

// Parameter class for links - builds the link data stream
public final class LinksParameter extends BaseParameter {
 
  public LinksParameter () {
  }
  
  public LinksParameter ( String theXMLData ) {
    super ( theXMLData );
  }
  
  
  public void begin(String type, String dir) {
    super.beginType (LINK_TAG);
    super.addProperty (LINK_TYPE_TAG, type );
    super.addProperty (DIRECTION_TAG, dir );
  }
  
  /**
   * Without a direction, no dir element is written at all.
   */
  public void begin(String type) {
    super.beginType (LINK_TAG);
    super.addProperty (LINK_TYPE_TAG, type );
  }
  
  public void end() {
    super.endType (LINK_TAG);
  }
  
  
  public void beginSource () {
    super.beginType (SOURCE_TAG);
  }
  
  public void endSource () {
    super.endType (SOURCE_TAG);
  }
  
  public void beginTarget () {
    super.beginType (TARGET_TAG);
  }
  
  public void endTarget () {
    super.endType (TARGET_TAG);
  }
  
  // Implementation of abstract method
  String parseXMLData (String theXMLData) {
    return theXMLData;
  }
  
  // static tags for link area
  final static public String LINK_TAG = "link";
  final static public String LINK_TYPE_TAG = "type";
  final static public String DIRECTION_TAG = "dir";
  final static public String SOURCE_TAG = "src";
  final static public String TARGET_TAG = "tgt";
}
