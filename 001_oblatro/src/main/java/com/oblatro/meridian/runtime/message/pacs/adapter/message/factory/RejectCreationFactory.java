/*
 * Static factory that takes a payment or debit adapter and hands back a RejectCreator. The
 * argument is never read, and CommonTransactionalException is never thrown here.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * RejectCreationFactory
 */
public class RejectCreationFactory {
	
	// no reject creator is provided; always returns null
	public static RejectCreator create(
			PacsMessageAdapter paymentOrDebitMessageAdapter)
			throws CommonTransactionalException {
		RejectCreator rejectCreator = null;
		return rejectCreator;
	}

}
