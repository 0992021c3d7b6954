/*
 * Wraps a DVF bulk document and turns it into separate pacs002 status report documents, each with
 * its own adapter from PacsDocumentAdapterFactory. The constructor unwraps the root element once
 * and keeps it in the dvf field, which split reads through a private array accessor. Nearly every
 * other member of the adapter interface is a placeholder here: getters return null or zero,
 * setters do nothing, and setting the total settlement amount throws. Callers should therefore use
 * split and read header data from the resulting adapters rather than from this one.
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

import s2SDDDvfXsdMPEDDDvfBlkDirDeb.MPEDDDvfBlkDirDebDocument;

import x03S2.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;

/**
 * Adapter that allows access to the SEPA DVF message.
 */
public class SEPADVFDocumentAdapter extends AbstractPacsDocumentAdapter
{
	/**
	 * The argument must be an MPEDDDvfBlkDirDebDocument; any other XmlObject type makes the cast
	 * below throw ClassCastException, and the unwrapped root element is the only state this
	 * adapter keeps.
	 */
	public SEPADVFDocumentAdapter(XmlObject pacsDocument)
	{
		super(pacsDocument);
		
		// Get down to the specifics we use and keep these as an attribute.
		dvf = ((MPEDDDvfBlkDirDebDocument)pacsDocument).getMPEDDDvfBlkDirDeb();
	}


	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getMessageId()
	 */
	@Override
	public String getMessageId()
	{
		// No header field is read from the DVF, so this getter and the others below return null,
		// and getTotalNumberOfTransactions returns 0 rather than a count.
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getCreationDateTime()
	 */
	@Override
	public Calendar getCreationDateTime()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getInterBankSettlementDate()
	 */
	@Override
	public Calendar getInterBankSettlementDate()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getTransactionInterBankSettlementDate()
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getTotalInterBankSettlementAmount()
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getTotalInterBankSettlementCcy()
	 */
	@Override
	public String getTotalInterBankSettlementCcy()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getTotalNumberOfTransactions()
	 */
	@Override
	public int getTotalNumberOfTransactions()
	{
		// Zero here does not mean the DVF is empty; the number of status reports is only visible
		// as the size of the list that split returns.
		return 0;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getServiceLevel()
	 */
	@Override
	public String getServiceLevel()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getBankOperationType()
	 */
	@Override
	public String getBankOperationType()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getFileId()
	 */
	@Override
	public String getFileId()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getMeridianMessageName()
	 */
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getMeridianExternalMessageName()
	 */
	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getMessageName()
	 */
	@Override
	public PacsUtil.PacsType getMessageName()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getInstructingAgentBIC()
	 */
	@Override
	public String getInstructingAgentBIC()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getInstructedAgentBIC()
	 */
	@Override
	public String getInstructedAgentBIC()
	{
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getCxlId()
	 */
	@Override
	public String getCxlId() {
		return null;
	}

	/**
	 * Like the documented getters, the original-identifier and originator accessors below return
	 * null for a DVF whatever it contains.
	 */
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
	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getInstgAgtBIC()
	 */
	@Override
	public String getInstgAgtBIC() {
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getInstdAgtBIC()
	 */
	@Override
	public String getInstdAgtBIC() {
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setAssignmentId(java.lang.String)
	 */
	@Override
	public void setAssignmentId(String id) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getPacsType()
	 */
	@Override
	public PacsUtil.PacsType getPacsType() {
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getOriginalMessageId()
	 */
	@Override
	public String getOriginalMessageId() {
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setMessageId(java.lang.String)
	 */
	@Override
	public void setMessageId(String messageId) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setCreationDateTime(java.util.Calendar)
	 */
	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
	}

	/**
	 * Ignores the count; every setter in this adapter leaves the DVF untouched except
	 * setTotalInterBankSettlementAmount, which throws instead.
	 */
	@Override
	public void setNoOfTransactions(long numberOfTx) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setTotalInterBankSettlementAmount(java.math.BigDecimal)
	 */
	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		// Unlike the other setters, which silently ignore their input, this one fails at once, so
		// generic code that sets totals on every adapter must either avoid calling it on a DVF
		// adapter or handle the exception.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setTotalInterBankSettlementCurrency(java.lang.String)
	 */
	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setInterBankSettlementDate(java.util.Calendar)
	 */
	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setSettlementMethod(java.lang.String)
	 */
	@Override
	public void setSettlementMethod(String settlementMethod) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setClearingSystemProprietary(java.lang.String)
	 */
	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#merge(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter)
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
	}

	/**
	 * Produces one adapter per status report in the DVF, in array order; a DVF with no reports
	 * gives an empty list. The declared XmlException can come only from the document factory and
	 * adapter factory calls inside the loop.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		
		// The result is a list of pacs002 documents, one per status report contained
		// in the DVF
		List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		// Each element of this array is a live part of the DVF's XML tree, which is why its
		// content is copied into a new document below rather than reused as it stands.
		FIToFIPaymentStatusReportV03[] array = getFIToFIPaymentStatusReportV03();
		
		for( int i = 0; i < array.length; i++ ) {
			FIToFIPaymentStatusReportV03 cvfStatus = array[i];
		
		    // Create a pacs002 document with the corresponding status report
			DocumentDocument pacs2DocumentDocument =  PacsDocumentFactory.newPacs002_001_03S2();
			// A fresh pacs002 document is created for every report, so the adapters in the
			// returned list share no XML nodes with one another.
			Document pacs2Document = pacs2DocumentDocument.getDocument();
			
			// The report is copied into this element of the new document with XmlObject.set, so
			// later changes made through the new adapter do not alter the DVF, and changes to the
			// DVF do not reach the new document.
			FIToFIPaymentStatusReportV03 pacs002 =
					pacs2Document.getFIToFIPmtStsRptS2();
			
			// Now set the Payment Status Report details
			pacs002.set(cvfStatus);
			// The pacs002 is now fully populated so create an adapter for it and 
			// add it to the list of adapters.
			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);
			// Adapters are appended in loop order, so each list position matches the index of its
			// report in the DVF; with three reports the list holds the adapters for reports 0, 1
			// and 2 in that order.
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}

		return pacsDocumentAdapterList;
	}
	
	/**
	 * Sole reader of the dvf field; it hands split the status reports stored in the DVF's S2
	 * status report children.
	 */
	private FIToFIPaymentStatusReportV03[] getFIToFIPaymentStatusReportV03() {
		return dvf.getFIToFIPmtStsRptS2Array();
	}



	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getOriginalMessageNameId()
	 */
	@Override
	public String getOriginalMessageNameId() {
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getTransactionId()
	 */
	@Override
	public String[] getTransactionId() {
		return null;
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setTransactionId(java.lang.String[], java.lang.String[])
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setTransactionStatus(java.lang.String[])
	 */
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
	}
	/**
	 * These undocumented setters accept their values but change nothing in the DVF, in the same
	 * way as the documented setters above.
	 */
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
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
	}
	
	@Override
	public void setReasonCodes(Map<String,String> cancellationReasonCodes) {
	}

	// Local attributes
	private MPEDDDvfBlkDirDebDocument.MPEDDDvfBlkDirDeb dvf;
	

}
