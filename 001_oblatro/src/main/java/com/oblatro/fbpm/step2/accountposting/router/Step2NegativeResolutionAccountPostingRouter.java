package com.oblatro.fbpm.step2.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultNegativeResolutionAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * Registered for STEP2 resolution messages; all behaviour is inherited.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = {"ISO20022_MPMResolution" })
public class Step2NegativeResolutionAccountPostingRouter extends DefaultNegativeResolutionAccountPostingRouter {
	// nothing to override
}
