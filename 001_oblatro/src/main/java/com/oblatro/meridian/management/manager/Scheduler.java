/*
 * Runs tasks on a repeating timed cycle. Each pass sets a window from five minutes before to 30
 * seconds after the batch start, asks the data model for every task, and handles each task by its
 * due time. A task due inside the window goes to the TaskRunner, and on success its run time is
 * saved back as user "System". A task whose time falls before the window is flagged overdue and
 * reported to the runner. After the batch the loop sleeps to the window's end, then checks the
 * stop flag that stop() sets and waits on.
 */
package com.oblatro.meridian.management.manager;

import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.datamodel.DataModelException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.resource.spi.work.Work;

import org.apache.log4j.Logger;

/**
 * The Scheduler class provides time based scheduling of tasks.
 */
public class Scheduler implements Work
{
	/** Keep CVS happy. */
	public static final String _revision="$Id: Scheduler.java,v 1.14 2008-11-18 12:56:38 devuser2 Exp $";

	private Logger logger = Logger.getLogger(Scheduler.class.getName());
	
	private DaemonDataModel model;
	private Thread thread;
	/**
	 * timeBatchStarted, startOfWindow and endOfWindow are reset by setTimeWindow at the start of
	 * every pass and read by doTasks and waitUntilNextMinute.
	 */
	private long timeBatchStarted;
	private long startOfWindow;
	/**
	 * Holds only the due time of the task being examined and is overwritten for each task.
	 */
	private long nextDueTime;
	private long endOfWindow;
	private Object stopRequestedLock = new Object();
	/**
	 * Each flag is read and written under its own lock object; both start true, so a stop() before
	 * any run() returns after one 100 ms poll.
	 */
	private boolean stopRequested = true;
	private Object stoppedLock = new Object();
	private boolean stopped = true;

	private TaskRunner taskRunner;
	
	// Constants
	private static final long ONE_SECOND = 1000;
	private static final long ONE_MINUTE = 60 * ONE_SECOND;
	private static final long FIVE_MINUTES= 5 * ONE_MINUTE;

	/**
	 * Creates a Scheduler.
	 *
	 * @param taskRunner Runs the tasks and handles overdue ones.
	 * @param dModel Data model supplying the tasks and persisting their state.
	 */	
	public Scheduler(TaskRunner taskRunner, DaemonDataModel dModel)
	{

		model=dModel;
		this.taskRunner = taskRunner;
	}

	/**
	 * Runs the scheduling loop until a stop is requested.
	 */
	@Override
	public void run()
	{
		logger.debug("run(), start");
		synchronized(stoppedLock)
		{
			// Marked as running before the loop, so a stop() that arrives now waits for the loop
			// to finish.
			stopped = false;
		}
		stopRequested = false;
		boolean localStopRequested = false;
		while(!localStopRequested)
		{
			logger.debug("run(), stopRequested = "+localStopRequested);
			// The window must be fixed before doTasks compares due times to it, and
			// waitUntilNextMinute sleeps to its end.
			setTimeWindow();
			try
			{
				doTasks();
			} catch(SchedulingException se)
			{
				// A failure in one batch is printed and the loop goes on to the next cycle.
				se.printStackTrace();
			}
			logger.debug("run(), stopRequested = "+localStopRequested);
			waitUntilNextMinute();
			synchronized(stopRequestedLock)
			{
				// The flag is read only after the sleep, so a stop takes effect at the end of the
				// current cycle, up to about 30 seconds later.
				localStopRequested = stopRequested;
			}
		}
		synchronized(stoppedLock)
		{
			stopped = true;
		}

	}

