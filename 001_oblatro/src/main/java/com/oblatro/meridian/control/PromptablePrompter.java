package com.oblatro.meridian.control;

import com.oblatro.meridian.runtime.repository.configuration.PromptableControlConfiguration;

import javax.resource.spi.work.Work;

import org.apache.log4j.Logger;

/**
 * Abstract superclass for all promptables (nodes and user promptables). Provides generic hooks for setting up and
 * configuring prompters as well as for pausing, resuming and releasing the prompters. (It can also
 * add a promptable listener: the implementor of PromptableWorkerListener).
 *
 * @see com.oblatro.meridian.control.PromptableWorkerListener
 */
public abstract class PromptablePrompter implements Work {
    /**
     * Revision
     */
    public static final String _revision =
            "$Id: PromptablePrompter.java,v 1.12 2008-11-18 12:51:53 devuser3 Exp $";

    /** Logger */
    private static Logger logger = Logger.getLogger(
            PromptablePrompter.class.getName());

    /**
     * long representing the workID.
     */
    protected long workID;

    /**
     * listener used by worker thread to listen for work completion.
     */
    protected PromptableWorkerListener promptableWorkerListener;

    /**
     * Configuration object for this prompter
     */
    protected PromptableControlConfiguration config;

    /**
     * if is the controlling process wants us to die.
     */
    protected boolean isReleased;

    /**
     * true if this prompter should pause its polling
     */
    protected boolean isPaused;

    /**
     * Creates a prompter for the given configuration.
     *
     * @param config configuration for this prompter
     */
    public PromptablePrompter(PromptableControlConfiguration config) {
        this.config = config;
    }

    /**
     * See javax.resource.spi.work.Work.release() javadoc.
     */
    public void release() {
        logger.debug("release() called for promptable - " + getName());
        // Only sets the flag; the run loop must check it to stop.
        isReleased = true;
    }

    /**
     * Marks this prompter as paused.
     */
    public void pause() {
        logger.debug("pause() called for promptable - " + getName());
        // Only sets the flag; the worker blocks when it next calls doPause.
        isPaused = true;
    }

    /**
     * Clears the paused flag and wakes up a thread waiting in doPause().
     */
    public void resume() {
        logger.debug("resume() called for promptable - " + getName());
        // for paused signal.
        isPaused = false;

        synchronized (this) {
            this.notify();
        }
    }

    /**
     * Blocks while this prompter is paused.
     */
    protected void doPause() {
        // Waits in a loop so that spurious or interrupted wake-ups recheck the flag; resume must
        // notify on this same object.
        synchronized (this) {
            while (isPaused) {
                try {
                    // block until notify() is called
                    this.wait();
                }
                catch (java.lang.InterruptedException e) {
                    // thrown when wait has been interrupted
                    // so it is effectively the same to
                    // fall-through or to reiterate
                    // and return to the wait above
                }
            }
        }
    }

    /**
     * sleeps until the next poll time.
     */
    protected void sleepUntilNextPoll() {
        try {
            int i = getPollingInterval();

            logger.debug("sleepUntilNextPoll(), interval = " + i);
            // An interrupt just ends the sleep early, so the next poll may come sooner than the
            // interval.
            Thread.sleep(i);
        }
        catch (java.lang.InterruptedException e) {
            // doesn't need to do anything since this method just uses a
            // thread sleep; Object.wait is not used here
            // since this.wait manages pause/resume
        }
    }

    /**
     * See javax.resource.spi.work.Work.run() javadoc for a description of this method.
     */
    @Override
    public abstract void run();

    /**
     * get the worker ID of this prompter.
     *
     * @return the worker ID of this prompter.
     */
    public long getWorkID() {
        return this.workID;
    }

    /**
     * add a work listener, this is used to pass messages back to the worker delgate.
     *
     * @param nwl the work listener.
     */
    public void addWorkListener(PromptableWorkerListener nwl) {
        promptableWorkerListener = nwl;
    }

    /**
     * Returns the name of this object.
     *
     * @return the name of this object.
     */
    public abstract String getName();

    /**
     * Returns the number of prompters specified in the configuration.
     *
     * @return The number of prompters specified in the configuration.
     */
    public int getNumPrompters() {
        return config.getNumPrompters();
    }

    /**
     * Returns the polling interval.
     *
     * @return the polling interval.
     */
    public int getPollingInterval() {
        return config.getPollingInterval();
    }

    /**
     * Returns the name of the repository.
     *
     * @return the name of the repository.
     */
    public String getRepositoryName() {
        return config.getRepositoryName();
    }

    /**
     * Returns the retry interval if the node fails during recovery prior to retrying.
     *
     * @return the retry interval if the node fails during recovery prior to retrying.
     */
    public int getRetryAfter() {
        return config.getRetryAfter();
    }

    /**
     * Returns the number of times to retry the recovery of a node prior to giving up.
     *
     * @return the number of times to retry the recovery of a node prior to giving up.
     */
    public int getRetryCount() {
        return config.getRetryCount();
    }

    /**
     * Method to uniquely identify this prompter.
     *
     * @param npGuid the unique ID for this worker.
     */
    public void setGuid(long npGuid) {
        workID = npGuid;
    }

    /**
     * Maps return codes 100 to 108 to their names; any other value throws
     * IllegalArgumentException.
     */
    public static String returnCodeToString(int returnCode) {
        switch (returnCode) {
            case 100:
                return "PROMPT";
            case 101:
                return "PROMPT_AFTER_INTERVAL";
            case 102:
                return "RETRY_PROMPT";
            case 103:
                return "RECOVER";
            case 104:
                return "SENT_TO_ERROR";
            case 105:
                return "RETRY_RECOVER";
            case 106:
                return "SERIOUS_ERROR";
            case 107:
                return "PUT_ON_BLACKLIST";
            case 108:
                return "PROMPT_ONCE";
            default:
                throw new IllegalArgumentException("Unknown Promptable return code " + returnCode);
        }
    }
}
