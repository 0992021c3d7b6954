package com.oblatro.meridian.control;

import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkListener;

/**
 * Receives events from PrompterWorkers to allow the prompters to deal with the following scenarios: (1) A recovery is
 * needed on this node. (2) The recovery is finished. (3) We have an error. (4) We need to stop this node. (5) A prompter
 * has stopped. (6) We need to pause for any reason. (7) We need to resume for any reason.
 */
public interface PromptableWorkerListener extends WorkListener, Work {
    /**
     * Called when the recovery is finished.
     */
    void recoveryFinished();

    /**
     * deligate method which will take some actions to resume the prompters.
     */
    void resumeRequested();

    /**
     * Delegate method which will take some actions to pause the prompters.
     */
    void pauseRequested();

    /**
     * Delegate method which will take some actions to stop the prompters.
     */
    void stopRequested();

    /**
     * Used by a prompter to stop itself and plug in the recoverer.
     */
    void recoveryNeeded();

    /**
     * Requests a startup in the paused state.
     */
    void startupPausedRequested();

    /**
     * Requests a startup in the running state.
     */
    void startupUnpausedRequested();

    /**
     * Called when any prompter instance has stopped
     */
    void prompterStopped();

    /**
     * Called when all prompter instances have stopped
     */
    void allPromptersStopped();

    /**
     * Called when any prompter instance has stopped due to error.
     */
    void errorOccurred();

    /**
     * Called when the prompter is asleep between polls
     */
    void prompterIdle();

    /**
     * Called when the prompter is no longer idle.
     */
    void promptedNotIdle();
}
