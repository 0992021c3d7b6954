package com.oblatro.meridian.mpm.framework.task;

/**
 * This interface defines the single method that will be implemented by delegates to perform processing for a generic task
 * and return the status of the task. The Task can be used as a generic delegate and allow processing to be deferred.
 * 
 */
public interface Task {

    /**
     * The enumeration of the different task states.
     * 
     */
    enum TaskStatus {

        /** The task has been completed. */
        TASK_COMPLETE,

        /** The task is awaiting completion. */
        TASK_INCOMPLETE;
    }

    /**
     * Processes the delegate and returns the status which can be used to re-schedule the delegate
     * 
     * @return The status of the delegate processing.
     */
    public TaskStatus process();
}
