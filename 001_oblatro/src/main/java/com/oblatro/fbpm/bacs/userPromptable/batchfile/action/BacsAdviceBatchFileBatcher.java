/*
 * Batches BACS advice messages into BACS batch files. Its input is a comma-separated id string
 * that BACSUtil splits into a mandate reference part and a message reference part, and either part
 * may be blank. Canonical mandate messages are transformed to BACS, and advice messages are
 * browsed from the BACS advice queue. All of them are grouped by advice type and then by user
 * number. Each group is stamped with a batch message id and the batch file id, built through the
 * batch template, and written to a file that is moved to the processed folder. Once every group is
 * written, the messages are promoted and the batch file status goes from PREPARINGBATCH to
 * BATCHED.
 */
package com.oblatro.fbpm.bacs.userPromptable.batchfile.action;

import com.oblatro.bacs.advices.MessagingAdviceDocument;
import com.oblatro.bacs.advices.MessagingAdvicesDocument;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.impl.BacsAdvicesDocumentAdapter;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.template.generator.BacsCsmIdGeneratorFactory;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.BacsQueue;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceFactory;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileWriter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileMover;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.BatchFileStateService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonPacsService;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userapi.batch.message.template.MessageBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.BacsAdviceCSMIdGenerator;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.MandateCSMIdGenerator;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class encapsulates the logic required for batching BACS originated
 * messages.
 */
@Component
public class BacsAdviceBatchFileBatcher extends BacsBatchFileBatcher {

  private static final Logger LOGGER = LoggerFactory.getLogger(BacsAdviceBatchFileBatcher.class);

  /**
   * Reads original mandate messages so their instructed agent id and original mandate id can be
   * matched against advice user numbers and references.
   */
  @Autowired
  private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

  /**
   * Resolves the BACS document adapter for every XmlMessage handled here, whether a single advice
   * or a bulk message; type, user number and advice arrays are all read through it.
   */
  @Autowired
  private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;

  @Autowired
  private TransformationMappingServiceFactory transformationMappingServiceFactoryImpl;

  @Autowired
  private BatchFileStateService batchFileStateService;

  @Autowired
  private MandateCSMIdGenerator bacsMandateCsmIdGenerator;
  
  /**
   * Supplies the batch message id template, whose "%$#" placeholder is later replaced by the
   * profile's file number.
   */
  @Autowired
  private BacsAdviceCSMIdGenerator bacsAdviceCSMIdGenerator;

  @Autowired
  private MessageBatchTemplate bacsAdviceBatchTemplate;

  /**
   * Fetches the canonical messages for the mandate reference part of the batchable ids.
   */
  @Autowired
  private CommonPacsService commonPacsService;

  @Autowired
  private BatchFileWriter bacsBatchFileWriter;
  
  @Autowired
  private BacsService bacsServiceImpl;

  @Autowired
  private BacsCsmIdGeneratorFactory bacsCsmIdGeneratorFactory;

  /**
   * Decides per service profile whether the back office batch file option is passed to the writer.
   */
  @Autowired
  private CommonUnbatchingService commonUnbatchingService;

  /**
   * Promotes canonical messages after a successful batch and rejects every listed id when batching
   * fails.
   */
  @Autowired
  private CommonBatchingService commonBatchingService;

