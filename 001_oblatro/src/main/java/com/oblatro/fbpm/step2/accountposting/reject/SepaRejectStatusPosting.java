/*
 * Gives the generic reject status posting its RejectPostingFactory through an injected setter. The
 * parent class holds the factory and does the posting work.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectStatusPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The purpose of this class is to call setRejectPostingFactory method and
 * override the AbstractRejectStatusPosting class
 */

@Component
public class SepaRejectStatusPosting extends AbstractRejectStatusPosting {

    @Autowired
    private SepaRejectStatusPostingFactory sepaRejectStatusPostingFactory;

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectStatusPosting#setRejectPostingFactory(com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory)
     */
    @Override
    @Autowired
    public void setRejectPostingFactory(RejectPostingFactory sepaRejectStatusPostingFactory) {
        // The override only adds @Autowired, so that Spring calls this setter at startup. The
        // value goes straight to the parent unchanged.
        super.setRejectPostingFactory(sepaRejectStatusPostingFactory);
    }

}
