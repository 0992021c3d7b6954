package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Pacs00800101;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.UserDefinedField;

public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	private static final Logger logger = Logger.getLogger(MPMPaymentPacsDocumentAdapter.class);

	public void addCreditTransferTransactionInformation(
			PacsDocumentAdapter payment01PacsDocumentAdapter) {

		// Only adapters of this same type can be merged; any other adapter is ignored without
		// error.
		if (!(payment01PacsDocumentAdapter instanceof MPMPaymentPacsDocumentAdapter)) {
			return;
		}
		
		CreditTransferTransactionInformation2[] array = ((MPMPaymentPacsDocumentAdapter) payment01PacsDocumentAdapter)
				.getCreditTransferTransactionInformation();

		if (null == array || array.length == 0) 
			return;

		// The document and its Pacs00800101 are created on demand so a merge into a freshly built
		// adapter works without validateForHeader.
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			document = ((DocumentDocument) pacsDocument).addNewDocument();
		}

		Pacs00800101 pacs00800101 = document.getPacs00800101();
		if (pacs00800101 == null)
			pacs00800101 = document.addNewPacs00800101();

		// When the target already holds transactions, the incoming ones are appended after the
		// existing ones and the target keeps its own settlement date; a differing date is only
		// logged, not rejected.
		if (pacs00800101.getCdtTrfTxInfArray() != null && pacs00800101.getCdtTrfTxInfArray().length > 0) {
			Calendar newIntrBkSttlmDt = ((MPMPaymentPacsDocumentAdapter) payment01PacsDocumentAdapter)
					.getGroupHeader().getIntrBkSttlmDt();
			if (!getInterBankSettlementDate().equals(newIntrBkSttlmDt)) {
				logger.warn("Interbank settlement date of the PACS 008.001.01 being merged doesn't "
						+ "match current (target) interbank settlement date of the "
						+ "PACS 008.001.01 ");
			}
			CreditTransferTransactionInformation2[] oldCreditTransferInfoArray =  ((DocumentDocument) pacsDocument)
					.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			// Arrays.asList is fixed-size, so it is copied into an ArrayList before addAll;
			// calling addAll on the asList view would throw UnsupportedOperationException.
			List<CreditTransferTransactionInformation2> creditTransferInfoList = Arrays
					.asList(oldCreditTransferInfoArray);
			creditTransferInfoList = new ArrayList<CreditTransferTransactionInformation2>(creditTransferInfoList);
			List<CreditTransferTransactionInformation2> newCreditTransferInfoList = Arrays
					.asList(array);
			creditTransferInfoList.addAll(newCreditTransferInfoList);

			((DocumentDocument) pacsDocument).getDocument()
					.getPacs00800101().setCdtTrfTxInfArray(creditTransferInfoList.toArray(new CreditTransferTransactionInformation2[0]));
		} else {
			// An empty target takes the incoming transactions as they are and adopts the source's
			// interbank settlement date, so later merges are compared against that date.
			pacs00800101.setCdtTrfTxInfArray(array);
			Calendar intrBkSttlmDt = ((MPMPaymentPacsDocumentAdapter) payment01PacsDocumentAdapter)
					.getGroupHeader().getIntrBkSttlmDt();
			setInterBankSettlementDate(intrBkSttlmDt);
		}
	}

	

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.MPMPAYMENT;
	}

	/**
	 * Precondition for the header accessors: the document and its Pacs00800101 must already exist,
	 * otherwise a RuntimeException is thrown rather than creating them.
	 */
	protected void validateForHeader() {

		Document document =  ((DocumentDocument) pacsDocument).getDocument();
		if (document == null) {
			throw new RuntimeException(
					"This Payment Pacs documents seems to have been created programatically. A new Document object "
							+ "has to be created before calling this method ");
		}

		Pacs00800101 pacs00800101 = document.getPacs00800101();
		if (pacs00800101 == null) {
			throw new RuntimeException(
					"This Payment Pacs documents seems to have been created programatically. A new Pacs00800101 object "
							+ "has to be created before calling this method ");
		}
	}

	
	

	/**
	 * Operations that belong to other message types are refused with
	 * UnsupportedOperationException.
	 */
	@Override
	public String getOriginalMessageNameId() {
		throw new UnsupportedOperationException(
				"This operation is not allowed on Request For Payment Message ");
	}
	
	@Override
	public String getLocalInstrument() {
		validateForHeader();

		GroupHeader2 groupHeader = getGroupHeader();
		String localInstrument = EMPTY_STRING;


		if (groupHeader.getPmtTpInf() != null && groupHeader.getPmtTpInf().getLclInstrm() != null) {
			localInstrument=groupHeader.getPmtTpInf().getLclInstrm().getCd();
			// The choice holds either a code or a proprietary value; the proprietary one is used
			// only when no code is set.
			if (localInstrument == null)
				localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getPrtry();
		}
		
		// A blank header value falls back to the first transaction, so a header code always wins
		// over transaction-level data.
		if(Text.isBlank(localInstrument)){
			localInstrument=this.getLocalInstrumentFromTransaction();
		}

		return localInstrument;
	}

	private String getLocalInstrumentFromTransaction() {
		CreditTransferTransactionInformation2[] txArray = getCreditTransferTransactionInformation();
		
		if (null == txArray || txArray.length == 0) 
			return EMPTY_STRING;
		
		// Only the first transaction is consulted; later transactions are never read here.
		PaymentTypeInformation3 pmtTpInf = txArray[0].getPmtTpInf();
		
		if(pmtTpInf==null){
			return EMPTY_STRING;
		}
		LocalInstrument1Choice lclInstrm= pmtTpInf
				.getLclInstrm();
		if(lclInstrm==null){
			return EMPTY_STRING;
		}
		String cd = lclInstrm.getCd();
		if(cd==null){
			return lclInstrm.getPrtry();
		}else{
			return cd;
		}	
	}

	/**
	 * Unlike getLocalInstrument, this returns only the header code, with no proprietary or
	 * transaction fallback, and may return null when only a proprietary value is present.
	 */
	@Override
	public String getLocalInstrumentCode() {

		validateForHeader();

		GroupHeader2 groupHeader = getGroupHeader();
		String localInstrument = EMPTY_STRING;

		if (groupHeader.getPmtTpInf() != null && groupHeader.getPmtTpInf().getLclInstrm() != null) {
			localInstrument = groupHeader.getPmtTpInf().getLclInstrm().getCd();
		}
		return localInstrument;
	}

	@Override
	public String getClearingChannel() {

		validateForHeader();

		GroupHeader2 groupHeader = getGroupHeader();

		PaymentTypeInformation3 pmtTpInf = groupHeader
				.getPmtTpInf();
		if (pmtTpInf == null) {
			return EMPTY_STRING;
		}

		ClearingChannel2Code.Enum code = pmtTpInf
				.getClrChanl();
		// A missing header channel returns empty at once, so the transaction fallback below runs
		// only when the enum's text is blank.
		if (code == null)
			return EMPTY_STRING;

		String clrChanl = code.toString();

		if (clrChanl == null || Text.isBlank(clrChanl)) {

			CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

			if (null == txInfArray || txInfArray.length == 0)
				return EMPTY_STRING;
			
			PaymentTypeInformation3 paymentTypeInformation = txInfArray[0].getPmtTpInf();

			if (paymentTypeInformation == null) {
				return EMPTY_STRING;
			}
			
			ClearingChannel2Code.Enum clrChl = paymentTypeInformation
					.getClrChanl();

			if (clrChl == null)
				return EMPTY_STRING;
			
			clrChanl = clrChl.toString();
		}
		return clrChanl;

	}

	@Override
	public void setClearingChannel(String clearingChannel) {

		validateForHeader();
		GroupHeader2 groupHeader = this.getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if(paymentTypeInformation==null){
			paymentTypeInformation = groupHeader.addNewPmtTpInf();
		}
		// An unrecognised string makes forString yield null, which is stored as the channel.
		paymentTypeInformation.setClrChanl(ClearingChannel2Code.Enum.forString(clearingChannel));
	}

	/**
	 * Each transaction becomes its own document that copies the whole group header, then resets
	 * the count to "1" and the total to that transaction's amount. Example: a header with 3
	 * transactions totalling 300 splits into three documents, each with NbOfTxs "1" and its own
	 * amount.
	 */
	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {

		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

		// An empty document is logged and yields an empty list rather than throwing.
		if (null == array || array.length <= 0) {
			logger.error("Invalid MPMPayment document. This document doesn't have any "
					+ "CreditTransferTransactions to split ");
		} else {
			GroupHeader2 groupHeader = getGroupHeader();

			for (int i = 0; i < array.length; i++) {
				CreditTransferTransactionInformation2 cdTxInf = array[i];

				DocumentDocument pacs8DocumentDocument = PacsDocumentFactory
						.newPacs008_001_01MPM();
				Document pacs8Document = pacs8DocumentDocument.getDocument();
				Pacs00800101 pacs00800101 = pacs8Document.getPacs00800101();
				pacs00800101
						.setCdtTrfTxInfArray(new CreditTransferTransactionInformation2[] { cdTxInf });
				GroupHeader2 newGroupHeader = pacs00800101.getGrpHdr();
				newGroupHeader.set(groupHeader);
				newGroupHeader.setNbOfTxs("1");
				newGroupHeader.setTtlIntrBkSttlmAmt(cdTxInf
						.getIntrBkSttlmAmt());

				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory
						.getPacsDocumentAdapter(pacs8DocumentDocument);

				newPacsDocumentAdapterList.add(newAdapter);
			}

		}
		return newPacsDocumentAdapterList;
	}

	/**
	 * Returns null when there are no transactions; otherwise one entry per transaction in order,
	 * left null where no agent identifier is present. The combined BIC is preferred over the
	 * clearing member id.
	 */
	@Override
	public String[] getCreditorAgent() {

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();
		String[] txCreditorAgent = null;
		if (null == array || array.length <= 0) {

		} else {

			txCreditorAgent = new String[array.length];
			for (int i = 0; i < array.length; i++) {

				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				if (crdTransferTx.getCdtrAgt() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId()
								.getCmbndId() != null) {
					txCreditorAgent[i] = crdTransferTx.getCdtrAgt()
							.getFinInstnId().getCmbndId().getBIC();

				} else if (crdTransferTx.getCdtrAgt() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId() != null
						&& crdTransferTx.getCdtrAgt().getFinInstnId()
								.getClrSysMmbId() != null) {
					txCreditorAgent[i] = crdTransferTx.getCdtrAgt()
							.getFinInstnId().getClrSysMmbId().getId();

				}

			}
		}

		return txCreditorAgent;
	}

	/**
	 * Same shape as getCreditorAgent, but the debtor side reads the BIC directly from FinInstnId.
	 */
	@Override
	public String[] getDebtorAgent() {
		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();
		String[] txDebtorAgent = null;

		if (null == array || array.length <= 0) {

		} else {

			txDebtorAgent = new String[array.length];
			for (int i = 0; i < array.length; i++) {

				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				if (crdTransferTx.getDbtrAgt() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId().getBIC() != null) {
					txDebtorAgent[i] = crdTransferTx.getDbtrAgt()
							.getFinInstnId().getBIC();

				} else if (crdTransferTx.getDbtrAgt() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId() != null
						&& crdTransferTx.getDbtrAgt().getFinInstnId()
								.getClrSysMmbId() != null) {
					txDebtorAgent[i] = crdTransferTx.getDbtrAgt()
							.getFinInstnId().getClrSysMmbId().getId();

				}

			}
		}

		return txDebtorAgent;
	}

	@Override
	public String[] getTransactionId() {

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

		String[] paymentTransactionId = null;

		if (null == array || array.length <= 0) {

		} else {

			paymentTransactionId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				// Assumes every transaction has a PmtId; one without it throws
				// NullPointerException.
				paymentTransactionId[i] = crdTransferTx.getPmtId().getTxId();
			}
		}

		return paymentTransactionId;

	}

	/**
	 * Transactions whose current id is not a key in the old-to-new map keep their id unchanged.
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {

		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray,
				newTransactionIdArray);

		CreditTransferTransactionInformation2[] array = getCreditTransferTransactionInformation();

		if (null == array || array.length <= 0) {

		} else {
			for (int i = 0; i < array.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = array[i];

				String currentTxId = crdTransferTx.getPmtId().getTxId();
				String newTxId = oldNewTxMap.get(currentTxId);

				if (newTxId != null) {
					crdTransferTx.getPmtId().setTxId(newTxId);
				}
			}
		}

	}

	/**
	 * Writes only the first transaction and assumes at least one exists; an empty or null array
	 * throws.
	 */
	public void setTransactionId(java.lang.String txId) {
		CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();

		if (ctTrfTxInf[0].getPmtId() == null) {
			ctTrfTxInf[0].addNewPmtId();
		}
		ctTrfTxInf[0].getPmtId().setTxId(txId);
	}

	/**
	 * When several transactions or fields share the name, the last match wins; a field with a null
	 * name throws.
	 */
	public java.lang.String getUserDefinedFields(java.lang.String name) {
		java.lang.String value = null;
		CreditTransferTransactionInformation2[] crdtTransferInfoArray = getCreditTransferTransactionInformation();
		if (null == crdtTransferInfoArray || crdtTransferInfoArray.length <= 0) {

		} else {
			for (int i = 0; i < crdtTransferInfoArray.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = crdtTransferInfoArray[i];

				if (crdTransferTx.getUsrDfndFlds() != null) {
					UserDefinedField[] userDefinedFieldArray = crdTransferTx
							.getUsrDfndFlds().getUsrDfndFldArray();
					for (int j = 0; j < userDefinedFieldArray.length; j++) {
						if (userDefinedFieldArray[j].getName().equals(name)) {
							value = userDefinedFieldArray[j].getValue();
						}
					}
				}
			}

		}
		return value;
	}
	
	public void setUserDefinedFields(java.lang.String name, java.lang.String value) {
		CreditTransferTransactionInformation2[] crdtTransferInfoArray = getCreditTransferTransactionInformation();
		if (null == crdtTransferInfoArray || crdtTransferInfoArray.length <= 0) {
			/* do nothing*/
		} else {
			for (int i = 0; i < crdtTransferInfoArray.length; i++) {
				CreditTransferTransactionInformation2 crdTransferTx = crdtTransferInfoArray[i];
				// An empty value marks the matching field for removal instead of storing it; only
				// the last matching index is removed, so earlier duplicates of the same name are
				// left in place. A null value throws at value.equals before any field is touched.
				if (crdTransferTx.getUsrDfndFlds() == null) {
					crdTransferTx.addNewUsrDfndFlds();
				}
				UserDefinedField[] userDefinedFieldArray = crdTransferTx.getUsrDfndFlds().getUsrDfndFldArray();
				boolean isDuplicateName = false;
				int emptyValue = -1;
				for (int j = 0; j < userDefinedFieldArray.length; j++) {
					if (userDefinedFieldArray[j].getName().equals(name)) {
						// an empty value marks the existing field for removal
						if(value.equals("")){
							emptyValue = j;
						} else {
						userDefinedFieldArray[j].setValue(value);
						}
						isDuplicateName = true;
					} 
				}
				// Removal happens after the scan so the indices used inside the loop stay valid;
				// removing mid-loop would shift later entries under the array being walked.
				if(emptyValue != -1 ){
					crdTransferTx.getUsrDfndFlds().removeUsrDfndFld(emptyValue);
				}
				// A name not found in this transaction is appended, even when value is empty, so
				// clearing an absent field adds it with an empty value.
				if(!isDuplicateName){
					UserDefinedField userDefinedField = crdTransferTx.getUsrDfndFlds().addNewUsrDfndFld();
					userDefinedField.setName(name);
					userDefinedField.setValue(value);
				}
			}

		}
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setCancellationId(String cancellationId) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setStatusId(String statusId) {
		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {

		throw new UnsupportedOperationException(
				"This operation is not valid on a Request For Payment Message ");
	}



	/**
	 * Fields that this message type does not carry read as null.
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


	/**
	 * Replaces any existing settlement account with a new proprietary account carrying the given
	 * number.
	 */
	@Override
	public void setSettlementAccount(String settlementAccountNumber) {
		validateForHeader();
		GroupHeader2 grpHdr = getGroupHeader();
		SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
		if(settlementInformation==null){
			settlementInformation = grpHdr.addNewSttlmInf();
		}
		CashAccount7 cashAccount = CashAccount7.Factory.newInstance();
		AccountIdentification3Choice accountIdentificationChoice =  AccountIdentification3Choice.Factory.newInstance();
		SimpleIdentificationInformation2 identificationNumber = accountIdentificationChoice.addNewPrtryAcct();
		identificationNumber.setId(settlementAccountNumber);
		cashAccount.setId(accountIdentificationChoice);
		settlementInformation.setSttlmAcct(cashAccount);	
	}

	@Override
	public String getInstructingAgentClearingSystemMemberid() {
		FinancialInstitutionIdentification3 cmbndId = getInstgAgtFinancialInstitutionIdentification3(false);
		if(cmbndId==null)
			return EMPTY_STRING;
		
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if(clrSysMmbId==null){
			return EMPTY_STRING;
		}
		return clrSysMmbId.getId();
	}

	@Override
	public void setInstructingAgentClearingSystemMemberid(String id) {
		// Creates the instructing agent path on the first transaction as needed; with no
		// transactions the helper returns null and this throws NullPointerException.
		FinancialInstitutionIdentification3 cmbndId = getInstgAgtFinancialInstitutionIdentification3(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if(clrSysMmbId==null){
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}


	@Override
	public String getInstructingAgentClearingSystemMemberName() {
		FinancialInstitutionIdentification3 finInst = getInstgAgtFinancialInstitutionIdentification3(false);
		if(finInst==null){
			return EMPTY_STRING;
		}else{
			return finInst.getNm();
		}
	}

	@Override
	public void setInstructingAgentClearingSystemMemberName(String name) {
		FinancialInstitutionIdentification3 finInst = getInstgAgtFinancialInstitutionIdentification3(true);
		finInst.setNm(name);
	}
	
	/**
	 * With addNew false this only reads and returns null at the first missing level; with true it
	 * builds the instructing agent, institution id and combined id on the first transaction. It
	 * never creates transactions, so an empty document yields null either way.
	 */
	private FinancialInstitutionIdentification3 getInstgAgtFinancialInstitutionIdentification3(boolean addNew){
	
		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument)pacsDocument).getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if(creditTransferTransactionInformationArray==null || creditTransferTransactionInformationArray.length<=0){
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 instgAgt = creditTransferTransactionInformationArray[0].getInstgAgt();
		if(instgAgt==null){
			if(!addNew)
				return null;
			else
				instgAgt = creditTransferTransactionInformationArray[0].addNewInstgAgt();
		}	
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if(finInstnId==null){
			if(!addNew)
				return null;
			else
				finInstnId = instgAgt.addNewFinInstnId();
		}
		
		if(addNew){
			if(finInstnId.getCmbndId() == null ){
				return finInstnId.addNewCmbndId();
			}else{
				return finInstnId.getCmbndId();
			}
		}else{
			return finInstnId.getCmbndId();
		}
		 
	}
	
}
