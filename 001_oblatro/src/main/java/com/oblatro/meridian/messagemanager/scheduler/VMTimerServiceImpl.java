/*
 * Spring component that exposes the static VMTimer as an injectable VMTimerService. Each method
 * forwards to the matching VMTimer static, so every instance shares one clock daemon, task map and
 * running set. SimpleEjbTask looks this bean up to send alarms.
 */
package com.oblatro.meridian.messagemanager.scheduler;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

/**
 * This class provides a MessageManager with integration into the VM scheduler,
 * an independent scheduler service which is present in <code>vm-startup.jar</code>.
 * 
 *  
 */
@Component
public class VMTimerServiceImpl implements VMTimerService, DisposableBean {
	
    @Override
    public ClockDaemon getScheduler() {
        return VMTimer.getScheduler();
    }

    @Override
    public boolean isInitialised() {
        return VMTimer.isInitialised();
    }

    @Override
    public void cancelTasksByType(String taskType) {
        VMTimer.cancelTasksByType(taskType);
    }

    @Override
    public void register(String taskId, String jndiLocation, String methodName, Map parameters, long pollDelay,
            Date firstRun, String alarmSpec) throws Exception {
        // An existing taskId is cancelled and replaced. A null firstRun registers a fixed-interval
        // task; any other value registers a task that reschedules itself.
        VMTimer.register(taskId, jndiLocation, methodName, parameters, pollDelay, firstRun, alarmSpec);
    }

    @Override
    public void sendAlarm(String alarmSpec, String message, Throwable e) {
        VMTimer.sendAlarm(alarmSpec, message, e);
    }

    @Override
    public void destroy() throws Exception {
        // Runs when the Spring context closes and stops the shared daemon for every task
        // registered through VMTimer.
        this.getScheduler().shutDown();
    }
    
	
}
