/*
 * Recalculates mandate collection dates after a collection is undone. calculate gets the root
 * direct debits of the message from the subclass's getRootDirectDebit and hands them to
 * reverseCollectionDate. For each mandate, that method reads the successful collection history,
 * takes the latest entry as the last collection date and derives the next collection date from the
 * number of successful collections. A mandate with no successful collections has both dates
 * cleared. isCancellationMessage and isStatusMessage are helpers that subclasses can use to
 * classify the adapter's message.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistorySort;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class ReverseMandateCollectionDate implements MandateCollectionDateCalculator {

    private static final Logger logger = Logger.getLogger(ReverseMandateCollectionDate.class);

    /**
     * Recalculates the MandateCollectionDate of the mandates linked to the
     * root direct debits of the given message
     */
    @Override
    public void calculate(Message message)
            throws MandateNotFoundException, DataTypeException, MessageException,
            MandateCollectionDateException {
        PacsMessageAdapter adapter;
        adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        MessageDomainObject[] rootMessageArray  = this.getRootDirectDebit(adapter);
        // A null array means no root direct debit was found, and no mandate is touched.
        if (rootMessageArray == null) {
            return;
        }
        this.reverseCollectionDate(rootMessageArray);
    }

    public boolean isCancellationMessage(PacsMessageAdapter adapter) {
        if (adapter.getMeridianMessageName() == PacsUtil.MeridianPacsType.ISO20022_CANCELLATION_01) {
            return true;
        }
        return false;
    }

    public boolean isStatusMessage(PacsMessageAdapter adapter) {

        // Both ISO20022 status variants count as status messages; every other type returns false.
        if (adapter.getMeridianMessageName() != PacsUtil.MeridianPacsType.ISO20022_STATUS_02
                && adapter.getMeridianMessageName() != PacsUtil.MeridianPacsType.ISO20022_STATUS) {

            return false;
        }
        return true;
    }

    /**
     * The string is converted with TimeZoneUtil using the time zone configured for the mandate's
     * host, so the same text can map to different instants for different hosts.
     */
    public Calendar getDateFromString(String dateStr, Mandate mandate) throws ParseException {
        String timeZone = TimeZoneUtil.getTimeZone(mandate.getHostId());
        Calendar calendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(dateStr, timeZone);
        return calendar;
    }

    /**
     * Retrieve all the CollectionHistory for the Mandate and
     * recalculate the MandateCollectionDate based on the latest successful
     * Collection
     *
     */
    protected void reverseCollectionDate(
            MessageDomainObject[] messageDomainObjectArray) throws
            MessageException,
            MandateNotFoundException {
        // Each entry is handled on its own: a null entry, a mandate reference of 0 or less, or a
        // missing mandate is logged and skipped without stopping the loop.
        for (int i = 0; i < messageDomainObjectArray.length; i++) {
            MessageDomainObject message = messageDomainObjectArray[i];

            if (message == null) {
                logger.error(
                        "A null object found inside messageDomainObjectArray inside reverseCollectionDate method of ReverseMandateCollectionDate method ");
                continue;
            }

            long rootMessageId = message.getMessageId();
            long mandateRefId = message.getMandateRefId();

            if (mandateRefId <= 0) {
                logger.error("Invalid MandateRefId " + mandateRefId
                        + " set on messageId "
                        + rootMessageId);
                continue;
            }
            Mandate mandate = MandateUtil.getMandate(mandateRefId);

            if (mandate == null) {
                logger.error("Unable to find the Mandate for the mandateRefId " + mandateRefId
                        + " associated with the messageId "
                        + rootMessageId);
                continue;
            }

            List<MandateCollectionHistory> collectionHistoryList = MandateUtil
                    .findSuccessfulCollectionHistory(mandate);
            // Null and empty history are treated alike: both dates are cleared and the mandate is
            // saved, so no stale dates remain.
            if (collectionHistoryList == null || collectionHistoryList.isEmpty()) {
                //No successful collection history: reset the MandateCollectionDate
                mandate.setLastCollectionDate((Date) null);
                mandate.setNextCollectionDate((Date) null);
                mandate.update();
                continue;
            }

            // Reversing the ascending sort puts the greatest entry first, so get(0) is the latest
            // successful collection.
            Collections.sort(collectionHistoryList, new MandateCollectionHistorySort(1));//sort in ascending order
            Collections.reverse(collectionHistoryList);
            MandateCollectionHistory collectionHistory = collectionHistoryList.get(0);
            String collectionDateStr = collectionHistory.getCollectionDate();

            try {
                Calendar lastCollectionDate = getDateFromString(collectionDateStr, mandate);
                mandate.setLastCollectionDate(lastCollectionDate.getTime());
            } catch (ParseException e) {
                // A date that fails to parse clears only the last collection date; the next date
                // is still recalculated and the mandate is saved.
                logger.error("Exception occured while trying to parse the valuedate for previous collection for the collection "
                        + collectionHistory.getId(), e);
                mandate.setLastCollectionDate((Date) null);
            }

            // The count of successful collections drives the next date; for example, three
            // successful entries call getNextCollectionDate with 3.
            int currentCollectionCount = collectionHistoryList.size();
            Calendar nextCollectionDate = MandateUtil.getNextCollectionDate(currentCollectionCount, mandate);

            // When no next date can be derived, the next date already stored on the mandate is
            // kept rather than cleared.
            if (nextCollectionDate != null) {
                mandate.setNextCollectionDate(nextCollectionDate.getTime());
            }
            mandate.update();
        }
    }

    /**
     * Subclasses find the root direct debits for the message. Returning null skips the
     * calculation, and null elements inside the array are skipped one by one.
     */
    protected abstract MessageDomainObject[] getRootDirectDebit(PacsMessageAdapter adapter);
}
