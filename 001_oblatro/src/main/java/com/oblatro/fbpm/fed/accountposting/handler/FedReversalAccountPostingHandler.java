/*
 * Registers the framework's default account posting behaviour, unchanged, for FED network messages
 * of type ISO20022_MPMReversal, as selected by the annotation.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMReversal")
public class FedReversalAccountPostingHandler extends DefaultAccountPostingHandler {

}
