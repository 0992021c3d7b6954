/*
 * Reads and updates warehouse message rows for one queue through a JdbcTemplate on the repository
 * cache's data source. The queue is fixed at construction and bound as the first parameter of
 * every select, so each instance sees only its own queue's rows. Two lookups turn rows into
 * "MESSAGEID|MESSAGESEQUENCEID" key strings, while the forward-date lookup hands back the raw
 * column maps including DATETORELEASE. A single update writes a new release date for one message
 * id.
 */
package com.oblatro.meridian.runtime.userPromptable.payment.dataAccess;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;

import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class WarehouseMessages
{
    public static final String _revision = "$Id: WarehouseMessages.java,v 1.1 2012-04-24 13:07:42 user1 Exp $";
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Rows come back oldest release date first, so callers walking the list handle the most
     * overdue messages before newer ones.
     */
    private static final String GET_BY_DATE_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID FROM WAREHOUSEMESSAGES WHERE QUEUE = ? AND DATETORELEASE <= ? ORDER BY DATETORELEASE";
    private static final int[] GET_BY_DATE_ARG_TYPES = new int[]{Types.CHAR, Types.DATE};

    /**
     * BETWEEN is inclusive at both ends. Rows with DENYAUTOUPDATEDATETORELEASE set are excluded,
     * so their dates are never offered for automatic change.
     */
    private static final String GET_IN_FUTURE_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, DATETORELEASE FROM WAREHOUSEMESSAGES WHERE QUEUE = ? AND DATETORELEASE BETWEEN ?  AND ? AND DENYAUTOUPDATEDATETORELEASE IS NULL ORDER BY DATETORELEASE";
    private static final int[] GET_IN_FUTURE_ARG_TYPES = new int[]{Types.CHAR, Types.DATE, Types.DATE};

    private static final String GET_ALL_ON_QUEUE_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID FROM WAREHOUSEMESSAGES WHERE QUEUE = ?";
    private static final int[] GET_ALL_ON_QUEUE_ARG_TYPES = new int[]{Types.CHAR};

    /**
     * Targets the MESSAGES table keyed only by message id, not the warehouse table or a queue, so
     * every row with that id is updated.
     */
    private static final String UPDATE_DATE_TO_RELEASE_SQL = "UPDATE MESSAGES SET DATETORELEASE = ? WHERE MESSAGEID = ?";
    private static final int[] UPDATE_DATE_TO_REL_ARG_TYPES = new int[]{Types.DATE, Types.INTEGER};

    private String queue;
    private DataSource dataSource;
    private JdbcTemplate jt;

    public WarehouseMessages(String queue) throws RepositoryCacheException
    {
        debug(".Constructor called with queue " + queue);
        // If the repository cache cannot be reached, RepositoryCacheException propagates and no
        // instance is made.
        this.dataSource = RepositoryCache.getInstance().getDataSource();
        jt = new JdbcTemplate(this.dataSource);
        this.queue = queue;
    }


    public List<String> getMessagesToRelease(Date date)
    {

        if (logger.isDebugEnabled())
        {
            // A default-pattern formatter is built only when debug is on, so normal runs skip the
            // formatting cost.
            DateFormat df = new SimpleDateFormat();
            debug("getMessagesToRelease called with date " + df.format(date));
        }

        List<String> keys = new ArrayList<String>();
        Object[] args = new Object[]{queue, date};

        // The cut-off is inclusive (<=). An empty result gives an empty list, never null.
        List<Map<String, Object>> messages = jt.queryForList(GET_BY_DATE_SQL, args, GET_BY_DATE_ARG_TYPES);
        for (Map<String, Object> message : messages)
        {
            int id = ((Number) message.get("MESSAGEID")).intValue();
            int sequence = ((Number) message.get("MESSAGESEQUENCEID")).intValue();
            // Key format is id|sequence: message 42 with sequence 3 becomes "42|3", and
            // TimeReleaser splits on the pipe to recover the id.
            String key = id + "|" + sequence;
            keys.add(key);
        }

        return keys;
    }


    /**
     * Retrieve a list of MessageID and MessageSequnceID for all messages with a DateToRelease in range of today to today + daysForward
     * That have a Null DenyAutoUpdateDateToRelease field.
     *
     * @param today
     * @param daysForward
     * @return
     */

    public List<Map<String, Object>> getFutureMessages(Date today, int daysForward)
    {
        // Adding one day and then daysForward-1 days moves the end forward by exactly daysForward
        // days at the same time of day. Today at 14:00 with daysForward 3 gives three days later
        // at 14:00, and daysForward 0 leaves the end equal to the start.
        Calendar future = new GregorianCalendar();
        future.setTime(today);
        future.add(Calendar.DATE, 1);
        future.add(Calendar.DATE, daysForward-1);
        Date futureDate = future.getTime();

        // Now create a List of Maps of Strings and Integers
        // These maps represent a list of Message_ID and MESSAGESEQUENCEID
        // and DATETORELEASE

        Object[] args = new Object[]{queue, today, futureDate};

        // Each map is keyed by the selected column names MESSAGEID, MESSAGESEQUENCEID and
        // DATETORELEASE. The value types come from the JDBC driver, which is why callers cast
        // through Number.
        List<Map<String, Object>> ids = jt.queryForList(GET_IN_FUTURE_SQL, args, GET_IN_FUTURE_ARG_TYPES);

        return ids;
    }


    /**
     * Returns a key for every warehouse row on this queue regardless of release date, in no
     * guaranteed order since the query has no ORDER BY.
     */
    public List<String> getAllOnQueue()
    {
        List<String> keys = new ArrayList<String>();
        Object[] args = new Object[]{queue};

        List<Map<String, Object>> messages = jt.queryForList(GET_ALL_ON_QUEUE_SQL, args, GET_ALL_ON_QUEUE_ARG_TYPES);
        for (Map<String, Object> message : messages)
        {
            int id = ((Number) message.get("MESSAGEID")).intValue();
            int sequence = ((Number) message.get("MESSAGESEQUENCEID")).intValue();
            String key = id + "|" + sequence;
            keys.add(key);
        }

        return keys;

    }


    public int updateDateToRelease(int msgID, Date newDate)
    {
        Object[] args = new Object[]{newDate, msgID};
        // The count is 0 when no row has this id, which lets callers detect an update that touched
        // nothing.
        int rowsUpdated = jt.update(UPDATE_DATE_TO_RELEASE_SQL, args, UPDATE_DATE_TO_REL_ARG_TYPES);

        return rowsUpdated;
    }


    private void debug(String s)
    {
        if (logger.isDebugEnabled())
        {
            // Prefixes the class name directly onto the message with no separator. The
            // isDebugEnabled check avoids building the string when debug is off.
            logger.debug(this.getClass().getName() + s);
        }
    }

}
