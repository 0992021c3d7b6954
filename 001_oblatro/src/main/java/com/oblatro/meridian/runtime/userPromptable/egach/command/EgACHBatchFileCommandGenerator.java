package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsBatchFileCommandGenerator;

import java.util.Map;

/**
 * Points generated batch-file commands at this package so the EgACH command classes are the ones
 * resolved.
 */
public class EgACHBatchFileCommandGenerator extends
		PacsBatchFileCommandGenerator {
private static final String EGACH_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.egach.command";

	
	/**
	 * This adds
	 * <Package> --- terminates with </Package>-- should contain the namespace of the command package    
	 */
	@Override
	public void addBatchFilePackage(Map params)
	  {
		 // Overwrites any "package" value already present in params.
		 params.put("package", EGACH_COMMAND_PACKAGE);
	  }
}
