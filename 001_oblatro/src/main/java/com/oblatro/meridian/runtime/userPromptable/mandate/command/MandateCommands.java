package com.oblatro.meridian.runtime.userPromptable.mandate.command;

import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;

import java.util.Map;

/**
 * This class enumerates the mandate batch file processing queue commands.
 */
public enum MandateCommands
{
    /**
     * For mandate batchfile Processing
     */
    MESSAGE_PROCESS_COMMAND("MessageProcessCommand"), BATCHFILE_PROCESS_COMMAND("BatchFileProcessCommand"), UNBATCH_MANDATE_FILE_COMMAND(
            "UnbatchMandateFileCommand"), UNBATCHED_MANDATE_VALIDATOR_COMMAND("UnbatchedMandateValidatorCommand");
   

   /**
    * The element name used to wrap the generated parameter XML.
    */
   private String command;

   private MandateCommands(String command)
   {
      this.command = command;
   }

   /**
    * @param params Contains values to be added into the command XML
    * @param commandGenerator
    * @return the command XML
    */
   public String getCommand(Map params, BatchFileCommandGenerator commandGenerator)
   {
      // The constant's name string becomes both the opening and closing tag, so both must match
      // exactly.
      StringBuffer strBuffer = new StringBuffer("<" + command + ">");
      // The generator decides the inner parameter XML, including which command package it names.
      strBuffer.append(commandGenerator.generateParameterXML(params));
      strBuffer.append("</" + command + ">");
      return strBuffer.toString();
   }
}
