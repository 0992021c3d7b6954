/*
 * Overrides addBatchFilePackage to set the params map's "package" entry to the mandate command
 * package. MandateCommandMediator uses this generator only to build the unbatch mandate file
 * command.
 */
package com.oblatro.meridian.runtime.userPromptable.mandate.command;

import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;

import java.util.Map;

/**
 * Command generator that points generated commands at the mandate command package.
 */
public class MandateBatchFileCommandGenerator extends BatchFileCommandGenerator 
{
   private static final String MANDATE_COMMAND_PACKAGE = "com.oblatro.meridian.runtime.userPromptable.mandate.command";

   @Override
   public void addBatchFilePackage(Map params)
   {
      // Map.put replaces any "package" value already in the map.
      params.put("package", MANDATE_COMMAND_PACKAGE);
   }
}
