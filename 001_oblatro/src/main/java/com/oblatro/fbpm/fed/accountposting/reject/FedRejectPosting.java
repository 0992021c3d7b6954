package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of {@link AbstractRejectPosting} for FED. This has the
 * corresponding implementations of the services that will be used by
 * the framework.
 *
 * <p>
 * <b>Processing Functionality.</b>
 * <li>Reject Posting Factory
 * <li>Bulk Rejection Posting
 * <li>Reject Posting Helper
 * <li>Reject After Post Service
 */
@Component
public class FedRejectPosting extends AbstractRejectPosting {

	/**
	 * Sets the implementation for {@link RejectPostingFactory} getting
	 * the posting service logic.This depends on the message types and
	 * logic for processing.
	 *
	 * @param fedRejectPostingFactory
	 */
	@Override
	@Autowired
	public void setRejectPostingFactory(RejectPostingFactory fedRejectPostingFactory) {
		// The parameter name selects the FED factory bean when several RejectPostingFactory beans
		// exist.
		super.setRejectPostingFactory(fedRejectPostingFactory);
	}

	/**
	 * Bulk Rejection Posting
	 * method for bulk rejection posting
	 *
	 * @param defaultBulkRejectionPosting
	 */
	@Override
	@Autowired
	public void setBulkRejectionPosting(BulkRejectionPosting defaultBulkRejectionPosting) {
		// Here the parameter name points to the default bulk implementation rather than a FED one.
		super.setBulkRejectionPosting(defaultBulkRejectionPosting);
	}

	/**
	 * Sets the implementation of {@link RejectPostingHelper} for reject
	 * posting helper.
	 *
	 * @param fedRejectPostingHelper
	 */
	@Override
	@Autowired
	public void setRejectPostingHelper(RejectPostingHelper fedRejectPostingHelper) {
		super.setRejectPostingHelper(fedRejectPostingHelper);
	}

	/**
	 * Sets the reject after post service.
	 *
	 * @param fedRejectAfterPostService
	 */
	@Override
	@Autowired
	public void setRejectAfterPostService(AfterPostService fedRejectAfterPostService){
		// Without this setter the FED after-post handling of positive responses would not be used.
		super.setRejectAfterPostService(fedRejectAfterPostService);
	}
}
