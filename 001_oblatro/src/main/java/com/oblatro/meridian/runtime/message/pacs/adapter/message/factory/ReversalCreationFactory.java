/*
 * Static factory that takes a payment or debit adapter and hands back a ReversalCreator. The
 * argument is never read, and CommonTransactionalException is never thrown in this method.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * ReversalCreationFactory
 */
public class ReversalCreationFactory {
	
	// no reversal creator is provided; always returns null
	public static ReversalCreator create(
			PacsMessageAdapter paymentOrDebitMessageAdapter)
			throws CommonTransactionalException {
		ReversalCreator reversalCreator = null;
		return reversalCreator;
	}

}
