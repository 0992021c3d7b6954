/*
 * Registers, as a Spring component, the account posting router for QATCH messages of type
 * ISO20022_MPMCancellation, using the default cancellation routing unchanged.
 */
package com.oblatro.fbpm.qatch.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMCancellation" })
public class QatchCancellationAccountPostingRouter extends DefaultCancellationAccountPostingRouter {
    // Default Implementation
}
