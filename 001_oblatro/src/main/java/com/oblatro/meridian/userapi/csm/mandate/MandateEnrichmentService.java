package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * 
 * @deprecated This interface is deprecated.
 *
 */
@Deprecated
public interface MandateEnrichmentService {

	/**
	 * Enriches the mandate data of the given message.
	 *
	 * @param message the message containing the mandate
	 * @return the resulting message
	 * @throws CommonTransactionalException the common transactional exception
	 */
	 Message  execute(Message message)throws CommonTransactionalException;
}
