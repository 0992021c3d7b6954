package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import s2SCTCvfXsdSCTCvfBlkCredTrf.SCTCvfBlkCredTrfDocument;

import x03S2.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation20;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.S2SCTGroupHeader37;

/**
 * The Class SEPACVFDocumentAdapter.
 */
public class SEPACVFDocumentAdapter extends AbstractPacsDocumentAdapter {

	/** The cvf. */
	SCTCvfBlkCredTrfDocument.SCTCvfBlkCredTrf cvf;

	
	/**
	 * Instantiates a new sEPACVF document adapter.
	 * 
	 * @param pacsDocument
	 *            the pacs document
	 */
	public SEPACVFDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);
		// The cast requires the document to be an SCTCvfBlkCredTrfDocument; any other XmlObject
		// throws ClassCastException here, after the superclass constructor has already run with
		// it. The bulk element is cached for split() and getFIToFIPaymentStatusReportV03().
		this.cvf = ((SCTCvfBlkCredTrfDocument) pacsDocument).getSCTCvfBlkCredTrf();
	}


	/**
	 * Most accessors here return fixed values (null, or 0 for counts) and most setters do nothing.
	 * Callers must treat null as "not available from this bulk".
	 */
	@Override
	public String getMessageId() {
		// Always null. The bulk-level message id is not read from cvf.
		return null;
	}

	@Override
	public Calendar getCreationDateTime() {
		return null;
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		return null;
	}

	/**
	 * Gets the transaction inter bank settlement date.
	 * 
	 * @return the transaction inter bank settlement date
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate() {

		return null;
	}

	/**
	 * Gets the total inter bank settlement amount.
	 * 
	 * @return the total inter bank settlement amount
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {

		return null;
	}

	/**
	 * Gets the total inter bank settlement ccy.
	 * 
	 * @return the total inter bank settlement ccy
	 */
	@Override
	public String getTotalInterBankSettlementCcy() {

		return null;
	}

	/**
	 * Gets the total number of transactions.
	 * 
	 * @return the total number of transactions
	 */
	@Override
	public int getTotalNumberOfTransactions() {

		// Always 0, even when split() returns entries.
		return 0;
	}

	/**
	 * Gets the service level.
	 * 
	 * @return the service level
	 */
	@Override
	public String getServiceLevel() {

		return null;
	}

	/**
	 * Gets the bank operation type.
	 * 
	 * @return the bank operation type
	 */
	@Override
	public String getBankOperationType() {

		return null;
	}

	/**
	 * Gets the file id.
	 * 
	 * @return the file id
	 */
	@Override
	public String getFileId() {

		return null;
	}

	/**
	 * Gets the meridian message name.
	 * 
	 * @return the meridian message name
	 */
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {

		// Null here means callers cannot route this adapter by its message name or type. The
		// adapters made by split() get their types from PacsDocumentAdapterFactory.
		return null;
	}

	/**
	 * Gets the external meridian message name.
	 * 
	 * @return the external meridian message name
	 */

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return null;
	}

	/**
	 * Gets the message name.
	 * 
	 * @return the message name
	 */

	@Override
	public PacsUtil.PacsType getMessageName() {
		return null;
	}

	/**
	 * Gets the instructing agent bic.
	 * 
	 * @return the instructing agent bic
	 */
	@Override
	public String getInstructingAgentBIC() {

		return null;
	}

	/**
	 * Gets the instructed agent bic.
	 * 
	 * @return the instructed agent bic
	 */
	@Override
	public String getInstructedAgentBIC() {

		return null;
	}

	/**
	 * Gets the cxl id.
	 * 
	 * @return the cxl id
	 */
	@Override
	public String getCxlId() {

		return null;
	}

	/**
	 * Gets the orgnl msg id.
	 * 
	 * @return the orgnl msg id
	 */
	@Override
	public String getorgnlMsgId() {

		return null;
	}

	/**
	 * Gets the orgnl end to end id.
	 * 
	 * @return the orgnl end to end id
	 */
	@Override
	public String getorgnlEndToEndId() {

		return null;
	}

	/**
	 * Gets the orgnl tx id.
	 * 
	 * @return the orgnl tx id
	 */
	@Override
	public String getOrgnlTxId() {

		return null;
	}

	/**
	 * Gets the orgtr nm.
	 * 
	 * @return the orgtr nm
	 */
	@Override
	public String getOrgtrNm() {

		return null;
	}

	/**
	 * Gets the orgtr id.
	 * 
	 * @return the orgtr id
	 */
	@Override
	public String getOrgtrId() {

		return null;
	}

	/**
	 * Gets the instg agt bic.
	 * 
	 * @return the instg agt bic
	 */
	@Override
	public String getInstgAgtBIC() {

		return null;
	}

	/**
	 * Gets the instd agt bic.
	 * 
	 * @return the instd agt bic
	 */
	@Override
	public String getInstdAgtBIC() {

		return null;
	}

	/**
	 * Sets the assignment id.
	 * 
	 * @param id
	 *            the new assignment id
	 */
	@Override
	public void setAssignmentId(String id) {
		/* No Code */
	}

	/**
	 * Gets the pacs type.
	 * 
	 * @return the pacs type
	 */
	@Override
	public PacsUtil.PacsType getPacsType() {

		return null;
	}

	/**
	 * Gets the original message id.
	 * 
	 * @return the original message id
	 */
	@Override
	public String getOriginalMessageId() {

		return null;
	}

	/**
	 * Sets the message id.
	 * 
	 * @param messageId
	 *            the new message id
	 */
	@Override
	public void setMessageId(String messageId) {
		/* No Code */
	}

	/**
	 * Sets the creation date time.
	 * 
	 * @param creationDateTime
	 *            the new creation date time
	 */
	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		/* No Code */
	}

	/**
	 * Sets the no of transactions.
	 * 
	 * @param numberOfTx
	 *            the new no of transactions
	 */
	@Override
	public void setNoOfTransactions(long numberOfTx) {
		/* No Code */
	}

	/**
	 * Sets the total inter bank settlement amount.
	 * 
	 * @param amount
	 *            the new total inter bank settlement amount
	 */
	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		/* No Code */
	}

	/**
	 * Sets the total inter bank settlement currency.
	 * 
	 * @param ccy
	 *            the new total inter bank settlement currency
	 */
	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		/* No Code */
	}

	/**
	 * Sets the inter bank settlement date.
	 * 
	 * @param interBankSettlementDate
	 *            the new inter bank settlement date
	 */
	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		/* No Code */
	}

	/**
	 * Sets the settlement method.
	 * 
	 * @param settlementMethod
	 *            the new settlement method
	 */
	@Override
	public void setSettlementMethod(String settlementMethod) {
		/* No Code */
	}

	/**
	 * Sets the clearing system proprietary.
	 * 
	 * @param clearingSystemProprietary
	 *            the new clearing system proprietary
	 */
	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		/* No Code */
	}

	/**
	 * Merge.
	 * 
	 * @param sourceAdapter
	 *            the source adapter
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		/* No Code */
	}

	/**
	 * Split.
	 * 
	 * @return the list
	 * @throws XmlException
	 *             the xml exception
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		// The result holds one adapter per status report in the bulk, in document order. An empty
		// bulk gives an empty list, not null.
		final List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		FIToFIPaymentStatusReportV03 cvfStatus;
		DocumentDocument pacs2DocumentDocument;

		// The array is fetched once, so the loop walks a fixed view while new documents are built.
		FIToFIPaymentStatusReportV03[] array = getFIToFIPaymentStatusReportV03();
		for (int i = 0; i < array.length; i++) {
			cvfStatus = array[i];
			// A fresh pacs.002 document is built on every pass so the split messages share no XML
			// tree with each other or with cvf.
			pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2();
			final Document pacs2Document = pacs2DocumentDocument.getDocument();
			final FIToFIPaymentStatusReportV03 pacs002 = pacs2Document.getFIToFIPmtStsRptS2();
			// XmlObject.set copies the whole status report into the new document's report element,
			// replacing the empty one from the factory. Header and original group info come along,
			// so no field-by-field copy is needed here.
			pacs002.set(cvfStatus);
			// The factory picks the adapter class from the built document. The new adapters wrap
			// pacs.002 documents, not this CVF bulk.
			final PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(pacs2DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}
		// The list size equals the number of FIToFIPmtStsRptS2 elements. For example, 2 reports in
		// the bulk give 2 single-report adapters.
		return pacsDocumentAdapterList;
	}

	/**
	 * Gets the original message name id.
	 * 
	 * @return the original message name id
	 */
	@Override
	public String getOriginalMessageNameId() {
		return null;
	}

	/**
	 * Gets the transaction id.
	 * 
	 * @return the transaction id
	 */
	@Override
	public String[] getTransactionId() {

		return null;
	}

	/**
	 * Sets the transaction id.
	 * 
	 * @param oldTransactionIdArray
	 *            the old transaction id array
	 * @param newTransactionIdArray
	 *            the new transaction id array
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		/* No Code */
	}

	/**
	 * Sets the transaction status.
	 * 
	 * @param txStatusArray
	 *            the new transaction status
	 */
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		/* No Code */
	}

	/**
	 * Sets the original message name id.
	 * 
	 * @param originalMessageNameId
	 *            the new original message name id
	 */
	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		/* No Code */
	}

	/**
	 * Sets the original message creation date time.
	 * 
	 * @param originalMessageCreDateTime
	 *            the new original message creation date time
	 */
	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		/* No Code */
	}

	/**
	 * Sets the cancellation id.
	 * 
	 * @param cancellationId
	 *            the new cancellation id
	 */
	@Override
	public void setCancellationId(String cancellationId) {
		/* No Code */
	}

	/**
	 * Sets the status id.
	 * 
	 * @param statusId
	 *            the new status id
	 */
	@Override
	public void setStatusId(String statusId) {
		/* No Code */
	}

	/**
	 * Sets the original transaction ids.
	 * 
	 * @param originalTxIds
	 *            the new original transaction ids
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		/* No Code */

	}

	/**
	 * Sets the reason codes.
	 * 
	 * @param cancellationReasonCodes
	 *            the cancellation reason codes
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		/* No Code */

	}

	/**
	 * Sets the original end to end ids.
	 * 
	 * @param originalEndToEndIds
	 *            the new original end to end ids
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		/* No Code */

	}

	/**
	 * Gets the FI to FI payment status report V03.
	 * 
	 * @return the FI to FI payment status report V03
	 */
	public FIToFIPaymentStatusReportV03[] getFIToFIPaymentStatusReportV03() {
		// This returns the bulk's FIToFIPmtStsRptS2 elements. An element-less bulk yields a
		// zero-length array.
		return cvf.getFIToFIPmtStsRptS2Array();
	}

	/**
	 * Sets the grp hdr and org grp info.
	 * 
	 * @param pacs002
	 *            the pacs002
	 * @param cvfStatus
	 *            the cvf status
	 */
	public void setGrpHdrAndOrgGrpInfo(FIToFIPaymentStatusReportV03 pacs002, FIToFIPaymentStatusReportV03 cvfStatus) {
		// This copies header and original group info from cvfStatus into pacs002 one field at a
		// time. Both reports must already have GrpHdr and OrgnlGrpInfAndSts, or the getters return
		// null and the setters below throw NullPointerException.
		S2SCTGroupHeader37 pacs2GrpHdr = pacs002.getGrpHdr();
		S2SCTGroupHeader37 cvfGrpHdr = cvfStatus.getGrpHdr();
		pacs2GrpHdr.setMsgId(cvfGrpHdr.getMsgId());
		pacs2GrpHdr.setCreDtTm(cvfGrpHdr.getCreDtTm());
		// Only MsgId, CreDtTm and InstgAgt are copied. Other header fields of pacs002 keep their
		// values.
		pacs2GrpHdr.setInstgAgt(cvfGrpHdr.getInstgAgt());
		OriginalGroupInformation20 pacs2OrgGrpInfo = pacs002.getOrgnlGrpInfAndSts();
		OriginalGroupInformation20 cvfOrgGrpInfo = cvfStatus.getOrgnlGrpInfAndSts();
		pacs2OrgGrpInfo.setOrgnlMsgId(cvfOrgGrpInfo.getOrgnlMsgId());
		pacs2OrgGrpInfo.setOrgnlMsgNmId(cvfOrgGrpInfo.getOrgnlMsgNmId());
		pacs2OrgGrpInfo.setOrgnlNbOfTxs(cvfOrgGrpInfo.getOrgnlNbOfTxs());
		pacs2OrgGrpInfo.setOrgnlCtrlSum(cvfOrgGrpInfo.getOrgnlCtrlSum());
		pacs2OrgGrpInfo.setGrpSts(cvfOrgGrpInfo.getGrpSts());
		pacs2OrgGrpInfo.setStsRsnInf(cvfOrgGrpInfo.getStsRsnInf());
		// The per-status counts array replaces whatever pacs002 held, so entries beyond the source
		// length are dropped.
		pacs2OrgGrpInfo.setNbOfTxsPerStsArray(cvfOrgGrpInfo.getNbOfTxsPerStsArray());

	}

}
