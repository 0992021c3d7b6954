/*
 * Reuses the framework's negative-resolution reject posting unchanged, adding only autowired
 * injection of a reject posting helper.
 */
package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectNegativeResolutionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedNegativeResolutionPosting extends AbstractRejectNegativeResolutionPosting {
	
	/**
	 * Sets the reject posting helper.
	 *
	 * @param fedRejectPostingHelper the new reject posting helper
	 */
	@Autowired
	@Override
	public void setRejectPostingHelper(final RejectPostingHelper fedRejectPostingHelper) {
		// Hands the injected helper to the superclass, whose inherited logic then uses it.
		super.setRejectPostingHelper(fedRejectPostingHelper);
	}
}
