/*
 * A Spring component that overrides only the delegate lookup, answering each getDelegate call with
 * the choice of another DelegatingAccountPostingHandler bean.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class EGACHStatusPostingFactory extends DelegatingAccountPostingHandler {

    /**
     * Several DelegatingAccountPostingHandler beans exist, this class among them, so Spring picks
     * this one by its field name.
     */
    @Autowired
    private DelegatingAccountPostingHandler egachStatusAccountPostingHandler;

    @Override
    public AccountPostingHandler getDelegate(Message message) {
        return egachStatusAccountPostingHandler.getDelegate(message);
    }
}
