/*
 * Registers the framework's default credit transfer posting handler for FED ISO20022_MPMPayment
 * messages. It adds nothing of its own.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMPayment")
public class FedCreditTransferAccountPostingHandler extends DefaultCreditTransferAccountPostingHandler
{

}
