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

import s2SDDDnfXsdMPEDDDnfBlkDirDeb.MPEDDDnfBlkDirDebDocument;

import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.ControlData1;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.FIToFIPaymentCancellationRequestV01;

import x02.x001.x003.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x003.isoStdIso20022TechXsdPacs.FIToFICustomerDirectDebitV02;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDGroupHeader3;

import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.S2SDDGroupHeader6;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.FIToFIPaymentReversalV02;

import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;

/**
 * Adapter to allow access to the meridian extension DNF message.
 */
public class SEPADNFDocumentAdapter extends AbstractPacsDocumentAdapter
{
	/**
	 * Only a document of the DNF bulk type is accepted here; any other XmlObject fails the cast
	 * below with a ClassCastException after the superclass has already been given it.
	 */
	public SEPADNFDocumentAdapter(XmlObject pacsDocument)
	{
		super(pacsDocument);
		
		// Get down to the specifics we use and keep these as an attribute.
		dnf = ((MPEDDDnfBlkDirDebDocument)pacsDocument).getMPEDDDnfBlkDirDeb();
	}


	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#getMessageId()
	 */
	@Override
	public String getMessageId()
	{
		// This adapter exists only to split the DNF into its contained messages, so header getters
		// return null and setters do nothing. Callers should split first and work on the resulting
		// adapters.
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
		// Zero is returned because the count lives in each contained message and not in the DNF
		// wrapper.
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

	@Override
	public void setNoOfTransactions(long numberOfTx) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setTotalInterBankSettlementAmount(java.math.BigDecimal)
	 */
	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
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
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#split()
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		
		// The result is a list of adapters, one per message contained in the DNF.  First we
		// determine what document types were contained in the DNF
		List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		// XmlBeans array getters return an empty array when no element of that kind is present. An
		// absent message type then adds nothing to the result and has no effect on the other
		// types.
		FIToFICustomerDirectDebitV02[] pacs003Array = dnf.getFIToFICstmrDrctDbtArray();
		PaymentReturnV02[] pacs004Array = dnf.getPmtRtrArray();
		FIToFIPaymentCancellationRequestV01[] camt056Array = dnf.getFIToFIPmtCxlReqArray();
		FIToFIPaymentStatusReportV03[] pacs002Array = dnf.getFIToFIPmtStsRptArray();
		FIToFIPaymentReversalV02[]  pacs007Array = dnf.getFIToFIPmtRvslArray();
		
		// Split the DNF into all individual message types
		if (pacs003Array != null) {
			// The order of these calls fixes the order of the result: all debits first, then
			// returns, then cancellation requests, then status reports, then reversals. Within
			// each type, the order of the source array is kept.
			pacsDocumentAdapterList = splitFIToFICustomerDirectDebitV02(pacsDocumentAdapterList, pacs003Array);
		}

		if (pacs004Array != null) {
			pacsDocumentAdapterList = splitPaymentReturnV02(pacsDocumentAdapterList, pacs004Array);
		}
		
		if (camt056Array != null) {
			pacsDocumentAdapterList = splitFIToFIPaymentCancellationRequestV01(pacsDocumentAdapterList, camt056Array);
		}
		if (pacs002Array != null) {
			pacsDocumentAdapterList = splitFIToFIPaymentStatusReportV03(pacsDocumentAdapterList, pacs002Array);
		}
		
		if (pacs007Array != null) {
			pacsDocumentAdapterList = splitFIToFIPaymentReversalV02(pacsDocumentAdapterList, pacs007Array);
		}

		return pacsDocumentAdapterList;
	}
	
