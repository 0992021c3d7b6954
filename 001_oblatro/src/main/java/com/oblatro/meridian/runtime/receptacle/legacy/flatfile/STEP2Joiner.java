/*
 * Builds STEP2 bulk files by appending one payment message per join call to a temporary file, then
 * finishing it in startNewFile. join opens the temp file on first use, reserves header space with
 * a placeholder, strips any fileAct id prefix and leading blocks, and keeps a running count and
 * sum in fields shared with startNewFile. startNewFile appends the trailer, overwrites the
 * placeholder with a header built from sender, destination, totals and a timestamped reference,
 * records that reference in the database, resets totals and moves the file to its destination.
 * init must run first so sender and destination are set.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.mpm.util.JdbcUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * This class is an implementation of the base class Joiner. This implementation aggregrates flatfiles with given
 * commands and delimeters
 */

public class STEP2Joiner extends AbstractJoiner {
	
	static public final String _revision = "$Id: STEP2Joiner.java,v 1.4.2.1 2010-09-22 14:04:37 jdoe Exp $";

	private Logger logger = Logger.getLogger (STEP2Joiner.class.getName ());

	private String  msgDelimiter = "\r\n";
	private boolean	delimOnLast = false;
	private boolean	inclDelim = false;
	private int		blockLen = 0;
	private String	padChar = " ";
	
	/**
	 * Written before the first message of each file so that startNewFile can later overwrite these
	 * bytes at offset zero with the real header without shifting the message data.
	 */
	private String headerPlaceHolder = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
	
	private String sender;
	private String destination;
	private String fileHeader1 = "HIPFXCTIPF";
	private String fileHeader2 = "P";
	private String fileTrailer = "TIPF";
	private int    numMessages = 0;
	private double sumOfAmounts = 0;
	private int   leadingSpaces = 0;
	
	/**
	 * Decides whether a message is prefixed by the header placeholder or by the delimiter, and is
	 * set back to true whenever a new temp file is opened.
	 */
	private boolean isFirstMsg = true;
	
		
	public void setNodeName (String nodeName) {
		this.nodeName = nodeName;
	}
	
