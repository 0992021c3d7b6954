/*
 * Builds a SEPA return for a direct debit. execute finds the original message and leaves the
 * return unchanged when the original is a payment. Otherwise it creates adapters for both,
 * rewrites header fields on the return message, and asks the original's MPM direct-debit adapter
 * to create a return through a SEPAReturnCreator. That new document then replaces the XML document
 * of the incoming message. The creator gets the time zone, non-working day check and source node
 * name only when set, so the setters must be called before execute. MessageException is rethrown
 * wrapped in CommonTransactionalException.
 */
package com.oblatro.fbpm.step2.enrichment;

import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPAReturnCreator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SEPAReturnMessageEnrichment implements MessageEnrichment {
	
	private static final Logger logger = Logger.getLogger(SEPAReturnMessageEnrichment.class);

	/**
	 * Both adapters are set by initializeAdapters and read later in execute, so initializeAdapters
	 * must run first.
	 */
	private PacsMessageAdapter returnAdapter;
	private PacsMessageAdapter originalMsgAdapter;

	/**
	 * Optional settings; a null value is never passed to the creator, which then keeps its own
	 * default.
	 */
	private String timeZone;
	private NonWorkingDayCheck nwdCheck;
	private String sourceNodeName;

	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		final String START = "START of enrichment for MPMStatus return";
		final String CANNOT_DISCERN_ORIGINAL_MESSAGE_TYPE = "Unable to discern if original message is of type payment or collection.";
		final String END = "END of enrichment for MPMStatus return";
		logger.info(START);

		// This lookup is outside the try, so only later steps fall under the MessageException
		// handler.
		Message originalMessage = CommonCSMUtil.getOriginalPaymentOrDebit(message);

		try {

			if (CommonCSMUtil.isPayment(originalMessage)) {
				// Don't perform enrichment, if original message was payment
				return message;
			}

			// Create adapters for the return message and the original message
			initializeAdapters(message, originalMessage);

			// Header fields are written on the Message before its XML document is replaced.
			setMeridianHeaderFields(message, originalMessage);

			// A fresh creator per call, given the adapter over the incoming return message.
			SEPAReturnCreator returnCreator = new SEPAReturnCreator();
			returnCreator.setReturnAdapter(returnAdapter);

			// Each setting is passed on only when its setter was called with a non-null value.
			if (timeZone != null) {
				returnCreator.setTimeZone(timeZone);
			}

			if (nwdCheck != null) {
				returnCreator.setNonWorkingDayCheck(nwdCheck);
			}

			if (sourceNodeName != null) {
				returnCreator.setSourceNodeName(sourceNodeName);
			}

			// The cast requires the original to be an MPM direct-debit adapter; a payment original
			// never reaches here, but any other type raises ClassCastException.
			PacsMessageAdapter newReturnAdapter = ((MPMDirectDebitPacsMessageAdapter) originalMsgAdapter)
					.createReturn(returnCreator);

			// Replaces the XML document inside the caller's Message, so the returned instance
			// carries the newly created return.
			XmlMessage xmlReturnMsg = message.getXmlMessage();
			((XmlMessageImpl) xmlReturnMsg).setXmlDocument(newReturnAdapter.getPacsDocument());

		} catch (MessageException e) {
			// Every MessageException from the block is reported with this same text, whichever
			// step raised it.
			throw new CommonTransactionalException(CANNOT_DISCERN_ORIGINAL_MESSAGE_TYPE, e);
		}

		// Logged only on the full enrichment path; the payment case returns before this line.
		logger.info(END);

		return message;
	}
	
	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(String timeZone) {
		// Takes effect only for calls to execute made after it is set.
		this.timeZone = timeZone;
	}

	/**
	 * @param nwdCheck the nwdCheck to set
	 */
	public void setNwdCheck(NonWorkingDayCheck nwdCheck) {
		// Passed to the creator only when not null.
		this.nwdCheck = nwdCheck;
	}

	/**
	 * @param sourceNodeName the sourceNodeName to set
	 */
	public void setSourceNodeName(String sourceNodeName) {
		// Passed to the creator only when not null.
		this.sourceNodeName = sourceNodeName;
	}

	/**
	 * Create PacsMessageAdapter for both the return message and the original
	 * debit/payment
	 * 
	 * @param msg
	 * @param originalMsg
	 * @throws CommonTransactionalException
	 */
	public void initializeAdapters(Message msg, Message originalMsg) throws CommonTransactionalException {
		// Public, so callers can set the adapter fields directly; each call overwrites both of
		// them.
		final String INIT_ADPTRS = "Initializing Adapters...";
		final String INIT_ADPTRS_EXCEPTION = "Exception thrown while calling getPacsMessageAdapter()";

		logger.info(INIT_ADPTRS);

		try {
			// Both casts require XmlMessage instances, or ClassCastException is raised.
			returnAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) msg);
			originalMsgAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) originalMsg);
		} catch (MessageException e) {
			logger.error(INIT_ADPTRS_EXCEPTION, e);
			throw new CommonTransactionalException(e);
		}
	}

	/**
	 * Set the meridian header fields
	 * 
	 * @param msg
	 * @param originalMsg
	 * @throws CommonTransactionalException
	 */
	private void setMeridianHeaderFields(Message msg, Message originalMsg) throws CommonTransactionalException {
		try {
			// The return is marked as an MPM status message with external type RETURN.
			msg.setField(Fields.MERIDIANMESSAGETYPE.getName(),
					PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
			msg.setField(Fields.EXTERNALMESSAGETYPE.getName(),
					PacsUtil.MeridianExternalMessageName.RETURN.getType());
			msg.setField(Fields.HOSTID.getName(), originalMsg.getString(Fields.HOSTID.getName()));
			msg.setField(Fields.NETWORK.getName(), originalMsg.getString(Fields.NETWORK.getName()));
			msg.setField(Fields.CURRENCYCODE.getName(), originalMsg.getString(Fields.CURRENCYCODE.getName()));
			// Direction is always set to outbound "O", and host id, network and currency come from
			// the original.
			msg.setField(Fields.DIRECTION.getName(), "O");
			// The return's transaction number is derived from the original's, e.g. "TX123" becomes
			// "TX123-RTN".
			String trno = originalMsg.getString(Fields.TRNO.getName()) + "-RTN";
			msg.setField(Fields.TRNO.getName(), trno);
		
		} catch (Exception e) {
			// Any exception, runtime ones included, is wrapped in CommonTransactionalException.
			throw new CommonTransactionalException(e);
		}
	}

}
