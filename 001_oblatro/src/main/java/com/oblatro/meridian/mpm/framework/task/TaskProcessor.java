/*
 * Runs a configured Task from a prompt callback: the "delegate" configuration item names the task,
 * TaskLocator supplies it, and the task's status becomes the prompt's return code.
 */
package com.oblatro.meridian.mpm.framework.task;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;

import java.rmi.RemoteException;

public class TaskProcessor extends GenericDelegate {

    // Looks up the configured task delegate and runs it.
    private Task.TaskStatus process() {
        final String delegateName = this.getConfigurationItem("delegate");
        Task delegate = TaskLocator.getTaskLocator().getTask(delegateName);

        return delegate.process();
    }

    @Override
    public String doManualPrompt(String prompt, String defaultValue) {
        // Manual prompts do not run the task and return no value.
        return null;
    }

    @Override
    public int doPrompt(String prompt, String defaultValue) throws RemoteException {
        final Task.TaskStatus taskStatus = this.process();

        // A completed task returns 101 (continue), otherwise 100 (wait)
        if (taskStatus == Task.TaskStatus.TASK_COMPLETE) {
            return 101;
        }
        else {
            return 100;
        }
    }

    @Override
    public int doRecover(String recoverKey) throws RemoteException {
        // Recovery does not run the task; 0 is returned whatever the key.
        return 0;
    }
}
