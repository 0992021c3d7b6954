/*
 * Reuses the pacs command generator but puts a fixed command package name under the "package" key
 * of the params it is given.
 */
package com.oblatro.meridian.runtime.userPromptable.step2.command;

import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsBatchFileCommandGenerator;

import java.util.Map;

public class Step2BatchFileCommandGenerator extends PacsBatchFileCommandGenerator {
	
	 private static final String QATCH_COMMAND_PACKAGE =   "com.oblatro.meridian.runtime.userPromptable.sepa.command";


@Override
public void addBatchFilePackage(Map params) {
    params.put("package", QATCH_COMMAND_PACKAGE);
}

}
