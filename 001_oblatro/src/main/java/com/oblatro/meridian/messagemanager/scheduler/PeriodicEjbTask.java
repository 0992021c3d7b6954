package com.oblatro.meridian.messagemanager.scheduler;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extracting information about an Ejb that needs to be invoked periodically
 */
public class PeriodicEjbTask extends SimpleEjbTask {
	
	public static final String _revision = "$Id: PeriodicEjbTask.java,v 1.9 2008-11-18 08:10:52 devuser Exp $";
	
    /**
     * Shared static logger for all periodic tasks.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(PeriodicEjbTask.class);
    
    private ClockDaemon scheduler;
    private long pollDelay;
    private Date lastRun;
    private Date firstRun;
    
    /**
     * Constructor for this task; defers to <code>SimpleEjbTask</code> for
     * initialisation
     * 
     * @param jndiLocation 	JNDI location of the Stateless session bean
     * @param ejbMethodName	Name of the method to invoke
     * @param parameters	Parameter params for the JNDI bean's methods
     * @param taskId		Logical name of the task (e.g. "on-the-fly refresh")
     * @param runningSet	Set of tasks currently running
     * @param alarmSpec		Mail alert specification for alerts on errors.
     * @param scheduler		Clock daemon used to reschedule this task
     * @param firstRun		Date/Time to schedule this task to first run at
     * @param pollDelay		Delay in milliseconds to reset the task by. This task will first be run at the given firstRun time, and then the next invocation
     * 						will be at firstRun + pollDelay.
     */
    public PeriodicEjbTask(String jndiLocation, String ejbMethodName, Map parameters, String taskId,
                           Set runningSet, String alarmSpec, ClockDaemon scheduler, Date firstRun,
                           long pollDelay) {
        super(jndiLocation, ejbMethodName, parameters, taskId, runningSet,
                alarmSpec);
        this.scheduler = scheduler;
        // lastRun starts at firstRun so the first computed interval counts from the requested
        // start time.
        this.lastRun = firstRun;
        this.firstRun = firstRun;
        this.pollDelay = pollDelay;
        
        // Insert a taskId parameter - this makes it easier to pass a string to
        // the callback method when it is 'tripped'
        parameters.put("taskId", jndiLocation);
    }
    
    /**
     * Return the time at which this task will first be run: the last run time
     * if the first run time is still in the future, otherwise the last run time
     * plus the poll delay.
     * 
     * @return	time at which the task will first be run
     */
    public Date getFirstRun() {
        long now = System.currentTimeMillis();
        long nextRun;
        // Once the first run time has passed, the start moves on by one poll delay from lastRun;
        // it is not brought up to the current time.
        if (firstRun.getTime() < now) {
            nextRun = lastRun.getTime() + pollDelay;
        } else {
            nextRun = lastRun.getTime();
        }
        return new Date(nextRun);
    } //  getFirstRun
    
    /**
     * Prints out the time at which it will next run; calculates that time and sets
     * the scheduler to execute itself at the next interval.
     *
     */
    public void run() {
        long now = System.currentTimeMillis();
        // The next run is always one poll delay after the previous one, so a late run does not
        // move the schedule forward.
        long nextRun = lastRun.getTime() + pollDelay;
        if (nextRun < now) {
            nextRun = lastRun.getTime() + pollDelay;
        }
        LOGGER.debug("Periodic task '" + getTaskId() + "', " +
            		"firstRun='" + firstRun + "', " +
            		"lastRun='" + lastRun + "', " +
            		"now='" + new Date(now) + "', " +
            		"nextRun='" + new Date(nextRun) + "'");
        // Rescheduling happens before the work runs, so a slow or failing run still keeps its next
        // slot.
        lastRun = new Date(nextRun);
        scheduler.executeAt(lastRun, this);
        super.run();
    }
}
