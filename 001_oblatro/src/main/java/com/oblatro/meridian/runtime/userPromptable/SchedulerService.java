package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.userapi.dataaccess.CustomerDA;
import com.oblatro.meridian.util.naming.JNDINameCreator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base of the user promptable services that run the tasks of the schedule table. On each prompt
 * a subclass reads its schedule rows (renamed by {@link #scheduleCamelCaser}) and hands them to
 * {@link #executeTasks}, which runs every task that is due through {@link #executeCommands} and
 * records the run through {@link #updateLastRun}.
 * <p>
 * A task with a period (periodHours, periodMinutes) is due when it has not run yet or when the
 * period has passed since its lastRunDate. Any other task is due once on each day, hour and minute
 * that match its month, dayOfMonth, dayOfWeek, hour and minute (a null field matches any value).
 * A task marked workingDaysOnly ("Y") only runs on working days of its market centre.
 */
public abstract class SchedulerService extends GenericDelegate {

    private static final Logger logger = Logger.getLogger(SchedulerService.class);

    /**
     * The columns of the schedule rows, as the tasks' keys.
     */
    protected static CamelCaser scheduleCamelCaser = new CamelCaser("scheduleId, month, dayOfWeek, dayOfMonth, hour, minute, "
            + "serviceType, periodMinutes, task, lastRunDate, nextRunDate, marketCentreId, workingDaysOnly, effectiveFromTime, "
            + "periodHours, effectiveFromDate, transferProfileId, serviceMode, direction, parameters");

    /**
     * The market centres of the customer with their system dates, by centre id; filled by
     * {@link #refreshMarketCentreSystemDates}.
     */
    protected Map marketCentres = new HashMap();

    private JdbcTemplate marketCentreJdbcTemplate;

    /**
     * Sends the task's commands.
     *
     * @return true if the task ran, so that its run is recorded
     */
    protected abstract boolean executeCommands(Map task, RepositoryCache repCache);

    /**
     * Reads the market centres of the customer with their system dates (today, previous and next
     * working day ...) as of the given date.
     *
     * @param date the date to work from; null for the customer's run date
     * @param checkCache whether the cached market centres may be used
     */
    protected void refreshMarketCentreSystemDates(JdbcTemplate jt, long customerId, Date date, boolean checkCache) {
        List centres = CustomerDA._getMarketCentreSystemDates(jt, EjbConfig.getSystemUser(customerId), date, checkCache);
        Map byId = new HashMap();
        for (Iterator i = centres.iterator(); i.hasNext();) {
            Map centre = (Map) i.next();
            byId.put(Long.valueOf(((Number) centre.get("centreId")).longValue()), centre);
        }
        marketCentres = byId;
        marketCentreJdbcTemplate = jt;
    }

    /**
     * Runs each due task and records the runs of the tasks that ran.
     */
    protected void executeTasks(List tasks, RepositoryCache repCache, JdbcTemplate jt) {
        Date now = new Date();
        for (Iterator i = tasks.iterator(); i.hasNext();) {
            Map task = (Map) i.next();
            if (!isDue(task, now)) {
                continue;
            }
            logger.debug("executeTasks(): running schedule " + task.get("scheduleId"));
            if (executeCommands(task, repCache)) {
                updateLastRun(jt, task);
            }
        }
    }

    /**
     * Records the run in the task and in its schedule row.
     */
    protected void updateLastRun(JdbcTemplate jdbcTemplate, Map task) {
        Date now = new Date();
        task.put("lastRunDate", now);
        jdbcTemplate.update("UPDATE schedule SET lastRunDate = ? WHERE scheduleId = ?",
                new Object[] { new java.sql.Timestamp(now.getTime()), task.get("scheduleId") });
    }

    /**
     * Writes the text to a queue of a JMS connector of this service's repository.
     *
     * @throws RepositoryCacheException if the connector or queue is not defined
     * @throws ConnectorException if the message cannot be written
     */
    protected void writeJmsQueue(String queueName, String text, String connectorName)
            throws RepositoryCacheException, ConnectorException {
        JNDINameCreator nameCreator = new JNDINameCreator();
        String connectionFactoryName = nameCreator.getJMSConnectionFactoryName(myNamespace.getPackageName(), connectorName);
        String queueJndiName = nameCreator.getJMSQueueName(myNamespace.getPackageName(), connectorName, queueName);
        try {
            MQUtil mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(),
                    connectionFactoryName, queueJndiName);
            mqUtil.execute((MqUtilCallback<String>) mqAction -> mqAction.writeMessage(text));
        } catch (Exception e) {
            throw new ConnectorException("Unable to write to queue " + queueJndiName, e);
        }
    }

    private boolean isDue(Map task, Date now) {
        if ("Y".equals(task.get("workingDaysOnly")) && !isWorkingDay(task.get("marketCentreId"), now)) {
            return false;
        }
        Date lastRun = (Date) task.get("lastRunDate");
        long periodMinutes = minutes(task.get("periodHours")) * 60 + minutes(task.get("periodMinutes"));
        if (periodMinutes > 0) {
            return lastRun == null || now.getTime() - lastRun.getTime() >= periodMinutes * 60 * 1000;
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        if (!matches(task.get("month"), cal.get(Calendar.MONTH) + 1) || !matches(task.get("dayOfMonth"), cal.get(Calendar.DAY_OF_MONTH))
                || !matches(task.get("dayOfWeek"), cal.get(Calendar.DAY_OF_WEEK))
                || !matches(task.get("hour"), cal.get(Calendar.HOUR_OF_DAY)) || !matches(task.get("minute"), cal.get(Calendar.MINUTE))) {
            return false;
        }
        // once per matching minute
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return lastRun == null || lastRun.before(cal.getTime());
    }

    private static long minutes(Object value) {
        return value == null ? 0 : ((Number) value).longValue();
    }

    private static boolean matches(Object field, int value) {
        return field == null || ((Number) field).intValue() == value;
    }

    /**
     * Whether the day is one of the centre's working week days and not one of its non-working
     * days, in the centre's time zone.
     */
    private boolean isWorkingDay(Object centreId, Date day) {
        Map centre = centreId == null ? null : (Map) marketCentres.get(Long.valueOf(((Number) centreId).longValue()));
        if (centre == null) {
            logger.warn("No system dates for market centre " + centreId + "; the working day is not checked");
            return true;
        }
        TimeZone timezone = TimeZone.getTimeZone((String) centre.get("timezone"));
        Calendar cal = new GregorianCalendar(timezone);
        cal.setTime(day);
        if (("," + centre.get("workingDays") + ",").indexOf("," + cal.get(Calendar.DAY_OF_WEEK) + ",") == -1) {
            return false;
        }
        DateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
        yyyymmdd.setTimeZone(timezone);
        int nonWorking = marketCentreJdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM marketCentreNonWorkingDay WHERE centreId = ? AND nonWorkingDay = ?",
                new Object[] { centre.get("centreId"), yyyymmdd.format(day) }, Integer.class);
        return nonWorking == 0;
    }
}
