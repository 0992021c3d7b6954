/*
 * Builds SEPA command messages and hands them to the processor service inherited from
 * PacsCommandMediator. Most fire methods follow one path: validate the parameter map, log it, wrap
 * the XML fragment from the shared generator in a command-specific root element, and write the
 * result to the inherited command queue. The batch-file message validator is the exception: it
 * runs a validator command in the calling thread instead of queueing XML.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @pattern Mediator *
 * 
 */
public class SepaCommandMediator extends PacsCommandMediator {
	private final static Logger logger = Logger
			.getLogger(SepaCommandMediator.class);
	/**
	 * A single static generator is shared by every instance and supplies the parameter XML placed
	 * inside each command element.
	 */
	private static final BatchFileCommandGenerator commandGenerator = new SepaBatchFileCommandGenerator();

	
	public SepaCommandMediator(GenericDelegate processorService) {
		super(processorService);
	}
	

	/**
	 * Validation runs before any XML is built, so the queue write is reached only after validate
	 * returns.
	 */
	public void fireMessageProcessCommand(Map params) {
		validate(params);
		
		logger
				.debug("Parameters passed to fireSepaMessageProcess command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer(
				"<MessageProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</MessageProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}
	
	
	/**
	 * Differs from the IDF variant below only in the root element name that the queue consumer
	 * sees.
	 */
	public void fireSEPAICFBatchProcessCommand(Map params){
		validate(params);
		
		logger
				.debug("Parameters passed to fireSepaFileProcess command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer(
				"<SepaICFBatchProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</SepaICFBatchProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireSEPAIDFBatchProcessCommand(Map params){
		validate(params);
		
		logger
				.debug("Parameters passed to fireSepaFileProcess command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer(
				"<SepaIDFBatchProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</SepaIDFBatchProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}
	@Override
	public void fireBatchFileSplit(Map params){
		validate(params);
		validateBatchFileId(params);		
		
		logger
				.debug("Parameters passed to fireBatchFileSplit command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer(
				"<SEPAUnbatchPacsFileCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</SEPAUnbatchPacsFileCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}
	
	@Override
	public void fireBatchFileMessageValidator(Map params){
		validate(params);
		validateBatchFileId(params);
		
		logger
				.debug("Parameters passed to fireBatchFileMessageValidator command generator method "
						+ params.toString());

		SEPAUnbatchedPacsValidatorCommand validator = new SEPAUnbatchedPacsValidatorCommand(
				processorService, params);
		try {
			validator.initialize(processorService);
			validator.perform();

		} catch (Exception e) {

			// Any failure, checked or not, reaches the caller as an unchecked exception that keeps
			// the original message and cause.
			throw new IllegalStateException(e.getMessage(), e);
		}
	
	}
	
	@Override
	public void fireBatchFilePostBulkValidator(Map params) {
		validate(params);
		validateBatchFileId(params);

		logger
				.debug("Parameters passed to fireBatchFileMessageValidator command generator method "
						+ params.toString());

		StringBuffer command = new StringBuffer("<SEPABatchFilePostBulkValidator>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</SEPABatchFilePostBulkValidator>");

		processorService.writeCommand(command.toString(), commandQueue);
	}

	
}
