/*
 * Declares the one entry point that starts a cancellation from OriginalTransactionDetailCriteria
 * and returns its result.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface CancellationInitiationService {

	CancellationInitiationResult initiate(OriginalTransactionDetailCriteria criteria) throws CommonTransactionalException;
}
