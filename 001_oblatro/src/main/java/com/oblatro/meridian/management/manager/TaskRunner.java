package com.oblatro.meridian.management.manager;

import com.oblatro.meridian.management.Task;

/**
 * Does the work for the Scheduler: runs each task and is told when a task has missed its window.
 */
public interface TaskRunner
{
	/**
	 * Method called to run a task.
	 * 
	 * @param task		The task instance
	 * @return boolean 	true if the task run succesfully
	 */	
	public boolean runTask(Task task);
	
	/**
	 * Method called when a task has missed its scheduled time.
	 * 
	 * @param task		The overdue task instance
	 */
	public void taskIsOverdue(Task task)throws SchedulingException;
}
