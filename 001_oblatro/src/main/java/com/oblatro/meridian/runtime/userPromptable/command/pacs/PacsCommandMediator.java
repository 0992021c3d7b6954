/*
 * Dispatches PACS batch file steps, mostly by writing an XML command to the command queue whose
 * root element names the command and whose body is the params map rendered by a shared
 * PacsBatchFileCommandGenerator. Message validation is the exception and runs inline in the
 * caller's thread. Each entry point validates params first, and all but fireFileProcessCommand
 * also require a batch file id.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.qatch.command.QatchCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

public class PacsCommandMediator extends BatchFileCommandMediator {
    private final static Logger logger = Logger.getLogger(QatchCommandMediator.class);
    /**
     * Shared across instances; it carries only the package name constant.
     */
    private final static PacsBatchFileCommandGenerator commandGenerator = new PacsBatchFileCommandGenerator();

    public PacsCommandMediator(final GenericDelegate processorService)
    {
        super(processorService);
    }

    @Override
    public void fireBatchFileSplit(final Map params)
    {
        validate(params);
        validateBatchFileId(params);

        logger.debug( "Parameters passed to fireBatchFileSplit command generator method " + params.toString());

        final StringBuffer command = new StringBuffer("<UnbatchPacsFileCommand>");
        command.append(commandGenerator.generateParameterXML(params));
        command.append("</UnbatchPacsFileCommand>");

        processorService.writeCommand(command.toString(), commandQueue);
    }
    
    @Override
    public void fireBatchFileMessageValidator(final Map params) {
        validate(params);
        validateBatchFileId(params);

        logger.debug( "Parameters passed to fireBatchFileMessageValidator command generator method " + params.toString());
        
        // validation runs directly rather than through the command queue
        UnbatchedPacsValidatorCommand validator = new UnbatchedPacsValidatorCommand(processorService, params);
        
        try {
        	// initialize must run before perform; any failure from either is rethrown as
        	// IllegalStateException, so callers see an unchecked error.
        	validator.initialize(processorService);
			
        	validator.perform();
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
    }

    /**
     * Unlike the other entry points, this one does not call validateBatchFileId before queuing its
     * command.
     */
    public void fireFileProcessCommand(final Map params)
    {
        validate(params);

        logger.debug( "Parameters passed to fireQatchFileProcess command generator method " + params.toString());

        final StringBuffer command = new StringBuffer("<FileProcessCommand>");
        command.append(commandGenerator.generateParameterXML(params));
        command.append("</FileProcessCommand>");

        processorService.writeCommand(command.toString(), commandQueue);
    }
    
    /**
     * Queues a BatchFilePostBulkValidator command with the rendered params, after the same two
     * validations as the split command.
     */
    public void fireBatchFilePostBulkValidator(final Map params) {
        validate(params);
        validateBatchFileId(params);

        logger.debug( "Parameters passed to fireBatchFileMessageValidator command generator method " + params.toString());
        
        StringBuffer command = new StringBuffer("<BatchFilePostBulkValidator>");
        command.append(commandGenerator.generateParameterXML(params));
        command.append("</BatchFilePostBulkValidator>");

        processorService.writeCommand(command.toString(), commandQueue);
        
    }
}
