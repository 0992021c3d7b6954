package com.oblatro.meridian.runtime.userPromptable.payment.dataAccess;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.remote.TaskFacade;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.rmi.RemoteException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Uses the message id and release time for a message to determine whether that message can be released.
 * Note that release time is given in format HH:MM but only the hours and minutes are currently used in the comparison
 * (Should maybe include seconds as well).
 */

public class ReleaseTimeChecker
{
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Looks up the queue and sequence id for one message; queryForMap expects exactly one row for
     * the given MESSAGEID, so zero or several rows raise an exception rather than returning false.
     */
    private static final String SQL = "SELECT MESSAGESEQUENCEID, QUEUE, EXTERNALMESSAGETYPE, DESTINATIONADDRESS, CURRENCYCODE, HOSTTYPE, HOSTID, NETWORK FROM MESSAGES WHERE MESSAGEID = ?";
    private final static int[] ARG_TYPES = new int[]{Types.INTEGER};
    private JdbcTemplate jt;
    protected TaskFacade tFacade;
	protected NamespaceBean namespace;

    /**
     * Constructor
     * @throws RepositoryCacheException
     */

    public ReleaseTimeChecker(NamespaceBean namespace) throws RepositoryCacheException
    {
        DataSource dataSource = RepositoryCache.getInstance().getDataSource();
        jt = new JdbcTemplate(dataSource);

       this.namespace = namespace;
    }

    /**
     * Given a MessageID, checks whether that message can be released
     * Steps are:
     * 1. Retrieve MessageSequenceID and Queue for that MessageID from the database.
     * 2. Browse the Message for that MessageID and obtain its PaymentRelease.
     * 3. Calculate the current time in the time zone of the PaymentRelease.
     * 4. Compare the calculated time with the release time - right now just do hours and minutes.
     * @param msgID
     * @return true if message can be released
     * @throws RemoteException
     * @throws MeridianException
     * @throws CreateException
     * @throws RemoveException
     */

    public boolean check(int msgID) throws RemoteException, MeridianException, CreateException, RemoveException
    {
        boolean retVal = false;

        Object[] args = new Object[]{new Integer(msgID)};
        // The msgID is bound as an INTEGER parameter, never concatenated into the SQL text.
        Map<String, Object> row = jt.queryForMap(SQL, args, ARG_TYPES);
        Number msgSequenceID = (Number) row.get("MESSAGESEQUENCEID");
        String queue = (String) row.get("QUEUE");

        MessageHelper helper = new MessageHelper();

        RepositoryCache repositoryCache = RepositoryCache.getInstance();
		// The facade bean is fetched and given the namespace on every call, so each check browses
		// in the namespace this checker was built with.
		tFacade = (TaskFacade) repositoryCache.getApplicationContext().getBean("taskFacade");
		
		tFacade.setNamespace(namespace);
        // The browse key is "id|sequence", e.g. message 42 with sequence 3 gives "42|3", the same
        // form WarehouseMessages builds.
        Message msg = tFacade.browseMessage(queue, msgID + "|" + msgSequenceID.intValue());
        PaymentRelease paymentRelease = helper.getPaymentRelease(msg);
        if (paymentRelease != null)
        {
            logger.debug("Obtained the following Payment Release for the message \n " + paymentRelease.toString());
            String releaseTimeStr = paymentRelease.getReleaseTime();
            debug(".check: release time: " + releaseTimeStr);
            if (releaseTimeStr != null && releaseTimeStr.trim().length() > 0)
            {
                // Both sides of the comparison become four-digit numbers of hours and minutes:
                // 09:05 is 905 and 14:30 is 1430, so numeric order matches clock order within one
                // day.
                DateFormat timeFormat = new SimpleDateFormat("HHmm");
                timeFormat.setTimeZone(TimeZone.getTimeZone(paymentRelease.getTimeZone()));
                Date dateNow = new Date();

                // Current date and time in the payment release's time zone
                Calendar timeZoneCal = TimeZoneUtil.getDateInTimeZone(dateNow, paymentRelease.getTimeZone());

                String currentTime = timeFormat.format(timeZoneCal.getTime());

                long timeNow = Long.parseLong(currentTime);

                // A release time of "09:30" becomes 930; a value that is not digits once colons
                // are removed makes parseLong throw.
                releaseTimeStr = releaseTimeStr.replace(":", "");
                long releaseTime = Long.parseLong(releaseTimeStr);

                debug("timeNow is " + timeNow + "; releaseTime is " + releaseTime);

                // Only the time of day is compared, so a message whose release time has passed is
                // releasable on every later check that day; before that time on any day it is not.
                if (timeNow >= releaseTime)
                {
                    retVal = true;
                }
            }
        }

        return retVal;
    }


    private void debug(String s)
    {
        if (logger.isDebugEnabled())
        {
            // Index 3 of the stack trace skips getStackTrace, this method and its direct caller,
            // naming the method one level further up.
            logger.debug("Method " + Thread.currentThread().getStackTrace()[3].getMethodName() + ": " + s);
        }
    }
}
