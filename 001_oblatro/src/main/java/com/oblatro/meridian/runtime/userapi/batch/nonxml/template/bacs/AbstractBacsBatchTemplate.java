/*
 * Base for BACS batch templates that creates new messages from the repository cache. Any exception
 * during that lookup is rethrown as a CommonTransactionalException that names the requested
 * category and message name.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template.bacs;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.userapi.batch.nonxml.template.AbstractBatchTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public abstract class AbstractBacsBatchTemplate extends AbstractBatchTemplate {

	private static final String MPM_BACS = "MPM_BACS";

	/**
	 * @param category
	 * @param messageName
	 * @return  Canonical Message
	 * @throws CommonTransactionalException
	 */
	@SuppressWarnings("deprecation")
	protected Message getMessage(String category, String messageName) throws CommonTransactionalException {
		try {
			// The message is always looked up under the MPM_BACS category
			RepositoryCache cache = RepositoryCache.getInstance();
			// The category parameter is used only in the error text below, not in the lookup.
			Message message = cache.getNewMessage(MPM_BACS, messageName); 
			return message;
		} catch (Exception e) {
			throw new CommonTransactionalException(
					"Unable to create a blank Batch Message for the Message Category " + category +
					" Message Name" + messageName, e);
		}
	}
}
