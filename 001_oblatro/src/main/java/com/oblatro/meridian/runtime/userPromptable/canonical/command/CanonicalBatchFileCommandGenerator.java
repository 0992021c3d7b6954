/*
 * Generates batch-file command parameters like its base class, but sets the "package" parameter to
 * the canonical command package, so generated commands resolve there.
 */
package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;

import java.util.Map;

public class CanonicalBatchFileCommandGenerator extends BatchFileCommandGenerator{

	private static final String CANONICAL_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.canonical.command";

	@SuppressWarnings("unchecked")
	@Override
	public void addBatchFilePackage(Map params) {
		params.put("package", CANONICAL_COMMAND_PACKAGE);
	}

}
