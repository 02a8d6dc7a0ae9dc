package com.syrerio.commonlistener.util.xml;

import com.ibm.logging.TraceLogger;
import com.syrerio.commonlistener.util.trace.TraceManager;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Abstract handler to get objects from XML Strings. The handler assigns unique
 * int value to every tag contained in the XML string. The tag value will be
 * used to understand where in the hierarchical structure the parser is. For
 * this goal the handler use the common concept that a node value n is the
 * product of the values associated to its father. For example if we have the
 * following xml:
 * 
 * <pre>
 *  &lt;book&gt;
 *   &lt;textTag&gt;
 *    &lt;titleTag&gt;
 *    &lt;/titleTag&gt;
 *    &lt;authorTag&gt;
 *    &lt;/authorTag&gt;
 *   &lt;/textTag&gt;
 *   &lt;imagesTag&gt;
 *    &lt;jpgTag&gt;
 *    &lt;/jpgTag&gt;
 *    &lt;gifTag&gt;
 *    &lt;/gifTag&gt;
 *   &lt;/imagesTag&gt;
 *  &lt;/book&gt;
 * </pre>
 * 
 * and these values associated to every tag:
 * 
 * <pre>
 *  book = 2
 *   textTag = 3
 *    titleTag = 5
 *    authorTag = 7
 *   imagesTag = 11
 *    jpgTag = 13
 *    gifTag = 17
 * </pre>
 * 
 * associating these values to the example, we obtain:
 * 
 * <pre>
 *  2  &lt;book&gt;
 *  6   &lt;textTag&gt;
 * 30    &lt;titleTag&gt;
 * 42    &lt;authorTag&gt;
 * 22   &lt;imagesTag&gt;
 * 286    &lt;jpgTag&gt;
 * 374    &lt;gifTag&gt;
 * </pre>
 * 
 * So, when the parser is in the tag jpgTag, his value is 286 and is easy to see
 * that is associated inside the &lt;book&gt; and &lt;imagesTag&gt; nodes.
 * <br>
 * Note: in the previous example jpgTag, gifTag, titleTag and authorTag are "leaf
 * nodes" that is tags that have an assigned value but doesn't enclose anything.<br>
 */
public abstract class AbstractXMLHandler extends DefaultHandler{
	/**
	 * System property key for the SAX driver
	 */
	private final static String XML_PARSER_KEY = "org.xml.sax.driver";
	
	/**
	 * Value for the default parser.
	 */
	private final static String XML_PARSER_VALUE = "org.apache.xerces.parsers.SAXParser";
	
	/**
	 * Object used to parse the xml string.
	 */
	private final InputSource 	ivInputSource 	= new InputSource();
	
	/**
	 * The XML parser used
	 */
	private XMLReader 			ivXMLReader;
	
	/**
	 * Table that map the association tag &harr; value. The value ivTable[i][0] is
	 * the hashcode of the key (tag) in position i; the value ivTable[i][1] is the
	 * associated value in position i. The lengths of the table should be greater
	 * than the number of expected tags in order to minimize the collisions
	 */
	private int[][]				ivTable;
	
	/**
	 * This value correspond to the current value of the parser. It starts from the
	 * value 1 and it is calculated as the product of the values associated with
	 * the current node and all its parents.
	 */
	protected int 				ivValue 		= 1;
	
	/**
	 * Object returned by <code>getFromXML</code>
	 */
	private Object 				ivReturnObject 	=null;
	
	/**
	 * Object used to hold the contents of a parsed Element. It can be used
	 * by child classes to store information about the element and than reused.
	 * See the method <code>getContents()</code> for more information.
	 */
	private final CharArrayWriter ivContents 	= new CharArrayWriter();
	
	/**
	 * Trace logger
	 */
	protected static TraceLogger ivTraceLogger;
    
