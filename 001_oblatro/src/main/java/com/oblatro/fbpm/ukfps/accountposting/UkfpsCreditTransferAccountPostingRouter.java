package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * Credit Transfer MPMPayment Account Posting Router implementation for
 * UKFPS Msgs
 *
 *
 */
@Component
@AccountPostingSetting(network = "UKFPS", messageTypes = { "ISO20022_MPMPayment" })
public class UkfpsCreditTransferAccountPostingRouter extends DefaultCreditTransferAccountPostingRouter {

	
}
