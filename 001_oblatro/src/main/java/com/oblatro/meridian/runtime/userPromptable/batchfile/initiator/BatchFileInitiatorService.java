/*
 * Single entry point for starting a batch file: callers pass the file processor and the action
 * properties, and the implementation chooses which initiator runs.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.initiator;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

public interface BatchFileInitiatorService {
    public void initiate(FileProcessorService fileProcessorService, ActionProperties actionParams) throws BatchFileActionException;
}
