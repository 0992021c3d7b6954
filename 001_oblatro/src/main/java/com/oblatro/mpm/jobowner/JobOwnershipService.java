package com.oblatro.mpm.jobowner;

import java.util.concurrent.Callable;

/**
 * Runs a task only when this node can claim the given job key. The Runnable forms return whether
 * the task ran. The Callable forms return its result, or null when it did not run, so a null can
 * also come from the callable itself. The expiry overloads pass a lifetime in seconds to the
 * claim.
 */
public interface JobOwnershipService {

    boolean own(final JobKey jobKey, long expireInSecs, Runnable runnable);

    <T> T own(final JobKey jobKey, long expireInSecs, Callable<T> callable) throws Exception;

    boolean own(final JobKey jobKey, Runnable runnable);

    <T> T own(final JobKey jobKey, Callable<T> callable) throws Exception;

}