	public void init () throws LegacyConnectionException,
			FatalCommunicationException {
		super.init ();

		// Read in STEP2.properties and initialise sender and destination.
		InputStream  propertiesInputStream = ResourceLoader.getInstance ().getResourceAsStream ("STEP2.properties",  this.getClass ().getClassLoader ());
		
		// An IO failure while reading STEP2.properties becomes a LegacyConnectionException, and
		// the sender and destination read here go into every file header.
		Properties properties = new Properties();
		try {
			properties.load (propertiesInputStream);
			propertiesInputStream.close();
		} catch (IOException ioe) {
			throw new LegacyConnectionException ("Can't access STEP2.properties file", ioe);
		}

		sender = properties.getProperty ("sender");
		destination = properties.getProperty ("destination");
	}

	
	public void join (String msgBuffer) throws LegacyConnectionException {

		logger.debug ("join()");
		int msgSize = 0;
		int startPos;
		
		// Totals are taken from the whole buffer, before any fileAct prefix is stripped.
		msgSize = msgBuffer.length ();
		// Accumulate total amount
		accumulateTotals (msgBuffer);
		
		// A null stream means no file is in progress, so a .ffw temp file is created in writeDir,
		// named from the host, the app server name when clustering is on, and the node name, and
		// the id list and first-message flag are reset.
		if (out == null) { // write line to current 'current' output stream
			try {
				messageIdList.clear ();
				if (clusterEnabled)
					tempFile = File.createTempFile (localHost + appServerName + nodeName, ".ffw", writeDir);
				else
					tempFile = File.createTempFile (localHost + nodeName, ".ffw", writeDir); 

				out = getBufferedWriter (tempFile, false);
				logger.debug ("join(), out is opened for " + tempFile.getAbsolutePath ());
				leadingSpaces	= 0;
				isFirstMsg = true;
			} catch (IOException ioe) {
				// Any partly opened writer is closed and cleared so that the next call starts over
				// with out null.
				try {
					if (out != null) {
						out.flush ();
						out.close ();
						out = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				throw new LegacyConnectionException ("Can't create temp file", ioe);
			}
		}

		// The following code is for 'fileAct'
		String messageId = null;
		startPos = msgBuffer.indexOf ("MSGID_");

		// The fileAct form is MSGID_<id>MSGID<body>: the id lies between the six-character MSGID_
		// and the last MSGID, and the body starts five characters after that, so
		// MSGID_42MSGID{1:ABC} gives id 42 and body {1:ABC}.
		if (startPos >= 0) { // extract messageId from string
			logger.debug ("join(): found MSGID_ prefix in message buffer");
			int endPos = msgBuffer.lastIndexOf ("MSGID");
			messageId = msgBuffer.substring (startPos + 6, endPos);
			
			// msgbuffer = everything after message identifier
			msgBuffer = msgBuffer.substring (endPos + 5);
			
		}
		
		// Append eol and append to temp file
		StringBuffer msgPrefix = new StringBuffer(); 
		msgBuffer.length();
		if (!isFirstMsg) {
			msgPrefix.append(msgDelimiter);
		} else {
			msgPrefix.append(headerPlaceHolder);
			isFirstMsg = false;
		}
		
		int startblock4=msgBuffer.indexOf("{4:");
		// Only text from block 4 onward is kept when {4: appears after the start, and a match at
		// index 0 or no match leaves the body unchanged.
		if (startblock4 > 0) {
			msgBuffer = msgBuffer.substring(startblock4);
		}
		
		msgBuffer = msgPrefix.toString() + msgBuffer;
		
		
		try {
			out.write (msgBuffer);
			out.flush (); // flush it immediately to allow it to be read by next message if required
		} catch (IOException ioe){
			throw new LegacyConnectionException ("Can't create temp file", ioe);
		}
		
		// Ids gather per file for the database reference and for recordMsgKeys, and the list is
		// cleared only when the next temp file opens.
		if(messageId != null) {
			messageIdList.add (messageId);
		}
		
		
	}
		

	/**
	 * Finishes the current temp file and returns its destination, or returns null when no message
	 * has been joined since the last call.
	 */
	public File startNewFile () throws LegacyConnectionException {
		logger.debug ("startNewFile(): Entering");
		
		if (out != null) {
			logger.debug ("startNewFile(): Outputstream out is not null");
			try {

				out.write(fileTrailer);
				out.flush ();
				out.close ();
				out = null;

				// Write header to file
				RandomAccessFile rdaf  = new RandomAccessFile (tempFile,"rw");
				String senderRef = getSenderRef();
				rdaf.write(getHeader(senderRef).getBytes("US-ASCII"));
				rdaf.close();
				// Totals are reset only after getHeader has read them, so the next file starts
				// from zero.
				resetTotal();
				
				// Write sender reference to MM database to enable later lookup.
				addFileReferenceToMMDatabase(senderRef);

				
			} catch (IOException ioe) {
				throw new LegacyConnectionException ("An I/O exception was thrown trying to close output stream for file "
								+ this.tempFile.getAbsolutePath (), ioe);
			}

			logger.debug ("startNewFile(): Flushed and closed output stream. About to set it to null");
			out = null; 
			String newName = getFileName (true);			
			File destFile = new File (path, newName);
			logger.debug ("startNewFile(): About to rename tempFile,  "
     				 + tempFile.getAbsolutePath () + " to "
     				 + " destFile, " + destFile.getAbsolutePath ());
      // With fileAppend the content is appended to the existing file and the temp file deleted,
      // and without it the existing file is deleted and the temp file renamed over it, where a
      // failed rename throws.
      if (destFile.exists ()) { // if the file exists already
     	 logger.debug ("startNewFile(): destFile already exists. Check to see "
        				+ "if need to append to it or overwrite it");
    	 if (fileAppend) {
     		 logger.debug ("startNewFile(): About to append to existing "
                    			 + "destination file");
    		 appendDestFile (destFile, tempFile);
     		 deleteFile (tempFile);
    	 } else {
     		 logger.debug ("startNewFile(): About to delete existing destFile "
        		 			+ destFile.getAbsolutePath () + " before renaming tempFile to it.");
     		 deleteFile (destFile);
     		 logger.debug ("startNewFile(), about to rename " + tempFile.getAbsolutePath () + " to " + destFile.getAbsolutePath ());
     		 boolean moved = renameFile (tempFile, destFile);
     		 if (moved) {
         // Drop through so message gets written to record.
     		 } else {
     			 throw new LegacyConnectionException ("Could not move file "
                    		 + this.tempFile.getAbsolutePath () + " to destination file "
                    		 + destFile.getAbsolutePath ());
     		 }
    	 }
      } else { // file does not exist
    	 logger.debug ("startNewFile(): destFile does not exist. About to move tempFile ("
        		 			+ tempFile.getAbsolutePath () + ") to "
        		 			+ "destFile."  
        		 			+ "(" + destFile.getAbsolutePath () + ")");
    	 boolean moved = renameFile (tempFile, destFile);
    	 if (moved) {
        // Drop through so message gets written to record.
    	 } else {
    		 throw new LegacyConnectionException ("Couldn't move file "
                    		 + this.tempFile.getAbsolutePath () + " to destination file " + destFile.getAbsolutePath ());
    	 }
      }

      logger.debug ("startNewFile(): useFileAct = " + this.useFileAct);
			if (this.useFileAct) {// write REFIDs to fileAct database
				recordMsgKeys(new File(tempDir.getParent(), newName), this.messageIdList);
			}
			return destFile;
		}
		return null;

	}
		
	/**
	 * Get document amount and increment accumulation variables. 
	 */
	private void accumulateTotals(String msgText) throws LegacyConnectionException {
		
		// The count rises before parsing, so a message whose amount fails to parse is still
		// counted.
		numMessages++;
		try {
			// Parsing starts 14 characters into :32A:, past the five-character tag and nine more
			// (the value date and currency in field 32A), reading a comma-decimal amount that
			// stops at the first unusable character, so :32A:xxxxxxEUR1500,25 followed by text
			// adds 1500.25.
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			dfs.setDecimalSeparator(',');
			DecimalFormat df = new DecimalFormat();
			df.setDecimalFormatSymbols(dfs);
			// the amount is taken from field 32A
			sumOfAmounts = sumOfAmounts + df.parse(msgText.substring(msgText.indexOf(":32A:")+14)).doubleValue();
		} catch (Exception ex) {
			throw new LegacyConnectionException (
					"Failed to extract payment value from message:\n" + msgText);
		}
	}
	
	private void resetTotal() {

		sumOfAmounts = 0;
		numMessages = 0;
	}
	
	/**
	 * Gives a comma separator, two decimals and zero padding to the pattern width, so 1500.25 ends
	 * in 0001500,25.
	 */
	private String getSumOfAmounts() {
		
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		DecimalFormat df = new DecimalFormat("00000000000000.00");
		df.setDecimalFormatSymbols(dfs);
		return df.format(sumOfAmounts);
	}
	
	/**
	 * Zero-pads the count to the eight-digit pattern, so 42 becomes 00000042.
	 */
	private String getNumMessages() {
		
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator(',');
		DecimalFormat df = new DecimalFormat("00000000");
		return df.format(numMessages);
	}
	
	
	private String getSenderRef() {
 
	    return "File"+getDateTime();
	}

	private String getDateTime() {

	    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
	    return(sdf.format(new Date()));
	}

	/**
	 * Fields are joined with no separators, so the header length depends on the sender and
	 * destination lengths.
	 */
	private String getHeader(String senderRef) {
		return(fileHeader1 + sender + senderRef + getDateTime() + fileHeader2 + destination + getSumOfAmounts() + getNumMessages());
	}
	
	/**
	 * This method adds a row to the MM database table 'EXTERNALREFERENCEKEYS'
	 * with the following information:
	 * <ul>
	 * <li>MESSAGEID : the message id at position 1 of messageIdList</li>
	 * <li>REFERENCETYPE : will be hardcoded as MessageIdForSTEP2 </li>
	 * <li>REFERENCEKEY : the sender reference used in the STEP2 file header.</li>
	 * </ul>
	 * Nothing is written if no message ids have been collected.
	 * 
	 * @param fileReference - the sender reference of the file
	 * @throws LegacyConnectionException
	 */
	private void addFileReferenceToMMDatabase(String fileReference) throws LegacyConnectionException {

		// get the connection 
		DataSource ds = null;
		Connection cnn= null; 
		long firstMessageId = 0;
		String insertExtRefKey = "";		
		PreparedStatement ps = null; 
		ResultSet rs = null; 
		

		// Nothing is written when no message carried a MSGID_ prefix.
		if(messageIdList.size() == 0 ) {
			return;
		}
		
		// The entry at index 1 of messageIdList is parsed as a long for the MESSAGEID column.
		firstMessageId = new Long ((String)messageIdList.get (1));
		insertExtRefKey = "INSERT INTO EXTERNALREFERENCEKEYS (MESSAGEID, REFERENCETYPE, REFERENCEKEY) VALUES (?, ?, ?)";
		
		try {
  		DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
      ds = datasourceContext.getDataSource();
			cnn = ds.getConnection ();

			ps = cnn.prepareStatement (insertExtRefKey);
			ps.setLong (1, firstMessageId);
			ps.setString(2, "MessageIdForSTEP2");
			ps.setString (3, fileReference);
			ps.execute ();
			ps.close ();
		} catch (SQLException sqle) {
			throw new LegacyConnectionException ("An SQLException was thrown attempting to add a row in the 'EXTERNALREFERENCEKEYS' table. Insert statement was: "
									+ insertExtRefKey + "\n with parameter values: "
									+ "\n MessageID = " + firstMessageId
									+ "\n ReferenceType = " + "MessageIdForSTEP2"
									+ "\n ReferenceKey = " + fileReference);
		} finally {
			// The connection is closed whether or not the insert succeeds, and an SQLException is
			// rethrown with the statement and its parameter values.
			JdbcUtil.closeConnection (cnn);
		}
	}

}
