/*
 * Binds the default account-posting handler, unchanged, to BACS resolution messages, so their
 * posting is the inherited behaviour.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = {"ISO20022_MPMResolution"})
public class BacsNegativeResolutionAccountPostingHandler extends DefaultAccountPostingHandler {

}
