/*
 * Updates the collection dates and status of the mandate linked to an incoming direct debit, using
 * the message's value date. Reversed bookings are ignored, a missing mandate is an error and a
 * non-active mandate is only logged. The value date is converted into the message's target time
 * zone. The mandate's frequency indicator and collection frequency then pick how the dates change:
 * recurring non-ad-hoc mandates go through the inherited setNextCollectionDate, while one-off and
 * ad-hoc mandates record the last collection date, clear the next one and call update().
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * DirectDebitCollectDateCalculator is called when a Direct Debit is received.
 * It updates the collection dates and status of the mandate the message is
 * linked to.
 */
public class DirectDebitCollectDateCalculator extends
        AbstractMandateCollectionDate
{
    private static final Logger logger = Logger
            .getLogger(DirectDebitCollectDateCalculator.class);

    @Override
    public void calculate(Message message) throws DataTypeException,
            MessageException, MandateNotFoundException,
            MandateCollectionDateException
    {
        // A booking indicator of Booking Reversed, in any letter case, leaves the mandate
        // untouched; a null indicator is processed normally.
        String bookingIndicator = message
                .getString(Fields.BOOKINGINDICATOR.getName());
        if ((bookingIndicator != null)
                && bookingIndicator.equalsIgnoreCase("Booking Reversed"))
        {
            return;
        }

        final long messageId = (long) message.getDouble(Fields.MESSAGEID
                .getName());
        final long mandateRefId = (long) message
                .getDouble(Fields.MANDATEREFID.getName());
        // MandateRefId is read as a double and truncated; the exception text below treats a zero
        // or null id as a sign that mandate validation did not run first.
        final Mandate mandate = MandateUtil.getMandate(mandateRefId);

        if (mandate == null)
        {
            throw new MandateNotFoundException(
                    "Unable to find mandate for the MandateRefId "
                            + mandateRefId
                            + " If the mandateRefId is null or zero, it means the Direct Debit has not passed through MandateValidationFilter");
        }

        // Any status other than ACTIVE ends processing after an error log, without throwing and
        // without changing the mandate.
        if (mandate.getMandateStatus() != MandateStatus.ACTIVE)
        {
            logger.error("The Mandate Ref Id " + mandateRefId
                    + " matching the messageId " + messageId
                    + " is currently not active");
            return;
        }

        final String valueDateStr = message.getString(Fields.VALUEDATE.getName());
        final String timeZone = TimeZoneUtil.getTimeZone(message);

        Calendar valueDateCalendar = null;
        // Any exception from the time zone conversion is wrapped, so callers only see
        // MandateCollectionDateException, with the raw value date and message id in its text.
        try
        {
            // Get valueDate as Calendar in target timezone.
            valueDateCalendar = TimeZoneUtil.getValueDateInTargetTimeZone(
                    valueDateStr,
                    timeZone);
        }
        catch (Exception e)
        {
            throw new MandateCollectionDateException(
                    "Exception occured while trying to convert the Value Date "
                            + valueDateStr + " on Message " + messageId
                            + " into a Calendar object ",
                    e);
        }

        final java.util.Date objValueDate = valueDateCalendar.getTime();

        final CollectionFrequency collectionFrequency = mandate
                .getCollectionFrequency();
        // Branch order matters: a RECURRING mandate with ADHOC frequency fails the first two tests
        // and lands in the ad-hoc branch. A ONEOFF mandate takes the second branch whatever its
        // frequency. An indicator that is neither, with a non-ADHOC frequency, changes nothing.
        if ((mandate.getCollectionFrequencyIndicator() == CollectionFrequencyIndicator.RECURRING)
                && (collectionFrequency != CollectionFrequency.ADHOC))
        {
            setNextCollectionDate(objValueDate, mandate);
        }
        else if (mandate.getCollectionFrequencyIndicator() == CollectionFrequencyIndicator.ONEOFF)
        {
            mandate.setMandateStatus(MandateStatus.EXPIRED);
            mandate.setLastCollectionDate(objValueDate);
            mandate.setNextCollectionDate((java.util.Date) null);
            mandate.update();
        }
        else if (collectionFrequency == CollectionFrequency.ADHOC)
        {
            // Ad-hoc mandates expire only when MandateUtil reports the value date has reached
            // expiry; otherwise their status is kept, but the last collection date is still
            // recorded.
            final boolean isEqualToOrBeyondExpiry = MandateUtil
                    .isCollectionDateBeyondExpiry(
                            valueDateCalendar,
                            timeZone,
                            mandate);
            if (isEqualToOrBeyondExpiry)
            {
                mandate.setMandateStatus(MandateStatus.EXPIRED);
            }
            mandate.setLastCollectionDate(objValueDate);
            mandate.setNextCollectionDate((java.util.Date) null);
            mandate.update();
        }
    }
}
