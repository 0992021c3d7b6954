package com.oblatro.meridian.userapi.csm.accountposting.reject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Posting for a rejection whose original status message is a positive
 * response.
 *
 */
@Component
public class DefaultRejectPositiveResponsePosting extends AbstractRejectPositiveResponsePosting {

    /**
     * The override exists so Spring injects the default helper into the abstract parent.
     */
    @Autowired
    @Override
    public void setRejectPostingHelper(RejectPostingHelper defaultRejectPostingHelper) {

        super.setRejectPostingHelper(defaultRejectPostingHelper);
    }
}
