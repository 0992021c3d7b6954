/*
 * Puts direct debit messages whose pacs document has an amendment indicator on hold, and passes
 * every other message through with result 0.
 */
package com.oblatro.meridian.runtime.filter.message;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

/**
 * Direct Debits with an amendment indicator set to true should not be processed.
 * 
 */
public class MandateAmendmentChecker extends Filter {

    /**
     * Reassigned on every matching execute call, so they only hold the adapters of the last
     * message checked.
     */
    private PacsMessageAdapter msgAdapter;
    private MPMDirectDebitPacsDocumentAdapter docAdapter;

    public MandateAmendmentChecker() {}


    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        FilterResult result = new FilterResult(0, message);
        // Only names listed in CSMFilterConstants.ALL_DD are inspected, and those messages must be
        // XmlMessage instances for the cast. A null message or any other name returns result 0
        // with the message as given.
        if (message != null && CSMFilterConstants.ALL_DD.contains(message.getMessageName())) {
            msgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
            docAdapter = (MPMDirectDebitPacsDocumentAdapter) PacsDocumentAdapterFactory
                    .getPacsDocumentAdapter(msgAdapter.getPacsDocument());
            if (docAdapter.hasAmendmentIndicator()) {
                // Result 1 marks the hold; the action is set on the same message that the result
                // carries.
                message.setAction(Action.HOLD_FOR_MANDATE_AMENDMENT.getAction());
                result.setResult(1);
            }
        }
        return result;
    }
}
