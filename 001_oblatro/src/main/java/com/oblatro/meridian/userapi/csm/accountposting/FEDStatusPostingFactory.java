/*
 * A Spring component that overrides only getDelegate, answering each lookup with whatever the
 * injected fedDelegatingAccountPostingHandler bean chooses for that message.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class FEDStatusPostingFactory extends DelegatingAccountPostingHandler {

    /**
     * Several DelegatingAccountPostingHandler beans exist, this class among them, so Spring
     * matches this field by its name.
     */
    @Autowired
    private DelegatingAccountPostingHandler fedDelegatingAccountPostingHandler;

    @Override
    public AccountPostingHandler getDelegate(Message message) {
        return fedDelegatingAccountPostingHandler.getDelegate(message);
    }
}
