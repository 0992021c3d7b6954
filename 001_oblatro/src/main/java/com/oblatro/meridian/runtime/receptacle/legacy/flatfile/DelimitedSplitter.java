package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * Splits a source file into individual messages.
 * 
 * Writes each message as an item on the FlatFileQueue.
 *
 */
public class DelimitedSplitter extends AbstractSplitter 
{
	public static final String _revision = "$Id: DelimitedSplitter.java,v 1.21.2.1 2010-09-22 14:04:37 devuser2 Exp $";
	
	private String msgDelimiter = "";
	private String padChar = " ";
	private boolean inclDelim = false;
	private boolean delimOnLast = false;
	private int blockLen = 0;

  private Logger logger = org.apache.log4j.Logger.getLogger(DelimitedSplitter.class.getName());

	/**
	 * Performs any pre-start initialisation - reading properties etc.
	 * 
	 */
	public void init() 
	{
		super.init();
		
	  String inDel = getProperty("IncludeDelimiter");
		if(inDel!=null&&inDel.length()>0) {
			inclDelim = getProperty("IncludeDelimiter").equalsIgnoreCase("true");
		}
		
		String delim = getProperty("MsgDelimiter");
    if(delim!=null) {
  	  msgDelimiter = StringUtils.convertEscapedChars(delim);
    }
    
		delimOnLast = getProperty("DelimiterOnLast").equalsIgnoreCase("true");
		
		String blkLen = getProperty("BlockLength");
		if(blkLen!=null&&blkLen.length()>0) {
		  blockLen = new Integer(blkLen);
		}
		
		padChar = StringUtils.convertEscapedChars(getProperty("PadCharacter"));
		if(padChar == null) {
			padChar = " ";
		}
	}

