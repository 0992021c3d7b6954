/*
 * Wraps a SEPA direct-debit ISO 20022 pacs.002 status report, held as an XmlBeans document, behind
 * the shared pacs adapter interface. The constructor caches the report, its group header, its
 * original group information and its status entries once. Getters and setters that use these
 * cached fields work on the entries as they were at construction, while
 * getDirectDebitTransactionInformation, split and the merge path reread the array from the report.
 * Many single-value getters read only the first status entry, and the batch setters pair their
 * input arrays with the entries by index. merge appends another adapter's entries to this
 * document; split builds one single-entry document per entry and returns them, followed by this
 * adapter with its first entry marked as partial.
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

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDBranchAndFinancialInstitutionIdentification3;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDFinancialInstitutionIdentification5Choice;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDGroupHeader5;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDLocalInstrument1Choice;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDOriginalGroupInformation1;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDOriginalTransactionReference1;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation1;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDPaymentTypeInformation6;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDSettlementMethod1Code;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDTransactionGroupStatus1Code;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDTransactionIndividualStatus1Code;

/**
 * Adapter for the SEPA direct-debit reject/status report; through SEPABulk, getBulk returns the
 * underlying report object.
 */
public class SEPADDStatusDocumentAdapter extends AbstractPacsDocumentAdapter
		implements SEPABulk {

	/**
	 * Cached once in the constructor; the header, original group info and entry array below are
	 * taken from it at the same moment and are not refreshed by the getters and setters that use
	 * them.
	 */
	FIToFIPaymentStatusReportV03 sepaStatus;
	S2SDDGroupHeader5 groupHeader;
	S2SDDOriginalGroupInformation1 originalGroupInfo;
	/**
	 * Getters check this array for null or empty, but setLocalInstrument, setSettlementMethod and
	 * setStatusId index element 0 directly, so they need at least one entry.
	 */
	S2SDDPaymentTransactionInformation1[] transactionInfoArray;

	/**
	 * Message carried by every UnsupportedOperationException this adapter throws for operations it
	 * does not support.
	 */
	static final String REJECT_EXCEPTION = "This operation is not valid on a Request For SEPA Reject Message ";

	public SEPADDStatusDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);
		// The argument must be a DocumentDocument of this pacs.002 S2DDR schema, or the cast fails
		// with ClassCastException.
		sepaStatus = ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtStsRpt();
		groupHeader = sepaStatus.getGrpHdr();
		originalGroupInfo = sepaStatus.getOrgnlGrpInfAndSts();
		transactionInfoArray  = sepaStatus.getTxInfAndStsArray();
	}

	@Override
	public String getMessageId() {
		return groupHeader.getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return groupHeader.getCreDtTm();
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// Takes the settlement date from the first entry's original transaction reference and
		// returns null when there are no entries.
		if (transactionInfoArray != null
				&& transactionInfoArray.length > 0) {
			return transactionInfoArray[0].getOrgnlTxRef().getIntrBkSttlmDt();
		}
		return null;
	}

	@Override
	public String getLocalInstrument() {
		// Follows first entry, original reference, payment type, local instrument and code. Each
		// level must be present, and an empty report gives EMPTY_STRING.
		if (transactionInfoArray != null
				&& transactionInfoArray.length > 0) { 
			return transactionInfoArray[0].getOrgnlTxRef().getPmtTpInf()
					.getLclInstrm().getCd().toString();
		}
		return EMPTY_STRING;
	}

	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		if (transactionInfoArray != null
				&& transactionInfoArray.length > 0) {
			// Returns zero rather than null when there are no entries.
			return transactionInfoArray[0].getOrgnlTxRef().getIntrBkSttlmAmt()
					.getBigDecimalValue();
		}
		return new BigDecimal(0.0);
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {

		// Same lookup as getInterBankSettlementDate, also null when there are no entries.
		if (transactionInfoArray != null
				&& transactionInfoArray.length > 0) {
			return transactionInfoArray[0].getOrgnlTxRef().getIntrBkSttlmDt();
		}
		return null;
	}

	/**
	 * Totals, file id, bank operation type, cancellation data and instructed-agent BIC all throw
	 * here, so generic callers must expect UnsupportedOperationException.
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		String ccy = "";
		// Reads through the report rather than the cached array. Only NullPointerException from a
		// missing reference, amount or currency is caught and turned into an empty string.
		try {
			ccy = sepaStatus.getTxInfAndStsArray(0).getOrgnlTxRef()
					.getIntrBkSttlmAmt().getCcy().toString();
		} catch (NullPointerException e) {
			ccy = "";
		}
		return ccy;
	}

	@Override
	public int getTotalNumberOfTransactions() {
		// A null array and an empty array both count as zero transactions.
		if (transactionInfoArray != null
				&& transactionInfoArray.length > 0) {
			return transactionInfoArray.length;
		}
		return 0;
	}

	@Override
	public String getServiceLevel() {
		if (transactionInfoArray  != null
				&& transactionInfoArray.length > 0) {
			return transactionInfoArray[0].getOrgnlTxRef().getPmtTpInf()
					.getSvcLvl().getCd().toString();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getBankOperationType() {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public String getFileId() {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPADDREJECT;
	}
	
	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.SEPADDREJECT;
	}
	
	/**
	 * getPacsType below returns this same constant.
	 */
	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_002_001_03S2DDR;
	}
	
	@Override
	public String getInstructingAgentBIC() {
		// A missing instructing agent in the group header yields EMPTY_STRING; otherwise the
		// header's BIC is returned as stored.
		if (sepaStatus.getGrpHdr().getInstgAgt() == null)
		  return EMPTY_STRING;

		return groupHeader.getInstgAgt().getFinInstnId().getBIC();
	}

	@Override
	public String getInstructedAgentBIC() {
		// The instructed agent and its institution id are dereferenced without a null check, so
		// both must exist. A blank BIC is normalised to EMPTY_STRING.
		if (Text.isBlank(groupHeader.getInstdAgt().getFinInstnId().getBIC()))
		  return EMPTY_STRING;

		return groupHeader.getInstdAgt().getFinInstnId().getBIC();
	}

	@Override
	public String getCxlId() {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public String getorgnlMsgId() {
		return originalGroupInfo.getOrgnlMsgId();
	}

	@Override
	public String getorgnlEndToEndId() {
		if (transactionInfoArray  != null
				&& transactionInfoArray .length > 0) {
			return transactionInfoArray[0].getOrgnlEndToEndId();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getOrgnlTxId() {
		if (transactionInfoArray  != null
				&& transactionInfoArray .length > 0) {
			return transactionInfoArray[0].getOrgnlTxId();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getOrgtrNm() {
		if (transactionInfoArray  != null
				&& transactionInfoArray .length > 0) {
			// Needs status reason information and an originator on the first entry.
			return transactionInfoArray[0].getStsRsnInf().getOrgtr().getNm();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getOrgtrId() {

		if (transactionInfoArray  != null
				&& transactionInfoArray .length > 0) {
			return transactionInfoArray[0].getStsRsnInf().getOrgtr().getId()
					.getOrgId().getBICOrBEI();
		}
		return EMPTY_STRING;
	}

	@Override
	public String getInstgAgtBIC() {
		// Reads the per-entry instructing agent of the first entry, checking each level, and maps
		// a missing or blank BIC to EMPTY_STRING.
		if (transactionInfoArray  != null
				&& transactionInfoArray .length > 0
				&& transactionInfoArray [0].getInstgAgt() != null
				&& transactionInfoArray [0].getInstgAgt().getFinInstnId() != null
				&& !Text.isBlank(transactionInfoArray [0].getInstgAgt()
						.getFinInstnId().getBIC()))
			return transactionInfoArray [0].getInstgAgt().getFinInstnId()
					.getBIC();
		else
			return EMPTY_STRING;
	}

	@Override
	public String getInstdAgtBIC() {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void setAssignmentId(String id) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_002_001_03S2DDR;
	}

	@Override
	public String getOriginalMessageId() {
		return getorgnlMsgId();
	}

	@Override
	public void setLocalInstrument(String localInstrument) {
		// Writes the code on the first entry only. It creates the original reference, payment type
		// and local instrument when absent, so the code is always set.
		S2SDDPaymentTransactionInformation1 transactionInfo = transactionInfoArray
				[0];

		S2SDDOriginalTransactionReference1 originalTransactionReference = transactionInfo
				.getOrgnlTxRef();
		if (originalTransactionReference == null)
			originalTransactionReference = transactionInfo.addNewOrgnlTxRef();

		S2SDDPaymentTypeInformation6 paymentTypeInformation = originalTransactionReference
				.getPmtTpInf();
		if (paymentTypeInformation == null)
			paymentTypeInformation = originalTransactionReference.addNewPmtTpInf();

		S2SDDLocalInstrument1Choice localInstrumentObj = paymentTypeInformation
				.getLclInstrm();
		if (localInstrumentObj == null)
			localInstrumentObj = paymentTypeInformation.addNewLclInstrm();
		localInstrumentObj.setCd(localInstrument);
	}

	@Override
	public void setMessageId(String messageId) {
		groupHeader.setMsgId(messageId);
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		groupHeader.setCreDtTm(creationDateTime);
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		// Sets the date on every entry; the array must be non-null and each entry must already
		// have an original transaction reference.
		for (S2SDDPaymentTransactionInformation1 transactionInfo : transactionInfoArray) {
			transactionInfo.getOrgnlTxRef().setIntrBkSttlmDt(
					interBankSettlementDate);
		}
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		// Affects the first entry only, and its original reference and settlement information must
		// already exist.
		transactionInfoArray[0].getOrgnlTxRef().getSttlmInf()
				.setSttlmMtd(S2SDDSettlementMethod1Code.Enum.forString(settlementMethod));
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		addDirectDebitTransactionInformation(sourceAdapter);
	}

	@Override
	public List<PacsDocumentAdapter> split()
			throws XmlException {

		// Example: a report with three entries yields four adapters, three single-entry documents
		// and then this adapter. An empty report returns an empty list and marks nothing.
		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		// Read fresh from the report; these locals shadow the cached fields of the same names.
		S2SDDPaymentTransactionInformation1[] array = sepaStatus.getTxInfAndStsArray();
		S2SDDGroupHeader5 groupHeader = sepaStatus.getGrpHdr();
		S2SDDOriginalGroupInformation1 originalGroupInfo = sepaStatus.getOrgnlGrpInfAndSts();

		if (array.length > 0 && array != null) {
			for (int i = 0; i < array.length; i++) {
				// Each new skeleton is given a header, group info and at least one entry, so that
				// slot 0 exists for setTxInfAndStsArray(0, ...) below.
				DocumentDocument pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2DDR();

				Document pacs2Document;
				FIToFIPaymentStatusReportV03 pmtSts;
				pacs2Document = pacs2DocumentDocument.getDocument();
				pmtSts = pacs2Document.getFIToFIPmtStsRpt();
				if (pmtSts.getGrpHdr() == null)
					pmtSts.addNewGrpHdr();

				if (pmtSts.getOrgnlGrpInfAndSts() == null) {
					pmtSts.addNewOrgnlGrpInfAndSts();
				}
				if (pmtSts.getTxInfAndStsArray() == null
						|| pmtSts.getTxInfAndStsArray().length < 1) {
					pmtSts.addNewTxInfAndSts();
				}

				// Every split document gets this report's header and original group info, plus
				// exactly one entry, entry i.
				pmtSts.setGrpHdr(groupHeader);
				pmtSts.setOrgnlGrpInfAndSts(originalGroupInfo);
				pmtSts.setTxInfAndStsArray(0, array[i]);

				// The factory chooses the adapter type for the new document, so the list may hold
				// any PacsDocumentAdapter implementation.
				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory
						.getPacsDocumentAdapter(pacs2DocumentDocument);
				newPacsDocumentAdapterList.add(newAdapter);
			}
			// Runs only after all single-entry documents are built, and only when at least one
			// entry exists; this adapter is always the last element.
			setFlagForPARTMessage();
			newPacsDocumentAdapterList.add(this);
		}
		return newPacsDocumentAdapterList;
	}

	/**
	 * Marks this report's first entry as the partial remainder after a split, by tagging its
	 * original instruction id.
	 */
	private void setFlagForPARTMessage() {
		S2SDDPaymentTransactionInformation1[] array = sepaStatus.getTxInfAndStsArray();
		// mark the original instruction id of the first transaction as partial, within 35 characters
		if (array != null && array.length > 0) {
			// A blank id is replaced by plain PART, with no separator.
			if (Text.isBlank(array[0].getOrgnlInstrId())) {
				array[0].setOrgnlInstrId("PART");
			} else {
				String id = array[0].getOrgnlInstrId() + "-" + "PART";
				// Example: a 30-character id gives 30 + 5 = 35 characters and is kept as id-PART;
				// a 31-character id gives 36, so the original id is dropped and only PART is
				// stored.
				if (id.length() > 35) {
					array[0].setOrgnlInstrId("PART");
				} else {
					array[0].setOrgnlInstrId(id);
				}
			}
		}
	}

	@Override
	public String getOriginalMessageNameId() {
		return originalGroupInfo.getOrgnlMsgNmId();
	}

	@Override
	public String[] getTransactionId() {
		// Returns the status ids of the entries, in entry order, not their original transaction
		// ids, and returns null rather than an empty array when there are no entries.
		String[] pacs002TxId = null;
		if (transactionInfoArray  != null
				&& transactionInfoArray .length > 0) {
			pacs002TxId = new String[transactionInfoArray.length];
			for (int i = 0; i < transactionInfoArray.length; i++) {
				S2SDDPaymentTransactionInformation1 txInfoId = transactionInfoArray [i];
				pacs002TxId[i] = txInfoId.getStsId();
			}
		}
		return pacs002TxId;
	}


	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {
		// converToMap builds an old-to-new id map. Each entry whose status id is a key is renamed,
		// entries whose id is not a key stay unchanged, and several entries sharing one id all
		// receive the same new id.
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray,newTransactionIdArray );
		S2SDDPaymentTransactionInformation1[] array =transactionInfoArray;
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation1 objS2SDDPaymentTransactionInformation = array[i];
				String currentTxId = objS2SDDPaymentTransactionInformation.getStsId();

				String newTxId = oldNewTxMap.get(currentTxId);
				if (newTxId != null) {
					objS2SDDPaymentTransactionInformation.setStsId(newTxId);
				}
			}
		}
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		S2SDDPaymentTransactionInformation1[] array = transactionInfoArray;
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation1 objPaymentTransactionInfo = array[i];
				// Positional: status i goes to entry i, so the input must be at least as long as
				// the entry array or ArrayIndexOutOfBoundsException is thrown; extra values are
				// ignored.
				objPaymentTransactionInfo
						.setTxSts(S2SDDTransactionIndividualStatus1Code.Enum.forString(txStatusArray[i]));
			}
		}
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		originalGroupInfo.setOrgnlMsgNmId(originalMessageNameId);
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void setCancellationId(String cancellationId) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void setStatusId(String statusId) {
		// Sets the status id of the first entry only.
		transactionInfoArray[0].setStsId(statusId);
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		S2SDDPaymentTransactionInformation1[] array = transactionInfoArray;
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation1 objPaymentTransactionInfo = array[i];
				// Same positional rule as setTransactionStatus: one original transaction id per
				// entry, in entry order.
				objPaymentTransactionInfo.setOrgnlTxId(originalTxIds[i]);
			}
		}
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		throw new UnsupportedOperationException(REJECT_EXCEPTION);
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		S2SDDPaymentTransactionInformation1[] array = transactionInfoArray;
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				S2SDDPaymentTransactionInformation1 objPaymentTransactionInfo = array[i];
				// Same positional rule: one original end-to-end id per entry, in entry order.
				objPaymentTransactionInfo.setOrgnlEndToEndId(originalEndToEndIds[i]);
			}
		}
	}
	
	@Override
	public Object getBulk() {
		// Returns the report field itself, so changes made through it land in this adapter's
		// document.
		return sepaStatus;
	}

	public String getBICForInstructingAgent(Map parameterMap) {
		// getFinancialInstitutionIdentification creates missing agent nodes, so even this read can
		// add empty elements. When the BIC is blank, the map must hold SENDERADDRESS, or toString
		// fails with NullPointerException.
		if (Text.isBlank(getFinancialInstitutionIdentification().getBIC())) {
			return parameterMap.get("SENDERADDRESS").toString();
		}
		return getFinancialInstitutionIdentification().getBIC();
	}

	@Override
	public String getGroupStatus() {
		// Returns the group status code as text, or null when the report carries none.
		if(this.originalGroupInfo.getGrpSts() != null)
			return this.originalGroupInfo.getGrpSts().toString();

		return null;
	}
	
	/**
	 * Creates an empty group header when it is missing, so callers never get null.
	 */
	public S2SDDGroupHeader5 getGroupHeader() {
		if (sepaStatus.getGrpHdr() == null)
			sepaStatus.addNewGrpHdr();
		return sepaStatus.getGrpHdr();
	}

	/**
	 * Reads the live array from the report instead of the cached field; merge uses it to take the
	 * source adapter's current entries.
	 */
	protected S2SDDPaymentTransactionInformation1[] getDirectDebitTransactionInformation() {
		return sepaStatus.getTxInfAndStsArray();
	}

	/**
	 * Lazily creates the instructing agent under the header returned by getGroupHeader.
	 */
	public S2SDDBranchAndFinancialInstitutionIdentification3 getInstructingAgent() {
		if (getGroupHeader().getInstgAgt() == null)
			getGroupHeader().addNewInstgAgt();
		return getGroupHeader().getInstgAgt();
	}

	/**
	 * Lazily creates the institution id under the instructing agent, so the whole chain is
	 * non-null after this call.
	 */
	public S2SDDFinancialInstitutionIdentification5Choice getFinancialInstitutionIdentification() {
		if (getInstructingAgent().getFinInstnId() == null)
			getInstructingAgent().addNewFinInstnId();
		return getInstructingAgent().getFinInstnId();
	}

	public void setBICforInstructingAgent(Map parameterMap) {
		// Writes back the existing BIC, or the SENDERADDRESS parameter when the current BIC is
		// blank.
		getFinancialInstitutionIdentification().setBIC(getBICForInstructingAgent(parameterMap));
	}

	public void setGroupStatus(String status) {
		// The string must match a group status code known to the generated enum.
		this.originalGroupInfo.setGrpSts(S2SDDTransactionGroupStatus1Code.Enum.forString(status));
	}
	
	/**
	 * Any source that is not a SEPA DD status adapter, or that has no entries, is ignored without
	 * error.
	 */
	protected void addDirectDebitTransactionInformation(
			PacsDocumentAdapter sourceAdapter) {

		// only SEPA DD status messages can be merged into this one
		if (!(sourceAdapter instanceof SEPADDStatusDocumentAdapter)) {
			return;
		}
		S2SDDPaymentTransactionInformation1[] sourceTxArray = ((SEPADDStatusDocumentAdapter) sourceAdapter)
				.getDirectDebitTransactionInformation();
		if (sourceTxArray == null || sourceTxArray.length < 1) {
			return;
		}
		// Creates the document, report and original group info when they are absent, so the append
		// below always has a target.
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null)
			document = ((DocumentDocument) pacsDocument).addNewDocument();

		FIToFIPaymentStatusReportV03 paymentStatusReport = document
				.getFIToFIPmtStsRpt();

		if (paymentStatusReport == null)
			paymentStatusReport = document.addNewFIToFIPmtStsRpt();

		S2SDDOriginalGroupInformation1 originalGroupInformation = paymentStatusReport
				.getOrgnlGrpInfAndSts();

		if (originalGroupInformation == null)
			originalGroupInformation = paymentStatusReport
					.addNewOrgnlGrpInfAndSts();

		S2SDDPaymentTransactionInformation1[] targetTxArray = paymentStatusReport
				.getTxInfAndStsArray();

		// An empty target takes its original message id, message name id and group status from the
		// source, along with the source's entries.
		if (targetTxArray == null || targetTxArray.length < 1) {
			originalGroupInformation.setOrgnlMsgId(sourceAdapter
					.getOriginalMessageId());
			originalGroupInformation.setOrgnlMsgNmId(sourceAdapter
					.getOriginalMessageNameId());
			originalGroupInformation.setGrpSts(S2SDDTransactionGroupStatus1Code.Enum.forString(sourceAdapter
					.getGroupStatus()));
			paymentStatusReport.setTxInfAndStsArray(sourceTxArray);
		} else {
			// Otherwise the source entries are appended after the existing ones and this
			// document's original group info is left unchanged. Example: 2 existing entries plus 3
			// source entries give 5, existing first.
			S2SDDPaymentTransactionInformation1[] oldTxArray = this
					.getDirectDebitTransactionInformation();
			List<S2SDDPaymentTransactionInformation1> oldTxList = new ArrayList<S2SDDPaymentTransactionInformation1>(
					Arrays.asList(oldTxArray));
			List<S2SDDPaymentTransactionInformation1> newTxList = new ArrayList<S2SDDPaymentTransactionInformation1>(
					Arrays.asList(sourceTxArray));
			oldTxList.addAll(newTxList);
			document.getFIToFIPmtStsRpt().setTxInfAndStsArray(
					oldTxList
							.toArray(new S2SDDPaymentTransactionInformation1[0]));

		}
	}

	@Override
	public void setInstructingAgentBIC(String instructingAgentBIC) {
		// Creates any missing agent levels but only writes the BIC when none is set; an existing
		// BIC, even an empty one, is kept.
		if (this.sepaStatus.getGrpHdr().getInstgAgt() == null)
			sepaStatus.getGrpHdr().addNewInstgAgt();

		if (sepaStatus.getGrpHdr().getInstgAgt().getFinInstnId() == null) {
			sepaStatus.getGrpHdr().getInstgAgt().addNewFinInstnId();
		}
		if (sepaStatus.getGrpHdr().getInstgAgt().getFinInstnId().getBIC() == null) {
			sepaStatus.getGrpHdr().getInstgAgt().getFinInstnId()
					.setBIC(instructingAgentBIC);
		}

	}
}
