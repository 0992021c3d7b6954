/*
 * Registers, as a Spring component, the account posting router for QATCH messages of type
 * ISO20022_MPMPayment, using the default credit transfer routing unchanged.
 */
package com.oblatro.fbpm.qatch.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMPayment" })
public class QatchCreditTransferAccountPostingRouter extends DefaultCreditTransferAccountPostingRouter {
    // Default Implementation
}
