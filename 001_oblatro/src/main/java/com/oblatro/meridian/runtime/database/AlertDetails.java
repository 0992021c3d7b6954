/*
 * Turns an AlertInfo into one ALERTDETAILS row and inserts it through a Spring JdbcTemplate,
 * binding each value with the SQL type at the same position in INSERT_TYPES. The template comes
 * either from the RepositoryCache data source or from the caller. Each row expires one day after
 * write runs.
 */
package com.oblatro.meridian.runtime.database;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.IncompleteInitialisationException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Use this to write the details of message matches to the Alerts table.
 *
 * @see com.oblatro.meridian.runtime.alerts.AlertInfo
 * @version $Revision: 1.1 $
 */
public class AlertDetails {

    public static final String _revision =
            "$Id: AlertDetails.java,v 1.1 2012-04-24 13:07:46 devuser1 Exp $";

    private Logger logger;

    private static final String INSERT_SQL =
        "INSERT INTO ALERTDETAILS (USERID, MESSAGEID, QUERYID, ALERTTYPE, " +
            "ALERTTITLE, ALERTTEXT, ALERTEXPIRY, ALERTMETHOD) " +
            "VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * These types match the INSERT_SQL placeholders and the order in which write adds its
     * arguments, so reordering one without the others binds values to the wrong columns.
     */
    private static final int[] INSERT_TYPES = {
        Types.CHAR, Types.NUMERIC, Types.CHAR, Types.CHAR,
        Types.CHAR, Types.CHAR, Types.DATE, Types.CHAR
    };

    private JdbcTemplate jt;

    public AlertDetails() {
        logger = Logger.getLogger(getClass());
        try {
            this.jt = new JdbcTemplate(RepositoryCache.getInstance().getDataSource());
        } catch (RepositoryCacheException rce) {
            // A cache failure becomes an unchecked exception, so no instance is left without a
            // template.
            throw new IncompleteInitialisationException(
                    getClass().getName() +
                    " Constructor: failed to get RepositoryCache or its DataSource.", rce);
        }
    }

    /**
     * The passed template is stored unchecked; a null one only fails at the first write.
     */
    public AlertDetails(final JdbcTemplate jtPassed) {
        logger = Logger.getLogger(getClass());
        this.jt = jtPassed;
    }

    public void write(final AlertInfo info) {
        User user = info.getUser();
        List<Object> args = new ArrayList<Object>();
        args.add(user.getUsername());
        args.add((long)info.getMessageID());
        args.add(info.getQueryID());
        args.add(info.getAlertType());
        args.add(info.getAlertTitle());
        // The raise time is not stored itself; it only seeds the expiry below.
        Date raised = new Date();
        args.add(info.getAlertText());
        Calendar cal = Calendar.getInstance();
        cal.setTime(raised);
        // Calendar.add rolls over month ends, e.g. a raise on 31 January expires on 1 February.
        cal.add(Calendar.DATE, 1);
        args.add(cal.getTime());
        args.add(info.getAlertMethod());
        // A single-row insert normally reports 1 here.
        int rowsInserted = this.jt.update(INSERT_SQL, args.toArray(), INSERT_TYPES);
        this.debug(".write: " + rowsInserted + " rows inserted.");
    }

    private void debug(final String s) {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(this.getClass().getName() + s);
        }
    }

}
