/*
 * Queues a split command for a direct FileAct feedback batch file. The parameter map is checked,
 * turned into XML by a shared DirectFileActCommandGenerator and wrapped in a
 * DirectFileActSplitterCommand element. The result is written to the inherited command queue
 * through the processor service.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command.directfileact;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandGenerator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandMediator;

import java.util.Map;

import org.apache.log4j.Logger;

public class DirectFileActCommandMediator extends BatchFileCommandMediator
{

    private static final Logger logger = Logger.getLogger(DirectFileActCommandMediator.class);

    /**
     * Static, so every mediator instance shares this one generator.
     */
    private static final BatchFileCommandGenerator directFileActcommandGenerator = new DirectFileActCommandGenerator();

    /**
     * Constructor for the mediator.
     *
     * @param processorService the processor service.
     */
    public DirectFileActCommandMediator(GenericDelegate processorService)
    {
        super(processorService);
    }

    public void fireBatchFileSplit(Map params)
    {
        // Both inherited checks run before logging or building, so any exception they raise stops
        // the command before anything is queued.
        validate(params);
        validateBatchFileId(params);
        logger.debug("Parameters passed to fireBatchFileSplit command generator method " + params.toString());
        StringBuffer command = new StringBuffer("<DirectFileActSplitterCommand>");
        command.append(directFileActcommandGenerator.generateParameterXML(params));
        command.append("</DirectFileActSplitterCommand>");
        processorService.writeCommand(command.toString(), commandQueue);
    }
}
