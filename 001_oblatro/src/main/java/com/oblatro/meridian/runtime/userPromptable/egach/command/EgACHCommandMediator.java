/*
 * Turns a parameter map into an XML command string and writes it to the command queue through the
 * processor service. Each fire method validates the map, logs it at debug level, wraps the XML
 * from the shared EgACH generator in a root element named after the command, and writes the
 * result. Only that root element name differs between the five methods. MessageProcessCommand
 * calls these once per distinct grouping key, reusing one map whose key value changes between
 * calls.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.qatch.command.QatchCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

public class EgACHCommandMediator extends QatchCommandMediator {
	private static final Logger logger =  Logger
			.getLogger(EgACHCommandMediator.class);
	/**
	 * Static and built once when the class loads, so every mediator instance uses this same
	 * generator.
	 */
	private static final BatchFileCommandGenerator commandGenerator = new EgACHBatchFileCommandGenerator();

	public EgACHCommandMediator(
			GenericDelegate processorService) {
		super(processorService);
	}
	
    @Override
    public void fireMessageProcessCommand(Map params) {
	     // Runs before anything is logged or written, so the command that is written comes from a
	     // map that has passed validate.
	     validate(params);

	     logger.debug("Parameters passed to fireMessageProcess command generator method " + params.toString());

	     // The result looks like <MessageProcessCommand>parameter XML</MessageProcessCommand>. The
	     // root element is the only thing each fire method adds around the generated XML.
	     StringBuffer command = new StringBuffer("<MessageProcessCommand>");
	    
	     command.append(commandGenerator.generateParameterXML(params));
	     command.append("</MessageProcessCommand>");
	     
	     // The map is turned into text before this write, so callers may change the map after the
	     // call returns.
	     processorService.writeCommand(command.toString(), commandQueue);
	   }
	
	/*
     * Payment Mediator 
     */
    @Override
    public void firePaymentMessageProcessCommand(Map params) {
        validate(params);
        logger.debug("Parameters passed to firePaymentMessageProcessCommand command generator method " + params.toString());
        // Same sequence as above, with the PaymentMessageProcessCommand root element.
        StringBuffer command = new StringBuffer("<PaymentMessageProcessCommand>");
        command.append(commandGenerator.generateParameterXML(params));
        command.append("</PaymentMessageProcessCommand>");
        processorService.writeCommand(command.toString(), commandQueue);
      }
    
    	/*
     * Non Payment Mediator 
     */
    @Override
    public void fireNonPaymentMessageProcessCommand(Map params) {
	     validate(params);

	     logger.debug("Parameters passed to fireNonPaymentMessageProcessCommand command generator method " + params.toString());

	     // Same sequence, with the NonPaymentMessageProcessCommand root element.
	     StringBuffer command = new StringBuffer("<NonPaymentMessageProcessCommand>");
	    
	     command.append(commandGenerator.generateParameterXML(params));
	     command.append("</NonPaymentMessageProcessCommand>");
	     
	     processorService.writeCommand(command.toString(), commandQueue);
	   }

	    public void fireReturnMessageProcessCommand(Map params)
	    {
	    	    validate(params);

	    	    logger.debug("Parameters passed to fireReturnMessageProcessCommand command generator method " + params.toString());

	    	    // Same sequence, with the ReturnMessageProcessCommand root element.
	    	    StringBuffer command = new StringBuffer("<ReturnMessageProcessCommand>");
	    	    command.append(commandGenerator.generateParameterXML(params));
	    	    command.append("</ReturnMessageProcessCommand>");

	    	    processorService.writeCommand(command.toString(), commandQueue);
	    }
	   
	  /*
     * Reject Message Mediator 
     */
	    
	    public void fireRejectMessageProcessCommand(Map params) {
		     validate(params);

		     logger.debug("Parameters passed to fireReturnMessageProcessCommand command generator method " + params.toString());

		     // Same sequence, with the RejectMessageProcessCommand root element.
		     StringBuffer command = new StringBuffer("<RejectMessageProcessCommand>");
		    
		     command.append(commandGenerator.generateParameterXML(params));
		     command.append("</RejectMessageProcessCommand>");
		     
		     processorService.writeCommand(command.toString(), commandQueue);
		   }
	
}
