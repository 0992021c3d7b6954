package com.oblatro.meridian.control;

import com.oblatro.meridian.runtime.repository.configuration.PromptableControlConfiguration;

import javax.resource.spi.work.Work;

import org.apache.log4j.Logger;

/**
 * This abstract class has hooks for basic recovery functinality to fail over from when a promptable crashes. It should
 * be extended to recover triggers, user promptables and nodes.
 */
public abstract class PromptableRecoverer implements Work {
    /**
     * Revision string.
     */
    public static final String _revision =
            "$Id: PromptableRecoverer.java,v 1.10 2009-04-09 10:55:06 devuser4 Exp $";

    /**
     * used to block pause.
     */
    protected Object lock = new Object();

    /**
     * globally unique id used by container
     */
    protected long workID;

    /**
     * if we have to release this recoverer.
     */
    protected boolean isReleased = false;

    /**
     * if we should pause this recoverer.
     */
    protected boolean isPaused = false;

    /**
     * A link between this recoverer and the controller.
     */
    protected PromptableWorkerListener promptableWorkerListener;

    /**
     * config object.
     */
    protected PromptableControlConfiguration promptableConfig;

    /**
     * logger.
     */
    private static Logger logger = Logger.getLogger(
            PromptableRecoverer.class.getName());

    /**
     * constructor takes the user promptable config.
     *
     * @param promptableConfig - config object that defines this user promptable.
     */
    public PromptableRecoverer(
            PromptableControlConfiguration promptableConfig) {
        this.promptableConfig = promptableConfig;
        logger.debug("PromptableRecovererer(): in constructor");
    }

    /**
     * Sleeps for the polling interval.
     */
    protected void sleepUntilNextPoll() {
        try {
            Thread.sleep(getPollingInterval());
        } catch (java.lang.InterruptedException e) {
            // doesn't need to do anything since this method just uses a
            // thread sleep; Object.wait is not used here
            // since the lock is used to manage pause/resume
        }
    }

    /**
     * blocks on <code>isPaused</code>. use <code>resume()</code> to run this recoverer again.
     */
    protected void doPause() {
        // The flag is read outside the lock, so a resume that runs between this check and wait can
        // be missed until another notify arrives.
        while (isPaused) {
            try {
                // block until notify() is called
                logger.debug("doPause(): promptable recovererer");
                synchronized (lock) {
                    logger.debug("doPause(): about to do wait on " + lock);
                    // Only resume notifies this lock; pause alone never wakes a waiting thread.
                    lock.wait();
                }
            } catch (java.lang.InterruptedException e) {
                logger.debug("doPause(): pause interrupted");
                // thrown when wait has been interrupted
                // so it is effectively the same to
                // fall-through or to reiterate
                // and return to the wait above
            } catch (Exception e) {
                logger.warn("doPause(): exception thrown. ", e);
            }
        }

        logger.debug("doPause(): exiting");
    }

    /**
     * Marks this recoverer as paused.
     */
    public void pause() {
        logger.debug("pause() called for promptable - " + this.getName());
        isPaused = true;
    }

    /**
     * allows this recoverer To be resumed after having been previously paused.
     */
    public void resume() {
        logger.debug("resume() called for promptable - " + this.getName());

        // Cleared before notify so the waiting loop exits once woken.
        isPaused = false;

        logger.debug("resume(), about to call notify on " + lock);

        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Marks this recoverer as released.
     */
    public void release() {
        isReleased = true;
    }

    @Override
    public abstract void run();

    /**
     * add a work listener to this recoverer.
     *
     * @param nwl the work listener refernce.
     */
    public void addWorkListener(PromptableWorkerListener nwl) {
        promptableWorkerListener = nwl;
    }

    /**
     * get the polling interval.
     *
     * @return the polling interval for this recoverer.
     */
    public int getPollingInterval() {
        return promptableConfig.getPollingInterval();
    }

    /**
     * get the repository name to wich this recoverer belongs.
     *
     * @return the repository name to wich this recoverer belongs.
     */
    public String getRepositoryName() {
        return this.promptableConfig.getRepositoryName();
    }

    /**
     * get the duration to retry.
     *
     * @return the duration to retry.
     */
    public int getRetryAfter() {
        return this.promptableConfig.getRetryAfter();
    }

    /**
     * get the retry count atribute.
     *
     * @return the retry count atribute.
     */
    public int getRetryCount() {
        return this.promptableConfig.getRetryCount();
    }

    /**
     * @return name of recovererer.
     */
    public abstract String getName();

    /**
     * method to uniquely identify this recovererer.
     *
     * @param nrGuid the unique ID for this worker.
     */
    public void setGuid(long nrGuid) {
        this.workID = nrGuid;
    }

    /**
     * paused flag specifed by controller - this is different from the local pause methods
     */
    public void setPaused(boolean isPaused) {
        // Lets the controller set the starting state before the work is submitted; no notify is
        // sent.
        this.isPaused = isPaused;
    }
}
