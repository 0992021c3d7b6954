/*
 * A delegating handler that returns the same nullPosting bean for every message, without looking
 * at the message's contents.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class NullStatusPostingFactory extends DelegatingAccountPostingHandler {

    /**
     * Several AccountPostingHandler beans match by type, so Spring uses this field name to pick
     * the NullPosting bean.
     */
    @Autowired
    private AccountPostingHandler nullPosting;

    @Override
    public AccountPostingHandler getDelegate(Message message) {
        return nullPosting;
    }
}
