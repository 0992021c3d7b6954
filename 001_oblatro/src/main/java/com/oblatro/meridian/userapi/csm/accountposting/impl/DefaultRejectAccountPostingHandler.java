/*
 * Supplies the four collaborators of RejectAccountPostingHandler by overriding its setters only to
 * mark them @Autowired, so Spring injects the beans and the parent class keeps and uses them.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default Handler for Reject Account Posting
 */
@Component
public class DefaultRejectAccountPostingHandler extends RejectAccountPostingHandler {
    /**
     * Each override only delegates to the superclass setter. Spring calls these after
     * construction, so the parent's collaborators stay unset until injection has finished.
     */
    @Autowired
    @Override
    public void setRejectPostingFactory(
            RejectPostingFactory defaultRejectPostingFactory) {
        super.setRejectPostingFactory(defaultRejectPostingFactory);
    }

    @Autowired
    @Override
    public void setBulkRejectionPosting(
            BulkRejectionPosting defaultBulkRejectionPosting) {
        super.setBulkRejectionPosting(defaultBulkRejectionPosting);
    }

    @Autowired
    @Override
    public void setRejectPostingHelper(
            RejectPostingHelper defaultRejectPostingHelper) {
        super.setRejectPostingHelper(defaultRejectPostingHelper);
    }

    /**
     * The after-post service is declared with the general AfterPostService type, unlike the other
     * three collaborators, which use reject-specific types.
     */
    @Autowired
    @Override
    public void setRejectAfterPostService(
            AfterPostService defaultRejectAfterPostService) {
        super.setRejectAfterPostService(defaultRejectAfterPostService);
    }

}
