package com.syrerio.commonlistener.tbsmadapter.parameter;

// Superclass for all parameter classes - provides common services for creation and population of stings
public abstract class BaseParameter {
 
  private StringBuffer ivStringBuffer;
  private String             ivStringData;  
  private static final int BUFFER_DIMENSION = 200;
  
  // Since we do not know beforehand the dimension of the StringBuffer we define a value
  //  This value is based on the assumption that subclasses will construct relatively small sized
  //  strings.
  BaseParameter () {
    ivStringBuffer = new StringBuffer (BUFFER_DIMENSION);
  }
  
  BaseParameter ( String theXMLData ) {
    // Only ivStringData is set here, so the buffer stays null and any builder method called on an
    // instance made this way throws NullPointerException.
    ivStringData = parseXMLData ( theXMLData );
  }
  
  // Methods declaration
  abstract String parseXMLData ( String theXMLData );
  
  public abstract void end();
  
  // General methods for handling strings
  final void beginType(String type) {
    // Every beginType must be matched by an endType with the same tag by the caller; nothing here
    // checks nesting.
    ivStringBuffer.append( "<" ).append ( type ).append( ">" );;
  } 
  
  final void addProperty (String property, String value) {
    // Values and names are appended as they are, with no escaping, so a value holding '<' or '&'
    // yields malformed markup.
    ivStringBuffer.append( "<" ).append ( property ).append( ">" ).append( value ).
    	 append( "</" ).append ( property ).append( ">");
  }
  
  final void endType(String type) {    
    ivStringBuffer.append( "</" ).append ( type ).append( ">"  );
  } 
  
  /**
   * Joins two strings around one separator char, e.g. "prod" and "1.0" with ';' give "prod;1.0", 8
   * chars. A null argument throws NullPointerException.
   */
  final String packTwoString (String first, String second, char separator) {
    int      ilen = first.length() + second.length() + 1;
    int      ioffset = 0;
    char[] result = new char[ilen];
    
    ioffset = addString (first, result, ioffset);
    // The offset returned by addString is where the separator goes; the second string is copied
    // right after it.
    result[ioffset] = separator;
    ioffset += 1;
    addString (second, result, ioffset);
    
    return new String (result);
  }
  
  /**
   * Copies s into array at offset and returns the index just past it. The array must have room or
   * getChars throws.
   */
  final int addString (String s, char[] array, int offset) {
    s.getChars(0, s.length(), array, offset);
    offset += s.length();
    
    return offset;
  }
  
  // General tags for all data stream format
  public static final String ATTRIBUTES_TAG = "attr";
  public static final String CLASSNAME_TAG = "class";
  public static final String PRODUCTVER_TAG = "prdver";
  public static final String INSTANCEID_TAG = "instid";
  public static final String LOCALID_TAG = "id";
  public static final String LIKE_TAG = "likeid";
  
  // Methods for standard attributes - Name, Type, and Description
  public final void addStandardAttribute (String name, String value) {
    addProperty (name, value);
  }
  
  // Methods for Dynamic Attributes
  public final void beginAttributes() {
    beginType (ATTRIBUTES_TAG);
  }
  
  public final void addAttribute (String name, String value) {
    addProperty (name, value);
  }
  
  public final void endAttributes() {
    endType (ATTRIBUTES_TAG);
  }
  
  // Methods for ID - class name or product name/version
  public void beginID (String className, String instId) {
    beginType (LOCALID_TAG);
    addProperty (CLASSNAME_TAG, className);
    addProperty (INSTANCEID_TAG, instId);
  }
  
  /**
   * Product name and version are sent as one prdver value joined with ';'.
   */
  public void beginID (String productName, String productVer, String instId) {
    String    productNameVer = packTwoString ( productName, productVer, ';' );
    
    beginType (LOCALID_TAG);
    addProperty (PRODUCTVER_TAG, productNameVer);
    addProperty (INSTANCEID_TAG, instId);
  }
  
  public void endID() {
    endType (LOCALID_TAG);
  }	
  
  public void beginLike (String className) {
    beginType (LIKE_TAG);
    addProperty (CLASSNAME_TAG, className);
  }
  
  public void beginLike (String productName, String productVer) {
    String  productNameVer = packTwoString ( productName, productVer, ';');
    
    beginType (LIKE_TAG);
    addProperty (PRODUCTVER_TAG, productNameVer);
  }
  
  public void endLike() {
    endType (LIKE_TAG);
  }
  
  // Method for getting the final string
  public final String toString() {
    String            res;
    
    if ( ivStringData == null )
      res = ivStringBuffer.toString();
    else 
      res = ivStringData;
    
    return res;
  }
}
