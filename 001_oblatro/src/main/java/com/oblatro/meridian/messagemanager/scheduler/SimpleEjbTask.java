package com.oblatro.meridian.messagemanager.scheduler;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to wrap a scheduled (stateless session bean) task in a
 * class which implements the <code>Runnable</code> interface. <code>run</code>
 * will be called when it comes round to the time we need to perform the task
 * for
 */
public class SimpleEjbTask implements Runnable {
	
	public static final String _revision = "$Id: SimpleEjbTask.java,v 1.12 2008-11-18 08:10:52 devuser Exp $";
	
    private static Logger LOGGER = LoggerFactory.getLogger(SimpleEjbTask.class);
    private String jndiLocation;
    private String ejbMethodName;
    private VMTimerService vmTimerServiceImpl;
    private Map parameters;
    private Set runningSet;
    private String taskId;
    private String alarmSpec;
    /**
     * Constructor for this task
     * 
     * @param jndiLocation 	JNDI location of the Stateless session bean
     * @param ejbMethodName	Name of the method to invoke
     * @param parameters	Parameter params for the JNDI bean's methods
     * @param taskId		Logical name of the task (e.g. "on-the-fly refresh")
     * @param runningSet	Set of tasks currently running
     * @param alarmSpec		Mail alert specification for alerts on errors.
     */
    public SimpleEjbTask(String jndiLocation, String ejbMethodName, Map parameters, String taskId, Set runningSet, String alarmSpec) {
        this.jndiLocation = jndiLocation;
        this.ejbMethodName = ejbMethodName;
        this.parameters = parameters;
        this.taskId = taskId;
        this.runningSet = runningSet;
        this.alarmSpec = alarmSpec;
        // The timer service is looked up from the application context each time a task is
        // constructed.
        this.vmTimerServiceImpl = AppContextManager.getBean(VMTimerServiceImpl.class);
    }
    
    /**
     * Callback; this method is invoked by the VMTimer clock daemon when it trips the
     * alarm.
     */
    public void run() {
        // The shared running set marks tasks still in progress; a task found there is skipped for
        // this tick.
        if (runningSet.contains(taskId)) {
        	System.out.println("*** not running '" + taskId + "' - this task has not yet completed");
        } else {
            runningSet.add(taskId);
            try {
                // The facade's bean stands for the session bean at jndiLocation.
                Object facade = AppContextManager.getBean(MessageManagerFacade.class);
                facade.getClass().getMethod(ejbMethodName, Map.class).invoke(facade, parameters);
            } catch (Exception e) {
                LOGGER.error("Scheduled task '" + taskId + "' failed", e);
                vmTimerServiceImpl.sendAlarm(alarmSpec, "Scheduled task '" + taskId + "' failed", e);
            } finally {
                runningSet.remove(taskId);
            }
        } // if
    } // run
    
    /**
     * Return the name of this task.
     * @return	the name of this task
     */
    public String getTaskId() {
        return taskId;
    } // getTaskId
} // SimpleEjbTask
