/*
 * Builds identifiers, dates and lookups for BACS messages, and decides whether mandates can be
 * batched. Every message-ID builder reads fields from the UHL1, HDR1 or data-record sub-messages.
 * Each one turns the Julian processing date into text through getDateFromJulianFormat and then
 * getDateInGenericFormat, and joins the pieces with no separators. getTargetSubMessage and
 * getSubMessageFromRepeatBlock use isSubmission to choose the submissions or cleared variant of a
 * sub-message. getSplitMessages deserialises stored split messages with a transformer built from a
 * FileAct transfer profile. Building those properties also sets the calling namespace on the
 * shared NameSpaceMapper singleton.
 */
package com.oblatro.fbpm.bacs;

import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.exception.ParseException;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.BacsQueue;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchUtil;
import com.oblatro.meridian.runtime.userapi.batchfile.SplitMessageHolder;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECSMOriginalMessage;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;
import com.oblatro.meridian.userapi.domainobjects.fileAct.FileActTransferProfile;
import com.oblatro.meridian.userapi.domainobjects.mandate.DirectDebitScheme;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.rmi.RemoteException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation for the BACS Service
 * 
 */
@Component
public class BacsServiceImpl implements BacsService
{
    /**
     * Injected registry; getBacsMessageTransformerProperties uses it to map the profile's batched
     * message queue to its namespace, while serialize and deserializeMandate use the static
     * NodeRegistry.getInstance() instead.
     */
    @Autowired
    private NodeRegistry defaultNodeRegistryImpl;

    /**
     * Used only as the entry point for a query-by-example read of the stored original message in
     * getBacsMessageCopy.
     */
    @Autowired
    private CSMOriginalMessage csmOriginalMessage;

    @Autowired
    private CommonCSMService commonCSMServiceImpl;

    /**
     * Supplies the pacs adapter that getOriginalMessageId uses to read the message ID of the
     * original message.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private MessageDA messageDA;

    /**
     * Supplies the adapter that getInputReportMsgId reads report fields from.
     */
    @Autowired
    private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;

    
    /**
     * Two-digit year followed by a three-digit day of year, so the input must be exactly five
     * digits after trimming; for example "24032" parses to 1 February 2024, because "yy" falls in
     * the 2000–2099 base range.
     */
    private static final String DATE_PATTERN = "yyDDD";

    /**
     * Generates customer message ID from the processing date, the stream number and the file section number
     * 
     * @see com.oblatro.fbpm.bacs.BacsService#getMessageId(com.oblatro.meridian.userapi.Message)
     */
    @Override
    public String getMessageId(final Message message) throws MappingException, MessageException
    {
        // Goes through getTargetSubMessage, so the submission or cleared UHL1 is chosen by message
        // name; if that variant is a repeat block, a newly appended empty element is returned
        // rather than an existing one.
        Message uhl1 = getTargetSubMessage(message, BACSSubmessage.UHL1);
        // HDR1 is read by its plain name, with no switch between the submission and cleared
        // variants.
        Message hdr1 = message.getMessage(BACSSubmessage.HDR1.getName());

        String processingDate = uhl1.getString(BACSFields.PROCESSING_DATE.getName());
        processingDate = getSimpleDateFromJulianFormat(processingDate);

        String idNoOfReceiveingParty = uhl1.getString(BACSFields.IDENTIFYING_NO_OF_RECEIVING_PARTY.getName());
        // Takes the 7th and 8th characters, for example "12345678" gives "78"; a value shorter
        // than eight characters throws StringIndexOutOfBoundsException.
        String streamNumber = idNoOfReceiveingParty.substring(6, 8);

        String sectionNumber = hdr1.getString(BACSFields.FILE_SECTION_NUMBER.getName());

        // The date, stream and section are joined with no separator, so the ID can only be split
        // apart again if each field has a fixed width.
        StringBuilder messageName = new StringBuilder();
        messageName.append(processingDate);
        messageName.append(streamNumber);
        messageName.append(sectionNumber);

        return new String(messageName);
    }

