package com.oblatro.fbpm.qatch.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultNegativeResolutionAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * Account posting handler for Negative Resolution Messages.
 *
 */
@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMResolution" })
public class QatchNegativeResolutionAccountPostingHandler extends DefaultNegativeResolutionAccountPostingHandler {

}
