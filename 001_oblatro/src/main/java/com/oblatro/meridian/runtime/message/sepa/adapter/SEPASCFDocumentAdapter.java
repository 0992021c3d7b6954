/*
 * Turns one SCF bulk file (an SCTScfBlkCredTrf XML document) into a list of single-message
 * adapters, one for each credit transfer, return, cancellation request, resolution of
 * investigation or status inquiry it holds. The constructor unwraps the bulk root into the scf
 * field, and split reads the five message arrays from it. split hands each array to its matching
 * split helper. Each helper builds a fresh standalone document from a PacsDocumentFactory template
 * and copies the message's header and transaction parts into it. It then wraps the result through
 * PacsDocumentAdapterFactory and appends it to one shared list. The header getters and setters
 * inherited from the adapter contract do nothing here; callers are expected to work with the split
 * results.
 */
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

import s2SCTScfXsdSCTScfBlkCredTrf.SCTScfBlkCredTrfDocument;

import x01.x001.x028.isoStdIso20022TechXsdPacs.FIToFIPaymentInstantStatusInquiryForInvestigationV01;
import x01.x001.x056.isoStdIso20022TechXsdCamt.ControlData1;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTFIToFIPaymentCancellationRequestV01;

import x02.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTGroupHeader38;
import x02.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x008.isoStdIso20022TechXsdPacs.FIToFICustomerCreditTransferV02;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTGroupHeader33;

import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTResolutionOfInvestigationV03;

/**
 * Message Adapter for SEPA SCF Document.
 */
public class SEPASCFDocumentAdapter extends AbstractPacsDocumentAdapter {

	/**
	 * Root element of the bulk file, set once in the constructor and read by split; every
	 * per-message array comes from here.
	 */
	SCTScfBlkCredTrfDocument.SCTScfBlkCredTrf scf = null;

	public SEPASCFDocumentAdapter(final XmlObject pacsDocument) {

		super(pacsDocument);

		// The cast requires an SCTScfBlkCredTrfDocument; any other XmlObject fails here with a
		// ClassCastException, so no adapter is built.
		scf = ((SCTScfBlkCredTrfDocument) pacsDocument).getSCTScfBlkCredTrf();

	}

	/**
	 * This method is to be used to split a passed SCF Document instance into
	 * individual Documents, one for each message contained in the SCF
	 * document.
	 * 
	 * @return collection of
	 *         com.oblatro.meridian.runtime.message.pacs.adapter
	 *         .PacsDocumentAdapter's for each split SCF document
	 * @see AbstractPacsDocumentAdapter#split()
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {

		// One list is threaded through all five helpers, which append to it in place and return
		// the same instance. The result is grouped by message type in the order of the calls
		// below, and each group keeps the source order. For example, an SCF holding two pacs.008
		// messages and one camt.056 gives three adapters: both pacs.008 first, then the camt.056.
		List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		final FIToFICustomerCreditTransferV02[] pacs008Array = scf
				.getFIToFICstmrCdtTrfArray();
		final PaymentReturnV02[] pacs004Array = scf.getPmtRtrArray();
		final S2SCTFIToFIPaymentCancellationRequestV01[] camt056Array = scf
				.getFIToFIPmtCxlReqArray();
		final S2SCTResolutionOfInvestigationV03[] camt029Array = scf
				.getRsltnOfInvstgtnArray();
		final FIToFIPaymentInstantStatusInquiryForInvestigationV01[] pacs028Array = scf.getFIToFIPmtStsReqArray();

		// An absent or empty array adds nothing, so a file with no messages of any kind yields an
		// empty list rather than null.
		if (pacs008Array != null)
			pacsDocumentAdapterList = splitFIToFICstmrCdtTrf(
					pacsDocumentAdapterList, pacs008Array);
		if (pacs004Array != null)
			pacsDocumentAdapterList = splitPmtRtr(pacsDocumentAdapterList,
					pacs004Array);
		if (camt056Array != null)
			pacsDocumentAdapterList = splitFIToFIPmtCxlReq(
					pacsDocumentAdapterList, camt056Array);
		if (camt029Array != null)
			pacsDocumentAdapterList = splitRsltnOfInvstgtn(
					pacsDocumentAdapterList, camt029Array);
		if (pacs028Array != null)
			pacsDocumentAdapterList = splitFIToFIPmtStsReq(pacsDocumentAdapterList, pacs028Array);

		return pacsDocumentAdapterList;
	}

	@Override
	public String getMessageId() {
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
		return null;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return null;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return null;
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

	/**
	 * NOT YET IMPLEMENTED
	 */
	@Override
	public String getorgnlMsgId() {
		return null;
	}

