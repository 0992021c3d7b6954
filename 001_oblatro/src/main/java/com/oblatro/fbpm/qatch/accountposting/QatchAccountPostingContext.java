package com.oblatro.fbpm.qatch.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingContextImpl;

import org.springframework.stereotype.Component;

/**
 * Account posting context for the QATCH network, registered with no message types.
 */
@Component
@AccountPostingSetting(network = "QATCH", messageTypes = {})
public class QatchAccountPostingContext extends AccountPostingContextImpl {

}
