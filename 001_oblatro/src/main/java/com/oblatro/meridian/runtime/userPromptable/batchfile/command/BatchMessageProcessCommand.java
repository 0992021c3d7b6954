package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.AbstractSplitSource;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.BatchFileJoinedMessageReceiver;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.BatchFileJoinedStep2MessageReceiver;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.GenericSplitSource;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.JoinedMessageReceiver;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.MessageJoiner;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.MessageJoinerFactory;
import com.oblatro.meridian.runtime.userapi.batchfile.joiner.SplitSource;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.joiner.Step2Utils;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Builds one batch file from messages waiting in the profile's batchable node, records it as
 * BATCHED, then moves the batched messages to the batched node. With the send-remaining flag set,
 * it fires itself again while matching messages remain.
 */
public class BatchMessageProcessCommand extends AbstractBatchFileCommand
{
	/**
	 * @Logger 
	 */
	private static final Logger logger = Logger.getLogger(BatchMessageProcessCommand.class);

	/**
	 * Set only when a step2 file is built, and read later when each message's TransferID is
	 * written, so performBatching must run before moveMessagesToBatchedNode on the same instance.
	 */
	private long transferId=0;
	
	/**
	 * @Default Batch Size 
	 */
	protected static final int DEFAULT_MAX_NUMBER_MSGS = 300;
	
	/*
	 * sql string for message types
	 */ 
	private static String step2MessageTypesSql;

	/*
	 * sql string used for SEPA file processing
	 */ 
	private static String step2SqlWithInClause;
	
