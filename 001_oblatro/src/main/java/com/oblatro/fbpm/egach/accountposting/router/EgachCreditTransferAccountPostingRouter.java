package com.oblatro.fbpm.egach.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * 
 * CreditTransfer Account Posting Router
 * 
 */
@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMPayment" })
public class EgachCreditTransferAccountPostingRouter extends DefaultCreditTransferAccountPostingRouter {
}
