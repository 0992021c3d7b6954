package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.SetHeaderFieldsHelper;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Class used for NWD Pre-transaction validations
 */
public class NonWorkingDayValidator {

    /**
     * Shared by all instances.
     */
    private static final Logger logger = Logger.getLogger(NonWorkingDayValidator.class);

    /**
     * Constructor
     *
     * @param message message object
     */
    public NonWorkingDayValidator(Message message) {
        //set original message header fields from Payload
        SetHeaderFieldsHelper helper = AppContextManager.getBean(SetHeaderFieldsHelper.class);
        // Header fields are copied from the payload when the validator is built, because the
        // lookups below read DestinationAddress and HostID.
        helper.setHeaderField(message);
    }

    /**
     * Method used to validate Prior datedness of the payment
     *
     * @param message   the message to be validated
     * @param user      the user performing the transaction
     * @param appConfig the application configuration providing the repository facade
     * @param errors    ErrorList object
     * @return returns a boolean value indicating if prior dateness exists for the payment
     * @throws Exception throws the general exception
     */
    public boolean validatePriorDatePayment(Message message, User user, AppConfig appConfig, ErrorList errors)
            throws Exception {
        String valueDateStr = message.getString("ValueDate");

        boolean priorDated = false;
        String destinationAddress = message.getString("DestinationAddress");
        String hostId = message.getString("HostID");
        // Without both a destination address and a host id no time zone can be resolved, so the
        // payment is reported as not prior dated.
        if (destinationAddress != null && destinationAddress.trim().length() > 0 && hostId != null
                && hostId.trim().length() > 0) {
            if (valueDateStr != null && valueDateStr.trim().length() > 0) {
                RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
                String timeZone = repFacade.getTimeZone(hostId, destinationAddress);
                // An unknown time zone skips the check, and the result stays false.
                if (timeZone != null) {
                    priorDated = TimeZoneUtil.isValueDatePriorDatedInTimeZone(valueDateStr, timeZone);
                    if (priorDated) {
                        ResourceBundle bundle = AppConfig.getBundle("message", user);
                        String warningMsg = bundle.getString("message.prior.valuedate");
                        errors.addError("Value Date", "Value Date", warningMsg);
                    }
                }
            }
            return priorDated;
        } else {
            return false;
        }
    }

