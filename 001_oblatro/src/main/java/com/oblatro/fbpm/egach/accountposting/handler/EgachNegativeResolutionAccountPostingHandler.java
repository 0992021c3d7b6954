/*
 * Binds EGACH messages of type ISO20022_MPMResolution to the default negative resolution posting
 * logic without overriding any part of the inherited handler.
 */
package com.oblatro.fbpm.egach.accountposting.handler;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultNegativeResolutionAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMResolution" })
public class EgachNegativeResolutionAccountPostingHandler extends DefaultNegativeResolutionAccountPostingHandler {

}
