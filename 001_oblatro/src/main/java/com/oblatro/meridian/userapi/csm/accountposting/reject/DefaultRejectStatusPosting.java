/*
 * Hands the status-type factory, selected by the parameter name defaultRejectStatusPostingFactory,
 * to AbstractRejectStatusPosting through the overriding setter.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultRejectStatusPosting extends AbstractRejectStatusPosting {

	@Override
	@Autowired
	public void setRejectPostingFactory(RejectPostingFactory defaultRejectStatusPostingFactory) {

		super.setRejectPostingFactory(defaultRejectStatusPostingFactory);
	}
}
