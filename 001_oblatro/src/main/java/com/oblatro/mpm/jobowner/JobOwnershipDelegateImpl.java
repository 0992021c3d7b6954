/*
 * Thin layer over JobOwnerDA. Both deletes and every own, release and complete call run in a new
 * transaction (REQUIRES_NEW), so each commits or rolls back independently of any caller
 * transaction. The three heartbeat methods carry no transactional annotation.
 * JobOwnershipServiceImpl calls the ownership methods from its pool threads, and the heartbeat
 * methods during start-up and from its heartbeat loop. Claim results and releases are traced only
 * when trace logging is enabled.
 */
package com.oblatro.mpm.jobowner;

import com.oblatro.meridian.userapi.dataaccess.JobOwnerDA;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class JobOwnershipDelegateImpl implements JobOwnershipDelegate {

    private static final Logger LOGGER = Logger.getLogger(JobOwnershipDelegateImpl.class);

    @Autowired
    private JobOwnerDA jobOwnerDA;

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int deleteExpiredJobOwned() {
        return jobOwnerDA.deleteExpired();
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public int deleteNodeOwned() {
        // The row count from the data access call is logged at info level and returned unchanged.
        final int affectedRows = jobOwnerDA.deleteNodeOwned();
        LOGGER.info(String.format("Deleted %d job owned.", affectedRows));
        return affectedRows;
    }

    @Override
    public void heartbeat() {
        // Unlike the ownership methods, the heartbeat calls declare no transaction of their own.
        jobOwnerDA.heartbeat();
    }

    @Override
    public void heartbeatStart() {
        jobOwnerDA.heartbeatStart();
    }

    @Override
    public void heartbeatStop() {
        jobOwnerDA.heartbeatStop();
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public boolean own(final JobKey jobKey, long expireInSecs) {
        // The expiry is passed through unchanged; the result reflects whether the data access
        // layer granted the claim.
        return logOwned(jobKey, jobOwnerDA.ownJob(jobKey, expireInSecs));
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public boolean own(final JobKey jobKey) {
        return logOwned(jobKey, jobOwnerDA.ownJob(jobKey));
    }

    /**
     * Returns the flag untouched so both own overloads can log and return in one expression. The
     * trace check avoids formatting strings when trace is off.
     */
    private boolean logOwned(final JobKey jobKey, boolean owned) {
        if (LOGGER.isTraceEnabled()) {
            if (owned) {
                LOGGER.trace(String.format(
                    "( OWNED ) job '%s' with target '%s'.",
                    jobKey.getType(),
                    jobKey.getTarget()));
            } else {
                LOGGER.trace(String.format(
                    "( NOT OWNED ) job '%s' with target '%s'.",
                    jobKey.getType(),
                    jobKey.getTarget()));
            }

        }
        return owned;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public boolean release(final JobKey jobKey) {
        if (LOGGER.isTraceEnabled()) {
            // Logged before the release call, so the line appears even when the release returns
            // false.
            LOGGER.trace(String.format(
                "( RELEASED ) job '%s' with target '%s'.",
                jobKey.getType(),
                jobKey.getTarget()));
        }
        return jobOwnerDA.releaseJob(jobKey);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public boolean complete(final JobKey jobKey) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace(String.format(
                "( COMPLETED ) job '%s' with target '%s'.",
                jobKey.getType(),
                jobKey.getTarget()));
        }
        // The boolean from the data access layer is returned as is; JobOwnershipServiceImpl
        // ignores it.
        return jobOwnerDA.completeJob(jobKey);
    }

}
