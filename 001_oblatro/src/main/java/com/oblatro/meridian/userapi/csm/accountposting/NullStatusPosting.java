package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultAccountPostingHandler;

import org.springframework.stereotype.Component;

/**
 * {@link AccountPostingHandler} for statuses on which we don't want to take in
 * account (ex: in case of cross-network.)
 */
@Component
@Deprecated
public class NullStatusPosting extends DefaultAccountPostingHandler {

}
