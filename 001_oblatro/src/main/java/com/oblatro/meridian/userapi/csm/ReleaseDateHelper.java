/*
 * Decides when a future-dated payment message should be released, returning a ReleaseDateResult
 * that holds a status and usually a date. findReleaseDate is the entry point. It screens out blank
 * value dates, a missing non-working-day check manager and value dates already past. It then
 * releases on the value date, hands off to applyNoticeDays when the payment release record has
 * positive notice days, or hands off to handleNonWorkingDay when the relevant day is not a working
 * day. Notice days and non-working days are handled by walking a cloned message's ValueDate back
 * one day at a time through findNewReleaseDate and getPreviousDay, so the walk only edits the
 * clone. Switches looked up per host and customer choose between these paths.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.runtime.userapi.chain.payment.ValueTodayNWDCheckManager;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.ReleaseDateResult.ReleaseDateStatus;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEMarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.date.DateTimeTools;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Works out the release date of a payment from its value date, the
 * non working days and the configured notice days.
 */
public class ReleaseDateHelper {

    /**
     * When on for the message's host and customer, handleNonWorkingDay walks a non-working value
     * date back to the previous working day instead of rejecting it.
     */
    protected static final String AUTOMATIC_RELEASE_DATE_UPDATE = "CORE000054";
    /**
     * When on, a payment whose day is not a working day can still be released, on its value date
     * or on today at the host, instead of getting no release date.
     */
    protected static final String RELEASE_PAYMENT_ON_NWD = "CORE000056";
    protected static final String RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS = "CORE000057";
    /**
     * When on, findReleaseDate applies notice days before any working day test and never checks
     * whether today is a working day.
     */
    protected static final String USE_ORIGINATOR_MARKET_CENTRE = "CORE000060";
    /**
     * When on, a value date already behind today is released today instead of ending with no
     * release date.
     */
    private static final String PROCESS_LATE_PAYMENTS = "CORE000055";

    private static final Logger logger = Logger.getLogger(ReleaseDateHelper.class);

    /**
     * Returns a result for each outcome it recognises and only throws when a lookup or parse
     * fails, after logging the message id; the id is read before the try so the catch can use it.
     */
    public ReleaseDateResult findReleaseDate(Message message) throws Exception {
        long messageId = (long) message.getDouble("MessageID");
        try {
            ReleaseDateResult releaseDateResult = new ReleaseDateResult();
            String valueDate = message.getString("ValueDate");
            // A null, empty or whitespace-only ValueDate stops here with NO_VALUE_DATE_FOUND,
            // before any other lookup is made.
            if (valueDate == null || valueDate.trim().length() <= 0) {
                releaseDateResult
                        .setStatus(ReleaseDateStatus.NO_VALUE_DATE_FOUND);
                return releaseDateResult;
            }
            NWDCheckManager chainManager = NWDCheckManagerFactory.getInstance()
                    .getNWDCheckManager(message);
            // A null manager from the factory is logged by logInvalidNWDChainManager and reported
            // as INVALID_NWD_CHECK_MANAGER.
            if (!validateNWDCheckManager(chainManager, message)) {
                releaseDateResult
                        .setStatus(ReleaseDateStatus.INVALID_NWD_CHECK_MANAGER);
                return releaseDateResult;
            }

            boolean useOriginatorMarketCentre = isSwitchOn(
                    USE_ORIGINATOR_MARKET_CENTRE, message, false);
            boolean releasePaymentOnNWD = isSwitchOn(RELEASE_PAYMENT_ON_NWD,
                    message, false);

            boolean processLatePayments = isSwitchOn(PROCESS_LATE_PAYMENTS,
                    message, false);

            // Today is taken with no time in the zone from TimeZoneUtil.getTimeZone, not in the
            // host market centre zone that the helpers below use; the value date is converted into
            // the same zone, so the before test compares days.
            String timeZone = TimeZoneUtil.getTimeZone(message);
            Date date = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(),
                    timeZone).getTime();
            Date convertedValueDate = TimeZoneUtil.getValueDateInTargetTimeZone(
                    valueDate, timeZone).getTime();
            // Only a value date strictly before today lands here: without the late payments switch
            // the result has no date, and with it the payment is released today. A value date
            // equal to today falls through to the working day checks.
            if (!processLatePayments && convertedValueDate.before(date)) {
                releaseDateResult
                        .setStatus(ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
                return releaseDateResult;
            } else if (processLatePayments && convertedValueDate.before(date)) {
                releaseDateResult
                        .setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
                releaseDateResult.setNewReleaseDate(date);
                return releaseDateResult;
            }
            // Default path: the value date must be a working day for the message's check manager,
            // and today must be a working day for ValueTodayNWDCheckManager; if either fails,
            // handleNonWorkingDay decides.
            if (!useOriginatorMarketCentre) {
                boolean workingDay = chainManager.isWorkingDay(message);
                NWDCheckManager holidayTodayChainManager = new ValueTodayNWDCheckManager();
                boolean todayWorkingDay = holidayTodayChainManager
                        .isWorkingDay(message);
                if (workingDay && todayWorkingDay) {
                    // The notice day walk rewrites ValueDate on the clone, so the original message
                    // keeps the value date the caller sent.
                    Message clonedMsg = (Message) ((MessageImpl) message)
                            .clone();

                    PaymentRelease paymentRelease = PaymentManagerCommon.getPaymentRelease(message);

                    // Positive notice days move the release earlier; zero, negative or no payment
                    // release record releases on the value date itself, parsed by toDate.
                    if (paymentRelease != null
                            && paymentRelease.getNoticeDays() > 0) {
                        long noticeDays = paymentRelease.getNoticeDays();
                        releaseDateResult = applyNoticeDays(noticeDays,
                                message, clonedMsg, releasePaymentOnNWD);

                    } else {
                        releaseDateResult.setNewReleaseDate(toDate(valueDate));
                        releaseDateResult.setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
                    }
                } else {
                    releaseDateResult = handleNonWorkingDay(message);
                }
            } else {

                // Notice days are applied first on this path; only without them is the value date
                // tested, and a non-working one goes to handleNonWorkingDay.
                PaymentRelease paymentRelease = PaymentManagerCommon.getPaymentRelease(message);

                if (paymentRelease != null
                        && paymentRelease.getNoticeDays() > 0) {
                    long noticeDays = paymentRelease.getNoticeDays();
                    Message clonedMsg = (Message) ((MessageImpl) message)
                            .clone();
                    releaseDateResult = applyNoticeDays(noticeDays, message,
                            clonedMsg, releasePaymentOnNWD);
                } else {
                    boolean workingDay = chainManager.isWorkingDay(message);
                    if (workingDay) {
                        releaseDateResult.setNewReleaseDate(toDate(valueDate));
                        releaseDateResult
                                .setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
                    } else {
                        releaseDateResult = handleNonWorkingDay(message);
                    }
                }
            }

            return releaseDateResult;
        } catch (Exception e) {
            logger.error("Exception occured while trying find a release date for a the future date payment with message id "
                    + messageId, e);
            throw e;
        }
    }

