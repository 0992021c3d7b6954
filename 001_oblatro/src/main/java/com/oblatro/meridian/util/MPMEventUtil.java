/*
 * Classifies event identifiers by comparing them with fixed lists of Event enum constant names,
 * and replaces the additional reasons on a message's event. Each string check builds its array on
 * every call and passes it to isEventTrue, a linear equality scan. An overload of
 * isCustomerCancellation inspects a PacsEvent's source and name instead of matching an id.
 * setAdditionalReason gets the adapter factory bean from AppContextManager, obtains the adapter
 * for the message as an XmlMessage, and sets the modified event back on the adapter.
 */
package com.oblatro.meridian.util;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered under the bean name mpmEventUtil; it has no mutable fields, so one shared instance
 * serves every caller.
 */
@Component(value="mpmEventUtil")
public class MPMEventUtil {

	private static final String EVENT_SOURCE_CUSTOMER = "Customer";
	private static final String CUST = "CUST";

	//checks if the event is a customer action
	public boolean isCustomerAction(String eventId) {
		// Matching uses Enum.name(), so eventId must be the exact constant name. The lists
		// overlap: MANUAL_CREDIT_TRANSFER_CUSTOMER_RETURN_CREATED counts as both a customer action
		// and a status.
		String[] customerEvents = {Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CUSTOMER_CANCELLATION_CREATED.name(),
									Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CUSTOMER_REJECT_CREATED.name(),
									Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CUSTOMER_RETURN_CREATED.name(), 
									Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED.name(),
									Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_REJECT_CREATED.name(),
									Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_RETURN_CREATED.name(),
									Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_REVERSAL_CREATED.name(),
									Event.DIRECT_DEBIT_EVENT.INTRANSIT_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED.name() };
		return isEventTrue(eventId, customerEvents);
	}

	//checks if the event is a cancellation
	public boolean isCancellation(String eventId) {
		// Covers manual and in-transit cancellations, with and without the customer variant;
		// MANUAL_CREDIT_TRANSFER_CUSTOMER_CANCELLATION_CREATED is also a customer action and a
		// customer cancellation.
		String[] customerEvents = {Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CANCELLATION_CREATED.name(),
				Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CUSTOMER_CANCELLATION_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CANCELLATION_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.INTRANSIT_DIRECT_DEBIT_CANCELLATION_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.INTRANSIT_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED.name() };
		return isEventTrue(eventId, customerEvents);
	}

	//checks if the event is a status
	public boolean isStatus(String eventId) {
		// Positive resolutions are classified here, while negative ones go to isResolution.
		String[] statusEvents = {Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_RETURN_CREATED.name(),
				Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_CREATED.name(),
				Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_REJECT_CREATED.name(),
				Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CUSTOMER_RETURN_CREATED.name(),
				Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CUSTOMER_REJECT_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_RETURN_CREATED.name(), 
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_REJECT_CREATED.name(), 
				Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSITIVE_RESOLUTION_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_RETURN_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_REJECT_CREATED.name() };
		return isEventTrue(eventId, statusEvents);
	}

	//checks if the event is a resolution
	public boolean isResolution(String eventId) {
		// Only the two negative resolution ids match here.
		String[] resolutionEvents = {Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_NEGATIVE_RESOLUTION_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_NEGATIVE_RESOLUTION_CREATED.name() };
		return isEventTrue(eventId, resolutionEvents);
	}

	//checks if the event is a reversal
	public boolean isReversal(String eventId) {
		// Matches received and rejected reversals as well as manual ones, with and without the
		// customer variant.
		String[] resolutionEvents = {Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_REVERSAL_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_REVERSAL_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_REJECTED.name(),
				Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_RECEIVED.name() };
		return isEventTrue(eventId, resolutionEvents);
	}

	//checks if the event id is a manual customer cancellation
	public boolean isCustomerCancellation(String eventId) {
		// Unlike the PacsEvent overload, this matches only these two exact ids and ignores any
		// event source.
		String[] customerEvents = { Event.CREDIT_TRANSFER_EVENT.MANUAL_CREDIT_TRANSFER_CUSTOMER_CANCELLATION_CREATED.name(),
				Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED.name() };
		return isEventTrue(eventId, customerEvents);
	}

	//checks if an event from a customer source with CUST in its name is a customer cancellation
	public boolean isCustomerCancellation(PacsEvent event) {
		// A null event yields false rather than an error.
		if (event == null) {
			return false;
		}

		String source = event.getSource();
		String name = event.getName();

		// The source must equal Customer exactly (case-sensitive), while the name only has to
		// contain CUST somewhere. For example, source Customer with name
		// MANUAL_DIRECT_DEBIT_CUSTOMER_RETURN_CREATED returns true, even though that is a return
		// rather than a cancellation.
		if (source != null && source.equals(EVENT_SOURCE_CUSTOMER)
				&& name != null && name.indexOf(CUST) > -1) {
			return true;
		}

		return false;
	}

	//sets the given reason as the only additional reason on the message's event, if the message has an event
	public void setAdditionalReason(Message sourceMsg, PacsAdditionalReason additionalReason) throws MessageException {
		MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
		// The cast throws ClassCastException when sourceMsg is not an XmlMessage.
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) sourceMsg);
		PacsEvent mpmEvent = pacsMessageAdapter.getMpmEvent();
		// Without an event, nothing changes and the given reason is not stored anywhere.
		if (mpmEvent != null) {
			// A new one-element list replaces any reasons the event already had instead of adding
			// to them.
			List<PacsAdditionalReason> additionalReasons = new ArrayList<>();
			additionalReasons.add(additionalReason);
			mpmEvent.setAdditionalReason(additionalReasons);
			// Sets the modified event back on the adapter once its reason list has been replaced.
			pacsMessageAdapter.setMpmEvent(mpmEvent);

		}
	}

	// method used by isCustomerAction,isCancellation, isStatus,isResolution,
	// isReversal,isCustomerCancellation
	// to check if the event is found the events table from each method.
	private boolean isEventTrue(String eventId, String[] events) {
		// Every caller passes a non-empty array, so a null eventId reaches eventId.equals and
		// throws NullPointerException.
		for (int i = 0; i < events.length; i++) {
			if (eventId.equals(events[i])) {
				return true;
			}
		}
		return false;
	}

}
