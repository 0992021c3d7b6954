package com.oblatro.meridian.messagemanager.scheduler;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import java.util.Date;
import java.util.Map;

/**
 * This class provides a MessageManager with integration into the VM scheduler,
 * an independent scheduler service which is present in <code>vm-startup.jar</code>.
 * 
 *  
 */
public interface VMTimerService {
    
    /**
     * Null when the timer failed to initialise.
     */
    ClockDaemon getScheduler();
    boolean isInitialised();
    /**
     * Cancels every task whose id starts with taskType.
     */
    void cancelTasksByType(String taskType);
    void register(String taskId, String jndiLocation, 
            String methodName, Map parameters, 
            long pollDelay, Date firstRun, String alarmSpec) throws Exception;
    void sendAlarm(String alarmSpec, String message, Throwable e);
}
