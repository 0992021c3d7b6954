/*
 * Implements the deprecated enrichment contract as a pass-through: execute hands back the message
 * it received, unchanged, and does nothing else.
 */
package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

/**
 * 
 * @deprecated This class is deprecated.
 *
 */
@Deprecated
public class MandateEnrichmentServiceImpl implements MandateEnrichmentService {

	private static final Logger logger = Logger.getLogger(MandateEnrichmentServiceImpl.class);
	/** no implementation returns message back*/
	@Override
	public Message execute(final Message message)
			throws CommonTransactionalException {
		// Returns the caller's own instance, so a change made to the result is also a change to
		// the input.
		return message;
	}

}
