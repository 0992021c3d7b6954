package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Specialised Posting Service that will dispatch inbound messages to
 * appropriate SEPA rejection posting service.
 */
@Component
public class SepaRejectPosting extends AbstractRejectPosting
{

	// Override to add @Autowired annotation
	@Autowired
	@Override
	public void setRejectPostingFactory(RejectPostingFactory sepaRejectPostingFactory) 
	{
		super.setRejectPostingFactory(sepaRejectPostingFactory);
	}

	// Override to add @Autowired annotation
	@Autowired
	@Override
	public void setBulkRejectionPosting(BulkRejectionPosting sepaBulkRejectionPosting) 
	{
		super.setBulkRejectionPosting(sepaBulkRejectionPosting);
	}

	// Override to add @Autowired annotation
	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper sepaRejectPostingHelper) {
		super.setRejectPostingHelper(sepaRejectPostingHelper);
	}

	// Override to add @Autowired annotation
	@Autowired
	@Override
	public void setRejectAfterPostService(AfterPostService defaultRejectAfterPostService) {
		super.setRejectAfterPostService(defaultRejectAfterPostService);
	}

}
