/*
 * Builds back-office settlement bulk files for a chunk of unbatched SEPA messages. perform looks
 * at each message. If the message type needs a settlement entry and the service profile enables
 * back-office batch files, perform clones it, fills its header, transforms it to a canonical
 * message and fills the header again. It keeps the result only if the back-office filter accepts
 * it. The kept messages go to the original-message extractor, and its payment list, or else its
 * debit list, is bulked into a file under the profile's back-office temp folder. perform must set
 * serviceProfile and batchFileChunk before populateHeader runs, because populateHeader reads both.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonUnbatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.SEPABackOfficeBulkingHelper;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.BatchFileProperty;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical.CanonicalBulkCreator;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.event.OriginalMessageExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * With prototype scope the container creates a new instance on each lookup, so the serviceProfile
 * and batchFileChunk fields written by perform belong to that instance only.
 */
@Component
@Scope("prototype")
public class SepaSettlementFilePhase implements ChunkPhase
{

    private static Logger LOGGER = LoggerFactory.getLogger(SepaSettlementFilePhase.class);

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private MessageDA messageDA;

    @Autowired
    private OriginalMessageExtractor originalMessageExtractor;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    @Autowired
    private CommonUnbatchingService commonUnbatchingService;

    @Autowired
    private CommonCSMService commonCSMServiceImpl;

    /**
     * These ids are compared with the adapter's original message name id in both
     * isBackOfficeFileNeeded and identifyCreditStatus to tell which kind of message a reject
     * refers to.
     */
    private static final String CREDIT_MSG_NAME_ID = "pacs.008";
    private static final String POSITIVE_ANSWER_MSG_NAME_ID = "pacs.002";
    private static final String RETURN_MSG_NAME_ID = "pacs.004";

    /**
     * Assigned at the start of perform; populateHeader reads it for the default host id, and the
     * batch-file check also uses it.
     */
    private ServiceProfileMap.ServiceProfile serviceProfile;

    /**
     * Assigned at the start of perform; populateHeader copies its batch file id onto every message
     * it fills.
     */
    private BatchFileChunk batchFileChunk;

    @Override
    public String getPhase()
    {
        return "SETTLEMENTFILE";
    }

