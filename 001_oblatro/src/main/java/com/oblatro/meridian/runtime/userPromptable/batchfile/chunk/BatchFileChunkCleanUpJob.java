/*
 * Quartz job that, on each trigger, looks up the chunk delegate from the application context and
 * runs its chunk clean-up, logging the fire time and the number of deleted chunk rows.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class BatchFileChunkCleanUpJob extends QuartzJobBean {

    private static Logger LOGGER = LoggerFactory.getLogger(BatchFileChunkCleanUpJob.class);

    @Override
    protected void executeInternal(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        LOGGER.info("Started: " + jobExecutionContext.getScheduledFireTime());

        BatchFileChunkDelegate delegate = AppContextManager.getBean(BatchFileChunkDelegate.class);

        // The count adds up the rows deleted for each fully completed batch file; a batch with any
        // non-completed chunk adds nothing.
        int affectedRows = delegate.cleanUpChunks();

        LOGGER.info(String.format("Deleted %s BATCHED batch file chunks.", affectedRows));
    }
}
