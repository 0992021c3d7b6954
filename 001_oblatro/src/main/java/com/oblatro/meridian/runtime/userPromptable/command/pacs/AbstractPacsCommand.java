/*
 * Shared PACS batch-file helpers built on the service profile and processor service inherited from
 * AbstractBatchFileCommand. Batching fetches messages by sequence id from the profile's message
 * source node, renders them to CSM text, and then stamps each member with the batch file id, its
 * new transaction id and the batched document's message id before putting it on the batched
 * message queue. The batched document itself can be saved to that queue and written as a UTF-8
 * file in the temp directory. Template selection maps the profile's message type to batch or
 * unbatch templates from factories that subclasses supply.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractBatchFileCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.PacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.PacsUnbatchTemplate;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.QATCHUnbatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.UnbatchTemplateFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class contains the generic PACS command properties and behaviour.
 * 
 */
public abstract class AbstractPacsCommand extends AbstractBatchFileCommand {

    /**
     * Logger instance.
     */
    private static final Logger logger =
            Logger.getLogger(AbstractPacsCommand.class);

    /**
     * Constructor.
     * 
     */
    public AbstractPacsCommand(GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

    /**
     * This method retrieves the messages from the messages queue transaction by
     * transaction.
     * 
     * @param batchableMessageSequenceList
     * @return pacsMessageList - retrieved messages from the queue.
     * @throws Exception
     */
    protected List<Message> getPacsMessage(
            List<String> batchableMessageSequenceList) throws Exception {
        // Null or empty input yields an empty list, never null.
        List<Message> pacsMessageList = new ArrayList<Message>();

        if (batchableMessageSequenceList != null
                && !batchableMessageSequenceList.isEmpty()) {

            String batchableMessageQueue =
                    objServiceProfile.getMessageSourceNode();

            // One lookup per sequence id, so the result keeps the input order.
            for (String messageIdSequence : batchableMessageSequenceList) {
                Message batchableMessage =
                        batchFileProcessorService.getMessage(
                                batchableMessageQueue, messageIdSequence);

                pacsMessageList.add(batchableMessage);
            }
            return pacsMessageList;
        } else {
            return pacsMessageList;
        }
    }

    /**
     * This method will read the customer id for the given transaction.
     * 
     * @param msg
     * @return customerId - customerId of the message.
     */
    protected long getCustomerId(Message msg) throws DataTypeException,
            MessageException {
        // CustomerID is read as a double and truncated, e.g. 42.9 becomes 42; a result of 0, which
        // includes any value strictly between -1 and 1, is replaced by 1.
        long customerId = (long) msg.getDouble("CustomerID");
        if (customerId == 0l) {
            customerId = 1l;
        }
        return customerId;
    }

    protected List<String> getPacsMessageAsText(List<Message> pacsMessageList)
            throws Exception {
        // Null or empty input yields an empty list, never null.
        List<String> pacsMessageAsTextList = new ArrayList<String>();

        if (pacsMessageList != null && !pacsMessageList.isEmpty()) {

            for (Message batchableMessage : pacsMessageList) {
                // Each message must be an XmlMessage or the cast throws.
                PacsMessageAdapter pacsMessageAdapter =
                        PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) batchableMessage);
                // The numeric message id becomes the transaction id, e.g. 1234.0 becomes "1234";
                // it is set before the CSM text is produced on the next lines.
                long msgId =
                        (long) batchableMessage.getDouble(Fields.MESSAGEID.getName());
                pacsMessageAdapter.setTransactionId(Long.toString(msgId));

                String pacsMessageTxt = PacsUtil.getCsmFormat(batchableMessage);
                pacsMessageAsTextList.add(pacsMessageTxt);
            }
            return pacsMessageAsTextList;
        } else {
            return pacsMessageAsTextList;
        }
    }

    /**
     * This method updates each message with the batch file id, its new
     * transaction id and the message id of the batched document, and puts it
     * into the batched message queue.
     * 
     * @param pacsDocumentAdapter
     * @param pacsMessageList
     * @throws Exception
     */
    protected void promoteMessages(PacsDocumentAdapter pacsDocumentAdapter,
            List<Message> pacsMessageList) throws Exception {

        // Null or empty list does nothing.
        if (pacsMessageList != null && !pacsMessageList.isEmpty()) {

            String batchedMessageQueue = objServiceProfile.getBatchedMessageQueue();

            for (Message batchedMessage : pacsMessageList) {

                batchedMessage.setField(Fields.BATCHFILEID.getName(),
                        getBatchFileId());

                // The key is the truncated numeric message id, e.g. "1234", which must match the
                // keys of the document's old-to-new transaction id map.
                String messageId = Long.toString((long) batchedMessage
                        .getDouble(Fields.MESSAGEID.getName()));

                String txId = (String) pacsDocumentAdapter
                        .getOldNewTransactionIdMap().get(messageId);

                PacsMessageAdapter pacsMessageAdapter =
                        PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) batchedMessage);

                // With no mapping for this message, its existing transaction id is kept.
                if (txId != null) {
                    pacsMessageAdapter.setTransactionId(txId);
                }
                // Set the batched document's message id on the message
                pacsMessageAdapter.getMessageId();

                // Every member message receives the same message id, taken from the batched
                // document.
                pacsMessageAdapter.setMessageId(pacsDocumentAdapter.getMessageId());

                // Put the messages into a Batch file Queue
                batchFileProcessorService.putMessage(batchedMessageQueue,
                        batchedMessage);

            }
        }
    }

    public Message saveBatchedPacsMessage(PacsDocumentAdapter pacsDocumentAdapter)
            throws Exception {

        // Converts the document into a message targeted at the batched queue; the message returned
        // by putMessage replaces the local one and is what the caller gets.
        Message pacsMessage =
                BatchUtil.getMessageForAdapter(pacsDocumentAdapter,
                        objServiceProfile.getBatchedMessageQueue());

        String batchedMessageQueue =
                objServiceProfile.getBatchedMessageQueue();

        pacsMessage =
                batchFileProcessorService.putMessage(batchedMessageQueue,
                        pacsMessage);

        return pacsMessage;
    }

    /**
     * This method will save the batched message to the batched message queue.
     * 
     * @param batchedPacsMessage
     * @return Message - Returns the message saved in the batched message queue.
     * @throws Exception
     */
    public Message saveBatchedPacsMessage(String batchedPacsMessage)
            throws Exception {

        // Parses the PACS XML into a document adapter and delegates to the adapter overload.
        ISOPacsMessageDocumentFactory isoFactory =
                ISOPacsMessageDocumentFactory.getInstance();

        PacsDocumentAdapter pacsDocumentAdapter =
                isoFactory.getISOPacsDocumentAdapterFromPacsXml(batchedPacsMessage);

        Message message = saveBatchedPacsMessage(pacsDocumentAdapter);

        return message;

    }

    /**
     * Returns the instance of QATCHUnbatchTemplateFactory.
     * 
     * @return Instance of QATCHUnbatchTemplateFactory.
     */
    public UnbatchTemplateFactory getUnbatchTemplateFactory() {
        // Subclasses can override this to supply a different unbatch factory.
        return new QATCHUnbatchTemplateFactory();
    }

    protected PacsUnbatchTemplate getPacsUnbatchTemplate()
            throws CommandException {

        String messageType = objServiceProfile.getMessageType();

        PacsUtil.MeridianPacsType meridianPacsType =
                PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);

        String serviceType = objServiceProfile.getServiceType();

        // Pairs of message types share a template; an unlisted type throws CommandException.
        switch (meridianPacsType) {
        case ISO20022_PAYMENT_01:
        case ISO20022_MPMPAYMENT:
            return getUnbatchTemplateFactory().getPaymentPacsUnbatchTemplate();

        case ISO20022_DEBIT_01:
        case ISO20022_MPMDEBIT:
            return getUnbatchTemplateFactory()
                    .getDirectDebitPacsUnbatchTemplate();

        case ISO20022_RETURN:
        case ISO20022_RETURN_01:
            return getUnbatchTemplateFactory().getReturnPacsUnbatchTemplate();

        case ISO20022_STATUS_02:
        case ISO20022_MPMSTATUS:

            // This exact, case-sensitive "Canonical" check selects the canonical template;
            // "canonical" in lower case would get the reject template.
            if (serviceType != null && serviceType.equals("Canonical")) {
                return getUnbatchTemplateFactory()
                        .getCanonicalPacsUnbatchTemplate();
            }

            return getUnbatchTemplateFactory().getRejectPacsUnbatchTemplate();

        case ISO20022_CANCELLATION_01:
        case ISO20022_MPMCANCELLATION:
            return getUnbatchTemplateFactory()
                    .getCancellationPacsUnbatchTemplate();

        default:
            throw new CommandException("No Unbatching Template defined for the "
                    + "message type " + messageType);
        }
    }

    protected PacsBatchTemplate getPacsBatchTemplate() throws CommandException {

        String messageType = objServiceProfile.getMessageType();

        PacsUtil.MeridianPacsType meridianPacsType =
                PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);

        switch (meridianPacsType) {
        case ISO20022_PAYMENT_01:
        case ISO20022_MPMPAYMENT:
            return getBatchTemplateFactory().getPaymentPacsBatchTemplate();

        case ISO20022_DEBIT_01:
        case ISO20022_MPMDEBIT:
            return getBatchTemplateFactory().getDirectDebitPacsBatchTemplate();

        case ISO20022_RETURN:
        case ISO20022_RETURN_01:
            return getBatchTemplateFactory().getReturnPacsBatchTemplate();

        case ISO20022_STATUS_02:
        case ISO20022_MPMSTATUS:

            // A status message whose pseudo message type matches the RETURN status type, ignoring
            // case, is batched with the return template; otherwise the reject template is used.
            if(!Text.isBlank(objServiceProfile.getPseudoMessageType()) 
            		&& objServiceProfile.getPseudoMessageType().equalsIgnoreCase(StatusType.RETURN.getType())){
            	return getBatchTemplateFactory().getReturnPacsBatchTemplate();
            }
            
            return getBatchTemplateFactory().getRejectPacsBatchTemplate();

        case ISO20022_CANCELLATION_01:
        case ISO20022_MPMCANCELLATION:
            return getBatchTemplateFactory().getCancellationPacsBatchTemplate();

        default:
            throw new CommandException("No Batching Template defined for the "
                    + "message type " + messageType);
        }
    }

    /**
     * Returns the batch template factory; null unless overridden.
     * 
     * @return The batch template factory, or null.
     */
    public BatchTemplateFactory getBatchTemplateFactory() {
        // getPacsBatchTemplate calls methods on this result, so a subclass that uses it must
        // override this to return a factory.
        return null;
    }

    /**
     * Hook applied after namespace prefixes are removed; the default returns the text unchanged.
     */
    public String postProcess(String xmlMessage) {
        return xmlMessage;
    }

    /**
     * This method serializes the PACS message document adapter and writes it
     * into a batch file in the temporary directory.
     * 
     * @param fileActConnection
     * @param pacsDocumentAdapter
     * @return batchFilePathName - path name of the written batch file
     * @throws Exception
     */
    public String writeBatchFile(FileActConnection fileActConnection,
            PacsDocumentAdapter pacsDocumentAdapter) throws Exception {

        logger.debug("writeBatchFile() ");

        String processedFilesLocation =
                objServiceProfile.getProcessedFilesLocation();

        // Only null is rejected; an empty location passes this check.
        if (processedFilesLocation == null) {

            throw new IllegalArgumentException(
                    "The processed files location is null on batch file profile "
                            + objServiceProfile.getTransferProfileName());
        }

        logger.debug("writeBatchFile() : " + "processedFilesLocation "
                + processedFilesLocation);

        File f = new File(processedFilesLocation);

        // The processed files location is created, with any missing parents, when it does not
        // exist.
        if (!f.exists()) {
            f.mkdirs();
        }

        String serializedMsg = pacsDocumentAdapter.serializeXmlObject();

        // xml message header
        String batchedPacsMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + '\n';

        batchedPacsMessage = batchedPacsMessage + serializedMsg;

        logger.debug("writeBatchFile() : " + "batchedPacsMessage "
                + batchedPacsMessage);

        String batchFileName = getNewBatchFileName();

        logger.debug("writeBatchFile() : " + "batchFileName " + batchFileName);

        // Prefix removal runs before postProcess, so overrides see the unprefixed XML.
        batchedPacsMessage = removeNamespacePrefix(batchedPacsMessage);
        batchedPacsMessage = postProcess(batchedPacsMessage);

        // The file goes to the processor's temp directory, not the processed files location, e.g.
        // temp dir + separator + new batch file name.
        String batchFilePathName =
                batchFileProcessorService.getTempDirName()
                        + fileActConnection.getFileSeparator() + batchFileName;

        logger.debug("writeBatchFile() : " + "batchFilePathName "
                + batchFilePathName);

        fileActConnection.writeFileContent(batchFilePathName, "UTF-8",
                batchedPacsMessage, true);

        return batchFilePathName;
    }

}
