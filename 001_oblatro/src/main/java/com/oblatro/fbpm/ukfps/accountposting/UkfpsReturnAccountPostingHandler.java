/*
 * Handles UKFPS return posting through the inherited default return handler, except that outgoing
 * returns are refused.
 */
package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultReturnAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
public class UkfpsReturnAccountPostingHandler extends DefaultReturnAccountPostingHandler {
	
	/**
	 * An outgoing return posting attempt always throws; every other step keeps the inherited
	 * behaviour.
	 */
	@Override
	public AccountPostingResult postOutgoing(Message returnMsg, AccountPostingContext context) {
		throw new UnsupportedOperationException("UKFPS does not support outgoing Return posting.");
	}	
		
}
