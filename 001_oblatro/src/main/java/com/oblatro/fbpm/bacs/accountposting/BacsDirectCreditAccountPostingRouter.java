/*
 * Binds the default credit-transfer router, unchanged, to BACS payment messages, the same type the
 * direct-credit handler is registered for.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes= {"ISO20022_MPMPayment"})
public class BacsDirectCreditAccountPostingRouter extends DefaultCreditTransferAccountPostingRouter {

}
