/*
 * Wraps an XmlBeans bulk status document whose root holds an array of FIToFIPaymentStatusReportV03
 * entries, and breaks it into one standalone pacs.002 document per entry. The constructor extracts
 * the root element into the pcf field, and getFIToFIPmtStsRptS2 reads the entries from it. split
 * then copies each entry into a fresh pacs.002 document and wraps it with an adapter from
 * PacsDocumentAdapterFactory. Every overridden getter returns null or 0, and every overridden
 * setter and merge leave the document unchanged. setGrpHdrAndOrgGrpInfo copies selected header and
 * original-group fields between two reports; split copies whole entries instead.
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

import s2SCTPcfXsdSCTPcfBlkCredTrf.SCTPcfBlkCredTrfDocument;

import x03S2.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation20;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.S2SCTGroupHeader37;

public class SEPAPCFDocumentAdapter extends AbstractPacsDocumentAdapter {
	
	/**
	 * Root element taken from the wrapped document in the constructor; getFIToFIPmtStsRptS2 reads
	 * the entries from it on every call.
	 */
	SCTPcfBlkCredTrfDocument.SCTPcfBlkCredTrf pcf;
 	
	public SEPAPCFDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);
		// The cast throws ClassCastException for any other XmlObject type, so callers must pass an
		// SCTPcfBlkCredTrfDocument; the base class has already received the same object.
		pcf = ((SCTPcfBlkCredTrfDocument) pacsDocument).getSCTPcfBlkCredTrf();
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
		// Returns 0 whatever the document holds; the real entry count is
		// getFIToFIPmtStsRptS2().length.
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
	public void setMessageId(String messageId) {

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
	
	/**
	 * The source adapter's contents are ignored and this document is left as it was.
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {

	}
	
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
        // The list keeps the entries' document order, one adapter per entry.
        List<PacsDocumentAdapter> pacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

        FIToFIPaymentStatusReportV03[] array = getFIToFIPmtStsRptS2();
 		// An empty entry array gives an empty list; for example three reports give three adapters,
 		// with index 0 first.
 		for (int i=0; i<array.length; i++) {
 			FIToFIPaymentStatusReportV03 pcfStatus = array[i];
            // A new pacs.002 document is built for each entry so that the resulting adapters do
            // not share one XML tree.
            DocumentDocument pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2();
			Document pacs2Document = pacs2DocumentDocument.getDocument();
			FIToFIPaymentStatusReportV03 pacs002 = pacs2Document.getFIToFIPmtStsRptS2();
			// XmlObject.set copies the whole entry (header, original group info and transaction
			// statuses) into the new document's report, replacing what the factory put there.
			pacs002.set(pcfStatus);

            //store split pacsDoc into PacsDocAdapter

            PacsDocumentAdapter newPacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);
         
 			// The factory picks the adapter type for the new pacs.002 document; the wrapped
 			// document is the one built above, not this adapter's document.
 			pacsDocumentAdapterList.add(newPacsDocumentAdapter) ;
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

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {

	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {

	}

	/**
	 * Each call asks pcf for the entries, so changes made to the underlying XML show up on the
	 * next call.
	 */
	public FIToFIPaymentStatusReportV03[] getFIToFIPmtStsRptS2() {
		return pcf.getFIToFIPmtStsRptS2Array();
	}

	
	/**
	 * Both reports must already contain GrpHdr and OrgnlGrpInfAndSts, since the XmlBeans getters
	 * return null for absent elements and the calls below would then throw NullPointerException.
	 */
	public void setGrpHdrAndOrgGrpInfo(FIToFIPaymentStatusReportV03 pacs002, FIToFIPaymentStatusReportV03 pcfStatus) {
        //GrpHdr
		S2SCTGroupHeader37 pacs2GrpHdr = pacs002.getGrpHdr();
		S2SCTGroupHeader37 pcfGrpHdr = pcfStatus.getGrpHdr();
		pacs2GrpHdr.setMsgId(pcfGrpHdr.getMsgId());
		pacs2GrpHdr.setCreDtTm(pcfGrpHdr.getCreDtTm());
		// Only MsgId, CreDtTm and InstgAgt are copied; any other header fields in pacs002 keep
		// their current values.
		pacs2GrpHdr.setInstgAgt(pcfGrpHdr.getInstgAgt());

        //OrgGrpInfo
        OriginalGroupInformation20 pacs2OrgGrpInfo = pacs002.getOrgnlGrpInfAndSts();
        OriginalGroupInformation20 pcfOrgGrpInfo = pcfStatus.getOrgnlGrpInfAndSts();
        pacs2OrgGrpInfo.setOrgnlMsgId(pcfOrgGrpInfo.getOrgnlMsgId());
        pacs2OrgGrpInfo.setOrgnlMsgNmId(pcfOrgGrpInfo.getOrgnlMsgNmId());
        pacs2OrgGrpInfo.setOrgnlNbOfTxs(pcfOrgGrpInfo.getOrgnlNbOfTxs());
        pacs2OrgGrpInfo.setOrgnlCtrlSum(pcfOrgGrpInfo.getOrgnlCtrlSum());
        pacs2OrgGrpInfo.setGrpSts(pcfOrgGrpInfo.getGrpSts());
        pacs2OrgGrpInfo.setStsRsnInf(pcfOrgGrpInfo.getStsRsnInf());
        // The per-status count array in pacs002 is replaced as a whole by the source array, not
        // merged with it.
        pacs2OrgGrpInfo.setNbOfTxsPerStsArray(pcfOrgGrpInfo.getNbOfTxsPerStsArray());
    }

}
