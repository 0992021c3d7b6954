package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;

import org.apache.log4j.Logger;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchData;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GroupHeader3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PaymentTypeInformation4;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ServiceLevel3Choice;

/**
 * Adapter over a direct debit pacs document reached through getPacs00300101. Per-transaction
 * accessors read only the first DrctDbtTxInf entry, and most of them assume that entry exists.
 * Settings shared with other pacs types are delegated to pacsDocumentAdapter.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {

	private static final Logger logger = Logger.getLogger(MPMDirectDebitPacsMessageAdapter.class);


	public MPMDirectDebitPacsMessageAdapter(final XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// The document-level settlement date takes precedence. The first transaction's
		// IntrBkSttlmDt is only a fallback, and the result is null when neither is set. The cast
		// requires pacsDocumentAdapter to be an MPMDirectDebitPacsDocumentAdapter.
		Calendar settlementDate =  pacsDocumentAdapter.getInterBankSettlementDate();
		if(settlementDate == null) {
			DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
			if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
				DirectDebitTransactionInformation2 ddTxInfo = (DirectDebitTransactionInformation2)ddTxInfoArray[0];
				settlementDate = ddTxInfo.getIntrBkSttlmDt();
			}
		}
		return settlementDate;
	}

	@Override
	public BigDecimal getInterBankSettlementAmtValue() {
		// A missing settlement amount comes back as zero, never null. A transaction entry must
		// still exist at index 0.
		if (((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getIntrBkSttlmAmt() == null) {
			return new BigDecimal(0);
		}
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getIntrBkSttlmAmt().getBigDecimalValue();
	}

	@Override
	public String getInterBankSettlementAmtCcy() {
		// There is no null guard here, unlike the amount value. This requires IntrBkSttlmAmt to be
		// present.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getIntrBkSttlmAmt().getCcy();
	}

	@Override
	public String getDbtrNm() {
		// A missing Dbtr and a missing name both return EMPTY_STRING, so callers never see null.
		if (((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getDbtr() == null){
    		return EMPTY_STRING;
    	}

		if (((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getDbtr().getNm() == null){
    		return EMPTY_STRING;
    	}

		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getDbtr().getNm();
	}

	@Override
	public void setEndToEndId(final String endToEnd){
		// This setter builds what it needs. It adds the first transaction and its PmtId when
		// absent, so it also works on an empty document. Only entry 0 is updated.
		DirectDebitTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();
		if(txInfArray == null || txInfArray.length ==0) {
			((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().addNewDrctDbtTxInf();
			txInfArray =  ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();
		}
		PaymentIdentification2 pmtId = txInfArray[0].getPmtId();

		if (pmtId == null){
    	    pmtId = txInfArray[0].addNewPmtId();
    	}
    	pmtId.setEndToEndId(endToEnd);
	}

	@Override
	public String getCdtrNm() {
		// Same rule as the debtor name: no creditor or no name gives EMPTY_STRING.
		if (((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getCdtr() == null){
    		return EMPTY_STRING;
    	}

		if (((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getCdtr().getNm() == null){
    		return EMPTY_STRING;
    	}
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getCdtr().getNm();
	}

	@Override
	public String getDbtrAcct() {
		// This requires DbtrAcct and its Id on the first transaction. It returns the IBAN only.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getDbtrAcct().getId().getIBAN();
	}

	@Override
	public String getCdtrAcct() {
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getCdtrAcct().getId().getIBAN();
	}

	@Override
	public String getEndToEndId() {
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getPmtId().getEndToEndId();
	}

	@Override
	public String getInstructorId(){
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getPmtId().getInstrId();
	}

	/**
	 * Unlike setEndToEndId, nothing is created here. The first transaction and its PmtId must
	 * already exist.
	 */
	public void setInstructorId(final String id) {
		((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getPmtId().setInstrId(id);
	}

	@Override
	public String getGrpHdrInstdAgt() {
		GroupHeader3 grpHdr = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getGrpHdr();
		// Only the plain FinInstnId BIC is read, not CmbndId, so this can differ from
		// getInstdAgntBIC. It returns null when the agent or FinInstnId is absent. The group
		// header must be present.
		if (grpHdr.getInstdAgt() != null && grpHdr.getInstdAgt().getFinInstnId() != null) {
			return grpHdr.getInstdAgt().getFinInstnId().getBIC();
		}
		return null;
	}

	@Override
	public String getCdtrAgtBIC() {
		return getBICFromCreditorAgent();
	}

	@Override
	public String getInstdAgntBIC() {
		// The instructed agent BIC is looked up in order: group header, then the first
		// transaction, then the debtor BIC. A blank value counts as missing, not just null. Each
		// source that passes the check is read a second time to return it.
		if (!Text.isBlank(getInstdAgtBICFromGrpHdr())) {
			return getInstdAgtBICFromGrpHdr();
		}
		if (!Text.isBlank(getInstdAgtBICFromDirectDebitInfo())) {
			return getInstdAgtBICFromDirectDebitInfo();
		}
		return getDebtorBIC();
	}

	@Override
	public String getInstgAgntBIC() {
		// Same lookup order as the instructed agent, but the last fallback is the creditor BIC
		// instead of the debtor BIC.
		if (!Text.isBlank(getInstgAgtBICFromGrpHdr())) {
			return getInstgAgtBICFromGrpHdr();
		}
		if (!Text.isBlank(getInstgAgtBICFromDirectDebitInfo())) {
			return getInstgAgtBICFromDirectDebitInfo();
		}
		return getCreditorBIC();
	}

	@Override
	public String getDbtrAgtBIC() {
		return getBICFromDebtorAgent();
	}

	@Override
	public String getFinancialInstructionByPrtryId() {
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		String prtry = null;
		if (directDebitInfo.getCdtrAgt() != null) {
			BranchAndFinancialInstitutionIdentification3 branchAndFinancialInstitutionIdentification = directDebitInfo.getCdtrAgt();
			if (branchAndFinancialInstitutionIdentification.getFinInstnId() != null) {
				prtry = getClrSysMmbIdFromFinInstnId(branchAndFinancialInstitutionIdentification);
			}
		}
		return prtry;
	}

	private String getClrSysMmbIdFromFinInstnId(final BranchAndFinancialInstitutionIdentification3 branchAndFinancialInstitutionIdentification) {
		String prtry = null;
		FinancialInstitutionIdentification5Choice financialInstitutionIdentification5Choice = branchAndFinancialInstitutionIdentification.getFinInstnId();
		// The clearing member Id is preferred over Prtry. If both are blank, or ClrSysMmbId is
		// absent, the result is null.
		if (financialInstitutionIdentification5Choice.getClrSysMmbId() != null) {
			ClearingSystemMemberIdentification3Choice clearingSystemMemberIdentification3Choice = financialInstitutionIdentification5Choice.getClrSysMmbId();
			if (!Text.isBlank(clearingSystemMemberIdentification3Choice.getId())) {
				prtry = clearingSystemMemberIdentification3Choice.getId();
			} else if (!Text.isBlank(clearingSystemMemberIdentification3Choice.getPrtry())) {
				prtry = clearingSystemMemberIdentification3Choice.getPrtry();
			}
		}
		return prtry;
	}

	private String getInstdAgtBICFromGrpHdr() {
		String data = null;
		GroupHeader3 grpHdr = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getGrpHdr();
		if (grpHdr != null) {
			data = getBICFromBranchAndFinancialInstitutionId(grpHdr.getInstdAgt());
		}
		return data;
	}

	private String getInstdAgtBICFromCreditTransferInfo() {
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getInstdAgt());
		}
		return data;
	}

	private String getInstgAgtBICFromGrpHdr() {
		String data = null;
		GroupHeader3 grpHdr = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getGrpHdr();
		if (grpHdr != null) {
			data = getBICFromBranchAndFinancialInstitutionId(grpHdr.getInstgAgt());
		}
		return data;
	}

	private String getInstgAgtBICFromDirectDebitInfo() {
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getInstgAgt());
		}
		return data;
	}

	private String getInstdAgtBICFromDirectDebitInfo() {
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getInstdAgt());
		}
		return data;
	}

	private String getBICFromDebtorAgent() {
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getDbtrAgt());
		}
		return data;
	}

	private String getBICFromCreditorAgent() {
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getCdtrAgt());
		}
		return data;
	}

	/**
	 * A BIC under CmbndId wins over a BIC directly under FinInstnId. A null agent, a missing
	 * FinInstnId or no BIC in either place gives null.
	 */
	private String getBICFromBranchAndFinancialInstitutionId(final BranchAndFinancialInstitutionIdentification3 branchAndFinancialInstitutionId) {
		String data = null;
		if (branchAndFinancialInstitutionId != null && branchAndFinancialInstitutionId.getFinInstnId() != null && branchAndFinancialInstitutionId.getFinInstnId().getCmbndId() != null && branchAndFinancialInstitutionId.getFinInstnId().getCmbndId().getBIC() != null) {
			data = branchAndFinancialInstitutionId.getFinInstnId().getCmbndId().getBIC();
		} else if (branchAndFinancialInstitutionId != null && branchAndFinancialInstitutionId.getFinInstnId() != null && branchAndFinancialInstitutionId.getFinInstnId().getBIC() != null) {
			data = branchAndFinancialInstitutionId.getFinInstnId().getBIC();
		}
		return data;
	}

	@Override
	public String getServiceLevel() {
		return pacsDocumentAdapter.getServiceLevel();
	}

	@Override
	public String getServiceLevelCode() {
		// The document-level code takes precedence. The fallback is the first transaction's SvcLvl
		// code, converted with toString.
		String serviceLevel = pacsDocumentAdapter.getServiceLevelCode();
		if (serviceLevel == null) {
			DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
			if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
				DirectDebitTransactionInformation2 ddTxInfo = (DirectDebitTransactionInformation2)ddTxInfoArray[0];
				PaymentTypeInformation4 paymentTypeInf = ddTxInfo.getPmtTpInf();
				if (paymentTypeInf != null) {
					ServiceLevel3Choice serviceLevelChoice = paymentTypeInf.getSvcLvl();
					if (serviceLevelChoice != null) {
						serviceLevel = serviceLevelChoice.getCd().toString();
					}
				}
			}
		}
		return serviceLevel;
	}

	@Override
	public String getBankOperationType() {
		// For this message type, these three values are always EMPTY_STRING.
		return EMPTY_STRING;
	}

	@Override
	public String getInstructingAgentBIC() {
		return EMPTY_STRING;
	}

	@Override
	public String getInstructedAgentBIC() {
		return EMPTY_STRING;
	}

	@Override
	public void setSettlementMethod(final String settlementMethod) {
		pacsDocumentAdapter.setSettlementMethod(settlementMethod);

	}

	@Override
	public void setClearingSystemProprietary(final String clearingSystemProprietary) {
		pacsDocumentAdapter.setClearingSystemProprietary(clearingSystemProprietary);
	}

	@Override
	public String getLocalInstrument() {
		return pacsDocumentAdapter.getLocalInstrument();
	}

	@Override
	public String getLocalInstrumentCode() {
		return pacsDocumentAdapter.getLocalInstrumentCode();
	}

	@Override
	public String getClearingChannel() {
		return pacsDocumentAdapter.getClearingChannel();
	}

	@Override
	public void setClearingChannel(final String clearingChannel) {
		pacsDocumentAdapter.setClearingChannel(clearingChannel);
	}

	@Override
	public void setSequenceType(final String sequenceType) {
		pacsDocumentAdapter.setSequenceType(sequenceType);
	}

	@Override
	public String getSequenceType() {
		return pacsDocumentAdapter.getSequenceType();
	}

	@Override
	public String[] getDebtorAgent() {
		return pacsDocumentAdapter.getDebtorAgent();
	}

	/**
	 * The result is null when the first transaction carries no debtor agent.
	 */
	public BranchAndFinancialInstitutionIdentification3 getDbtrAgt() {
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		return directDebitInfo.getDbtrAgt();
	}

	public BranchAndFinancialInstitutionIdentification3 getCdtrAgt() {
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		return directDebitInfo.getCdtrAgt();
	}
	
	@Override
	public String[] getCreditorAgent() {
		return pacsDocumentAdapter.getCreditorAgent();
	}

	public String getCreditorAgentIdentifier() {
		// The first element of the creditor agent array is the identifier. A null or empty array
		// gives null.
		if (pacsDocumentAdapter.getCreditorAgent() != null && pacsDocumentAdapter.getCreditorAgent().length > 0) {
			return pacsDocumentAdapter.getCreditorAgent()[0];
		}
		
		return null;
	}

	public String getCreditorAgentBranchId() {
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			// The creditor agent is required here. Only missing branch data falls back to
			// EMPTY_STRING, as does a document with no transactions.
			BranchData branchData = directDebitTxInfo.getCdtrAgt().getBrnchId();
			if(branchData != null) {
				return branchData.getId();
			}
		}
		return EMPTY_STRING;
	}

	/**
	 * Returns null when there is no transaction or no creditor agent.
	 */
	public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getCreditorAgentBranchIdData() {
		com.oblatro.meridian.runtime.message.pain.adapter.BranchData branchData = null;
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			BranchAndFinancialInstitutionIdentification3 creditorAgent = directDebitTxInfo.getCdtrAgt();
			if(creditorAgent != null) {
				branchData = getBranchData(creditorAgent);
			}
		}
		return branchData;
	}

	public String getCreditorAgentName() {
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			// The creditor agent and its FinInstnId are required here. Missing name-and-address
			// gives EMPTY_STRING.
			NameAndAddress7 nameAndAddress = directDebitTxInfo.getCdtrAgt().getFinInstnId().getNmAndAdr();
			if(nameAndAddress != null) {
				return nameAndAddress.getNm();
			}
		}
		return EMPTY_STRING;
	}

	public PostalAddress getCreditorAgentPostalAddress() {
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			// Returns null when there is no transaction or no name-and-address block.
			NameAndAddress7 nameAndAddress = directDebitTxInfo.getCdtrAgt().getFinInstnId().getNmAndAdr();
			if(nameAndAddress != null) {
				PostalAddress1 address = nameAndAddress.getPstlAdr();
				PostalAddress postalAddress = getPostalAddress(address);
				return postalAddress;
			}
		}
		return null;
	}

	/**
	 * Returns null when there is no transaction or no creditor agent. Otherwise the agent's
	 * FinInstnId is passed on as is.
	 */
	public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId() {
		ClearingSystemMemberId memberId = null;
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			BranchAndFinancialInstitutionIdentification3 creditorAgent = directDebitTxInfo.getCdtrAgt();
			if (creditorAgent != null) {
				FinancialInstitutionIdentification5Choice finInstn = creditorAgent.getFinInstnId();
				memberId = getClearingSystemMemberId(finInstn);
			}
		}
		return memberId;
	}	
}
