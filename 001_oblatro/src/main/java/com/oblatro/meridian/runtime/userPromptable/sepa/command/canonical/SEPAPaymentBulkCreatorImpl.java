package com.oblatro.meridian.runtime.userPromptable.sepa.command.canonical;

import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

/**
 * The bulks arranged by valueDate.
 * 
 */
public class SEPAPaymentBulkCreatorImpl extends SEPABulkCreatorImpl {

    /**
     * Default constructor sets the {@link SingleKeyMessageSorter} instance to sort by value date.
     */
    public SEPAPaymentBulkCreatorImpl() {
        // Messages are grouped by value date, so each distinct date produces one bulk.
        sorter = new SingleKeyMessageSorter(MessageSorter.SORT_BY.KEY_VALUEDATE);
    }
}
