/*
 * Spring component that implements the mandate service by handing mandate lookup to two match
 * managers and reading a mandate's collection history to answer first-collection and
 * final-collection questions. It also computes collection dates. The next date is the first
 * collection date shifted once per successful collection by the mandate's frequency, then moved
 * forward past non-working days. The non-working-day check and the host time zone come from
 * injected services. History rows are read through data-access objects, and the stored collection
 * request XML is searched for a transaction code. The amendment lookup reads a stored exchange
 * record and deserialises it back into a message.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.mandate.matcher.MandateMatchManager;
import com.oblatro.meridian.runtime.userapi.chain.mandate.matcher.MandateMatchManagerMpmUs;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateCollectionHistoryDA;
import com.oblatro.meridian.userapi.dataaccess.mandate.MandateExchangeDA;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateCollectionHistory;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateCollectionHistoryByStatus;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateExchange;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateExchange;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.TimeZoneService;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring fills the autowired fields after construction, so they are null if the class is
 * instantiated by hand.
 */
@Component
public class MandateServiceImpl implements MandateService {

    /**
     * Serves getMandate; the US variant below serves getMandateMpmUs.
     */
    @Autowired
    private MandateMatchManager mandateMatchManager;

    @Autowired
    private MandateMatchManagerMpmUs mandateMatchManagerMpmUs;

    /**
     * Decides working days for both the leniency walk and the next-date roll-forward.
     */
    @Autowired
    private NWDCheckManager mandateNWDCheckManager;
    
    /**
     * Maps a mandate's host id to a time zone id string, so that dates are built in the host's
     * zone rather than the JVM default.
     */
    @Autowired
    private TimeZoneService timeZoneServiceImpl;

