package com.oblatro.meridian.runtime.business;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * A market centre (row of the marketcentre table): its working days of the week, given as the
 * Calendar.DAY_OF_WEEK digits 1 (Sunday) to 7 (Saturday), e.g. "2,3,4,5,6", its time zone and its
 * non-working days (holidays, as yyyyMMdd).
 */
public class MarketCentre
{
    /**
     * SEPA settlement may be requested up to this many working days ahead of today.
     */
    private static final int SEPA_SETTLEMENT_WORKING_DAYS = 3;

    private int centreId;
    private int customerId;
    private String centreName;
    private String currencyCode;
    private String workingDays;
    private String timezone;
    private final Set<String> holidays = new HashSet<String>();

    public MarketCentre()
    {
    }

    public MarketCentre(int centreId, int customerId, String centreName, String currencyCode,
            String workingDays, String timezone)
    {
        this.centreId = centreId;
        this.customerId = customerId;
        this.centreName = centreName;
        this.currencyCode = currencyCode;
        this.workingDays = workingDays;
        this.timezone = timezone;
    }

    /**
     * Adds a non-working day, as yyyyMMdd.
     */
    public void addHoliday(String nonWorkingDay)
    {
        holidays.add(nonWorkingDay.trim());
    }

    /**
     * The SEPA settlement dates allowed today: "minDate" is the start of today and "maxDate" the
     * end of the third working day after today, both in the centre's time zone.
     */
    public Map getValidSepaSettlementDateRange()
    {
        Calendar day = Calendar.getInstance(timezone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date minDate = day.getTime();

        int found = 0;
        while (found < SEPA_SETTLEMENT_WORKING_DAYS)
        {
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (isWorkingDay(day))
            {
                found++;
            }
        }
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MILLISECOND, -1);

        Map<String, Date> range = new HashMap<String, Date>();
        range.put("minDate", minDate);
        range.put("maxDate", day.getTime());
        return range;
    }

    /**
     * A working day is a day of the week listed in workingDays that is not a holiday.
     */
    private boolean isWorkingDay(Calendar day)
    {
        String yyyymmdd = String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
        return workingDays != null && workingDays.indexOf(String.valueOf(day.get(Calendar.DAY_OF_WEEK))) != -1
                && !holidays.contains(yyyymmdd);
    }

    public int getCentreId()
    {
        return centreId;
    }

    public void setCentreId(int centreId)
    {
        this.centreId = centreId;
    }

    public int getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }

    public String getCentreName()
    {
        return centreName;
    }

    public void setCentreName(String centreName)
    {
        this.centreName = centreName;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setWorkingDays(String workingDays)
    {
        this.workingDays = workingDays;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }
}
