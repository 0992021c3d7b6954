package com.oblatro.meridian.userapi.csm.accountposting.reject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of reject negative resolution posting. Only difference from extended abstract class is, setRejectPostingHelper
 * method decorated with @Autowired to allow for auto wiring
 *
 */
@Component
public class DefaultRejectNegativeResolutionPosting extends AbstractRejectNegativeResolutionPosting {

	/**
	 * Overridden only to let Spring inject the helper. Behaviour is that of the superclass setter.
	 */
	@Override
	@Autowired
	public void setRejectPostingHelper(final RejectPostingHelper defaultRejectPostingHelper) {
		super.setRejectPostingHelper(defaultRejectPostingHelper);
	}

}
