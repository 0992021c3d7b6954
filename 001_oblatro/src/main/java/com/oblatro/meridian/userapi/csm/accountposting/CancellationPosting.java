/*
 * A Spring component that adds nothing to DefaultCancellationAccountPostingHandler, so it
 * registers that inherited behaviour as its own bean.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCancellationAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@Deprecated
public class CancellationPosting extends DefaultCancellationAccountPostingHandler {

}
