/*
 * Configures the generic reject posting handler for BACS. It overrides the four setters only so
 * that Spring injects the collaborators; all posting logic stays in RejectAccountPostingHandler.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.RejectAccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsRejectAccountPostingHandler extends RejectAccountPostingHandler {

	@Override
	@Autowired
	public void setRejectPostingFactory(RejectPostingFactory bacsRejectPostingFactory) {
		super.setRejectPostingFactory(bacsRejectPostingFactory);
	}

	@Override
	@Autowired
	public void setBulkRejectionPosting(BulkRejectionPosting defaultBulkRejectionPosting) {
		super.setBulkRejectionPosting(defaultBulkRejectionPosting);
	}


	@Override
	@Autowired
	public void setRejectPostingHelper(RejectPostingHelper defaultRejectPostingHelper) {
		super.setRejectPostingHelper(defaultRejectPostingHelper);
	}

	@Override
    @Autowired
    public void setRejectAfterPostService(AfterPostService defaultRejectAfterPostService) {
        super.setRejectAfterPostService(defaultRejectAfterPostService);
    }
}
