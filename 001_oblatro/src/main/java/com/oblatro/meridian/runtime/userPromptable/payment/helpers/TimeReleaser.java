package com.oblatro.meridian.runtime.userPromptable.payment.helpers;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.userPromptable.payment.dataAccess.ReleaseTimeChecker;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianException;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Releases messages that are being held on the warehouse based on their release times.
 * For details, see the documentation for this module.
 */

public class TimeReleaser extends Releaser
{

    public static final String _revision = "$Id: TimeReleaser.java,v 1.2 2012-05-31 16:55:31 user2 Exp $";
    private static Logger LOGGER = LoggerFactory.getLogger(TimeReleaser.class.getName());

    private ReleaseTimeChecker releaseTimeChecker;

    /**
     * Constructor - initialises instance of superclass (passing in the queue parameter)
     * and assigns instance variable releaseTimeChecker a new instance of class ReleaseTimeChecker.
     * Note that a RepositoryCacheException results in an IncompleteInitialisationException being thrown.
     *
     * @param queue
     * @throws IncompleteInitialisationException
     */

    TimeReleaser(String queue, NamespaceBean namespace)
    {
        super(queue);
        try
        {
            releaseTimeChecker = new ReleaseTimeChecker(namespace);
        } catch (RepositoryCacheException e)
        {
            throw new IncompleteInitialisationException("Releaser: unable to create ReleaseTimeDA object.", e);
        }
    }

    /**
     * Retrieves the list of messages on the warehouse queue. For each message the ReleaseTimeChecker
     * compares the current time in the region of the message with its release time, and if the
     * release time has been reached the message is transmitted.
     *
     * @return Return code
     */

    @Override
    public int release() throws RemoteException, MeridianException, CreateException, RemoveException
    {
        debug(".release called; queue is " + queue);


        // Get a List of all Messages on the warehouse queue

        List<String> msgs = warehouseMessages.getAllOnQueue();
        debug(".release: got " + msgs.size() + " messages");

        // Releases stop once the time budget runs out; messages not reached are picked up on the
        // next run.
        long maxTime = System.currentTimeMillis() + Releaser.maxPaymentReleaseLoopTime;
        boolean processedSomething = false;

        Iterator<String> i = msgs.iterator();
        while (i.hasNext() && (System.currentTimeMillis() < maxTime))
        {
            String msgKey = i.next();
            debug(".release: release message key " + msgKey);
            // Only the id part of "id|sequence" is passed on; the checker looks the sequence up
            // again.
            String idStr = msgKey.substring(0, msgKey.indexOf('|'));
            int id = Integer.parseInt(idStr);
            // An exception from the check is not caught here and ends the whole run, unlike a
            // failed transmit.
            boolean releasable = releaseTimeChecker.check(id);

            if (releasable)
            {
                // Now subject the message to the normal transmit logic
                debug(".release: attempting to transmit message with id " + id + " and key " + msgKey);
                try
                {
                    helper.transmitMessage(queue, msgKey);
                    processedSomething = true;
                } catch (Exception e)
                {
                    LOGGER.error("prompt: caught Exception while trying to transmit message {}. Details follow.", msgKey, e);
                }
            }
        }

        debug(".release: finished; processedSomething is " + processedSomething);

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
