/*
 * Static helpers for direct-debit mandates, covering lookup, collection-date arithmetic, expiry
 * checks, finding original messages and rebuilding messages from stored XML. A next collection
 * date starts from the mandate's first collection date in the host's time zone. It adds one
 * frequency period per successful collection already recorded, then steps forward past days that
 * MandateNWDCheckManager reports as non-working. Stepping forward also raises the mandate's
 * nwdOffSet, which the DAILY case reads on later calls, so the order of calls on one Mandate
 * instance changes results. The other helpers read records by query-by-example objects and either
 * log or return null when nothing is found.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapterImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.mandate.matcher.MandateMatchManager;
import com.oblatro.meridian.runtime.userapi.chain.mandate.matcher.MandateMatchManagerMpmUs;
import com.oblatro.meridian.runtime.userapi.chain.payment.mandate.MandateNWDCheckManager;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.QBEFeedbackTransactionId;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandate;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateCollectionHistoryByStatus;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchangeByMandateRefId;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateSearch;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to perform operations based on Mandate Object
 */
public class MandateUtil {
    
    /**
     * Used for warnings when lookups for original messages find nothing, for unsupported request
     * types, and for a debug dump of mandate data fields.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(MandateUtil.class); 
    
    /**
     * Only static methods are offered, so instances cannot be created.
     */
    private MandateUtil() {
        
    }
    /**
     * Get the Mandate Object
     * 
     * @param mandateRefId
     * @return
     */
    public static Mandate getMandate(long mandateRefId) {
        // The query carries only the reference id; whatever Mandate.read returns, including no
        // match, is passed back without a null check.
        QBEMandate qbe = new QBEMandate();
        qbe.setMandateRefId(mandateRefId);

        Mandate mandate = Mandate.read(qbe);
        return mandate;
    }

    /**
     * Get the Mandate Object matching to the incoming Object
     * Use the mandateId to find linked Mandate Object
     * 
     * @param message
     * @return
     * 
     * @throws DataTypeException
     * @throws MessageException
     * @throws CommandException
     */
    @Deprecated
    public static Mandate getMandate(Message message) throws DataTypeException, MessageException, CommandException
    { 
        // A new matcher is built per call and does all the matching work; this method only
        // delegates.
        MandateMatchManager mandateMatchManager = new MandateMatchManager();

        Mandate mandate = mandateMatchManager.getMandate(message);

        return mandate;
    }
    /**
     * Get the Mandate Object matching to the incoming Object
     * Use the mandateId to find linked Mandate Object
     * 
     * @param message
     * @return
     * 
     * @throws DataTypeException
     * @throws MessageException
     * @throws CommandException
     */
    @Deprecated
    public static Mandate getMandateMpmUs(Message message) throws DataTypeException, MessageException, CommandException
    { 
        // Same delegation as getMandate(Message), but through MandateMatchManagerMpmUs.
        MandateMatchManagerMpmUs mandateMatchManager = new MandateMatchManagerMpmUs();

        Mandate mandate = mandateMatchManager.getMandate(message);

        return mandate;
    }

    /**
     * Get the next collection date for a given mandate, if its applicable
     * 
     * @param mandateRefId
     * @return Calendar the next applicable collection date
     */
    public static Calendar getNextCollectionDate(long mandateRefId) {
        // The looked-up mandate is passed on unchecked, and the overload dereferences it at once,
        // so the reference id must exist.
        Mandate mandate = getMandate(mandateRefId);
        Calendar nextCollectionDateCalendar = getNextCollectionDate(mandate);
        return nextCollectionDateCalendar;
    }

