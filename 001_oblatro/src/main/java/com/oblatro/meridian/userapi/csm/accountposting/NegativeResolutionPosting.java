/*
 * A Spring component that adds nothing to DefaultNegativeResolutionAccountPostingHandler, so it
 * exposes that inherited behaviour as its own bean.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultNegativeResolutionAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@Deprecated
public class NegativeResolutionPosting extends DefaultNegativeResolutionAccountPostingHandler {

}
