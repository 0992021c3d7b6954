/*
 * Registers the framework's default cancellation posting handler for FED ISO20022_MPMCancellation
 * messages. No behaviour is added or changed.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMCancellation")
public class FedCancellationAccountPostingHandler extends DefaultCancellationAccountPostingHandler
{

}
