package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 *  Splits a source file into individual messages. Writes each message as an item on the FlatFileQueue.
 */
public class EmbeddedSplitter extends AbstractSplitter
{
	public static final String _revision = "$Id: EmbeddedSplitter.java,v 1.11.32.1 2010-09-22 14:04:37 devuser2 Exp $";	
	private int offset = 0;
	private int length = 0;
	private int radix = 10;
  private Logger logger = org.apache.log4j.Logger.getLogger(EmbeddedSplitter.class.getName());
	
	/**
	 * Performs any pre-start initialisation - reading properties etc.
	 * 
	 *
	 */
	public void init()
	{
		super.init();
		try
		{
			offset = Integer.parseInt(getProperty("Offset"));
			length = Integer.parseInt(getProperty("Length"));
			radix = Integer.parseInt(getProperty("Radix"));
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Splits an inbound file into a series of messages and writes them individually to the FlatFileQueue
	 *
	 * @param file the file to split.
	 * @param ffq the FlatFileQueue to write the individual messages to.
	 * @param sess the current session object.
	 * @throws LegacyConnectionException
	 */
	public void split(File file, FlatFileQueue ffq, Session sess, long mutexCount) throws LegacyConnectionException, ConnectorException
	{

		boolean newFile=false;
        boolean initialised = false;

		char[] buf = new char[0x1000];
	        currentFile = file;


                if (in == null)
                {
			try
			{
				FileInputStream fis = new FileInputStream(currentFile);
				in = new BufferedReader(new InputStreamReader(fis,charset), 0x4000);
			}
			catch (UnsupportedEncodingException uee)
			{
                logger.error(uee.getMessage(), uee);
			}
			catch (FileNotFoundException fnfe)
			{
                logger.error(fnfe.getMessage(), fnfe);
			}

			newFile = true;
                }
	
		int offset=0;
		int charsRead=0;
		int msgLength=0;
		
		try
		{
			while((charsRead = in.read(buf,bytesInBuffer,0x1000))!=-1)
			{

				// Increase the bytes count in the buffer
				bytesInBuffer += charsRead;
				if(bytesInBuffer>offset+length) {
					msgLength = parseMessageLength(buf,offset);
				}
				// keep processing until we find an incomplete message
				while(bytesInBuffer >= msgLength+length)
				{
					char[] msgBuf = new char[msgLength];
					char[] newBuf = new char[buf.length];

					// Copy the message into the message buffer
					System.arraycopy(buf,0,msgBuf,0,offset);
					System.arraycopy(buf,offset+length,msgBuf,offset,msgLength-offset);

					// Shift the remaining bytes in the buffer to the front of the buffer
					bytesInBuffer = bytesInBuffer - (msgLength+length);
					System.arraycopy(buf,msgLength+length,newBuf,0,bytesInBuffer);
					buf = newBuf;
					newBuf = null;

					// once a message has been taken, the header is no longer stripped from the remainder
					if(newFile) {
						if(header!=null) {
							newFile = false;
						}
					}

					// Stick the msg buffer onto the queue
					String strMessage = new String(msgBuf);

					ffq.putMessage(strMessage,sess,mutexCount);;

					if(bytesInBuffer >= offset+length) {
						msgLength = parseMessageLength(buf,offset);
					}
				}

				if(buf.length < bytesInBuffer + 0x1000) {
					char[] newBuf = new char[bytesInBuffer+0x1000];
					System.arraycopy(buf,0,newBuf,0,bytesInBuffer);
					buf = newBuf;
					newBuf = null;
				}
			}

			// removes the header if the flag is true and it was able to be removed
			if(newFile) {
				if(header!=null) {

					String temp = removeHdr(new String(buf));
					if(temp == null) {
						throw new LegacyConnectionException("Given file header not found at the start of the file");
					}
					buf = temp.toCharArray();
					bytesInBuffer = temp.length();
					newFile = false;
				}
			}
			
			// removes the terminator and checks that it was valid
			if(terminator!=null) {
				if(bytesInBuffer<=0) {
					throw new LegacyConnectionException("Given file terminator not found at end of file: "+currentFile.getAbsolutePath());
				}

				String temp = removeTerm(new String(buf));
				if(temp == null) {
					throw new LegacyConnectionException("Given file terminator not found at end of file: "+currentFile.getAbsolutePath());
				} 
				buf = temp.toCharArray();
				bytesInBuffer = temp.length();
			}

			// if some data is remaining check if it could be part of a valid message			
			if(bytesInBuffer>0) {
				if(bytesInBuffer>=offset+length) {
					msgLength = parseMessageLength(buf,offset);
				} 

				if(bytesInBuffer != msgLength) {
					throw new LegacyConnectionException("Incomplete message found at the end of file: "+currentFile.getAbsolutePath());
				}
				char[] msgBuf = new char[bytesInBuffer];
				char[] newBuf = new char[buf.length];
					
				// Copy the message into the message buffer
				System.arraycopy(buf,0,msgBuf,0,bytesInBuffer);
				
				// Stick the msg buffer onto the queue
				String strMessage = new String(msgBuf);
				ffq.putMessage(strMessage,sess,mutexCount);	
			} 
		}
		catch(IOException ioe) {
            logger.error("Can't create temp file", ioe); 
		} finally
		{
			try
			{
				in.close();
				in = null;
			}
			catch (IOException ioe)
			{
				throw new LegacyConnectionException("An IO exception was thrown trying to close stream for file "+currentFile.getAbsolutePath());
			}
		}
		currentFile = null;
	}

	private int parseMessageLength(char[] buf, int offset) throws LegacyConnectionException
	{
		int msgLength = Integer.parseInt(new String(buf,offset,offset+length),radix);
		if(msgLength < offset || msgLength > Integer.MAX_VALUE - length) {
			throw new LegacyConnectionException("Invalid message length "+msgLength+" found in file: "+currentFile.getAbsolutePath());
		}
		return msgLength;
	}

}
