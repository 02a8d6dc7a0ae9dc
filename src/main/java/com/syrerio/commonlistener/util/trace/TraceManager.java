package com.syrerio.commonlistener.util.trace;

import com.ibm.logging.AnyMaskFilter;
import com.ibm.logging.FileHandler;
import com.ibm.logging.Handler;
import com.ibm.logging.IRecordType;
import com.ibm.logging.MultiFileHandler;
import com.ibm.logging.TraceLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility class that returns configured object of <code>TraceLogger</code> type. 
 *
 */
public final class TraceManager implements IRecordType{
	/**
	 * String "true"	
	 */
	private static final String TRUE_STRING = "true";

	/**
	 * Tag for input trace file name property
	 */
	public static final String TRACE_FINANAME_PROPERTY		  		= "trace.filename";
	/**
	 * This constant is not read by any method in this class.
	 */
	private static final String TRACE_DEFAULT_FILENAME  	  		= "trace.log";	
	
	
    /**
	 * Tag for input trace max file dimension property
	 */
	public static final  String TRACE_MAX_FILE_DIMENSION_PROPERTY 	= "trace.max.file.dim";
	
	/**
	 * Default value for the max trace file dimension property
	 */
	public static final  int TRACE_MAX_FILE_DIMENSION_DEFAULT 		= 1024;
	
	/**
	 * Minimum file size
	 */
	public static final  int MINIMUM_FILE_DIMENSION 				= 64;
	
	/**
	 * Maximum file size
	 */
	public static final  int MAXIMUM_FILE_DIMENSION 				= 100*1024;	

	
	/**
	 * Tag for input max number of trace files property
	 */
	public static final  String TRACE_MAX_FILES_NUMBER_PROPERTY 	= "trace.max.files.number";	
	
	/**
	 * Default value for the max number of trace files property
	 */
	public static final  int TRACE_MAX_FILES_NUMBER_DEFAULT 		= 1;
	
	/**
	 * Maximum files number
	 */
	public static final  int MAXIMUM_FILES_NUMBER 					= 10;
	
	
	/**
	 * Minimum files number
	 */
	public static final  int MINIMUM_FILES_NUMBER 					= 1;
	
	
	//trace levels input strings
	/**
	 * Input trace level "low" tag	
	 */
	public static final String TRACE_LOW_STRING = "low";
	
	/**
	 * Input trace level "medium" tag
	 */
	public static final String TRACE_MEDIUM_STRING = "medium";
	
	/**
	 * Input trace level "high" tag	
	 */	
	public static final String TRACE_HIGH_STRING = "high";
	
	/**
	 * Input trace level "full" tag
	 */
	public static final String TRACE_FULL_STRING = "full";	
	
	//mask for configured trace levels
	/**
	 * trace level LOW mask 
	 */
	public static final long TRACE_LEVEL_LOW = 526L;
	
	/**
	 * trace level MEDIUM mask 
	 */
	public static final long TRACE_LEVEL_MEDIUM = 6671L;
	
	/**
	 * trace level HIGH mask
	 */
	public static final long TRACE_LEVEL_HIGH = 7055L;
	
	/**
	 * Start elements number for Vector and Hashtable 
	 */
	private static final int NUM_START_ELEMENTS = 10;
	
	/**
	 * List of created <code>TraceLogger</code>
	 */
	private static Vector ivLoggersList = new Vector(NUM_START_ELEMENTS);
	
	/**
	 * Hashtable of <code>MultiFileHandler</code>. Key is the trace file name
	 */
	private static Hashtable ivHandlersMap = new Hashtable(NUM_START_ELEMENTS);
	
    /**
	 * Constructor. Defined private to avoid instantiating it.
	 *
	 */
	private TraceManager(){}


