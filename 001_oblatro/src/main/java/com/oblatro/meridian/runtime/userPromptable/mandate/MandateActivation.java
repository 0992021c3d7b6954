/*
 * Contract for activating mandate requests: one batch entry point, plus one handler each for
 * cancellation, amendment and initiation.
 */
package com.oblatro.meridian.runtime.userPromptable.mandate;

import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.List;

public interface MandateActivation {

	public void activateMandateRequests(List<Mandate> mandateRequests) throws Exception; 
	public void activateMandateCancellation(Mandate mandate)
			throws Exception;

	public void activateMandateAmendment(Mandate mandate)
			throws Exception;

	public void activateMandateInitiation(Mandate mandate)
			throws Exception;
}