	private void doTasks()throws SchedulingException
	{
		Date date = new Date();
		Collection tasks = null;
		logger.debug("doTasks() - entering");
		
		try
		{
			// If the model fails, tasks stays null and this batch does nothing.
			tasks = model.getTasks();
		}
		catch(DataModelException dme)
		{
			dme.printStackTrace();
		}
		if(tasks != null)
		{
			Iterator iter = tasks.iterator();
			while (iter.hasNext())
			{
				// Any exception for one task is caught here, so the remaining tasks are still
				// processed.
				try
				{
					Task task = (Task) iter.next();
					
					logger.debug("doTasks(), have a task");

					Date nextDueDate = task.getNextDueDate();
					// A task with no due date is never run or flagged.
					if(nextDueDate==null)
					{
						logger.debug("doTasks(), no nextDueDate");
						continue;
					}
					else
					{
						logger.debug("doTasks(), next due date is "+nextDueDate.toGMTString());
					}
					// A due time equal to now counts as late, and the task supplies a replacement
					// time from now.
					if(nextDueDate.getTime()<=date.getTime()) // already late
					{
						Date newDueDate = task.getNewDueDate(date);
						nextDueTime = newDueDate.getTime();
					}
					else
					{
						nextDueTime = nextDueDate.getTime();
					}
						
					

					// Tasks due more than 30 seconds after the batch start are left for a later
					// pass.
					if(nextDueTime < endOfWindow)
					{
						logger.debug("doTasks(), nextDueDate < endOfWindow. nextDueTime="+nextDueTime+" endOfWindow="+endOfWindow);
						// A task not yet due is always after now, which is after startOfWindow, so
						// this else branch is reached only when getNewDueDate returns a time more
						// than four and a half minutes before the batch start.
						if(nextDueTime >= startOfWindow)
						{
							logger.debug("doTasks(), about to run");
							runTask(task);
						}
						else
						{
							logger.debug("doTasks(), overdue");
							task.setIsOverdue(true);
							taskRunner.taskIsOverdue(task);
						}
					}
				}
				catch (Exception e)
				{
					new SchedulingException("Unable to run task", e);
				}
			}
		}
	}

	private void runTask(Task task)throws SchedulingException
	{

		// A false result leaves the task unsaved and raises nothing.
		boolean success = taskRunner.runTask(task);
		
		if(success) //Proof that the task was successfully run
		{
			try
			{
				Date dt = new Date();
				DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.LONG);
				// The run time is recorded on the task and then saved as a single transaction, and
				// a failure goes back to doTasks, whose per-task catch absorbs it.
				task.wasRun(dt);

				Collection col = new ArrayList();
				EditableObjectTransaction trans = new EditableObjectTransaction(task);
				col.add(trans);
				model.saveEditableObjects(col, "System");
			}
			catch (Exception e)
			{
				throw new SchedulingException("Unable to update task: ", e);
			}
		}
	}

	private void setTimeWindow()
	{
		// Get the time at the beginning of this batch
		Date dateBatchStarted = new Date();
		timeBatchStarted = dateBatchStarted.getTime();

		// A batch starting at 12:00:00 gives endOfWindow 12:00:30 and startOfWindow 11:55:30, so
		// each pass lasts about 30 seconds and consecutive windows overlap.
		endOfWindow = timeBatchStarted + ONE_MINUTE/2;
		startOfWindow = endOfWindow - FIVE_MINUTES;
	}

	private void waitUntilNextMinute()
	{
		long nowMillis = new Date().getTime();
		long millisToWait = endOfWindow - nowMillis;
		// If the batch ran past the window's end there is no sleep; an interrupt only ends the
		// sleep early.
		if(millisToWait>0)
		{
			try
			{
				Thread.sleep(millisToWait);
			}
			catch(InterruptedException e)
			{}
		}
	}

	/**
	 * Method called when the instance is being stopped.
	 */
	public void stop()
	{
		logger.debug("stop()");
		synchronized(stopRequestedLock)
		{
			// Once the flag is set, this method blocks by polling every 100 ms until run() marks
			// itself stopped.
			stopRequested = true;
		}
		logger.debug("stop(), stopRequested = "+stopRequested);

		boolean localStopped = false;
		while(!localStopped)
		{
			try
			{
				Thread.sleep(100L);    // Wait a tenth of a second and try again.
			}
			catch(InterruptedException e)
			{}
			logger.debug("stop(), stopped = "+localStopped);
			synchronized(stoppedLock)
			{
				localStopped = stopped;
			}
		}
	}
	/**
	 * Method called when the instance is being released.
	 */
	public void release() {
		// No resources to release.
	}	
	
}
