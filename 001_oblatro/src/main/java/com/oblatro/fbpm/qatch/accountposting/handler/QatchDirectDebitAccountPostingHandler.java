package com.oblatro.fbpm.qatch.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * DefaultDirectDebitAccountPostingHandler
 * 
 */
@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMDebit" })
public class QatchDirectDebitAccountPostingHandler extends DefaultDirectDebitAccountPostingHandler {

}