    /**
     * Steps the clone's ValueDate back until the check manager calls a day working and returns it
     * as yyyyMMdd. It returns null as soon as the next candidate is before today at the host,
     * leaving the clone on the last date it accepted. Example: from a Monday with Saturday and
     * Sunday off, it tries Sunday, then Saturday, and returns Friday.
     */
    protected String findNewReleaseDate(Message clonedMsg) throws Exception {
        NWDCheckManager chainManager = NWDCheckManagerFactory.getInstance()
                .getNWDCheckManager(clonedMsg);
        String newReleaseDate;
        String hostTimeZone = getHostTimeZone(clonedMsg);
        while (true) {
            newReleaseDate = getPreviousDay(clonedMsg);
            if (DateTimeTools.isBeforeToday(newReleaseDate, hostTimeZone)) {
                return null;
            }
            // Writing the candidate back is what makes the next getPreviousDay call go one more
            // day back; without it the loop would test the same day forever.
            clonedMsg.setField("ValueDate", newReleaseDate);
            boolean workingDay = chainManager.isWorkingDay(clonedMsg);
            if (workingDay) {
                break;
            }
        }

        return newReleaseDate;
    }

    /**
     * Reads ValueDate in the host market centre's zone and subtracts one calendar day, which
     * Calendar rolls across month and year ends. It formats the result in that same zone, so the
     * JVM default zone does not shift the day. Failures are logged with the raw value and
     * rethrown.
     */
    protected String getPreviousDay(Message msg) throws Exception {
        String valueDateStr = msg.getString("ValueDate");
        try {
            String timeZone = getHostTimeZone(msg);
            Calendar valueDateCalendar = TimeZoneUtil
                    .getValueDateInTargetTimeZone(valueDateStr, timeZone);
            valueDateCalendar.add(Calendar.DATE, -1);
            DateFormat valueDateFormat = new SimpleDateFormat("yyyyMMdd");
            valueDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
            valueDateStr = valueDateFormat.format(valueDateCalendar.getTime());
            logger.debug("Value date after rolling back a day is "
                    + valueDateStr);
        } catch (Exception e) {
            String errorMsg = "Exception occured while trying to parse the value date of Message object from String format to Date format. Value date of the Message object  "
                    + valueDateStr;
            logger.error(errorMsg, e);
            throw e;
        }
        return valueDateStr;
    }

