/*
 * Exposes the fields of an instant payment status inquiry document (PACS_028_001_01), which the
 * base class holds as pacsDocument. Each getter that reads real data goes through
 * getPaymentStatusRequest. That method casts the stored XmlObject to DocumentDocument and descends
 * to FIToFIPmtStsReq on every call, so reads see the current document. The message id and creation
 * time come from the group header. The original transaction id, status request id and settlement
 * date come from the TxInf block. Getters for data this message does not carry return null, zero
 * or an empty array, and split yields a list holding only this adapter.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import x01.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x028.isoStdIso20022TechXsdPacs.FIToFIPaymentInstantStatusInquiryForInvestigationV01;

public class SEPAPaymentStatusRequestPacsDocumentAdapter extends
        AbstractPacsDocumentAdapter {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SEPAPaymentStatusRequestPacsDocumentAdapter.class);

	public SEPAPaymentStatusRequestPacsDocumentAdapter(
			final XmlObject pacsDocument) {
		super(pacsDocument);
	}

	@Override
	public String getMessageId() {
		// Reads GrpHdr/MsgId through a chain with no null checks, so the request must carry a
		// group header.
		return getPaymentStatusRequest().getGrpHdr().getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return getPaymentStatusRequest().getGrpHdr().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// The settlement date sits inside the original transaction reference, so both TxInf and
		// OrgnlTxRef must be present for this chain to reach it.
		return getPaymentStatusRequest().getTxInf().getOrgnlTxRef()
				.getIntrBkSttlmDt();
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		return null;
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		return null;
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return null;
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// Returns a fixed zero; the transaction count is not read from the document.
		return 0;
	}

	@Override
	public String getServiceLevel() {
		return null;
	}

	@Override
	public String getBankOperationType() {
		return null;
	}

	@Override
	public String getFileId() {
		return null;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPAPAYMENTSTATUSREQUEST;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.SEPAPAYMENTSTATUSREQUEST;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		// getMessageName and getPacsType both report PACS_028_001_01, so either one classifies
		// this adapter the same way.
		return PacsUtil.PacsType.PACS_028_001_01;
	}

	@Override
	public String getInstructingAgentBIC() {
		return null;
	}

	@Override
	public String getInstructedAgentBIC() {
		return null;
	}

	@Override
	public String getCxlId() {
		return null;
	}

	@Override
	public String getorgnlMsgId() {
		return null;
	}

	@Override
	public String getorgnlEndToEndId() {
		return null;
	}

	@Override
	public String getOrgnlTxId() {
		return getPaymentStatusRequest().getTxInf().getOrgnlTxId();
	}

	@Override
	public String getOrgtrNm() {
		return null;
	}

	@Override
	public String getOrgtrId() {
		return null;
	}

	@Override
	public String getInstgAgtBIC() {
		return null;
	}

	@Override
	public String getInstdAgtBIC() {
		return null;
	}

	@Override
	public void setAssignmentId(String id) {
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_028_001_01;
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {

	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {

	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {

	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {

	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {

	}

	@Override
	public void setSettlementMethod(String settlementMethod) {

	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {

	}

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {

	}

	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		// No splitting takes place: the result is a new one-element list holding this same
		// instance, not a copy, so changes made through the list element affect this adapter.
		final List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		newPacsDocumentAdapterList.add(this);
		return newPacsDocumentAdapterList;
	}

	@Override
	public String getOriginalMessageNameId() {
		return null;
	}

	@Override
	public String[] getTransactionId() {
		// Returns an empty array rather than null, so callers can iterate the result without a
		// null check.
		return new String[0];
	}

	@Override
	public String getStsReqId() {
		return getPaymentStatusRequest().getTxInf().getStsReqId();
	}

	/**
	 * Casts the shared pacsDocument on each call and keeps no cached request. A document that is
	 * not a pacs.028 DocumentDocument fails here with ClassCastException.
	 */
	private FIToFIPaymentInstantStatusInquiryForInvestigationV01 getPaymentStatusRequest() {
		return ((DocumentDocument) pacsDocument).getDocument()
				.getFIToFIPmtStsReq();
	}

	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {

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
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {

	}
}
