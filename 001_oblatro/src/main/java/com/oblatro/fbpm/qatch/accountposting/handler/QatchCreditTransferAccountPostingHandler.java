package com.oblatro.fbpm.qatch.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * DefaultCreditTransferAccountPostingHandler
 * 
 */
@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMPayment" })
public class QatchCreditTransferAccountPostingHandler extends DefaultCreditTransferAccountPostingHandler {

}
