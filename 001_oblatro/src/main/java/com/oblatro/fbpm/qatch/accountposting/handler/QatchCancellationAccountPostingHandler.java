package com.oblatro.fbpm.qatch.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * DefaultCancellationAccountPostingHandler
 * 
 */
@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMCancellation" })
public class QatchCancellationAccountPostingHandler extends DefaultCancellationAccountPostingHandler {

}
