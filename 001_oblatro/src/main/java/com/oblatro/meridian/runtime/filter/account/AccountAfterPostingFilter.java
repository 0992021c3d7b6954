/*
 * Runs the after-posting step for a message: On Us messages sitting in the OnUsCheckInProgress
 * queue and messages whose booking action is "Validate Account" are returned untouched. Any other
 * message gets a posting context from the inherited accountPostingService, which is then passed to
 * afterPost. Every return carries the message with result 0, so a FAILED posting shows only in the
 * logs.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.OnUsService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AccountAfterPostingFilter extends CommonAccountPosting {

	private static final Logger logger = Logger.getLogger(AccountAfterPostingFilter.class);

	/**
	 * Compared case-insensitively with the message's QUEUE field, so "onuscheckinprogress" also
	 * matches.
	 */
	private String onUsCheckInProgress = "OnUsCheckInProgress";

	@Autowired
	private OnUsService onUsService;
	
	@Override
	public FilterResult execute(Message message, FilterContext context,SessionContext sessionContext) throws TransactionalException {
		FilterResult result = new FilterResult();
		result.setMessage(message);
		// Nothing later changes this value, so a FAILED posting does not alter the filter outcome.
		result.setResult(0);
		String recentQueue = (String) message.getString(Fields.QUEUE.getName());
		// return early if On Us is going to undergo account checks
		if (onUsService.isOnUs(message) && onUsCheckInProgress.equalsIgnoreCase(recentQueue))
		{
			result.setMessage(message);
			return result;
		}

		String bookingAction = message.getString(Fields.BOOKINGACTION.getName());
		//Don't progress if action is VALIDATE_ACCOUNT
		if (!Text.isBlank(bookingAction) && AccountCheckInformation.BOOKING_ACTION_VALIDATE_ACCOUNT.equals(bookingAction)) {
			return result;
		}
		// MESSAGEID is read as a double and truncated to long; it is used only in the failure log.
		long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
		AccountPostingContext accountPostingContext = accountPostingService.getContext(message);
		// The cast requires the filter context to be a ContextImpl, and the namespace bean must be
		// set before afterPost runs.
		accountPostingContext.setNamespaceBean(((ContextImpl)context).getNameSpaceBean());
		AccountPostingResult postingResult = accountPostingService.afterPost(message, accountPostingContext);
		logger.debug("Posting Result "+postingResult.getStatus());
		if (postingResult.getStatus() == AccountPostingResult.Status.FAILED) {
			logger.debug("Back office failed for the messageId "+messageId);
			// Error details come from the result's original message only when it is present;
			// otherwise only the message id is logged.
			if (postingResult.getOriginalMessage() != null) {
				String errorDetails = postingResult.getOriginalMessage()
						.getString(Fields.ERRORDETAILS.getName());
				logger.error("Error Details on the message "+errorDetails);
			}
		}
		return result;
	}

}
