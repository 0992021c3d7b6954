/*
 * Supplies the package name of the direct FileAct command classes, putting it under the "package"
 * key of a parameter map; the rest of the command generation comes from BatchFileCommandGenerator.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command.directfileact;

import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;

import java.util.Map;

public class DirectFileActCommandGenerator extends BatchFileCommandGenerator
{
    private static final String COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.batchfile.command.directfileact";

    public DirectFileActCommandGenerator()
    {
        super();
    }

    public void addBatchFilePackage(Map params)
    {
        params.put("package", COMMAND_PACKAGE);
    }
}
