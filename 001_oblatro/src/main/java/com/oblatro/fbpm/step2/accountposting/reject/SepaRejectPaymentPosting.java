/*
 * Adapts the inherited reject payment posting for SEPA by supplying the SEPA reject helper and
 * letting that helper decide whether an event is generated.
 */
package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPaymentPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This posting service class will be used to handle SEPA outgoing payment
 * reject/refusal.
 */
@Component
public class SepaRejectPaymentPosting extends AbstractRejectPaymentPosting
{
	@Autowired
	private SepaRejectPostingHelper sepaRejectPostingHelper;
	
	// Override to add @Autowired annotation
	@Autowired
	@Override
	public void setRejectPostingHelper(RejectPostingHelper sepaRejectPostingHelper) 
	{
		super.setRejectPostingHelper(sepaRejectPostingHelper);
	}

	@Override
	protected boolean generateEvent(Message originalMessage) throws MessageException, CommonTransactionalException
	{
		// The helper returns true only when the original sits in one of six listed queues and is
		// not yet booked; any other queue gives false.
		return sepaRejectPostingHelper.generateEvent(originalMessage);

	}

}