    /**
     * Returns the target sub message
     * 
     * @param targetMessage
     * @param subMessage
     * @return
     * @throws MappingException
     */
    @Override
    public Message getTargetSubMessage(final Message targetMessage, BACSSubmessage subMessage) throws MappingException
    {
        try
        {
            // The parameter is replaced by its submission or cleared counterpart, chosen only by
            // whether the message name equals the BACS submissions name.
            subMessage = isSubmission(targetMessage) ? subMessage.getSubmissionsSubmessage() : subMessage.getClearedSubmessage();

            if (!subMessage.isRepeatBlock())
            {
                // A sub-message that is not a repeat block is returned as it already exists in the
                // message.
                return targetMessage.getMessage(subMessage.getName());
            }
            RepeatBlock repeatBlock = targetMessage.getRepeatBlock(subMessage.getRepeatBlockName());

            // For a repeat block this appends a new element on every call rather than finding an
            // existing one, so calling it twice grows the block by two; use
            // getSubMessageFromRepeatBlock to read the first existing element.
            return addToRepeatBlock(subMessage, repeatBlock);
        }
        catch (MessageException | RepositoryCacheException e)
        {
            // Both checked failures are rethrown as MappingException so that callers deal with a
            // single exception type.
            throw new MappingException(e);
        }
    }

    /**
     * Indicates whether message is submission or not
     * 
     * @param targetMessage
     * @return true if submission else false
     */
    @Override
    public boolean isSubmission(final Message targetMessage)
    {
        // Exact name equality; any other message name counts as cleared, and a null name throws
        // NullPointerException.
        return targetMessage.getMessageName().equals(BacsMessageType.BACS_SUBMISSIONS.getMessageName());
    }

    /**
     * @param subMessage
     * @param repeatBlock
     * @return
     * @throws RepositoryCacheException
     * @throws MessageException
     */
    @Override
    public Message addToRepeatBlock(final BACSSubmessage subMessage, final RepeatBlock repeatBlock) throws RepositoryCacheException,
            MessageException
    {

        // create instance from from repository
        Message targetSubMessage;
        try
        {
            // Builds a fresh, empty instance from the repository definition of the sub-message
            // under the BACS system name; a missing definition is rethrown as
            // RepositoryCacheException.
            targetSubMessage = RepositoryCache.getInstance()
                    .getNewMessageSlashDelim(CSMNetwork.BACS.getName(), subMessage.getName());
        }
        catch (NoMessageDefinitionException e)
        {
            throw new RepositoryCacheException(e);
        }
        // Casts to the implementation classes, so a RepeatBlock or Message of any other
        // implementation fails with ClassCastException.
        RepeatBlockImpl repeatBlockImpl = (RepeatBlockImpl) repeatBlock;
        // The prototype is replaced on each call and is set before addElement, so the element
        // added next is tied to this sub-message definition.
        repeatBlockImpl.setPrototype((MessageImpl) targetSubMessage);

        repeatBlockImpl.addElement();
        // The element at size() - 1 is the one appended just above.
        return repeatBlockImpl.getElement(repeatBlockImpl.size() - 1);
    }

    /**
     * Converts Julian date (yyddd) to simple date format
     * 
     * @param julianDate
     * @return friendly date
     */
    @Override
    public String getSimpleDateFromJulianFormat(final String julianDate)
    {
        return getDateInGenericFormat(getDateFromJulianFormat(julianDate));
    }

