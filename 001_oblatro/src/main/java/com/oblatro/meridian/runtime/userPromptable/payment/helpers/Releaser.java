/*
 * Abstract base for the warehouse release jobs, with a static factory that turns a mode name into
 * one of three subclasses and reuses one instance per caller, mode, queue and forward-days
 * combination. Each new instance gets its queue, a MessageHelper and a WarehouseMessages bound to
 * that queue, which the subclasses use in release(). Every factory call also reloads the
 * application properties and may reset the shared loop-time limit, so the limit from the latest
 * call applies to all releasers.
 */
package com.oblatro.meridian.runtime.userPromptable.payment.helpers;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.remote.TaskFacade;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.runtime.userPromptable.payment.dataAccess.WarehouseMessages;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;

/**
 * Base class of the Releaser module.  See the main documentation for details.
 */


public abstract class Releaser
{
    public static final String _revision = "$Id: Releaser.java,v 1.3 2013-07-23 14:27:45 user1 Exp $";
    private static Logger logger = Logger.getLogger(Releaser.class.getName());

    /**
     * Shared formatter for log output, with the pattern year-month-day-hour.minute.second. With
     * three y letters the year prints in full.
     */
    protected static final DateFormat sdf = new SimpleDateFormat("yyy-MM-dd-HH.mm.ss");

    private static Properties meridianProps;

    /**
     * Time budget in milliseconds for one release loop, one minute by default. Because it is
     * static, every releaser sees the same value.
     */
    public static int maxPaymentReleaseLoopTime = 60000;

    /**
     * Mode names must match a constant exactly after trimming: ByDate, ByTime or Check. ByDate
     * ignores forwardDays and namespace, ByTime uses only namespace, and Check uses only
     * forwardDays.
     */
    private enum Modes
    {
        ByDate
                {
                    @Override
                    DateReleaser getInstance(String queue, String forwardDays, NamespaceBean namespace)
                    {
                        return new DateReleaser(queue);
                    }
                },
        ByTime
                {
                    @Override
                    TimeReleaser getInstance(String queue, String forwardDays, NamespaceBean namespace)
                    {
                        return new TimeReleaser(queue, namespace);
                    }
                },
        Check
                {
                    @Override
                    ReleaseDateChecker getInstance(String queue, String forwardDays, NamespaceBean namespace)
                    {
                        return new ReleaseDateChecker(queue, forwardDays);
                    }
                };

        abstract Releaser getInstance(String queue, String forwardDays, NamespaceBean namespace);
    }

    // Make sure only one instance of the releaser is created for a given
    // instance of the scheduler
    private static WeakHashMap<String, Releaser> instances = new WeakHashMap<String, Releaser>();

    String queue;
    WarehouseMessages warehouseMessages;
    MessageHelper helper;
    TaskFacade tFacade;
    NamespaceBean namespace;

    public static Releaser getInstance(String thread_ID, String mode, String queue, String forwardDays, NamespaceBean namespace)
    {
        //Create a distinct threadID using mode|queue|forwardDays because it
        //is possible for thread_ID to conflict, in which case different releasers
        //are required
        String threadID = new StringBuilder(thread_ID).append("|" + mode + "|" + queue + "|" + forwardDays).toString();

        if (logger.isDebugEnabled())
        {
            logger.debug("Releaser initialising; mode = " + mode + "; queue = " + queue + "; forwardDays = " + forwardDays);
        }

        Releaser instance = null;
        // Namespace is not part of the key, so a cached instance keeps the namespace it was first
        // built with, and later calls cannot change it.
        if (instances.containsKey(threadID))
        {
            instance = instances.get(threadID);
        } else
        {
            // An unknown mode makes Modes.valueOf throw IllegalArgumentException, and a null mode
            // fails on trim, both before anything is cached.
            instance = Modes.valueOf(mode.trim()).getInstance(queue, forwardDays, namespace);

            if (logger.isDebugEnabled())
            {
                logger.debug("Got Releaser instance of type " + instance.getClass().getName());
            }

            instances.put(threadID, instance);
        }


        try
        {
            RepositoryCache repCache = RepositoryCache.getInstance();
            // If this fails, meridianProps keeps whatever an earlier call loaded, so the loop time
            // stays as last set rather than reverting to the default.
            meridianProps = repCache.getProperties();
        } catch (RepositoryCacheException e)
        {
            logger.error("Unable to retrieve an instance of the Repository Cache");
        } catch (PropertiesException e)
        {
            logger.error("Unable to retrieve application properties from the Repository Cache");
        }
        if (meridianProps != null)
        {
            String strMaxTime = meridianProps.getProperty("meridian.maxPaymentReleaseLoopTime");
            // A blank or non-numeric value leaves maxPaymentReleaseLoopTime unchanged.
            if (!Text.isBlank(strMaxTime)
                    && Text.isNumeric(strMaxTime))
            {
                maxPaymentReleaseLoopTime = Integer.parseInt(strMaxTime);
            }
        }

        return instance;
    }


    Releaser(String queue)
    {
        this.queue = queue;
        helper = new MessageHelper();

        try
        {
            // WarehouseMessages is built once per releaser and fixes the queue for all of its
            // queries.
            warehouseMessages = new WarehouseMessages(queue);

        } catch (PromptableFatalException e)
        {
            // The failure is rethrown as the unchecked IncompleteInitialisationException, since
            // the constructor declares no checked exceptions. The factory call then fails and
            // nothing is cached.
            throw new IncompleteInitialisationException("Caught Exception getting the WarehouseMessages object.  Queue is " + queue, e);
        }

    }


    /**
     * Each subclass in this document returns 100 when it processed at least one message and 101
     * otherwise.
     */
    public abstract int release() throws RemoteException, MeridianException, CreateException, RemoveException;

}
