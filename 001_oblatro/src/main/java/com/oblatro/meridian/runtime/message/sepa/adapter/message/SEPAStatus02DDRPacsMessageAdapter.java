/*
 * Wraps a pacs XML message for a SEPA status flow and gives read access to its
 * original-transaction fields while ignoring every write. Each getter forwards to the inherited
 * pacsDocumentAdapter. Each setter override has an empty body, so values passed in are dropped and
 * the getters still reflect only the message itself.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

public class SEPAStatus02DDRPacsMessageAdapter extends AbstractPacsMessageAdapter {

	private static final Logger logger = Logger.getLogger(SEPAStatus02PacsMessageAdapter.class);

	/**
	 * Does nothing beyond passing the message to the parent constructor; all reads go through the
	 * inherited pacsDocumentAdapter.
	 */
	public SEPAStatus02DDRPacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	/**
	 * This and every setter override through setOriginalEndToEndIds are no-ops, so callers can
	 * invoke them without changing the message.
	 */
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
	public String getOriginalTransactionId() {
		return pacsDocumentAdapter.getOrgnlTxId();
	}
	
	@Override
	public String getOriginalInstructorId(){
 		return pacsDocumentAdapter.getOriginalInstructorId();
 	}
        
	@Override
    public String getorgnlEndToEndId() {
        return pacsDocumentAdapter.getorgnlEndToEndId();
    }
	
	/**
	 * Reads the original interbank settlement amount, whereas SEPAStatus02PacsMessageAdapter
	 * answers the same call with the total interbank settlement amount.
	 */
	@Override
    public BigDecimal getOrgnlInterBankSttlmAmount() {
	    return pacsDocumentAdapter.getOrgnlInterBankSttlmAmount();
    }
	
	@Override
    public Calendar getInterBankSettlementDate() {
	    return pacsDocumentAdapter.getInterBankSettlementDate();
    }
}
