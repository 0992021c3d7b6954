package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * 
 * creates the actual related reversal message based on message adapter
 */
public interface ReversalCreator {
	/**
	 * Returns a new adapter for the reversal built from the transfer adapter.
	 */
	PacsMessageAdapter create(PacsMessageAdapter transferAdapter) throws CommonTransactionalException;
}
