/*
 * Registers the framework's default posting handler for FED ISO20022_MPMResolution messages. No
 * behaviour is changed.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMResolution")
public class FedNegativeResolutionAccountPostingHandler extends DefaultAccountPostingHandler
{

}