    /**
     * Get the next applicable collection date for given mandate object
     * The collection count is the successful collection made so far, used as the index
     * Basis on index we find the next collection
     *
     * @param mandate
     * @return
     */
    @Deprecated
    public static Calendar getNextCollectionDate(Mandate mandate) {

        // Only recurring mandates with a frequency other than ADHOC get a date; every other
        // mandate falls through to return null.
        if (mandate.getCollectionFrequencyIndicator() == CollectionFrequencyIndicator.RECURRING
                && mandate.getCollectionFrequency() != CollectionFrequency.ADHOC) {
            // The number of SUCCESS history rows becomes the period index; for example, three
            // successful monthly collections from a first date of 15 January give an index of 3
            // and a target of 15 April.
            QBEMandateCollectionHistoryByStatus qbeByStatus = new QBEMandateCollectionHistoryByStatus();
            qbeByStatus.setMandateRefId(mandate.getMandateRefId());
            qbeByStatus.setMandateCollectionStatus(MandateCollectionStatus.SUCCESS);
            List<MandateCollectionHistory> collectionHistoryList = (List<MandateCollectionHistory>) MandateCollectionHistory
                    .find(qbeByStatus);

            Calendar nextCollectionDateCalendar = null;

            // A null or empty history means nothing has been collected yet.
            if (collectionHistoryList != null && !collectionHistoryList.isEmpty()) {
                nextCollectionDateCalendar = getNextCollectionDate(collectionHistoryList.size(), mandate);
            } else {
                // This the first collection
                TimeZone timeZone = TimeZone.getTimeZone(TimeZoneUtil.getTimeZone(mandate.getHostId()));
                // On the first collection the stored first collection date is used as is, with no
                // working-day adjustment, unlike the branch above.
                nextCollectionDateCalendar = Calendar.getInstance(timeZone);
                nextCollectionDateCalendar.setTime(mandate.getFirstCollectionDate());
            }

            return nextCollectionDateCalendar;
        }
        return null;
    }


    /**
     * Returns the mandate with the highest reference id; an empty collection gives null, and on
     * equal ids the first one seen is kept.
     */
    public static Mandate getMostRecentMandate(Collection<Mandate> mandateCollection) {

        Mandate newestMandate = null;

        long highestRefId = 0;
        long currentRefId = 0;

        for (Mandate mandate : mandateCollection) {
            currentRefId = mandate.getMandateRefId();
            // Taking the first element outright means it is chosen even if its id is zero or
            // negative, below the starting highestRefId.
            if (newestMandate == null) {
                newestMandate = mandate;
                highestRefId = currentRefId;
            } else if (highestRefId < currentRefId) {
                newestMandate = mandate;
                highestRefId = currentRefId;
            }
        }

        return newestMandate;
    }

    /**
     * Get the next collection date based on the input index and mandate frequency
     *
     * @param currentCollectionCount
     * @param mandate
     * @return
     */
    @Deprecated
    public static Calendar getNextCollectionDate(int currentCollectionCount, Mandate mandate) {
        // The result is the first collection date plus count times the frequency's period, in the
        // host's time zone; for WEEKLY with a count of 2, 14 days are added.
        Date firstCollectionDate = mandate.getFirstCollectionDate();
        String timeZoneStr =TimeZoneUtil.getTimeZone(mandate.getHostId());
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneStr);
        Calendar nextCollectionDateCalendar = Calendar.getInstance(timeZone);
        nextCollectionDateCalendar.setTime(firstCollectionDate);

        CollectionFrequency collectionFrequency = mandate.getCollectionFrequency();
        // A null frequency makes this switch throw NullPointerException.
        switch (collectionFrequency) {
            case INTRADAY:
                // INTRADAY moves by hours, not days, one hour per past collection.
                nextCollectionDateCalendar.add(Calendar.HOUR, 1 * currentCollectionCount);
                break;
            case DAILY:
                // DAILY also adds nwdOffSet, the days earlier calls moved forward for non-working
                // days, so later dates keep that shift; a count of 4 with an offset of 2 moves 6
                // days. The product is computed as long and then cast to int.
                nextCollectionDateCalendar.add(Calendar.DATE, (int)(1l * (currentCollectionCount+mandate.getNwdOffSet())));
                break;
            case WEEKLY:
                nextCollectionDateCalendar.add(Calendar.DATE, 7 * currentCollectionCount);
                break;
            case MONTHLY:
                // Calendar.add keeps the month length valid, so 31 January plus one month lands on
                // the last day of February.
                nextCollectionDateCalendar.add(Calendar.MONTH, 1 * currentCollectionCount);
                break;
            case QUARTERLY:
                nextCollectionDateCalendar.add(Calendar.MONTH, 3 * currentCollectionCount);
                break;
            case SEMI_ANNULLY:
                nextCollectionDateCalendar.add(Calendar.MONTH, 6 * currentCollectionCount);
                break;
            case ANNUALLY:
                nextCollectionDateCalendar.add(Calendar.YEAR, 1 * currentCollectionCount);
                break;
            case ADHOC:
            default:
                // ADHOC and any frequency not listed produce null, which is returned straight away
                // below.
                nextCollectionDateCalendar = null;
        }