    /**
	 * Returns a <code>TraceLogger</code> configured using input strings for trace file and level.
	 * The trace file has default values for size and number of files.
	 * 
	 * @param aFileName the trace file name
	 * @param anInputLevel trace level
	 * @return a new <code>TraceLogger</code>
	 */
	public final static TraceLogger getTraceLogger(String aFileName, String anInputLevel){
		// The defaults are 1024 for the size and 1 for the file count. They only take effect if no
		// handler is cached yet for this file name.
		return getTraceLogger(aFileName, anInputLevel, TRACE_MAX_FILE_DIMENSION_DEFAULT, TRACE_MAX_FILES_NUMBER_DEFAULT);
	}
	
	
    /**
	 * Returns a <code>TraceLogger</code> configured using input strings for trace file and level.
	 * The trace file has propertly values for size and number of files.
	 * 
	 * @param aFileName the trace file name
	 * @param anInputLevel trace level
	 * @param aFileSize trace file size
	 * @param aFilesNumber trace files number
	 * @return a new <code>TraceLogger</code>
	 */
	public final static TraceLogger getTraceLogger(String aFileName, String anInputLevel, int aFileSize, int aFilesNumber){
		TraceLogger retLogger = new TraceLogger();
		
		//configure it
		//get the file handler
		MultiFileHandler fileHand = (MultiFileHandler)ivHandlersMap.get(aFileName);
		
		if (fileHand == null){
			//create it
			fileHand = createFileHander(aFileName, aFileSize, aFilesNumber);
			//add it to the map
			ivHandlersMap.put(aFileName,fileHand);
		}

		if (fileHand != null){
			//set file handler
			retLogger.addHandler(fileHand);

			//filter for tracing
			retLogger.removeAllFilters();
			
			// "full" adds no filter, so every record type is written. A null or unrecognised level
			// falls through to the low mask.
			if (!TRACE_FULL_STRING.equalsIgnoreCase(anInputLevel)){
				
				long maskvalue = 0;
				
				//compute mask for component
				if(TRACE_MEDIUM_STRING.equalsIgnoreCase(anInputLevel)){
					//medium
					maskvalue = TRACE_LEVEL_MEDIUM;
				}
				else{
					if (TRACE_HIGH_STRING.equalsIgnoreCase(anInputLevel)){
						//high
						maskvalue = TRACE_LEVEL_HIGH;
					}
					else {
						//low
						maskvalue = TRACE_LEVEL_LOW;
					}
				}
				
				// A record passes this filter if its type shares any bit with the chosen mask.
				AnyMaskFilter filter = new AnyMaskFilter();
				filter.setMaskValue(maskvalue);
				retLogger.addFilter(filter);
			}
		}
		else{
			System.err.println("ERROR: file handler is null!!");
		}
				
		return retLogger;
	}
	
	
	/**
	 * Returns a <code>TraceLogger</code> configured using input strings for trace file and level.
	 * The trace is written to a single file without size limits.
	 * 
	 * @param aFileName the trace file name
	 * @param anInputLevel trace level
	 * @return a new <code>TraceLogger</code>
	 */
	public final static TraceLogger getSimpleTraceLogger(String aFileName, String anInputLevel){
		TraceLogger retLogger = new TraceLogger();

		//get the file handler
		FileHandler fileHand = (FileHandler)ivHandlersMap.get(aFileName);
		
		if (fileHand == null){
			//create it
			fileHand = createSimpleFileHander(aFileName);
			//add it to the map
			ivHandlersMap.put(aFileName,fileHand);
		}

		if (fileHand != null){
			//set file handler
			retLogger.addHandler(fileHand);

			//filter for tracing
			retLogger.removeAllFilters();
			
			// This uses the same level-to-mask rule as getTraceLogger: "full" adds no filter, and
			// anything unrecognised is treated as low.
			if (!TRACE_FULL_STRING.equalsIgnoreCase(anInputLevel)){
				
				long maskvalue = 0;
				
				//compute mask for component
				if(TRACE_MEDIUM_STRING.equalsIgnoreCase(anInputLevel)){
					//medium
					maskvalue = TRACE_LEVEL_MEDIUM;
				}
				else{
					if (TRACE_HIGH_STRING.equalsIgnoreCase(anInputLevel)){
						//high
						maskvalue = TRACE_LEVEL_HIGH;
					}
					else {
						//low
						maskvalue = TRACE_LEVEL_LOW;
					}
				}
				
				AnyMaskFilter filter = new AnyMaskFilter();
				filter.setMaskValue(maskvalue);
				retLogger.addFilter(filter);
			}
		}
		else{
			System.err.println("ERROR: file handler is null!!");
		}
				
		return retLogger;
	}
	
	/**
	 * Private method that creates and returns a file handler for the file <code>aFileName</code>.
	 * 
	 * @param aFileName the trace file name
	 * @param aFileSize trace file size
	 * @param aFilesNumber trace files number
	 * @return a file handler
	 */
	private final static MultiFileHandler createFileHander(String aFileName, int aFileSize, int aFilesNumber){
		MultiFileHandler handler = new MultiFileHandler("Trace file handler");
		handler.setFileName(aFileName);
		// Any existing trace file with this name is cleared when the handler is first created,
		// once per name per class load.
		handler.deleteLog();

		//set max trace size
		boolean sizeOK = ((aFileSize > MINIMUM_FILE_DIMENSION) && (aFileSize < MAXIMUM_FILE_DIMENSION));
		if (sizeOK){
			handler.setMaxFileSize(aFileSize);
		}
		else{
			//set default
			handler.setMaxFileSize(TRACE_MAX_FILE_DIMENSION_DEFAULT);
		}

		//max files number
		boolean numberOK = ((aFilesNumber > MINIMUM_FILES_NUMBER) && (aFilesNumber < MAXIMUM_FILES_NUMBER));
		if (numberOK){
			handler.setMaxFiles(aFilesNumber);
		}
		else {
			handler.setMaxFiles(TRACE_MAX_FILES_NUMBER_DEFAULT);
		}
		

		return handler;
	}


    /**
	 * Private method that creates and returns a file handler for the file <code>aFileName</code>.
	 * 
	 * @param aFileName the trace file name
	 * @return a file handler
	 */
	private final static FileHandler createSimpleFileHander(String aFileName){
		FileHandler handler = new FileHandler("Trace file handler");

		handler.setFileName(aFileName);
		// Like the multi-file handler, this clears any previous contents of the file.
		handler.deleteLog();

		return handler;
	}

	/**
	 * Method for closing file handlers
	 *
	 */
	public final static void stop(){
		//reset all logger
		TraceLogger trace = null;
		for (Enumeration enumeration = ivLoggersList.elements(); enumeration.hasMoreElements() ; ) {
			trace = (TraceLogger)enumeration.nextElement();
			trace.setLogging(false);
		}//for each TraceLogger
		
		//clean handler
		Handler handler = null;
		// This stops every cached handler. Loggers that still reference them are not removed from
		// the map, so a later request for the same file name reuses the stopped handler.
		for (Enumeration enumeration = ivHandlersMap.elements(); enumeration.hasMoreElements() ;) {
			handler = (Handler)enumeration.nextElement();
			handler.stop();
			handler.closeDevice();
		}//for each trace handler

	}
}
