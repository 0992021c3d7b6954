/*
 * Registers a Spring component that adds nothing to DefaultReturnAccountPostingHandler, so every
 * posting call runs the inherited return handling.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultReturnAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@Deprecated
public class ReturnPosting extends DefaultReturnAccountPostingHandler {
    // do nothing and use the base
}
