/*
 * Binds the default reject collaborators into AbstractRejectPosting through overriding setters.
 * When several beans of one type exist, Spring uses the parameter names to pick the default
 * factory, bulk rejection posting, helper and after-post service. Each override only passes its
 * argument to the superclass.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultRejectPosting extends AbstractRejectPosting {

	@Override
	@Autowired
	public void setRejectPostingFactory(RejectPostingFactory defaultRejectPostingFactory) {

		super.setRejectPostingFactory(defaultRejectPostingFactory);
	}

	@Override
	@Autowired
	public void setBulkRejectionPosting(BulkRejectionPosting defaultBulkRejectionPosting) {

		super.setBulkRejectionPosting(defaultBulkRejectionPosting);
	}

	@Override
	@Autowired
	public void setRejectPostingHelper(RejectPostingHelper defaultRejectPostingHelper) {

		super.setRejectPostingHelper(defaultRejectPostingHelper);
	}
	
	@Override
	@Autowired
	public void setRejectAfterPostService(AfterPostService defaultRejectAfterPostService) {

		super.setRejectAfterPostService(defaultRejectAfterPostService);
	}
}
