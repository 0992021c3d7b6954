package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAcceptMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.ReportType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Updates the current mandate with the acceptance or return and transmits it; events are
 * sent to the back-office for returns and, for BACS, for acceptance feedback.
 */
@Component
@Scope(value = "prototype")
public class ProcessMandateAcceptFilter extends AbstractEMandateFilter {

	@Autowired
	private MessageAdapterFactory mandateMessageAdapterFactoryImpl;

	/**
	 * Processes an acceptance message as a return or a feedback, depending on its
	 * report type.
	 *
	 * @param message - Message
	 * @param filterContext - FilterContext
	 * @param sessionContext
	 *
	 * @return FilterResult
	 *
	 * @throws TransactionalException - Required exception
	 */
	@Override
	public FilterResult execute(final Message message,
			final FilterContext filterContext, final SessionContext sessionContext)
			throws TransactionalException {
		// The incoming message is always passed on with result 0; this filter acts through side
		// effects (events and transmitting the mandate), never by filtering.
		final FilterResult result = new FilterResult();
		result.setResult(0);
		result.setMessage(message);
		final MandateMessageAdapter messageAdapter =
				mandateMessageAdapterFactoryImpl.getMandateMessageAdapter((XmlMessage) message);
		// Only acceptance messages are handled; any other mandate type passes through untouched.
		if (messageAdapter.getMeridianMandateType() != PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance) {
			return result;
		}
		final ReportType reportType = ReportType.getReportType(
				messageAdapter.getUserDefinedFields(MandateUserDefinedFields.REPORT_TYPE.getName()));
		// A report type of UNDEFINED is handled like FEEDBACK.
		switch (reportType) {
			case RETURN:
				processMandateReturn(message, messageAdapter, filterContext);
				break;
			case FEEDBACK:
			case UNDEFINED:
				processMandateFeedback(message, messageAdapter, filterContext);
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Gets the mandate result accepted or not.
	 * 
	 * @param messageAdapter - MandateMessageAdapter
	 * 
	 * @return boolean - mandate result, accepted or not
	 * 
	 * @throws MessageException - Required exception
	 */
	protected boolean isMandateAccepted(final MandateMessageAdapter messageAdapter) throws MessageException {
		// The cast assumes an acceptance adapter, which execute ensures by checking the mandate
		// type first.
		return ((MandateAcceptMessageAdapter) messageAdapter).getAcceptanceResult();
	}

	/**
	 * Sets the reason for status return on the mandate.
	 *
	 * @param messageAdapter - MandateMessageAdapter
	 * @param mandateMessage - Message
	 *
	 * @throws MessageException - Required exception
	 */
	private void setReasonForStatus(final MandateMessageAdapter messageAdapter, final Message mandateMessage)
			throws MessageException {
		setReasonForStatus(messageAdapter, mandateMessage, null);
	}

	/**
	 * Sets the reason for status return on the mandate.
	 * 
	 * @param messageAdapter - MandateMessageAdapter
	 * @param mandateMessage - Message
	 * @param feedbackMessage - Message
	 *
	 * @throws MessageException - Required exception
	 */
	private void setReasonForStatus(final MandateMessageAdapter messageAdapter, final Message mandateMessage,
			final Message feedbackMessage) throws MessageException {
		final String reasonForStatus = messageAdapter.getReason();
		if (!Text.isBlank(reasonForStatus)) {
			final String errorDescription;
			// A narrative taken from the feedback message is preferred; without one it is read
			// from the mandate message itself.
			if (Objects.nonNull(feedbackMessage)) {
				errorDescription = MandateAcceptanceHelper
					.getReasonForStatusNarrative(reasonForStatus, feedbackMessage);
			} else {
				errorDescription = MandateAcceptanceHelper
					.getReasonForStatusNarrative(reasonForStatus, mandateMessage);
			}
			MandateAcceptanceHelper.setReasonForStatus(reasonForStatus, mandateMessage, errorDescription);
		}
	}

	/**
	 * Gets the current mandate in the node.
	 *
	 * @param message - Message
	 * @param node - String
	 * @param filterContext - FilterContext
	 *
	 * @return mandateMessage - Message
	 *
	 * @throws TransactionalException - Required exception
	 */
	private Message getCurrentMandateMessage(final Message message, final String node,
			final FilterContext filterContext) throws TransactionalException {
		// The mandate found by the helper is reloaded by its reference id from the same node, and
		// that reloaded message is what gets updated and transmitted.
		final Mandate existingMandate = MandateAcceptanceHelper.getCurrentMandate(message, node);
		if (existingMandate == null) {
			return null;
		}
		final long mandateRefId = existingMandate.getMandateRefId();
		return getMandateById(String.valueOf(mandateRefId), node, filterContext);
	}

	/**
	 * Process the mandate return. Gets the current mandate from the mandatelive node,
	 * sets the mandate status to returned and the reason if any, sends the event to
	 * the back-office and transmits the mandate.
	 *
	 * @param feedbackMessage - Message
	 * @param messageAdapter - MandateMessageAdapter
	 * @param filterContext - filterContext
	 *
	 * @throws TransactionalException - Required exception
	 */
	private void processMandateReturn(final Message feedbackMessage,
		final MandateMessageAdapter messageAdapter, final FilterContext filterContext)
			throws TransactionalException {
		final Message mandateMessage = getCurrentMandateMessage(feedbackMessage,
			MandateFlowNodes.MANDATELIVE.getNodeName(), filterContext);
		// With no current mandate in the live node, the return is dropped silently: no event is
		// sent and nothing is transmitted.
		if (mandateMessage == null) {
			return;
		}
		mandateMessage.setAction(MandateFilterAction.RETURN.getName());
		mandateMessage.setField(MandateFields.MANDATE_STATUS.getName(), MandateStatus.RETURNED.getValue());
		// The status and reason are set before the event is built, so the back-office event
		// carries the returned status.
		setReasonForStatus(messageAdapter, mandateMessage, feedbackMessage);
		sendEventToBackOffice(messageAdapter, Event.MANDATE_EVENT.MANDATE_RETURN_RECEIVED.name(),
				mandateMessage, feedbackMessage);
		transmitMessage(mandateMessage, filterContext);
	}

	/**
	 * Process the mandate feedback. Gets the current mandate from the
	 * mandateawaitingaccept node and update with the final status
	 * (accepted or rejected).
	 *
	 * @param message - Message
	 * @param messageAdapter - MandateMessageAdapter
	 * @param filterContext - filterContext
	 *
	 * @throws TransactionalException - Required exception
	 */
	private void processMandateFeedback(final Message message,
		final MandateMessageAdapter messageAdapter, final FilterContext filterContext)
			throws TransactionalException {
		final Message mandateMessage = getCurrentMandateMessage(message,
			MandateFlowNodes.MANDATEAWAITINGACCEPT.getNodeName(), filterContext);
		if (mandateMessage == null) {
			return;
		}
		final String event;
		if (isMandateAccepted(messageAdapter)) {
			mandateMessage.setAction(MandateFilterAction.MANDATE_ACCEPT.getName());
			event = Event.MANDATE_EVENT.MANDATE_ACCEPT_RECEIVED.name();
		} else {
			mandateMessage.setAction(MandateFilterAction.FAILED_ACCEPT.getName());
			// The reason is set only for rejections, and is read from the mandate message because
			// no feedback message is passed.
			setReasonForStatus(messageAdapter, mandateMessage);
			event = Event.MANDATE_EVENT.MANDATE_REJECT_RECEIVED.name();
		}
		final String network = mandateMessage.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
		// Acceptance and rejection events go to the back-office only for BACS. A mandate with no
		// direct debit scheme would throw here before it is transmitted.
		if (network.equalsIgnoreCase(CSMNetwork.BACS.getName())) {
			sendEventToBackOffice(messageAdapter, event, mandateMessage);
		}
		transmitMessage(mandateMessage, filterContext);
	}
}