    public MandateServiceImpl(){
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RequestType getRequestType(Message selectedMessage) throws DataTypeException, MessageException {

        return MandateUtil.getRequestType(selectedMessage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Mandate getMandate(Message message) throws DataTypeException, MessageException, CommandException {

        Mandate mandate = mandateMatchManager.getMandate(message);

        return mandate;
    }

    /**
     * {@inheritDoc}
     * Returns true when the mandate has no successful collection yet, false otherwise.
     */
    @Override
    public boolean isFirstCollection(Mandate mandate) {
        // Only SUCCESS rows are fetched, so pending or failed collections still leave this
        // returning true.
        List<MandateCollectionHistory> collectionHistoryList = findSuccessfulCollectionHistory(mandate.getMandateRefId());
        if (collectionHistoryList != null && !collectionHistoryList.isEmpty()) {
            //We already have a successful collection, so this is not the first one
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSuccessOrPendingFirstCollection(Mandate mandate) {
        // Unlike findSuccessfulCollectionHistory, this fetches rows of every status, and the
        // filters below narrow them.
        Collection<MandateCollectionHistory> mandateCollectionHistories = getMandateCollectionHistory(mandate);

        Optional<MandateCollectionHistory> optional = mandateCollectionHistories.stream()
                .filter(this::isCollectionSuccessOrPending)
                .filter(this::isTransactionCodeFirstCollection)
                .findAny();

        // Returns true only when no success or pending row carries transaction code 01; a failed
        // 01 row does not count.
        return !optional.isPresent();
    }

    private Collection<MandateCollectionHistory> getMandateCollectionHistory(Mandate mandate) {
        long mandateRefId = mandate.getMandateRefId();
        QBEMandateCollectionHistory qbe = new QBEMandateCollectionHistory();
        qbe.setMandateRefId(mandateRefId);

        // The data-access bean is fetched from the application context on every call rather than
        // injected.
        MandateCollectionHistoryDA mandateCollectionHistoryDA = AppContextManager.getBean(MandateCollectionHistoryDA.class);
        return mandateCollectionHistoryDA.find(qbe);
    }

    /**
     * {@inheritDoc}
     * get the collection history (only successful collections) for the {@code Mandate}.
     * This provided input parameter, {@code mandateRefId}, will have mandate id.
     *
     * @param mandateRefId the mandate reference id
     * @return {@code MandateCollectionHistory}
     */
    @Override
    public List<MandateCollectionHistory> findSuccessfulCollectionHistory(long mandateRefId) {
        QBEMandateCollectionHistoryByStatus qbeByStatus = new QBEMandateCollectionHistoryByStatus();
        qbeByStatus.setMandateRefId(mandateRefId);
        qbeByStatus.setMandateCollectionStatus(MandateCollectionStatus.SUCCESS);

        // Goes through the static finder on the domain class, not a data-access bean.
        List<MandateCollectionHistory> collectionHistoryList = (List<MandateCollectionHistory>) MandateCollectionHistory.find(qbeByStatus);
        return collectionHistoryList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Calendar getCollectionDateWithLeniency(Mandate mandate, Calendar actualCollectionDate) {
        // Works on a clone so the caller's calendar is left unchanged.
        Calendar collectionDateCalendarWithLeniency = (Calendar) actualCollectionDate.clone();
        int collectionLeniency = mandate.getCollectionLeniency();
        // Counts only working days: with leniency 2, a Friday start and a non-working weekend,
        // Saturday and Sunday are each undone by i--, so the result is Tuesday. Leniency 0 or
        // below returns the unchanged copy.
        for (int i = 0; i < collectionLeniency; i++) {

            collectionDateCalendarWithLeniency.add(Calendar.DATE, 1);
            boolean workingDay = mandateNWDCheckManager.isWorkingDay(mandate, collectionDateCalendarWithLeniency);
            if (!workingDay) {
                //This is a non working day, so reduce i by 1, that way it does not count towards the leniency
                i--;
            }
        }

        return collectionDateCalendarWithLeniency;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Calendar getNextCollectionDate(Mandate mandate) {
        // Only recurring mandates with a fixed frequency get a date; one-off or ADHOC mandates get
        // null.
        if (mandate.getCollectionFrequencyIndicator() == CollectionFrequencyIndicator.RECURRING && mandate.getCollectionFrequency() != CollectionFrequency.ADHOC) {

            QBEMandateCollectionHistoryByStatus qbeByStatus = new QBEMandateCollectionHistoryByStatus();
            qbeByStatus.setMandateRefId(mandate.getMandateRefId());
            qbeByStatus.setMandateCollectionStatus(MandateCollectionStatus.SUCCESS);

            List<MandateCollectionHistory> collectionHistoryList = (List<MandateCollectionHistory>) MandateCollectionHistory.find(qbeByStatus);
            Calendar nextCollectionDateCalendar = null;
            // The number of successful collections is the step count. For example, three past
            // successes on a monthly mandate give the first date plus three months.
            if (collectionHistoryList != null && !collectionHistoryList.isEmpty()) {
                //get the next collection date
                nextCollectionDateCalendar = getNextCollectionDate(collectionHistoryList.size(), mandate);
            } else {
                 // With no successful collection yet, the first collection date itself is
                 // returned, without the working-day roll-forward applied in the other branch.
                 java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone(timeZoneServiceImpl.getTimeZone(mandate.getHostId()));
                //The first collection allowed will be the first collection date
                nextCollectionDateCalendar = Calendar.getInstance(timeZone);
                nextCollectionDateCalendar.setTime(mandate.getFirstCollectionDate());
            }
            return nextCollectionDateCalendar;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Calendar getNextCollectionDate(int currentCollectionCount, Mandate mandate) {

        Date firstCollectionDate = mandate.getFirstCollectionDate();
         // Time zone ids that TimeZone does not recognise resolve to GMT.
         String timeZoneStr = timeZoneServiceImpl.getTimeZone(mandate.getHostId());
        java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone(timeZoneStr);
        Calendar nextCollectionDateCalendar = Calendar.getInstance(timeZone);
        nextCollectionDateCalendar.setTime(firstCollectionDate);

        // This will contain the next collection date
        // We are determining what is our next collection date based on first collection date
        CollectionFrequency collectionFrequency = mandate.getCollectionFrequency();

        // Every case adds count × period to the first collection date rather than adding one
        // period to the last date. This avoids drift, so a monthly mandate keeps the same day of
        // month where the month allows.
        switch (collectionFrequency) {
            case ANNUALLY:
                //add 1 year
                nextCollectionDateCalendar.add(Calendar.YEAR, currentCollectionCount * 1);
                break;
            case DAILY:
                //add 1 day NWD offset will be added
                nextCollectionDateCalendar.add(Calendar.DATE, (int) (currentCollectionCount * 1 + mandate.getNwdOffSet()));
                break;
            case INTRADAY:
                //add 1 hour
                nextCollectionDateCalendar.add(Calendar.HOUR, currentCollectionCount * 1);
                break;
            case MONTHLY:
                //add 1 month
                nextCollectionDateCalendar.add(Calendar.MONTH, currentCollectionCount * 1);
                break;
            case QUARTERLY:
                //add 3 months
                nextCollectionDateCalendar.add(Calendar.MONTH, currentCollectionCount * 3);
                break;
            case SEMI_ANNULLY:
                //add 6 months
                nextCollectionDateCalendar.add(Calendar.MONTH, currentCollectionCount * 6);
                break;
            case WEEKLY:
                //add 7 days
                nextCollectionDateCalendar.add(Calendar.DATE, currentCollectionCount * 7);
                break;
            // Reached for ADHOC and any other value not listed. A null frequency would throw
            // NullPointerException at the switch instead.
            default:
                //For ADHOC, no calendar
                nextCollectionDateCalendar = null;

        }
        if (nextCollectionDateCalendar == null) {
            //No need to check the NWD as there is no date for this frequency
            return nextCollectionDateCalendar;
        }

        // Keep moving forward until a working day is found
        while (true) {
            // Rolls forward one day at a time until a working day is found, so the result is never
            // a non-working day.
            final boolean workingDay = mandateNWDCheckManager.isWorkingDay(mandate, nextCollectionDateCalendar);

            if (workingDay) {
                break;
            } else {
                nextCollectionDateCalendar.add(Calendar.DATE, 1);
                // Mutates the passed mandate: each skipped day raises nwdOffSet, which later DAILY
                // calculations add back in. Callers see the changed offset on their mandate
                // object.
                mandate.setNwdOffSet(mandate.getNwdOffSet() + 1);
            }
        }
        return nextCollectionDateCalendar;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Mandate getMandateMpmUs(Message message) throws DataTypeException, MessageException, CommandException {

        Mandate mandate = mandateMatchManagerMpmUs.getMandate(message);

        return mandate;
    }

    /**
     * {@inheritDoc}
     * Checks whether a successful or pending final collection already exists for the mandate.
     */
    @Override
    public boolean isFinalCollected(Mandate mandate) {
        // Same history read as isSuccessOrPendingFirstCollection, but it returns true when a match
        // exists.
        Collection<MandateCollectionHistory> mandateCollectionHistories = getMandateCollectionHistory(mandate);

        Optional<MandateCollectionHistory> optional = mandateCollectionHistories.stream()
                .filter(this::isCollectionSuccessOrPending)
                .filter(this::isTransactionCodeFinalCollection)
                .findAny();

        return optional.isPresent();
    }

    private boolean isCollectionSuccess(MandateCollectionHistory m) {
        MandateCollectionStatus status = m.getStatus();
        // Compared as constant.equals(status) so a null status gives false rather than throwing.
        return MandateCollectionStatus.SUCCESS.equals(status);
    }

    private boolean isCollectionPending(MandateCollectionHistory m) {
        MandateCollectionStatus status = m.getStatus();
        return MandateCollectionStatus.PENDING.equals(status);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFinalCollection(Message message) throws MessageException {
        // The adapter is chosen for the concrete XML message, so the cast requires an XmlMessage.
        // Any other Message type throws ClassCastException.
        MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
        PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        String transactionCode = adapter.getPurposeProprietaryCode();

        // Written as literal.equalsIgnoreCase so that a null code gives false.
        return "19".equalsIgnoreCase(transactionCode);
    }

    private boolean isTransactionCodeFinalCollection(MandateCollectionHistory mandateCollectionHistory) {
        String requestForCollection = mandateCollectionHistory.getRequestForCollection();
        // A plain substring search over the stored request XML. It matches only this exact element
        // text with the urn prefix and no inner whitespace.
        return requestForCollection.contains("<urn:Prtry>19</urn:Prtry>");
    }

    private boolean isCollectionSuccessOrPending(MandateCollectionHistory m) {
        return isCollectionSuccess(m) || isCollectionPending(m);
    }
    
    private boolean isTransactionCodeFirstCollection(MandateCollectionHistory mandateCollectionHistory) {
        String requestForCollection = mandateCollectionHistory.getRequestForCollection();
        // The same substring search as for code 19, here for code 01.
        return requestForCollection.contains("<urn:Prtry>01</urn:Prtry>");
    }

    /**
     * {@inheritDoc}
     *
     * Queries the Mandate Exchange table for the mandate amendment matching the Mandate ID, host and scheme
     * of the original message, and deserialises the first match's data fields into a StandardXML message.
     */
    @Override
    public Message getAmendmentMessage(Message originalMessage) throws RepositoryCacheException, MessageException {
        QBEMandateExchange qbe = new QBEMandateExchange();
        // The mandate id, host and scheme come from fields of the original message, so they must
        // be present on it.
        qbe.setMandateId(originalMessage.getString(MandateFields.MANDATE_ID.getName()));
        qbe.setMeridianMessageType(PainUtil.MeridianMandateType.ISO20022_MPMMandateAmendment.getType());
        // The host group id is derived from the same host id, so both filters stay consistent.
        qbe.setHostGroupId(MandateUtil.getHostGroupId(originalMessage.getString(MandateFields.HOST_ID.getName())));
        qbe.setHostId(originalMessage.getString(MandateFields.HOST_ID.getName()));
        qbe.setCsmName(originalMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName()));
        MandateExchangeDA mandateExchangeDA = new MandateExchangeDA();
        // Creates a fresh data-access object on each call instead of using the context bean as the
        // history lookup does.
        List<MandateExchange> objMandateExchangeList = (List<MandateExchange>) mandateExchangeDA.find(qbe);
        // Expects at least one match and uses only the first; which row comes first depends on the
        // order the data-access find returns.
        MandateExchange mandateExchange = objMandateExchangeList.get(0);
        MessageTransformerProperties props = new MessageTransformerProperties();
        // The stored datafields are read as StandardXML, with system name and node (the message's
        // queue field) carried over from the original message.
        props.setMessageFormatName("StandardXML");
        props.setSystemName(originalMessage.getSystemName());
        props.setNodeName(originalMessage.getString(MandateFields.QUEUE.getName()));
        MessageTransformer messageTransformer = new MessageTransformerImpl(props);
        return messageTransformer.deserialise(mandateExchange.getDatafields());
    }

}
