/*
 * Issues commands for the canonical service: each fire method validates the parameters, wraps the
 * generated parameter XML in a root element, and writes the result to the command queue. There are
 * three methods, one per root element. Validation runs first, so bad parameters stop the method
 * before anything reaches the queue.
 */
package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

public class CanonicalCommandMediator extends PacsCommandMediator {
	
	private static final Logger logger = Logger.getLogger(CanonicalCommandMediator.class);
	
	/**
	 * One static generator serves every instance; it puts the canonical command package into the
	 * parameters it renders.
	 */
	private static final BatchFileCommandGenerator commandGenerator = new CanonicalBatchFileCommandGenerator();
	
	public CanonicalCommandMediator(GenericDelegate processorService) {
		super(processorService);
	}

	public void fireMessageProcessCommand(Map params) {
		validate(params);
		logger.debug("Parameters passed to fireQatchMessageProcess " + "command generator method "
				+ params.toString());
		// The command text is the root element around the generated XML, e.g.
		// "<MessageProcessCommand>" + parameter XML + "</MessageProcessCommand>".
		StringBuffer command = new StringBuffer("<MessageProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</MessageProcessCommand>");
		// processorService and commandQueue are not declared here and come from
		// PacsCommandMediator.
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void firePaymentMessageProcessCommand(Map params) {
		validate(params);
		logger.debug("Parameters passed to fireQatchFileProcess " + "command generator method "
				+ params.toString());
		StringBuffer command = new StringBuffer("<PaymentMessageProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</PaymentMessageProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

	public void fireNonPaymentMessageProcessCommand(Map params) {
		validate(params);
		logger.debug("Parameters passed to fireQatchFileProcess " + "command generator method "
				+ params.toString());
		StringBuffer command = new StringBuffer("<NonPaymentMessageProcessCommand>");
		command.append(commandGenerator.generateParameterXML(params));
		command.append("</NonPaymentMessageProcessCommand>");
		processorService.writeCommand(command.toString(), commandQueue);
	}

}
