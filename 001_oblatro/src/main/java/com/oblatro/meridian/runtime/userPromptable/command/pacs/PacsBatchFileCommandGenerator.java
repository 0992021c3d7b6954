/*
 * Command generator that stamps this package name into the params map under the "package" key,
 * replacing any earlier value.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;

import java.util.Map;

public class PacsBatchFileCommandGenerator extends BatchFileCommandGenerator {
	private final static String PACS_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.command.pacs";

	public PacsBatchFileCommandGenerator() {}

	@Override
	public void addBatchFilePackage(final Map params) { 
		params.put("package", PACS_COMMAND_PACKAGE);
	}
}