    /**
     * Method used to validate Non Working day check for the payment
     *
     * @param message   the message to be validated
     * @param user      the user performing the transaction
     * @param appConfig the application configuration providing the repository facade
     * @param errors    ErrorList object
     * @return boolean value indicating if the payment is on a working day or not
     * @throws Exception throws the general exception
     */
    public boolean validateNonWorkingDay(Message message, User user, AppConfig appConfig, ErrorList errors)
            throws Exception {
        boolean workingDay = false;
        try {

            ResourceBundle bundle = AppConfig.getBundle("message", user);
            String valueDateStr = message.getString("ValueDate");
            // Date searches are run on a clone so the original message keeps its value date; only
            // warnings report the proposed date.
            Message ghostMessage = (Message) ((MessageImpl) message).clone();
            String destinationAddress = ghostMessage.getString("DestinationAddress");
            String hostId = ghostMessage.getString("HostID");
            // A missing address or host id returns false, which callers see the same way as a
            // non-working day.
            if (destinationAddress == null || destinationAddress.trim().length() <= 0 || hostId == null
                    || hostId.trim().length() <= 0) {
                return false;
            }

            if (valueDateStr != null && valueDateStr.trim().length() > 0) {
                RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
                String timeZone = null;
                // A failed time zone lookup is only logged; the null time zone then skips every
                // check and false is returned.
                try {
                    timeZone = repFacade.getTimeZone(hostId, destinationAddress);
                } catch (Exception e) {
                    logger.error("Invalid Destination Address");
                }
                logger.debug("NonWorkingDayValidator: validateNonWorkingDay: timeZone: " + timeZone);
                if (timeZone != null) {
                    workingDay = repFacade.isSettlementDateWorkingDay(ghostMessage);

                    String network = message.getString(Fields.NETWORK.getName());

                    logger.debug("NonWorkingDayValidator: validateNonWorkingDay: workingDay: " + workingDay);
                    if (!workingDay) {
                        // Today's date can only move forward; a future date first tries to move
                        // back, and moves forward only when no earlier date after today is
                        // available.
                        if (TimeZoneUtil.isValueDateTodayInTimeZone(valueDateStr, timeZone)) {
                            // value date is today, so move forward to the next working day
                            findNextWorkingDay(valueDateStr, ghostMessage, repFacade, true);
                            setWarningMessage(bundle, ghostMessage, errors);

                        } else if (TimeZoneUtil.isFutureValueDateInTimeZone(valueDateStr, timeZone)) {
                            // Yes it is a future date
                            // then we are OK to find the previous working day

                            boolean workingDayFound = findNextWorkingDay(valueDateStr, ghostMessage, repFacade, false);
                            if (!workingDayFound) {
                                findNextWorkingDay(valueDateStr, ghostMessage, repFacade, true);
                            }
                            setWarningMessage(bundle, ghostMessage, errors);
                        }
                    }
                    // working day with today's value date: check the settlement cut-off time
                    else if (TimeZoneUtil.isValueDateTodayInTimeZone(valueDateStr, timeZone)
                            && !CSMNetwork.SWIFT.equals(network)) {
                        PaymentRelease paymentRelease = repFacade.getPaymentRelease(message);
                        if (paymentRelease!=null) {
                            String settlementCutOffTimeStr = paymentRelease.getCutOffTime();
                            if (settlementCutOffTimeStr != null && settlementCutOffTimeStr.trim().length() > 0) {
                                DateFormat timeFormat = new SimpleDateFormat("HHmm");
                                timeFormat.setTimeZone(TimeZone.getTimeZone(paymentRelease.getTimeZone()));
                                Date dateNow = new Date();
                                Calendar timeZoneCal = TimeZoneUtil.getDateInTimeZone(dateNow, paymentRelease
                                        .getTimeZone());
                                String currentTime = timeFormat.format(timeZoneCal.getTime());
                                // Times are compared as HHmm numbers, e.g. now 1645 against
                                // cut-off "16:30" becomes 1630, so 1645 > 1630 moves the date to
                                // the next working day.
                                long timeNow = Long.parseLong(currentTime);
                                settlementCutOffTimeStr = settlementCutOffTimeStr.replace(":", "");
                                long settlementCutOffTime = Long.parseLong(settlementCutOffTimeStr);
                                if (timeNow > settlementCutOffTime) {
                                    findNextWorkingDay(valueDateStr, ghostMessage, repFacade, true);
                                    String newValueDate = ghostMessage.getString("ValueDate");
                                    String warningMsg = bundle.getString("message.nwdcheck.payment.settlementcutofftime.passed");
                                    warningMsg = MessageFormat.format(warningMsg, (Object[]) new String[]{newValueDate});
                                    errors.addError("Settlement Cut Off Time", "Settlement Cut Off Time", warningMsg);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Exception occured while trying to validate for non-working day check ", e);
            // The exception is logged and rethrown, so no warning or working-day result comes back
            // on failure.
            throw e;

        }
        // True only when the original value date was a working day; a moved date still returns
        // false.
        return workingDay;
    }

    /**
     * Method used to find next working day from given day
     *
     * @param valueDateStr  value date of payment object
     * @param ghostMessage  the cloned message which doesnot have changes made to original message
     * @param repFacade     repository facade used for time zone and working day lookups
     * @param valueToday    true to search forward from the value date, false to search backward
     * @return boolean value indicating whether next working day has found
     * @throws RemoteException   remote exception if any
     * @throws ParseException    parse exception if any
     * @throws MessageException  message exception if any
     * @throws MeridianException Master exception for all exceptions
     */
    public boolean findNextWorkingDay(String valueDateStr, Message ghostMessage, RepositoryInstanceFacade repFacade,
                                      boolean valueToday) throws RemoteException, ParseException, MessageException,
            MeridianException {
        DateFormat valueDateFormat = new SimpleDateFormat("yyyyMMdd");
        String destinationAddress = ghostMessage.getString("DestinationAddress");
        String hostId = ghostMessage.getString("HostID");
        String timeZone = repFacade.getTimeZone(hostId, destinationAddress);
        Calendar valueDateCalendar = TimeZoneUtil.getValueDateInTargetTimeZone(valueDateStr, timeZone);
        Calendar yesterDayCalender = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
        // The floor is yesterday in the target time zone, so a backward search never lands before
        // today.
        yesterDayCalender.add(Calendar.DAY_OF_MONTH, -1);
        boolean workingDayFound = true;
        do {
            // Each step moves one day and then asks the repository about the clone's new value
            // date.
            if (!valueToday)
                valueDateCalendar.add(Calendar.DAY_OF_MONTH, -1);
            else
                valueDateCalendar.add(Calendar.DAY_OF_MONTH, 1);

            // Reaching yesterday or earlier stops the search with false and leaves the clone on
            // the last date that was set; a forward search has no upper bound.
            if (!valueDateCalendar.after(yesterDayCalender)) {
                // last possible date invalid we exit
                workingDayFound = false;
                break;
            }
            valueDateStr = valueDateFormat.format(valueDateCalendar.getTime());
            // The candidate date is written to the clone because the working-day check reads the
            // value date from the message.
            ghostMessage.setField("ValueDate", valueDateStr);
        } while (!repFacade.isSettlementDateWorkingDay(ghostMessage));
        return workingDayFound;
    }

    private void setWarningMessage(ResourceBundle bundle, Message ghostMessage, ErrorList errors)
            throws MessageException {
        // Reads the date written by the search, so this must run after findNextWorkingDay.
        String newValueDate = ghostMessage.getString("ValueDate");
        String warningMsg = bundle.getString("message.nwdcheck.payment.nwd");
        warningMsg = MessageFormat.format(warningMsg, (Object[]) new String[]{newValueDate});
        errors.addError("Value Date", "Value Date", warningMsg);
    }

}
