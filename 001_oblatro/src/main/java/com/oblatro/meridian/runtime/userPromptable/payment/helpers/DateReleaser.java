package com.oblatro.meridian.runtime.userPromptable.payment.helpers;

import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Date Releaser calculates the current date and retrieves a list of MessageIDs for all messages on the warehouse
 * queue that have a date to release on or before today.  It then transmits each of those messages in the usual
 * manner.
 *
 * For details, see the documentation for this module.
 */

public class DateReleaser extends Releaser
{
    public static final String _revision = "$Id: DateReleaser.java,v 1.3 2014-08-05 12:55:28 user1 Exp $";
    private static Logger LOGGER  = LoggerFactory.getLogger(DateReleaser.class.getName());

    DateReleaser(String queue)
    {
        super(queue);

    }

    /**
     * Transmits all messages on the selected queue where DATETORELEASE is less than
     * or equal to the end of the current day.
     *
     * @return 100 if any message was transmitted, otherwise 101
     */

    @Override
    public int release()
    {
        debug(".release called.  Queue is " + queue);

        boolean processedSomething = false;

        //Get current date & time forced to 0:00:00; then set time to the last millisecond of the day (23:59:59.999).
        Calendar todayCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), TimeZone.getDefault().getID());
        LOGGER.debug("Date Release todayCalendar  - " + TimeZoneUtil.formatValueDate(todayCalendar));
        // HOUR is the 12-hour field; with the time already at midnight, setting it to 23 still
        // moves the date to 23:00 of the same day.
        todayCalendar.set(Calendar.HOUR, 23);
        todayCalendar.set(Calendar.MINUTE, 59);
        todayCalendar.set(Calendar.SECOND, 59);
        todayCalendar.set(Calendar.MILLISECOND, 999);

        // Get a List of Message Keys for messages on the queue where DateToRelease is on
        // or before today

        List<String> msgKeys = warehouseMessages.getMessagesToRelease(todayCalendar.getTime());
        debug(".release: got " + msgKeys.size() + " messages");

        // The loop stops starting new transmits once the configured time budget is used up;
        // remaining messages wait for the next run.
        long maxTime = System.currentTimeMillis() + Releaser.maxPaymentReleaseLoopTime;
        Iterator<String> i = msgKeys.iterator();

        while (i.hasNext() && (System.currentTimeMillis() < maxTime))
        {
            String key = i.next();
            debug(".release: got message with key " + key + "; attempting to transmit...");
            try
            {
                helper.transmitMessage(queue, key);
                processedSomething = true;
            } catch (Exception e)
            {
                LOGGER.error("prompt: caught Exception while trying to transmit message {}. Details follow.", key, e);
            }

        }

        debug(".release: finished; processedSomething is " + processedSomething);

        // 100 means at least one message was transmitted, 101 that none was.
        return processedSomething ? 100 : 101;
    }


    private void debug(String s)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug(this.getClass().getName() + s);
        }
    }

}
