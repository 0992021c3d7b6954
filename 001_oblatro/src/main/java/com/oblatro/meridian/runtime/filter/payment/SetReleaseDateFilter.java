/*
 * Works out when a future-dated payment message should be released, using a non-working-day check
 * manager to move the release back from its value date. execute picks the manager, either from the
 * factory or, when the originator market centre switch is on, from a ReleaseDateNWDCheckManager
 * bean. It stores the manager in chainManager, which findNewReleaseDate and handleNonWorkingDay
 * read later. Earlier dates are found by stepping a cloned message's ValueDate back a day at a
 * time until a working day, once per notice day. Each outcome is either an OUT_OF_CYCLE action
 * with a DateToRelease, or MANUAL_INTERVENTION_REQUIRED with a holiday validation alert.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.runtime.userapi.chain.payment.ReleaseDateNWDCheckManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.date.DateTimeTools;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each bean lookup its own instance, and so its own chainManager field.
 */
@Component
@Scope("prototype")
public class SetReleaseDateFilter extends AbstractPaymentManagerFilter {

    @Autowired
    private NWDCheckManagerFactory nwdCheckManagerFactory;
    @Autowired
    private TimeZoneService timeZoneService;

    private final static Logger LOGGER = LoggerFactory.getLogger(SetReleaseDateFilter.class);