	/**
	 * Splits an inbound file into a series of messages and writes them individually to the FlatFileQueue
	 *
	 * @param file The file to be split up.
	 * @param ffq
	 * @param sess
	 * @throws LegacyConnectionException
	 */
	public void split(File file, FlatFileQueue ffq, Session sess, long mutexCount) throws LegacyConnectionException, ConnectorException 
	{
		logger.debug("DelimitedSplitter.split(): starting");
		currentFile = file;				

		String fileActKey = null;
		
		String currentFileName  = currentFile.getName();
		if(useFileAct) {
		
			int startPos = currentFileName.indexOf("FAkey_");
			if(startPos >= 0) {
				int endPos = currentFileName.lastIndexOf("FAkey");
				fileActKey = currentFileName.substring(startPos,endPos+5);
			}
		}
		
		char[] buf = new char[4096];
		
		bytesInBuffer = 0;
		boolean newFile = true;

		// check if we need a new buffered inputstream
		if(in==null) {
			try
			{
				FileInputStream fis = new FileInputStream(currentFile);
				in = new BufferedReader(new InputStreamReader(fis,charset), 0x4000);
			} 
			catch(UnsupportedEncodingException uee)
			{
        logger.error(uee.getMessage(), uee);
			}
			catch(FileNotFoundException fnfe)
			{ 
        logger.error(fnfe.getMessage(), fnfe);
			}
		}

		int offset = 0;
		int charsRead = 0;
		int index = -1;
		int leadingSpaces = 0;

		try
		{
			logger.debug("split(), in is "+in+" buf is "+(buf==null?"null":buf.toString()));
			List<String> messageBuffersList = new ArrayList<String>();
			while((charsRead = in.read(buf,bytesInBuffer,0x1000))!=-1)
			{
				// Increase the bytes count in the buffer
				bytesInBuffer += charsRead;

				// Find the delimiter within the buffer
        int count = 0;
				index = getSeparatorIndex(buf,msgDelimiter,bytesInBuffer);

        while(index!=-1)
				{
					int msgBufLen = index;
					offset = index + msgDelimiter.length();

					if(inclDelim) {
						msgBufLen = offset;
					}
					msgBufLen = msgBufLen - leadingSpaces;
					char[] msgBuf = new char[msgBufLen];
					char[] newBuf = new char[buf.length];

					// Removed padding and Copy the message into the message buffer
					System.arraycopy(buf,leadingSpaces,msgBuf,0,msgBufLen);

					// Shift the remaining bytes in the buffer to the front
					bytesInBuffer -= offset;
					System.arraycopy(buf,offset,newBuf,0,bytesInBuffer);
					buf = newBuf;
					newBuf = null;

					if(blockLen>0) {
						leadingSpaces = blockLen - ((offset-leadingSpaces)%blockLen);
						if(leadingSpaces == blockLen) {
							leadingSpaces = 0;
						}
					}

					// removes the header and checks that it was valid
					if(header!=null) {

						String temp = removeHdr(new String(msgBuf));
						if(temp == null) {
              logger.error("Given file header not found at the start of file: "+currentFile.getAbsolutePath());
							throw new LegacyConnectionException("Given file header not found at the start of file: "+currentFile.getAbsolutePath());
						}
						msgBuf = temp.toCharArray();
					}

					// Stick the msg buffer onto the queue
					String messageBuffer = new String(msgBuf);
					
					if(fileActKey != null) {
						messageBuffer = fileActKey + messageBuffer;
					}
					
					messageBuffersList.add(messageBuffer);
					if(messageBuffersList.size()%5==0) { // Send messages in batches of 5.
						logger.debug("About to put messages on ffq");
						ffq.putMessage(messageBuffersList, sess, mutexCount);
						messageBuffersList.clear();
					}

					// Repeat
					index = getSeparatorIndex(buf,msgDelimiter,bytesInBuffer);
				}

				if(buf.length < bytesInBuffer + 0x1000) {
					char[] newBuf = new char[bytesInBuffer+0x1000];
					System.arraycopy(buf,0,newBuf,0,bytesInBuffer);
					buf = newBuf;
					newBuf = null;
				}
			}
			
			// removes the header and checks that it was valid
			if(header!=null) {

				String temp = removeHdr(new String(buf));
				if(temp == null) {
          logger.error("Given file header not found at the start of file: "+currentFile.getAbsolutePath());
					throw new LegacyConnectionException("Given file header not found at the start of file: "+currentFile.getAbsolutePath());
				}
				buf = temp.toCharArray();
				bytesInBuffer = temp.length();
			}
			
			// removes the terminator and checks that it was valid
			if(terminator!=null) {
				if(bytesInBuffer<=0) {
          logger.error("Given file terminator not found at end of file: "+currentFile.getAbsolutePath());
					throw new LegacyConnectionException("Given file terminator not found at end of file: "+currentFile.getAbsolutePath());
				}

				String temp = removeTerm(new String(buf));
				if(temp == null) {
          logger.error("Given file terminator not found at end of file: "+currentFile.getAbsolutePath());
					throw new LegacyConnectionException("Given file terminator not found at end of file: "+currentFile.getAbsolutePath());
				}
				buf = temp.toCharArray();
				bytesInBuffer = temp.length();
			}
			
			// Stick the msg buffer onto the queue		
			logger.debug("About to put messages on ffq");
			ffq.putMessage(messageBuffersList,sess,mutexCount);
			messageBuffersList.clear();

			// if not delimited on last and partial data found then put msg on ffq
			if((index==-1) && (bytesInBuffer>0)) {

				//if delimOnLast, and partial data found then throw appropriate exception
				if(delimOnLast) {
          logger.error("Data found after last complete message");
					throw new LegacyConnectionException("Data found after last complete message");
				}

				char[] msgBuf = new char[bytesInBuffer];
				char[] newBuf = new char[buf.length];

				// Copy the message into the message buffer
				System.arraycopy(buf,0,msgBuf,0,bytesInBuffer);

				// Stick the msg buffer onto the queue
				String messageBuffer = new String(msgBuf);
				
				if(fileActKey != null) {
					messageBuffer = fileActKey + messageBuffer;
				}
				ffq.putMessage(messageBuffer,sess,mutexCount);
			}

		} // try
		catch(IOException ioe)
		{
			logger.error("Can't create temp file", ioe);
			throw new LegacyConnectionException("Can't create temp file",ioe);
		}
		finally
		{
			try
			{
				in.close();
				in = null;
			}
			catch(IOException ioe)
			{
        logger.error("An IO exception was thrown trying to close stream for file "+currentFile.getAbsolutePath());
        throw new LegacyConnectionException("An IO exception was thrown trying to close stream for file "+currentFile.getAbsolutePath());
			}
		}
		currentFile = null;
	}


	private int getSeparatorIndex(char[] buf, String sep, int overflow) 
	{
		int sepIndex = -1;
		boolean sepFound = false;
		
		// an empty separator never matches
		if(sep.length()==0) {
			return sepIndex;
		}
		
		int i = 0;
		for(; i <= overflow - sep.length(); i++) {
			sepFound = true;
			for(int j = 0; j < sep.length(); j++) {
				if(buf[i+j] != sep.charAt(j)) {
					sepFound = false;
					break;
				}
			}
			if(sepFound) {
				sepIndex = i;
				break;
			}
		}
		return sepIndex;
	}
}
