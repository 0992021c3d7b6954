/*
 * Reuses the cancellation flow of BackOfficeCancellationFilter for reversals by overriding three
 * hooks. It matches REVERSAL_MSG_TYPES instead of the cancellation types, builds a Reverser in
 * place of a Canceller, and does nothing when the original has not been sent. A sent original can
 * still be marked "Marked For Cancellation" by the inherited executeFilter.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.WindowChecker;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackOfficeReversalFilter extends BackOfficeCancellationFilter {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BackOfficeReversalFilter.class);
    

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.runtime.filter.csm.BackOfficeCancellationFilter#
     * getMessageTypes()
     */
    @Override
    protected Collection<String> getMessageTypes() {
        // Only messages named in this collection are processed; all others pass through with
        // result 0.
        return REVERSAL_MSG_TYPES;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.runtime.filter.csm.BackOfficeCancellationFilter#
     * getCanceller(com.oblatro.meridian.userapi.dataaccess.MessageDA,
     * com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper,
     * com.oblatro.meridian.util.csm.WindowChecker,
     * com.oblatro.meridian.runtime.message.pacs.adapter.message.
     * PacsMessageAdapter)
     */
    @Override
    protected Canceller getCanceller(MessageDA mda, MessageHelper helper, WindowChecker checker,
            PacsMessageAdapter adapter) {
        // The Reverser is returned as a Canceller, since the inherited executeFilter drives it
        // through cancel, getOriginalMessage and canMarkOriginalAsCancelled.
        return new Reverser(mda, helper, checker, adapter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.runtime.filter.csm.BackOfficeCancellationFilter#execute
     * (com.oblatro.meridian.userapi.Message,
     * com.oblatro.meridian.userapi.filter.FilterContext,
     * com.oblatro.meridian.runtime.common.SessionContext)
     */
    @Override
    public FilterResult execute(Message cancellation, FilterContext context,
            SessionContext sessionContext) throws TransactionalException {

        // Runs the inherited executeFilter, which reaches the overrides above through dynamic
        // dispatch.
        return executeFilter(cancellation, context, sessionContext);
    }

    /**
     * Reversals are not valid for an Original Message that hasn't been sent, so nothing is done here.
     */
    @Override
    protected void processUnsentOriginal(Message original, Message cancellation, FilterContext context) throws TransactionalException {
        // Replaces the parent's copy-event, set "Cancel" and transmit step, so an unsent original
        // is left unchanged and the reversal is returned with result 0.
        LOGGER.debug("No processing required - reversals are not valid for unsent messages");
    }    
}
