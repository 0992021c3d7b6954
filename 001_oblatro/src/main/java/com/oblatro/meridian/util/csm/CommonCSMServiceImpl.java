package com.oblatro.meridian.util.csm;

import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.BacsServiceImpl;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.SettlementChannel;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianExternalMessageName;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECSMOriginalMessage;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMDA;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMSettlementChannel;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.Fields;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CommonCSMServiceImpl implements CommonCSMService
{

    /**
     * Get the original message object.
     * 
     * @throws TransactionalException
     */
    @Override
    public Message getOriginalCollectionMessage(final Message message) throws TransactionalException
    {
        final String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());

        // Only messages whose external type is blank, or neither starts with "MT" nor equals
        // "F21", can go on. Any MT or F21 type returns null at once.
        if (Text.isBlank(externalMessageType)
                || ( !externalMessageType.startsWith("MT") && !externalMessageType.equals("F21")))
        {
            // Within that group, a message that is itself a credit transfer or direct debit has no
            // original collection, so null is returned.
            if (CommonCSMUtil.isPaymentOrDirectDebit(message))
            {
                return null;
            }
        }
        else
        {
            return null;
        }

        // Payment notifications are excluded even though they passed the type checks above. The
        // check must come before the original lookup.
        if (isMessagePaymentNotification(message))
        {
            /**
             * This is a payment notification message . . ignore it
             */
            return null;
        }

        // It may be possible message object don't have the original message id
        // as the reference.
        // To be more generic, we need to check if the original payment or
        // direct debit exists.

        Message originalCtOrDdMsg = CommonCSMUtil.getOriginalPaymentOrDebit(message);
        // When the direct lookup finds nothing, the original may sit inside a bulk, so the shallow
        // list of originals is tried instead.
        if (originalCtOrDdMsg == null)
        {

            // If the original message may be a bulk message, get the list as
            // well
            final List<Message> messageList = AppContextManager.getBean(ShallowOriginalMessageListExtractor.class)
                    .execute(message);
            // An empty or null list leaves originalCtOrDdMsg null, so the method returns null
            // here.
            if (messageList == null || messageList.isEmpty())
            {
                return originalCtOrDdMsg;
            }
            // Only the first message of the list is used to resolve the original. Later entries
            // are ignored.
            final Message notCtOrDdMsg = messageList.get(0);
            if (notCtOrDdMsg != null)
            {
                originalCtOrDdMsg = CommonCSMUtil.getOriginalPaymentOrDebit(notCtOrDdMsg);
            }
        }

        return originalCtOrDdMsg;
    }

    @Override
    public boolean isDelayedPosting(final Message message) throws MeridianException
    {
        return CommonCSMUtil.isDelayedPostingEnabled(message);
    }

    /**
     * Checks whether the message is a direct debit instruction or not
     * 
     * @param message
     * @return TRUE - if the message is DD
     */
    @Override
    public boolean isMessageDirectDebit(final Message message) throws MessageException
    {
        return CommonCSMUtil.isDirectDebit(message);
    }

    /**
     * Checks whether the message is a payment or direct debit instruction
     * 
     * @param message
     * @return TRUE - if the message is a CT or DD instruction
     */
    @Override
    public boolean isMessagePaymentOrDirectDebit(final Message message) throws MessageException
    {
        return CommonCSMUtil.isPaymentOrDirectDebit(message);
    }

    /**
     * Checks whether the message is a payment notification
     * 
     * @param message
     * @return TRUE - if the Message is a payment notification message
     */
    @Override
    public boolean isMessagePaymentNotification(final Message message) throws MessageException
    {
        final MeridianPacsType meridianPacsType = getMeridianPacsType(message);

        // A message whose type cannot be resolved compares unequal here and gives false.
        return meridianPacsType == MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION;
    }

    @Override
    public Message getOriginalPaymentOrDebitMessage(final Message message) throws CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalPaymentOrDebit(message);
    }

    /**
     * Set the UserDefinedField to the message after retrieved from the source message
     * 
     * @param fieldName
     * @param sourceMsg
     * @param targetMsg
     * @throws MessageException
     */
    @Override
    public void setUserDefinedFieldMessage(final String fieldName, final Message sourceMsg, final Message targetMsg)
            throws MessageException
    {
        CommonCSMUtil.setUserDefinedField(fieldName, sourceMsg, targetMsg);
    }

    /**
     * For a given original message, get the status update message from counter party.
     * 
     * @param message
     * @return Message
     * @throws MessageException
     */
    @Override
    public Message getCounterpartyMessageService(final Message message) throws MessageException
    {
        return CommonCSMUtil.getCounterpartyMessage(message);
    }

    /**
     * Checks whether the message is a CT or not
     * 
     * @param message
     * @return TRUE - if the message is CT
     */
    @Override
    public boolean isMessagePayment(final Message message) throws MessageException
    {
        return CommonCSMUtil.isPayment(message);
    }

    /**
     * Get the Original Message.
     * 
     * @param sourceMessage
     *            message
     * @return Message Original Message.
     */
    @Override
    public Message getOrigMsg(final Message sourceMessage) throws CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalMessage(sourceMessage);
    }

    /**
     * Checks whether the message is a cancellation message or not
     * 
     * @param message
     * @return TRUE - if the message is cancellation type.
     */
    @Override
    public boolean isMessageCancellation(final Message message) throws MessageException
    {
        return CommonCSMUtil.isCancellation(message);
    }

    /**
     * Checks whether the message is a reversal message or not
     * 
     * @param message
     * @return TRUE - if the message is reversal type.
     */
    @Override
    public boolean isMessageReversal(final Message message) throws MessageException
    {
        return CommonCSMUtil.isReversal(message);
    }

    /**
     * for a payment message , find the feedback list, if any.
     * 
     * @param sourceMessage
     * @param queueNames
     * @return List of feedbackList
     * @throws MessageException
     */
    @Override
    public List<Message> getFeedbackListMessage(final Message sourceMessage, final Collection<String> queueNames)
            throws MessageException
    {
        return CommonCSMUtil.getFeedbackList(sourceMessage, queueNames);
    }

    /**
     * 
     * Desc: Checks for existence of an external reference key for a given message.
     * 
     * @param message
     * @param referenceType
     * @return
     */
    @Override
    public boolean hasExternalRefKey(final Message message, final String referenceType)
    {
        return CommonCSMUtil.hasExternalReferenceKey(message, referenceType);
    }

    /**
     * Convert DataFields to meridian message object.
     * 
     * @param message
     *            Selected Message ID
     * @param dataFields
     *            data fields
     * 
     * @return Message
     * @throws RepositoryCacheException
     * @throws MessageException
     */
    @Override
    public Message convertDataFieldsToMsgObj(final Message message, final String dataFields, final String messageName)
            throws RepositoryCacheException, MessageException
    {
        return CommonCSMUtil.convertDataFieldsToMessageObject(message, dataFields, messageName);
    }

    /**
     * <p>
     * This method returns the Map which maps the User Defined Filed name to User Defined Field Definition. This Map
     * shall be used to determine the definition of the User Defined Field Name.
     * </p>
     * 
     * @param pacsMsgAdptr
     *            instance of PacsMessageAdapter
     * @return
     */
    @Override
    public Map<String, String> getUserDefinedFieldsDefinitionMap(final PacsMessageAdapter pacsMsgAdptr)
    {
        return CommonCSMUtil.getUserDefinedFieldsDefinitionMap(pacsMsgAdptr);
    }

    /**
     * Checks whether the original message is a direct debit
     * 
     * @param message
     * @return TRUE - if the original message is DD
     * @throws CommonTransactionalException
     */
    @Override
    public boolean isOriginalMessageDirectDebit(final Message message) throws MessageException,
            CommonTransactionalException
    {
        return CommonCSMUtil.isOriginalMessageDirectDebit(message);
    }

    /**
     * Checks whether the direct debit message is incoming or outgoing
     * 
     * @param message
     * @return TRUE - if incoming
     */
    @Override
    public boolean isIncomingDirectDebit(final Message message) throws MessageException
    {
        return CommonCSMUtil.isIncomingDirectDebit(message);
    }

    /**
     * Checks whether the message is incoming or outgoing
     * 
     * @param message
     * @return TRUE - if incoming
     */
    @Override
    public boolean isIncoming(final Message message) throws MessageException
    {
        return CommonCSMUtil.isIncoming(message);
    }

    /**
     * Checks whether a message is a SWIFTGeneric message or not
     * 
     * @param message
     * @return TRUE - if SWIFTGeneric message
     */
    @Override
    public boolean isSWIFTGeneric(final Message message) throws MessageException
    {
        return CommonCSMUtil.isSWIFTGeneric(message);
    }

    /**
     * Method to determine the original message for Payment/DD message objects.
     * 
     * @param sourceMessage
     * @param objs
     * @return Payment/DirectDebit Msg object
     * @throws CommonTransactionalException
     */
    @Override
    public Message getOriginalPaymentOrDebit(final Message sourceMessage, final Object... objs)
            throws CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalPaymentOrDebit(sourceMessage, objs);
    }

    @Override
    public Message getCancellationMessage(final Message paymentMessage) throws CommonTransactionalException
    {
        return CommonCSMUtil.getCancellationMessage(paymentMessage);
    }

    @Override
    public Message getOriginalMessageByMessageId(final long msgID) throws CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalMessageByMessageId(msgID);
    }

    @Override
    public Message getOriginalMessage(final Message sourceMessage) throws CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalMessage(sourceMessage);
    }

    /**
     * Gets the original message/message list for an incoming CT/Incoming DD
     * 
     * @param sourceMessage
     *            - input incoming CT/Incoming DD
     * @return original ct/dd
     */
    @Override
    public List<Message> getOriginalPaymentOrDebitList(final Message sourceMessage, final boolean isBulk)
            throws CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalPaymentOrDebitList(sourceMessage, isBulk);
    }

    /**
     * Returns the original message(s) pacstype only if the original message objects are not Transactional. If Original
     * Messages are Transactional, it'll then check the message list and returns the Pacs type of the list.
     * 
     * @param sourceMessage
     * @return
     * @throws CommonTransactionalException
     */
    @Override
    public MeridianPacsType getOriginalMessagesPacsType(final Message sourceMessage) throws MessageException,
            CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalMessagesPacsType(sourceMessage);
    }

    /**
     * Gets the pacs type for the original message list
     * 
     * @param sourceMessage
     *            - input cancellation/rtrrcl message
     * @return the pacs type
     * @throws CommonTransactionalException
     */
    @Override
    public MeridianPacsType getOriginalPacsMessageTypeFromList(final Message sourceMessage, final boolean isBulk)
            throws CommonTransactionalException
    {
        return CommonCSMUtil.getOriginalPacsMessageTypeFromList(sourceMessage, isBulk);
    }

    /**
     * Browse the message from the MessageDomainObject.
     * 
     * @param messageIterator
     *            MessageDomainObject iterator
     * 
     * @return Message object.
     */
    @Override
    public Message browseMessageFromDomainObject(final Iterator<MessageDomainObject> messageIterator)
    {
        return CommonCSMUtil.browseMessageFromDomainObject(messageIterator);
    }

    /**
     * Get an list of the MessageDomainObject object using custom criteria.
     * 
     * @param batchID
     * 
     * @return list of MessageDomainObject.
     * @throws TransactionalException
     */
    @Override
    public List<MessageDomainObject> getOriginalMessagesByBatchId(final String batchID) throws TransactionalException
    {

        return CommonCSMUtil.getOriginalMessagesByBatchId(batchID);
    }

    /**
     * Get a list of the MessageDomainObject object using custom criteria.
     * 
     * @param message
     * 
     * @return list of MessageDomainObject.
     * @throws TransactionalException
     */
    @Override
    public List<MessageDomainObject> getOriginalMessagesByMessageId(final Message message) throws TransactionalException
    {

        return CommonCSMUtil.getOriginalMessagesByMessageId(message);
    }

    /**
     * Get an list of the MessageDomainObject object using custom criteria.
     * 
     * @param message
     *            object
     * 
     * @return list of MessageDomainObject.
     * @throws TransactionalException
     */
    @Override
    public List<MessageDomainObject> getOriginalMessagesByTxIds(final Message message) throws TransactionalException
    {

        return CommonCSMUtil.getOriginalMessagesByTxIds(message);
    }

    /**
     * Checks whether the message has multiple transactions or not.
     * 
     * @param msg
     * @return TRUE - if the message has multiple transactions
     */

    @Override
    public boolean hasMultipleTransactions(final Message msg) throws MessageException
    {
        return CommonCSMUtil.hasMultipleTransactions(msg);
    }

    /**
     * Gets CustomerId of the message
     * 
     * @param msg
     * 
     * @return CustomerId of the message
     */
    @Override
    public long getCustomerId(final Message msg) throws MessageException
    {
        return CommonCSMUtil.getCustomerId(msg);
    }

    /**
     * returns true for feedback messages and false for non-feedback message.
     * 
     * @throws MessageException
     */
    @Override
    public boolean isFeedbackMessage(final Message message) throws MessageException
    {
        return CommonCSMUtil.isFeedbackMessage(message);
    }

    /**
     * returns boolean value based on the message status, checks for the transaction status of the actual message. Any
     * negative response messages will result in message being marked as a reject message.
     * 
     * @throws MessageException
     * @throws CommonTransactionalException
     * 
     */
    @Override
    public boolean isRejectMessage(final Message message) throws MessageException, CommonTransactionalException
    {
        return CommonCSMUtil.isRejectMessage(message);
    }

    /**
     * Checks whether the given event is chargeable for the given CSM.
     * 
     * @param eventCode
     * @param csm
     */
    @Override
    public boolean isEventChargeable(final String eventCode, final String csm)
    {
        return CommonCSMUtil.isEventChargeable(eventCode, csm);
    }

    /**
     * Get Canonical Message Type eg while receiving negative ISO response its Canonical Type will be cancellation even
     * if its Meridian Message Type is ISO20022_MPMStatus.
     * 
     * @param meridianPacsType
     * @return canonical message type
     */
    @Override
    public CanonicalMessageType getCanonicalMessageType(final MeridianPacsType meridianPacsType)
    {
        return CommonCSMUtil.getCanonicalMessageType(meridianPacsType);
    }

    /**
     * Get Canonical Message Type eg while receiving negative ISO response its Canonical Type will be cancellation even
     * if its Meridian Message Type is ISO20022_MPMStatus.
     * 
     * @param message
     * @return canonical message type
     */
    @Override
    public CanonicalMessageType getCanonicalMessageType(final Message message)
    {
        return CommonCSMUtil.getCanonicalMessageType(message);
    }

    /**
     * Get Canonical Message Type eg while receiving negative ISO response its Canonical Type will be cancellation even
     * if its Meridian Message Type is ISO20022_MPMStatus.
     * 
     * @param externalMessageType
     * @return canonical message type
     */
    @Override
    public CanonicalMessageType getCanonicalMessageType(final String externalMessageType)
    {
        return CommonCSMUtil.getCanonicalMessageType(externalMessageType);
    }

    /**
     * Get Meridian Message Type from Canonical Message Type.
     * 
     * @param canonicalType
     * @return meridian message type
     */
    @Override
    public MeridianPacsType getMeridianMessageType(final CanonicalMessageType canonicalType)
    {
        return CommonCSMUtil.getMeridianMessageType(canonicalType);
    }

    /**
     * Returns today's date for the message
     * 
     * @param msg
     * @return
     * @throws MessageException
     */
    @Override
    public Calendar getTodayDate(final Message msg) throws MessageException
    {

        return CommonCSMUtil.getTodayDate(msg);
    }

    @Override
    public void resetCancellationMessage(final Message cancellationMsg) throws CommonTransactionalException,
            MessageException
    {
        CommonCSMUtil.resetCancellationMessage(cancellationMsg);
    }

    /**
     * Return message duplication code
     * 
     * @param message
     * @return
     * @throws MessageException
     * @throws CommonTransactionalException
     */

    @Override
    public String getMessageDuplicationCode(final Message message) throws MessageException,
            CommonTransactionalException
    {
        return CommonCSMUtil.getMessageDuplicationCode(message);

    }

    /**
     * 
     * Desc: Checks for existence of an external reference key for a given message.
     * 
     * @param message
     * @param referenceType
     * @return
     */
    @Override
    public boolean hasExternalReferenceKey(final Message message, final String referenceType)
    {
        return CommonCSMUtil.hasExternalReferenceKey(message, referenceType);
    }

    /**
     * Desc: Deletes external reference keys for a given message.
     * 
     * @param message
     * @param referenceType
     */
    @Override
    public void deleteExternalReferenceKeys(final Message message, final String referenceType)
    {
        CommonCSMUtil.deleteExternalReferenceKeys(message, referenceType);
    }

    /**
     * This Method will determine whether status is from debit or not
     * 
     * @param sourceMsg
     * @return
     */

    @Override
    public boolean isStatusFromDebit(final Message sourceMsg)
    {
        return CommonCSMUtil.isStatusFromDebit(sourceMsg);
    }

    /**
     * Returns Whether the message is a FED DirectDebit or not
     * 
     * @param msg
     * @return
     */

    @Override
    public boolean isFEDDirectDebit(final Message msg) throws MessageException
    {
        return CommonCSMUtil.isFEDDirectDebit(msg);
    }

    /**
     * This method will determine whether return window is opened for given cancellation message.
     * 
     * @param forwardDays
     * @param timeZone
     * @param cancellationMsg
     * @throws ParseException
     * @throws MessageException
     * @throws CommandException
     */

    @Override
    public boolean isReturnWindowOpen(final int forwardDays, final String timeZone, final Message cancellationMsg)
            throws ParseException, CommandException, MessageException
    {
        return CommonCSMUtil.isReturnWindowOpen(forwardDays, timeZone, cancellationMsg);
    }

    /**
     * Checks whether the message is a Bulk message or not
     * 
     * @param msg
     * @return TRUE - if the message is Bulk
     */

    @Override
    public boolean isBulkMsg(final Message msg) throws MessageException
    {
        return CommonCSMUtil.isBulk(msg);
    }

    /**
     * Returns the source message list in all business cases including bulk and non-bulk cases.
     * 
     * @param sourceMessage
     * @param isBulk
     * @return
     * @throws TransactionalException
     */

    @Override
    public List<MessageDomainObject> getSourceMessageList(final Message sourceMessage, final boolean isBulk)
            throws TransactionalException
    {
        return CommonCSMUtil.getMessageList(sourceMessage, isBulk);
    }

    /**
     * Checks whether the message is a payment or direct debit instruction
     * 
     * @param message
     * @return TRUE - if the message is a CT or DD instruction
     */
    @Override
    public boolean isPaymentOrDirectDebit(final Message message) throws MessageException
    {
        return CommonCSMUtil.isPaymentOrDirectDebit(message);
    }

    /**
     * Get ExternalReferenceKeys entity for the message for particular reference type.
     * 
     * @param message
     * @param referenceType
     * @return ExternalReferenceKeys
     */
    @Override
    public ExternalReferenceKeys getExternalReferenceKeys(final Message message, final String referenceType)
    {
        return CommonCSMUtil.getExternalReferenceKeys(message, referenceType);
    }

    /**
     * Returns MeridianPacsType corresponding to Message passed. If at MeridianMessage field MERIDIANMESSAGETYPE is null
     * or undefined then PacsMessageAdapterFactoryImpl is used to find the PacsTypeName.
     * 
     * @param message
     *            whose MeridianPacsType is to be found out.
     * @return MeridianPacsType for the message passed
     * @throws MessageException
     */
    @Override
    public MeridianPacsType getMeridianPacsType(final Message message) throws MessageException
    {
        return CommonCSMUtil.getMeridianPacsType(message);
    }

    /**
     * Returns CSM Transaction Id based on message name.
     * 
     * @param message
     * @return
     * @throws MessageException
     */
    @Override
    public String getCSMTransactionId(final Message message) throws MessageException
    {
        String transactionId = null;
        final String network = message.getString(Fields.NETWORK.getName());
        final String messageName = message.getMessageName();

        // Cases are ordered so that FED falls into SWIFT and SWIFT falls into BACS. Reordering the
        // cases or adding a break changes which rule a message ends up under.
        switch (CSMNetwork.stringValueOfIgnoreCase(network))
        {

        case "FED":
            // forName is given the raw message name. Only FTR811 takes its id from the IMAD
            // sub-message, and every other FED message falls through.
            if (FedMessageName.forName(messageName).getMessageName().equals(FedMessageName.FTR811.getMessageName()))
            {
                final Message subMessage = message.getMessage(FtmSubMessages.IMAD.getName());
                transactionId = FedMessageUtil.getImad(subMessage);
                break;
            }
            // Other FED messages fall through to the SWIFT and BACS checks

        case "SWIFT":
            // SWIFT system messages (names starting with "SWIFT_MT0") and SWIFT_AckNak are keyed
            // from block 1 header values, so an incoming response matches the message sent on the
            // LT.
            if (messageName.startsWith("SWIFT_MT0") || messageName.equals("SWIFT_AckNak"))
            {

                // Incoming response messages must be matched to messages sent
                // on the
                // LT
                final String B1AppID = message.getString(SWIFTHeaderFields.B1_APP_ID.getName());
                final String B1ServiceID = message.getString(SWIFTHeaderFields.B1_SERVICE_ID.getName());
                final String DestinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
                final String B1Session = message.getString(SWIFTHeaderFields.B1_SESSION.getName());
                final String B1Sequence = message.getString(SWIFTHeaderFields.B1_SEQUENCE.getName());
                // The id is a plain concatenation with no separator, such as
                // "F"+"01"+addr+"1234"+"567890". A null part becomes the text "null" in the
                // result.
                transactionId = B1AppID + B1ServiceID + DestinationAddress + B1Session + B1Sequence;
                break;
            }
            else if (messageName.equals("SWIFT_MT202") || messageName.equals("SWIFT_MTn92"))
            {
                transactionId = message.getString(SWIFTFields.F20_202.getName());
                break;
            }
            else if (messageName.equals("SWIFT_MT103"))
            {
                transactionId = message.getString(SWIFTFields.F20_103.getName());
                break;
            }
            // Other messages fall through to the BACS checks

        case "BACS":

            // The BACS bean is fetched even when the message is not a BACS_Cleared or BACS_Reports
            // message, including FED and SWIFT messages that fall through to here.
            final BacsService bacsService = AppContextManager.getBean(BacsServiceImpl.class);
            if (messageName.equals("BACS_Cleared"))
            {
                try
                {
                    /**
                     * Matching the MessageId of outgoing BACS_Cleared message with the Original message as was done for
                     * ISO20022_MPMPaymentNotification message
                     * */

                    transactionId = bacsService.isNotification(message) ?

                    bacsService.getNotificationId(message)

                    : bacsService.getTransactionId(message).trim();
                }
                catch (final MappingException e)
                {
                    // A mapping failure is rethrown as a format error, so callers only have to
                    // deal with MessageException types.
                    throw new MessageFormatException(e);
                }

            }
            /** If message is input report, Message Id should contain Input report message Id */
            else if (messageName.equals("BACS_Reports"))
            {
                transactionId = bacsService.getInputReportMsgId(message);
            }

            /**
             * All other messages use the TRANSACTIONID field.
             * */
            else
            {
                transactionId = message.getString(Fields.TRANSACTIONID.getName());
            }
            // This single break ends all three BACS branches, and also covers FED and SWIFT
            // messages that were not matched earlier.
            break;

        default:
            // Networks not listed above, and unrecognised ones, read the TRANSACTIONID field
            // directly.
            transactionId = message.getString(Fields.TRANSACTIONID.getName());
            break;
        }
        return transactionId;

    }

    /**
     * @param message
     * @return
     * @throws MessageException
     */
    @Override
    public String getTransactionIdForCsmOriginalMessage(final Message message) throws MessageException
    {
        String transactionId = null;
        final String network = message.getString(Fields.NETWORK.getName());
        final String messageName = message.getMessageName();

        // Only BACS has special rules here. Every other network uses TRANSACTIONID, so this method
        // can give a different id from getCSMTransactionId for the same message.
        switch (CSMNetwork.stringValueOfIgnoreCase(network))
        {

        case "BACS":
            if (messageName.equals("ISO20022_MPMStatus"))
            {
                final MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager
                        .getBean(PacsMessageAdapterFactoryImpl.class);
                final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
                        .getPacsMessageAdapter((XmlMessage) message);
                final String messageID = pacsMessageAdapter.getGrpHdrMsgId();
                // A group header message id starting with "REFT2013" is used as the batch id as it
                // stands.
                if (messageID.startsWith("REFT2013"))
                {
                    /**
                     * batch Id = GRPHDR MSGID
                     */

                    transactionId = messageID;
                }
                else
                {
                    /**
                     * batch Id = crdtrAgtFinInstnClrSysMmbIdMmId - ValueDate - OriginalInstructorId
                     */

                    final StringBuilder messageNameBuilder = new StringBuilder();
                    // Otherwise the id has the form member id-value date-instructor id, for
                    // example "123456-20240101-ABC". Null parts appear as "null".
                    messageNameBuilder.append(pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
                    messageNameBuilder.append("-");
                    messageNameBuilder.append(message.getString(Fields.VALUEDATE.getName()));
                    messageNameBuilder.append("-");
                    messageNameBuilder.append(pacsMessageAdapter.getOriginalInstructorId());

                    transactionId = new String(messageNameBuilder);

                }
            }
            else if (messageName.equals(MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION.getType()))
            {
                final MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager
                        .getBean(PacsMessageAdapterFactoryImpl.class);
                final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
                        .getPacsMessageAdapter((XmlMessage) message);
                // Payment notifications are keyed by their notification id, the same key
                // getCSMTransactionId uses for BACS_Cleared notifications.
                transactionId = pacsMessageAdapter.getNotificationId();

            }

            /**
             * All other BACS messages use the TRANSACTIONID field.
             * */
            else
            {
                transactionId = message.getString(Fields.TRANSACTIONID.getName());
            }
            break;

        default:
            transactionId = message.getString(Fields.TRANSACTIONID.getName());
            break;
        }
        return transactionId;
    }

    /**
     * @param transactionId
     * @return
     * @throws MessageException
     * @throws RepositoryCacheException
     */
    @Override
    public Message getCSMOriginalMessage(final String transactionId) throws MessageException, RepositoryCacheException
    {
        final QBECSMOriginalMessage qbe = new QBECSMOriginalMessage();
        qbe.setTransactionId(transactionId);

        // The lookup is by transaction id only. When no row matches, null is returned before any
        // parsing of the data fields.
        final CSMOriginalMessage csmOrigMsg = AppContextManager.getBean(CSMOriginalMessage.class).read(qbe);

        if (csmOrigMsg == null)
        {
            return null;
        }
        final String dataFields = csmOrigMsg.getDataFields();
        // The search starts after the 8-character prefix System=" (for example, a prefix at index
        // 10 gives a start of 18). If the prefix is missing, indexOf returns -1, so the start
        // becomes 7 and the substring is taken from an unrelated position.
        final int systemStartIndex = csmOrigMsg.getDataFields().indexOf("System=\"") + 8;
        // The end is the first quote after the start index, so the system name is everything
        // between the opening and closing quote of the System attribute.
        final int systemEndIndex = csmOrigMsg.getDataFields().indexOf("\"", systemStartIndex);
        final String systemName = dataFields.substring(systemStartIndex, systemEndIndex);
        final MessageTransformerProperties props = new MessageTransformerProperties();
        props.setMessageFormatName("StandardXML");
        props.setSystemName(systemName);
        props.setProjectName(NodeRegistry.getInstance().getNamespaceBeanFromSystem(systemName).getProjectName());
        props.setNamespace(NodeRegistry.getInstance().getNamespaceBeanFromSystem(systemName));

        final MessageTransformer messageTransformer = new MessageTransformerImpl(props);
        // Deserialisation uses the StandardXML format and the namespace registered for the system
        // named inside the stored data fields. The stored message name selects the message
        // definition.
        return messageTransformer.deserialise(dataFields, csmOrigMsg.getMessageName());
    }

    /**
     * @param ackOrNakMsg
     * @return
     * @throws MessageException
     * @throws RepositoryCacheException
     * @throws CommunicationException
     */
    @Override
    public String getCSMOriginalMessageAsText(final Message ackOrNakMsg) throws MessageException,
            RepositoryCacheException, CommunicationException
    {
        String messageAsText = null;
        // The calls go through the Spring bean rather than this, so any proxy wrapped around the
        // bean applies to them.
        final CommonCSMServiceImpl commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
        // Only incoming messages are looked up. For outgoing ones, and when no stored original is
        // found, the result is null.
        if (commonCSMServiceImpl.isIncoming(ackOrNakMsg))
        {
            final Message csmOriginalMessage = commonCSMServiceImpl.getCSMOriginalMessage(commonCSMServiceImpl
                    .getTransactionIdForCsmOriginalMessage(ackOrNakMsg));
            if (csmOriginalMessage != null)
            {
                final TransformationMappingServiceImpl trnMapService = new TransformationMappingServiceImpl();
                messageAsText = trnMapService.transformMessageAsText(csmOriginalMessage);
            }
        }
        return messageAsText;
    }

    @Override
    public boolean isPayment(Message message) throws MessageException
    {
        if (message == null)
        {
            return false;
        }

        String meridianPacsString = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
        MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(meridianPacsString);

        // When MERIDIANMESSAGETYPE is absent or undefined, the type is taken from the pacs
        // adapter. This assumes the message is an XmlMessage, and the cast fails otherwise.
        if (meridianPacsType == null || meridianPacsType == MeridianPacsType.UNDEFINED)
        {
            PacsMessageAdapter pacsMessageAdapter;
            pacsMessageAdapter = getMessageAdapterFactory().getPacsMessageAdapter((XmlMessage) message);
            meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
        }

        // Only ISO20022_MPMPAYMENT counts as a payment. Direct debits and every other type return
        // false.
        if (meridianPacsType == MeridianPacsType.ISO20022_MPMPAYMENT)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean isDirectDebit(Message message) throws MessageException
    {
        if (message == null)
            return false;

        String meridianPacsString = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
        MeridianPacsType meridianPacsType = MeridianPacsType.getMerdianPacsType(meridianPacsString);

        if (meridianPacsType == null || meridianPacsType == MeridianPacsType.UNDEFINED)
        {
            PacsMessageAdapter pacsMessageAdapter = getMessageAdapterFactory().getPacsMessageAdapter((XmlMessage) message);
            meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
        }

        // Only ISO20022_MPMDEBIT counts. The adapter fallback above has the same XmlMessage
        // requirement as in isPayment.
        if (meridianPacsType == MeridianPacsType.ISO20022_MPMDEBIT)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean isSettlementChannelRTGS(Message message) throws MessageException
    {
        // The network is not checked for null before it goes into the query.
        String network = message.getString(Fields.NETWORK.getName());
        QBECSMSettlementChannel qbecsm = new QBECSMSettlementChannel();
        qbecsm.setNetworkName(network);
        qbecsm.setSettlementChannel(SettlementChannel.RTGS.getSettlementChannel());

        CSMDA csmda = AppContextManager.getBean(CSMDA.class);

        Collection<CSM> csm = csmda.find(qbecsm);
        // The result is true when at least one CSM is configured for this network with the RTGS
        // settlement channel.
        return !csm.isEmpty();

    }

    /**
     * Checks whether original CT or DD exists for the message
     * 
     * @param message
     * @return TRUE - if original CT or DD exists
     * @throws TransactionalException
     */
    @Override
    public boolean hasOriginalCtOrDd(final Message message) throws TransactionalException
    {
        return CommonCSMUtil.hasOriginalCtOrDd(message);

    }

    /**
     * Checks whether the message is a positive answer
     * 
     * @param message
     * @return TRUE - if the message is positive answer
     */
    @Override
    public boolean isPositiveAnswer(final Message message) throws TransactionalException
    {
        if (message == null)
        {
            return false;
        }
        final MeridianExternalMessageName meridianExternalMessageName = getExternalMessageName(message);

        // The result is true only when the resolved external name is POSITIVEANSWER. A null
        // message gives false before any lookup.
        return (meridianExternalMessageName == MeridianExternalMessageName.POSITIVEANSWER);
    }

    /**
     * Checks whether the message is a return
     * 
     * @param message
     * @return TRUE - if the message is return
     */
    @Override
    public boolean isReturn(final Message message) throws TransactionalException
    {
        if (message == null)
        {
            return false;
        }
        final MeridianExternalMessageName meridianExternalMessageName = getExternalMessageName(message);

        // The result is true only when the resolved external name is RETURN.
        return (meridianExternalMessageName == MeridianExternalMessageName.RETURN);
    }

    /**
     * Returns the external message name from the EXTERNALMESSAGETYPE field, or from the pacs adapter when the field is
     * missing or undefined.
     *
     * @param message
     * @return
     * @throws MessageException
     */
    private MeridianExternalMessageName getExternalMessageName(Message message) throws MessageException
    {
        String externalMessagePacsTypeString = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
        MeridianExternalMessageName meridianExternalMessageName = MeridianExternalMessageName
                .getMerdianPacsType(externalMessagePacsTypeString);

        // When EXTERNALMESSAGETYPE is absent or undefined, the adapter fallback requires an
        // XmlMessage.
        if (meridianExternalMessageName == null || meridianExternalMessageName == MeridianExternalMessageName.UNDEFINED)
        {
            final PacsMessageAdapter pacsMessageAdapter;
            pacsMessageAdapter = getMessageAdapterFactory().getPacsMessageAdapter((XmlMessage) message);
            meridianExternalMessageName = pacsMessageAdapter.getMeridianExternalMessageName();
        }

        return meridianExternalMessageName;
    }

    public MeridianPacsType getMessageType(final String messageContent)
    {
        return PaymentManagerCommon.getMessageType(messageContent);
    }

    /**
     * Obtain PacsMessageAdapterFactoryImpl bean
     * 
     * @return PacsMessageAdapterFactoryImpl bean
     */
    public PacsMessageAdapterFactoryImpl getMessageAdapterFactory()
    {
        // The factory is looked up on every call rather than cached, so it always reflects the
        // current application context.
        return AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
    }

    /**
     * @param statusRequestMessage
     * @return
     * @throws MessageException
     */
    @Override
    public boolean hasCancellationMessage(final Message statusRequestMessage) throws MessageException
    {
        return CommonCSMUtil.hasCancellationMessage(statusRequestMessage);
    }

    /**
     * @param statusRequestMessage
     * @return
     * @throws MessageException
     */
    @Override
    public Message getCancellationMsgByStatusRequest(final Message statusRequestMessage) throws MessageException
    {
        return CommonCSMUtil.getCancellationMsgByStatusRequest(statusRequestMessage);
    }

}
