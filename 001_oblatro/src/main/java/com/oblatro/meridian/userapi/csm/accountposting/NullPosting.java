/*
 * A Spring component that only extends DefaultAccountPostingHandler. Its default bean name,
 * nullPosting, is the name NullStatusPostingFactory injects.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

@Component
@Deprecated
public class NullPosting extends DefaultAccountPostingHandler {

}
