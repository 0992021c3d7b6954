/*
 * Turns a params map into an XML command string and writes it to the inherited command queue
 * through the processor service. Each fire method validates params, wraps the generated parameter
 * XML in a root element naming the command, then writes it. MessageProcessCommand calls the
 * payment and non-payment variants once per grouping key.
 */
package com.oblatro.meridian.runtime.userPromptable.qatch.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

public class QatchCommandMediator extends PacsCommandMediator {

	private static final Logger logger = Logger.getLogger(QatchCommandMediator.class);
	
	/**
	 * One static instance is shared by every mediator; it is the qatch generator that puts this
	 * package into params.
	 */
	private static final BatchFileCommandGenerator commandGenerator = new QatchBatchFileCommandGenerator();
	
	public QatchCommandMediator(GenericDelegate processorService) {
		super(processorService);
		
	}

	@SuppressWarnings("rawtypes")
	public void fireMessageProcessCommand(Map params) {
		
		// Validation runs before any XML is built or written.
		validate(params);
		
		logger.debug("Parameters passed to fireQatchMessageProcess command generator method " + params.toString());		
		StringBuffer command = new StringBuffer("<MessageProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</MessageProcessCommand>");

		// The whole string is built before writing, so later changes to the caller's params cannot
		// alter a queued command.
		processorService.writeCommand(command.toString(), commandQueue);
		
	}
	
	@SuppressWarnings("rawtypes")
	public void firePaymentMessageProcessCommand(Map params) {
		
		validate(params);
		
		logger.debug("Parameters passed to fireQatchFileProcess command generator method " + params.toString());		
		StringBuffer command = new StringBuffer("<PaymentMessageProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</PaymentMessageProcessCommand>");

		processorService.writeCommand(command.toString(), commandQueue);
		
	}
	
	@SuppressWarnings("rawtypes")
	public void fireNonPaymentMessageProcessCommand(Map params) {
		
		validate(params);
		
		logger.debug("Parameters passed to fireQatchFileProcess command generator method " + params.toString());		
		StringBuffer command = new StringBuffer("<NonPaymentMessageProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</NonPaymentMessageProcessCommand>");

		processorService.writeCommand(command.toString(), commandQueue);
		
	}

}
