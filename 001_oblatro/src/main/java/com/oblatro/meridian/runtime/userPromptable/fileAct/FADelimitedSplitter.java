package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.format.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * FADelimitedSplitter is the split implementation for
 * records which have a delimiter at the end of each message.
 * 
 */
public class FADelimitedSplitter extends FAAbstractSplitter
{
	/**
	 * Log4j logger object for this class 
	 */
	private static Logger logger = Logger.getLogger(FADelimitedSplitter.class.getName() );
	
	/**
	 * The String delimiter separating each message in the file
	 */
	private String msgDelimiter = "";

	
	/**
	 * The character to use for the padding of a message to a certain length 
	 */
	private String padChar = " ";
	
	/**
	 * Whether or not to include the delimiter at the end of the split messages. 
	 */
	private boolean inclDelim = false;
	
	/**
	 * Whether or not the last message in the file is supposed to 
	 * have a delimiter at the end.
	 */
	private boolean delimOnLast = false;	
	
	/**
	 * The length of a block for fixed size records
	 */
	private int blockLen = 0;
	
	/**
	 * The ID of the profile to use for sending the messages
	 */
	private String profileId;
	
	/**
	 * The message format header value
	 */
	private String messageFormat;
	
	/**
	 * The message type header value
	 */
	private String messageType;
	
	/**
	 * The ID to represent the transfer.
	 */
	private String transferId;
	
	/**
	 * Internal holder of the headerProps, serves as a uses-once 
	 * holder of the config props to stuff into the Header of each message sent
	 */
	private Map headerProps = new HashMap();

	/**
	 * Construct the object
	 */
	public FADelimitedSplitter(  )
	{
	}

	/**
	 * Initialise operation, including reading configuration properties.
	 */
	public void init()
	{
		logger.debug("init(): Entering.");
		super.init();
			
		//should the original delimiter be included in each split message?
		String includeDelim = ffc.getIncludeDelimiter();
		// An absent or empty value keeps the default of false.
		if( includeDelim != null && includeDelim.length() > 0 )
			inclDelim = includeDelim.equalsIgnoreCase("true");
		
		String delim = ffc.getDelimiter();
		// A null delimiter leaves it empty, and getSeparatorIndex then never finds a break, so the
		// whole file is sent as one trailing message.
		if( delim != null )
			msgDelimiter = StringUtils.convertEscapedChars( delim );

		//must the last message of this file end with a delimiter?
		delimOnLast = ffc.getDelimiterOnLast().equalsIgnoreCase("true");
		
		//the length of a block if messages are to be padded
		String blkLen = ffc.getBlkLength();
		if( blkLen != null && blkLen.length() > 0 )
			blockLen = new Integer( blkLen );
		
		//find out the character to use for padding fixed length
		padChar = StringUtils.convertEscapedChars(ffc.getDelimitedPadCharacter());
		if( padChar == null )
		{
			padChar = " ";
		}
		
		profileId = getProperty("profileId");
		transferId = getProperty("transferId");
		messageFormat = getProperty("messageFormat");
		messageType = getProperty("messageType");
		
		// These four values are sent as JMS string properties on every split message, so a null
		// among them is passed on to setStringProperty.
		headerProps.put("profileId", profileId);
		headerProps.put("transferId", transferId);
		headerProps.put("messageFormat", messageFormat);
		headerProps.put("messageType", messageType);		
	}
	
