/*
 * Adapts a SEPA direct-debit return XmlMessage. The twelve overridden setters do nothing, so
 * writes through it leave the message untouched. The one overridden read, the original transaction
 * id, is taken directly from the typed return document.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;

public class SEPADDReturnPacsMessageAdapter extends AbstractPacsMessageAdapter {
	
	public SEPADDReturnPacsMessageAdapter(XmlMessage pacsMessage) {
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
	
	@Override
	public String getOriginalTransactionId(){
		// Casts the parsed document to the direct-debit return DocumentDocument and reads
		// OrgnlTxId from the first TxInf entry of PmtRtr, ignoring any later entries. The document
		// adapter must hold this schema type, and the return must carry at least one TxInf entry.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPmtRtr().getTxInfArray(0).getOrgnlTxId();
	}
}
