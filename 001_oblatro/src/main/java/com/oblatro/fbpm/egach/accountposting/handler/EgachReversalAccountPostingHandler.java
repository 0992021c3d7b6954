/*
 * Binds EGACH messages of type ISO20022_MPMReversal to the generic DefaultAccountPostingHandler
 * rather than to a reversal-specific base class.
 */
package com.oblatro.fbpm.egach.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMReversal" })
public class EgachReversalAccountPostingHandler extends DefaultAccountPostingHandler {

}
