package com.oblatro.meridian.messagemanager.scheduler;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import com.oblatro.meridian.devtools.Alarm;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class provides a MessageManager with integration into the VM scheduler,
 * an independent scheduler service which is present in <code>vm-startup.jar</code>.
 * 
 *  
 */
public class VMTimer {
	
	public static final String _revision = "$Id: VMTimer.java,v 1.11 2008-11-18 08:10:52 devuser Exp $";
	
    /**
     * Uses log4j, whereas the task classes log through slf4j.
     */
    private static Logger logger = Logger.getLogger(VMTimer.class);
    
    /**
     * ClockDaemon instance which we will use
     */
    public static ClockDaemon clockDaemon;

    /**
     * A set of running tasks
     */
    public static Set runningSet;
    
    /**
     * Map of active timers
     */
    public static Map taskMap;
    
    /**
     * Flag to indicate whether the VM Timer has been successfully
     * enabled. Some application servers prevent classes on the app
     * server classpath from being able to access classes which
     * are in the vm-startup.jar.
     */
    public static boolean initialised;
    
    static {
        logger.debug("VMTimer: initialising");
	    // All shared state is left null when the class is loaded under the WebSphere compound
	    // class loader, and every public operation then fails.
	    if (checkClassLoaders()) {
	        clockDaemon = new ClockDaemon();
	        taskMap = new HashMap();
	        // Synchronised because several tasks, each on the clock daemon thread, read and update
	        // it.
	        runningSet = Collections.synchronizedSet(new HashSet());
	        initialised = true;
	    } else {
	        logger.debug("VMTimer failed to initialise");
	        clockDaemon = null;
	        taskMap = null;
	        runningSet = null;
	        initialised = false;
	    }
    }
    
    /**
     * Always return the scheduler for VM
     * @return the shared clock daemon, or null if the timer failed to initialise
     */
    public static ClockDaemon getScheduler() {
        return clockDaemon;
    }

    /**
     * Verify that this class is not being loaded by any classloader that is not the VM classloader.
     * 
     * This is especially useful when this class is being used in an application server to ensure
     * that the correct classloader is being used.
     * @return false if this class is affects by any classloader other then the VM classloader.
     */
    public static boolean checkClassLoaders() {
        ClassLoader classLoader;
        classLoader = VMTimer.class.getClassLoader();
        // Walks the whole parent chain, so a compound loader anywhere above this class also causes
        // a failure.
        while (classLoader != null) {
            if (classLoader.getClass().getName().equals("com.ibm.ws.classloader.CompoundClassLoader")) {
                logger.debug("VMTimer: this class must exist on the VM classloader. Check vm-startup.jar is in the application server startup path");
                return false;
            }
            classLoader = classLoader.getParent();
        }
        return true;
    }
    
    /**
     * Register an ejb to be run by this task.
     * 
     * @param taskId	task id
     * @param jndiLocation	jndi location of ejb to run
     * @param methodName	method name to call on the ejb (or on the ejb's delegate)
     * @param parameters	any parameters to pass to the ejb method
     * @param pollDelay		time to wait between runs
     * @param firstRun		time to start at; if null the task is simply run periodically
     * @param alarmSpec		alarm spec for failures (for the default method, see <code>SimpleEjbTask</code> subclass which is instantiaged) 
     * @throws Exception	any errors from tripping the task itself
     */
    public static synchronized void register(String taskId, String jndiLocation, 
            String methodName, Map parameters, 
            long pollDelay, Date firstRun, String alarmSpec) throws Exception {
        // Rejects the call when initialisation failed, since taskMap is then null.
        if (taskMap == null) {
            throw new IllegalStateException("VMTimer not in correct classpath; must be in vm-startup.jar");
        }
        ClockDaemon clockDaemon = getScheduler();
        if (initialised) {
            // Registering again under the same id cancels and replaces the earlier schedule.
            if (taskMap.get(taskId) != null) {
                logger.debug("VMTimer: clearing existing task '" + taskId + "'");
                ClockDaemon.cancel(taskMap.get(taskId)); 
                logger.debug("VMTimer: removing existing task from map");
                taskMap.remove(taskId);
            } 
            // With no firstRun the task runs every pollDelay from now; otherwise it schedules
            // itself again after each run.
            if (firstRun == null) {
                Runnable task = new SimpleEjbTask(jndiLocation, methodName, parameters, taskId, runningSet, alarmSpec);
                logger.debug("VMTimer: registering task '" + taskId + 
                        "' as '" + jndiLocation + "#" + methodName + "'");
                Object cancelTaskId = clockDaemon.executePeriodically(pollDelay, task, false);
                taskMap.put(taskId, cancelTaskId);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Runnable task = new PeriodicEjbTask(jndiLocation, methodName, parameters, 
                        taskId, runningSet, alarmSpec, clockDaemon, firstRun, pollDelay);
                // If firstRun has already passed, the first execution is firstRun plus one poll
                // delay.
                Date nextRun = ((PeriodicEjbTask) task).getFirstRun();
                logger.debug("VMTimer: registering task '" + taskId + 
                        "' as '" + jndiLocation + "#" + methodName + "' " + 
                        "to first run at '" + sdf.format(nextRun) + "' (server time)");
                // Only the first handle is stored; later self-reschedules return new handles,
                // which the map never receives.
                Object cancelTaskId = clockDaemon.executeAt(nextRun, task);
                taskMap.put(taskId, cancelTaskId);
            }
        } else {
            throw new IllegalStateException("Cannot register task");
        }
    }
    
