/*
 * Guards tasks so that, with HA enabled, a task runs only after this node wins ownership of its
 * JobKey. With HA disabled, every task runs directly with no claim. afterPropertiesSet builds a
 * fixed pool for delegate calls and a single-thread executor for the heartbeat. When HA is on, it
 * starts the heartbeat, deletes node ownership, and then submits the heartbeat loop. Each public
 * own claims, runs the task, and then in a finally block completes the key (expiry forms) or
 * releases it (plain forms). Every delegate call is submitted to the pool and awaited, so the
 * caller blocks until it finishes.
 */
package com.oblatro.mpm.jobowner;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;

@Service
@DependsOn(value = { "appContextManager" })
public class JobOwnershipServiceImpl implements JobOwnershipService, InitializingBean,
        DisposableBean {

    private static final Logger LOGGER = Logger.getLogger(JobOwnershipServiceImpl.class);

    @Autowired
    private JobOwnershipDelegate delegate;

    private ExecutorService executorService;

    // Hosts only the heartbeat loop; nothing is submitted to it when HA is off.
    private ExecutorService heartBeatRxecutorService;

    // Pool size for delegate calls, 5 by default. newFixedThreadPool rejects values below 1.
    @Value("${job.owner.thread.size:5}")
    private int maxThreadSize;

    // Defaults to false, which means no ownership claims are made at all.
    @Value("${ha.nodes.enabled:false}")
    private boolean haEnabled;

    // Passed to Thread.sleep, so it is in milliseconds; the default 300000 is five minutes between
    // heartbeats.
    @Value("${job.owner.heartbeat.poll.time:300000}")
    private int heartBeatPollTime;

    // Created with the bean in a not-stopped state; only destroy sets it to stopped.
    private HeartBeatRunnableImpl heartBeatRunnable = new HeartBeatRunnableImpl();

    @Override
    public void afterPropertiesSet() throws Exception {

        executorService = Executors.newFixedThreadPool(maxThreadSize);

        heartBeatRxecutorService = Executors.newSingleThreadExecutor();

        // Start-up order: heartbeatStart, then deleteNodeOwned, then the loop. All of it finishes
        // before the bean is available to callers.
        if (isHaEnabled()) {
            delegate.heartbeatStart();
            delegate.deleteNodeOwned();
            heartBeatRxecutorService.submit(heartBeatRunnable);
        }

        LOGGER.info("Started with maxThread: " + maxThreadSize);
    }

    public boolean isHaEnabled() {
        return haEnabled;
    }

    public boolean isNotHaEnabled() {
        return !isHaEnabled();
    }

    @Override
    public void destroy() throws Exception {
        // The runnable is stopped only under HA, the only case in which it was submitted and
        // recorded its thread.
        if (isHaEnabled()) {
            heartBeatRunnable.stop();
        }

        // shutdown stops new submissions but does not wait for queued delegate calls.
        executorService.shutdown();
        heartBeatRxecutorService.shutdown();
    }

    private boolean own(final JobKey jobKey, final long expireInSecs) {
        // After destroy stops the heartbeat, every claim fails at once without reaching the
        // delegate.
        if (heartBeatRunnable.isStopped()) {
            return false;
        }

        Future<Boolean> future = executorService.submit(() -> delegate.own(jobKey, expireInSecs));

        try {
            // Blocks until the delegate returns. Any failure, including an interrupt or an
            // exception from the delegate, is logged and treated as not owned.
            return future.get();
        } catch (Exception e) {
            LOGGER.warn(String.format("Unable to properly own %s. Error: %s.", jobKey,
                    e.getMessage()));
        }

        return false;
    }

    private boolean own(final JobKey jobKey) {
        if (heartBeatRunnable.isStopped()) {
            return false;
        }

        Future<Boolean> future = executorService.submit(() -> delegate.own(jobKey));

        try {
            return future.get();
        } catch (Exception e) {
            LOGGER.warn(String.format("Unable to properly own %s. Error: %s.", jobKey,
                    e.getMessage()));
        }

        return false;
    }

    // A failed completion is only logged; the task has already run and the caller is not told.
    private void complete(final JobKey jobKey) {
        Future<?> future = executorService.submit(() -> delegate.complete(jobKey));

        try {
            future.get();
        } catch (Exception e) {
            LOGGER.warn(String.format("Unable to properly complete %s. Error: %s.", jobKey,
                    e.getMessage()));
        }
    }

    private void release(final JobKey jobKey) {
        Future<?> future = executorService.submit(() -> delegate.release(jobKey));

        try {
            future.get();
        } catch (Exception e) {
            LOGGER.warn(String.format("Unable to properly release %s. Error: %s.", jobKey,
                    e.getMessage()));
        }
    }

    @Override
    public boolean own(JobKey jobKey, long expireInSecs, Runnable runnable) {
        // With HA off, the task runs unconditionally and true is returned, whatever the key.
        if (isNotHaEnabled()) {
            runnable.run();
            return true;
        }

        // If the claim fails, the runnable never runs and false is returned. If the runnable
        // throws, complete still runs and the exception propagates.
        if (own(jobKey, expireInSecs)) {
            try {
                runnable.run();
            } finally {
                complete(jobKey);
            }
            return true;
        }

        return false;
    }

    @Override
    public <T> T own(JobKey jobKey, long expireInSecs, Callable<T> callable) throws Exception {
        if (isNotHaEnabled()) {
            return callable.call();
        }

        if (own(jobKey, expireInSecs)) {
            try {
                return callable.call();
            } finally {
                complete(jobKey);
            }
        }

        // Reached only when the claim failed under HA.
        return null;
    }

    @Override
    public boolean own(JobKey jobKey, Runnable runnable) {
        if (isNotHaEnabled()) {
            runnable.run();
            return true;
        }

        // Same flow as the expiry form, but the key is released rather than completed afterwards.
        if (own(jobKey)) {
            try {
                runnable.run();
            } finally {
                release(jobKey);
            }
            return true;
        }

        return false;
    }

    @Override
    public <T> T own(JobKey jobKey, Callable<T> callable) throws Exception {
        if (isNotHaEnabled()) {
            return callable.call();
        }

        if (own(jobKey)) {
            try {
                return callable.call();
            } finally {
                release(jobKey);
            }
        }

        return null;
    }

    // Heartbeat loop that calls the delegate every heartBeatPollTime milliseconds until stop is
    // called.
    private class HeartBeatRunnableImpl implements Runnable {

        /**
         * Written by the thread calling destroy and read by the heartbeat and caller threads.
         */
        private boolean stopped = false;

        private Thread ownerThread;

        public void stop() {
            stopped = true;
            ownerThread.interrupt();
        }

        public boolean isStopped() {
            return stopped;
        }

        @Override
        public void run() {
            // The running thread is recorded so stop can interrupt its sleep.
            ownerThread = Thread.currentThread();
            ownerThread.setName("HeartBeatThread");

            try {
                while (!stopped) {
                    try {
                        delegate.heartbeat();
                        Thread.sleep(heartBeatPollTime);
                    } catch (InterruptedException e) {
                        LOGGER.info("HeartBeatThread was interrupted.");
                    } catch (Throwable t) {
                        // Any other error is logged and the loop keeps running.
                        LOGGER.error(t.getMessage(), t);
                    }
                }
            } finally {
                // heartbeatStop runs once the loop ends, however it ends.
                delegate.heartbeatStop();
            }
        }

    }

}
