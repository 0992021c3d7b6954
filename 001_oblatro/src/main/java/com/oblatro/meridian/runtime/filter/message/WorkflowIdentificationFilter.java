/*
 * Stamps each message with a configured workflow name in its WORKFLOW field and returns the
 * message with result 0.
 */
package com.oblatro.meridian.runtime.filter.message;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * The WorkflowIdentificationFilter sets WORKFLOW identifier value
 *
 */
public class WorkflowIdentificationFilter extends Filter {

    private static Logger LOGGER = Logger.getLogger(WorkflowIdentificationFilter.class);

    /**
     * Null until setWorkflowName runs; execute passes whatever value it holds to setField, null
     * included.
     */
    private String workflowName;

    public WorkflowIdentificationFilter() {}

    public void setWorkflowName(String workflow) {
        this.workflowName = workflow;
    }

    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        // The node name is read only when debug logging is on.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Entered WorkflowIdentificationFilter class.");
            LOGGER.debug("Entered node name: " + context.getNodeName() + ". Workflow value: " + workflowName);
        }
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        // Set on every message, with no check of the message's name or of any value already in the
        // field.
        message.setField(Fields.WORKFLOW.getName(), workflowName);
        fr.setMessage(message);
        return fr;
    }
}
