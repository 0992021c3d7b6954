/*
 * Wraps a parsed SEPA pacs.002 payment status report so that callers can read and edit it through
 * the shared pacs adapter contract. The constructor caches the status report root from the
 * XmlBeans document, and the getters, setters and split read or write through that cached object.
 * Values that can differ per transaction, such as settlement date, currency and amount, come from
 * a scan of every TxInfAndSts entry. Single identifiers and statuses are read from the first
 * entry. Operations with no counterpart in this message throw UnsupportedOperationException, and
 * split breaks one report into per-transaction adapters built by the adapter factory.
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
import java.util.Objects;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x03S2.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation20;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference13;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation26;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.S2SCTCurrencyAndAmount;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.S2SCTGroupHeader37;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.S2SCTTransactionGroupStatus3Code;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.StatusReason7Choice;
import x03S2.x001.x002.isoStdIso20022TechXsdPacs.TransactionIndividualStatus3Code;

/* This is the pacs002 version of the sepa message */
public class SEPAStatusDocumentAdapter extends AbstractPacsDocumentAdapter {

	/**
	 * Shared log4j logger: warnings mark fallbacks to empty or null values, errors mark a failed
	 * date scan or a report that cannot be split.
	 */
	private static final Logger logger = Logger.getLogger(SEPAStatusDocumentAdapter.class);

	/**
	 * Root FIToFIPmtStsRptS2 element of the wrapped document, fetched once in the constructor; the
	 * reads and writes in this class go through it, so setters change the XmlBeans tree itself and
	 * not a detached copy.
	 */
	FIToFIPaymentStatusReportV03 sepaStatus;

	public SEPAStatusDocumentAdapter(XmlObject sepaDocument) {
		super(sepaDocument);
		// The argument must be a DocumentDocument, otherwise the cast throws ClassCastException
		// and no adapter is built.
		sepaStatus = ((DocumentDocument) sepaDocument).getDocument().getFIToFIPmtStsRptS2();
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.SEPASTATUS;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPASTATUS;
	}

	@Override
	public String getMessageId() {
		return sepaStatus.getGrpHdr().getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return sepaStatus.getGrpHdr().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// Any runtime failure during the scan, such as a missing nested element, is logged with
		// the message id and replaced by the inherited TODAY_CALENDAR; a null result from the scan
		// is returned as null and is not replaced.
		try {
			return findInterBankSettlementDate();
		}
		catch (Exception e) {
			logger.error("Exception occured while getting the interbank settlement date for Reject Batch File with message id "+getMessageId(), e);
		}
		return TODAY_CALENDAR;
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		// Group-level and transaction-level dates both come from the same scan of the original
		// transaction references.
		return getInterBankSettlementDate();
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// The total is summed from each entry's original transaction reference rather than read
		// from a header field.
		return calculateTotalInterBankSettlmentAmount();
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return findTotalInterBankSettlementAmountCcy();
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// Counts TxInfAndSts entries, so a bulk report that carries only a group status gives 0.
		if (sepaStatus.getTxInfAndStsArray() != null) {
			return sepaStatus.getTxInfAndStsArray().length;
		}
		else {
			return 0;
		}
	}

