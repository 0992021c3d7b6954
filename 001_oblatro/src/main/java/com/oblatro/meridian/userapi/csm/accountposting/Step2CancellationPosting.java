/*
 * Spring component that adds nothing to DefaultCancellationAccountPostingHandler, so all
 * cancellation posting behavior is inherited unchanged.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@Deprecated
public class Step2CancellationPosting extends DefaultCancellationAccountPostingHandler {
    //do nothing and use the base
}
