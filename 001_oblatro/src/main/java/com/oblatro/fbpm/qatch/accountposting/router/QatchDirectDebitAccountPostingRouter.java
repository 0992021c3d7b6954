/*
 * Registers, as a Spring component, the account posting router for QATCH messages of type
 * ISO20022_MPMDebit, using the default direct debit routing unchanged.
 */
package com.oblatro.fbpm.qatch.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMDebit" })
public class QatchDirectDebitAccountPostingRouter extends DefaultDirectDebitAccountPostingRouter {
    // Default Implementation
}