	@Override
	public String getServiceLevel() {
		// Each unsupported getter and setter in this class throws instead of returning a default,
		// so callers must not invoke them on a status report adapter.
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}
	
	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}
	
	@Override
	public String getFileId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_002_001_03;
	}

	/*
	 * This method will return the instructing agent BIC for pacs002 
	 */
	@Override
	public String getInstructingAgentBIC(){
		 // Logs a warning on every call, then delegates to getInstgAgtBIC, which reads the group
		 // header's instructing agent.
		 logger.warn("Calling getInstgAgtBIC for "+this.getClass().getName() + " adapter class.");				
		 return getInstgAgtBIC();
	}
	
	/*
	 * This method will return the instructed agent BIC for pacs002 
	 */
	@Override
	public String getInstructedAgentBIC(){
		 logger.warn("Calling getInstgAgtBIC for "+this.getClass().getName() + " adapter class.");				
		 // Unlike the instructing agent, the instructed agent BIC is taken from the first
		 // transaction entry, not from the group header.
		 return getInstdAgtBIC();
	}

	@Override
	public String getCxlId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");		
	}

	@Override
	public String getorgnlMsgId(){
			throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}

	@Override
	public String getOriginalInstructorId(){
		// This and the next three original-reference getters read only the first entry; for a
		// single-transaction document produced by split, that entry is the whole content.
		if(hasTxInfAndSts()){
			return sepaStatus.getTxInfAndStsArray(0).getOrgnlInstrId();
		}else{
			logger.warn("getorgnlMsgId not found on "+this.getClass().getName() + " adapter class. Returning empty string");			
			return EMPTY_STRING;
		}
		
	}
	@Override
	public String getorgnlEndToEndId(){
		if(hasTxInfAndSts()){
			return sepaStatus.getTxInfAndStsArray(0).getOrgnlEndToEndId();
		}else{
			logger.warn("getorgnlEndToEndId not found on "+this.getClass().getName() + " adapter class. Returning empty string");	
			return EMPTY_STRING;
		}
	}
	
	@Override
	public String getOrgnlTxId(){
		if(hasTxInfAndSts()){
			return sepaStatus.getTxInfAndStsArray(0).getOrgnlTxId();
		}else{
			logger.warn("getOrgnlTxId not found on "+this.getClass().getName() + " adapter class. Returning empty string");	
			return EMPTY_STRING;
		}
	}
	
	@Override
	public String getOrgtrNm(){
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}
	
	@Override
	public String getOrgtrId(){
		if(hasTxInfAndSts()){
			// Each element along this chain (status reason, originator, id, organisation id) must
			// be present once an entry exists, since the chain is walked without checks.
			return sepaStatus.getTxInfAndStsArray(0).getStsRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI();
		}else{
			logger.warn("getOrgtrId not found on "+this.getClass().getName() + " adapter class. Returning empty string");	
			return EMPTY_STRING;
		}
	}
		
	@Override
	public String getInstgAgtBIC(){
		if(hasInstgAgt()){
			return sepaStatus.getGrpHdr().getInstgAgt().getFinInstnId().getBIC();
		}else{
			logger.warn("getInstgAgtBIC not found on "+this.getClass().getName() + " adapter class. Returning empty string");	
			return EMPTY_STRING;
		}
	}
	@Override
	public String getInstdAgtBIC(){
		if(hasInstdAgt()){
			return sepaStatus.getTxInfAndStsArray(0).getInstdAgt().getFinInstnId().getBIC();
		}else{
			logger.warn("getInstdAgtBIC not found on "+this.getClass().getName() + " adapter class. Returning empty string");
			return EMPTY_STRING;
		}
	}
	
	@Override
	public void setAssignmentId(String id) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		// Differs from getMessageName, which reports the generic PACS_002_001_03 type; this one
		// names the S2 variant that split also builds with newPacs002_001_03S2.
		return PacsUtil.PacsType.PACS_002_001_03S2;
	}

	@Override
	public String getOriginalMessageId() {
		return sepaStatus.getOrgnlGrpInfAndSts().getOrgnlMsgId();
	}

	@Override
	public void setMessageId(String messageId) {
		sepaStatus.getGrpHdr().setMsgId(messageId);
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		sepaStatus.getGrpHdr().setCreDtTm(creationDateTime);
		
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		// The count is stored as text in OrgnlNbOfTxs, for example 12 becomes "12".
		sepaStatus.getOrgnlGrpInfAndSts().setOrgnlNbOfTxs(String.valueOf(numberOfTx));
		
	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");		
	}

	@Override
	public void setClearingSystemProprietary(String clSysProp) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		
	}
	
	public PaymentTransactionInformation26[] getTransactionInfoAndStatus(){
		// Reads through the inherited pacsDocument rather than the cached sepaStatus field.
		return ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtStsRptS2().getTxInfAndStsArray();
	}

	/**
	 * Builds new adapters over fresh pacs.002 S2 documents whose group header and original group
	 * info are copied with XmlObject.set. With entries present it makes one document per
	 * transaction, plus a leading full copy in the partial case. With no entries it makes one
	 * header-only copy for a bulk ACCP or RJCT status, and otherwise logs an error and returns an
	 * empty list. Example: three entries under PART with a reason other than PCR give four
	 * adapters; the same three under ACCP give three.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
		PaymentTransactionInformation26[] array = sepaStatus.getTxInfAndStsArray();
		DocumentDocument pacs2DocumentDocument;
		Document pacs2Document;
		FIToFIPaymentStatusReportV03 pmtSts;
		S2SCTGroupHeader37 groupHeader = sepaStatus.getGrpHdr();
		S2SCTGroupHeader37 newGroupHeader;
		OriginalGroupInformation20 orgnlGrpInfo = sepaStatus.getOrgnlGrpInfAndSts();
		OriginalGroupInformation20 newOrgnlGrpInfo;
		PacsDocumentAdapter newAdapter;
		OriginalGroupInformation20 orgnlGrpInfoWithoutNbOfTxsPerSts;
		PaymentTransactionInformation26 pmtStsTxInf;
		/*partial status without PCR reason: keep the whole document and also split per transaction*/
		if(array != null && array.length>0 ){
			// When the group status is PART, the group status reason and its Rsn must be present,
			// because the proprietary code is read directly.
			if(orgnlGrpInfo.getGrpSts().toString().equals("PART") && !orgnlGrpInfo.getStsRsnInf().getRsn().getPrtry().equals("PCR")){
				// This is the live original group info of the wrapped report, not a copy, so the
				// edits below also change the document held by this adapter.
				orgnlGrpInfoWithoutNbOfTxsPerSts = sepaStatus.getOrgnlGrpInfAndSts();
				// The full copy is built first, while the group info still says PART and still
				// lists its NbOfTxsPerSts entries; doing the edits below first would make this
				// copy lose them.
				pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2();
				pacs2Document = pacs2DocumentDocument.getDocument();
				pmtSts = pacs2Document.getFIToFIPmtStsRptS2();
				newGroupHeader = pmtSts.getGrpHdr();
				newGroupHeader.set(groupHeader);
				newOrgnlGrpInfo = pmtSts.getOrgnlGrpInfAndSts();
				newOrgnlGrpInfo.set(orgnlGrpInfo);
				pmtSts.setTxInfAndStsArray(array);
				newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);
				newPacsDocumentAdapterList.add(newAdapter);
			/* change from PART to RJCT and split*/
				int nbOfTxsPerStsCount = orgnlGrpInfoWithoutNbOfTxsPerSts.getNbOfTxsPerStsArray().length;
				for(int j=0;j<nbOfTxsPerStsCount;j++){
					orgnlGrpInfoWithoutNbOfTxsPerSts.removeNbOfTxsPerSts(0);
				}
				// Every per-transaction copy made below therefore reports a plain RJCT group
				// status with no per-status counts.
				orgnlGrpInfoWithoutNbOfTxsPerSts.setGrpSts(S2SCTTransactionGroupStatus3Code.RJCT);
	
				for (int i=0; i<array.length; i++) {
					pmtStsTxInf = array[i];
					pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2();
					pacs2Document = pacs2DocumentDocument.getDocument();
					pmtSts = pacs2Document.getFIToFIPmtStsRptS2();
					// Each new document holds exactly one entry, copied from the source
					// transaction at index i.
					pmtSts.setTxInfAndStsArray(new PaymentTransactionInformation26[] {pmtStsTxInf});
					newGroupHeader = pmtSts.getGrpHdr();
					newGroupHeader.set(groupHeader);
					newOrgnlGrpInfo = pmtSts.getOrgnlGrpInfAndSts();
					// Copies the stripped RJCT group info, not the PART form kept in the first
					// adapter.
					newOrgnlGrpInfo.set(orgnlGrpInfoWithoutNbOfTxsPerSts);
					newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);	
					newPacsDocumentAdapterList.add(newAdapter);
				}
			return newPacsDocumentAdapterList;
			}else{
				/*normal split*/
				for (int i=0; i<array.length; i++) {
					pmtStsTxInf = array[i];
					pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2();
					pacs2Document = pacs2DocumentDocument.getDocument();
					pmtSts = pacs2Document.getFIToFIPmtStsRptS2();
					pmtSts.setTxInfAndStsArray(new PaymentTransactionInformation26[] {pmtStsTxInf});
					newGroupHeader = pmtSts.getGrpHdr();
					newGroupHeader.set(groupHeader);
					newOrgnlGrpInfo = pmtSts.getOrgnlGrpInfAndSts();
					newOrgnlGrpInfo.set(orgnlGrpInfo);
					newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);	
					newPacsDocumentAdapterList.add(newAdapter);
				}
			return newPacsDocumentAdapterList;
			}
		/*Case with bulk ACCP or RJCT feedback*/
		}else if(orgnlGrpInfo.getGrpSts().toString().equals("ACCP") || orgnlGrpInfo.getGrpSts().toString().equals("RJCT")){
			// This copy has a header and group info but no transactions, so its adapter reports 0
			// transactions.
			pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2();
			pacs2Document = pacs2DocumentDocument.getDocument();
			pmtSts = pacs2Document.getFIToFIPmtStsRptS2();
			newGroupHeader = pmtSts.getGrpHdr();
			newGroupHeader.set(groupHeader);
			newOrgnlGrpInfo = pmtSts.getOrgnlGrpInfAndSts();
			newOrgnlGrpInfo.set(orgnlGrpInfo);
			newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);	
			newPacsDocumentAdapterList.add(newAdapter);
		}else{
			// No transactions and not a bulk feedback: nothing to split
			logger.error("Invalid Pacs002 document. This document doesn't have any TransactionInformation to split and is not a bulk ACCP/RJCT feedback ");
		}

		return newPacsDocumentAdapterList;
	}

	@Override
	public String getOriginalMessageNameId() {
		return sepaStatus.getOrgnlGrpInfAndSts().getOrgnlMsgNmId();
	}

	@Override
	public String[] getTransactionId() {
		
		// Returns null, not an empty array, when there are no entries; otherwise the StsId of each
		// entry in document order.
		PaymentTransactionInformation26[] array = sepaStatus.getTxInfAndStsArray();
		PaymentTransactionInformation26 pmtStsTx;
		String[] pacs002TxId = null;
		if(array != null && array.length>0){
			pacs002TxId = new String[array.length];
			for (int i=0; i<array.length; i++) {
				pmtStsTx = array[i];				
				pacs002TxId[i] = pmtStsTx.getStsId();				
			}
		}
		return pacs002TxId;
	}

	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		logger.warn("setTransactionId not implemented on "+this.getClass().getName() + " adapter class.");
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		// Pairs txStatusArray[i] with entry i by position, so the argument must be at least as
		// long as the entry list; each code string is mapped through
		// TransactionIndividualStatus3Code.Enum.forString.
		PaymentTransactionInformation26[] array = sepaStatus.getTxInfAndStsArray();
		PaymentTransactionInformation26 objPmtStsInfo;
		if(array != null && array.length>0)
		{
			for(int i = 0; i < array.length; i++)
			{
				objPmtStsInfo = array[i];
				objPmtStsInfo.setTxSts(TransactionIndividualStatus3Code.Enum.forString(txStatusArray[i]));
			}
		}
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		sepaStatus.getOrgnlGrpInfAndSts().setOrgnlMsgNmId(originalMessageNameId);
		
	}
	
	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");
	}


	@Override
	public void setCancellationId(String cancellationId) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Status Message ");		
	}

	@Override
	public void setStatusId(String statusId) {
		if(hasTxInfAndSts()){
			// Only the first entry receives the status id; with no entries the document is left
			// unchanged.
			sepaStatus.getTxInfAndStsArray(0).setStsId(statusId);
		}
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds)
	{
		// Same positional pairing: originalTxIds[i] is written to entry i, so the array must cover
		// every entry.
		PaymentTransactionInformation26[] array = sepaStatus.getTxInfAndStsArray();
		PaymentTransactionInformation26 objPaymentTransactionInformation;
		if(array != null && array.length>0)
		{
			for(int i = 0; i < array.length; i++)
			{
				objPaymentTransactionInformation = array[i];
				objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
			}
		}
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		
	}
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds){
		// originalEndToEndIds[i] is written to entry i, so the array must cover every entry.
		PaymentTransactionInformation26[] array = sepaStatus.getTxInfAndStsArray();
		PaymentTransactionInformation26 objPaymentTransactionInformation;
		if(array != null && array.length>0)
		{
			for(int i = 0; i < array.length; i++)
			{
			objPaymentTransactionInformation = array[i];
			objPaymentTransactionInformation.setOrgnlEndToEndId(originalEndToEndIds[i]);
			}
		}
	}

	/**
	 * XmlBeans array getters return an empty array when no element is present, so the length test
	 * is the emptiness check.
	 */
	private boolean hasTxInfAndSts(){
		if(sepaStatus.getTxInfAndStsArray().length > 0){
			return true;
		}else {
			return false;
		}
	}
	private boolean hasInstgAgt(){
		if(sepaStatus.getGrpHdr().getInstgAgt() != null){
			return true;
		}else {
			return false;
		}
	}
	
	private boolean hasInstdAgt(){
		// Order matters: the first entry is indexed only after hasTxInfAndSts has confirmed that
		// it exists.
		if(hasTxInfAndSts() && sepaStatus.getTxInfAndStsArray(0).getInstdAgt() != null){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Returns the interbank settlement date shared by all original transaction references, or
	 * null. The first entry with a date sets the candidate, and every later entry must have a
	 * reference and an equal date. Example: D, D, D gives D; D, E gives null; a first entry
	 * without a reference gives null at once. If the first reference carries no date, the next
	 * entry is again treated as the first.
	 */
	protected Calendar findInterBankSettlementDate(){
		PaymentTransactionInformation26[] txInfAndStsArray = sepaStatus.getTxInfAndStsArray();
		PaymentTransactionInformation26 txInfAndSts;
		Calendar interBankSettlementDate = null;
		if(txInfAndStsArray != null && txInfAndStsArray.length>0){
			for (int i = 0; i < txInfAndStsArray.length; i++) {
				txInfAndSts = (PaymentTransactionInformation26) txInfAndStsArray[i];
				if (interBankSettlementDate == null) {
					OriginalTransactionReference13 originalTransactionReference = txInfAndSts.getOrgnlTxRef();
					if (originalTransactionReference == null) {
						return interBankSettlementDate;
					}
					interBankSettlementDate = originalTransactionReference.getIntrBkSttlmDt();
				}
				else {
					OriginalTransactionReference13 objOriginalTransactionReference = txInfAndSts.getOrgnlTxRef();
					if (objOriginalTransactionReference == null) {
						interBankSettlementDate = null;
						return interBankSettlementDate;
					}
					Calendar objCalendar = txInfAndSts.getOrgnlTxRef().getIntrBkSttlmDt();
					if (objCalendar == null) {
						interBankSettlementDate = null;
						return interBankSettlementDate;
					}
					// Calendar.equals also compares time zone and calendar settings, so the same
					// instant in differently configured calendars counts as a mismatch.
					if (!interBankSettlementDate.equals(objCalendar)) {
						interBankSettlementDate = null;
						return interBankSettlementDate;
					}
				}
			}
		}
		return interBankSettlementDate;
	}
	
	/**
	 * Returns the currency shared by all original interbank settlement amounts, or null, using the
	 * same first-sets, rest-must-match scan as the date. The comparison ignores case, so "EUR"
	 * then "eur" keeps "EUR". If the first entry has a reference but no amount, the candidate
	 * stays null and the next entry is treated as the first.
	 */
	protected String findTotalInterBankSettlementAmountCcy(){
		PaymentTransactionInformation26[] paymentTxInfoArray = sepaStatus.getTxInfAndStsArray();
		PaymentTransactionInformation26 txInfo;
		String interBankSettlementCcy = null;
		if(paymentTxInfoArray != null && paymentTxInfoArray.length>0){
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				txInfo = paymentTxInfoArray[i];
				if (interBankSettlementCcy == null){
					OriginalTransactionReference13 objOriginalTransactionReference13 = txInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference13 == null) {
						return interBankSettlementCcy;
					}
					S2SCTCurrencyAndAmount currencyAndAmount = objOriginalTransactionReference13.getIntrBkSttlmAmt();
					if(currencyAndAmount != null){
						interBankSettlementCcy = currencyAndAmount.getCcy().toString();
						if (interBankSettlementCcy == null) {
							return interBankSettlementCcy;
						}
					}
				}
				else {
					OriginalTransactionReference13 objOriginalTransactionReference13 = txInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference13 == null) {
						interBankSettlementCcy = null;
						return interBankSettlementCcy;
					}
					S2SCTCurrencyAndAmount objCurrencyAndAmount = objOriginalTransactionReference13.getIntrBkSttlmAmt();
					String ccy = objCurrencyAndAmount.getCcy().toString();
					if (ccy == null) {
						interBankSettlementCcy = null;
						return interBankSettlementCcy;
					}
					if (!interBankSettlementCcy.equalsIgnoreCase(ccy)) {
						interBankSettlementCcy = null;
						return interBankSettlementCcy;
					}
				}
			}
		}
		return interBankSettlementCcy;
	}
	
	/**
	 * Sums the original interbank settlement amounts, skipping null entries, missing references
	 * and missing amounts instead of failing.
	 */
	protected BigDecimal calculateTotalInterBankSettlmentAmount(){
		PaymentTransactionInformation26[] txInfAndStsArray = sepaStatus.getTxInfAndStsArray();
		PaymentTransactionInformation26 paymentTxInfo;
		// Starts from exact zero, so a report with no usable amounts yields 0; with amounts 10.50
		// and 4.50 the result is 15.00, since BigDecimal addition keeps the larger scale.
		BigDecimal totalTxAmount = new BigDecimal(0.0);
		if(txInfAndStsArray != null && txInfAndStsArray.length>0){
			for (int i=0; i<txInfAndStsArray.length; i++) {
				paymentTxInfo = (PaymentTransactionInformation26) txInfAndStsArray[i];
				if (paymentTxInfo != null) {
					OriginalTransactionReference13 objOriginalTransactionReference13 = paymentTxInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference13 != null) {
						S2SCTCurrencyAndAmount objCurrencyAndAmount = objOriginalTransactionReference13.getIntrBkSttlmAmt();
						if (objCurrencyAndAmount != null) {
							BigDecimal amount = objCurrencyAndAmount.getBigDecimalValue();
							totalTxAmount = totalTxAmount.add(amount);
						}
					}
				}
			}
		}
		return totalTxAmount;
	}

	@Override
	public String getTransactionStatus() {
		// First entry's TxSts in string form, or "" when there are no entries.
		if (getTransactionInfoAndStatus() != null && getTransactionInfoAndStatus().length > 0) {
			return sepaStatus.getTxInfAndStsArray(0).getTxSts().toString();
		}
		
		return "";
	}

	@Override
	public String getStatusReasonProprietary() {
		if (getTransactionInfoAndStatus() != null && getTransactionInfoAndStatus().length > 0) {
			// The first entry must carry StsRsnInf; only its Rsn may be absent, which also gives
			// "".
			StatusReason7Choice statusReason7Choice = sepaStatus.getTxInfAndStsArray(0).getStsRsnInf().getRsn();
			if (Objects.nonNull(statusReason7Choice)) {
				return statusReason7Choice.getPrtry();
			}
		}
		return "";
	}
	
	@Override
	public String[] getOriginalTransactionIds() {
		// Returns null, not an empty array, when there are no entries, because getTxInfAndSts logs
		// a warning and returns null in that case.
		PaymentTransactionInformation26[] paymentTransactionInformation26s = getTxInfAndSts();
		String[] pacs003TxInfAndSts = null;
		PaymentTransactionInformation26 paymentTransactionInformation26;
		int index=0;
		if(Objects.nonNull(paymentTransactionInformation26s)) {
			pacs003TxInfAndSts = new String[paymentTransactionInformation26s.length];
			
			int arrayLength = paymentTransactionInformation26s.length;
			for(index=0; index<arrayLength; index++) {
				paymentTransactionInformation26 = (PaymentTransactionInformation26) paymentTransactionInformation26s[index];
				pacs003TxInfAndSts[index] = paymentTransactionInformation26.getOrgnlTxId();
			}
		}
		
		return pacs003TxInfAndSts;
	}

	private PaymentTransactionInformation26[] getTxInfAndSts() {
		if(hasTxInfAndSts()){
			return sepaStatus.getTxInfAndStsArray();
		}else{
			logger.warn("Empty TxInf found for "+this.getClass().getName() + " adapter class");
			return null;
		}
	}
	@Override
	public String getGroupStatus() {
		// Group status in string form, for example "PART", the same value that split tests.
		return sepaStatus.getOrgnlGrpInfAndSts().getGrpSts().toString();
	}
}
