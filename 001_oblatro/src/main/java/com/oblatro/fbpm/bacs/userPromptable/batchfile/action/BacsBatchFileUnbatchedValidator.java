/*
 * Validates an unbatched BACS batch file by loading its split messages for the batch file and
 * profile, and rejects the file as an application error when there are none. When back-office
 * batch files are enabled for the service profile and the first message is not a mandate, it first
 * writes a canonical batch file. It then puts the messages on the node, moves the canonical file
 * to the back-office folder, moves the batch file to its processed location and sets the status to
 * BATCHED. Any failure is wrapped as a post-validation BatchFileActionException. The split
 * messages are deleted in every outcome.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.format.BacsMessageNameIdentifier;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentNotificationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileError;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileUnbatchedValidator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileMover;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.CanonicalBatchFileUtil;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActTransferProfile;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Has no scope annotation, so Spring keeps one shared instance; every validate call on it writes
 * the same processorService field.
 */
@Component("bacsBatchFileUnbatchedValidator")
public class BacsBatchFileUnbatchedValidator implements
		BatchFileUnbatchedValidator {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(BacsBatchFileUnbatchedValidator.class);

	@Autowired
	private CommonUnbatchingService commonUnbatchingService;

	@Autowired
	private BatchFileStateService batchFileStateService;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;

	/**
	 * Not injected: validate assigns it on each call, and writeCanonicalBatchFile reads it to get
	 * the FileAct connection, so it is null before the first validate call.
	 */
	private FileProcessorService processorService;

	@Autowired
	private BacsMessageNameIdentifier bacsMessageNameIdentifier;

	@Autowired
	private CommonCSMService commonCSMService;

	@Autowired
	private EventService eventService;

	@Autowired
	private BacsService bacsServiceImpl;

	@Override
	public void validate(FileProcessorService processorService,ActionProperties properties)
			throws BatchFileActionException {

		try
		{
			// Must be assigned before writeCanonicalBatchFile runs below, because that method
			// takes the connection from this field rather than from a parameter.
			this.processorService = processorService;
			List<Message> messageList = bacsServiceImpl.getSplitMessages(properties.getBatchFileId(), properties.getProfileId());

			/*
			 * if the message list is null, there must be an application error
			 */
			if ((null == messageList) || messageList.isEmpty())
			{
				/*
				 * Rejection of empty batch files
				 */
				Object[] args =
					{properties.getBatchFilePathName(), properties.getBatchFileId()};
	
				// Rejects with the file path and id as message arguments, then returns without
				// moving the file or changing its status; the finally block still deletes the
				// split messages.
				commonUnbatchingService.invokeBatchFileRejection(properties,
						"ApplicationError", args);

				return;
			}

			// Bulk posting is decided per service profile, while the mandate check looks only at
			// the first message, so one mandate-looking first message exempts the whole file from
			// the canonical file.
			boolean isBulkPostingEnabled = commonUnbatchingService.isBackOfficeBatchFileEnabled(properties.getObjServiceProfile());
			// Stays null when no canonical file is written; writeCanonicalBatchFile can also
			// return "" when every canonical message was filtered out.
			String canonicalBatchFilePathName = null;
			if(isBulkPostingEnabled && !isMandate(messageList))
			{
				canonicalBatchFilePathName = writeCanonicalBatchFile(properties,messageList);
			}
			
			// If placing messages on the node fails, the canonical file written above is handed to
			// rollbackCanonicalBatchfile (with a null path if none was written) and the exception
			// is rethrown for the outer catch to wrap.
			try {
				putUnbatchedMessagesOnNode(messageList, processorService,properties);
			} catch (Exception e) {
				rollbackCanonicalBatchfile(canonicalBatchFilePathName, processorService, properties);
				throw e;
			}
		
			// The mover is looked up per call with this call's processor service and properties,
			// so it works on the current batch file.
			BatchFileMover batchFileMover = AppContextManager.getBean(BatchFileMover.class, processorService, properties);
			
			// An empty path from writeCanonicalBatchFile skips this move, because no canonical
			// file was created.
			if(isBulkPostingEnabled && !Text.isBlank(canonicalBatchFilePathName))
			{
				batchFileMover.moveCanonicalBatchToBackOfficeFolder(canonicalBatchFilePathName);
			}
			
			String newBatchFilePathName = batchFileMover.moveBatchFileToProcessedLocation();
			// Stores the new path so the status update below records where the file now lives.
			properties.setBatchFilePathName(newBatchFilePathName);
	
			properties.setBatchFileProcessingStage(BatchFileStatus.BATCHED);
			batchFileStateService.updateStatus(properties);
		}
		catch(Exception e)
		{
			// Rewraps everything, including BatchFileActionException from writeCanonicalBatchFile,
			// as POST_VALIDATION while keeping the original as the cause.
			throw new BatchFileActionException(BatchFileError.POST_VALIDATION.getMessage(), e);
		}
		finally
		{
			// Also runs after the early return for an empty list, so split messages never outlive
			// a validate call.
			deleteSplitMessages(properties.getBatchFileId());
		}
	}
	
	/**
	 * Checks whether the messages carry mandates: AUDDIS advices, AUDDIS input reports
	 * or cleared records with DDI transaction codes.
	 * @param messageList
	 * @return
	 * @throws MessageException 
	 */
	private boolean isMandate(List<Message> messageList) throws MessageException {
		
		if ((messageList != null) && !messageList.isEmpty()) {
			// Only the first message is inspected; the whole file is classed by it.
			Message message = messageList.get(0);

			if (BacsMessageType.BACS_ADVICES.getMessageName().equals(message.getMessageName())) {
				BacsDocumentAdapter adapter = bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage)message);
				// An advice file counts as a mandate when the adapter reports the AUDDIS advice
				// type.
				if (adapter.getAdviceType().equals(BacsMessageType.AUDDIS.getMessageName())) {
					return true;
				}
			}
			
			if (BacsMessageType.INPUT_REPORT.getMessageName().equals(message.getMessageName())) {
				BacsDocumentAdapter adapter = bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage)message);
				// The work code is trimmed before comparing, so padding around AUDDIS still
				// matches.
				if (adapter.getUserFileUhl1WorkCode().trim().equals(BacsMessageType.AUDDIS.getMessageName())) {
					return true;
				}
			}
			
			if (BacsMessageType.BACS_CLEARED.getMessageName().equals(message.getMessageName())) {
				// Only the first data record of the cleared repeat block is checked; its
				// transaction code decides the file.
				RepeatBlock rb = message.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
				Iterator rbIter = rb.iterator();
				Message rbMsg = (Message)rbIter.next();
				Message dataRecord = rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());
				String transactionType = dataRecord.getString(BACSFields.TRANSACTIONCODE.getName());
				// A cleared file counts as a mandate when that code is one of the DDI transaction
				// codes.
				List<String> transactionCodes = Arrays.asList(BacsMessageType.DDI.getTransactionCodes());
				if (transactionCodes.contains(transactionType)) {
					return true;
				}
			}
			
			return false;
		}
		
		return false;
	}

	/**
	 * Writes the canonical batch file.
	 * @param properties the action properties.
	 * @param messageList the messages to be written to the file.
	 * @throws BatchFileActionException if the file could not be written. 
	 * @throws Exception if a technical exception occurs
	 */
	private String writeCanonicalBatchFile(ActionProperties properties,List<Message> messageList) throws Exception
	{
		try
		{
			// The type is identified once, from the first message, and reused to clone every
			// message in the loop.
			String bacsMessageType = identifyBacsMessageType(properties, messageList);
			/*BACS CLEARED will be canonicalised as payment,direct debit,payment notification
			 * So message list size can be different than toBeparsed list 
			 */
			List<Message> canonicalMessageList = new ArrayList<Message>();
			    String batchCurrency = null;
			
			for(Message message : messageList)
			{
				// Each split message is cloned and then transformed, so the canonical form is
				// built from the clone rather than from the split message itself.
				Message clonedMsg = cloneBacsMessage(message, properties, bacsMessageType);
				/*Transform Bacs message to canonical format (pacs004, PAIN002, etc)*/
				Message canonicalMsg = transformMessage(clonedMsg, properties);
				// populate originalTransactionId for canonicalMsg message
				setOriginalTransactionId(canonicalMsg);
				// Payments and direct debits get an event and a currency check; payment
				// notifications get only an event; other canonical types get neither.
				if( commonCSMService.isPaymentOrDirectDebit(canonicalMsg) )
				{				
					//Set the event fields on the message
					populateMPMEvent(canonicalMsg);
					//if BatchFile Currency is not set, set the current message currency as the same and
					// if batchFileCurrency is already set, all the messages have to have same currency.
					batchCurrency = validateBatchCurrency(batchCurrency, canonicalMsg, properties);
				}
				else if(commonCSMService.isMessagePaymentNotification(canonicalMsg))
				{
					//Set event fields on the message
					populateMPMEvent(canonicalMsg);
				}
				
				//if the message is Partrejected or ACCP, then need not write into the file
				if(isMessageNotPartOrAccpMsg(canonicalMsg))
				{
					// Only messages whose group status is neither PART nor ACCP reach the file.
					canonicalMessageList.add(canonicalMsg);
				}
			}
			
			/**
			 *Canonical batch files should not be written with empty messages
			 *Validate messages before writing into file 
			 */
			if( canonicalMessageList.isEmpty() )
				return "";
			 
			// Reached only when at least one message survived the filter; an empty list returned
			// "" above, which validate treats as no canonical file.
			FileActConnection fileActConnection=processorService.getFileActConnection();
			// The batch currency stays null when no payment or direct debit was seen, for example
			// a file of notifications only.
			return CanonicalBatchFileUtil.writeCanonicalBatchFile(properties.getObjServiceProfile(), fileActConnection,
					canonicalMessageList, properties.getBatchFilePathName(),
					batchCurrency, properties.getBatchFileId(),true);
			
		}
		catch(Exception e)
		{
			// Any failure here, including currency rejections, becomes a CREATE_BO_FILE_INCOMING
			// error naming the batch file id and path.
			throw new BatchFileActionException(BatchFileError.CREATE_BO_FILE_INCOMING.getMessage(
					properties.getBatchFileId(),
					properties.getBatchFilePathName()), e);
		}

	}

	private boolean isMessageNotPartOrAccpMsg(Message message) throws MeridianException {
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)message);
		// A null or any other group status keeps the message, because the constant is compared
		// against it.
		return !"PART".equals(pacsMessageAdapter.getGroupStatus()) && !"ACCP".equals(pacsMessageAdapter.getGroupStatus());
	}

	private void setOriginalTransactionId(Message message) throws MeridianException {
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)message);
		// Copies the adapter's original transaction id onto the message's generic field so later
		// steps can read it without an adapter.
		message.setField(Fields.ORIGINALTRANSACTIONID.getName(), pacsMessageAdapter.getOriginalTransactionId());		
	}

	/**
	 * Validates batch currency.
	 * @param properties 
	 * @param batchCurrency 
	 */
	private String validateBatchCurrency(String batchCurrency,Message canonicalMsg, ActionProperties properties) throws MessageException, BatchFileActionException
	{
		  // Example: with messages in GBP, GBP, EUR, the first call sets GBP, the second returns
		  // GBP, and the third throws REJECT_CURR_DIFF; a blank currency on any message throws
		  // REJECT_CURR_NOT_SET first.
		  PacsMessageAdapter messageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)canonicalMsg);
		  String currency = messageAdapter.getInterBankSettlementAmtCcy();
		     //if currency is not set, error
	        if(Text.isBlank(currency))
	        {
	          throw new BatchFileActionException(BatchFileError.REJECT_CURR_NOT_SET.getMessage(
	        			properties.getBatchFileId(), messageAdapter.getPacsDocument()));
	        }
	        
	        // The first message checked sets the batch currency; later messages must match it
	        // exactly.
	        if(Text.isBlank(batchCurrency))
	        {
	           batchCurrency = currency;
	        }
	        else if( !batchCurrency.equals(currency))
	        {
	          throw new BatchFileActionException(BatchFileError.REJECT_CURR_DIFF.getMessage(
	        			properties.getBatchFileId()));
	        }
	        
	        return batchCurrency;
		
	}
	  
	  /**
	   * Identifies the Meridian message type, based upon the first message for the XML format
	   * and upon the content of the first serialised message otherwise.
	   * @param properties
	   * @param messageList
	   * @return
	   */
	  private String identifyBacsMessageType(ActionProperties properties,List<Message> messageList) 
	  {
		  // The serialised list is fetched for every format but used only in the default branch.
		  List<String> serialisedMessageList = getSerialisedMessagesList(properties.getBatchFileId());	    
		  FileActTransferProfile fileActTransferProfile = BatchUtil.getFileActTransferProfile( properties.getProfileId() );
		    String messageFormat = fileActTransferProfile.getMessageFormat();
		   
		    switch(messageFormat)	
		    {
			    case "BacsXmlFormat": 
			    	 {
					      // For the XML format the type comes from the first parsed message.
					      return bacsMessageNameIdentifier.identifyMeridianMessageTypeForMessage(messageList.get(0));
			    	 }
					     
			    default:
			    	// For any other format the first serialised message is used with every CR and
			    	// LF removed, so "AB\r\nCD" is matched as "ABCD".
			    	return bacsMessageNameIdentifier.identifyMeridianMessageTypeForString(
							serialisedMessageList.get(0).replaceAll("(\\r|\\n)", ""));
		   
		    }
	  }
	  
	  private void populateMPMEvent(Message canonicalMsg) throws MessageException
	  {
		  // Event choice depends on the adapter's class: payments and direct debits go through
		  // eventService, notifications through CanonicalBatchFileUtil, and any other adapter gets
		  // no event.
		  PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)canonicalMsg);
		  if( pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter)
	       {
	         //credit transfer received
	    	 eventService.populateMPMEvent(canonicalMsg,Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RECEIVED.name());
	       }
	       else if((pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter))
	       {  
	         //direct debit received
	    	 eventService.populateMPMEvent(canonicalMsg,Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name());
	       }
	       else if(pacsMessageAdapter instanceof MPMPaymentNotificationPacsMessageAdapter)
	       {
	         //credit transfer received 
	    	 CanonicalBatchFileUtil.populateMPMEvent(canonicalMsg,Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RECEIVED.name());
	       }
	  }

}
