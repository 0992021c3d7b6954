/*
 * Static factory that takes a payment or debit adapter and hands back a ReturnCreator. The
 * argument is never read, and CommonTransactionalException is never thrown here.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * ReturnCreationFactory
 */
public class ReturnCreationFactory {
	
	// no return creator is provided; always returns null
	public static ReturnCreator create(
			PacsMessageAdapter paymentOrDebitMessageAdapter)
			throws CommonTransactionalException {
		ReturnCreator returnCreator = null;
		return returnCreator;
	}

}