    /*
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public final void startElement(
			String namespaceURI,
			String localName,
			String qName, 
			Attributes attr)
	throws SAXException{
    	// ivTraceLogger is static. Each constructor call replaces it, so every instance traces to
    	// the file and level given by the most recent construction.
    	if (ivTraceLogger.isLogging) {
    		ivTraceLogger.entry(16384L, this, "startElement");
			String parms = "namespaceURI = " + namespaceURI + ", localName = " + localName + ", qName = " + qName + ", Attributes = " + attr;
			ivTraceLogger.text(1L, this, "startElement", parms);
		}
		
		//set the content writer for the contents of the tag
		ivContents.reset();
		
		int tValue = getTagValue(localName);
		if(ivTraceLogger.isLogging) {
			ivTraceLogger.text(1L, this, "startElement", "INFO: localName = " + localName + ", int value = " + tValue);
		}
		
		//check if the tag has an associated value
		if (tValue != 0){
			//update the current value of the parser
			ivValue = ivValue*tValue;
		
			if(ivTraceLogger.isLogging) {
				ivTraceLogger.text(1L, this, "startElement", "INFO: current parser value = " + ivValue);
			}
			
			//add the new element to the object
			onStart(ivValue, localName, attr);
		}//if the tag has an associated value
	
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "startElement");
    }//startElement
    
    
    /*
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public final void endElement(
			String namespaceURI,
			String localName,
			String qName)
	{
    	if (ivTraceLogger.isLogging) {
    		ivTraceLogger.entry(16384L, this, "endElement");
			String parms = "namespaceURI = " + namespaceURI + ", localName = " + localName + ", qName " +qName;
			ivTraceLogger.text(1L, this, "endElement", parms);
		}
    	
   		int tValue = getTagValue(localName);
    	
		if(ivTraceLogger.isLogging) {
			ivTraceLogger.text(1L, this, "endElement", "INFO: localName = " + localName + ", int value = " + tValue);
		}
    	
   		//check if the tag has an associated value
    	if (tValue != 0){
    		//check if the tag value is a factor of the current value
    		if ((ivValue%tValue)==0){
    			//update the current node since the father
    			
    			if(ivTraceLogger.isLogging) {
    				ivTraceLogger.text(1L, this, "startElement", "INFO: current parser value = " + ivValue);
				}
    			
    			// onEnd runs before the division, so it sees the same value onStart received for
    			// this element. For jpgTag that is 286, not 22.
    			onEnd(ivValue, localName);
    			ivValue = ivValue/tValue;
			}//if the tag value is a factor
    	}//if the tag has an associated value

		if (ivTraceLogger.isLogging) {
			String parms = "namespaceURI = " + namespaceURI + ", localName = " + localName + ", qName " +qName;
			ivTraceLogger.text(1L, this, "endElement", parms);
			ivTraceLogger.exit(16384L, this, "endElement");
		}
    }//endElement
    
    /**
     * The parser may deliver one element's text in several chunks, so they are appended here
     * rather than replacing each other.
     */
    public final void characters(char buf[], int offset, int len)
    	throws SAXException{
    	ivContents.write(buf, offset, len);
    }//characters
    
    
    /**
     * This method is called when an element with tag <code>tag</code>, found in the position <code>value</code> has been parsed. This method has to do whatever you want to do with this information (i.e. set a value of an object, call a method,...)
     * @param value		current value of the parser
     * @param tag		current tag
     * @param attr		tag attributes
     */
    protected abstract void onStart(int value, String tag, Attributes attr);

    /**
     * This method is called when an element with tag <code>tag</code>, found in the position <code>value</code> has been parsed. This method has to do whatever you want to do with this information (i.e. set a value of an object, call a method,...)
     * @param value		current value of the parser
     * @param tag		current tag
     */
    protected abstract void onEnd(int value, String tag);

    /**
     * This method is called in the construction phase of the object in order to create the table associating tags with values. This is done using the method <code>addTagValue</code>.
     */
    protected abstract void createMapping();
	
	
    //====================================
	//methods for concrete parsers classes
	//====================================
	

    /**
	 * Method that subclasses can invoke to set the object returned by <code>getFromXML</code>
	 * @param obj		object to set
	 */
	protected final void setObject(Object obj){
    	if (ivTraceLogger.isLogging) {
    		ivTraceLogger.entry(16384L, this, "setObject");
    		ivTraceLogger.exit(16384L, this, "setObject");
    	}
		ivReturnObject = obj;
	}//setObject
	
    /**
	 * Method that subclasses can invoke to get the contents parsed for an Element.
	 * It is to be used if it is necessary to do something with the contents at the
	 * end of the element and not at every single characters command!!<br>
	 * This method return a <code>String</code> representation of the contents corrently
	 * in the <code>ivContents</code> object.<br>
	 * Note: the <code>ivContents</code> object is reset at the beginning of every element,
	 * so the contents have to be saved before the next element starts.
	 * @return the contents of the Element as a <code>String</code>.
	 */
	protected final String getContents() {
		return ivContents.toString();
	}

    /**
	 * Method that subclasses can invoke to create tags-&gt;value mapping and add it to
	 * the table used to assign the values to the tag.
	 * @param tag Tag associated to the value
	 * @param value value to associate to the tag
	 */
	protected final void addTagValue(String tag, int value){
		if(ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "addTagValue");
			ivTraceLogger.text(1L, this, "addTagValue", "tag = " + tag + ", value = " + value);
		}
		
