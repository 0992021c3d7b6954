package com.oblatro.meridian.mpm.framework.task;

import com.oblatro.meridian.mpm.framework.application.AbstractLocator;

/**
 * Single shared locator for task delegates, looked up by name.
 */
public final class TaskLocator extends AbstractLocator {

    /** The only instance of the TaskLocator class for this execution. */
    private static TaskLocator locator = null;

    /**
     * Returns the task locator.
     * 
     * @return Returns the locator.
     */
    public static TaskLocator getTaskLocator() {
        // Lazy creation is not synchronized, so concurrent first calls can each create an
        // instance.
        if (locator == null) {
            locator = new TaskLocator();
        }

        return locator;
    }

    private TaskLocator() {
    }

    /**
     * Returns a Task
     * 
     * @param taskName
     *            The name of the task to be returned.
     * @return The Task.
     */
    public Task getTask(String taskName) {
        // The named object must implement Task or a ClassCastException is thrown.
        return (Task) super.getObject(taskName);
    }
}
