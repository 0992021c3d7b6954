/*
 * Wraps a bulk direct-debit rejection document and supports one real operation, split, which turns
 * each pacs.002 S2 status report inside it into its own pacs.002.001.03S2DD document wrapped in a
 * fresh adapter. The constructor caches the bulk root in rsf, and split reads the reports from it.
 * Every other getter returns null, or 0 for the int count. The setters and merge do nothing, so
 * callers work with the adapters split produces.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import s2SDDRsfXsdMPEDDRsfBlkDirDeb.MPEDDRsfBlkDirDebDocument;

import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;

public class SEPARSFDocumentAdapter extends AbstractPacsDocumentAdapter {

	/**
	 * Source namespace of the status reports inside the bulk file; split maps it onto the S2DD
	 * namespace when reparsing.
	 */
	private final String SEPA_RSF_NAMESPACE = "urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2";
	private final String SEPADDSTATUS_NAMESPACE = "urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2DD";

	/**
	 * Bulk root element, set once in the constructor; split reads its status report array.
	 */
	private MPEDDRsfBlkDirDebDocument.MPEDDRsfBlkDirDeb rsf;

	/**
	 * The cast throws ClassCastException unless pacsDocument is an MPEDDRsfBlkDirDebDocument, so
	 * only bulk rejection documents can be wrapped.
	 */
	public SEPARSFDocumentAdapter(XmlObject pacsDocument) {		
		super(pacsDocument);

		rsf = ((MPEDDRsfBlkDirDebDocument) pacsDocument)
				.getMPEDDRsfBlkDirDeb();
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

	/**
	 * Returns 0 rather than null because the return type is a primitive int.
	 */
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

	/**
	 * Callers must handle null here, as this adapter reports no message type of its own.
	 */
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
		return null;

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

	/**
	 * Ignores the value; nothing in the bulk document is changed.
	 */
	@Override
	public void setAssignmentId(String string) {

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
	public void setMessageId(String pacs08MessageId) {
		
	}

	@Override
	public void setCreationDateTime(Calendar calendar) {
		
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		
	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal totalAmount) {
		
	}

	@Override
	public void setTotalInterBankSettlementCurrency(String totalAmountCcy) {
		
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		
	}

	@Override
	public void setSettlementMethod(String string) {
		
	}

	@Override
	public void setClearingSystemProprietary(String string) {
		
	}

	/**
	 * Does nothing, so merging another adapter into this one leaves both documents unchanged.
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		
	}

	/**
	 * Builds one adapter per status report in the bulk, in array order. An empty report array
	 * gives an empty list. An XmlException from any parse leaves the method, and the adapters
	 * built so far are not returned.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03[] array = getFIToFIPaymentStatusReportV03();
		XmlOptions opts = new XmlOptions();
		// On load, elements in the S2 namespace are renamed into the S2DD namespace, so the
		// serialized S2 report can be read as the S2DD type.
		HashMap<String,String> nsMap = new HashMap<String, String>();
		nsMap.put(SEPA_RSF_NAMESPACE, SEPADDSTATUS_NAMESPACE);
		nsMap.put("http://www.w3.org/2001/XMLSchema-instance", "");//so that schema instance URL is not present in the converted docs
		opts.setLoadSubstituteNamespaces(nsMap);
		// Makes the parser treat the root as the S2DD status report type instead of resolving the
		// type from the element name.
		opts.setDocumentType(x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03.type);
		
		for(int i=0;i<array.length;i++){
			x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03 rsfStatus = array[i];
			// Converts by serializing the S2 report with toString and reparsing it under the
			// namespace substitution above.
			x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03 status = 
					x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03.Factory.parse(rsfStatus.toString(),opts);
			// Each report goes into its own new pacs.002.001.03S2DD document, so the split
			// documents share no XML.
			DocumentDocument pacs2DocumentDocument = PacsDocumentFactory
					.newPacs002_001_03S2DD();
			x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.Document pacs2Document = pacs2DocumentDocument.getDocument();
			pacs2Document.setFIToFIPmtStsRptS2(status);

			// The factory picks the adapter class for the new S2DD document, so the results are
			// not instances of this class.
			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory
					.getPacsDocumentAdapter(pacs2DocumentDocument);				
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}

		return pacsDocumentAdapterList;
	}
	
	/**
	 * Returns the bulk's status report array, in document order, which split walks index by index.
	 */
	private x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03[] getFIToFIPaymentStatusReportV03() {
		return rsf.getFIToFIPmtStsRptS2Array();
	}

	@Override
	public String getOriginalMessageNameId() {
		
		return null;
	}

	@Override
	public String[] getTransactionId() {
		
		return null;
	}

	/**
	 * Ignores both arrays, so transaction ids in the bulk document stay as they are.
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		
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

	/**
	 * Ignores the reason code map, like the other setters from setTransactionStatus down to
	 * setOriginalEndToEndIds.
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		
	}
}