	/**
	 * Main method of the class, splits the records in accordance with the
	 * delimiter configured in the file format.
	 * 
	 * @param faCnn the FileActConnection created to the inbound file
	 * @param sourceFileName the inbound file name
	 * 
	 * @throws FileActException if there has been an error
	 */
	public void split( FileActConnection faCnn, String sourceFileName ) throws FileActException
	{
		logger.debug( "split(): starting, file to split: "+sourceFileName );
		
		// buf always holds bytesInBuffer valid chars at its start; every read appends after them.
		char[] buf = new char[BUFFER_GROW_SIZE];	

		String messageBuffer;

		int offset = 0;
		bytesInBuffer = 0;

		int charsRead = 0;
		int sepIndex = -1;
		
		
		try
		{		
			in = faCnn.getBufferedReader( sourceFileName, charset );
		}
		catch( FileNotFoundException fnfe )
		{
			// The error is only logged, so in stays null and the read below throws
			// NullPointerException.
			logger.error( fnfe.getMessage(), fnfe );
		}		
		
		try
		{
			int leadingSpaces = 0;
			
			//Read in a block of data
			while( (charsRead = in.read(buf, bytesInBuffer, BUFFER_GROW_SIZE)) != -1 )
			{	
				bytesInBuffer += charsRead;
				
				//while there is still a complete message in the received block of data
				sepIndex = getSeparatorIndex( buf, msgDelimiter, bytesInBuffer ); 
				while( sepIndex != -1 )
				{																	
					int msgBufLen = sepIndex;
					// offset is where the next record begins, just after the delimiter.
					offset = sepIndex + msgDelimiter.length();
					
					if(inclDelim)			
							msgBufLen = offset;	
				
					//If the pad characters are in place do not include them in the message				
					msgBufLen -= leadingSpaces;											
					
					char[] msgBuf = new char[msgBufLen];
					char[] newBuf = new char[buf.length];
					
					//Copy the message from the block into its own buffer
					//(skipping the pre msg pad chars, if there are any)					
					System.arraycopy(buf, leadingSpaces, msgBuf, 0, msgBufLen);
						
					
					//Pack the remaining part of the array up to the beginning
					bytesInBuffer -= offset;
					System.arraycopy(buf, offset, newBuf, 0, bytesInBuffer);					
					
					buf = newBuf;
					newBuf = null;					
					
					/* Calculate the number of pad characters to ignore before the next msg appears */
					if( blockLen > 0 )
					{						
						// This mirrors the joiner: offset minus the padding is the record length
						// plus its delimiter, and the remainder up to the next block boundary is
						// the padding before the next record. An exact fit gives 0.
						leadingSpaces = blockLen - ( offset - leadingSpaces ) % blockLen;					
						if( leadingSpaces == blockLen )
						{							
							leadingSpaces = 0;							
						}						
					}						
					
					//Send the message to storage and loop again
					messageBuffer = new String( msgBuf );
					putMessage( messageBuffer, headerProps );
					
					//Search for the next separator
					sepIndex = getSeparatorIndex( buf, msgDelimiter, bytesInBuffer ); 
				}
				
				//make another buffer that is longer ready to get the next block of data
				if( buf.length < (bytesInBuffer + BUFFER_GROW_SIZE) )
				{
					char[] newBuf = new char[bytesInBuffer+BUFFER_GROW_SIZE];
					System.arraycopy( buf, 0, newBuf, 0, bytesInBuffer );
					buf = newBuf;
					newBuf = null;
				}
			}
			
			//If there is still data in the buffer (after the EOF has been reached),
			//send that and we're done
			if( sepIndex == -1 && bytesInBuffer > 0 )
			{				
				//Check to see if there should have beeen a delimiter on the last message 
				if( delimOnLast )
				{
					logger.error("Data found after last complete message");
				}
				else
				{					
					char[] msgBuf = new char[bytesInBuffer];					
					System.arraycopy(buf, 0, msgBuf, 0, bytesInBuffer);
					messageBuffer = new String( msgBuf );
					
					//Send the message to storage					
					putMessage( messageBuffer, headerProps );
				}								
			}			
		}
		catch (IOException ioe)
		{
			logger.error("Can't create temp file", ioe);
		}
		catch( FileActException fae )
		{
			// A failed put is only logged, so the records after it in this file are not sent.
			logger.warn("split(): A FileActException was thrown whilst splitting file : "+sourceFileName, fae);
		}
		finally
		{
			try
			{				
				in.close();				
				in = null;				
			}				
			catch( IOException ioe )
			{
				logger.error("An IO exception was thrown trying to close stream for file " + sourceFileName);
			}		
		}
	}
	
	/**
	 * Searches the first characters of a char array for a separator
	 * @param buf the characters to search
	 * @param sep the separator to look for
	 * @param overflow the number of valid characters in buf
	 * @return the index of the first separator, or -1 if none was found
	 */
	private int getSeparatorIndex(char[] buf, String sep, int overflow)
	{
		int sepIndex = -1;
		boolean sepFound = false;
		if (sep.length() == 0)
		{
			return sepIndex;
		}
		
		// Only the first overflow chars are valid; stopping at overflow - sep.length() keeps buf[i
		// + j] within them.
		for (int i=0; i<=overflow - sep.length(); i++)
		{
			sepFound = true;
			for( int j = 0; j < sep.length(); j++ )
			{
				if( buf[i + j] != sep.charAt(j) )
				{
					sepFound = false;
					break;
				}
			}
			if( sepFound )
			{
				sepIndex = i;
				return sepIndex;
			}
		}
		return sepIndex;
	}
}