	/**
	 * This is public and both appends to and returns the caller's list, so callers can chain it as
	 * split does. The list passed in must be mutable. An empty array returns the list unchanged.
	 */
	public List<PacsDocumentAdapter> splitFIToFICustomerDirectDebitV02(List<PacsDocumentAdapter> pacsDocumentAdapterList,
			FIToFICustomerDirectDebitV02[] pacs003Array) throws XmlException {
		// The DNF will be unpacked into individual debit documents.  Each debit document
		// keeps the header of its source message.
		int length = pacs003Array.length;
		for (int i=0; i<length; i++) {
			FIToFICustomerDirectDebitV02 dnfPacs003 = pacs003Array[i];
			
			// Create a pacs003 document with the corresponding group header and debit details
			DocumentDocument pacs003DocumentDocument = PacsDocumentFactory.newPacs003_001_02();
			Document pacs003Document = pacs003DocumentDocument.getDocument();
			FIToFICustomerDirectDebitV02 dirDeb = pacs003Document.getFIToFICstmrDrctDbt();
			// The header is created here if the factory did not already make one, so the set call
			// below always has a target.
			if (dirDeb.getGrpHdr() == null) {
				dirDeb.addNewGrpHdr();
			}
			
			// Get the source group header & number of debits
			S2SDDGroupHeader3 groupHeader = dnfPacs003.getGrpHdr();
			S2SDDGroupHeader3 newGroupHeader = dirDeb.getGrpHdr();
			// The count is taken from the source message's own transactions. For example, a source
			// holding 3 debit entries gives NbOfTxs "3", whatever its original header said.
			String txInfLength = String.valueOf(dnfPacs003.getDrctDbtTxInfArray().length);
			
			// Set the group header against the document
			newGroupHeader.set(groupHeader);
			newGroupHeader.setNbOfTxs(txInfLength);
			
			// Now set the debit details
			dirDeb.setDrctDbtTxInfArray(dnfPacs003.getDrctDbtTxInfArray());
			
			// The pacs003 is now fully populated so create an adapter for it and 
			// add it to the list of adapters.
			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs003DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}
		
		return pacsDocumentAdapterList;
	}

	/**
	 * This works the same way as the debit split, but with the return header type and return
	 * transaction array.
	 */
	public List<PacsDocumentAdapter> splitPaymentReturnV02(List<PacsDocumentAdapter> pacsDocumentAdapterList,
			PaymentReturnV02[] pacs004Array) throws XmlException {
		// The DNF will be unpacked into individual return documents.  Each return document
		// keeps the header of its source message.
		int length = pacs004Array.length;
		for (int i=0; i<length; i++) {
			PaymentReturnV02 dnfPacs004 = pacs004Array[i];
			
			// Create a pacs004 document with the corresponding group header and return details
			x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument pacs004DocumentDocument = PacsDocumentFactory.newPacs004_001_02S2DD();
			x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.Document pacs004Document = pacs004DocumentDocument.getDocument();
			PaymentReturnV02 pacs004 = pacs004Document.getPmtRtr();
			// The header is created here when it is missing, so the copy below always has a
			// target.
			if (pacs004.getGrpHdr() == null) {
				pacs004.addNewGrpHdr();
			}
			
			// Get the source group header & number of returns
			S2SDDGroupHeader6 groupHeader = dnfPacs004.getGrpHdr();
			S2SDDGroupHeader6 newGroupHeader = pacs004.getGrpHdr();
			// The count is taken from the source return transactions. For example, 2 transactions
			// give NbOfTxs "2".
			String txInfLength = String.valueOf(dnfPacs004.getTxInfArray().length);
			
			// Set the group header against the document
			newGroupHeader.set(groupHeader);
			newGroupHeader.setNbOfTxs(txInfLength);
			
			// Now set the return details
			pacs004.setTxInfArray(dnfPacs004.getTxInfArray());
			
			// The pacs004 is now fully populated so create an adapter for it and 
			// add it to the list of adapters.
			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs004DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}
		
		return pacsDocumentAdapterList;
	}

