/*
 * Validates the messages split out of a batch file and, if all pass, queues them and moves the
 * file to the processed location. perform deserialises each split message and rejects the whole
 * file at the first message whose type check fails. It then compares the serialised length of all
 * messages with the temp file's length. Passing messages are queued one per transaction, the temp
 * file is moved, params gets the new path and the status becomes BATCHED. Exceptions in perform
 * become a rejection with an error code in params, and split messages are deleted on every exit.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileErrorCode;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;

public class BatchFileMessageValidatorCommand extends BatchFilePostSplitValidator {
	private static final Logger logger = Logger.getLogger(BatchFileMessageValidatorCommand.class);

	public BatchFileMessageValidatorCommand(GenericDelegate fileProcessorService,Map params) {
	  super(fileProcessorService,params);
	}

	@Override
	public void perform() throws PromptableFatalException,RepositoryCacheException, ConnectorException ,CommandException {
	   try {
		List splitMessageList = getSplitMessages();
		MessageTransformerImpl messageTransformerImpl = getMessageTransformerImpl();
		List messageList = new ArrayList();
		String externMessageType = null;
		if(objServiceProfile.getMessageType() != null && objServiceProfile.getMessageType().trim().length() > 0) {
			externMessageType = objServiceProfile.getMessageType();
			if(externMessageType.startsWith("SWIFT_"))
				externMessageType = objServiceProfile.getMessageType().substring(6).trim();
		}
		
		//	Check and validate messages
		if (splitMessageList != null && !splitMessageList.isEmpty()) {
		  Iterator messageItr = splitMessageList.iterator();
		  while (messageItr.hasNext()) {
		   String batchFileMsg = (String)messageItr.next();
		   // Text that cannot be parsed raises UnparsableMessageException, which the first catch
		   // turns into an UnParsableMessageInBatchFile rejection.
		   Message message = messageTransformerImpl.deserialise(batchFileMsg);  // Expensive call.. Consider alternate ways of parsing !!!
		   externMessageType = getMessageType(message);
		   // A message passes when the type passed in is non-blank and equals, ignoring case, the
		   // type getMessageType reads from the message; the first failure rejects the file and
		   // returns, and the finally still runs.
		   if(isValidExternalMessageType(message,externMessageType)) {
    		messageList.add(message);
		   } else {
			// the message is not of a valid message type, so REJECT
			BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode( "InvalidMessageInBatchFile"); 
			params.put("ErrorCode",batchFileErrorCode.getErrorCode());
			params.put("ErrorReason",batchFileErrorCode.getFormattedErrorDescription());
			commandMediator.fireBatchFileRejection(params);
			return;
		   }
		  }
		}
		  
		// Reached only when every message parsed and passed; a false result rejects with the same
		// code as a parse failure.
		if(!checkSizeMatch(messageList)) {
		  BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode("UnParsableMessageInBatchFile");
		  params.put("ErrorCode",batchFileErrorCode.getErrorCode());
		  params.put("ErrorReason",batchFileErrorCode.getFormattedErrorDescription());
		  commandMediator.fireBatchFileRejection(params);
		  return;
		}
		// if there are no invalid messages in the messageList, then put them on to the node to be batched / unbatched
	    putUnBatchedMessagesOnNode(messageList);
	    
	    String newBatchFilePathName = moveBatchFileToProcessedLocation();
		params.put("batchFilePathName",newBatchFilePathName);
		updateBatchFileStatus(BatchFileStatus.BATCHED);
	   } catch (UnparsableMessageException e) {
		BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode( "UnParsableMessageInBatchFile"); 
	    params.put("ErrorCode",batchFileErrorCode.getErrorCode());
        params.put("ErrorReason",batchFileErrorCode.getFormattedErrorDescription());
        commandMediator.fireBatchFileRejection(params);
		String errorMstg = "Exception occured while parsing and buidling Message object from a batch file for profile Id " + getProfileId() + " and batch file id "  + getBatchFileId();
		logger.error(errorMstg,e); 
	   } catch (Exception e){
	    BatchFileErrorCode batchFileErrorCode = getBatchFileErrorCode( "ApplicationError"); 
		params.put("ErrorCode",batchFileErrorCode.getErrorCode());
        params.put("ErrorReason",batchFileErrorCode.getFormattedErrorDescription());
        commandMediator.fireBatchFileRejection(params);
        String errorMstg = "Excepion occured while trying to set the charset for MessageTransformerProperties";
		logger.error(errorMstg,e); 
	   }  finally {
		 // Runs on success, after both early returns and after either catch.
		 deleteSplitMessages();
	   }
	}

	/**
	 * Each message is stamped with the batch file id and put on the profile's batched message
	 * queue inside its own executeRequiresNew call, not one call for the whole list.
	 */
	protected void putUnBatchedMessagesOnNode(final List messageList)
			throws MeridianException, RemoteException, CreateException, RemoveException {
		TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
		
		for (Object item : messageList) {			
			txAwareTemplate.executeRequiresNew(() -> {
				final Message message = (Message)item;				
				setBatchFileIdField(message);
				batchFileProcessorService.putMessage(objServiceProfile.getBatchedMessageQueue(),message);				
			});	
		}
	}

	/**
	 * The source is the tempBatchFilePathName entry in params, as the resubmit command sets it;
	 * for processed location "/out" and temp path "/tmp/a.txt" the file moves to "/out/a.txt", and
	 * that path is returned.
	 */
	protected String moveBatchFileToProcessedLocation() throws RepositoryCacheException {
		String newBatchFilePathName = null;
		FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();
		try {
			String tempBatchFilePathName = (String)params.get("tempBatchFilePathName");
			newBatchFilePathName = objServiceProfile.getProcessedFilesLocation() + fileActConnection.getFileSeparator() + getFileName(tempBatchFilePathName,fileActConnection);
			fileActConnection.moveFile(tempBatchFilePathName,newBatchFilePathName); // move the temp file to processed file location
		}finally {
		 if(fileActConnection != null)
			fileActConnection.close();
		}
		return newBatchFilePathName;
	}	
	
	/**
	 * A null or blank expected type returns false, so such a value rejects every message.
	 */
	private boolean isValidExternalMessageType(Message message,String externalMessageType) throws MessageException {
		if(externalMessageType == null || externalMessageType.trim().length() <= 0 )
			return false;
		
		String batchExternalMessageType = getMessageType(message);
		return (batchExternalMessageType != null && externalMessageType.equalsIgnoreCase(batchExternalMessageType)) ? true:false; 
	}

	/**
	 * Looks up the type in order: ExternalMessageType is returned unchanged, otherwise
	 * MeridianMessageType, otherwise a substring of message.toString(); only the last two lose a
	 * leading "SWIFT_", e.g. "SWIFT_ABC" becomes "ABC".
	 */
	protected String getMessageType(Message message) throws DataTypeException,MessageException {
	    String messageType = message.getString("ExternalMessageType");
	    
	    if (messageType != null) 
	    	return messageType;
	    
	    messageType = message.getString("MeridianMessageType");
	    if (messageType == null) {
	    	//Extract the "MessageType" from string
	    	messageType = message.toString().substring(8);
		}
		
		if(messageType != null && messageType.startsWith("SWIFT_")) 
			messageType = messageType.substring(6).trim(); // prune the SWIFT prefix
	    return messageType;
	}

	/**
	 * Accepts without comparing for the StandardXML message format and for a fixed-length file
	 * format; otherwise it sums the lengths of all re-serialised messages and compares that total
	 * with the temp file's character count read as UTF-8.
	 */
	protected boolean checkSizeMatch(List messageList) throws RepositoryCacheException,CommandException, MessageException {
	 if ("StandardXML".equalsIgnoreCase(objServiceProfile.getMessageFormat()))
		return true; 
	 String fileFormatConfigXML = objServiceProfile.getFileFormatConfig();
	 FileFormatConfig fileFormatConfig = batchFileProcessorService.parseXml(fileFormatConfigXML);
  if (fileFormatConfig.getFormatType().equalsIgnoreCase(FileFormatConfig.FORMAT_FIXEDLENGTH))
		return true;
  int totalMsgCount = 0;
  MessageTransformerImpl messageTransformerImpl = getMessageTransformerImpl();
	
  Iterator messageListItr = messageList.iterator();
  while(messageListItr.hasNext()) {
	 Message msg = (Message)messageListItr.next();
	 String msgStr = messageTransformerImpl.serialise(msg);
	 totalMsgCount += msgStr.length();
  } 
	
  FileActConnection fileActConnection = batchFileProcessorService.getFileActConnection();;
  try {
	String tempBatchFilePathName = (String)params.get("tempBatchFilePathName");
	String content = fileActConnection.readFileContent(tempBatchFilePathName,"UTF-8");
	// Example: a 10,000-character file with 50 messages gives 9,950, so the total must lie
	// strictly between 9,800 and 10,100.
	int fileContentLength = content.length() - messageList.size(); // subtract one separator character per message from the file size
	int minFileContentLength = fileContentLength - 150;
	int maxFileContentLength = fileContentLength + 150;
	
	// Both bounds are exclusive, so a total of exactly 10,100 above fails; an empty messageList
	// totals 0 and passes only for a file shorter than 150 characters.
	if(totalMsgCount < maxFileContentLength && totalMsgCount > minFileContentLength)
		return true;
	else
		return false;	
  } catch(Exception e) {
	String msg = "The batch file " + getBatchFilePathName() + " could not be read for post split validation ";
	logger.error(msg);
	throw new CommandException(msg,e);
  } finally { 
	if(fileActConnection != null)
	fileActConnection.close();
  }
}

	@SuppressWarnings("deprecation")
	private MessageTransformerImpl getMessageTransformerImpl() throws RepositoryCacheException {
		// A new transformer is built on each call: system name ISO20022, the profile's message
		// format and batched message queue, and the message name only when the profile's message
		// type is non-blank.
		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setSystemName("ISO20022");
		props.setMessageFormatName(objServiceProfile.getMessageFormat());
		if(objServiceProfile.getMessageType() != null && objServiceProfile.getMessageType().trim().length() > 0)
			props.setMessageName(objServiceProfile.getMessageType());
		props.setNodeName(objServiceProfile.getBatchedMessageQueue());
		MessageTransformerImpl messageTransformerImpl = new MessageTransformerImpl(props);
	    return 	messageTransformerImpl;
	}

	/**
	 * Logs the reason, with the exception when one is given, then rejects with the
	 * ApplicationError code formatted with the batch file path and id.
	 */
	protected void rejectBatchFile(String reason, Exception ex) {
		if (ex == null)
	        logger.error(reason);
	    else
	        logger.error(reason,ex);

		Object[] args = {  getBatchFilePathName(),
                          getBatchFileId()
		};
		invokeBatchFileRejection("ApplicationError",args);
	}
	
	/**
	 * Does nothing unless back-office batch files are enabled and a path is given; the file is
	 * deleted only if it exists, and a failure while checking or deleting is logged, not rethrown.
	 */
	protected void rollbackCanonicalBatchfile(String canonicalBatchfilePathName) throws MeridianException {
		
		if (isBackOfficeBatchFileEnabled() && null != canonicalBatchfilePathName) {
			FileActConnection fileActConnection;
			fileActConnection = null;

			  fileActConnection = batchFileProcessorService.getFileActConnection();
			  try {
				 if(fileActConnection.fileExists(canonicalBatchfilePathName)){
			     	fileActConnection.deleteFile(canonicalBatchfilePathName);
				 }
		      }catch (Exception e){
		       logger.error("Exception occured while trying to delete canonical batchfile ",e);
              }finally{
		    	if(fileActConnection != null)
				 fileActConnection.close();
		      }  
		}
	}
}