        if (nextCollectionDateCalendar == null) {
            return nextCollectionDateCalendar;
        }

        // Rolls the date forward one day at a time until the checker reports a working day; the
        // loop only ends when one is found.
        MandateNWDCheckManager nwdCheckManager = new MandateNWDCheckManager();
        while (true) {
            boolean isWorkingDay = nwdCheckManager.isWorkingDay(mandate, nextCollectionDateCalendar);
            if (isWorkingDay) {
                break;
            }

            nextCollectionDateCalendar.add(Calendar.DATE, 1);
            // The offset is raised on the passed mandate object, so the DAILY case above sees it
            // on later calls with the same instance.
            mandate.setNwdOffSet(mandate.getNwdOffSet()+1);
        }

        return nextCollectionDateCalendar;
    }

    /**
     * Find whether the next collection date is beyond expiry.( Depending on MandateValidTo or FinalCollection)
     * As soon as we find one trigger, we will return true
     * @param newNextCollectionCalendar
     * @param timeZone
     * @param mandate
     * @return
     */
    public static boolean isCollectionDateBeyondExpiry(Calendar newNextCollectionCalendar, String timeZone, Mandate mandate) {
        // A date on or after the final collection date counts as expired, and so does one on or
        // after validTo; the first match returns true, and a null date skips its check.
        Date finalCollectionDate = mandate.getFinalCollectionDate();
        if (finalCollectionDate != null) {
            // Both sides are compared in the caller's time zone string, converted by TimeZoneUtil.
            Calendar finalCollectionDateCalendar = TimeZoneUtil.getDateInTimeZone(finalCollectionDate, timeZone);
            // Calendar.equals also compares calendar settings such as the time zone, not only the
            // instant, so the equal case relies on both sides sharing them.
            if (newNextCollectionCalendar.equals(finalCollectionDateCalendar) || newNextCollectionCalendar.after(finalCollectionDateCalendar)) {
                return true;
            }
        }

        /**
         * Mandate ValidTo Date
         */
        Date mandateExpiryDate = mandate.getValidTo();
        // Checked only when the final collection date did not already trigger.
        if (mandateExpiryDate != null) {
            Calendar mandateExpiryCalendar = TimeZoneUtil.getDateInTimeZone(mandateExpiryDate, timeZone);
            if (newNextCollectionCalendar.equals(mandateExpiryCalendar) || newNextCollectionCalendar.after(mandateExpiryCalendar)) {
                return true;
            }
        }
        // Reached only when neither limit is set or the date falls before both.
        return false;
    }

    /**
     * Find Successful Collection History for Mandate
     * 
     * 
     * @param mandate
     * @return
     */
    public static List<MandateCollectionHistory> findSuccessfulCollectionHistory(Mandate mandate) {
        // Delegates using only the mandate's reference id.
        return findSuccessfulCollectionHistory(mandate.getMandateRefId());
    }

    /**
     * Find Successful Collection History for Mandate - Based on mandateRefId
     * 
     * 
     * @param mandateRefId
     * @return
     */
    @Deprecated
    public static List<MandateCollectionHistory> findSuccessfulCollectionHistory(long mandateRefId) {
        // Filters history by reference id and SUCCESS status; the result is cast unchecked and may
        // be whatever find returns for no rows.
        QBEMandateCollectionHistoryByStatus qbeByStatus = new QBEMandateCollectionHistoryByStatus();
        qbeByStatus.setMandateRefId(mandateRefId);
        qbeByStatus.setMandateCollectionStatus(MandateCollectionStatus.SUCCESS);
        List<MandateCollectionHistory> collectionHistoryList = (List<MandateCollectionHistory>) MandateCollectionHistory
                .find(qbeByStatus);
        return collectionHistoryList;
    }

    /**
     * Looks up the parent message of a child through the child's original batch message id and
     * original transaction id.
     */
    public static MessageDomainObject readOriginalMessageDomainObject(final MessageDomainObject child) {
        return readOriginalMessageDomainObject(child.getOriginalBatchMessageId(), child.getOriginalTransactionId());
    }
    public static MessageDomainObject readOriginalMessageDomainObject(final String originalBatchMessageId, final String originalTxId) {
        // Both fields are set, so the read matches on the pair.
        QBEBatchMessageId qbeBatchMessageId = new QBEBatchMessageId();
        qbeBatchMessageId.setBatchMessageId(originalBatchMessageId);
        qbeBatchMessageId.setTransactionId(originalTxId);
        
        MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbeBatchMessageId);
        // A missing record is only logged; null is still returned, and callers must handle it.
        if (messageDomainObject == null) {
            LOGGER.warn("The message domain object returned was null for the Original PacsMessageId " + originalBatchMessageId +
                    " and original Tx Id " +  originalTxId);
        }
        return messageDomainObject;
    }

    /**
     * A single id is matched against the feedback transaction id field; unlike the batch lookup,
     * nothing is logged when no record is found.
     */
    public static MessageDomainObject readOriginalMessageDomainObjectByMsgIdOrTxId(final String originalMsgIdOrTxId) {
        QBEFeedbackTransactionId qbeMsgIdOrTxId = new QBEFeedbackTransactionId();
        qbeMsgIdOrTxId.setFeedbackTransactionId(originalMsgIdOrTxId);
        
        MessageDomainObject messageDomainObject = (MessageDomainObject) MessageDomainObject.read(qbeMsgIdOrTxId);
        return messageDomainObject;
    }
    
    /**
     * Finds every message sharing the child's original batch message id, with no transaction
     * filter.
     */
    public static List<MessageDomainObject> findOriginalMessageDomainObject(final MessageDomainObject child) {
        return findOriginalMessageDomainObject(child.getOriginalBatchMessageId());
    }
    public static List<MessageDomainObject> findOriginalMessageDomainObject(final  String originalBatchMessageId) {
        QBEBatchMessageId qbeBatchMessageId = new QBEBatchMessageId();
        qbeBatchMessageId.setBatchMessageId(originalBatchMessageId);
        List<MessageDomainObject> messageDomainObjectList = (List<MessageDomainObject>) MessageDomainObject.find(qbeBatchMessageId);
        // A null or empty list is logged and returned unchanged.
        if (messageDomainObjectList == null || messageDomainObjectList.isEmpty()) {
            LOGGER.warn("The message domain object list returned was null or empty for the Original PacsMessageId " + originalBatchMessageId);
        }
        return messageDomainObjectList;
    }

    /**
     * Utility method to confirm if the mandate collection is first collection
     * Logic would be: Check if the if the mandate has any successful collection before
     * 
     * 
     * @param mandate
     * @return true if first collection of the mandate, otherwise false
     */
    @Deprecated
    public static boolean isFirstCollection(Mandate mandate) {
        // True when no SUCCESS history exists, whether find returned null or an empty list.
        List<MandateCollectionHistory> collectionHistoryList = findSuccessfulCollectionHistory(mandate
                .getMandateRefId());
        if (null == collectionHistoryList || collectionHistoryList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Utility method to find the Collection Date with leniency
     * 
     * @param mandate
     * @param actualCollectionDate
     *            : Actual collection date before calculating leniency
     * @return calendar object of calculated date with leniency
     */
    @Deprecated
    public static Calendar getCollectionDateWithLeniency(Mandate mandate, Calendar actualCollectionDate) {
        // Works on a clone so the caller's calendar is left untouched.
        Calendar collectionDateCalendarWithLeniency = (Calendar) actualCollectionDate.clone();
        int collectionLeniency = mandate.getCollectionLeniency();
        MandateNWDCheckManager nwdCheckManager = new MandateNWDCheckManager();

        // Counts only working days: on a non-working day i-- cancels the increment. For example,
        // with a leniency of 2 starting on a Friday and weekends non-working, the loop passes
        // Saturday and Sunday and ends on Tuesday. A leniency of 0 or less returns the clone
        // unchanged.
        for (int i = 0; i < collectionLeniency; i++) {
            collectionDateCalendarWithLeniency.add(Calendar.DATE, 1);
            boolean workingDay = nwdCheckManager.isWorkingDay(mandate, collectionDateCalendarWithLeniency);
            if (!workingDay) {
                i--;
            }
        }

        return collectionDateCalendarWithLeniency;

    }

    /**
     * Maps a request-type string to the manual action name: initiation gives RELEASE, amendment
     * gives AMENDED, and cancellation gives CANCEL. A null input returns null, and any other type
     * is logged and also returns null.
     */
    public static String getActivateMandateManualAction(String requestType) throws DataTypeException, MessageException {

        String action = null;
        if (requestType == null) {
            return action;
        }

        switch (RequestType.getForType(requestType)) {
            case MANDATE_INITIATION:
                action = Action.RELEASE.getAction();
                break;
            case MANDATE_AMENDMENT:
                action = Action.AMENDED.getAction();
                break;
            case MANDATE_CANCELLATION:
                action = Action.CANCEL.getAction();
                break;

            default:
                LOGGER.warn("Mandate request type not currently supported: " + requestType);
        }

        return action;

    }
    /**
     * Users have an option to populate either Request Type or Meridian Message Type
     * This util method finds the actual request type.
     * 
     * @param selectedMessage
     * @return
     * @throws DataTypeException
     * @throws MessageException
     */
    @Deprecated
    public static RequestType getRequestType(Message selectedMessage) throws DataTypeException, MessageException {

        // A null message yields null.
        RequestType request = null;
        if (selectedMessage == null) {
            return request;
        }

        String meridianMessageName = selectedMessage.getMessageName();
        String requestType = selectedMessage.getString(MandateFields.REQUEST_TYPE.getName());

        // An explicit REQUEST_TYPE field wins. Otherwise the type comes from the message name
        // through its external message type, and stays null if that is blank.
        if (Text.isBlank(requestType)) {
            String externalMessagetype = PainUtil.getExternalMsgTypeFromMeridianType(meridianMessageName);
            if(!Text.isBlank(externalMessagetype)){
                request = RequestType.getForExternalMessageType(externalMessagetype);
                // The derived type is written back into the message, so later reads of
                // REQUEST_TYPE find it.
                selectedMessage.setField(MandateFields.REQUEST_TYPE.getName(), request.getType());
            }
        } else {
            request = RequestType.getForType(requestType);
        }

        return request;
    }

    /**
     * Rebuilds the mandate's stored data fields as an MPM mandate initiation message, using the
     * node name and namespace of the MANDATE_LIVE queue.
     */
    public static Message getMandateMessage(Mandate mandate) throws CommonTransactionalException {
        try {

            String msgXml = mandate.getDatafields();
            LOGGER.debug("mandate dataFields: " + msgXml);

            // Blank or whitespace-only data is rejected. The exception is thrown inside the try,
            // so the catch below wraps it again.
            if (msgXml == null || msgXml.trim().length() <= 0) {
                throw new CommonTransactionalException("Mandate does not contain Data Fields");
            }

            final MessageTransformerProperties properties = new MessageTransformerProperties();
            properties.setMessageName(PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType());

            RepositoryInstanceFacade facade = LookupUtil.getRepositoryInstanceFacade();

            properties.setNodeName(Queue.MANDATE_LIVE.getNodeName());
            properties.setNamespace(NodeRegistry.getInstance().getNamespaceBean(Queue.MANDATE_LIVE.getNodeName()));

            final Message meridianMessage = facade.deserialise(msgXml, properties);
            // The message key becomes the decimal text of the reference id.
            meridianMessage.setKey(Long.toString(mandate.getMandateRefId()));
            return meridianMessage;
        } catch (Exception e) {
            throw new CommonTransactionalException(e);
        }

    }

    public static Message getOriginalMessage(Message canonicalMessage) throws MessageException, RepositoryCacheException {

        // The reference id is stored as a double; the cast drops any fraction.
        long mandateRefId = (long) canonicalMessage.getDouble(MandateFields.MANDATE_REF_ID.getName());

        QBEMandateExchangeByMandateRefId qbe = new QBEMandateExchangeByMandateRefId();
        qbe.setMandateRefId(mandateRefId);
        // Reads the mandate exchange record for that id, whose stored XML is turned back into a
        // message.
        MandateExchange mandateExchange = MandateExchange.read(qbe);

        Message originalMessage = convertMandateExchangeToMessage(canonicalMessage, mandateExchange);
        return originalMessage;
    }

    /**
     * Does the same as the single-message form for each message, in order, with one exchange read
     * per message; an empty input gives an empty list.
     */
    public static List<Message> getOriginalMessage(List<Message> canonicalMessages) throws MessageException, RepositoryCacheException {

        List<Message> originalMessages = new LinkedList<>();

        for (Message message : canonicalMessages) {
            long mandateRefId = (long) message.getDouble(MandateFields.MANDATE_REF_ID.getName());

            QBEMandateExchangeByMandateRefId qbe = new QBEMandateExchangeByMandateRefId();
            qbe.setMandateRefId(mandateRefId);
            MandateExchange mandateExchange = MandateExchange.read(qbe);
            Message originalMessage = convertMandateExchangeToMessage(message, mandateExchange);
            // Copies the batch file id from the canonical message onto the rebuilt one, which the
            // single-message form does not do.
            originalMessage.setField(Fields.BATCHFILEID.getName(), message.getDouble(Fields.BATCHFILEID.getName()));
            originalMessages.add(originalMessage);
        }
        return originalMessages;
    }

    /**
     * converts mandate message extracted using mandate exchange to message object using the xml in mandate exchange object
     * 
     * 
     * @param message
     * @param mandateExchange
     * @return
     * @throws MessageException
     * @throws RepositoryCacheException
     */
    public static Message convertMandateExchangeToMessage(Message message, MandateExchange mandateExchange)
            throws MessageException, RepositoryCacheException {
        // The message's request type selects which mandate message type the XML is parsed as.
        String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());
        String meridianMandateType = RequestType.getForType(requestType).getMeridianMandateType();

        // Parses as StandardXML with the source message's system name, and uses its QUEUE field as
        // the node name.
        MessageTransformerProperties props = new MessageTransformerProperties();
        props.setMessageFormatName("StandardXML");
        props.setSystemName(message.getSystemName());
        props.setNodeName(message.getString(MandateFields.QUEUE.getName()));

        MessageTransformer messageTransformer = new MessageTransformerImpl(props);
        return messageTransformer.deserialise(mandateExchange.getDatafields(), meridianMandateType);
    }

    public static boolean isMessageAlreadyTranslated(String requestType, PainUtil.MeridianExternalMessageName meridianMandateType) {
        // True only for an amendment or cancellation whose message type is MPMMandateInitiation;
        // the constants are the receivers, so a null requestType gives false.
        return ( (RequestType.MANDATE_AMENDMENT.getType().equals(requestType) || RequestType.MANDATE_CANCELLATION.getType().equals(requestType)) && PainUtil.MeridianExternalMessageName.MPMMandateInitiation.equals(meridianMandateType));
    }

    public static long getHostGroupId(String hostId) {
        QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
        qbe.setHostId(hostId);

        // The read result is dereferenced directly, so the host id must map to an existing host
        // group.
        HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
        return hostGroup.getHostGroupId();
    }

    public static Mandate getOriginalInitiationMessage(Message message) throws MessageException {
            // Finds initiation-type mandates with the message's mandate id and returns the one
            // that sorts last in Mandate's natural order, or null if none exist.
            String mandateId = getMandateId(message);
            
            QBEMandateSearch qbeMandateSearch = new QBEMandateSearch();
            qbeMandateSearch.setMandateId(mandateId);
            qbeMandateSearch.setRequestType(RequestType.MANDATE_INITIATION.getType());
            List<Mandate> mandateList = (List<Mandate>) Mandate.find(qbeMandateSearch);
            if (mandateList != null && mandateList.size() > 0) {
                // Sorting then reversing puts the greatest element first.
                Collections.sort(mandateList);
                Collections.reverse(mandateList);
                return mandateList.get(0);
            }

        return null;
    }
    
    /**
     * 
     * retrieves and returns mandateId from the incomingMessage.
     * if mandateId is blank, we will set mandateId extracted from the message xml.
     * 
     * @param mandateRequest
     * @return
     * @throws MessageException
     */
    private static String getMandateId(Message mandateRequest) throws MessageException {
        // A null request gives a null id.
        if (mandateRequest == null) {
            return null;
        }
        
        String mandateId = mandateRequest.getString(MandateFields.MANDATE_ID.getName());
        // When the field is blank, the mandate document is parsed; the message must then be an
        // XmlMessage for this cast to succeed.
        if (Text.isBlank(mandateId)) {
            XmlObject xmlObject = PainUtil.getMandateDocument((XmlMessage) mandateRequest);
            MandateDocumentAdapter mandateDocumentAdapter =  MandateDocumentAdapterFactory.getMandateDocumentAdapter(xmlObject);
            if (mandateDocumentAdapter instanceof MandateInitiationMessageAdapter) {
                // For initiation adapters the id is taken from the application-context bean, not
                // from the adapter built above; other adapter types leave the blank value in
                // place.
                mandateId = AppContextManager.getBean(MandateInitiationMessageAdapterImpl.class).getMandateId();
            }
        }
        
        return mandateId;
    }
   
}
