/*
 * Registers the FED account posting context. All behaviour is inherited, and the empty message
 * type list gives no per-type restriction here.
 */
package com.oblatro.fbpm.fed.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingContextImpl;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = {})
public class FedAccountPostingContext extends AccountPostingContextImpl {

}
