/*
 * Collects outbound messages into one temporary file and then moves that file to its destination.
 * init reads the delimiter, padding and block settings. Each join call opens the temp file if none
 * is open, writing the header first. It strips an optional MSGID marker and saves its id, then
 * writes the message after a delimiter and pad characters. startNewFile writes the closing
 * delimiter and terminator, closes the file, and renames it or appends it to the destination. The
 * writer, first-message flag, pad count and id list are shared across calls, so init must run
 * first and each file ends with startNewFile.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class DelimitedJoiner extends AbstractJoiner 
{
	public static final String _revision = "$Id: DelimitedJoiner.java,v 1.22 2010-02-02 03:37:22 devuser1 Exp $";
	
	private Logger logger = Logger.getLogger(DelimitedJoiner.class.getName());

	private String msgDelimiter = "";
	private boolean delimOnLast = false;
	private boolean inclDelim = false;

	private int blockLen = 0;
	private String padChar = " ";
	private int leadingSpaces = 0;

	private boolean isFirstMsg = true;

	@Override
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	/**
	 * Performs any pre-start initialisation - reading properties etc.
	 * 
	 * @throws LegacyConnectionException
	 * @throws FatalCommunicationException
	 */
	public void init() throws LegacyConnectionException, FatalCommunicationException
	{	
		super.init();
		
		// A missing delimiter becomes empty, so messages are then written back to back with
		// nothing between them.
		msgDelimiter = getProperty("MsgDelimiter");
    if(msgDelimiter==null) {
      msgDelimiter = "";
    }
    msgDelimiter = StringUtils.convertEscapedChars(msgDelimiter);
    
		String delOnLast = getProperty("DelimiterOnLast"); 	
		// Only the text true, in any case, enables these flags; any other value leaves them off.
		this.delimOnLast =  delOnLast.equalsIgnoreCase("true");
		this.inclDelim = getProperty("IncludeDelimiter").equalsIgnoreCase("true");
		
		String bl = getProperty("BlockLength");
		if(bl!=null && bl.length()>0) {
		  // A missing or blank BlockLength leaves 0, which turns off block padding; text that is
		  // not a number throws NumberFormatException.
		  blockLen = new Integer(bl);
		}
		padChar = StringUtils.convertEscapedChars(getProperty("PadCharacter"));
		// A null result falls back to a single space.
		if(padChar == null) {
			padChar = " ";
		}
	}

	/**
	 * Writes the message buffer provided to an intermediate file opening/creating the file if necessary
	 * 
	 * @param msgBuffer The contents of this string are written to the destination file
	 * @throws LegacyConnectionException
	 */
	public void join(String msgBuffer) throws LegacyConnectionException
	{
		logger.debug("join()");
		int fileLen = msgBuffer.length();
		// A null writer means no file is open, either because join is called for the first time or
		// because startNewFile closed the last one.
		if(out==null) {
			try
			{
				// Ids from the previous file are dropped so the list holds only ids written to
				// this file.
				messageIdList.clear();
				if(clusterEnabled) {
					tempFile = File.createTempFile(localHost+appServerName+nodeName,".ffw",writeDir);
				}
				else {
					tempFile = File.createTempFile(localHost+nodeName,".ffw",writeDir);
				}
				
				out = getBufferedWriter(tempFile, false);
				
				logger.debug("join(), out is opened for " + tempFile.getAbsolutePath());
				if(header!=null) {
					out.write(header);
				}
				
				// Resetting per file keeps the delimiter and padding off the first message of each
				// file.
				leadingSpaces = 0;
				isFirstMsg = true;
			} 
			catch(IOException ioe) {
				// The partial writer is closed and cleared so that the next join tries to create a
				// fresh file.
				try {
					if(out!=null) {
						out.flush();
						out.close();
						out = null;
					}
				} catch(IOException e) {e.printStackTrace();}

				throw new LegacyConnectionException("Can't create temp file",ioe);
			}
		}

		String messageId = null;
		// For "MSGID_abc123MSGIDpayload", startPos is 0 and endPos is 12, so the id is "abc123"
		// and the body is "payload"; the last MSGID in the buffer ends the marker.
		int startPos = msgBuffer.indexOf("MSGID_");
		if(startPos >= 0) {
			logger.debug(" ***************** Rowan******** join(): found MSGID_ prefix in message buffer");
			int endPos = msgBuffer.lastIndexOf("MSGID");
			messageId = msgBuffer.substring(startPos +6, endPos);
			
			msgBuffer = msgBuffer.substring(endPos+5);
		}
		
		StringBuffer msgPrefix = new StringBuffer();
		// The length is taken before the prefix is added, so the padding sum counts only this
		// message body.
		int msgBufLen = msgBuffer.length();

		if(!isFirstMsg) {
			msgPrefix.append(msgDelimiter);	
		}
		else {
			isFirstMsg = false;
		}

		// add leading pad characters
		for(int k=0; k<leadingSpaces; k++) {
			msgPrefix.append(padChar);
		}

		msgBuffer = msgPrefix.toString() + msgBuffer;


		if(blockLen>0) {
			// With blockLen 10, a 7-char body and a 1-char delimiter, 8 % 10 leaves 2 pads, so the
			// next body starts at offset 10; an exact multiple gives 10 and is reset to 0.
			leadingSpaces = blockLen - ((msgBufLen+msgDelimiter.length())%blockLen);
			if(leadingSpaces == blockLen) {
				leadingSpaces = 0;
			}
		}

		try
		{
			out.write(msgBuffer);
			// Flushing after each message pushes every join out to the temp file at once.
			out.flush();
		}
		catch(IOException ioe)
		{
			throw new LegacyConnectionException("Can't create temp file",ioe);
		}
		
		if(messageId != null) {
			// The id is recorded only after the write succeeds.
			messageIdList.add(messageId);
		}
	}
	
	/**
	 * Closes the current temp file and moves it to its destination.
	 * Returns the destination file, or null if no file was open.
	 *
	 * @throws LegacyConnectionException
	 */
	public File startNewFile() throws LegacyConnectionException
	{
		logger.debug("startNewFile(): Entering. out ="+ out);

		if(out != null)
		{
			logger.debug("startNewFile(): Outputstream out is not null");
			try
			{
				// Without delimOnLast the file ends right after the last message, before the
				// terminator.
				if(delimOnLast) {
					out.write(msgDelimiter);
				}

				if(terminator != null) {
					out.write(terminator);
				}

				out.flush();
				out.close();
				out = null;
			}
			catch(IOException ioe)
			{
				throw new LegacyConnectionException("An I/O exception was thrown trying to close output stream for file "+tempFile.getAbsolutePath(),ioe);
			}
			logger.debug("startNewFile(): Flushed and closed output stream. About to set it to null");

			out = null;

			String newName = getFileName(true);
			File destFile = new File(path,newName);

			logger.debug("startNewFile(): About to rename tempFile,  "+tempFile.getAbsolutePath()+" to "+" destFile, "+destFile.getAbsolutePath());
			if(destFile.exists())
			{   
				logger.debug("startNewFile(): destFile already exists. Check to see if need to append to it or overwrite it");
				// With append on, the temp content goes onto the end of the existing file and the
				// temp file is removed; otherwise the old file is deleted and the temp file is
				// renamed in its place.
				if(fileAppend) {
					// file exists, append to it
					logger.debug("startNewFile(): About to append to existing destination file");
					appendDestFile(destFile, tempFile);
					deleteFile(tempFile);
				}
				else {
					// using overwrite instead of append

					//first clean up the old file
					logger.debug("startNewFile(): About to delete existing destFile "+destFile.getAbsolutePath()+" before renaming tempFile to it.");
					deleteFile(destFile);

					// now rename the file from the temp folder to the required destination name/id
					logger.debug("startNewFile(), about to rename "+tempFile.getAbsolutePath()+" to "+destFile.getAbsolutePath());
					boolean moved = renameFile(tempFile, destFile);

					if(!moved) {
						throw new LegacyConnectionException("Could not move file "+tempFile.getAbsolutePath()+" to destination file "+destFile.getAbsolutePath());
					}
				}
			}
			else { // dest file does not exist
				// now rename the file from the temp folder to the required destination name/id
				logger.debug("startNewFile(): destFile does not exist. About to move tempFile ("+tempFile.getAbsolutePath()+") to destFile."+"("+destFile.getAbsolutePath()+")");

				boolean moved = renameFile(tempFile, destFile);
				if(!moved) {
					throw new LegacyConnectionException("Couldn't move file "+tempFile.getAbsolutePath()+" to destination file "+destFile.getAbsolutePath());
				}
			}

			logger.debug("***************** Rowan******** startNewFile(): useFileAct = "+ useFileAct);
			if(useFileAct){
				// Keys are recorded against a file with the same new name in the parent of
				// tempDir, not against destFile.
				recordMsgKeys(new File(tempDir.getParent(),newName), messageIdList);
			}
			return destFile;
		}
		// Null means nothing was joined since the last call.
		return null;
	}	
}//end class
