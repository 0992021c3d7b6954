package com.oblatro.fbpm.qatch.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * DefaultAccountPostingHandler
 * 
 */
@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMReversal" })
public class QatchReversalAccountPostingHandler extends DefaultAccountPostingHandler {

}
