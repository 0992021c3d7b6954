package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.mpm.jobowner.JobKey;
import com.oblatro.mpm.jobowner.JobStatus;
import com.oblatro.mpm.jobowner.OwnerStatus;

import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * An implementation of the data accessor for JobOwner table.
 * 
 */
@Repository
public class JobOwnerDA extends AbstractDataAccess {

  /** Logger. */
  private static final Logger LOGGER = Logger.getLogger(JobOwnerDA.class);

  /** Own query of the class. */
  private static final String OWN_QUERY = "insert into JOB_OWNER"
      + " (JOB_TYPE, TARGET, OWNER) values (?, ?, ?)";

  /** Own query with expiration time. */
  private static final String OWN_EXPIRE_QUERY = "insert into JOB_OWNER"
      + " (JOB_TYPE, TARGET, OWNER, EXPIRETIME) values (?, ?, ?, ?)";

  /** Delete query of the class. */
  private static final String DELETE_QUERY = "delete from JOB_OWNER"
      + " where JOB_TYPE=? and TARGET=?";

  /** Complete query of the class. */
  private static final String COMPLETE_QUERY = "update JOB_OWNER"
      + " set STATUS=? where JOB_TYPE=? and TARGET=?";

  /** Delete expired query of the class. */
  private static final String DELETE_EXPIRED_QUERY = "delete from JOB_OWNER"
      + " where STATUS=? and EXPIRETIME <= ?";

  /** Delete expired by job query of the class. */
  private static final String DELETE_EXPIRED_BY_JOB_QUERY = "delete from JOB_OWNER"
      + " where STATUS=? and EXPIRETIME <= ? and JOB_TYPE=? and TARGET=?";

  /** Delete node owned expired by job query of the class. */
  private static final String DELETE_NODE_OWNED_EXPIRED_BY_JOB_QUERY = "delete from JOB_OWNER"
      + " where EXPIRETIME is null and OWNER=?";

  /** Heartbeat update query. */
  private static final String HEARTBEAT_UPDATE_QUERY = "update JOB_OWNER_STATE"
      + " set STATUS=?, HEARTBEATTIME=? where OWNER=?";

  /** Heartbeat insert query. */
  private static final String HEARTBEAT_INSERT_QUERY = "insert into JOB_OWNER_STATE"
      + "(OWNER, HEARTBEATTIME, STATUS) values ( ?, ?, ?)";

  /** Delete heartbeat expired by job query of the class. */
  private static final String DELETE_HEARTBEAT_EXPIRED_BY_JOB_QUERY = "delete from JOB_OWNER"
      + " where JOB_TYPE=? and TARGET=?"
      + " and OWNER in (SELECT OWNER FROM JOB_OWNER_STATE where STATUS=? or HEARTBEATTIME<?)";

  /** The id of the node. */
  @Value("${node.id}")
  private String ownerName;

  /** The heart beat expired timeout. */
  @Value("${job.owner.heartbeat.expired.timeout:900000}")
  private int heartBeatExpireTimeout;

  /**
   * Delete the job ownership for the given owner ID with NULL expiration time.
   * 
   * @return the count of updates.
   */
  public int deleteNodeOwned() {
    // Only this node's rows without an expiry time are removed, which are the rows taken through
    // ownJob(JobKey). Time-limited ownerships stay in place.
    return getJdbcTemplate().update(DELETE_NODE_OWNED_EXPIRED_BY_JOB_QUERY, ownerName);
  }

  /**
   * Delete the job ownership which has been completed and exceeded the
   * expiration timeout.
   *
   * @return the count of deleted one.
   */
  public int deleteExpired() {
    // A row is removed only when it is both COMPLETED and at or past EXPIRETIME. Rows whose
    // EXPIRETIME is null never match.
    return getJdbcTemplate().update(DELETE_EXPIRED_QUERY, JobStatus.COMPLETED.name(),
        new Timestamp(System.currentTimeMillis()));
  }

  /**
   * Heartbeat for the JOB_OWNER_STATE table.
   */
  public void heartbeat() {
    heartbeat(OwnerStatus.RUNNING);
  }

  /**
   * Heartbeat for the JOB_OWNER_STATE table.
   */
  public void heartbeatStart() {
    heartbeat(OwnerStatus.STARTED);
  }

  /**
   * Heartbeat for the JOB_OWNER_STATE table.
   */
  public void heartbeatStop() {
    heartbeat(OwnerStatus.STOPPED);
  }

  /**
   * Records the given status and the current time for this node, inserting
   * the row if it does not exist yet.
   */
  private synchronized void heartbeat(final OwnerStatus status) {
    final Timestamp heartbeatTime = new Timestamp(System.currentTimeMillis());
    final JdbcTemplate jdbcTemplate = getJdbcTemplate();
    // The update is tried first and the insert is done only when no state row exists for this
    // node. Synchronization stops two threads in this instance from both inserting, but other
    // nodes and instances are not covered.
    int affectedRows = jdbcTemplate.update(HEARTBEAT_UPDATE_QUERY, status.name(), heartbeatTime, ownerName);
    if (affectedRows < 1) {
      jdbcTemplate.update(HEARTBEAT_INSERT_QUERY, ownerName, heartbeatTime, status.name());
    }
  }

  /**
   * Delete the job ownership which has been completed and exceeded the
   * expiration timeout of the specified job.
   * 
   * @param jobKey
   *          the key of the job to be deleted.
   *
   * @return the count of deleted one.
   */
  public int deleteExpired(final JobKey jobKey) {
    // The key and both of its parts must be non-null, or an IllegalArgumentException is thrown
    // before any SQL runs.
    Validate.notNull(jobKey, "jobKey should not be null.");
    Validate.notNull(jobKey.getType(), "jobType should not be null.");
    Validate.notNull(jobKey.getTarget(), "target should not be null.");
    return getJdbcTemplate().update(DELETE_EXPIRED_BY_JOB_QUERY, JobStatus.COMPLETED.name(),
        new Timestamp(System.currentTimeMillis()), jobKey.getType(), jobKey.getTarget());
  }

