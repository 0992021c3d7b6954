/*
 * Marks a batch file transmitted and starts transmission on user request. When the profile checks
 * for responses, it first looks for files of the same profile in TRANSMITTED or WAITING_RESPONSE.
 * If there are none, it updates this file and fires the synchronous transmit. Otherwise it
 * re-fires itself through the mediator with a delay, so the check repeats until no file is in
 * flight. Without response checking, it updates the file and fires the ordinary transmit.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFile;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchFileStatus;
import com.oblatro.meridian.runtime.userapi.batchfile.QBEBatchFileByProfileIdAndStatuses;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.List;
import java.util.Map;

/**
 * Transmits given file to external host.
 */
public class ManualBatchFileTransmitCommand extends AbstractBatchFileCommand {
    public ManualBatchFileTransmitCommand(GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        if (objServiceProfile.isCheckForResponse()) {
            // Check for response is true, so only transmit when no other file
            // of this profile is still awaiting its response.
            QBEBatchFileByProfileIdAndStatuses qbe = new QBEBatchFileByProfileIdAndStatuses();
            qbe.setProfileId(getProfileId());
            qbe.setBatchFileStatus(new BatchFileStatus[]{ BatchFileStatus.TRANSMITTED, BatchFileStatus.WAITING_RESPONSE });
            List<BatchFile> inTramissionBatchFiles = BatchFile.find(qbe);
            // Both a null and an empty result mean no file of this profile is awaiting a response.
            if (inTramissionBatchFiles == null || inTramissionBatchFiles.isEmpty()) {
                BatchFile objBatchFile = getBatchFile();
                BatchFileStateCommand.updateTransmittedStatus(this, objBatchFile);
                commandMediator.fireBatchFileSynchronousTransmitCommand(params);
            }
            else {
                // retry after the configured response check interval
                long responseCheckIntervalTime = objServiceProfile.getIntervalStep();
                String responseCheckIntervalUnits = objServiceProfile.getInitiationType();
                if (responseCheckIntervalUnits.equalsIgnoreCase("Seconds")) {
                    responseCheckIntervalTime *= 1000;
                } else if (responseCheckIntervalUnits.equalsIgnoreCase("Minutes")) {
                    responseCheckIntervalTime = (responseCheckIntervalTime * 60) * 1000;
                }
                // The delay travels in the same params map that is handed to the re-fired command.
                params.put("commandFiringDelayTime", new Long(responseCheckIntervalTime));
                commandMediator.fireManualBatchFileTransmitCommand(params);
            }
        } else {
            BatchFile objBatchFile = getBatchFile();
            BatchFileStateCommand.updateTransmittedStatus(this, objBatchFile);
            commandMediator.fireBatchFileTransmit(params);
        }
    }
}