  @Override
  public void batch(final BatchTemplateFactory batchTemplateFactory,
      final FileProcessorService processorService, final ActionProperties properties)
      throws BatchFileActionException {
    final ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
    final String batchableMessageIds = properties.getBatchableMessageIds();
    // Returning here happens before a batch file status row is created, so an empty run leaves no
    // batch file behind.
    if (Text.isBlank(batchableMessageIds)) {
      // no batchable messages found, nothing to do
      LOGGER.info("No batchable BACS messages.");
      return;
    }
	
	String mandateRefId = BACSUtil.getMandateRefId(batchableMessageIds);
	
	String messageRefId = BACSUtil.getMessageRefId(batchableMessageIds);

    // The batch file id must exist before grouping, because updateCanonicalAndAdviceMessages
    // stamps it into each message's BATCHFILEID field through properties.
    final Long newBatchFileId =
        batchFileStateService.prepareStatus(properties, BatchFileStatus.PREPARINGBATCH);
    properties.setBatchFileId(newBatchFileId);
    List<Message> canonicalMessagesToTransform = new ArrayList<>(); 
    List<Message> bacsAdviceMessage = new ArrayList<>();
    try {
      // With a blank mandate part the canonical list stays empty, so only queued advice messages
      // are batched.
      if(!(Text.isBlank(mandateRefId))){
	      canonicalMessagesToTransform = commonPacsService.getCanonicalMessages(mandateRefId,
	          processorService, properties);
      }
      // getTransformedMessages returns a fresh LinkedList, which is why the advice messages can be
      // appended to it below.
      final List<Message> transformedMessages = getTransformedMessages(canonicalMessagesToTransform);
      
      if(!Text.isBlank(messageRefId)){
        // A browse failure is only logged: getBacsAdviceMessage returns nothing, bacsAdviceMessage
        // stays empty, and batching goes on with the transformed messages alone.
        try{
           bacsAdviceMessage = getBacsAdviceMessage(messageRefId,processorService);
            bacsAdviceMessage.forEach(msg ->transformedMessages.add(msg));
        		}catch(Exception e){
        			LOGGER.error( "Unable to get BacsAdvice Messages " + e);
        		}
      }
      // One batch file is produced per advice type and user number pair. For example, ADDACS
      // messages for users 101, 101 and 202 plus one AUDDIS for 101 give three files.
      final List<List<Message>> messageListToBatchByType = getMessageListAccordingToType(transformedMessages);
      final Iterator<List<Message>> iter = messageListToBatchByType.iterator();
      while (iter.hasNext()) {
        final List<Message> messageListPerType = iter.next();
        final List<List<Message>> messageToBatchByUserNumber =
            getMessageListAccordingToUserNumber(messageListPerType);
        final Iterator<List<Message>> it = messageToBatchByUserNumber.iterator();
        while (it.hasNext()) {
          final List<Message> messageListByUserNumber = it.next();
          // Stamping happens before the template builds the bulk message, and it uses the first
          // message of this group for the batch id.
          updateCanonicalAndAdviceMessages(canonicalMessagesToTransform, properties, messageListByUserNumber, bacsAdviceMessage, mandateRefId, messageRefId);
          final Message bacsMessage =  getBacsMessageBatchTemplate().execute(messageListByUserNumber);
          // After the bulk message exists, its envelope number and advice sequence numbers are
          // copied back into the source messages.
          updateSequenceAndEnvelopeNumbers(canonicalMessagesToTransform, bacsAdviceMessage, bacsMessage);
          final Boolean isBackOfficeEnabled =
              commonUnbatchingService.isBackOfficeBatchFileEnabled(objServiceProfile);
          writeBatchFileMessage(bacsMessage, isBackOfficeEnabled, processorService, properties);
        }
      }
      // Promotion runs only after every group has been written, so a failure in any group leaves
      // all messages unpromoted.
      canonicalMessagesToTransform.forEach(msg -> commonBatchingService.promoteMessage(msg,
          processorService, properties));
      if(!bacsAdviceMessage.isEmpty()) bacsAdviceMessage.forEach(msg -> promoteMessage(msg, processorService));
      
      // The BATCHED status and the audit entry are reached only on the success path.
      batchFileStateService.updatePreparingStatus(properties, BatchFileStatus.BATCHED);
      batchFileStateService.insertAudit(properties, false);

    } catch (MessageException | CommonTransactionalException e) {
    	// Rejection uses the raw id string split on commas. BatchFileActionException thrown by the
    	// helpers is not caught here, so it propagates without this rejection.
    	commonBatchingService.rejectBatchFile(
    		    Arrays.asList(batchableMessageIds.split(",")), processorService,
    		    properties);
      throw new BatchFileActionException(
          "Exception occured while batching pacs message for the profile "
              + properties.getObjServiceProfile().toString(),
          e);
    }
  }

  /**
   * The group's first message supplies both the batch message id and the user number that every
   * candidate message is compared against. Groups built by getMessageListAccordingToUserNumber are
   * never empty.
   */
  protected void updateCanonicalAndAdviceMessages(List<Message> canonicalMessages,
		ActionProperties properties, List<Message> messageListByUserNumber,
		List<Message> bacsMessages, String mandateRefid, String messageId)
		throws MessageException, CommonTransactionalException {
	BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter = (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) messageListByUserNumber.get(0));
	String batchMessageId = bacsAdviceCSMIdGenerator.getBatchMessageId(bacsAdvicesDocumentAdapter).replace("%$#", BACSUtil.getFileNumber(properties.getProfileId()));
	int userNumber = bacsAdvicesDocumentAdapter.getUserNumber();
	