    /**
     * Counts notice days back from the clone's current ValueDate; each pass of the loop calls
     * findNewReleaseDate, which lands on the previous working day. Example: 2 notice days from a
     * Monday with weekends off gives Friday, then Thursday, so Thursday is the release date. A
     * pass that would go before today at the host ends the loop with null, and the switches below
     * decide.
     */
    protected ReleaseDateResult applyNoticeDays(long noticeDays, Message msg,
            Message clonedMsg, boolean releasePaymentOnNWD) throws Exception {
        ReleaseDateResult releaseDateResult = new ReleaseDateResult();
        NWDCheckManager chainManager = NWDCheckManagerFactory.getInstance()
                .getNWDCheckManager(clonedMsg);
        String hostTimeZone = getHostTimeZone(msg);
        Date todayAtHost = TimeZoneUtil.getDateWithNoTimeInTimeZone(
                new Date(), hostTimeZone).getTime();
        long messageId = (long) msg.getDouble("MessageID");
        boolean useOriginatorMarketCentre = isSwitchOn(
                USE_ORIGINATOR_MARKET_CENTRE, msg, false);
        // This manager is used only in the fallback below; the loop's steps use the manager
        // findNewReleaseDate gets for the clone.
        if (!useOriginatorMarketCentre) {
            chainManager = NWDCheckManagerFactory.getInstance()
                    .getNoticeDaysNWDCheckManager(msg);
        }
        String newReleaseDate = null;
        // Every caller in this class passes at least 1, so a null after the loop means the walk
        // ran out of days before reaching today.
        for (int i = 0; i < noticeDays; i++) {
            newReleaseDate = findNewReleaseDate(clonedMsg);
            if (newReleaseDate == null) {
                break;
            }
        }

        if (newReleaseDate != null) {
            releaseDateResult.setNewReleaseDate(toDate(newReleaseDate));
            releaseDateResult
                    .setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);

        } else {
            // Read through Feature rather than isSwitchOn, so isSwitchOn's false-on-error default
            // does not apply to this switch.
            boolean sendWithInSufficientNoticeDays = Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS
                    .isOn(msg);
            if (sendWithInSufficientNoticeDays) {
                // The clone still holds the last date the walk accepted, or its starting date if
                // the first step already fell before today, and that day is tested here; any
                // release set below is today at the host.
                boolean workingDay = chainManager.isWorkingDay(clonedMsg);
                if (workingDay) {
                    releaseDateResult.setNewReleaseDate(todayAtHost);
                    releaseDateResult
                            .setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND_WITH_IN_SUFFICIENT_NOTICE_DAYS);
                    logger.info("Could not accomodate all the notice days. SendWithInSufficientNoticeDays switch is ON. Setting the release date of the message id "
                            + messageId + " to " + todayAtHost);
                } else {
                    if (releasePaymentOnNWD) {
                        releaseDateResult.setNewReleaseDate(todayAtHost);
                        releaseDateResult
                                .setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND_RELEASE_ON_NWD);
                        logger.info("Could not accomodate all the notice days. SendWithInSufficientNoticeDays switch is ON. The current date is also a holiday. ReleasePaymentOnNWD switch is ON. Setting the release date of the message id "
                                + messageId + " to " + todayAtHost);
                    } else {
                        releaseDateResult
                                .setStatus(ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
                    }
                }
            } else {
                // With the switch off, the rejection carries code InsufficientNoticeDays, distinct
                // from the HolidayValidation code set by handleNonWorkingDay.
                releaseDateResult
                        .setStatus(ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
                releaseDateResult.setCode("InsufficientNoticeDays");
                releaseDateResult
                        .setDescription("Insufficient Notice days for the message");
            }
        }

