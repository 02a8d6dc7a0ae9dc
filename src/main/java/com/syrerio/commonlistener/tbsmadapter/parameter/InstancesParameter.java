/*
 * Builds instance records on the BaseParameter buffer, each identified either by class name or by
 * product name and version, plus an instance id.
 */
package com.syrerio.commonlistener.tbsmadapter.parameter;

// Parameter class for instances - builds the instance data stream
public final class InstancesParameter extends BaseParameter {
 
  public InstancesParameter () {
  }
  
  public InstancesParameter ( String theXMLData ) {
    super ( theXMLData );
  }
  
  
  public void begin(String className, String instId) {
    super.beginType (INSTANCE_TAG);
    super.addProperty (super.CLASSNAME_TAG, className);
    super.addProperty (super.INSTANCEID_TAG, instId);
  }
  
  /**
   * begin("prod", "2", "7") appends <inst><prdver>prod;2</prdver><instid>7</instid>, and end must
   * follow to close it.
   */
  public void begin(String productName, String productVer, String instId) {
    String      productNameVer = super.packTwoString ( productName, productVer, ';');
    
    super.beginType (INSTANCE_TAG);
    super.addProperty (super.PRODUCTVER_TAG, productNameVer);
    super.addProperty (super.INSTANCEID_TAG, instId);
    
  }
  
  public void end() {
    super.endType (INSTANCE_TAG);
  }
  
  public void setAsEmpty() {
    // The tag text "empty/" makes beginType emit the self-closing <empty/>, so no end call pairs
    // with it.
    super.beginType (EMPTY_TAG);
  }
  
  String parseXMLData (String theXMLData) {
    return theXMLData;
  }
  
  final static public String INSTANCE_TAG = "inst";
  final static public String EMPTY_TAG = "empty/";
 
}
