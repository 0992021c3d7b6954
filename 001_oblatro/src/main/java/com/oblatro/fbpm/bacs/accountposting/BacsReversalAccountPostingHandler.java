/*
 * Registers the default account posting handler, unchanged, for BACS MPMReversal messages through
 * the AccountPostingSetting annotation.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = "ISO20022_MPMReversal")
public class BacsReversalAccountPostingHandler extends DefaultAccountPostingHandler {

}
