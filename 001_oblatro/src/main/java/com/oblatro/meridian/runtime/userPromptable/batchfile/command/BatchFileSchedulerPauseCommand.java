/*
 * Writes the "pause" parameter into the PAUSE column of the SCHEDULE rows for this profile id.
 * When "switchstatusafter" and "switchstatus" are both non-blank, it also queues a delayed
 * BatchFileSchedulerPauseCommand whose pause value is the switchstatus. For example, pause "Y",
 * switchstatus "N" and switchstatusafter "60000" set "Y" now and queue a command that later sets
 * "N". The queued parameters hold only profileId and pause, so the follow-up run does not schedule
 * another switch.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This command is used to pause the Scheduler of a service profile.
 */
public class BatchFileSchedulerPauseCommand extends AbstractBatchFileCommand {

    private static final String PAUSE = "pause";
    private static final Logger logger = Logger
            .getLogger(BatchFileSchedulerPauseCommand.class);

    public BatchFileSchedulerPauseCommand(final GenericDelegate processorService,
            Map params) {
        super(processorService,params);
    }

    public void perform() throws PromptableFatalException, RepositoryCacheException,
            ConnectorException, CommandException {
        String paused = (String) params.get(PAUSE);
        JdbcTemplate jdbcTemplate = batchFileProcessorService
                .getMessageManagerDBJdbcTemplate();
        jdbcTemplate
                .update(
                        "UPDATE SCHEDULE SET PAUSE=? WHERE TRANSFERPROFILEID=?",
                        new Object[] { paused, new Long(getProfileId()) });
        String switchStatusAfterStr = (String) params
                .get("switchstatusafter");
        String switchStatusStr = (String) params.get("switchstatus");
        // Both switch parameters must be present and non-blank. Otherwise only the immediate
        // update happens.
        if (switchStatusAfterStr != null
                && switchStatusAfterStr.trim().length() > 0
                && switchStatusStr != null
                && switchStatusStr.trim().length() > 0) {
            // parseLong is applied to the untrimmed text, so padded or non-numeric input throws a
            // NumberFormatException that is not caught here.
            long switchStatusAfter = Long
                    .parseLong(switchStatusAfterStr);
            // send a pause command to the queue with the given delay
            Map schedularPauseParams = new HashMap();
            schedularPauseParams
                    .put("profileId", getProfileId() + "");
            schedularPauseParams.put(PAUSE, switchStatusStr);

            BatchFileCommandGenerator commandGenerator = new BatchFileCommandGenerator();
            String commandParamXML = commandGenerator
                    .generateParameterXML(schedularPauseParams);

            // The element name matches this class name, which lets the queued XML be turned back
            // into this same command with the generated parameters.
            String command = "<BatchFileSchedulerPauseCommand>"
                    + commandParamXML
                    + "</BatchFileSchedulerPauseCommand>";
            // The delay value is passed to writeJmsQueue as an int, so the queued command runs
            // only after that delay.
            getBatchFileProcessor().writeJmsQueue(command,
                    (int) switchStatusAfter);
        }

    }

}
