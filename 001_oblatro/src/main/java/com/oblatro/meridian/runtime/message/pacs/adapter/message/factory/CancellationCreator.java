/*
 * Contract for building a cancellation message adapter from the adapter of the payment or debit
 * message being cancelled.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface CancellationCreator {
    public PacsMessageAdapter create(PacsMessageAdapter paymentOrDebitMessageAdapter) throws CommonTransactionalException;
}
