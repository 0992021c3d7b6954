package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultNegativeResolutionAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * Handles account posting for the incoming and outgoing {@link
 * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#STEP2_MPMRESOLUTION MPMResolution} message of the STEP2 network.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = { "ISO20022_MPMResolution" })
public class Step2NegativeResolutionAccountPostingHandler extends DefaultNegativeResolutionAccountPostingHandler {
    /* do nothing, does not need to override anything */
}
