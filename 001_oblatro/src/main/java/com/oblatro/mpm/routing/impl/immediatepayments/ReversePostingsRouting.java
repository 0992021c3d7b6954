/*
 * Decides where a cancelled immediate payment goes next, based on its booking indicator. A
 * 'Booked' message is relabelled 'Booking Reversed'. A non-blank indicator routes the message to
 * the CSM delete node, and a blank one routes it to the immediate-payments delete node. In either
 * branch, a cancellation raised by the customer first sets the booking action and adds a route to
 * posting-to-back-office, as judged by the helper from the message's pacs MPM event.
 */
package com.oblatro.mpm.routing.impl.immediatepayments;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMEventUtil;
import com.oblatro.mpm.routing.Routing;

public class ReversePostingsRouting implements Routing {

	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		String bookingIndicator = sourceMsg.getString(Fields.BOOKINGINDICATOR.getName());
		// Any non-blank indicator takes this branch, for example 'Posting Failed'; only 'Booked',
		// in any letter case, is rewritten.
		if (!Text.isBlank(bookingIndicator)) {
			if (bookingIndicator.equalsIgnoreCase("Booked")) {
				sourceMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
			}
			// Check CancelRequest by customer before reversing.
			if (this.isCustomerCancellation(sourceMsg)) {
				// For a customer cancellation, both routeTo calls are made in order: first
				// posting-to-back-office, then CSM delete.
				sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
				router.routeTo(ImmediatePaymentsQueue.POSTING_TO_BACK_OFFICE.getNodeName());
			}
			router.routeTo(ImmediatePaymentsQueue.CSM_DELETE.getNodeName());
		} else {
			// Check CancelRequest by customer before reversing.
			if (this.isCustomerCancellation(sourceMsg)) {
				// The same customer-cancellation step as the booked branch, followed here by the
				// immediate-payments delete node instead of CSM delete.
				sourceMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
				router.routeTo(ImmediatePaymentsQueue.POSTING_TO_BACK_OFFICE.getNodeName());
			}
			router.routeTo(ImmediatePaymentsQueue.IMMEDIATE_PAYMENTS_DELETE.getNodeName());
		}

	}

	/**
	 * This method returns true if the cancellation request msg is received from
	 * customer and returns false if it receives the cancellation request msg from
	 * CSM.
	 * 
	 * @param sourceMsg
	 * @return boolean
	 * @throws MessageException
	 */
	private boolean isCustomerCancellation(Message sourceMsg) throws MessageException {
		boolean customerCancellation = false;
		PacsMessageAdapterFactoryImpl pacsMessageAdapterFactory = AppContextManager
				.getBean(PacsMessageAdapterFactoryImpl.class);
		// The message is cast to XmlMessage, so a message of any other type fails here with a
		// ClassCastException.
		PacsMessageAdapter adapterCt = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMsg);
		PacsEvent mpmEvent = adapterCt.getMpmEvent();
		MPMEventUtil mpmEventUtil = new MPMEventUtil();
		// A null MPM event counts as a non-customer cancellation, so the method returns false for
		// it.
		if (mpmEvent != null && mpmEventUtil.isCustomerCancellation(mpmEvent)) {
			customerCancellation = true;
		}
		return customerCancellation;
	}

}
