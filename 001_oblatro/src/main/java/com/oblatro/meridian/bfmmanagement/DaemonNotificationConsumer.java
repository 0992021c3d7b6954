/*
 * Runs a named background thread that repeatedly drains pending management notifications through
 * the shared ManagementNotificationAdapter, then sleeps for a polling interval. The interval is
 * read once at construction from installation properties and falls back to 1000 milliseconds when
 * the value is not an integer. The loop keeps going while the running flag is true. stopRunning
 * clears the flag and interrupts the thread, so a sleep in progress ends early and the loop then
 * exits.
 */
package com.oblatro.meridian.bfmmanagement;

import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class DaemonNotificationConsumer extends Thread
{
    private Logger logger = Logger.getLogger(DaemonNotificationConsumer.class.getName());

    private ManagementNotificationAdapter notificationAdapter;

    private boolean running;

    private int pollingInterval = 0;

    private static final int DEFAULT_POLLING_INTERVAL = 1000;


    public DaemonNotificationConsumer(String threadName)
    {
        super(threadName);
        notificationAdapter = ManagementNotificationAdapter.getInstance();
        running = true;
        initFromPropsFile();
    }

    public void run()
    {
        while(isRunning())
        {
            try
            {
                notificationAdapter.consumeNotifications();
            }
            catch(Exception ex)
            {
                // An exception from one pass is logged and the loop carries on, so a single
                // failing batch does not end the thread.
                logger.error("Error in DaemonNotificationConsumer Thread ",ex);
            }

            try
            {
                TimeUnit.MILLISECONDS.sleep(pollingInterval) ;
            }
            catch(InterruptedException ex)
            {
                logger.warn(ex);
                // Restores the interrupt status that the exception cleared; the loop itself exits
                // only once running is false.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * @return True while the thread should keep running.
     */
    public boolean isRunning()
    {
        return running;
    }

    /**
     * Sets whether the thread should continue running or not.
     * @param running Boolean indicating whether thread should
     * continue running or not.
     */
    public void setRunning(boolean running)
    {
        this.running = running;
    }

    /**
     * Stops the thread and interrupts it.
     */
    public void stopRunning()
    {
        // The flag is cleared before interrupting, so that when the sleep is cut short the loop
        // test already sees false and run returns.
        this.running = false;
        this.interrupt();
    }

    /**
     * Initialises parameters from properties file, if they exist.
     */
    private void initFromPropsFile()
    {
        MeridianInstallationProperties appProps = null;
        try
        {
            appProps = MeridianInstallationProperties.getInstance();
            logger.debug("Successfully got instance of application properties for Daemon Notification Consumer.");
        }
        catch (PropertiesException pe)
        {
            logger.error(pe.getMessage());
        }

        try
        {
            // The property value is parsed as an integer and taken as milliseconds by the sleep in
            // run.
            this.pollingInterval = appProps.getIntegerProperty("local.Meridian.notification.pollingInterval");
            if(logger.isDebugEnabled())
                logger.debug("DaemonNotificationConsumer polling interval set to " + pollingInterval);

        }
        catch (NumberFormatException nfe)
        {
            // Reached when the property cannot be parsed as an integer, for example a non-numeric
            // value; the interval then becomes 1000 milliseconds.
            this.pollingInterval = DaemonNotificationConsumer.DEFAULT_POLLING_INTERVAL;
            if(logger.isDebugEnabled())
                logger.debug("DaemonNotificationConsumer polling interval set to " + DaemonNotificationConsumer.DEFAULT_POLLING_INTERVAL);
        }
    }
}
