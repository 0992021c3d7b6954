/*
 * Wraps a parsed SEPA direct-debit cancellation request (ISO 20022 camt.056.001.01, S2SDD schema)
 * behind the generic pacs adapter interface, reading and writing its fields in place through
 * XmlBeans accessors. The constructor caches the FIToFIPmtCxlReq element. Most getters then read
 * either the case assignment (Assgnmt) or the first underlying TxInf entry, so they need at least
 * one entry to be present. Batch work goes through two paths: merge appends another adapter's
 * TxInf entries into this document, and split builds one single-entry document per entry.
 * Operations with no counterpart in this message throw UnsupportedOperationException.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.ControlData1;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.Document;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.FIToFIPaymentCancellationRequestV01;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.S2SDDCaseAssignment2;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.S2SDDLocalInstrument2Choice;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.S2SDDPaymentTransactionInformation31;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.S2SDDPaymentTypeInformation22;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.S2SDDUnderlyingTransaction2;

public class SEPADDCancellationDocumentAdapter extends AbstractPacsDocumentAdapter implements SEPABulk{
	private static final Logger logger = Logger.getLogger(SEPADDCancellationDocumentAdapter.class);
	/**
	 * Cached request element, set once in the constructor; all reads and most writes go through
	 * it, while getAssignment and addPaymentTransactionInformation navigate from the inherited
	 * pacsDocument instead.
	 */
	FIToFIPaymentCancellationRequestV01 sepaCancellation;

	public SEPADDCancellationDocumentAdapter(XmlObject sepaDocument) {
		super(sepaDocument);
		// The cast needs a camt.056 S2DD DocumentDocument; any other XmlObject fails here with
		// ClassCastException.
		sepaCancellation = ((DocumentDocument) sepaDocument).getDocument().getFIToFIPmtCxlReq();
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.SEPADDCANCELLATION;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPADDCANCELLATION;
	}

	@Override
	public String getCxlId() {
		// The loop overwrites on every pass, so the result is the CxlId of the last TxInf entry;
		// with a null or empty array the empty string is returned.
		String cxlId = "";
		S2SDDPaymentTransactionInformation31[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0){
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation31 objPaymentTransactionInformation =array[i];
				cxlId = objPaymentTransactionInformation.getCxlId();
			}
		}
		return cxlId;
	}


	@Override
	public String getorgnlMsgId() {
		// Like the other single-value getters below, reads only the first TxInf entry (index 0),
		// so the request must hold at least one entry.
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgId();			
	}

	@Override
	public String getorgnlEndToEndId() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlEndToEndId();
	}
	
	@Override
	public String getOrgnlTxId() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlTxId();			
	}

	@Override
	public String getOrgtrNm() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getCxlRsnInf().getOrgtr().getNm();	
	}
	
	@Override
	public String getOrgtrId() {		
		// Follows Orgtr through Id, OrgId and BICOrBEI with no null checks, so every step must be
		// present in the first entry.
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getCxlRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI();
	}

	/**
	 * Reads the assigner agent BIC of the first TxInf entry, not of the case assignment (compare
	 * getInstructingAgentBIC); when that entry has no Assgnr it logs a warning and returns
	 * EMPTY_STRING instead of failing.
	 */
	@Override
	public String getInstgAgtBIC() {
		//Instructing agent is optional
		if (hasTxInfAssgnr()) {
			return sepaCancellation.getUndrlyg().getTxInfArray(0).getAssgnr().getFinInstnId().getBIC();
		} else {
			logger.warn("getInstgAgtBIC not found on " + getClass().getName() + " adapter class. Returning empty string");
			return EMPTY_STRING;
		}
	}

	@Override
	public String getInstdAgtBIC() {
		// Throws on every call, as do the other members that raise UnsupportedOperationException,
		// so generic callers must not invoke them for this message type.
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}
	
	/**
	 * Writes the same Assgnmt Id that setMessageId writes and getMessageId returns.
	 */
	@Override
	public void setAssignmentId(String id) {
		sepaCancellation.getAssgnmt().setId(id);
	}

	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	/**
	 * Returns the first entry's original settlement date, the same value as
	 * getInterBankSettlementDate.
	 */
	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlIntrBkSttlmDt();
	}
	
	/**
	 * Stamps one cancellation id onto every TxInf entry; with a null or empty array nothing
	 * changes.
	 */
	@Override
	public void setCancellationId(String cancellationId) {
		S2SDDPaymentTransactionInformation31[] array = getPaymentTransactionInformation();
		if (array != null && array.length > 0){
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation31 objPaymentTransactionInformation =array[i];
				objPaymentTransactionInformation.setCxlId(cancellationId);;
			}
		}
	}

	@Override
	public String getMessageId() {
		return sepaCancellation.getAssgnmt().getId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return sepaCancellation.getAssgnmt().getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlIntrBkSttlmDt();
	}

	/**
	 * Takes the currency of the first entry's original settlement amount without checking the
	 * other entries, and returns null when there are no entries.
	 */
	@Override
	public String getTotalInterBankSettlementCcy() {
		S2SDDPaymentTransactionInformation31[] txInfArray = sepaCancellation.getUndrlyg().getTxInfArray();
		if(txInfArray != null && txInfArray.length > 0){
			return txInfArray[0].getOrgnlIntrBkSttlmAmt().getCcy().toString();
		}
		return null;
	}
	
	/**
	 * Yields the entry count only when CtrlData carries no NbOfTxs; when NbOfTxs is set its value
	 * is not read and 0 is returned. For example, three entries and no NbOfTxs give 3, while three
	 * entries with NbOfTxs "3" give 0. CtrlData itself must be present.
	 */
	@Override
	public int getTotalNumberOfTransactions() {
		int length = 0;		
		if( sepaCancellation.getCtrlData().getNbOfTxs() == null){
			length =	sepaCancellation.getUndrlyg().getTxInfArray().length;
		}	
		return length;
	}

	/**
	 * Navigates the first entry's OrgnlTxRef, PmtTpInf, SvcLvl and Cd without null checks;
	 * toString renders the code as text.
	 */
	@Override
	public String getServiceLevel() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlTxRef().getPmtTpInf().getSvcLvl().getCd().toString();
	}

	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	@Override
	public String getFileId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}
	
	/**
	 * Reports the same type as getPacsType.
	 */
	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.CAMT_056_001_01;
	}

	/**
	 * Unlike getInstgAgtBIC, reads the Assgnr agent of the case assignment, with no null guard.
	 */
	@Override
	public String getInstructingAgentBIC() {
		return sepaCancellation.getAssgnmt().getAssgnr().getAgt().getFinInstnId().getBIC();
	}

	/**
	 * Reads the assignee agent BIC of the case assignment; setAssgne writes this same field.
	 */
	@Override
	public String getInstructedAgentBIC() {
		return sepaCancellation.getAssgnmt().getAssgne().getAgt().getFinInstnId().getBIC();
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.CAMT_056_001_01;
	}

	/**
	 * Returns the same value as getorgnlMsgId.
	 */
	@Override
	public String getOriginalMessageId() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public void setMessageId(String messageId) {
		sepaCancellation.getAssgnmt().setId(messageId);
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		sepaCancellation.getAssgnmt().setCreDtTm(creationDateTime);
	}

	/**
	 * Stores the count as a decimal string, so 12 becomes "12"; CtrlData must already exist.
	 */
	@Override
	public void setNoOfTransactions(long numberOfTx) {
		sepaCancellation.getCtrlData().setNbOfTxs(Long.toString(numberOfTx));
	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");

	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	/**
	 * Sets the date on the first entry only; later entries keep their own.
	 */
	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		sepaCancellation.getUndrlyg().getTxInfArray(0).setOrgnlIntrBkSttlmDt(interBankSettlementDate);
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	/**
	 * Merging means appending: delegates to addPaymentTransactionInformation with this adapter as
	 * the target.
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		addPaymentTransactionInformation(sourceAdapter);
	}
	
	/**
	 * Appends the source's TxInf entries after this document's own and makes sure the assignment
	 * chain exists. A source of any other adapter class is ignored, and a source with no entries
	 * leaves this document untouched.
	 */
	public void addPaymentTransactionInformation(PacsDocumentAdapter pacsDocumentAdapter) {
		// We need to merge source transactions and target transactions here
		if( !(pacsDocumentAdapter instanceof SEPADDCancellationDocumentAdapter) ){
			return;
		}		
		
		S2SDDPaymentTransactionInformation31[] paymentTxInformationArray = ((SEPADDCancellationDocumentAdapter) pacsDocumentAdapter).getPaymentTransactionInformation();

		if (paymentTxInformationArray != null && paymentTxInformationArray.length > 0) {		
				// Missing levels are created top-down so the chained getters below never meet a
				// null; each addNew call inserts an empty element into pacsDocument.
				Document document = ((DocumentDocument) pacsDocument).getDocument();
				if (document == null) {
					document = ((DocumentDocument) pacsDocument).addNewDocument();
				}
		
				FIToFIPaymentCancellationRequestV01 camt56 = document.getFIToFIPmtCxlReq();
				if( camt56 == null ){
					camt56 = document.addNewFIToFIPmtCxlReq();
				}
				if(camt56.getAssgnmt() == null ){				
					camt56.addNewAssgnmt();
				}		
				if(camt56.getAssgnmt().getAssgne() == null){
					camt56.getAssgnmt().addNewAssgne();				
				}
				if(camt56.getAssgnmt().getAssgne().getAgt() == null){
					camt56.getAssgnmt().getAssgne().addNewAgt();				
				}
				if(camt56.getAssgnmt().getAssgne().getAgt().getFinInstnId() == null){
					camt56.getAssgnmt().getAssgne().getAgt().addNewFinInstnId();				
				}
				if(camt56.getAssgnmt().getAssgnr() == null){				
					camt56.getAssgnmt().addNewAssgnr();
				}
				if(camt56.getAssgnmt().getAssgnr().getAgt() == null){
					camt56.getAssgnmt().getAssgnr().addNewAgt();				
				}
				if(camt56.getAssgnmt().getAssgnr().getAgt().getFinInstnId() == null){
					camt56.getAssgnmt().getAssgnr().getAgt().addNewFinInstnId();				
				}
				// A BIC already set on the target wins; only a blank assignee or assigner BIC is
				// filled from the source's assignment. Reading the source through getAssignment
				// may add an empty Assgnmt to the source document if it had none.
				if(Text.isBlank(camt56.getAssgnmt().getAssgne().getAgt().getFinInstnId().getBIC())){
					String bic = ((SEPADDCancellationDocumentAdapter)pacsDocumentAdapter).getAssignment().getAssgne().getAgt().getFinInstnId().getBIC();
					camt56.getAssgnmt().getAssgne().getAgt().getFinInstnId().setBIC(bic);
				}
				if(Text.isBlank(camt56.getAssgnmt().getAssgnr().getAgt().getFinInstnId().getBIC())){
					String bic = ((SEPADDCancellationDocumentAdapter)pacsDocumentAdapter).getAssignment().getAssgnr().getAgt().getFinInstnId().getBIC();
					camt56.getAssgnmt().getAssgnr().getAgt().getFinInstnId().setBIC(bic);
				}
				S2SDDUnderlyingTransaction2 underlying = document.getFIToFIPmtCxlReq().getUndrlyg();
				if(underlying == null){
					underlying = camt56.addNewUndrlyg();				
				}
				// When the target already has entries, the array is rebuilt in the order target
				// first, then source; with 2 target and 3 source entries the result holds 5, the
				// source's at positions 2 to 4.
				if (camt56.getUndrlyg().getTxInfArray() != null && camt56.getUndrlyg().getTxInfArray().length > 0) {

					S2SDDPaymentTransactionInformation31[] oldPaymentTxInfoArray = getPaymentTransactionInformation();
					List<S2SDDPaymentTransactionInformation31> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
					// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
					// first; addAll on the fixed-size list would throw
					// UnsupportedOperationException.
					paymentTxInfoList = new ArrayList<>(paymentTxInfoList);

					List<S2SDDPaymentTransactionInformation31> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
					paymentTxInfoList.addAll(newPaymentTxInfoList);
					document.getFIToFIPmtCxlReq().getUndrlyg().setTxInfArray(paymentTxInfoList.toArray(new S2SDDPaymentTransactionInformation31[0]));
				} else {						
					// With no target entries, the source entries become the whole list. Neither
					// branch updates NbOfTxs; the no-argument setNoOfTransactions recounts it from
					// the entries.
					camt56.getUndrlyg().setTxInfArray(paymentTxInformationArray);
				}
		}			
	}

	/**
	 * Returns the TxInf entries of the cached request; Undrlyg must exist. Callers in this class
	 * treat a null or empty result as no entries.
	 */
	public S2SDDPaymentTransactionInformation31[] getPaymentTransactionInformation(){
		S2SDDPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		return array;
	}
	
	/**
	 * Produces one adapter per TxInf entry. Each comes from a fresh camt.056 S2DD document from
	 * PacsDocumentFactory and gets that single entry, a copy of this request's Assgnmt via set,
	 * and NbOfTxs "1", so three entries yield three adapters. With no entries an error is logged
	 * and an empty list is returned.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		List<PacsDocumentAdapter> newPacsDocumentAdapterList= new ArrayList<>();		
		S2SDDPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		if (array != null && array.length > 0){
			S2SDDCaseAssignment2 assgnmt = sepaCancellation.getAssgnmt();
			
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation31 undrlygTxInf =array[i];
				DocumentDocument camt56DocumentDocument = PacsDocumentFactory.newCamt056_001_01S2DD();
				Document camt56Document = camt56DocumentDocument.getDocument();
				// The template's request, Undrlyg, Assgnmt and CtrlData are used without null
				// checks, so the factory document must already contain them.
				FIToFIPaymentCancellationRequestV01 pmtCxlReq = camt56Document.getFIToFIPmtCxlReq();
				pmtCxlReq.getUndrlyg().setTxInfArray(new S2SDDPaymentTransactionInformation31[] {undrlygTxInf });
				S2SDDCaseAssignment2 newAssgnmt = pmtCxlReq.getAssgnmt();
				newAssgnmt.set(assgnmt);
				ControlData1 ctrlData = pmtCxlReq.getCtrlData();
				ctrlData.setNbOfTxs("1");
				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(camt56DocumentDocument);
				newPacsDocumentAdapterList.add(newAdapter);
			}
		}else{
			logger.error("Invalid CAMT.056.001.01 document. This document doesn't have any TransactionInformation to split ");
		}
		return newPacsDocumentAdapterList;
	}

	/**
	 * Reads OrgnlMsgNmId from the first entry; setOriginalMessageNameId writes the same field.
	 */
	@Override
	public String getOriginalMessageNameId() {
		return sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgNmId();
	}

	/**
	 * Collects each entry's CxlId in entry order, and returns null rather than an empty array when
	 * there are no entries.
	 */
	@Override
	public String[] getTransactionId() {
		S2SDDPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		String[] camt56TxId = null;
		if (array != null && array.length > 0){
			camt56TxId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation31 pmtCxlReq =array[i];
				camt56TxId[i] = pmtCxlReq.getCxlId();
			}
		}
		return camt56TxId;
	}
	
	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
		//TODO implement
		logger.warn("setTransactionId not implemented on " + getClass().getName() + " adapter class.");
	}
	
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
}
	
	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		sepaCancellation.getUndrlyg().getTxInfArray(0).getOrgnlGrpInf().setOrgnlMsgNmId(originalMessageNameId);
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	@Override
	public void setStatusId(String statusId) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For SEPA Cancellation Message ");
	}

	/**
	 * Pairs ids with entries by index, so originalTxIds[i] goes to entry i. The array needs at
	 * least as many elements as there are entries, and extra elements are ignored.
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		S2SDDPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		if (array != null && array.length > 0){
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation31 objPaymentTransactionInformation =array[i];
				objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
			}
		}
	}
	
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		//TODO implement
		logger.warn("setReasonCodes not implemented on " + getClass().getName() + " adapter class.");
	}

	/**
	 * Same index pairing as setOriginalTransactionIds, applied to OrgnlEndToEndId.
	 */
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds)  {
		S2SDDPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		if (array != null && array.length > 0){
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation31 objPaymentTransactionInformation =array[i];
				objPaymentTransactionInformation.setOrgnlEndToEndId(originalEndToEndIds[i]);
			}
		}
	}

	/**
	 * Returns each entry's OrgnlTxId in order, or null when there are no entries; it is the read
	 * counterpart of setOriginalTransactionIds.
	 */
	@Override
	public String[] getOriginalTransactionIds() {
		S2SDDPaymentTransactionInformation31[] array = sepaCancellation.getUndrlyg().getTxInfArray();
		String[] camt56TxId = null;
		if (array != null && array.length > 0){
			camt56TxId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation31 pmtCxlReq =array[i];
				camt56TxId[i] = pmtCxlReq.getOrgnlTxId();
			}
		}
		return camt56TxId;
	}
	
	/**
	 * True when the first entry has an Assgnr element; getInstgAgtBIC uses it to avoid
	 * dereferencing a missing one.
	 */
	private boolean hasTxInfAssgnr() {
		if (sepaCancellation.getUndrlyg().getTxInfArray(0).getAssgnr() != null) {
			return true;
		}

		return false;
	}
	/**
	 * Hands out the cached request itself, so changes made through the returned object alter this
	 * adapter's document.
	 */
	@Override
	public Object getBulk() {
		return sepaCancellation;
	}
	
	//SEPA related code starts here
	public void setNoOfTransactions(){
		// Counts the TxInf entries, treating a null array as zero, and stores the count through
		// setNoOfTransactions(long); four entries, for example, store "4".
		S2SDDPaymentTransactionInformation31[] noOfTx = sepaCancellation.getUndrlyg().getTxInfArray();
		long numberOfTx = 0;
		if(noOfTx != null){
			numberOfTx = noOfTx.length;
		}
		setNoOfTransactions(numberOfTx);
	}
	
	/**
	 * Reads the assignment through the inherited pacsDocument rather than the cached request. When
	 * none exists it adds an empty Assgnmt, so even a read can change the document.
	 */
	public S2SDDCaseAssignment2 getAssignment(){
		S2SDDCaseAssignment2 assignment = ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtCxlReq().getAssgnmt();
		if (assignment == null){
			assignment = ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtCxlReq().addNewAssgnmt();
		}
		return assignment;
	}
	
	/**
	 * Writes the value as the assignee agent BIC only if Assgne, Agt and FinInstnId all exist;
	 * otherwise nothing is set and no error is raised.
	 */
	public void setAssgne(String destinationAddress){
		S2SDDCaseAssignment2 assignment = getAssignment();
		if( assignment.getAssgne()!= null && assignment.getAssgne().getAgt() != null && assignment.getAssgne().getAgt().getFinInstnId() != null ){
			assignment.getAssgne().getAgt().getFinInstnId().setBIC(destinationAddress);
		}
	}
	
	/**
	 * Sets the local instrument code on the first entry only, creating OrgnlTxRef, PmtTpInf and
	 * LclInstrm when absent. Index 0 is read directly, so the request must hold at least one
	 * entry.
	 */
	@Override
	public void setLocalInstrument(String localInstrument) {
	    S2SDDPaymentTransactionInformation31 txInf = getPaymentTransactionInformation()[0];
	 
	    S2SDDPaymentTransactionInformation31.OrgnlTxRef orgnlTxRef = txInf.getOrgnlTxRef();
	    if(orgnlTxRef == null) {
	        orgnlTxRef=txInf.addNewOrgnlTxRef();
	    }
	    S2SDDPaymentTypeInformation22 pmtTpInf = orgnlTxRef.getPmtTpInf();
	    if(pmtTpInf == null) {
	    	pmtTpInf = orgnlTxRef.addNewPmtTpInf();
	    }
	    S2SDDLocalInstrument2Choice lclInstrm = pmtTpInf.getLclInstrm();
	    if(lclInstrm == null) {
	    	lclInstrm= pmtTpInf.addNewLclInstrm();
	    }
	    lclInstrm.setCd(localInstrument);
	}

}
