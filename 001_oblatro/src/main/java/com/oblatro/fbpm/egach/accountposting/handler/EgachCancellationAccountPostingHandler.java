/*
 * Binds EGACH messages of type ISO20022_MPMCancellation to the default cancellation posting logic,
 * adding no behavior over the inherited handler.
 */
package com.oblatro.fbpm.egach.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMCancellation" })
public class EgachCancellationAccountPostingHandler extends DefaultCancellationAccountPostingHandler {

}
