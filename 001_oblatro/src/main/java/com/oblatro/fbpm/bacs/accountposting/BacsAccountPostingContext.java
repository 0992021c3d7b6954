/*
 * Registers the stock account-posting context implementation as a BACS component, adding nothing
 * to it and listing no message types.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingContextImpl;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = { })
public class BacsAccountPostingContext extends AccountPostingContextImpl {

}