	if(!(Text.isBlank(mandateRefid))) {
		try {
			for (Message canonicalMessage : canonicalMessages ) {
		
					Message orginalMessage = MandateUtil.getOriginalMessage(canonicalMessage);
					MandateMessageAdapter adapter =	mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) orginalMessage);
					// Canonical messages are matched by parsing the original's instructed agent id
					// as an int and comparing it with the group's user number, so the whole
					// canonical list is scanned for every group.
					int instrdAgentID = Integer.valueOf(adapter.getInstructedAgentID());
					if(userNumber == instrdAgentID) {
						adapter.setMessageId(batchMessageId);
						canonicalMessage.setField(Fields.BATCHMSGID.getName(), batchMessageId);
						canonicalMessage.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());
					}
					// This runs on every iteration, not just on a match, so any non-empty list
					// leaves the batch file name set to this group's batch message id.
					properties.setBatchFileName(batchMessageId);
				
			}
		} catch (RepositoryCacheException e) {
			// A cache failure stops the remaining canonical messages from being stamped but is
			// only logged, so batching continues.
			LOGGER.error( "Unable to retrieve original message based on the given canonical message: "+ e);
		}
		
	}
	if (!Text.isBlank(messageId)) {
		// Advice messages are matched on their own user number; the adapter variable is reused,
		// but userNumber was read before this loop.
		for (Message bacsMessage : bacsMessages) {
			bacsAdvicesDocumentAdapter = (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) bacsMessage);
			int usrNmbr = bacsAdvicesDocumentAdapter.getUserNumber();
			if(userNumber == usrNmbr) {
				bacsMessage.setField(Fields.BATCHMSGID.getName(), batchMessageId);
				bacsMessage.setField(Fields.BATCHFILEID.getName(), properties.getBatchFileId().longValue());
			}	
			properties.setBatchFileName(batchMessageId);
		}
	}
}


  /**
   * Serializes the bulk message's XML document, writes it through the BACS writer, and moves the
   * written file with a BatchFileMover bean built for this processor and these properties. The
   * processed path is then recorded in properties.
   */
  private void writeBatchFileMessage(final Message bacsMessage, final Boolean isBackOfficeEnabled,
      FileProcessorService processorService, ActionProperties properties)
      throws MessageException, BatchFileActionException {
	  BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter = (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) bacsMessage);
	  final XmlObject xmlDoc = bacsAdvicesDocumentAdapter.getBacsXmlDocument();
	  final String serializedMessage = xmlDoc.toString();
    final String batchFilePathName = bacsBatchFileWriter.write(serializedMessage, isBackOfficeEnabled,
        processorService, properties);
    BatchFileMover batchFileMover =
        AppContextManager.getBean(BatchFileMover.class, processorService, properties);
    String processedBatchFilePathName =
        batchFileMover.moveBatchFileToProcessedFolder(batchFilePathName);
    properties.setBatchFilePathName(processedBatchFilePathName);
  }

  @Override
  /**
   * Get the batch template to used for batching BACS messages
   */
  protected MessageBatchTemplate getBacsMessageBatchTemplate() {
    return bacsAdviceBatchTemplate;
  }

  /**
   * Splits messages into ADDACS, AUDDIS and AWACS lists, keeping input order within each list.
   * Messages of any other advice type are dropped, and empty lists are left out of the result, so
   * the outer list holds zero to three lists in that fixed order.
   */
  private List<List<Message>> getMessageListAccordingToType(final List<Message> canonicalMessages)
      throws MessageException {
    final List<Message> listForADDACS = new ArrayList<>();
    final List<Message> listForAUDDIS = new ArrayList<>();
    final List<Message> listForAWACS = new ArrayList<>();
    final List<List<Message>> messageListsToBatch = new ArrayList<>();
    BacsDocumentAdapter bacsAdvicesDocumentAdapter;
    for (Message message : canonicalMessages) {
      bacsAdvicesDocumentAdapter = bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) message);
      String adviceType = bacsAdvicesDocumentAdapter.getAdviceType();
      if (adviceType.equals(BacsMessageType.ADDACS.getMessageName())) {
        listForADDACS.add(message);
      } else if (adviceType.equals(BacsMessageType.AUDDIS.getMessageName())) {
        listForAUDDIS.add(message);
      } else if (adviceType.equals(BacsMessageType.AWACS.getMessageName())) {
        listForAWACS.add(message);
      }
    }

    if (!listForADDACS.isEmpty())
      messageListsToBatch.add(listForADDACS);
    if (!listForAUDDIS.isEmpty())
      messageListsToBatch.add(listForAUDDIS);
    if (!listForAWACS.isEmpty())
      messageListsToBatch.add(listForAWACS);
    return messageListsToBatch;
  }

  /**
   * Collects the distinct user numbers as strings, then filters the type list once per number. The
   * HashSet makes the order of the resulting groups unspecified, while toList keeps the input
   * order inside each group.
   */
  private List<List<Message>> getMessageListAccordingToUserNumber(
      final List<Message> messageListPerType) throws MessageException {
    BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter;
    final List<String> userNumberList = new ArrayList<>();
    Set<String> userNumberWithoutDuplicates = new HashSet<String>();
    final List<List<Message>> listOfMessageByUserNumber = new ArrayList<>();
    for (Message message : messageListPerType) {
      bacsAdvicesDocumentAdapter = (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) message);
      int userNumber = bacsAdvicesDocumentAdapter.getUserNumber();
      userNumberList.add(String.valueOf(userNumber));
    }
    // Passing through the set removes duplicates; the user numbers 101, 202 and 101 become two
    // keys.
    userNumberWithoutDuplicates.addAll(userNumberList);
    userNumberList.clear();
    userNumberList.addAll(userNumberWithoutDuplicates);
    for (String number : userNumberList) {
      final List<Message> retrievedMessage = messageListPerType.stream().parallel()
          .filter(message -> {
            // If the adapter lookup fails, the message is treated as user number 0 and lands only
            // in a group whose key is "0".
            int userNumber = 0;
            try {
              BacsDocumentAdapter bacsAdvicesDocumentAdapter1 =  bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) message);
              userNumber = bacsAdvicesDocumentAdapter1.getUserNumber();
            } catch (Exception e) {
              LOGGER.error("Error getting user number in message " + e);
            }
            return number.equals(String.valueOf(userNumber));
          }).collect(Collectors.toList());
      listOfMessageByUserNumber.add(retrievedMessage);
    }
    return listOfMessageByUserNumber;
  }

  /**
   * Maps canonical messages to their originals and transforms each original to BACS. A message
   * whose transformation fails or yields null is dropped. A failure while retrieving the originals
   * returns an empty list instead of throwing.
   */
  private List<Message> getTransformedMessages(final List<Message> canonicalMessages) {
    final List<Message> bacsMessages = new LinkedList<>();
    try {
      List<Message> originalMessages = MandateUtil.getOriginalMessage(canonicalMessages);
      originalMessages.forEach(m -> transformToBacs(m).ifPresent(bacsMessages::add));
    } catch (MessageException | RepositoryCacheException e) {
      LOGGER.error("Couldn't retrieve transformed messages.");
    }
    return bacsMessages;
  }

  /**
   * Picks the transformation service for the message's own mapping; a null result and a
   * TransactionalException both become an empty Optional.
   */
  private Optional<Message> transformToBacs(Message canonicalMessage) {
    try {
      final TransformationMappingService transformationMappingService =
          transformationMappingServiceFactoryImpl
              .getTransformationMappingService(canonicalMessage);
      return Optional.ofNullable(transformationMappingService.execute(canonicalMessage));
    } catch (TransactionalException e) {
      LOGGER.error("Failed to transform canonical message with message id = "
          + canonicalMessage.getMessageId() + " to BACS.");
      return Optional.empty();
    }
  }
  
  /**
   * Browses each comma-separated id from the BACS advice queue in order. Any failure propagates to
   * the caller and discards the messages already collected.
   */
  private List<Message> getBacsAdviceMessage(
	      final String messageId, FileProcessorService processorService) throws MeridianException, RemoteException {
	  final List<Message> pacsMessageList = new ArrayList<>();
	  		final List<String> batchableMessageIdsList = Arrays.asList(messageId.split(","));
	  		if(batchableMessageIdsList.isEmpty()) return pacsMessageList;
	  		for (final String messageIdSequence : batchableMessageIdsList) {
	  		    		final Message batchableMessage = 
	  		    				processorService.browseMessage(BacsQueue.BACS_ADVICE.getNodeName(), messageIdSequence);
	  			pacsMessageList.add(batchableMessage);

	  		}
	  		return pacsMessageList;
  }
  
  /**
   * Marks the message BATCHED and OUTGOING and puts it on the advice transmitted queue. A failure
   * is logged for that message only and does not stop the others from being promoted.
   */
  private void promoteMessage(final Message message, final FileProcessorService processorService) {
	    try {
	    message.setField(Fields.BATCHMSGSTATUS.getName(),
	            BatchMessageStatus.BATCHED.toString());
	      message.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
	      processorService.putMessage(BacsQueue.BACS_ADVICE_TRANSMITTED.getNodeName(), message);
	    } catch (MeridianException | RemoteException e) {
	      LOGGER.error("Couldn't transmit message with messageId: " + message.getMessageId());
	    }
	  }
  
  /**
   * Walks every messaging advice in the bulk message and pushes its sequence number (aosn) and the
   * bulk envelope number back to the matching source messages. Matching needs both the same user
   * number and a reference equal to the advice reference.
   */
  private void updateSequenceAndEnvelopeNumbers(final List<Message> canonicalMsg,
          List<Message> bacsAdviceMsg, Message bulkedMessage) 
          		throws BatchFileActionException {
	  BacsAdvicesDocumentAdapter bacsAdvicesDocumentAdapter = (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) bulkedMessage);
	  MessagingAdviceDocument.MessagingAdvice[] messagingAdviceList;
	  MessagingAdvicesDocument.MessagingAdvices messagingAdvices = bacsAdvicesDocumentAdapter.getMessagingAdvices();
  	messagingAdviceList = messagingAdvices.getMessagingAdviceArray();
  	Calendar date = bacsAdvicesDocumentAdapter.getReportGenerationDate();
  	// Envelope number and user number come from the bulk message and are read before the loops, so
  	// the later reassignment of the adapter variable does not change them.
  	int envelopeNumber = bacsAdvicesDocumentAdapter.getEnvelopeNumber();
  	int userNumber = bacsAdvicesDocumentAdapter.getUserNumber();
  	for(MessagingAdviceDocument.MessagingAdvice messagingAdvice : messagingAdviceList) {
  		int sequenceNumber = messagingAdvice.getAosn();
  		String reference = messagingAdvice.getReference();
  		
  			try {
  				for (Message message : canonicalMsg ) {
  		
	  					Message orginalMessage = MandateUtil.getOriginalMessage(message);
	  					MandateMessageAdapter adapter =	mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) orginalMessage);
	  					int instrdAgentID = Integer.valueOf(adapter.getInstructedAgentID());
	  					String msgID= adapter.getOrgnlMndtId();
	  					// A canonical message matches when its instructed agent id equals the bulk
	  					// user number and its original mandate id equals the advice reference.
	  					if(userNumber == instrdAgentID && reference.equals(msgID)) {
	  						// The message id is the report generation date's string form followed
	  						// by the envelope number zero-padded to eight digits; envelope 42
	  						// gives "00000042".
	  						String messageId = date + String.format("%08d", envelopeNumber);
	  						adapter.setMessageId(messageId);
	  						// The mandate id is replaced by the advice's sequence number in
	  						// decimal form.
	  						adapter.setMandateId(String.valueOf(sequenceNumber));
	  				  }
  				}
  			} catch (MessageException | RepositoryCacheException e) {
  				// Converting to BatchFileActionException means batch does not run its reject path
  				// for this failure.
  				throw new BatchFileActionException("Unable to get original mandate adapter "+ e);
  			}
  				for(Message bacsMessage : bacsAdviceMsg) {
  					bacsAdvicesDocumentAdapter = (BacsAdvicesDocumentAdapter) bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) bacsMessage);
  					MessagingAdvicesDocument.MessagingAdvices bulkedMessagingAdvices = bacsAdvicesDocumentAdapter.getMessagingAdvices();
  					MessagingAdviceDocument.MessagingAdvice[] bulkedMessagingAdviceList = bulkedMessagingAdvices.getMessagingAdviceArray();
  		  			// Only the first messaging advice of each advice message is compared, so each
  		  			// queued advice message is treated as carrying one reference.
  		  			String bulkedReference = bulkedMessagingAdviceList[0].getReference();
  		  			int bulkedUserNumber = bacsAdvicesDocumentAdapter.getUserNumber();
  		  			if(userNumber == bulkedUserNumber && reference.equals(bulkedReference)) {
  		  				// A matching advice message gets the bulk envelope number in its messaging
  		  				// header and this advice's sequence number as its own aosn.
  		  				bacsAdvicesDocumentAdapter.setMessagingHeaderEnvelopeSequenceNumber(envelopeNumber);
  		  				bulkedMessagingAdviceList[0].setAosn(sequenceNumber);
  		  			}
  				}
  	}
  }
}
