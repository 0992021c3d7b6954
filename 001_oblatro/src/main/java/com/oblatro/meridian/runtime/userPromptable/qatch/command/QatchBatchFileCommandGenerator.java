/*
 * Supplies the qatch command package name to the inherited pacs batch-file command generation
 * through the params map.
 */
package com.oblatro.meridian.runtime.userPromptable.qatch.command;

import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsBatchFileCommandGenerator;

import java.util.Map;

public class QatchBatchFileCommandGenerator extends PacsBatchFileCommandGenerator {

	private static final String QATCH_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.qatch.command";

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsBatchFileCommandGenerator#addBatchFilePackage(java.util.Map)
	 */
	@Override
	public void addBatchFilePackage(Map params) {
		// Overwrites any package value already present in params.
		params.put("package", QATCH_COMMAND_PACKAGE);
	}

	
 
}
