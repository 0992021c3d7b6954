/*
 * Used by the status factory for any unlisted status type; it only injects
 * defaultRejectPostingHelper into AbstractRejectReturnPosting.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultRejectReturnPosting extends AbstractRejectReturnPosting {

	@Override
	@Autowired
	public void setRejectPostingHelper(RejectPostingHelper defaultRejectPostingHelper) {

		super.setRejectPostingHelper(defaultRejectPostingHelper);
	}
}
