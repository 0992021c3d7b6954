/*
 * Builds command XML strings and writes them to the command queue through the processor service.
 * Each fire method validates the params, logs them, wraps the generator's parameter XML in a root
 * tag naming the command, and writes the result. The three methods differ only in that tag. The
 * generator is a Step2BatchFileCommandGenerator held in a static field and shared by every
 * instance.
 */
package com.oblatro.meridian.runtime.userPromptable.step2.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.PacsCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

public class Step2CommandMediator extends PacsCommandMediator {
	
	 private static final Logger logger =  Logger.getLogger(Step2CommandMediator.class);
	 /**
	  * One generator instance is shared by all mediators and any threads using them.
	  */
	 private final static BatchFileCommandGenerator commandGenerator = new Step2BatchFileCommandGenerator();
	
	 
	    /**
	     * Constructor, initialising the supplied processor service.
	     *
	     * @param processorService
	     */
	    public Step2CommandMediator(GenericDelegate processorService)
	    {
	        super(processorService);
	    }
	    
	    public void fireMessageProcessCommand(final Map params)
	    {
	        // Runs first, before any XML is built or written.
	        validate(params);

	        logger.debug("Parameters passed to fireSepaMessageProcess command generator method " + params.toString());
	        StringBuffer command = new StringBuffer();
	        // The tag text matches the MessageProcessCommand class name; the parameter XML goes
	        // between the opening and closing tags.
	        command.append("<MessageProcessCommand>");
	        command.append(commandGenerator.generateParameterXML(params));
	        command.append("</MessageProcessCommand>");
	        
	        // The whole string goes out as one command on the commandQueue inherited from the
	        // parent.
	        processorService.writeCommand(command.toString(),commandQueue);
	    }

	    public void firePaymentMessageProcessCommand(final Map params)
	    {
	        validate(params);

	        logger.debug("Parameters passed to fireSepaFileProcess command generator method " + params.toString());
	        StringBuffer command = new StringBuffer();
	        command.append("<PaymentMessageProcessCommand>");
	        command.append(commandGenerator.generateParameterXML(params));
	        // The same as fireMessageProcessCommand except for this tag, which is used for payment
	        // and debit message types.
	        command.append("</PaymentMessageProcessCommand>");
	        
	        processorService.writeCommand(command.toString(),commandQueue);
	    }

	    public void fireNonPaymentMessageProcessCommand(final Map params)
	    {
	        validate(params);

	        logger.debug("Parameters passed to fireSepaFileProcess command generator method " + params.toString());
	    	StringBuffer command = new StringBuffer();
	        // Used for status and cancellation types, with one call per original batch message id.
	        command.append("<NonPaymentMessageProcessCommand>");
	        command.append(commandGenerator.generateParameterXML(params));
	        command.append("</NonPaymentMessageProcessCommand>");
	        
	        processorService.writeCommand(command.toString(),commandQueue);
	    }

}
