/*
 * Quartz job that, on each firing, fetches the ownership delegate from the application context and
 * deletes expired ownership records. It logs the scheduled fire time before the delete and the
 * number of rows removed after it.
 */
package com.oblatro.mpm.jobowner;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class JobOwnerCleanupJob extends QuartzJobBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(JobOwnerCleanupJob.class);

    @Override
    protected void executeInternal(final JobExecutionContext context) throws JobExecutionException {
        LOGGER.info("Started: " + context.getScheduledFireTime());

        final JobOwnershipDelegate delegate = AppContextManager.getBean(JobOwnershipDelegate.class);
        // In the shown delegate implementation this delete runs in its own new transaction, so it
        // commits independently of any surrounding work.
        final int affectedRows = delegate.deleteExpiredJobOwned();

        LOGGER.info(String.format("Deleted %s expired job owned.", affectedRows));
    }

}
