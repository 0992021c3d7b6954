/*
 * Base for SEPA batching commands. It passes the processor service and parameter map to the PACS
 * command base unchanged, and it ties every subclass that keeps its factory method to the SEPA
 * template factory, so batch files built through this base use SEPA templates.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.AbstractPacsCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPATemplateFactory;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.Map;

public abstract class AbstractSepaCommand extends AbstractPacsCommand {

    public AbstractSepaCommand(GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

    /**
     * Does nothing by default; MessageProcessCommand overrides it with the selection and dispatch
     * of batches.
     */
    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
    }


    @Override
    public BatchTemplateFactory getBatchTemplateFactory() {
        return new SEPATemplateFactory();
    }
}
