package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of reject cancellation posting. setRejectPostingHelper is decorated with @Autowired to allow for
 * auto wiring, and doPosting picks the delayed or non delayed handling of the cancellation.
 *
 */
@Component
public class DefaultRejectCancellationPosting extends AbstractRejectCancellationPosting {

	/**
	 * Used to decide per message whether delayed posting applies.
	 */
	@Autowired
	private CommonCSMService commonCSMService;

	/**
	 * Overridden only so Spring injects the helper through the superclass setter.
	 */
	@Override
	@Autowired
	public void setRejectPostingHelper(final RejectPostingHelper defaultRejectPostingHelper) {
		super.setRejectPostingHelper(defaultRejectPostingHelper);
	}

	@Override
	public AccountPostingResult doPosting(final Message message, final Message originalMessage, final AccountPostingContext context)
			throws AccountPostingException {
		try {
			// Delayed and non-delayed cancellations are handled by separate superclass methods.
			// Any MeridianException from them is wrapped in an AccountPostingException.
			if (this.commonCSMService.isDelayedPosting(message)) {
				// delayed posting
				return originalMessageIsCancellationDelayed(message, originalMessage, context);
			} else {
				// non delayed posting
				return originalMessageIsCancellationNonDelayed(message, originalMessage, context);
			}
		} catch (final MeridianException e) {
			throw new AccountPostingException(e);
		}
	}

}
