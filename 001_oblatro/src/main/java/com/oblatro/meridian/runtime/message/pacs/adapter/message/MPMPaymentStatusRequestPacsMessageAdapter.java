/*
 * Message adapter for an MPM payment status request, built on AbstractPacsMessageAdapter, which
 * receives the XmlMessage in the constructor. Each setter for transaction, cancellation, reversal,
 * status and reason fields is overridden with an empty body.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPMPaymentStatusRequestPacsMessageAdapter extends
        AbstractPacsMessageAdapter {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(MPMPaymentStatusRequestPacsMessageAdapter.class);

	public MPMPaymentStatusRequestPacsMessageAdapter(
			final XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	/**
	 * These setters accept their arguments and return without touching the message. The payment
	 * notification adapter throws UnsupportedOperationException for the same calls, so generic
	 * code that sets these fields does not fail on this type.
	 */
	@Override
	public void setTransactionId(final String transactionId) {
		
	}

	@Override
	public void setGroupCancellation(final Boolean groupCancellation) {
		
	}

	@Override
	public void setGroupReversal(final Boolean groupReversal) {
		
	}

	@Override
	public void setTransactionStatus(final String[] txStatusArray) {
		
	}

	@Override
	public void setOriginalMessageNameId(final String originalMessageNameId) {
		
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			final Calendar originalMessageCreDateTime) {
		
	}

	@Override
	public void setCancellationId(final String cancellationId) {
		
	}

	@Override
	public void setStatusId(final String statusId) {
		
	}

	@Override
	public void setOriginalTransactionIds(final String[] originalTxIds) {
		
	}

	@Override
	public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
		
	}

	@Override
	public void setReasonCodesNested(
			final Map<String, Map<String, String>> cancellationReasonCodes) {
		
	}

	@Override
	public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
		
	}
}
