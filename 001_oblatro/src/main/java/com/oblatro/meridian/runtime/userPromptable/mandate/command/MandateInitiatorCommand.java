package com.oblatro.meridian.runtime.userPromptable.mandate.command;

import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractBatchFileCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

/**
 * This class is responsible for creating the Outgoing Mandate Batch File
 */
public class MandateInitiatorCommand extends AbstractBatchFileCommand
{

   public MandateInitiatorCommand(GenericDelegate processorService, Map params)
   {

      super(processorService, params);

   }

   /**
    * This method is the main execution point of this command. It creates the batch file.
    * 
    * @throws PromptableFatalException not used
    * @exception ConnectorException Thrown when accessing JCA resources.
    * @throws CommandException Thrown when executing a command
    */

   @Override
   public void perform() throws PromptableFatalException, ConnectorException, CommandException
   {
      // Batch creation lives entirely in the inherited batch method; this command adds no steps of
      // its own.
      batch();
   }
}