		// Only the hash is stored, not the tag. Two tags with equal hashCode cannot be told apart
		// by getTagValue, which returns whichever one is met first while probing.
		int hash = tag.hashCode();
		//get the modulus to use as index in the table
		int index = ((hash&0x7fffffff)%ivTable.length);
		
		//find a collision-free position for the value
		while (ivTable[index][1]!=0){
			index++;
			index = index%ivTable.length;
		}//try to find a collision-free position
		
		//set the values
		ivTable[index][0] = hash;
		ivTable[index][1] = value;
		
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.text(1L, this, "addTagValue", "ivTable["+index+"][0] = "+ivTable[index][0]+", ivTable["+index+"][1] = "+ivTable[index][1]);
			ivTraceLogger.exit(16384L, this, "addTagValue");
		}
	}//addTagValue
	
	
	/*
	 * Method to get the value of the current node. The <code>tag</code> string has
	 * to have the same value passed to by the method <code>addTagValue</code>, otherwise
	 * the method will not return the correct value
	 * @param tag tag of the node.
	 * @return the value associated to the node
	 */
	private final int getTagValue(String tag){
		if (ivTraceLogger.isLogging) {
			ivTraceLogger.entry(16384L, this, "getTagValue");
			ivTraceLogger.text(1L, this, "getTagValue", "tag = " + tag + ", hash = " + tag.hashCode());
		}
		
  		int hash = tag.hashCode();
		//get the modulus
		int index = ((hash&0x7fffffff)%ivTable.length);
   		int retValue = 0;
   		int tableLength = ivTable.length;
		int numTry = 0;
		
		// The probe stops at a hash match or after one full pass over the table. An empty slot is
		// 0, so it matches only a tag whose hashCode is 0.
		while ((hash!=ivTable[index][0]) && (numTry<tableLength)){
			//position already occupied, go to next
			index++;
			index = index%tableLength;
			numTry++;
		}//while index position already occupied
		
		if (ivTable[index][0]==hash){
			//value found
			retValue = ivTable[index][1];
		}
		
  		if (ivTraceLogger.isLogging) {
  			ivTraceLogger.text(1L, this, "getTagValue", "INFO: return value = " +retValue);
			ivTraceLogger.exit(16384L, this, "getTagValue");
  		}
  		
		return retValue;
	}//getTagValue
	
	/**
	 * Disables a feature of the reader, ignoring parsers that do not know it.
	 * @param reader the XML reader
	 * @param feature the feature name
	 */
	private static void disableFeature(XMLReader reader, String feature){
		// Parsers that do not recognise a feature throw here. The exception is swallowed, so
		// construction goes ahead with that feature left at its default.
		try{
			reader.setFeature(feature, false);
		}catch (SAXException e){
			//feature not supported by this parser
		}
	}
	
	/**
	 * Constructor that tries to get the <code>XMLReader</code> to parse the xml and
	 * invokes the method <code>createMapping</code>.
	 * @param tableDim minimum table dimension. It suggest the number of the tag to expect
	 * @param parserName name of the parser to use. If <code>null</code>, the value
	 * <b><code>org.apache.xerces.parsers.SAXParser</code></b> is used.
	 * @param traceFileName name of the file where to write the trace
	 * @param traceLevel level of the trace
	 * @throws Exception if no parser can be get by the <code>XMLReaderFactory</code>
	 */
  	public AbstractXMLHandler(int tableDim, String parserName, String traceFileName, String traceLevel) throws Exception{
  		super();
  		// The logger is created before anything else, because every later step, including the
  		// catch block, traces through it.
  		ivTraceLogger =TraceManager.getTraceLogger(traceFileName, traceLevel);
  		
   		// IF trace is enabled
  		//********************
  		if (ivTraceLogger.isLogging) ivTraceLogger.entry(16384L, this, "AbstractXMLHandler.<init>");
  		//********************

		try{
   			// A null name selects the Xerces SAX parser, which must then be on the classpath or
   			// createXMLReader throws.
   			if (null == parserName){
   				parserName = XML_PARSER_VALUE;
   			}//if parser name not defined
   			
			if (ivTraceLogger.isLogging) ivTraceLogger.text(1L, this, "AbstractXMLHandler.<init>", "INFO: parser name = " + parserName);
   			
   			ivXMLReader = XMLReaderFactory.createXMLReader(parserName);
			ivXMLReader.setContentHandler(this);
			
			//do not resolve external entities
			disableFeature(ivXMLReader, "http://xml.org/sax/features/external-general-entities");
			disableFeature(ivXMLReader, "http://xml.org/sax/features/external-parameter-entities");
			disableFeature(ivXMLReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
    	}catch ( Exception e){
			if (ivTraceLogger.isLogging) { 
				ivTraceLogger.text(4L, this, "AbstractXMLHandler.<init>", "ERROR: exception occurred getting parser = " + e);
				ivTraceLogger.stackTrace(4L, this, "AbstractXMLHandler.<init>");
				ivTraceLogger.exit(16384L, this, "AbstractXMLHandler.<init>");
			}
    		throw e;
    	}//try catch
		
		// The table is built after the reader, so a parser failure throws before createMapping
		// runs. createMapping is called from this constructor, before subclass field initialisers
		// have run, so it must not depend on them.
		ivTable = new int[tableDim][2];
   		//create the mapping
   		createMapping();

		if (ivTraceLogger.isLogging) {
			//create the tag table string
			StringBuffer strB = new StringBuffer(tableDim*2*10);
			for (int i=0;i<ivTable.length;i++){
				strB.append("\t\tivTable[").append(i).append("][0]=").append(ivTable[i][0])
					.append(",ivTable[").append(i).append("][1]=").append(ivTable[i][1])
					.append('\n');
			}
			ivTraceLogger.text(1L, this, "AbstractXMLHandler.<init>", "INFO: generated tag table = " + "\n" +strB.toString());
			ivTraceLogger.exit(16384L, this, "AbstractXMLHandler.<init>");
		}
  	}
  	
  	
  	/**
  	 * Method to parse the XML String <code>xml</code> and store in an object it's information
  	 * @param xml String representing the XML
  	 * @return an object representing the <code>xml</code>
  	 * @throws Exception in case the String representing the XML is not valid
  	 */
  	public final synchronized Object getFromXML(String xml) throws Exception{
  		
  		if (ivTraceLogger.isLogging) { 
  			ivTraceLogger.entry(16384L, this, "getFromXML");
  			
  			//log the tag table
			StringBuffer strB = new StringBuffer(ivTable.length*2*10);
   			for (int i=0;i<ivTable.length;i++){
				strB.append("\n\r\t\tivTable[").append(i).append("][0]=").append(ivTable[i][0])
   					.append(",ivTable[").append(i).append("][1]=").append(ivTable[i][1]);
			}//for rows number
			ivTraceLogger.text(1L, this, "getFromXML", "INFO: generated tag table = " + strB.toString());
  			
  			//log the xml string
  			ivTraceLogger.text(1L, this, "getFromXML", "xmlString = "+ xml);
  		}

   		//parse the input document
   		char[] chars = xml.toCharArray();
   		// The single InputSource is reused on each call. That shared state, along with ivValue and
   		// ivContents, is why this method is synchronized.
   		CharArrayReader rd = new CharArrayReader(chars);
   		ivInputSource.setCharacterStream(rd);
   		//parse the characters
   		try{
   			// ivValue is not reset between parses. It only returns to 1 if every mapped start tag
   			// has a matching end, so a failed parse leaves it changed for the next call.
   			ivXMLReader.parse(ivInputSource);
		}catch(IOException e1){
			if (ivTraceLogger.isLogging) {
				ivTraceLogger.text(4L, this, "getFromXML", "ERROR: not valid InputSource");
				ivTraceLogger.exit(16384L, this, "getFromXML");
			}
			throw e1;
		}//catch IOException
		catch (SAXException exce){
			if (ivTraceLogger.isLogging) { 
				ivTraceLogger.text(4L, this, "getFromXML", "ERROR: Sax exception = " + exce.getMessage());
				ivTraceLogger.exit(16384L, this, "getFromXML");
			}
			// If a handler callback wrapped its own exception in a SAXException, the original
			// exception is rethrown instead.
			Exception ex = exce.getException();
			throw (ex != null) ? ex : exce;
		}
		
		if (ivTraceLogger.isLogging) ivTraceLogger.exit(16384L, this, "getFromXML");
		
		// If no callback called setObject during this parse, the object from an earlier parse, or
		// null, is returned.
		return ivReturnObject;
  	}
  	
  	
  	/**
  	 * method to activate or deactivate the debuging.
  	 * @param active <code>True</code> if we want activate the debugging <code>False</code> otherwise
  	 */
  	public final void activateTrace(boolean active){
  		//activate the debugging
  		ivTraceLogger.isLogging = active;
  	}//activateTrace
	
}
