/*
 * A Spring component that overrides only getDelegate, so for every message the delegate is
 * whatever the injected qatchStatusAccountPostingHandler bean returns.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class QATCHStatusPostingFactory extends DelegatingAccountPostingHandler {

    /**
     * Several DelegatingAccountPostingHandler beans exist, this class among them, so Spring
     * selects this field by its name.
     */
    @Autowired
    private DelegatingAccountPostingHandler qatchStatusAccountPostingHandler;

    @Override
    public AccountPostingHandler getDelegate(Message message) {
        return qatchStatusAccountPostingHandler.getDelegate(message);
    }
}
