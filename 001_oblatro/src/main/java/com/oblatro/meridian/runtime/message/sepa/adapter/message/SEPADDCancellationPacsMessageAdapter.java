/*
 * Adapts a SEPA direct-debit cancellation XmlMessage to the shared pacs adapter type. Reads are
 * all inherited from AbstractPacsMessageAdapter, while the twelve setters overridden here are
 * no-ops. A caller can pass this adapter anywhere a settable adapter is expected, but none of its
 * writes reach the message.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

public class SEPADDCancellationPacsMessageAdapter extends AbstractPacsMessageAdapter {
	
	/**
	 * Only forwards the message to the superclass; no fields are added.
	 */
	public SEPADDCancellationPacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	@Override
	public void setTransactionId(String transactionId) {
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
	}

	@Override
	public void setCancellationId(String cancellationId) {
	}

	@Override
	public void setStatusId(String statusId) {
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
	}

	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
	}
}