    /**
     * Gets Calendar from Julian date format.
     * 
     * @param julianDate
     * @return calendar
     */
    @Override
    public Calendar getDateFromJulianFormat(final String julianDate)
    {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DATE_PATTERN);
        // Trims before parsing; any other malformed value throws DateTimeParseException.
        LocalDate localDate = LocalDate.parse(julianDate.trim(), formatter);
        // Midnight in the JVM default time zone, so the instant held by the returned Calendar
        // depends on the server's zone setting.
        return GregorianCalendar.from(localDate.atStartOfDay(ZoneId.systemDefault()));
    }

    /**
     * Converts a date to to generic format
     * 
     * @param date
     * @return
     */
    @Override
    public String getDateInGenericFormat(final Calendar date)
    {
        Date formattedDate = date.getTime();
        // Formats through the shared BACSConstants.SIMPLE_DATE_FORMAT; getInputReportMsgId uses a
        // different constant, so dates in these two IDs may differ in layout.
        return BACSConstants.SIMPLE_DATE_FORMAT.format(formattedDate);

    }

    /**
     * Gets the necessary message transformer
     * 
     * @param profileId
     * @return message transformer
     * @throws MeridianException
     */
    @Override
    public MessageTransformer getMessageTransformer(final long profileId) throws MeridianException
    {
        // The transformer bean is created from the BACS properties built for the given profile.
        return AppContextManager.getBean(MessageTransformer.class, getBacsMessageTransformerProperties(profileId));
    }

    /**
     * Gets Bacs specific message transformer property
     * 
     * @param profileId
     * @return Bacs message transformer props
     */
    @Override
    public MessageTransformerProperties getBacsMessageTransformerProperties(final long profileId)
    {
        // The profile's batched message queue serves both as the node name and as the key for the
        // namespace lookup.
        FileActTransferProfile fileActTransferProfile = BatchUtil.getFileActTransferProfile(profileId);
        NamespaceBean namespaceBean = defaultNodeRegistryImpl.getNamespaceBean(fileActTransferProfile.getBatchedMessageQueue());

        MessageTransformerProperties transformerProps = new MessageTransformerProperties();
        transformerProps.setSystemName(CSMNetwork.BACS.getName());
        transformerProps.setMessageName(fileActTransferProfile.getMessageType());
        transformerProps.setNodeName(fileActTransferProfile.getBatchedMessageQueue());
        transformerProps.setMessageFormatName(fileActTransferProfile.getMessageFormat());
        transformerProps.setNamespace(namespaceBean);
        // Side effect: the namespace is also set as the calling namespace on the NameSpaceMapper
        // singleton, so merely building the properties changes shared state that later code reads.
        NameSpaceMapper.getInstance()
                .setMyCallingNamespace(namespaceBean);

        return transformerProps;
    }

    /**
     * Retrieves the split messages array from database (containing deserialised Bacs messages). Returns an empty list in cases where an
     * empty list exists in the database.
     * 
     * @param batchFileId
     * @param profileId
     * @return list of split messages
     * @throws BatchFileActionException
     * @throws MeridianException
     */
    @Override
    public List<Message> getSplitMessages(final Long batchFileId, final Long profileId) throws BatchFileActionException, MeridianException
    {
        // Reads the holder stored against the batch file; its list holds serialised messages as
        // strings.
        SplitMessageHolder splitMessageHolder = SplitMessageHolder.read(batchFileId);
        List<String> splitMessageList = splitMessageHolder.getSplitMessageList();

        List<Message> messageList = new ArrayList<>();

        // With a null or empty list, an empty ArrayList is returned and no transformer is created.
        if (splitMessageList == null || splitMessageList.isEmpty())
        {
            return messageList;
        }

        // A single transformer, built once from the profile, deserialises every entry.
        MessageTransformer transformer = getMessageTransformer(profileId);
        splitMessageList.stream()
                .forEach(splitMessage ->
                {
                    try
                    {
                        Message message = transformer.deserialise(splitMessage);
                        messageList.add(message);
                    }
                    catch (UnparsableMessageException | RepositoryCacheException e)
                    {
                        // forEach cannot throw checked exceptions, so failures are wrapped as
                        // unchecked; the first unparsable entry stops the loop and no partial list
                        // is returned.
                        throw new RuntimeException("Error encountered when deserialising message.", e);
                    }
                });
        // Messages keep the order of the stored strings.
        return messageList;
    }

    /**
     * Generates a notification id using the Processing Date (in generic format) followed by the BACS Output Reference Number
     * 
     * @param message
     * @return notification ID
     * @throws MappingException
     * @throws MessageException
     */
    @Override
    public String getNotificationId(final Message message) throws MappingException, MessageException
    {
        Message uhl1 = getTargetSubMessage(message, BACSSubmessage.UHL1);
        // Reads the first existing data record, whereas getTargetSubMessage would append a new
        // one.
        Message dataRecord = getSubMessageFromRepeatBlock(message, BACSSubmessage.DATARECORD);

        String processingDate = uhl1.getString(BACSFields.PROCESSING_DATE.getName())
                .trim();
        processingDate = getSimpleDateFromJulianFormat(processingDate);

        String bacsOutputReference = dataRecord.getString(BACSFields.BACS_OUTPUT_REF_NUMBER.getName());

        // Example: the generic-format date followed directly by the output reference number; a
        // null reference makes concat throw NullPointerException.
        return processingDate.concat(bacsOutputReference);
    }

    /**
     * @param message
     * @return
     * @throws MessageException
     */
    @Override
    public String getTransactionId(final Message message) throws MessageException
    {
        // Always uses the cleared variants and does no isSubmission check, so the data record is
        // read only from the first element of the cleared repeat block.
        RepeatBlock rb = message.getRepeatBlock(BACSSubmessage.DATARECORD_CLEARED.getRepeatBlockName());
        Iterator rbIter = rb.iterator();

        Message rbMsg = (Message) rbIter.next();
        Message dataRecord = rbMsg.getMessage(BACSSubmessage.DATARECORD_CLEARED.getName());

        Message uhl1 = message.getMessage(BACSSubmessage.UHL1_CLEARED.getName());

        String processingDate = uhl1.getString(BACSFields.PROCESSING_DATE.getName())
                .trim();
        processingDate = getSimpleDateFromJulianFormat(processingDate);
        String bacsTransactionCode = dataRecord.getString(BACSFields.TRANSACTION_CODE.getName());
        // The transaction code of the data record picks the BACS message type, which in turn
        // decides which sort code is used below.
        BacsMessageType bacsMessageType = BacsMessageType.getByTransactionCode(bacsTransactionCode);
        String bacsMessageName = bacsMessageType.getMessageName();

        String serviceUsersRef = dataRecord.getString(BACSFields.SERVICE_USER_REF.getName());

        // Stays empty for any type other than credit, ARUCS, debit or ARUDD, so the ID is then
        // just the date and the service user reference.
        String sortingCode = "";

        // Credit and ARUCS records take the origin sort code.
        if (bacsMessageName.equals(BacsMessageType.BACS_CREDIT.getMessageName())
                || bacsMessageName.equals(BacsMessageType.ARUCS.getMessageName()))
        // if credit use origin sort code
        {
            sortingCode = dataRecord.getString(BACSFields.ORIGIN_SORTING_CODE.getName());
        }
        else if (bacsMessageName.equals(BacsMessageType.BACS_DEBIT.getMessageName())
                || bacsMessageName.equals(BacsMessageType.ARUDD.getMessageName()))
        // if debit use destination sort code
        {
            // Debit and ARUDD records take the destination sort code.
            sortingCode = dataRecord.getString(BACSFields.DEST_SORTING_CODE.getName());
        }

        // Order is sort code, then date, then reference, joined with no separators.
        StringBuilder messageNameBuilder = new StringBuilder();
        messageNameBuilder.append(sortingCode);
        messageNameBuilder.append(processingDate);
        messageNameBuilder.append(serviceUsersRef);

        return new String(messageNameBuilder);
    }

    /**
     * @param message
     * @param submessage
     * @return
     * @throws MappingException
     */
    @Override
    public Message getSubMessageFromRepeatBlock(final Message message, BACSSubmessage submessage) throws MappingException
    {
        try
        {
            // Chooses the submission or cleared variant in the same way as getTargetSubMessage.
            submessage = isSubmission(message) ? submessage.getSubmissionsSubmessage() : submessage.getClearedSubmessage();
            // -- Get the repeat block containing the Message
            RepeatBlock rb = message.getRepeatBlock(submessage.getRepeatBlockName());

            // -- Iterator through the repeat block to get the Message
            Iterator rbIter = rb.iterator();
            // Only the first element is used; any later elements in the block are ignored.
            Message rbMessage = (Message) rbIter.next();

            // -- Get BACS Message from the repeat block
            return rbMessage.getMessage(submessage.getName());
        }
        catch (MessageException e)
        {
            throw new MappingException(e);
        }
    }

    /**
     * @param message
     * @param transactionId
     * @return
     * @throws MappingException
     */
    @Override
    public Message getBacsMessageCopy(final Message message, final String transactionId) throws MappingException
    {
        try
        {
            // Query by example with only the transaction ID set.
            QBECSMOriginalMessage qbe = new QBECSMOriginalMessage();
            qbe.setTransactionId(transactionId);
            CSMOriginalMessage csmOrigMsg = csmOriginalMessage.read(qbe);
            // Returns null when no original record is stored for this transaction ID.
            if (csmOrigMsg == null)
            {
                return null;
            }
            String dataFields = csmOrigMsg.getDataFields();
            // The current message, the stored data fields and the stored message name are handed
            // to the common CSM service to build the message object.
            return commonCSMServiceImpl.convertDataFieldsToMsgObj(message, dataFields, csmOrigMsg.getMessageName());

        }
        catch (MessageException | RepositoryCacheException e)
        {
            throw new MappingException(e);
        }
    }

    /**
     * Gets the original message id
     * @param message
     * @return
     * @throws MappingException
     */
    @Override
    public String getOriginalMessageId(final Message message) throws MappingException
    {
        try
        {
            // The original transaction ID is derived from the message itself, and
            // getOriginalMessage uses it for the same lookup.
            String originalTransactionId = BACSUtil.getOriginalTransactionId(message);
            Message originalMessage = messageDA.getByTransactionID(originalTransactionId);

            if (originalMessage == null)
            {
                // Returns an empty string, not null, when no original message is stored.
                return "";
            }

            // The original is cast to XmlMessage so its message ID can be read through the pacs
            // adapter.
            PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) originalMessage);
            return pacsMessageAdapter.getMessageId();
        }
        catch (MessageException e)
        {
            throw new MappingException(e);
        }
    }

    /**
     * Gets the original message
     * @param message
     * @return
     * @throws MappingException
     */
    @Override
    public Message getOriginalMessage(final Message message) throws MappingException
    {
        String originalTransactionId = BACSUtil.getOriginalTransactionId(message);
        // May return null, and isNotification treats null as "no original found".
        return messageDA.getByTransactionID(originalTransactionId);
    }

    /**
     * Checks if the message is a notification (contra/return)
     * @param message
     * @return
     * @throws MessageException
     * @throws MappingException
     */
    @Override
    public boolean isNotification(final Message message) throws MessageException, MappingException
    {
        // True for a cleared message that has a contra line, or for a cleared return whose
        // original cannot be found; because of short-circuiting, the database lookup runs only for
        // a cleared return with no contra line.
        return (BACSUtil.isCleared(message)
                && (BACSUtil.hasContraLine(message) || (BACSUtil.isReturn(message) && getOriginalMessage(message) == null)));
    }

    /**
     * Appends the Report Type, Processing date, Volume Serial Number and User File Number to make up Input Report message ID
     * @param message
     * @return input report msg ID
     * @throws MessageException
     */
    @Override
    public String getInputReportMsgId(final Message message) throws MessageException
    {
        // The message must be an XmlMessage; the adapter supplies every field used below.
        BacsDocumentAdapter adapter = bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) message);

        String reportType = adapter.getReportType();
        String volumeSerialNumber = adapter.getVolumeSerialNumber();
        String userFileNumber = adapter.getUserFileNumber();

        Calendar processingDateCalendar = adapter.getProcessingDate();
        Date processingDate = processingDateCalendar.getTime();
        // Uses SIMPLE_DATE_FORMAT_YEAR, which is a different formatter from the one
        // getDateInGenericFormat uses.
        String formattedProcessingDate = BACSConstants.SIMPLE_DATE_FORMAT_YEAR.format(processingDate);

        // Order is report type, date, volume serial number, then user file number, with no
        // separators.
        StringBuilder messageId = new StringBuilder();
        messageId.append(reportType);
        messageId.append(formattedProcessingDate);
        messageId.append(volumeSerialNumber);
        messageId.append(userFileNumber);
        return new String(messageId);
    }

    /**
     * Serializes Bacs message to string
     * @param message
     * @return Bacs string
     * @throws MessageException
     */
    @Override
    public String serialize(final Message message) throws MessageException
    {
        try
        {
            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setMessageFormatName(message.getFormatName());
            // The node and namespace are always those of BACS_ARRIVAL, whatever queue the message
            // came from; only the format name is taken from the message.
            props.setNodeName(BacsQueue.BACS_ARRIVAL.getNodeName());
            props.setNamespace(NodeRegistry.getInstance().getNamespaceBean(BacsQueue.BACS_ARRIVAL.getNodeName()));

            return AppContextManager.getBean(RepositoryInstanceFacade.class).serialise(message, props);
        }
        catch (MeridianException | RemoteException e)
        {
            // Both failures are rethrown as ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * Deserializes e-mandate from datafields string
     * 
     * @param datafields
     * @param queue
     * @return e-mandate
     */
    @Override
    public Message deserializeMandate(final String datafields, final String queue)
    {
        MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
        // The format is fixed to StandardXML, and the queue serves both as the node name and as
        // the namespace key.
        messageTransformerProperties.setMessageFormatName("StandardXML");
        messageTransformerProperties.setNodeName(queue);
        messageTransformerProperties.setNamespace(NodeRegistry.getInstance()
                .getNamespaceBean(queue));

        MessageTransformer messageTransformer = AppContextManager.getBean(MessageTransformer.class, messageTransformerProperties);

        try
        {
            return messageTransformer.deserialise(datafields);
        }
        catch (Exception e)
        {
            // Every failure, checked or unchecked, is wrapped in a RuntimeException with the
            // original as its cause.
            throw new RuntimeException("Error encountered trying to deserialize message.", e);
        }
    }

    /**
     * Checks whether a credit mandate is batchable
     * @param directDebitScheme
     * @param requestType
     * @param mandateType
     * @return
     * @throws MessageException
     */
    @Override
    public boolean isCreditMandateBatchable(final String directDebitScheme, final String requestType, final String mandateType)
            throws MessageException
    {
        // For credit mandates, initiation, amendment and cancellation can all be batched.
        List<RequestType> batchableTypes = Arrays.asList(RequestType.MANDATE_INITIATION, RequestType.MANDATE_AMENDMENT,
                RequestType.MANDATE_CANCELLATION);

        // All three conditions must hold; requestType is compared against each type's getType()
        // value, and a null scheme or mandate type throws NullPointerException.
        return (directDebitScheme.equals(DirectDebitScheme.BACS.getValue()))
                && (batchableTypes.stream()
                        .anyMatch(item -> item.getType()
                                .equals(requestType)))
                && mandateType.equals(MandateType.CREDIT.getValue());
    }

    /**
     * Checks whether a debit mandate is batchable
     * @param directDebitScheme
     * @param requestType
     * @param mandateType
     * @param sourceMsg
     * @return whether debit BACS payment is batchable
     * @throws MeridianException
     */
    @Override
    public boolean isDebitMandateBatchable(String directDebitScheme, String requestType, String mandateType, Message sourceMsg)throws MeridianException{
        // For debit mandates initiation is left out, so only amendment and cancellation can be
        // batched.
        List<RequestType> batchableTypes = Arrays.asList( RequestType.MANDATE_AMENDMENT,
                RequestType.MANDATE_CANCELLATION);

        // The original message is looked up and adapted before any check runs, so this work
        // happens even when the scheme or type already rules batching out.
        Message orginalMessage = MandateUtil.getOriginalMessage(sourceMsg);
        MessageAdapterFactory mandateMessageAdapterFactory = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class);
        MandateMessageAdapter mandateMessageAdapter =  mandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) orginalMessage);

        String instructingAgentID = mandateMessageAdapter.getInstructingAgentID();
        // A debit mandate is batchable only when the original message carries no instructing agent
        // ID.
        return (directDebitScheme.equals(DirectDebitScheme.BACS.getValue()))
                && (batchableTypes.stream()
                .anyMatch(item -> item.getType()
                        .equals(requestType)))
                && mandateType.equals(MandateType.DEBIT.getValue())
                && instructingAgentID==null;
    }
}
