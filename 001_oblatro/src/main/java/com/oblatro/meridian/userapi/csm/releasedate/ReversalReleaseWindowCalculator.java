/*
 * Calculates the release window for reversal messages. Future-dated transactions get an error
 * window. Otherwise the window runs from the value date to the forward release date. The
 * value-date-today step and the forward notice step, like most of the other step methods, are
 * passed to the cancellation calculator after going through getPopulatedDefaultCalculator. So
 * calculate mixes its own date logic with delegated steps.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.ParseException;
import java.util.Calendar;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReversalReleaseWindowCalculator extends AbstractReleaseWindowCalculator {

    /**
     * Error code and description put into the window when a reversal is requested for a
     * future-dated transaction.
     */
    private static final String REVERSAL_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION = "REVERSAL_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION";
    private static final String REVERSAL_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION_DESCRIPTION = "Reversal not supported for future dated Transaction";

    @Autowired
    private CancellationReleaseWindowCalculator cancellationReleaseWindowCalculator;
    @Autowired
    private PaymentManagerCommonService paymentManagerCommonService;

    @Autowired
    private TimeZoneService timeZoneService;

    private static final Logger logger = Logger.getLogger(ReversalReleaseWindowCalculator.class);

    @Override
    public Calendar processValueDateToday(PaymentRelease paymentRelease, Message message) throws MeridianException, ParseException {
        return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processValueDateToday(paymentRelease, message);
    }

    /**
     * Builds the reversal window in order: future-dated check, value date, optional same-day
     * adjustment, forward release date. Any exception along the way is wrapped in a
     * CommonTransactionalException.
     */
    @Override
    public ReleaseWindowResult calculate(PaymentRelease paymentRelease, Message message, Object... args)
            throws CommonTransactionalException {

        ReleaseWindowResult window = new ReleaseWindowResult();
        try {
            // A missing payment release is looked up from the message, because the delegated steps
            // below need it.
            if (paymentRelease == null) {
                paymentRelease = getPaymentRelease(message);
            }

            boolean futureDated = paymentManagerCommonService.isFutureDated(message);
            // The future-dated error window has no dates, and no date steps are run.
            if (futureDated) {
                ErrorResult errorResult = new ErrorResult(REVERSAL_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION,
                        REVERSAL_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION_DESCRIPTION);
                window.addError(errorResult);
                return window;

            }
            // The starting value date is the message's date without time, in the message's time
            // zone.
            Calendar valueDateCalendar = timeZoneService.getDateWithNoTimeInTimeZone(message);
            boolean valueDatedToday = paymentManagerCommonService.isValueToday(message);
            // For a transaction valued today, the delegated same-day step may replace the value
            // date. If that step reports errors, its result is returned as is, and the forward
            // date is never computed.
            if (valueDatedToday) {
                ReleaseWindowResult result = processValueDateTodayTransaction(paymentRelease, message);
                if (result.hasErrors()) {
                    return result;
                }
                valueDateCalendar = result.getValueDate();
            }

            // The forward release date is computed after the value date has been settled.
            Calendar forwardReleaseCalendar = processForwardNoticeDays(paymentRelease, message);
            window.setValueDate(valueDateCalendar);
            // The window opens on the value date and both its end and its forward release date are
            // the forward release date. So the cancellation validator's forward check can only
            // fail on a day its end check already catches first.
            window.setReleaseStartDate(valueDateCalendar);
            window.setReleaseEndDate(forwardReleaseCalendar);
            window.setForwardReleaseDate(forwardReleaseCalendar);

            return window;

        } catch (Exception e) {
            throw new CommonTransactionalException("Exception occured while trying to calculate Release Window for MPMReversal Messgae  ",
                    e);
        }
    }

    @Override
    public ReleaseWindowResult processPriorDated(PaymentRelease paymentRelease, Message message)
            throws CommonTransactionalException, MessageException, ParseException {
        // Passed to the cancellation calculator, like the other step methods below; calculate
        // itself calls only the forward-notice and value-date-today steps.
        return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processPriorDated(paymentRelease, message);
    }

    @Override
    public Calendar processForwardNoticeDays(PaymentRelease paymentRelease, Message message)
            throws MessageException, ParseException, CommonTransactionalException {
        return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processForwardNoticeDays(paymentRelease, message);
    }

    @Override
    public Calendar processMinimumNoticeDays(PaymentRelease paymentRelease, Message message)
            throws MessageException, ParseException, CommonTransactionalException, CommandException {
        return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processMinimumNoticeDays(paymentRelease, message);
    }

    @Override
    public Calendar processNoticeDays(PaymentRelease paymentRelease, Message message) throws ParseException, MeridianException {
        return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processNoticeDays(paymentRelease, message);
    }

    @Override
    public void rollOverHolidays(Message message) throws CommonTransactionalException {
        getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).rollOverHolidays(message);
    }

    @Override
    public ReleaseWindowResult processValueDateTodayTransaction(PaymentRelease paymentRelease, Message message)
            throws MeridianException, ParseException {
        return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processValueDateTodayTransaction(paymentRelease,
                message);
    }

}
