/*
 * Registers the default account posting router, unchanged, for BACS MPMReversal messages through
 * the AccountPostingSetting annotation.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = "ISO20022_MPMReversal")
public class BacsReversalAccountPostingRouter extends DefaultAccountPostingRouter {
}