    /**
     * Returns false as soon as one message is held, which drops the canonical messages already
     * collected in this call. Otherwise it returns true, including when nothing was collected and
     * no file is written.
     */
    @Override
    public boolean perform(List<Message> unbatchedMsgList, ChunkHandlerProperties chunkHandlerProperties) throws Exception
    {

        serviceProfile = chunkHandlerProperties.getServiceProfile();

        batchFileChunk = chunkHandlerProperties.getBatchFileChunk();

        List<Message> canonicalMessageList = new ArrayList<>();

        for (Message sepaMessage : unbatchedMsgList)
        {
            PacsMessageAdapter sepaMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)sepaMessage);
            // The type check runs first, so messages of other types skip the profile check and are
            // only logged.
            if (isSettlementFileNeeded(sepaMessageAdapter) && commonUnbatchingService.isBackOfficeBatchFileEnabled(serviceProfile))
            {
                // A missing original holds the chunk only when the action's retry value does not
                // read as true; on a retry the message goes on even though its original was not
                // found.
                if (holdSettlementProcessing(sepaMessage) && !Boolean.valueOf(chunkHandlerProperties.getActionProperties().getRetry()))
                {
                    return false;
                }

                // The header is filled on the clone before transformation, so the transformation
                // sees defaults such as network and host id; sepaMessage itself is not passed to
                // populateHeader.
                Message clonedMsg = cloneMessage(sepaMessage, sepaMessageAdapter);
                Message canonicalMsg = transformMessage(clonedMsg);

                PacsMessageAdapter canonicalMessageAdapter = pacsMessageAdapterFactoryImpl
                        .getPacsMessageAdapter((XmlMessage)canonicalMsg);
                // This second pass uses the canonical adapter, so fields the transformation left
                // blank are filled from the canonical form, while customer id, validation status,
                // batch file id and direction are set again unconditionally.
                canonicalMsg = populateHeader(canonicalMsg, canonicalMessageAdapter);
                if (isBackOfficeFileNeeded(canonicalMsg, canonicalMessageAdapter))
                {
                    canonicalMessageList.add(canonicalMsg);
                }
            }
            else
            {
                LOGGER.debug("Settlement file not needed for {}, moving on...",
                        sepaMessageAdapter.getMeridianMessageName().getType());
            }
        }

        if (canonicalMessageList.size() > 0)
        {
            // The extractor must succeed for the whole list before any file is written; if it
            // fails, the chunk fails with a CommandException instead of returning false.
            boolean gotOriginalMessages = originalMessageExtractor.executeWithEvents(canonicalMessageList);

            if (!gotOriginalMessages)
            {
                throw new CommandException("Unable to retrieve original messages before writing canonical bulk file.");
            }

            ActionProperties actionProperties = chunkHandlerProperties.getActionProperties();

            BatchFileProperty batchFileProperty = new BatchFileProperty();
            batchFileProperty.setBatchFileId(actionProperties.getBatchFileId());

            FileProcessorService fileProcessorService = chunkHandlerProperties.getFileProcessorService();
            batchFileProperty.setBatchFileProcessorService(fileProcessorService);
            batchFileProperty.setFileActConnection(fileProcessorService.getFileActConnection());
            batchFileProperty.setNoOfTransactions(chunkHandlerProperties.getActionProperties().getTransactionCount());
            batchFileProperty.setObjServiceProfile(serviceProfile);
            // The writer bean is created with batchFileProperty as its argument, so the batch id,
            // connection, transaction count and profile set above must be in place before this
            // call.
            CanonicalBulkCreator writer = AppContextManager.getBean(ChunkBulkCreator.class,
                    batchFileProperty);

            StringBuilder bulkTempFile = new StringBuilder();

            // FilePath is set to BulkTempFolder along with name of file as inputFile name.
            bulkTempFile.append(serviceProfile.getBackOfficeBulkTempFolder());
            // Folder and file name are concatenated without a separator, so the folder value needs
            // its own trailing separator. For example, folder "out/bulk/" and input "in/a.xml"
            // give "out/bulk/a.xml".
            bulkTempFile.append(new File(batchFileChunk.getInputFile()).getName());

            StringBuilder backOfficeBulkFileNames = new StringBuilder();

            // The payment list takes precedence, and the debit list is written only when there are
            // no payments. If both lists are empty, no file is written and an empty name is stored
            // below.
            if (!originalMessageExtractor.getPaymentList().isEmpty())
            {
                backOfficeBulkFileNames.append(
                        writer.bulkAndWriteFile(bulkTempFile.toString(), originalMessageExtractor.getPaymentList()));
            }
            else if (!originalMessageExtractor.getDebitList().isEmpty())
            {
                backOfficeBulkFileNames.append(
                        writer.bulkAndWriteFile(bulkTempFile.toString(), originalMessageExtractor.getDebitList()));
            }
            actionProperties.setBackOfficeFileTempPathName(backOfficeBulkFileNames.toString());
        }

        return true;
    }

    /**
     * Non-status messages are decided by the bulking helper. Canonical statuses are decided by
     * status type, by the linked original message if one is stored, or else by a reject or
     * settlement rule.
     */
    private boolean isBackOfficeFileNeeded(Message message, PacsMessageAdapter pacsMessageAdapter) throws MeridianException
    {
        if (isCanonicalStatus(message))
        {
            // A positive resolution is always wanted; the CSM feedback types listed in
            // isStatusAsCsmFeedback always fall to the final false.
            String statusType = statusTypeIdentifierService.getStatusType(message).getType();
            if (StatusTypeIdentifier.StatusType.POSITIVE_RESOLUTION.getType().equalsIgnoreCase(statusType))
            {
                return true;
            }
            if (!isStatusAsCsmFeedback(statusType))
            {
                // The id stored on the message is preferred, and the adapter's original message id
                // is used only when that field is null.
                String originalMsgId = message.getString(Fields.ORIGINALBATCHMESSAGEID.getName());
                if (originalMsgId == null)
                {
                    originalMsgId = pacsMessageAdapter.getOriginalMessageId();
                }
                QBEBatchMessageId qbe = new QBEBatchMessageId();
                qbe.setBatchMessageId(originalMsgId);
                List<MessageDomainObject> linkedMessageList = (List<MessageDomainObject>) MessageDomainObject.find(qbe);

                // Only the first record found for the batch id is used. When that original loads,
                // the helper's verdict on the original replaces the reject and settlement rules
                // below.
                if (linkedMessageList.size() > 0)
                {
                    MessageDA da = AppContextManager.getBean(MessageDA.class);
                    Message originalMsg = da.getByMessageID(linkedMessageList.get(0).getMessageId());
                    if (originalMsg != null)
                    {
                        return SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded(originalMsg);
                    }
                }

                // This is reached only when no linked original could be loaded. A reject of
                // pacs.008 is always wanted, but a reject of pacs.002 or pacs.004 is wanted only
                // if the original stored under the reject's original message id is a positive
                // answer or a return.
                if (StatusTypeIdentifier.StatusType.REJECT.getType().equalsIgnoreCase(statusType)) //Reject
                {
                    String originalMessageNameId = pacsMessageAdapter.getOriginalMessageNameId();
                    if (originalMessageNameId.equals(CREDIT_MSG_NAME_ID))
                    {
                        return true;
                    }
                    else if (originalMessageNameId.equals(POSITIVE_ANSWER_MSG_NAME_ID))
                    {
                        if (isPositiveAnswer(pacsMessageAdapter))
                        {
                            return true;
                        }
                    }
                    else if (originalMessageNameId.equals(RETURN_MSG_NAME_ID))
                    {
                        if (isReturn(pacsMessageAdapter))
                        {
                            return true;
                        }
                    }
                }
                else if (StatusTypeIdentifier.StatusType.SETTLEMENT_CONFIRMED.getType().equalsIgnoreCase(statusType))
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return SEPABackOfficeBulkingHelper.isBackOfficeFileNeeded(message);
        }
    }

    /**
     * The external message type "MPMStatus" marks a canonical status, the only kind that
     * isBackOfficeFileNeeded checks against status types.
     */
    private boolean isCanonicalStatus(Message message) throws MessageException
    {
        return "MPMStatus".equals(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
    }

    /**
     * These four types are treated as CSM feedback, which never leads to a back-office entry in
     * isBackOfficeFileNeeded.
     */
    private boolean isStatusAsCsmFeedback(String statusType)
    {
        return (StatusTypeIdentifier.StatusType.ACCEPT.getType().equalsIgnoreCase(statusType)
                || StatusTypeIdentifier.StatusType.PARTIAL.getType().equalsIgnoreCase(statusType)
                || StatusTypeIdentifier.StatusType.RECALL.getType().equalsIgnoreCase(statusType)
                || StatusTypeIdentifier.StatusType.SETTLEMENT_REJECTED.getType().equalsIgnoreCase(statusType));
    }

    private Message cloneMessage(Message msg, PacsMessageAdapter pacsMessageAdapter) throws TransactionalException
    {
        Message clonedMsg = msg.cloneMessage();
        clonedMsg = populateHeader(clonedMsg, pacsMessageAdapter);
        return clonedMsg;
    }

    /**
     * Customer id, internal flag, validation status, batch file id and direction are always
     * overwritten. Message type, external type, network and host id are set only when missing or
     * blank, defaulting to the adapter's names, the STEP2 network and the profile's bulk host id.
     */
    private Message populateHeader(Message message, PacsMessageAdapter pacsMessageAdapter) throws TransactionalException
    {

        message.setField(Fields.CUSTOMERID.getName(), 1.0);
        message.setField(Fields.INTERNALMESSAGE.getName(), "P");
        message.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.VALID.getValidationStatus());
        message.setField(Fields.BATCHFILEID.getName(), batchFileChunk.getBatchFileId());
        message.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());

        String meridianMsgType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
        if (meridianMsgType == null || meridianMsgType.trim().isEmpty())
        {
            message.setField(Fields.MERIDIANMESSAGETYPE.getName(), pacsMessageAdapter.getMeridianMessageName().getType());
        }

        String externalMsgType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
        if (externalMsgType == null || externalMsgType.trim().isEmpty())
        {
            message.setField(Fields.EXTERNALMESSAGETYPE.getName(),
                    pacsMessageAdapter.getMeridianExternalMessageName().getType());
        }

        String network = message.getString(Fields.NETWORK.getName());
        if (network == null || network.trim().length() <= 0)
        {
            message.setField(Fields.NETWORK.getName(), CSMNetwork.STEP2.getName());
        }

        String hostId = message.getString(Fields.HOSTID.getName());
        if (hostId == null || hostId.trim().length() <= 0)
        {
            message.setField(Fields.HOSTID.getName(), serviceProfile.getBackOfficeBulkHostId());
        }

        return message;
    }

    /**
     * A new mapping service is made on each call. A null result is returned as is, and a non-null
     * result without a direction is marked incoming.
     */
    private Message transformMessage(Message sourceMsg) throws TransactionalException
    {
        TransformationMappingService trnMapService = new TransformationMappingServiceImpl();
        Message canonicalMsg = trnMapService.execute(sourceMsg);

        if (canonicalMsg != null && canonicalMsg.getString(Fields.DIRECTION.getName()) == null)
        {
            canonicalMsg.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
        }

        return canonicalMsg;
    }

    /**
     * Returns true when the message's original cannot be found yet, which makes perform stop the
     * chunk. Payments and debits never wait. Status messages whose group status is not PART are
     * matched by the original batch id. PART statuses and every other type are matched by the
     * original transaction id.
     */
    private boolean holdSettlementProcessing(Message sepaMessage) throws TransactionalException
    {
        PacsMessageAdapter sepaMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)sepaMessage);
        PacsUtil.MeridianPacsType meridianPacsType = sepaMessageAdapter.getMeridianMessageName();
        LOGGER.debug("Message type is {} checking if original is available", meridianPacsType.getType());
        switch (meridianPacsType)
        {
            case ISO20022_SEPAPAYMENT:
            case ISO20022_SEPADEBIT:
                return false;
            case ISO20022_SEPASTATUS:
            case ISO20022_SEPADDSTATUS:
                // With group status PART there is no return in this case, so control falls through
                // to the transaction-id lookup under default.
                if (!"PART".equalsIgnoreCase(sepaMessageAdapter.getGroupStatus()))
                {
                    String originalBatchId = sepaMessageAdapter.getOriginalMessageId();
                    LOGGER.debug("original message id {}", originalBatchId);
                    List<MessageDomainObject> originalMessageDomainObjects = CommonCSMUtil
                            .getOriginalMessagesByBatchId(originalBatchId);
                    // if message not found hold the processing
                    return !Objects.nonNull(originalMessageDomainObjects) || originalMessageDomainObjects.isEmpty();
                }
            case ISO20022_SEPAPOSITIVEANSWER:
            case ISO20022_SEPARESOLUTION:
            case ISO20022_SEPARETURN:
            default:
                // Answer, resolution, return and unknown types, and PART statuses, all land here;
                // a null from the transaction-id lookup means hold.
                String origTransactionId = sepaMessageAdapter.getOriginalTransactionId();
                LOGGER.debug("original transaction id {}", origTransactionId);

                Message message = messageDA.getByTransactionID(origTransactionId);

                // if message not found return true
                return Objects.isNull(message);
        }
    }

    /**
     * SEPA debits and any unlisted type need no settlement entry; SEPA statuses depend on their
     * reject details.
     */
    private boolean isSettlementFileNeeded(PacsMessageAdapter sepaMessageAdapter) throws TransactionalException
    {
        PacsUtil.MeridianPacsType meridianPacsType = sepaMessageAdapter.getMeridianMessageName();
        switch (meridianPacsType)
        {
            case ISO20022_SEPAPAYMENT:
            case ISO20022_SEPADDSTATUS:
            case ISO20022_SEPAPOSITIVEANSWER:
            case ISO20022_SEPARESOLUTION:
            case ISO20022_SEPARETURN:
                return true;
            case ISO20022_SEPASTATUS:
                return identifyCreditStatus(sepaMessageAdapter);
            default:
                return false;
        }
    }

    /**
     * Rules are checked in order. A group reject of pacs.008 is accepted. A group reject of
     * pacs.002 or pacs.004 is accepted only if the stored original is a positive answer or return.
     * A PART group whose transaction status is RJCT against pacs.008 is accepted. A PDNG
     * transaction with proprietary reason CANC is accepted whatever the group status. For example,
     * group RJCT with original pacs.008 gives true, and group ACCP with transaction PDNG and
     * reason CANC also gives true.
     */
    private boolean identifyCreditStatus(PacsMessageAdapter sepaMessageAdapter) throws TransactionalException
    {
        String originalGroupStatus = sepaMessageAdapter.getGroupStatus();
        String originalMessageNameId = sepaMessageAdapter.getOriginalMessageNameId();
        String transactionStatus = sepaMessageAdapter.getTransactionStatus();
        String proprietaryReasonCode = sepaMessageAdapter.getStatusReasonProprietary();
        if ("RJCT".equals(originalGroupStatus) && CREDIT_MSG_NAME_ID.equals(originalMessageNameId))
        {
            return true;
        }
        if ("RJCT".equals(originalGroupStatus) && POSITIVE_ANSWER_MSG_NAME_ID.equals(originalMessageNameId))
        {
            return isPositiveAnswer(sepaMessageAdapter);
        }
        if ("RJCT".equals(originalGroupStatus) && RETURN_MSG_NAME_ID.equals(originalMessageNameId))
        {
            return isReturn(sepaMessageAdapter);
        }
        if ("PART".equals(originalGroupStatus) && "RJCT"
                .equals(transactionStatus) && CREDIT_MSG_NAME_ID.equals(originalMessageNameId))
        {
            return true;
        }
        if ("PDNG".equals(transactionStatus) && "CANC"
                .equals(proprietaryReasonCode))
        {
            return true;
        }
        return false;
    }

    /**
     * False when no original is stored for the original message id; otherwise the CSM service
     * decides whether that original is a return.
     */
    private boolean isReturn(PacsMessageAdapter sepaMessageAdapter) throws TransactionalException
    {
        Message originalMessage = getOriginalMessage(sepaMessageAdapter);
        return originalMessage != null && commonCSMServiceImpl.isReturn(originalMessage);
    }

    /**
     * False when no original is stored; otherwise the CSM service decides whether the original is
     * a positive answer.
     */
    private boolean isPositiveAnswer(PacsMessageAdapter sepaMessageAdapter) throws TransactionalException
    {
        Message originalMessage = getOriginalMessage(sepaMessageAdapter);
        return originalMessage != null && commonCSMServiceImpl.isPositiveAnswer(originalMessage);
    }

    /**
     * Looks up records by the adapter's original message id used as a batch id, loads the first
     * one by its message id, and returns null when there are none.
     */
    private Message getOriginalMessage(PacsMessageAdapter sepaMessageAdapter) throws TransactionalException
    {
        String originalMessageId = sepaMessageAdapter.getOriginalMessageId();
        List<MessageDomainObject> originalMessages = commonCSMServiceImpl.getOriginalMessagesByBatchId(originalMessageId);
        Message originalMessage = null;

        if (originalMessages.size() > 0)
        {
            MessageDomainObject originalMessageDo = originalMessages.get(0);
            long messageId = originalMessageDo.getMessageId();
            originalMessage = messageDA.getByMessageID(messageId);
        }
        return originalMessage;
    }
}
