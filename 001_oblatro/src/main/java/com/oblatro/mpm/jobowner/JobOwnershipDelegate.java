package com.oblatro.mpm.jobowner;

/**
 * Operations for claiming, releasing and completing job ownership, for deleting ownership records,
 * and for the node heartbeat. The shown implementation forwards each one to JobOwnerDA.
 */
public interface JobOwnershipDelegate {

    int deleteExpiredJobOwned();

    int deleteNodeOwned();

    void heartbeat();

    void heartbeatStart();

    void heartbeatStop();

    boolean own(final JobKey jobKey, long expireInSecs);

    boolean own(final JobKey jobKey);

    boolean release(final JobKey jobKey);

    boolean complete(final JobKey jobKey);

}
