package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * Handles account posting for the incoming and outgoing {@link
 * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#STEP2_MPMCANCELLATION MPMCancellation} message of the
 * STEP2 network.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = { "ISO20022_MPMCancellation" })
public class Step2CancellationAccountPostingHandler extends DefaultCancellationAccountPostingHandler {

}
