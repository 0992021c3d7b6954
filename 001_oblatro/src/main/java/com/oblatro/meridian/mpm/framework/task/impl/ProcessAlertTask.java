package com.oblatro.meridian.mpm.framework.task.impl;

import com.oblatro.meridian.mpm.framework.service.AlertService;
import com.oblatro.meridian.mpm.framework.task.Task;

/**
 * This class implements the Task interface in order to process asynchronous alerts.
 */
public class ProcessAlertTask implements Task {
	
	/** used to actually process alerts */
	private AlertService alerter;
	
	/**
	 * @param alerter the alerter to set
	 */
	public void setAlertService(AlertService alerter) {
		this.alerter = alerter;
	}

	/*
	 * (non-Javadoc)
	 * @see com.oblatro.meridian.mpm.framework.task.Task#process()
	 */
	public TaskStatus process() {
		// if we process an alert, we want the task to be run again right away
		if (alerter.processAsyncAlert()) {
			return TaskStatus.TASK_INCOMPLETE;
		}
		return TaskStatus.TASK_COMPLETE;
	}

}
