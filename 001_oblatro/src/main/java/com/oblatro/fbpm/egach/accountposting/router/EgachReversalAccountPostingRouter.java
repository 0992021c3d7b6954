package com.oblatro.fbpm.egach.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * 
 * Reversal Account Posting Router
 * 
 */
@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMReversal" })
public class EgachReversalAccountPostingRouter extends DefaultAccountPostingRouter {
}