    /**
     * Set in execute and possibly replaced in applyNoticeDays. Every helper that tests working
     * days reads this field, so it must be assigned before they run.
     */
    protected NWDCheckManager chainManager;
    /**
     * These are switchable feature codes, looked up per host and customer through isSwitchOn.
     */
    protected final static String AUTOMATIC_RELEASE_DATE_UPDATE = "CORE000054";
    protected final static String RELEASE_PAYMENT_ON_NWD = "CORE000056";
    protected final static String RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS = "CORE000057";
    protected final static String USE_ORIGINATOR_MARKET_CENTRE = "CORE000060";

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        long messageId = (long) msg.getDouble("MessageID");
        try {
            FilterResult filterResult = new FilterResult();
            filterResult.setMessage(msg);
            filterResult.setResult(0);

            String valueDate = msg.getString("ValueDate");
            // A blank or missing ValueDate leaves the message untouched, with result 0.
            if (valueDate != null && valueDate.trim().length() > 0) {

                boolean useOriginatorMarketCentre = isSwitchOn(USE_ORIGINATOR_MARKET_CENTRE, msg, false);
                boolean releasePaymentOnNWD = isSwitchOn(RELEASE_PAYMENT_ON_NWD, msg, false);

                // With the switch off, the factory chooses the manager for this message, and the
                // value date is tested for a working day before any notice days are considered.
                if (!useOriginatorMarketCentre) {
                    chainManager =
                            nwdCheckManagerFactory.getInstance().getNWDCheckManager(msg);
                    // A null manager has already been moved to manual intervention inside
                    // validateNWDCheckManager, so the filter just returns.
                    boolean valid = validateNWDCheckManager(chainManager, msg);
                    if (!valid) {
                        // No check manager available, the message has been moved to manual intervention
                        return filterResult;
                    } else {
                        boolean workingDay = chainManager.isWorkingDay(msg);
                        if (!workingDay) {
                            handleNonWorkingDay(msg);
                            return filterResult;
                        } else {
                            // Holiday calendar service responded with a positive response. which means that
                            // on the value date of the message, the payment can be processed

                            // In this filter we need to distinguish between two cases
                            // 1. This is a perfectly normal work day. No need to get too worked up
                            // 2. This is a normal work day, but the payment release date falls on a non-working
                            // day.
                            Message clonedMsg = (Message) ((MessageImpl) msg).clone();

                            // The clone made above is the copy whose ValueDate applyNoticeDays
                            // steps back, so the original message keeps its value date.
                            PaymentRelease paymentRelease = getPaymentRelease(msg);

                            // With no PaymentRelease or zero notice days, the release date is
                            // simply the value date.
                            if (paymentRelease != null && paymentRelease.getNoticeDays() > 0L) {
                                long noticeDays = paymentRelease.getNoticeDays();
                                // Notice days has been set for a future postdated payment. We need
                                // to make sure that at least there are n number of notice days available and
                                // valid for processing before releasing the message. We need to validate this from
                                // host time context

                                applyNoticeDays(noticeDays, msg, clonedMsg, releasePaymentOnNWD);
                            } else {
                                setReleaseDateOnMessage(valueDate, msg);
                            }

                        }
                    }

                } else {
                    // With the switch on, the ReleaseDateNWDCheckManager bean is used. In this
                    // branch notice days are applied before, and instead of, the working-day test
                    // of the value date.
                    chainManager =
                            AppContextManager.getBean(ReleaseDateNWDCheckManager.class);

                    boolean valid = validateNWDCheckManager(chainManager, msg);

                    if (!valid) {
                        // No check manager available, the message has been moved to manual intervention
                        return filterResult;
                    } else {
                        PaymentRelease paymentRelease = getPaymentRelease(msg);

                        if (paymentRelease != null && paymentRelease.getNoticeDays() > 0L) {
                            long noticeDays = paymentRelease.getNoticeDays();
                            Message clonedMsg = (Message) ((MessageImpl) msg).clone();
                            applyNoticeDays(noticeDays, msg, clonedMsg, releasePaymentOnNWD);
                        } else {

                            boolean workingDay = chainManager.isWorkingDay(msg);
                            if (workingDay) {
                                setReleaseDateOnMessage(valueDate, msg);
                            } else {
                                // handle non-working day

                                handleNonWorkingDay(msg);
                            }
                        }
                    }
                }
            }

            return filterResult;
        } catch (Exception e) {
            LOGGER.error("Exception occured while trying find a release date for a the furture date payment with message id "
                    + messageId, e);
            // Any failure, including FilterExceptions raised by the helpers, is logged with the
            // message ID and rethrown wrapped in a new FilterException.
            throw new FilterException(e);
        }
    }

    /**
     * Returns the nearest earlier working day before the clone's ValueDate, or null once the
     * stepped date is before today in the host zone. The clone keeps each date tried, so repeated
     * calls continue further back. For example, if the manager treats weekends as non-working and
     * the clone holds a Monday, the loop tries Sunday, then Saturday, and returns Friday. It
     * always moves at least one day.
     */
    protected String findNewReleaseDate(Message clonedMsg) throws FilterException {
        try {

            String hostTimeZone = getHostTimeZone(clonedMsg);
            String newReleaseDate = null;
            boolean workingDay;
            do {
                newReleaseDate = getPreviousDay(clonedMsg);
                // The stepped date is tested before it is stored, so a date rejected here never
                // reaches the clone.
                if (DateTimeTools.isBeforeToday(newReleaseDate, hostTimeZone)) {
                    // we can return a default new release date of null, which will be interpreted as
                    // moving message to manual intervention required
                    return null;
                } else {
                    clonedMsg.setField("ValueDate", newReleaseDate);
                    workingDay = chainManager.isWorkingDay(clonedMsg);
                }

            } while (!workingDay);

            return newReleaseDate;
        } catch (Exception e) {
            throw new FilterException("Exception occured while trying to find a new Release date", e);
        }
    }

    /**
     * Reads ValueDate as a calendar in the host time zone, subtracts one day, and formats the
     * result as yyyyMMdd in that same zone.
     */
    protected String getPreviousDay(Message msg) throws DataTypeException, MessageException, FilterException {

        String valueDateStr = msg.getString("ValueDate");
        String timeZone = getHostTimeZone(msg);

        try {

            Calendar valueDateCalendar =
                    timeZoneService.getValueDateInTargetTimeZone(valueDateStr, timeZone);
            // Calendar.add rolls over month and year, so the first of a month steps back to the
            // last day of the previous month.
            valueDateCalendar.add(Calendar.DATE, -1);

            DateFormat valueDateFormat =
                    new SimpleDateFormat("yyyyMMdd");
            valueDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
            valueDateStr = valueDateFormat.format(valueDateCalendar.getTime());

            LOGGER.debug("Value date after rolling back a day is " + valueDateStr);
            return valueDateStr;
        } catch (Exception e) {
            String errorMsg =
                    "Exception occured while trying to parse the value date of Message object from String format to Date format. Value date of the Message object  "
                            + valueDateStr;

            LOGGER.error(errorMsg, e);
            // Only the date arithmetic is inside the try. Failures reading ValueDate or the host
            // time zone propagate unwrapped.
            throw new FilterException(errorMsg, e);
        }
    }

    /**
     * Moves the release back noticeDays working days, calling findNewReleaseDate once per day,
     * each call continuing from where the clone was left. For example, with noticeDays 2 and
     * working days directly before the value date, the result is two days earlier. If the dates
     * run out before today, a fallback either releases today at the host or requests manual
     * intervention.
     */
    protected void applyNoticeDays(long noticeDays, Message msg, Message clonedMsg, boolean releasePaymentOnNWD)
            throws MeridianException {
        // On a future dated posting date, the time now is the host time. The date now is the calendar day from
        // where the payment needs to be released and followed up.
        String hostTimeZone = getHostTimeZone(msg);
        // Today at the host is the release date used when not all notice days fit.
        Date todayAtHost = timeZoneService.getDateInTimeZone(new Date(), hostTimeZone).getTime();
        long messageId = (long) msg.getDouble("MessageID");

        boolean useOriginatorMarketCentre = isSwitchOn(USE_ORIGINATOR_MARKET_CENTRE, msg, false);

        // With the switch off, the factory's notice-days manager replaces chainManager. It then
        // applies to this call and to any later reads of the field.
        if (!useOriginatorMarketCentre) {
            chainManager = nwdCheckManagerFactory.getInstance()
                    .getNoticeDaysNWDCheckManager(msg);
        }

        // Step back one working day per notice day; null means no valid date remains before today
        String newReleaseDate = null;
        // Callers pass only positive counts. A count of zero would leave newReleaseDate null and
        // fall into the insufficient-notice branch.
        for (int i = 0; i < noticeDays; i++) {
            newReleaseDate = findNewReleaseDate(clonedMsg);
            if (newReleaseDate == null) {
                break;
            }
        }

        if (newReleaseDate != null) {
            setReleaseDateOnMessage(newReleaseDate, msg);
        } else {
            boolean sendWithInSufficientNoticeDays = Feature.RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS.isOn(msg);
            if (sendWithInSufficientNoticeDays) {
                // The clone holds the last date findNewReleaseDate stored, or its original value
                // date if none was stored. That date decides which release path follows.
                boolean workingDay = chainManager.isWorkingDay(clonedMsg);
                if (workingDay) {
                    ((MessageImpl) msg).setAction("OUT_OF_CYCLE");
                    msg.setField("DateToRelease", todayAtHost);
                    addExternalReference(msg);
                    LOGGER.info("Could not accomodate all the notice days. SendWithInSufficientNoticeDays switch is ON. Setting the release date of the message id "
                            + messageId + " to " + todayAtHost);
                } else if (releasePaymentOnNWD) {
                    ((MessageImpl) msg).setAction("OUT_OF_CYCLE");
                    msg.setField("DateToRelease", todayAtHost);
                    addExternalReference(msg);
                    LOGGER.info("Could not accomodate all the notice days. SendWithInSufficientNoticeDays switch is ON. The current date is also a holiday. ReleasePaymentOnNWD switch is ON. Setting the release date of the message id "
                            + messageId + " to " + todayAtHost);
                } else {
                    ((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");

                    fireAlert(AlertType.HolidayValidation, msg);
                }
            } else {
                ((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");

                fireAlert(AlertType.HolidayValidation, msg);
            }
        }
    }

    /**
     * Parses yyyyMMdd in the JVM default time zone. When parsing fails, including on null input,
     * it logs and returns null instead of throwing, and setReleaseDateOnMessage turns that null
     * into manual intervention.
     */
    protected Date toDate(Message message, String strDate) throws MessageException {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date objDate = null;
        try {
            objDate = dateFormat.parse(strDate);
        } catch (Exception e) {
            String msg =
                    "Exception occured while trying to convert a Date in String format "
                            + strDate + " to Date object using the format yyyyMMdd";
            LOGGER.error(msg, e);
        }
        return objDate;
    }

    /**
     * Any failure reading HostID or CustomerID, or in the lookup itself, is logged and yields
     * defaultValue. CustomerID is read as a double and truncated, so 1234.0 becomes 1234.
     */
    protected boolean isSwitchOn(String switchCode, Message msg, boolean defaultValue) {
        boolean switchOn = defaultValue;
        try {
            String hostId = msg.getString("HostID");
            double customerId = msg.getDouble("CustomerID");
            switchOn =
                    SwitchableFeatures.isOn(switchCode, hostId, Long.valueOf((long) customerId));
        } catch (Exception e) {
            LOGGER.error("Exception occured while trying lookup the switchable feature "
                    + switchCode + " to try and reset the ReleaseDate", e);
        }
        return switchOn;
    }

    /**
     * On a successful parse the message gets OUT_OF_CYCLE and a DateToRelease. On failure it gets
     * manual intervention and a holiday validation alert.
     */
    protected void setReleaseDateOnMessage(String newReleaseDate, Message msg)
            throws MessageException, FilterException {
        long messageId = (long) msg.getDouble("MessageID");
        Date releaseDate = toDate(msg, newReleaseDate);
        if (releaseDate != null) {
            ((MessageImpl) msg).setAction("OUT_OF_CYCLE");
            msg.setField("DateToRelease", releaseDate);
            LOGGER.info("Set the release date of the message id " + messageId + " to "
                    + newReleaseDate);
        } else {
            LOGGER.error("Unable to convert the new Release Date " + newReleaseDate
                    + " to a Date object ");
            ((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");

            fireAlert(AlertType.HolidayValidation, msg);
        }
    }

    /**
     * Only logs; the caller sets the action. A failure in the prior-dated check is logged and does
     * not reach the caller.
     */
    private void logInvalidNWDChainManager(Message msg) throws MessageException {

        long messageId = (long) msg.getDouble("MessageID");
        String valueDate = msg.getString("ValueDate");
        LOGGER.error("An appropriate holiday validation engine cannot be picked up for the message with id - "
                + messageId);

        // Additionally report when the value date is prior dated
        String timeZone = TimeZoneUtil.getTimeZone(msg);
        try {
            boolean priorDated =
                    TimeZoneUtil.isValueDatePriorDatedInTimeZone(valueDate, timeZone);
            if (priorDated) {
                LOGGER.error("The message with a prior dated settlement date value cannot be processed by this filter");
            }
        } catch (Exception e) {
            LOGGER.error("Exception occured while trying to check if a message is prior dated payment ",
                    e);
        }
    }

    /**
     * Handles a value date reported as non-working, using chainManager as set by execute. With
     * auto release date update on, the release moves to the nearest earlier working day, and
     * notice days are then counted back from that day. If no such day exists, or auto update is
     * off, release-on-NWD releases today at the host. Otherwise the message goes to manual
     * intervention.
     */
    protected void handleNonWorkingDay(Message msg) throws MeridianException {
        long messageId = (long) msg.getDouble("MessageID");
        boolean autoSetReleaseDate = false;
        boolean releasePaymentOnNWD = false;

        String hostTimeZone = getHostTimeZone(msg);
        Date todayAtHost = timeZoneService.getDateInTimeZone(new Date(), hostTimeZone).getTime();

        String hostId = msg.getString("HostID");
        try {
            autoSetReleaseDate = isSwitchOn(AUTOMATIC_RELEASE_DATE_UPDATE, msg, false);
            releasePaymentOnNWD = isSwitchOn(RELEASE_PAYMENT_ON_NWD, msg, false);
        } catch (Exception e) {
            String errorMsg =
                    "Exception occured while trying to look up the Switchable feature "
                            + AUTOMATIC_RELEASE_DATE_UPDATE + " for host Id " + hostId + " used for auto re-setting release date. "
                            + "Auto re-setting defaulting to false. ";
            LOGGER.error(errorMsg, e);
            autoSetReleaseDate = false;
            releasePaymentOnNWD = false;
        }

        if (autoSetReleaseDate) {
            // Take a cloned message object and find a new Release date.
            Message clonedMsg = (Message) ((MessageImpl) msg).clone();
            // The clone's ValueDate is left on the new working day, so any notice days below are
            // counted from there rather than from the original value date.
            String newReleaseDate = findNewReleaseDate(clonedMsg);

            if (newReleaseDate == null) {
                if (releasePaymentOnNWD) {
                    msg.setField("DateToRelease", todayAtHost);
                    ((MessageImpl) msg).setAction("OUT_OF_CYCLE");
                    addExternalReference(msg);
                    LOGGER.info("Could not find new release date. ReleasePaymentOnNWD switch is ON. Setting the release date of the message id "
                            + messageId + " to " + todayAtHost);
                } else {
                    // We cannot pick another valid date and ReleasePaymentOnNWD switch is OFF. So make way
                    // for manual intervention
                    ((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");

                    fireAlert(AlertType.HolidayValidation, msg);
                }
            } else {
                PaymentRelease paymentRelease = getPaymentRelease(clonedMsg);
                if (paymentRelease != null && paymentRelease.getNoticeDays() > 0L) {
                    long noticeDays = paymentRelease.getNoticeDays();
                    applyNoticeDays(noticeDays, msg, clonedMsg, releasePaymentOnNWD);
                } else {
                    setReleaseDateOnMessage(newReleaseDate, msg);
                }
            }
        } else if (releasePaymentOnNWD) {
            // We have been asked to set the release date to today, as there is no new date to be picked.
            msg.setField("DateToRelease", todayAtHost);
            ((MessageImpl) msg).setAction("OUT_OF_CYCLE");
            addExternalReference(msg);
            LOGGER.info("Could not find new release date. ReleasePaymentOnNWD switch is ON. Setting the release date of the message id "
                    + messageId + " to " + todayAtHost);
        } else {
            ((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");

            fireAlert(AlertType.HolidayValidation, msg);
        }
    }

    /**
     * Tests the chainManager field, which every caller here passes as manager. A null value logs
     * details, sets MANUAL_INTERVENTION_REQUIRED and returns false, so the caller stops.
     */
    protected boolean validateNWDCheckManager(NWDCheckManager manager, Message msg)
            throws MessageException {
        boolean valid = true;
        if (chainManager == null) {
            logInvalidNWDChainManager(msg);
            ((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");
            valid = false;
        }
        return valid;
    }

}
