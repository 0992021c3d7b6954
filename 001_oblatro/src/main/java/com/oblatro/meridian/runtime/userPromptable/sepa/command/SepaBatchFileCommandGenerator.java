package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsBatchFileCommandGenerator;

import java.util.Map;

/**
 * The class used to generating the batch file commands for SEPA pacs messages.
 */
public class SepaBatchFileCommandGenerator extends PacsBatchFileCommandGenerator {
    
    /** The constant for SEPA Command package */
    private static final String SEPA_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.sepa.command";
    
    /**
     * Add SEPA batch file package to the given command map.
     *
     * @param params The map of parameters needed for this command instance.
     */
    @Override
    public void addBatchFilePackage(Map params) {
        // The generic generator uses this package to find SEPA commands by name, so the constant
        // must match this class's own package.
        params.put("package", SEPA_COMMAND_PACKAGE);
    }
}
