/*
 * Splits a fixed-width text file into queue messages, one per detail group. split reads the file
 * line by line and pads each line to 72 characters. Lines starting with "03" form the header and
 * lines starting with "06" form the detail. Each finished header-plus-detail group goes to
 * writeMsg, which appends "*", may prepend a key taken from the file name, and puts the text on
 * the FlatFileQueue.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.common.ConnectorException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * Application-specific splitter, to split C34 input into several messages
 */
public class C34Splitter extends AbstractSplitter {

    public static final String _revision = "$Id: C34Splitter.java,v 1.2.32.1 2010-09-22 14:04:37 devuser Exp $";
    
	private Logger logger = Logger.getLogger(C34Splitter.class.getName());
	
	@Override
	public void init() {
	    super.init();
	}
	
	@Override
	public void split(File file,
            		  FlatFileQueue ffq,
	                  Session sess,
	                  long mutexCount)
		throws ConnectorException {
		
	    logger.debug("split(), starting");
	    // Set once a group has been written, so the next "03" line starts a fresh header; while it
	    // is false, consecutive "03" lines add up into one header.
	    boolean doneOne = false;
	    
	    currentFile = file;

	    try {
	        String fileActKey = null;
	        String currentFileName = currentFile.getName();
	        // if using fileact, we might have to prepend the fileact key to the
	        // output message...
	        if (useFileAct) {
	        	// FAkey in input file name is:
	        	// FAkey_0_2003184_FAkey
	        	int startPos = currentFileName.indexOf("FAkey_");
	        	if (startPos >= 0) {
		        	// For the name "FAkey_0_2003184_FAkey", startPos is 0 and endPos is 16, so the
		        	// key is all 21 characters; with a single "FAkey_" the key is just those five
		        	// letters.
		        	int endPos = currentFileName.lastIndexOf("FAkey");
		        	fileActKey = currentFileName.substring(startPos, endPos + 5);
	        	}	
	        }
	        
        	// open file 
	        FileReader source = new FileReader(currentFile);
	        BufferedReader in = new BufferedReader(source);
    		
	        // temp vars
		    StringBuffer header = new StringBuffer();
		    StringBuffer detail = new StringBuffer();
		    String input;
		    while ((input = in.readLine()) != null) {
		        // Padding keeps substring(28, 31) below from running past the end of a short "06"
		        // line.
		        input = pad(input);
		        if (input.startsWith("03")) {
		            if (doneOne) {
		                header = new StringBuffer();
		                doneOne = false;
		            }
		            header.append(input);
		        }
		        else if (input.startsWith("06")) {
		            // Characters 28 to 30 hold a record type; 010, 033 and 043 each begin a new
		            // group.
		            String type = input.substring(28, 31);
		            if (type.equals("010") || type.equals("033") || type.equals("043")) {
		                // The first starting record of the file only opens a group, because
		                // nothing is written while detail is empty; lines matching neither prefix
		                // are dropped.
		                if (detail.length() > 0) {
		                    writeMsg(header, detail, ffq, sess, mutexCount, fileActKey);
		                    detail = new StringBuffer();
		                    doneOne = true;
		                }
		            }
	                // The starting record goes into the new detail buffer, so each group begins
	                // with its 010, 033 or 043 line.
	                detail.append(input);
		        }
		    }
		    
		    // Writes the last group, which no later starting record closes.
		    if (detail.length() > 0) {
		        writeMsg(header, detail, ffq, sess, mutexCount, fileActKey);
		    }
		        
		    in.close();
		    source.close();
	    } catch (IOException ioe) {
	    	// Read failures are logged and not rethrown, but a ConnectorException from writeMsg
	    	// does propagate.
	    	logger.error("Can't create temp file", ioe);
	    }

	    currentFile = null;
	}
	
	/**
	 * Wraps any failure from the queue, including runtime exceptions, in a ConnectorException.
	 */
	private void writeMsg(StringBuffer header, StringBuffer detail, FlatFileQueue ffq, Session sess,
	        long mutexCount, String fileActKey) throws ConnectorException {
	    StringBuffer msgBuf = new StringBuffer();
	    msgBuf.append(header);
	    msgBuf.append(detail);
	    msgBuf.append("*");

	    try {
            String strBuffer = new String(msgBuf);
            if (fileActKey != null) {
            	strBuffer = fileActKey + strBuffer;
            }
            ffq.putMessage(strBuffer, sess, mutexCount);
        } catch (Exception ex)   {
		    throw new ConnectorException("C34Splitter: unable to write message to queue", ex);
	    }
    }

	// pad lines to 72 characters so fixed-position fields can be read
	private String pad(String s) {
	    if (s.length() >= 72) 
	        return s;
	    StringBuffer sb = new StringBuffer(s);
	    while (sb.length() < 72) {
	        sb.append(" ");
	    }
	    return sb.toString();
	}
	
}