	/**
	 * Unlike the pacs messages, a camt056 has no group header. The count is held in the control
	 * data, and the transactions sit under the underlying element.
	 */
	public List<PacsDocumentAdapter> splitFIToFIPaymentCancellationRequestV01(List<PacsDocumentAdapter> pacsDocumentAdapterList,
			FIToFIPaymentCancellationRequestV01[] camt56Array) throws XmlException {
		// The DNF will be unpacked into individual cancellation request documents.  Each
		// document keeps the assignment and control data of its source message.
		int length = camt56Array.length;
		for (int i=0; i<length; i++) {
			FIToFIPaymentCancellationRequestV01 dnfCamt56 = camt56Array[i];
			
			// Create a camt056 document with the corresponding assignment and cancellation details
			x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument camt56DocumentDocument = PacsDocumentFactory.newCamt056_001_01S2DD();
			x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.Document camt56Document = camt56DocumentDocument.getDocument();
			FIToFIPaymentCancellationRequestV01 canc = camt56Document.getFIToFIPmtCxlReq();
			// The assignment is copied as it stands, with no changes.
			canc.setAssgnmt(dnfCamt56.getAssgnmt());
			
			// Get the control data
			ControlData1 ctrlData = dnfCamt56.getCtrlData();
			// The new document's control data and underlying element are used as already present
			// in the factory template. If either is absent, the calls below fail with a
			// NullPointerException.
			ControlData1 newCtrlData = canc.getCtrlData();
			// The source message must contain an underlying element, or this line throws. The
			// count of its transactions becomes NbOfTxs, so 4 entries give "4".
			String txInfLength = String.valueOf(dnfCamt56.getUndrlyg().getTxInfArray().length);
			
			// Set the control data against the document
			newCtrlData.set(ctrlData);
			newCtrlData.setNbOfTxs(txInfLength);
			
			// Now set the cancellation details
			canc.getUndrlyg().setTxInfArray(dnfCamt56.getUndrlyg().getTxInfArray());
			
			// The camt056 is now fully populated so create an adapter for it and 
			// add it to the list of adapters.
			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(camt56DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}
		
		return pacsDocumentAdapterList;
	}

	/**
	 * Status reports are copied whole, with no header rebuilding or recount. Each report keeps
	 * exactly the totals it carried inside the DNF.
	 */
	public List<PacsDocumentAdapter> splitFIToFIPaymentStatusReportV03(List<PacsDocumentAdapter> pacsDocumentAdapterList,
			FIToFIPaymentStatusReportV03[] pacs002Array) throws XmlException {
		// The DNF will be unpacked into individual status reports
		int length = pacs002Array.length;
		for (int i=0; i<length; i++) {
			FIToFIPaymentStatusReportV03 dnfPacs002 = pacs002Array[i];
			
			// Create a pacs002 document holding the status report
			x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument pacs002DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2DDR();
			x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.Document pacs002Document = pacs002DocumentDocument.getDocument();
			// The whole report element is copied into the new document in one step.
			pacs002Document.setFIToFIPmtStsRpt(dnfPacs002);
			
			// The pacs002 is now fully populated so create an adapter for it and 
			// add it to the list of adapters.
			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs002DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}
		
		return pacsDocumentAdapterList;
	}
	
	/**
	 * This method is private, unlike the other split helpers. It copies each reversal whole, with
	 * no recount, in the same way as the status reports.
	 */
	private List<PacsDocumentAdapter> splitFIToFIPaymentReversalV02(List<PacsDocumentAdapter> pacsDocumentAdapterList, FIToFIPaymentReversalV02[] pacs007Array) throws XmlException {
		int length = pacs007Array.length;
		for (int i=0; i<length; i++) {
			FIToFIPaymentReversalV02 dnfPacs007 = pacs007Array[i];
			
			// Create a pacs007 document holding the reversal
			x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument pacs007DocumentDocument = PacsDocumentFactory.newPacs007_001_02S2DD();
			x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.Document pacs007Document = pacs007DocumentDocument.getDocument();
			pacs007Document.setFIToFIPmtRvsl(dnfPacs007);
			PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs007DocumentDocument);
			pacsDocumentAdapterList.add(newPacsDocumentAdapter);
		}
		return pacsDocumentAdapterList;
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
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setOriginalMessageNameId(java.lang.String)
	 */
	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setOriginalMessageCreationDateTime(java.util.Calendar)
	 */
	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setCancellationId(java.lang.String)
	 */
	@Override
	public void setCancellationId(String cancellationId) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setStatusId(java.lang.String)
	 */
	@Override
	public void setStatusId(String statusId) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setOriginalEndToEndIds(java.lang.String[])
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setOriginalTransactionIds(java.lang.String[])
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
	}

	/**
	 * @see com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter#setReasonCodes(java.util.Map)
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
	}

	// Local attributes
	private MPEDDDnfBlkDirDebDocument.MPEDDDnfBlkDirDeb dnf;
	


}
