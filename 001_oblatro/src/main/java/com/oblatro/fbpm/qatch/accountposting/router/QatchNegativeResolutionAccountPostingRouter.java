/*
 * Registers the account posting router for QATCH ISO20022_MPMResolution messages, taking the
 * generic default router behaviour unchanged rather than a type-specific default.
 */
package com.oblatro.fbpm.qatch.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMResolution" })
public class QatchNegativeResolutionAccountPostingRouter extends DefaultAccountPostingRouter {
    // Default Implementation
}
