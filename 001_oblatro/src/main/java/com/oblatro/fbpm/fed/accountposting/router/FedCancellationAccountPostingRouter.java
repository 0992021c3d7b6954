/*
 * Registers the default cancellation account posting router for FED messages of type
 * ISO20022_MPMCancellation, adding no behavior of its own.
 */
package com.oblatro.fbpm.fed.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMCancellation")
public class FedCancellationAccountPostingRouter extends DefaultCancellationAccountPostingRouter {
}