	/*
	 * Static block to get sql string for message types
	 */
	static{
		// Turns the list's toString form into a quoted SQL IN list. For example, [A, B] becomes
		// ('A','B'). The ", " to "," step must come first, otherwise the later "," replacement
		// would leave a space inside each quote.
		step2MessageTypesSql=Step2Utils.getMessageTypesAsList().toString();
		step2MessageTypesSql=step2MessageTypesSql.replace(", ",",");
		step2MessageTypesSql=step2MessageTypesSql.replace("[","(\'");
		step2MessageTypesSql=step2MessageTypesSql.replace("]","\')");
		step2MessageTypesSql=step2MessageTypesSql.replace(",","\',\'");
		
		// Used when a step2 profile has no message type, so it selects every step2 type. It takes
		// only two bind arguments, queue and status.
		step2SqlWithInClause = "SELECT MESSAGEID" +
				" FROM MESSAGES" +
				" WHERE QUEUE=?" + // Message Source Batchable Node
				" AND MERIDIANMESSAGETYPE IN "+step2MessageTypesSql+ // Message type equal to messagetypes referred in step2
				" AND BATCHMESSAGESTATUS=?" + // Message Status Batchable
				" ORDER BY MERIDIANMESSAGETYPE,VALUEDATE ";

	}

	
    public BatchMessageProcessCommand(GenericDelegate processorService, Map params)
	{
		super(processorService, params);
	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException 
    {
    	try
    	{

    		// A zero or negative profile limit falls back to 300 messages per batch.
    		int maxMsgsToBatch = (int)objServiceProfile.getMaxNoMessages();
    		if(maxMsgsToBatch <= 0)
    		{
    			maxMsgsToBatch = DEFAULT_MAX_NUMBER_MSGS;
    		}
    		
    		// Non-step2 query. Step2 types are always excluded here, even when they match the
    		// profile's type, so such a profile selects nothing.
    		String sql = "SELECT MESSAGEID" +
    							" FROM MESSAGES" +
    							" WHERE QUEUE=?" + // Message Source Batchable Node
    							" AND MERIDIANMESSAGETYPE=?" +
    							" AND BATCHMESSAGESTATUS=?"+ // Message Status Batchable
    							" AND MERIDIANMESSAGETYPE NOT IN "+step2MessageTypesSql+ // Message type not in step2 file processing
    							" ORDER BY MESSAGEID";
    		   	
    		String step2sql = "SELECT MESSAGEID" +
			" FROM MESSAGES" +
			" WHERE QUEUE=?" + // Message Source Batchable Node
			" AND MERIDIANMESSAGETYPE=?" + // Message type for step2
		 	" AND BATCHMESSAGESTATUS=?" + // Message Status Batchable
		 	" ORDER BY MERIDIANMESSAGETYPE,VALUEDATE ";
    		
    		String msgSourceNode = objServiceProfile.getMessageSourceNode();
    		String msgType = objServiceProfile.getMessageType(); 
    		Object[] args = {msgSourceNode, msgType, BatchMessageStatus.BATCHABLE.toString()}; // query arguments
    		
    		// Change query and arguments for SEPA file messages processing when message type is empty
    		if(getFileFormatConfig().isStep2())
    		{
    			// A blank message type switches to the IN-clause query. The argument array has to
    			// shrink to two entries to match its placeholders.
    			if(msgType==null||msgType.trim().length()<1)
    			{
    				step2sql=step2SqlWithInClause;
    				args=new Object[]{msgSourceNode, BatchMessageStatus.BATCHABLE.toString()};
    			}
    			else if(!Step2Utils.getMessageTypesAsList().contains(msgType))//Profile will have a single messagetypes for step2 processing,instead of multiple types 
         			throw new Exception(" Accepted messagetypes for step2 processing are "+Step2Utils.messageTypes);
    		}
    		
    		
    		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
    		
            // Limit number of Rows Fetched
    		jdbcTemplate.setMaxRows(maxMsgsToBatch);
    		// setMaxRows caps one batch at maxMsgsToBatch rows. Any rows past that stay batchable
    		// for a later run.
    		jdbcTemplate.setFetchSize(maxMsgsToBatch);

    		List batchableMessageList;
    		if(getFileFormatConfig().isStep2())
    		{
    			batchableMessageList = jdbcTemplate.queryForList(step2sql,args);
    		}
    		else
    		{
    			batchableMessageList = jdbcTemplate.queryForList(sql,args);

    		}
    		
    		logger.info("BATCH!!! Order of Message Id retrieved from the database -  " + batchableMessageList);
    		
    		perform(batchableMessageList);
    		
    		// If the sendRemainingMsg flag is set to Y, check if any other msgs are waiting in the Batchable node.
    		// If present, initiate another Batch Message Processing Event.
    		String sendRemainingMsgs = objServiceProfile.getSendRemainingMsgs();
    		// Only a trimmed, case-insensitive "Y" enables the follow-up check. Null or any other
    		// value ends after one batch.
    		if(sendRemainingMsgs != null && sendRemainingMsgs.trim().equalsIgnoreCase("Y"))
    		{
    			// Construct new query
    			String additionalMsgSql = "";
    			// The Oracle query keeps ORDER BY inside the COUNT and the others drop it. For any
    			// other vendor name the SQL stays empty and the count query fails, which lands in
    			// the catch below.
    			String dbName = getDatabaseVendorName();
    			if(dbName.equals("Oracle"))
    			{
    				additionalMsgSql = "SELECT COUNT(*)" +
										" FROM MESSAGES" +
										" WHERE QUEUE=?" + // Message Source Batchable Node
										" AND MERIDIANMESSAGETYPE=?" +
										" AND BATCHMESSAGESTATUS=?" + // Message Status Batchable
		    							" AND MERIDIANMESSAGETYPE NOT IN "+step2MessageTypesSql+ // Message type not in step2 file processing
										" ORDER BY MESSAGEID";
    			}
    			else if(dbName.equals("DB2") || dbName.equals("SqlServer"))
    			{
    				additionalMsgSql =  "SELECT COUNT(*)" +
										" FROM MESSAGES" +
										" WHERE QUEUE=?" + // Message Source Batchable Node
										" AND MERIDIANMESSAGETYPE=?" +
										" AND BATCHMESSAGESTATUS=?"+ // Message Status Batchable
		    							" AND MERIDIANMESSAGETYPE NOT IN "+step2MessageTypesSql; // Message type not in step2 file processing
    			}
    			
    			//Change query for step2 processing file i.e when the message type is empty
    			if(msgType==null||msgType.trim().length()<1)
        			if(getFileFormatConfig().isStep2())
        			{
        				if(dbName.equals("Oracle"))
        				{
        					additionalMsgSql ="SELECT COUNT(*)" +
									" FROM MESSAGES" +
									" WHERE QUEUE=?" + // Message Source Batchable Node
									" AND MERIDIANMESSAGETYPE IN "+step2MessageTypesSql+ // Message type equal to messagetypes referred in step2
									" AND BATCHMESSAGESTATUS=?" + // Message Status Batchable
									" ORDER BY MESSAGEID";
        				}
        				else if(dbName.equals("DB2") || dbName.equals("SqlServer"))
        				{
        					additionalMsgSql =  "SELECT COUNT(*)" +
					    					" FROM MESSAGES" +
					    					" WHERE QUEUE=?" + // Message Source Batchable Node
					    					" AND MERIDIANMESSAGETYPE IN "+step2MessageTypesSql+ // Message type equal to messagetypes referred in step2
					    					" AND BATCHMESSAGESTATUS=?";
        				}
        				
        			}
    			
    			
    			// Counted after perform(list) has moved this batch out of the batchable status, so
    			// a non-zero count means messages are still waiting.
    			int msgCount =  jdbcTemplate.queryForObject(additionalMsgSql, args, Integer.class);
    			if(msgCount > 0)
    			{
    				// If yes initiate another BatchMessageProcessCommand with the same params
    				commandMediator.fireBatchMessageProcessCommand(params);
    			}
    		}    		
    		
    	}
    	catch(Exception e)
    	{
    		logger.error(e);
    		// Every failure, including a bad step2 message type, is rethrown wrapped as
    		// CommandException.
    		throw new CommandException("Exception occured in perform method of " +
										"BatchMessageProcessCommand for profile id " + getProfileId(), e);
    	}
    }

	public void perform(List batchableMessageIdList) throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException 
	{
		List swiftMessageList = getSwiftMessageList(batchableMessageIdList);
		
		logger.info("BATCH!!! Ordering in which SWIFT format message were retrieved - " + swiftMessageList);
		
		boolean performedBatching = performBatching(swiftMessageList);
		
		if(performedBatching)
		{
    		// Order matters here: the file is written first, then the BATCHED record and audit,
    		// then the messages move. If the record cannot be created, the finished file goes to
    		// the rejection folder.
    		Long newBatchFileId = null; 
    		String batchFilePathName = (String)params.get("batchFilePathName");
    		
    		List batchedMsgIdList = null;
   			
       		try
       		{

       			newBatchFileId = BatchFileStateCommand.insertStatus(this, BatchFileStatus.BATCHED);
       			setBatchFileId(newBatchFileId);
       			commandMediator.fireBatchFileAudit(params);
       		}
       		catch(Exception e)
       		{
       			String msg = "Exception occured while creating BachFile record for the file " + 
       							batchFilePathName + " created for messages from message table";
       			logger.error(msg, e);
       			rejectBatchFile(batchFilePathName);
       			throw new CommandException(msg, e);
       		}

        		
			try
			{
				
				moveMessagesToBatchedNode(swiftMessageList);
			}
			catch(Exception e)
			{
				String msg = "Exception occured while associating batchfile id to message and moveing the " +
								"messages from batchable node to batched node.";
				msg += " Batch file id " + getBatchFileId() + " Batch file name " + batchFilePathName;
				logger.error(msg, e);
				
				//get a valid BatchFileErrorCode for ApplicationError and use it
				BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode("ApplicationError");
				params.put("ErrorCode",batchFileErrorCode.getErrorCode());
				params.put("ErrorReason",batchFileErrorCode.getFormattedErrorDescription());
				
				/*
				 *  Using comma as the separator. As batched msg ids have a choice of 0,1,2,3,4,5,6,7,8,9
				 */
				String messageIdTokens = listToString(batchedMsgIdList);  				
				params.put("MESSAGE_ID", messageIdTokens);
				params.put("RejectBatchableMessage", Boolean.TRUE.toString());
				SynchronousBatchFileRejectionCommand syncBatchFileRejectionCommand = 
					new SynchronousBatchFileRejectionCommand(getBatchFileProcessorService(), params);
				// When moving the messages fails, the file and its messages are rejected
				// synchronously rather than rethrown, so the caller sees a normal return.
				syncBatchFileRejectionCommand.perform();
			}
		}
	
	}

	/**
	 * To create the batch file for given listOfMessages ids.
	 * @param swiftMessageList - List of messages
	 * @return A - boolean indicating if any batching was performed.
	 * @throws CommandException - Exception occured while creating text file from the given list of messages
	 */
	public boolean performBatching(List swiftMessageList) throws CommandException 
	{
        // Builds the file in the temp directory, optionally compresses it, then moves it to the
        // processed location. Returns false only when there are no messages and
        // batchfile.createEmptyFiles is off. On success, params gets batchFilePathName.
        boolean batched = false;
		String tempBatchFilePathName = null; 
		String batchFilePathName = null;
		FileActConnection fileActConnection = null;
		try
		{
			if((swiftMessageList == null || swiftMessageList.isEmpty()) && 
					!MeridianInstallationProperties.getInstance().getBooleanProperty("batchfile.createEmptyFiles"))
			{
				return batched;
			} 
			fileActConnection = batchFileProcessorService.getFileActConnection();
			String fileNameRegEx = objServiceProfile.getPhysicalFilename();
			String batchFileName;
			String fileReference;
			if (getFileFormatConfig().isStep2())
			{
				batchFileName = getBatchFileProcessor().getFileName(getProfileId(), fileNameRegEx);
				// Step2 files get a separate file reference. For other formats the generated file
				// name doubles as the reference.
				fileReference = Step2Utils.getFileReference(batchFileProcessorService,profileId,objServiceProfile.getPhysicalFilename(), fileActConnection);
			}
			else
			{
				//simple case- the filename generated is also used as the fileReference
				batchFileName = getBatchFileProcessor().getFileName(getProfileId(), fileNameRegEx);
				fileReference=batchFileName;
			}
			
			tempBatchFilePathName = batchFileProcessorService.getTempDirName() + fileActConnection.getFileSeparator() + batchFileName;

			SplitSource splitSource = new GenericSplitSource(swiftMessageList);

			JoinedMessageReceiver messageReceiver;
			if(getFileFormatConfig().isStep2())
			{
				// A new transfer id is taken for each step2 file and kept in transferId for the
				// later message updates.
				transferId = batchFileProcessorService.getNewTransferId();
				messageReceiver= new BatchFileJoinedStep2MessageReceiver(tempBatchFilePathName,fileReference, fileActConnection, transferId,getFileFormatConfig());
			}	
			else
			{
				messageReceiver= new BatchFileJoinedMessageReceiver(tempBatchFilePathName, fileActConnection);
			}
				messageReceiver.addExtendedProperty("serviceProfile", objServiceProfile);
			messageReceiver.addExtendedProperty("BatchFileProcessor", batchFileProcessorService);
			if(swiftMessageList == null || swiftMessageList.isEmpty())
			{	
				// With an empty list and empty files allowed, touch creates the file without
				// joining any messages.
				messageReceiver.touch();
			}
			else
			{
				MessageJoiner batchableMessageJoiner = getMessageJoiner();
				batchableMessageJoiner.setSplitSource(splitSource);
				batchableMessageJoiner.join(messageReceiver);
				// Messages the joiner left pending are removed from swiftMessageList, so only the
				// joined ones are moved to the batched node.
				abandonPendingMessages(splitSource, swiftMessageList);
			}

			/* Compress/Zip */
			String compressionAlgo = objServiceProfile.getFileCompression();
			// Only "G" or "Z", ignoring case, triggers compression. The processed file name is
			// then taken from the compressed file, and the uncompressed temp file is deleted.
			if (compressionAlgo != null && (compressionAlgo.equalsIgnoreCase("G") || compressionAlgo.equalsIgnoreCase("Z")))
			{
				
				String zipTempFilePathName = fileActConnection.compressFile(tempBatchFilePathName, compressionAlgo);
				batchFilePathName = objServiceProfile.getProcessedFilesLocation() + fileActConnection.getFileSeparator() + getFileName(zipTempFilePathName, fileActConnection);
				  
				fileActConnection.moveFile(zipTempFilePathName, batchFilePathName);
				fileActConnection.deleteFile(tempBatchFilePathName);           							
			}
			else
			{
				batchFilePathName = objServiceProfile.getProcessedFilesLocation() + fileActConnection.getFileSeparator() + batchFileName;  			
	            fileActConnection.moveFile(tempBatchFilePathName, batchFilePathName);
			}			

			logger.debug("Completed Message batching for the profile " + objServiceProfile.getTransferProfileId());
			logger.debug("Batch File Name generated to deliver  " + batchFilePathName);

			params.put("batchFilePathName", batchFilePathName);
			batched = true;
		}
		catch (Exception e) 
		{
			// On any failure, both the temp and final files are deleted and the path is dropped
			// from params, so no half-built file is left.
			if (fileActConnection != null)
			{
				if(tempBatchFilePathName != null)
					fileActConnection.deleteFile(tempBatchFilePathName);
	
	            if(batchFilePathName != null)
	            	fileActConnection.deleteFile(batchFilePathName);
	            
	            params.remove("batchFilePathName");
			}
			// The same message is used for every exception type, not only repository cache ones.
			String msg = "RepositoryCacheException occured while batching individual message into a BatchFile ";
			logger.error(msg, e);
			throw new CommandException(msg, e);
		}
		finally
		{
			// This connection is closed on every path, including the early return for an empty
			// list.
			if (fileActConnection != null)
				fileActConnection.close();
		}
        return batched;
	}

	protected MessageJoiner getMessageJoiner() 
	{
		return MessageJoinerFactory.getMessageJoiner(getFileFormatConfig());
	}

	/**
	 * Parses the profile's XML on every call. Callers here invoke it repeatedly, once per message
	 * in moveMessagesToBatchedNode.
	 */
	protected FileFormatConfig getFileFormatConfig()
	{
		String fileFormatConfigXML = objServiceProfile.getFileFormatConfig();
		return batchFileProcessorService.parseXml(fileFormatConfigXML);
		
	}

	/**
	 * This method moves the message from batchable node to batched node.
	 * @param swiftMessageList 
	 * @throws RemoteException
	 * @throws CreateException 
	 * @throws MeridianException - If any exception occurs while interacting with the FieldInstance object
	 * @throws RemoveException 
	 * @throws FileActException 
	 */
	protected void moveMessagesToBatchedNode(final Collection swiftMessageList) throws RemoteException, CreateException, MeridianException, RemoveException, FileActException 
	{
		String batchedMsgNode = objServiceProfile.getBatchedMessageQueue();
		String batchableMsgNode = objServiceProfile.getMessageSourceNode();
		Iterator batchedMessageItr = swiftMessageList.iterator();
		while (batchedMessageItr.hasNext())
		{
			// Entries must be SplitSourceEntry objects as built by getSwiftMessageList. Each is
			// reread from the batchable node and written to the batched node.
			AbstractSplitSource.SplitSourceEntry entry = (AbstractSplitSource.SplitSourceEntry)batchedMessageItr.next();
			Long messageId = new Long(entry.getEntryKey());
			Message batchedMessage = batchFileProcessorService.browseMessage(batchableMsgNode, messageId.toString());
			if (batchedMessage.getKey() == null || batchedMessage.getKey().trim().length()<=0)
			{
				// A blank key is replaced with "messageId|2", for example "1234|2".
				batchedMessage.setKey(messageId+"|"+2);
			}
			setBatchFileIdField(batchedMessage);
			if(getFileFormatConfig().isStep2())
			{
				batchedMessage.setField("TransferID", transferId);
				batchedMessage.setField("TransactionReference", getSepaBulkId(transferId, batchedMessage.getString("MeridianMessageType")));
				batchedMessage.setField("TRNO", messageId.toString());
			}
			
			batchFileProcessorService.putMessage(batchedMsgNode, batchedMessage);
		}
	}
	
	/**
	 * This method moves the file from processor external file location to rejected message location.
	 * @param batchFilePathName - Path and name of the batch file name
	 * @throws RepositoryCacheException
	 */
	protected void rejectBatchFile(String batchFilePathName) throws RepositoryCacheException 
	{
		//get the processor config path for the file
    	FileActConnection fileActionConnection = batchFileProcessorService.getFileActConnection();
		String rejectionFilePathName = objServiceProfile.getRejectionMessageFolder() + fileActionConnection.getFileSeparator() + getFileName(batchFilePathName, fileActionConnection);
		try
		{
			// The connection is closed even when the move fails. The move exception still
			// propagates to the caller.
			fileActionConnection.moveFile(batchFilePathName, rejectionFilePathName);
		}
		finally
		{
			if (fileActionConnection != null)
				fileActionConnection.close();
		}
	}

	
	private String listToString(List argList) 
	{
		if(argList == null || argList.isEmpty())
			return new String();
		
		String listStr = argList.toString();
		// Strips the surrounding brackets from the List toString form. For example, [1, 2] becomes
		// "1, 2".
		listStr = listStr.substring(1, listStr.length()-1);
		
		return listStr;
		
	}
	
	protected List getSwiftMessageList(List batchableMessageList) throws CommandException 
	{
		String msgSourceNode = objServiceProfile.getMessageSourceNode();
		List swiftMessageList = new ArrayList();
		
		Iterator batchableMessageItr = batchableMessageList.iterator();		
		while (batchableMessageItr.hasNext()) 
		{
			Map batchableMsgMap = (Map)batchableMessageItr.next();
			Object objMessageId = batchableMsgMap.get("MESSAGEID");
			// An id that is not a number stays 0 and is then looked up as message 0.
			Long messageId = new Long(0);
			if(objMessageId instanceof BigDecimal) 
			{
				BigDecimal bigDecimalMessageId = (BigDecimal)objMessageId;
				messageId = new Long(bigDecimalMessageId.longValue());
			}
			else if(objMessageId instanceof Number) 
			{
				Number intMessageId = (Number)objMessageId;
				messageId  = new Long(intMessageId.longValue());
			}

			try
			{
				String[] messagesArray = batchFileProcessorService.browseMessageTextInFormat(msgSourceNode, messageId.toString(), objServiceProfile.getMessageFormat());
				// Only the first element of the formatted text is kept for each message. The list
				// keeps the same order as the query results.
				swiftMessageList.add(new AbstractSplitSource.SplitSourceEntry(messageId.longValue(), messagesArray[0]));
			}
			catch(Exception e)
			{
				String msg = "Exception occured while looking up message from the batchable node " + msgSourceNode + " with " +
								"message id " + messageId + " with the format type " + objServiceProfile.getMessageFormat() + 
								". The profile id is " + objServiceProfile.getTransferProfileId();
				logger.error(msg, e);

				// One unreadable message aborts the whole batch before any file is written.
				throw new CommandException(msg, e);
			}
		}
		
		return swiftMessageList;
	}

	public void abandonPendingMessages(SplitSource splitSource, List swiftMessageList) 
	{
		List splitMessageList = splitSource.getPendingSplits();
		// Relies on the entries' equals, since the list holds SplitSourceEntry objects.
		swiftMessageList.removeAll(splitMessageList);
	}
	
	/**
	 * Method to get the database vendor name from the repository cache.
	 * 
	 * @return String representing the database vendor name
	 * @throws RepositoryCacheException
	 */
	private String getDatabaseVendorName() throws RepositoryCacheException 
	{
		RepositoryCache repCache = RepositoryCache.getInstance();
		return repCache.getDatabaseVendor();
	}
	
	/**
	 * For SEPA transfer payment messages retrieve the sepa bulk id for the supplied sepa transfer id.
	 * @param transferId is the transferid of the sepa transfer payment message
	 * @param messageType is the message type of the sepa transfer payment message
	 * @return String representing the sepa bulk id
	 */
	private String getSepaBulkId(long transferId, String messageType) 
	{

		String sql = "SELECT BULKID FROM SEPABULKIDS WHERE TRANSFERID=? AND MESSAGETYPE=?";
		JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
		List result = jdbcTemplate.queryForList(sql, new Object []{Long.valueOf(transferId), messageType});
		if (result.size() > 0)
		{
			return ((Map)result.get(0)).get("BULKID").toString();
									
		}
		else
		{
			// With no bulk id row, TransactionReference is set to an empty string.
			return "";
		}
	}
	
	
}