        return releaseDateResult;
    }

    /**
     * Parses yyyyMMdd in the JVM default zone; an unparsable or null string is logged and gives
     * null rather than an exception.
     */
    protected Date toDate(Message message, String strDate)
            throws MessageException {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date objDate = null;
        try {
            objDate = dateFormat.parse(strDate);
        } catch (Exception e) {
            String msg = "Exception occured while trying to convert a Date in String format "
                    + strDate + " to Date object using the format yyyyMMdd";
            logger.error(msg, e);
        }
        return objDate;
    }

    /**
     * Looks the switch up for the message's HostID and CustomerID, truncating the customer id to
     * long. Any exception while reading the fields or during the lookup is logged and returns the
     * given default, which every caller here sets to false.
     */
    protected boolean isSwitchOn(String switchCode, Message msg,
            boolean defaultValue) {
        try {
            String hostId = msg.getString("HostID");
            double customerId = msg.getDouble("CustomerID");
            boolean switchOn = SwitchableFeatures.isOn(switchCode, hostId,
                    (long) customerId);
            return switchOn;
        } catch (Exception e) {
            logger.error(
                    "Exception occured while trying lookup the switchable feature "
                            + switchCode + " to try and reset the ReleaseDate",
                    e);
            return defaultValue;
        }
    }

    /**
     * Only logs: first the missing manager, then whether the value date is already past in the
     * message's zone. A failure of that past-date check is logged and swallowed, but a failure to
     * read MessageID, ValueDate or the zone still throws.
     */
    protected void logInvalidNWDChainManager(Message msg)
            throws MessageException {
        long messageId = (long) msg.getDouble("MessageID");
        String valueDate = msg.getString("ValueDate");
        logger.error("An appropriate holiday validation engine cannot be picked up for the message with id - "
                + messageId);
        String timeZone = TimeZoneUtil.getTimeZone(msg);
        try {
            boolean priorDated = TimeZoneUtil
                    .isValueDatePriorDatedInTimeZone(valueDate, timeZone);
            if (priorDated) {
                logger.error("The message with a prior dated settlement date value cannot be processed by this filter");
            }
        } catch (Exception e) {
            logger.error(
                    "Exception occured while trying to check if a message is prior dated payment ",
                    e);
        }
    }

    /**
     * Handles a non-working value date, or a non-working today on the default path. With the
     * automatic update switch it walks back to the previous working day and applies any notice
     * days from there. With only the release-on-non-working-day switch it keeps the value date,
     * unless that date is today and today is a holiday. With neither switch it rejects with code
     * HolidayValidation.
     */
    protected ReleaseDateResult handleNonWorkingDay(Message msg)
            throws Exception {

        ReleaseDateResult releaseDateResult = new ReleaseDateResult();

        long messageId = (long) msg.getDouble("MessageID");
        boolean autoSetReleaseDate = false;
        boolean releasePaymentOnNWD = false;
        String hostId = msg.getString("HostID");
        try {
            autoSetReleaseDate = isSwitchOn(AUTOMATIC_RELEASE_DATE_UPDATE, msg,
                    false);
            releasePaymentOnNWD = isSwitchOn(RELEASE_PAYMENT_ON_NWD, msg, false);
        } catch (Exception e) {
            String errorMsg = "Exception occured while trying to look up the Switchable feature CORE000054 for host Id "
                    + hostId
                    + " used for auto re-setting release date. Auto re-setting defaulting to false. ";
            logger.error(errorMsg, e);
            autoSetReleaseDate = false;
            releasePaymentOnNWD = false;
        }
        if (autoSetReleaseDate) {
            Message clonedMsg = (Message) ((MessageImpl) msg).clone();
            String newReleaseDate = findNewReleaseDate(clonedMsg);
            // No working day is left between today and the value date: with release on non-working
            // day the original value date from msg is used, otherwise there is no date.
            if (newReleaseDate == null) {
                if (releasePaymentOnNWD) {
                    // sets the date as the value date provided in the incoming
                    // message.
                    Calendar valueDateCalendar = getValueDateInTargetTimeZone(msg);
                    releaseDateResult
                            .setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND_RELEASE_ON_NWD);
                    releaseDateResult.setNewReleaseDate(valueDateCalendar
                            .getTime());
                    logger.info("Could not find new release date. ReleasePaymentOnNWD switch is ON. Setting the release date of the message id "
                            + messageId + " to " + valueDateCalendar);
                } else {
                    releaseDateResult
                            .setStatus(ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
                }
            } else {
                // The payment release is read from the clone, whose ValueDate has already moved to
                // the working day found, and notice days are then counted back from that day.
                PaymentRelease paymentRelease = PaymentManagerCommon.getPaymentRelease(clonedMsg);
                if (paymentRelease != null
                        && paymentRelease.getNoticeDays() > 0) {
                    long noticeDays = paymentRelease.getNoticeDays();
                    releaseDateResult = applyNoticeDays(noticeDays, msg,
                            clonedMsg, releasePaymentOnNWD);

                } else {
                    releaseDateResult
                            .setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
                    releaseDateResult.setNewReleaseDate(toDate(newReleaseDate));
                }
            }
        } else if (releasePaymentOnNWD) {

            Message clonedMsg = (Message) (((MessageImpl) msg).clone());

            // This branch reads the payment release through the PaymentManagerCommonService bean
            // from the application context, not through the static PaymentManagerCommon used
            // elsewhere in this class.
            PaymentManagerCommonService paymentManagerCommonService = AppContextManager
                    .getBean(PaymentManagerCommonService.class);

            PaymentRelease paymentRelease = paymentManagerCommonService
                    .getPaymentRelease(clonedMsg);

            // whether the value date is today
            boolean isValueDateToday = paymentManagerCommonService.isValueToday(clonedMsg);

            // hardcoded value today chain manager is being used.
            NWDCheckManager holidayTodayChainManager = new ValueTodayNWDCheckManager();
            boolean todayWorkingDay = holidayTodayChainManager
                    .isWorkingDay(clonedMsg);

            // A value date that is today on a holiday is rejected even with the switch on; any
            // other case applies notice days if present, or keeps the value date.
            if (isValueDateToday && !todayWorkingDay) {
                releaseDateResult.setCode("HolidayValidation");
                releaseDateResult.setDescription(ReleaseDateStatus.NO_RELEASE_DATE_FOUND + " due to "
                        + AlertType.HolidayValidation.getDescription()
                        + " failure");
                releaseDateResult.setStatus(ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
            } else if (paymentRelease != null && paymentRelease.getNoticeDays() > 0) {
                    long noticeDays = paymentRelease.getNoticeDays();
                    releaseDateResult = applyNoticeDays(noticeDays, msg, clonedMsg, releasePaymentOnNWD);
            } else {
                // sets the date as the value date provided in the incoming
                // message.
                Calendar valueDateCalendar = getValueDateInTargetTimeZone(msg);
                releaseDateResult.setStatus(ReleaseDateStatus.NEW_RELEASE_DATE_FOUND_RELEASE_ON_NWD);
                releaseDateResult.setNewReleaseDate(valueDateCalendar.getTime());
                logger.info("Could not find new release date. ReleasePaymentOnNWD switch is ON. Setting the release date of the message id "
                        + messageId + " to " + valueDateCalendar);
            }
        } else {
            releaseDateResult.setCode("HolidayValidation");
            releaseDateResult.setDescription(ReleaseDateStatus.NO_RELEASE_DATE_FOUND + " due to "
                    + AlertType.HolidayValidation.getDescription()
                    + " failure");
            releaseDateResult
                    .setStatus(ReleaseDateStatus.NO_RELEASE_DATE_FOUND);
        }
        return releaseDateResult;
    }

    /**
     * Parses msg's own ValueDate in the host market centre zone, giving the untouched original
     * value date for the release-on-non-working-day fallbacks.
     */
    private Calendar getValueDateInTargetTimeZone(Message message)
            throws MessageException, ParseException {
        String valueDateStr = message.getString("ValueDate");
        String timeZone = getHostTimeZone(message);
        Calendar valueDateCalendar = TimeZoneUtil
                .getValueDateInTargetTimeZone(valueDateStr, timeZone);
        return valueDateCalendar;
    }

    protected boolean validateNWDCheckManager(NWDCheckManager chainManager,
            Message msg) throws MessageException {
        boolean valid = true;
        if (chainManager == null) {
            logInvalidNWDChainManager(msg);
            valid = false;
        }
        return valid;
    }

    /**
     * Resolves the zone in two reads: HostID to its HostGroup, then the group's centre id to a
     * MarketCentre. getPreviousDay calls this on every step, so both reads repeat for each day
     * walked back.
     */
    protected String getHostTimeZone(Message message) throws DataTypeException,
            MessageException {
        String hostId = message.getString("HostID");
        QBEHostGroupByHostId qbeHostGroupById = new QBEHostGroupByHostId();
        qbeHostGroupById.setHostId(hostId);
        HostGroup objHostGroup = (HostGroup) HostGroup
                .read(qbeHostGroupById);
        QBEMarketCentre qbe = new QBEMarketCentre();
        qbe.setId(objHostGroup.getCenterId());
        MarketCentre objMarketCentre = (MarketCentre) MarketCentre
                .read(qbe);
        return objMarketCentre.getTimezone();
    }

    /**
     * Parses yyyyMMdd in the JVM default zone; an unparsable or null string is logged and yields
     * null, so a NEW_RELEASE_DATE_FOUND result can carry a null date.
     */
    protected Date toDate(String strDate) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date objDate = null;
        try {
            objDate = dateFormat.parse(strDate);
        } catch (Exception e) {
            String msg = "Exception occured while trying to convert a Date in String format "
                    + strDate + " to Date object using the format yyyyMMdd";
            logger.error(msg, e);
        }
        return objDate;

    }



}
