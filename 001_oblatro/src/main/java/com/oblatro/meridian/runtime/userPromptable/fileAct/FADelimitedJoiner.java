package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.io.MeridianIOException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class FADelimitedJoiner extends FAAbstractJoiner
{
	private Logger logger = Logger.getLogger(FADelimitedJoiner.class.getName());	
	
	/**
	 * The String delimiter to insert between each message in the file
	 */
	private String msgDelimiter = "";
	
	/**
	 * Whether or not to write the delimiter at the end of the file
	 * (even if there is only one message)
	 */
	private boolean addDelimiterToLastMessage = false;
	
	/**
	 * Whether or not to include the delimiter in the message when joined. 
	 */
	private boolean inclDelim = false;
	
	/**
	 * The length of a block if messages are to be padded with spaces
	 */
	private int blockLen = 0;
	
	/**
	 * The character to use for padding to multiples of record length 
	 */
	private String padChar = " ";
	
	/**
	 * The number of spaces by which to pad for fixed size records
	 */ 
	private int leadingSpaces = 0;
	
	private boolean isFirstMsg = true;

	/**
	 * Construct the object
	 */
	public FADelimitedJoiner()
	{

	}

	/**
	 * Initialise operation, including reading configuration properties.
	 * 
	 * @throws FileActException 
	 */
	public void init() throws FileActException
	{
		super.init();
		logger.debug( "init(): Entering FADelimitedJoiner.init()" );
		// A missing delimiter becomes the empty string, so messages are then joined with nothing
		// between them.
		msgDelimiter = ffc.getDelimiter();
		if (msgDelimiter == null)
		{
			msgDelimiter = "";
		}
		msgDelimiter = StringUtils.convertEscapedChars(msgDelimiter);	
		
		//read the 'delimiter on last message' property
		String delimOnLast = ffc.getDelimiterOnLast();
		// getDelimiterOnLast must not return null, as equalsIgnoreCase is called on it directly.
		addDelimiterToLastMessage = delimOnLast.equalsIgnoreCase("true");
		
		//should the original delimiter be included in the joined file?
		inclDelim = ffc.getIncludeDelimiter().equalsIgnoreCase("true");

		//the length of a block if messages are to be padded
		String bl = ffc.getBlkLength();
		// An empty or absent block length leaves blockLen at 0, which turns block padding off.
		if( bl != null && bl.length() > 0 )
			blockLen = new Integer( bl );
		
		/*-------- Find out the character to use for padding fixed length ---------- */
		padChar = StringUtils.convertEscapedChars(ffc.getDelimitedPadCharacter());
		// This check runs after convertEscapedChars, so it only helps if that call returns null
		// for null input.
		if (padChar == null)
		{
			padChar = " ";
		}
	}

	
	/**
	 * Main method of the class, joins the messages read from the join queue
	 * into a single delimited file and hands it on for sending.
	 * 
	 * @throws FileActException if there has been an error
	 */
	public void join(FileActConnection faCnn) throws FileActException
	{
		logger.debug("join(): Entering.");
		logger.debug("join(): maxFileSize value in profile is "+maxFileSize+"KB");
		//Temporary list of message IDs
		List messageIdsInThisFile = new ArrayList();

		//Placeholder for messages
		int msgCount = 0;
		long fileSize = 0;
		String messageSelector = "destinationDN='" + destinationDN + "'";

		String destinationFileName = null;
		
		//Used for temporary file copy operations
		String tempFileName = null;

		//JMS message from the queue
		TextMessage jmsMessage = null;
		String msgBuffer = null;
		
		// The padding state is reset on every join call, so each file starts a new block layout
		// with no delimiter before its first record.
		leadingSpaces = 0;		
		isFirstMsg = true;

		/*-------- Get a new temporary file name ---------- */
		/*----------------------------------------------------------------*/
		try
		{
			// Messages are written to a uniquely named temp file first and moved into place only
			// once the batch is finished, so the target folder never holds a partly written file.
			tempFileName = faCnn.getUniqueTempFileName( "FA", ".fps", tempDirName );
			
			logger.debug( "init(): Temporary file to write joined messages to: tempFileName: "+tempFileName );
		}
		catch (MeridianIOException mioe)
		{
			throw new FileActException(
					"A MeridianIOException was thrown trying to generate a temporary file name",
					mioe);
		}

		try
		{
			out = faCnn.getBufferedWriter( tempFileName, charset, false );
		}
		catch (FileNotFoundException fnfe)
		{
			throw new FileActException("Could not get a BufferedWriter for file: "+tempFileName, fnfe);
		}	
		
		try
		{
			//Consume messages off the join queue
			while (msgCount < batchsize)
			{
				//Read a message off the join queue
				jmsMessage = fps.readMessage(queueName, messageSelector );

				//If the message is null then the queue is empty
				if (jmsMessage == null)
				{
					break;
				}
				
				StringBuffer prefix = new StringBuffer();				
				msgCount++;

				msgBuffer = jmsMessage.getText();
				
				String messageId = jmsMessage.getStringProperty("messageId");
				if (messageId != null)
				{
					messageIdsInThisFile.add(messageId);
				}
			
				// The length is taken before the delimiter and padding are prepended, so the block
				// computation below counts only this message plus one delimiter.
				int msgBufLen = msgBuffer.length();
				
				/* ------------------------------------------------------------------		
				 * Make sure that each successive record begins with the delimiter!    
				 * ------------------------------------------------------------------		
				 */				
				if( isFirstMsg )
				{
					isFirstMsg = false;
				}	
				//Dont prepend delimiter for the first rec
				else
				{
					prefix.append(msgDelimiter);
				}					
				
				//Pad the leading portion with the spaces, if there are any (only applicable for block mode)				
				for( int k = 0; k < leadingSpaces; k++ )
				{
					prefix.append( padChar );
				}	

				//write the message to the temporary file. Include the delimiter if necessary.
				msgBuffer = prefix.toString() + msgBuffer;
				
				/* ------------------------------------------------------------------		
				 * Jump over the padding chars, if there are any (only applicable for block mode)   
				 * ------------------------------------------------------------------		
				 */
				if( blockLen > 0 )
				{
					// This gives the padding that goes in front of the next record so that it
					// starts on a block boundary. Example: blockLen 10, message 7, delimiter 1
					// gives 10 - 8 % 10 = 2 pad characters. An exact multiple would give blockLen,
					// which is reduced to 0.
					leadingSpaces = blockLen - ( msgBufLen + msgDelimiter.length() ) % blockLen;	
					if( leadingSpaces == blockLen )
						leadingSpaces = 0;
				}

				//max file size limiting. Realising that all msgs aren't the same size,
				//we take an average msg size so far, and allow one more msg with that average size.
				fileSize += msgBuffer.length();
				
				try
				{	
					out.write(msgBuffer);
				}
				catch (IOException ioe)
				{
					throw new FileActException(
							"An IOException was thrown trying to write the messge buffer:\n" + 
							msgBuffer + 
							" \n\n and flush the " +
							"output stream.", ioe);
				}
				
				//If maxFileSize has been calculated, check to see if we should write Join message
				if( maxFileSize > 0 && fileSize + ( fileSize / msgCount ) > maxFileSize )
				{				
					break;
				}				
			}
		}
		catch (JMSException e)
		{
			throw new FileActException(
					"join(): A JMSException was thrown trying to get either:\n"
							+ "the text from a Jms TextMessage \n"
							+ "string property: 'messageId'\n"
							+ "from the queue: " + queueName, e);
		}
		finally
		{
			try
			{
				// The writer is flushed and closed in every case so the temp file is complete
				// before it is deleted, compressed or moved.
				out.flush();
				out.close();
				out = null;
			}
			catch (IOException ioe)
			{
				logger
						.warn(
								"join(): An IOException was thrown flushing and closing output stream in finally block.",
								ioe);
			}
		}

		// An empty queue leaves no file to send, so the temp file is removed and no commands are
		// written.
		if (msgCount == 0)
		{
			//Chuck the temp file & return
			faCnn.deleteFile(tempFileName);
			return;
		}
		
		//If we read in the same number of messages as the calculated batch size,
		//write the FAJoinFileCommand
		if( msgCount == batchsize )
			fps.writeJoinCommand( profileId, destinationDN );	
		
		//If maxFileSize has been calculated, check to see if we should write Join message
		if( maxFileSize > 0 && fileSize + ( fileSize / msgCount ) > maxFileSize )
			fps.writeJoinCommand( profileId, destinationDN );	

		//Generate the output file name
		try
		{
			logger.debug("join(): setting destinationFileName...");
			destinationFileName = fileLocation + faCnn.getFileSeparator()
					+ fps.getFileName( profileId, physicalFileName, faCnn );
			logger.debug("join(): destinationFileName: " + destinationFileName);
		}
		catch (IOException ioe)
		{
			throw new FileActException(
					"An IOException was thrown trying to generate a new file name for currentFile: "
							+ currentFileName, ioe);
		}

		if(!faCnn.fileExists(fileLocation))
		{
			if (logger.isDebugEnabled())
				logger.debug("Target folder does not exist, attempting to create " + fileLocation);
			
			boolean created = faCnn.makeFolder(fileLocation);

			if (logger.isDebugEnabled())
				logger.debug("Target folder creation " + (created ? "successful" : "failed"));
		}
		
		// Compression is taken from the service profile, not from the compressFiles and
		// compressionType fields read in init(); this local variable hides that field.
		ServiceProfileMap.ServiceProfile profileMap = fps.getProfileData( profileId );

		String compressionType = profileMap.getFileCompression();
		
		if(compressionType!= null && !"".equals(compressionType))
		{
			String compressedFileName = null;
			
			try
			{
				compressedFileName = faCnn.compressFile( tempFileName, compressionType );
			}
			catch(MeridianIOException e)
			{
				throw new FileActException("A MeridianIOException was thrown trying to compress file: " + tempFileName);
			}
			
			//If no compressed file was produced, pass the uncompressed file.
			
			if( compressedFileName != null )
				tempFileName = compressedFileName;		
		}
				
		//Move the temp file to the new location/name
		boolean moved = faCnn.moveFile(tempFileName, destinationFileName);
		if (!moved)
		{
			throw new FileActException( "Could not move temporary file: "
					+ tempFileName + " to required output file: "
					+ destinationFileName);
		}

		logger.debug( "************* FADelimitedJoiner.join(): About to query for new TransferId" );
		// The transfer id is obtained only after the move succeeds, so a failed move leaves no
		// transfer recorded.
		long transferId = fps.getNewTransferId();
		logger.debug( "************* FADelimitedJoiner.join(): FPS returned a transferId of: "+transferId );
		
		/*------------ Record the transfer id against the messages in this file ---------
		 *--------- (Only if there are some messages to notify it with) ---------------*/
		if( messageIdsInThisFile.size() > 0 )
		{
			fps.writePopulateTransferIdCommand( transferId, messageIdsInThisFile, "BeingSentOverFileAct", 5 );
		}
		logger.debug("join(): Have written FPSPopulateTransferIdCommand");
		
		/*------- Notify the FAW that this file is for transportation ------------------
		 *-------------------------------------------------------------------------------*/
		ServiceProfileMap.ServiceProfile profile = fps.getProfileData( profileId );
		if( profile == null )
		{
			throw new FileActException( "Unknown profileId '"+profileId+"'" );
		}
		logger.debug( "Retrieved profileId data " + profile.toString());
		fps.writeSendFileCommand( profileId,
						  destinationFileName,
						  destinationDN,
						  transferId,
						  profile.getServiceType(),
						  "");

		logger.debug("join(): Have written FAWSendFileCommand");
		logger.debug("join(): Done!");
	}
	
	
	
}
