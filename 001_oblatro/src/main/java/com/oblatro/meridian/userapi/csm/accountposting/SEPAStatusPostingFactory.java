/*
 * Spring component that inherits all DelegatingAccountPostingHandler behavior but hands the choice
 * of delegate for each message to another injected DelegatingAccountPostingHandler bean.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class SEPAStatusPostingFactory extends DelegatingAccountPostingHandler {

    /**
     * Chosen by field name, since this class is itself a DelegatingAccountPostingHandler
     * candidate.
     */
    @Autowired
    private DelegatingAccountPostingHandler step2DelegatingAccountPostingHandler;

    @Override
    public AccountPostingHandler getDelegate(Message message) {
        return step2DelegatingAccountPostingHandler.getDelegate(message);
    }
}