	/**
	 * NOT YET IMPLEMENTED
	 * 
	 * @return null
	 */
	@Override
	public String getorgnlEndToEndId() {
		return null;
	}

	/**
	 * NOT YET IMPLEMENTED
	 * 
	 * @return null
	 */
	@Override
	public String getOrgnlTxId() {
		return null;
	}

	/**
	 * NOT YET IMPLEMENTED
	 * 
	 * @return null
	 */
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
		return null;
	}

	@Override
	public String getOriginalMessageId() {
		return null;
	}

	@Override
	public void setMessageId(final String messageId) {
	}

	@Override
	public void setCreationDateTime(final Calendar creationDateTime) {
	}

	@Override
	public void setNoOfTransactions(final long numberOfTx) {
	}

	@Override
	public void setTotalInterBankSettlementAmount(final BigDecimal amount) {
	}

	@Override
	public void setTotalInterBankSettlementCurrency(final String ccy) {
	}

	@Override
	public void setInterBankSettlementDate(
			final Calendar interBankSettlementDate) {
	}

	@Override
	public void setSettlementMethod(final String settlementMethod) {
	}

	@Override
	public void setClearingSystemProprietary(
			final String clearingSystemProprietary) {
	}

	@Override
	public void merge(final PacsDocumentAdapter sourceAdapter) {
	}


	/**
	 * utility method to split SCF Document instance into
	 * pacs.008.001.02 documents
	 * 
	 */
	public List<PacsDocumentAdapter> splitFIToFICstmrCdtTrf(
			List<PacsDocumentAdapter> pacsDocumentAdapterList,
			FIToFICustomerCreditTransferV02[] pacs008Array)
			throws XmlException {

		// Each pacs.008 inside the bulk becomes its own pacs.008.001.02 document with one header
		// and all of that message's transactions.
		final int length = pacs008Array.length;
		for (int i = 0; i < length; i++) {

			FIToFICustomerCreditTransferV02 scfPacs008 = pacs008Array[i];

			DocumentDocument pacs008DocumentDocument = PacsDocumentFactory
					.newPacs008_001_02();
			Document pacs008Document = pacs008DocumentDocument.getDocument();
			FIToFICustomerCreditTransferV02 crdtTrnsfr = pacs008Document
					.getFIToFICstmrCdtTrf();

			// The header is created on demand so that the copy below always has a target, whatever
			// the template already holds.
			if (crdtTrnsfr.getGrpHdr() == null)
				crdtTrnsfr.addNewGrpHdr();

			S2SCTGroupHeader33 groupHeader = scfPacs008.getGrpHdr();
			S2SCTGroupHeader33 newGroupHeader = crdtTrnsfr.getGrpHdr();

			// The transaction count is read before the XmlBeans set, which replaces the new
			// header's whole content with the source header's. The count is then written back, so
			// the new header ends with the source's NbOfTxs value.
			String txInfLength = groupHeader.getNbOfTxs();
			newGroupHeader.set(groupHeader);
			newGroupHeader.setNbOfTxs(txInfLength);

			// The new document receives the source message's full transaction array, so a message
			// with five CdtTrfTxInf entries yields one document with those five entries.
			crdtTrnsfr.setCdtTrfTxInfArray(scfPacs008.getCdtTrfTxInfArray());

			// The adapter factory picks the adapter class from the document's type, so the list
			// can mix adapter kinds.
			final PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(pacs008DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}

		return pacsDocumentAdapterList;
	}

	/**
	 * utility method to split SCF Document instance into
	 * pacs.004.001.02 documents
	 * 
	 */
	public List<PacsDocumentAdapter> splitPmtRtr(
			List<PacsDocumentAdapter> pacsDocumentAdapterList,
			PaymentReturnV02[] pacs004Array)
			throws XmlException {

		// Same steps as the pacs.008 split, applied to returns: a pacs.004.001.02 template, the
		// S2SCTGroupHeader38 header and the TxInf array.
		final int length = pacs004Array.length;
		for (int i = 0; i < length; i++) {

			PaymentReturnV02 scfPacs004 = pacs004Array[i];

			x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument pacs004DocumentDocument = PacsDocumentFactory
					.newPacs004_001_02S2();
			x02.x001.x004.isoStdIso20022TechXsdPacs.Document pacs004Document = pacs004DocumentDocument
					.getDocument();
			PaymentReturnV02 pacs004 = pacs004Document
					.getPmtRtr();

			if (pacs004.getGrpHdr() == null)
				pacs004.addNewGrpHdr();

			S2SCTGroupHeader38 groupHeader = scfPacs004.getGrpHdr();
			S2SCTGroupHeader38 newGroupHeader = pacs004.getGrpHdr();

			// The count is captured before the header copy and restored after it, as in the credit
			// transfer split.
			String txInfLength = groupHeader.getNbOfTxs();
			newGroupHeader.set(groupHeader);
			newGroupHeader.setNbOfTxs(txInfLength);

			pacs004.setTxInfArray(scfPacs004.getTxInfArray());

			final PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(pacs004DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}

		return pacsDocumentAdapterList;
	}

	/**
	 * utility method to split SCF Document instance into
	 * camt.056.001.01 documents
	 * 
	 */
	public List<PacsDocumentAdapter> splitFIToFIPmtCxlReq(
			List<PacsDocumentAdapter> pacsDocumentAdapterList,
			S2SCTFIToFIPaymentCancellationRequestV01[] camt056Array)
			throws XmlException {

		// Each cancellation request becomes a camt.056.001.01 document, copying its assignment,
		// control data and underlying transactions.
		final int length = camt056Array.length;
		for (int i = 0; i < length; i++) {

			S2SCTFIToFIPaymentCancellationRequestV01 scfCamt056 = camt056Array[i];

			x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument camt056DocumentDocument = PacsDocumentFactory
					.newCamt056_001_01();
			x01.x001.x056.isoStdIso20022TechXsdCamt.Document camt056Document = camt056DocumentDocument
					.getDocument();
			S2SCTFIToFIPaymentCancellationRequestV01 canc = camt056Document
					.getFIToFIPmtCxlReq();

			canc.setAssgnmt(scfCamt056.getAssgnmt());

			// The new document's CtrlData and Undrlyg are used without a null check. The factory
			// template must therefore already contain both elements, or this loop stops with a
			// NullPointerException and none of the remaining cancellations are split.
			ControlData1 ctrlData = scfCamt056.getCtrlData();
			ControlData1 newCtrlData = canc.getCtrlData();

			// NbOfTxs is taken before the XmlBeans set copies the whole control block, then set
			// again on the copy.
			String txInfLength = ctrlData.getNbOfTxs();
			newCtrlData.set(ctrlData);
			newCtrlData.setNbOfTxs(txInfLength);

			canc.getUndrlyg().setTxInfArray(scfCamt056.getUndrlyg().getTxInfArray());

			final PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(camt056DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}

		return pacsDocumentAdapterList;
	}

	/**
	 * utility method to split SCF Document instance into
	 * camt.029.001.03 documents
	 * 
	 */
	public List<PacsDocumentAdapter> splitRsltnOfInvstgtn(
			List<PacsDocumentAdapter> pacsDocumentAdapterList,
			S2SCTResolutionOfInvestigationV03[] camt029Array)
			throws XmlException {

		// Each resolution of investigation becomes a camt.029.001.03 document. Only Assgnmt, Sts
		// and CxlDtls are copied; any other part of the source message is left out of the result.
		final int length = camt029Array.length;
		for (int i = 0; i < length; i++) {

			S2SCTResolutionOfInvestigationV03 scfCamt029 = camt029Array[i];

			x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument camt029DocumentDocument = PacsDocumentFactory
					.newCamt029_001_03S2();
			x03.x001.x029.isoStdIso20022TechXsdCamt.Document camt029Document = camt029DocumentDocument
					.getDocument();
			S2SCTResolutionOfInvestigationV03 resln = camt029Document
					.getRsltnOfInvstgtn();

			resln.setAssgnmt(scfCamt029.getAssgnmt());
			resln.setSts(scfCamt029.getSts());
			resln.setCxlDtls(scfCamt029.getCxlDtls());

			final PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(camt029DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}

		return pacsDocumentAdapterList;
	}
	
	/**
	 * utility method to split SCF Document instance into
	 * pacs.028.001.01 documents
	 * 
	 */
	public List<PacsDocumentAdapter> splitFIToFIPmtStsReq(
			List<PacsDocumentAdapter> pacsDocumentAdapterList,
			FIToFIPaymentInstantStatusInquiryForInvestigationV01[] pacs028Array)
			throws XmlException {

		// Each status inquiry becomes a pacs.028.001.01 document built from three parts of the
		// source: the group header, the original group information and the transaction
		// information.
		final int length = pacs028Array.length;
		for (int i = 0; i < length; i++) {

			FIToFIPaymentInstantStatusInquiryForInvestigationV01 scfPacs028 = pacs028Array[i];

			x01.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument pacs028DocumentDocument = PacsDocumentFactory
					.newPacs028_001_01();
			x01.x001.x028.isoStdIso20022TechXsdPacs.Document pacs028Document = pacs028DocumentDocument
					.getDocument();
			FIToFIPaymentInstantStatusInquiryForInvestigationV01 pmtStsReq = pacs028Document
					.getFIToFIPmtStsReq();

			pmtStsReq.setGrpHdr(scfPacs028.getGrpHdr());
			pmtStsReq.setOrgnlGrpInf(scfPacs028.getOrgnlGrpInf());
			pmtStsReq.setTxInf(scfPacs028.getTxInf());

			final PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(pacs028DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}

		return pacsDocumentAdapterList;
	}

	@Override
	public String getOriginalMessageNameId() {
		return null;
	}

	@Override
	public String[] getTransactionId() {
		return null;
	}

	@Override
	public void setTransactionId(final String[] oldTransactionIdArray,
			final String[] newTransactionIdArray) {
	}

	@Override
  public void setTransactionStatus(final String[] txStatusArray) {
		// NOT USED FOR SCF MESSAGES
  }

	@Override
  public void setOriginalMessageNameId(final String originalMessageNameId) {
		// NOT USED FOR SCF MESSAGES
  }

	@Override
  public void setOriginalMessageCreationDateTime(
			final Calendar originalMessageCreDateTime) {
		// NOT USED FOR SCF MESSAGES
  }

	@Override
  public void setCancellationId(final String cancellationId) {
		// NOT USED FOR SCF MESSAGES
  }

	@Override
  public void setStatusId(final String statusId) {
	  // NOT USED FOR SCF MESSAGES
  }

	@Override
  public void setOriginalTransactionIds(final String[] originalTxIds) {
		// NOT USED FOR SCF MESSAGES
  }

	@Override
  public void setReasonCodes(final Map<String, String> cancellationReasonCodes) {
		// NOT USED FOR SCF MESSAGES
  }

	@Override
  public void setOriginalEndToEndIds(final String[] originalEndToEndIds) {
		// NOT USED FOR SCF MESSAGES
  }
}
