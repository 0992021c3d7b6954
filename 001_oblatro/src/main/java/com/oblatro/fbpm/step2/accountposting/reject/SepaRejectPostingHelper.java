package com.oblatro.fbpm.step2.accountposting.reject;

import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectPostingHelper;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class containing utility methods used by the different SEPA Reject posting
 * services.
 */
@Component
public class SepaRejectPostingHelper extends RejectPostingHelper
{
	@Autowired
	private EventUtil eventUtil;
	@Autowired
	private DefaultRejectPostingHelper rejectPostingHelper;
	@Autowired
	private CommonPostingHelper commonPostingHelper;
	/**
	 * Method to send the original message, carrying the event and user defined
	 * fields of the rejection/refusal message, to the back office posting node.
	 * 
	 * @param originalMessage original payment message
	 * @param rejectionMessage incoming reject/refusal message
	 * @param context message context
	 */
	public void sendEventToBackOffice(Message originalMessage, Message rejectionMessage, AccountPostingContext context)
										throws DataTypeException, MessageException, CommonTransactionalException
	{
		// User defined fields and the event are copied before putMessage, so the original already
		// holds them when queued.
		UserDefinedFieldsUtil.copyUserDefinedFields(rejectionMessage, originalMessage);
		// The booking action marks the original so the back office generates a posting event for
		// it.
		originalMessage.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
		eventUtil.copyMpmEvent(rejectionMessage, originalMessage);

		// Called after the event copy; its effect is defined in the parent helper.
		setAdditionalReason(originalMessage, rejectionMessage);
		
		context.putMessage(context.getBackOfficePostingNode(), originalMessage);
	}

	/**
	 * check if a event should be generated or not
	 * when we are receiving a reject with no booking. An event is only created
	 * for messages in specific queues that have not been booked.
	 * @param originalMessage original payment message
	 */
	boolean generateEvent(Message originalMessage) throws MessageException, CommonTransactionalException
	{
		String queueStr = originalMessage.getString(Fields.QUEUE.getName());
		// Unknown queue names do not throw; they fall through to default and give no event.
		Queue queue = Queue.valueOfIgnoreCaseUseUnknown(queueStr);
		switch (queue)
		{
		case MANUAL_INTERVENTION_INCSM:
		case COMPLIANCE_FAILED_INCSM:
		case WAREHOUSE_INCSM:
		case ACKNOWLEDGED_BY_CSM:
		case TRANSMITTED_TO_CSM:
		case REDBUTTONHOLD_INCSM:
			// In these queues an event is raised only if the original has not been booked, so a
			// booked original never gets a second event.
			return !commonPostingHelper.messageIsBooked(originalMessage);
		default:
			return false;
		}
	}
}
