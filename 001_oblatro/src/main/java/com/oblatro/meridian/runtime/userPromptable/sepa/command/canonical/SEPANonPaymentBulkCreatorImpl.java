package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

/**
 * The bulks are organized according to unique BatchMessageID.
 * 
 */
public class SEPANonPaymentBulkCreatorImpl extends SEPABulkCreatorImpl {

    /**
     * Default constructor sets the {@link SingleKeyMessageSorter} instance to sort by batch message id.
     */
    public SEPANonPaymentBulkCreatorImpl() {
        // Messages are grouped by batch message id, so each distinct id becomes its own bulk.
        sorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_BATCHMESSAGEID);
    }
}
