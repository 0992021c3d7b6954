package com.oblatro.fbpm.egach.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * 
 * Cancellation Account Posting Router
 * 
 */
@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMCancellation" })
public class EgachCancellationAccountPostingRouter extends DefaultCancellationAccountPostingRouter {

}