  /**
   * Delete the job ownership which cannot be owned due to heartbeat expiration.
   *
   * @param jobKey
   *          the key of the job to be deleted.
   * @return the rows of deleted one.
   */
  public int deleteHeartbeatExpired(final JobKey jobKey) {
    Validate.notNull(jobKey, "jobKey should not be null.");
    Validate.notNull(jobKey.getType(), "jobType should not be null.");
    Validate.notNull(jobKey.getTarget(), "target should not be null.");
    // An owner counts as dead if it is STOPPED or its last heartbeat is older than the timeout.
    // For example, with the default 900000 ms, a heartbeat more than 15 minutes old qualifies.
    final Timestamp expiredTimestamp = new Timestamp(System.currentTimeMillis() - heartBeatExpireTimeout);
    return getJdbcTemplate().update(DELETE_HEARTBEAT_EXPIRED_BY_JOB_QUERY, jobKey.getType(), jobKey.getTarget(),
        OwnerStatus.STOPPED.name(), expiredTimestamp);
  }

  /**
   * Complete a job
   *
   * @param jobKey
   *          the key of the job to be completed.
   * @return true if the job is completed. Otherwise, false.
   */
  public boolean completeJob(final JobKey jobKey) {
    Validate.notNull(jobKey, "jobKey should not be null.");
    Validate.notNull(jobKey.getType(), "jobType should not be null.");
    Validate.notNull(jobKey.getTarget(), "target should not be null.");

    final int affectedRows = getJdbcTemplate().update(COMPLETE_QUERY, JobStatus.COMPLETED.name(), jobKey.getType(),
        jobKey.getTarget());

    return affectedRows > 0;
  }

  /**
   * Release a job
   *
   * @param jobKey
   *          the key of the job to be released.
   * @return true if the job is released. Otherwise, false.
   */
  public boolean releaseJob(final JobKey jobKey) {
    Validate.notNull(jobKey, "jobKey should not be null.");
    Validate.notNull(jobKey.getType(), "jobType should not be null.");
    Validate.notNull(jobKey.getTarget(), "target should not be null.");

    // Deleting the row releases the job whatever its status, so another node can then insert its
    // own ownership.
    final int affectedRows = getJdbcTemplate().update(DELETE_QUERY, jobKey.getType(), jobKey.getTarget());

    return affectedRows > 0;
  }

  /**
   * Own a job
   *
   * @param jobKey
   *          the key of the job to be owned.
   * @param expireInSecs
   *          the expiration time in seconds.
   * @return true if this node is able to own the job. Otherwise, false.
   */
  public boolean ownJob(final JobKey jobKey, final long expireInSecs) {
    Validate.notNull(jobKey, "jobKey should not be null.");
    Validate.notNull(jobKey.getType(), "jobType should not be null.");
    Validate.notNull(jobKey.getTarget(), "target should not be null.");
    // A positive expiry is required, so a timed ownership always ends in the future.
    Validate.isTrue(expireInSecs > 0, "expireInSecs should be > 0.");

    try {
      // Stale ownership of this job is cleared first, whether it is completed and expired or held
      // by a dead owner, so the insert below can take its place.
      int affectedRows = deleteExpired(jobKey);
      affectedRows += deleteHeartbeatExpired(jobKey);
      if (affectedRows > 0) {
        LOGGER.info(String.format("Deleted expired job ownership, job=%s, target=%s", jobKey.getType(),
            jobKey.getTarget()));
      }
      // Ownership is claimed by inserting the row. If another node already holds it, the insert
      // fails, and the catch reports false. Uniqueness is assumed to be enforced on the table. The
      // expiry is now plus the given seconds, for example 60 s adds 60000 ms.
      affectedRows = getJdbcTemplate().update(OWN_EXPIRE_QUERY, jobKey.getType(), jobKey.getTarget(), ownerName,
          new Timestamp(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expireInSecs)));
      return affectedRows > 0;
    } catch (Exception e) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace(String.format("Unable to own job '%s' with target '%s'.", jobKey.getType(), jobKey.getTarget()));
      }
      return false;
    }
  }

  /**
   * Own a job
   *
   * @param jobKey
   *          the key of the job to be owned.
   * @return true if this node is able to own the job. Otherwise, false.
   */
  public boolean ownJob(final JobKey jobKey) {
    Validate.notNull(jobKey, "jobKey should not be null.");
    Validate.notNull(jobKey.getType(), "jobType should not be null.");
    Validate.notNull(jobKey.getTarget(), "target should not be null.");

    try {
      // Only rows of dead owners are cleared here. Completed rows are never deleted on this path,
      // so a completed job with no expiry blocks reuse until it is released.
      final int affectedRows = deleteHeartbeatExpired(jobKey);
      if (affectedRows > 0) {
        LOGGER.info(String.format("Delete heartbeat expired job ownership, job=%s, target=%s",
            jobKey.getType(), jobKey.getTarget()));
      }
      final int ownedRows = getJdbcTemplate().update(OWN_QUERY, jobKey.getType(), jobKey.getTarget(), ownerName);
      return ownedRows > 0;
    } catch (Exception e) {
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace(String.format("Unable to own job '%s' with target '%s'.", jobKey.getType(), jobKey.getTarget()));
      }
      return false;
    }
  }
}
