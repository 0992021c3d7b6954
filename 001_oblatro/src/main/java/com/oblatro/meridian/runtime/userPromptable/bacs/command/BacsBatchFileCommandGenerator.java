package com.oblatro.meridian.runtime.userPromptable.bacs.command;

import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;

import java.util.Map;

/*
 * @Class Name : BacsBatchFileCommandGenerator 
 * @Description : This generator points generated commands at the BACS command package.
 */
public class BacsBatchFileCommandGenerator extends
        BatchFileCommandGenerator {
    /**
     * Package name placed into the generation parameters so generated commands resolve to classes
     * in this package.
     */
    private static final String BACS_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.bacs.command";

    @Override
    public void addBatchFilePackage(Map params) {
        // Overwrites any "package" entry already in the map, so callers cannot redirect BACS
        // commands elsewhere.
        params.put( "package", BACS_COMMAND_PACKAGE );
    }
}
