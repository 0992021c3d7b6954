/*
 * Entry point for routing a batch file to the trigger handler that matches its service profile;
 * the implementation in this package does the lookup.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;

public interface BatchFileTriggerHandlerService {

    void process(FileProcessorService processorService, ActionProperties properties) throws BatchFileActionException;
    
}
