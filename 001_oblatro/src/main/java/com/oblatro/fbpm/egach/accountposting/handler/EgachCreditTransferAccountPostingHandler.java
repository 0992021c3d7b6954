package com.oblatro.fbpm.egach.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * 
 * The transfer message is delegated to this posting handler. 
 */ 

@Component()
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMPayment" })
public class EgachCreditTransferAccountPostingHandler extends DefaultCreditTransferAccountPostingHandler {
    
	
	

}
