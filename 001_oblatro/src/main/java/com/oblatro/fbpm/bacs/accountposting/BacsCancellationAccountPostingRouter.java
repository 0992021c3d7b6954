/*
 * Binds the default account-posting router, unchanged, to BACS cancellation messages, so their
 * routing is entirely the inherited behaviour.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingRouter;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = {"ISO20022_MPMCancellation"})
public class BacsCancellationAccountPostingRouter extends DefaultAccountPostingRouter {

}
