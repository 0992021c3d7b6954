/*
 * Turns a parameter map into a queued XML command for the BACS batching flow. Every fire method
 * follows the same order: it validates the map, logs it, wraps the generator's parameter XML in an
 * element named for that command, and writes the finished string to commandQueue through
 * processorService, both taken from the parent mediator.
 */
package com.oblatro.meridian.runtime.userPromptable.bacs.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

/*
 * @Class Name : BacsCommandMediator 
 * @Description : This class provides all the necessary command to inter-communication between BACS user promptable components.
 */
public class BacsCommandMediator extends BatchFileCommandMediator {

    /**
     * Static and shared by all mediator instances; it is the BACS subclass of the batch file
     * generator.
     */
    private static final BatchFileCommandGenerator commandGenerator = new BacsBatchFileCommandGenerator();
    private static final Logger logger = Logger
            .getLogger( BacsCommandMediator.class );

    /**
     * The delegate goes to the parent, which exposes it as processorService for writing commands.
     */
    public BacsCommandMediator(final GenericDelegate processorService) {
        super( processorService );
    }
    /**
     * This method fires the message process command with required parameters.
     * 
     */
    public void fireMessageProcessCommand(Map params) {
        // Validation runs before any XML is built or written.
        validate( params );
        logger.debug( "Parameters passed to fireBatchFileSplit command generator method "
                + params.toString() );
        // Only the element name tells this command apart from the others built here; the inner XML
        // comes entirely from the parameter map.
        StringBuffer command = new StringBuffer( "<MessageProcessCommand>" );
        command.append( commandGenerator.generateParameterXML( params ) );
        command.append( "</MessageProcessCommand>" );
        // The command is a finished string when it is written, so later changes the caller makes
        // to params do not alter it.
        processorService.writeCommand( command.toString(), commandQueue );
    }
    /**
     * This method fires the payment message process command with required parameters.
     * 
     */
    public void firePaymentMessageProcessCommand(Map params) {
        validate(params);
        logger.debug("Parameters passed to fireBatchFileSplit command generator method " + params.toString());
        StringBuffer command = new StringBuffer("<PaymentMessageProcessCommand>");
        command.append(commandGenerator.generateParameterXML(params));
        command.append("</PaymentMessageProcessCommand>");
        processorService.writeCommand(command.toString(), commandQueue);
    }
    /**
     * This method fires the file process command with required parameters.
     * 
     */
    public void fireFileProcessCommand(Map params) {
        validate( params );
        // Only the file process command also requires a batch file id in the map.
        validateBatchFileId( params );
        logger.debug( "Parameters passed to fireBatchFileSplit command generator method "
                + params.toString() );
        // Here the element is UnbatchPacsFileCommand, not a name that matches the method.
        StringBuffer command = new StringBuffer( "<UnbatchPacsFileCommand>" );
        command.append( commandGenerator.generateParameterXML( params ) );
        command.append( "</UnbatchPacsFileCommand>" );
        processorService.writeCommand( command.toString(), commandQueue );
    }
    /**
     * This method fires the non payment message process command with required parameters.
     * 
     */
    public void fireNonPaymentMessageProcessCommand(Map params) {
        validate(params);
        logger.debug("Parameters passed to fireNonPaymentMessageProcess command generator method " + params.toString());
        StringBuffer command = new StringBuffer("<NonPaymentMessageProcessCommand>");
        command.append(commandGenerator.generateParameterXML(params));
        command.append("</NonPaymentMessageProcessCommand>");
        processorService.writeCommand(command.toString(), commandQueue);
    }

}
