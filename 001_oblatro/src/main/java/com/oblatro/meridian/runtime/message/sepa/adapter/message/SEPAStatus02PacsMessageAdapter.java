/*
 * Adapts a pacs XML message for SEPA status reporting into read-only access: the setter overrides
 * have empty bodies and discard their arguments, and the getters forward to the inherited
 * pacsDocumentAdapter. Besides the original transaction id, instructor id, end-to-end id and
 * settlement date, it exposes the group status, transaction status, proprietary status reason and
 * the array of original transaction ids.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

public class SEPAStatus02PacsMessageAdapter extends AbstractPacsMessageAdapter {

	private static final Logger logger = Logger
			.getLogger(SEPAStatus02PacsMessageAdapter.class);

	public SEPAStatus02PacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	/**
	 * Every setter override through setOriginalEndToEndIds is a no-op, so writing through this
	 * adapter never changes what its getters return.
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
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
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
	public void setReasonCodesNested(
			Map<String, Map<String, String>> cancellationReasonCodes) {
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
	 * Despite the method name, this returns the document's total interbank settlement amount, not
	 * the original amount that SEPAStatus02DDRPacsMessageAdapter reads.
	 */
	@Override
  public BigDecimal getOrgnlInterBankSttlmAmount() {
  return pacsDocumentAdapter.getTotalInterBankSettlementAmount();
  }
	@Override
  public Calendar getInterBankSettlementDate() {
      return pacsDocumentAdapter.getInterBankSettlementDate();
 }
	/**
	 * Group status and transaction status are read independently from the document adapter, and
	 * neither getter falls back to the other.
	 */
	@Override
	public String getGroupStatus() {
		return pacsDocumentAdapter.getGroupStatus();
	}
	@Override
	public String getTransactionStatus() {
		return pacsDocumentAdapter.getTransactionStatus();
	}
	@Override
	public String getStatusReasonProprietary(){
		return pacsDocumentAdapter.getStatusReasonProprietary();
	}
	@Override
	public String[] getOriginalTransactionIds() {
		return pacsDocumentAdapter.getOriginalTransactionIds();
	}

}
