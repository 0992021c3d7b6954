package com.oblatro.fbpm.egach.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * 
 * Direct Debit Transfer Account Posting Router
 * 
 */

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMDebit" })
public class EgachDirectDebitAccountPostingRouter extends DefaultDirectDebitAccountPostingRouter {

}
