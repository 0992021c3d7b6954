/*
 * Answers working-day and value-date questions for payments. The two non-working-day checks each
 * build a fresh check manager per call, one a ValueTodayNWDCheckManager and one a
 * ReleaseDateNWDCheckManager, and invert its isWorkingDay result. isPriorValue compares a yyyyMMdd
 * value date with today in the host system's time zone, which it gets from the host DAO.
 * isStandardWorkingDay matches a date's weekday against the working days of the market centre that
 * the market centre DAO finds for a currency.
 */
package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.dao.HostSystemDAO;
import com.oblatro.meridian.mpm.framework.dao.MarketCentreDAO;
import com.oblatro.meridian.mpm.framework.domain.MarketCentre;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.service.WorkingDayService;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.ReleaseDateNWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.ValueTodayNWDCheckManager;
import com.oblatro.meridian.userapi.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Class that implements the WorkingDayService operations.
 * 
 */
@Component
public class WorkingDayServiceImpl implements WorkingDayService {

    /**
     * Fixed-width and year first, so comparing two such dates as integers follows calendar order.
     */
    private static final String DATE_PATTERN = "yyyyMMdd";

    /** Field LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(WorkingDayServiceImpl.class);

    private HostSystemDAO hostDAO;

    private MarketCentreDAO marketDAO;

    public void setHostSystemDAO(HostSystemDAO hostDAO) {
        this.hostDAO = hostDAO;
    }

    public void setMarketCentreDAO(MarketCentreDAO marketDAO) {
        this.marketDAO = marketDAO;
    }

    /**
     * @see WorkingDayService#isDestinationNonWorkingDay(Message)
     */
    @Override
    public boolean isDestinationNonWorkingDay(Message msg) {
        ValueTodayNWDCheckManager chainManager = new ValueTodayNWDCheckManager();
        if (chainManager.isWorkingDay(msg)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the value date is strictly before today in the host's time zone; a
     * value date equal to today gives false. A non-numeric value date makes Integer.valueOf throw
     * NumberFormatException, which is not caught here.
     */
    @Override
    public boolean isPriorValue(String hostID, String valueDate) {
        // Retrieve the host system's timezone.
        final String timeZone = this.hostDAO.getTimeZoneForHostSystem(hostID);
        // The host's zone decides which calendar day counts as today; an ID that Java does not
        // recognise falls back to GMT.
        final Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        final SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        final String todayDate = format.format(c.getTime());

        LOGGER.info(MPMLogger.logPriorValueComparison(todayDate, valueDate));

        final int today = Integer.valueOf(todayDate);
        final int value = Integer.valueOf(valueDate);

        // If value date is earlier than today's date, return true, otherwise
        // return false
        if (value < today) {
            return true;
        }
        return false;
    }

    /**
     * @see WorkingDayService#isOriginatorNonWorkingDay(Message)
     */
    @Override
    public boolean isOriginatorNonWorkingDay(Message msg) throws CommandException {
        NWDCheckManager chainManager = new ReleaseDateNWDCheckManager();
        if (chainManager.isWorkingDay(msg)) {
            return false;
        }
        return true;
    }

    /**
     * @param dateToCheck
     *            The date to be checked.
     * @param currency
     *            The currency whose market centre supplies the working days.
     * @return True if the date falls on a working day of the market centre.
     */
    @Override
    public boolean isStandardWorkingDay(Date dateToCheck, String currency) {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("isStandardWorkingDay() - dateToCheck = " + dateToCheck.toString());
                LOGGER.debug("isStandardWorkingDay() - currency = " + currency);
            }
            // Uses the JVM default time zone, unlike isPriorValue, so the weekday is that of the
            // date in the server's zone.
            Calendar cal = Calendar.getInstance();

            cal.setTime(dateToCheck);
            // Calendar numbers the days 1 (Sunday) to 7 (Saturday).
            final int dayOfTheWeek = cal.get(Calendar.DAY_OF_WEEK);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("isStandardWorkingDay() - day of the week = " + dayOfTheWeek);
            }

            final MarketCentre marketCentre = this.marketDAO.getMarketCentreByCurrency(currency);
            final String workingDays = marketCentre.getWorkingDays();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("isStandardWorkingDay() - working days for market centre = " + marketCentre.getWorkingDays());
            }
            // A substring test on the working-days string: with "23456", a Monday gives 2 and
            // returns true, while a Sunday gives 1 and returns false.
            if (workingDays.indexOf(String.valueOf(dayOfTheWeek)) != -1) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            // Any failure, such as a null date or a failed market centre lookup, is logged and the
            // date is treated as a non-working day.
            LOGGER.error("isStandardWorkingDay() - unable to check for standard working day: " + e.getMessage(), e);
            return false;
        }
    }
}