    /**
     * Calls cancel on a specific task, clearing the task from both the map and
     * from the clock daemon.
     * @param taskId
     */
    public static synchronized void cancel(String taskId) {
        if (taskMap == null) {
            throw new IllegalStateException("VMTimer not in correct classpath; must be in vm-startup.jar");
        }
        if (taskMap.get(taskId) != null) {
            logger.debug("VMTimer: clearing existing task '" + taskId + "'");
            ClockDaemon.cancel(taskMap.get(taskId));
            taskMap.remove(taskId);
        }
    }

    /**
     * Cancels all tasks whose name start with the prefix given. The task names are used as
     * keys in the taskMap HashMap so will be removed from the queue.
     * @param taskType
     */
    public static synchronized void cancelTasksByType(String taskType) {
        if (taskMap == null) {
            throw new IllegalStateException("VMTimer not in correct classpath; must be in vm-startup.jar");
        }
        // Removal goes through the iterator so the map can change during iteration without a
        // ConcurrentModificationException.
        Iterator i = taskMap.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            // Matches by prefix, so one type name cancels every task whose id starts with it.
            if (key.startsWith(taskType)) {
                Object cancelTaskId = taskMap.get(key);
                if (cancelTaskId != null) {
                    i.remove();
                    ClockDaemon.cancel(cancelTaskId);
                    logger.debug("VMTimer: Cancelled existing task '" + key + "'");
                }
            }
        }
    }
    
    public static boolean isInitialised() {
        return initialised;
    }
    
    public static void sendAlarm(String alarmSpec, String message, Throwable e) {
        String alarmTo = null;
        String alarmSmtpHost = null;
        String alarmSmtpUsername = null;
        String alarmSmtpPassword = null;
        int pos;
        if (alarmSpec == null) {
            return;
        }
        if ((pos = alarmSpec.indexOf(";")) == -1) {
            // Without ';' there is no host, so no alarm is sent.
            alarmTo = alarmSpec;
        } else {
            alarmTo = alarmSpec.substring(0, pos);
            alarmSpec = alarmSpec.substring(pos+1);
            if ((pos = alarmSpec.indexOf("@")) == -1) {
                logger.debug("Illegal com.oblatro.meridian.alarm value: expecting address;user[:password]@host");
            } else {
                alarmSmtpUsername = alarmSpec.substring(0, pos);
                alarmSmtpHost = alarmSpec.substring(pos+1);
                if ((pos = alarmSmtpUsername.indexOf(":")) != -1) {
                    alarmSmtpPassword = alarmSmtpUsername.substring(pos+1);
                    alarmSmtpUsername = alarmSmtpUsername.substring(0, pos);
                }
            }
        }
        logger.debug("Scheduled alarm ! Sending alarm to");
        logger.debug("to = "+alarmTo);
        logger.debug("host = "+alarmSmtpHost);
        logger.debug("username = "+alarmSmtpUsername);
        // The password is masked in the log; only whether one was present is shown.
        logger.debug("password = "+(alarmSmtpPassword == null ? null : "****"));

        if (alarmTo != null && alarmSmtpHost != null) {
            logger.debug("Sending alarm");
            Alarm alarmObj = new Alarm(alarmTo, "messageManager", alarmSmtpHost, alarmSmtpUsername, alarmSmtpPassword);
            alarmObj.sendAlarm("MessageManager scheduled task alert [" + System.getProperty("com.oblatro.meridian.mode") + "]", 
                    message, null, e, SimpleEjbTask.class.getClassLoader(), 1, "com.oblatro.");
            
        }
    }
}
