/*
 * Calculates the release window for resolution messages. Transactions with a future value date get
 * an error window. All other cases are handed to the cancellation calculator, after it is passed
 * through getPopulatedDefaultCalculator. The step methods call that calculator the same way,
 * except processPriorDated, which returns null.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.ParseException;
import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResolutionReleaseWindowCalculator extends AbstractReleaseWindowCalculator {

    /**
     * Error code and description put into the window when a resolution is requested for a
     * future-dated transaction.
     */
    private static final String RESOLUTION_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION = "RESOLUTION_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION";
    private static final String RESOLUTION_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION_DESCRIPTION = "Resolution not supported for future dated Transaction";

    @Autowired
    private CancellationReleaseWindowCalculator cancellationReleaseWindowCalculator;

    @Autowired
    private PaymentManagerCommonService paymentManagerCommonService;

    @Override
    public Calendar processValueDateToday(PaymentRelease paymentRelease, Message message) throws MeridianException, ParseException {
        return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).processValueDateToday(paymentRelease, message);
    }

    @Override
    public ReleaseWindowResult processPriorDated(PaymentRelease paymentRelease, Message message)
            throws CommonTransactionalException, MessageException, ParseException {
        // Unlike the other step methods, this one does not delegate and gives back no window.
        return null;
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

    /**
     * Returns a window either holding the future-dated error or computed by the cancellation
     * calculator with the same payment release, message and extra arguments. Any exception,
     * including one from the delegate, is wrapped in a CommonTransactionalException.
     */
    @Override
    public ReleaseWindowResult calculate(PaymentRelease paymentRelease, Message message, Object... args)
            throws CommonTransactionalException {

        try {
            ReleaseWindowResult window = new ReleaseWindowResult();
            // A missing payment release is looked up from the message before any later step uses
            // it.
            if (paymentRelease == null) {
                paymentRelease = getPaymentRelease(message);
            }

            boolean futureDated = paymentManagerCommonService.isFutureDated(message);
            // The future-dated error window has no dates set, and the cancellation calculator is
            // not called.
            if (futureDated) {
                ErrorResult errorResult = new ErrorResult(RESOLUTION_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION,
                        RESOLUTION_NOT_SUPPORTED_FOR_FUTURE_DATED_TRANSACTION_DESCRIPTION);
                window.addError(errorResult);
                return window;

            }
            // The extra arguments are passed on unchanged, so calculator properties given by the
            // caller reach the cancellation calculator.
            return getPopulatedDefaultCalculator(cancellationReleaseWindowCalculator).calculate(paymentRelease, message, args);
        } catch (Exception e) {
            throw new CommonTransactionalException(
                    "Exception occured while trying to calculate ReleaseWindow for MPMResolution Message ", e);

        }

    }

}
