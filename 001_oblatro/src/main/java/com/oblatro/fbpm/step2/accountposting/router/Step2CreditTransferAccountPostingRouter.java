package com.oblatro.fbpm.step2.accountposting.router;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingRouter;

import org.springframework.stereotype.Component;

/**
 * Account posting router for STEP2 ISO20022_MPMPayment messages; all of its routing comes
 * unchanged from the default credit transfer router it extends.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = {"ISO20022_MPMPayment" })
public class Step2CreditTransferAccountPostingRouter extends DefaultCreditTransferAccountPostingRouter {

}
