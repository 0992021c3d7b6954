package com.oblatro.meridian.runtime.userPromptable.mandate.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is a Command Mediator for the mandate batch file command objects.
 */

public class MandateCommandMediator extends BatchFileCommandMediator
{

   /**
    * Logger Object
    */
   private static final Logger logger = Logger
            .getLogger(MandateCommandMediator.class);

   /**
    * This is a reference to the mandate commandGenerator.
    */
   private static final BatchFileCommandGenerator mandateCommandGenerator = new MandateBatchFileCommandGenerator();

   /**
    * This is a reference to the commandGenerator.
    */
   private static final BatchFileCommandGenerator commandGenerator = new BatchFileCommandGenerator();

   /**
    * Mediating Constructor
    * 
    * @param processorService
    */
   public MandateCommandMediator(GenericDelegate processorService)
   {
      super(processorService);
   }

   /**
    * Uses the plain generator, so the command keeps the base batch file package rather than the
    * mandate one.
    */
   public void fireMessageProcessCommand(Map params)
   {
      validate(params);     
      logger.debug("Parameters passed to fireMessageProcessCommand command generator method "+params.toString());
      // The command XML is wrapped in the MessageProcessCommand element and written to the
      // inherited command queue.
      processorService.writeCommand(MandateCommands.MESSAGE_PROCESS_COMMAND.getCommand(params, commandGenerator), commandQueue);
   }

   @Override
   public void fireBatchFileProcessCommand(Map params)
    {
         validate(params);
         logger.debug("Parameters passed to fireBatchFileProcessCommand command generator method "+params.toString());
         // Like the message process command, this uses the plain generator and keeps the base
         // package.
         processorService.writeCommand(MandateCommands.BATCHFILE_PROCESS_COMMAND.getCommand(params, commandGenerator), commandQueue);
    }
   
   
   
   /**
    * Fires a command to split a Batch file.
    * 
    * @param params Contains values to be added into the command XML
    */
   @Override
   public void fireBatchFileSplit(Map params)
   {
      validate(params);
      validateBatchFileId(params);
      logger.debug("Parameters passed to fireBatchFileSplit command generator method "+params.toString());
      // Only the split command uses the mandate generator, so its package entry points at the
      // mandate command package.
      processorService.writeCommand(MandateCommands.UNBATCH_MANDATE_FILE_COMMAND.getCommand(params, mandateCommandGenerator),commandQueue);
   }
   
   
   /**
    * Invokes the Validations on the batch File Messages and on failure
    * rejects the batch file
    * 
    * @param params Contains values to be added into the command XML
    */
   @Override
   public void fireBatchFileMessageValidator(Map params)
   {

         validate(params);

         // The batch file id is checked before the validator is built, because the validator reads
         // it from the same map.
         validateBatchFileId(params);

         logger.debug("Parameters passed to fireBatchFileMessageValidator command generator method "+params.toString());
         // The validator runs in place instead of being written to the queue, so any failure
         // surfaces to the caller.
         UnbatchedMandateValidatorCommand validator = new UnbatchedMandateValidatorCommand(processorService, params);

         try
         {

            validator.initialize(processorService);

            validator.perform();

         }
         catch (Exception e)
         {

            // Checked failures from initialize or perform are rethrown unchecked, keeping the
            // original as the cause.
            throw new IllegalStateException(e.getMessage(), e);

         }
   }
}
