package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * 
 * creates a response message from message adapter
 */
public interface ResponseCreator {
	
	/**
	 * These constants are implicitly public static final and are visible to every implementation.
	 */
	public static final String MESSAGEID_INIT_VALUE = "1";
	public static final String SOURCE_NODE_NAME = "MPM_SWIFT";

	/**
	 * 
	 * @param transferAdapter 
	 * @return the response message adapter
	 */
	PacsMessageAdapter create(PacsMessageAdapter transferAdapter) throws CommonTransactionalException;

}
