/*
 * Registers the account posting context for EGACH under an empty message type list, taking all its
 * behavior from AccountPostingContextImpl.
 */
package com.oblatro.fbpm.egach.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingContextImpl;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { })
public class EgachAccountPostingContext extends AccountPostingContextImpl {
	
}
