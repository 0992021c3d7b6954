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
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.CancellationCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.RejectCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReturnCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.ReversalCreator;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.xmlbeans.XmlException;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AdditionalReason;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CashAccountType2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ContactDetails2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MPMEvent;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NamePrefix1Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.OrganisationIdentificationSchemeName1Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.UserDefinedField;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.UserDefinedFields;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ValidationError;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ValidationErrors;

/**
 * Missing optional elements are reported in two ways across this class: some getters return null
 * and others return the inherited EMPTY_STRING, so callers must check the getter they use. Both
 * casts used throughout throw ClassCastException if the wrapped document or document adapter
 * belongs to another message type. Only transaction index 0 is ever consulted, so further
 * transactions in the message are invisible to this adapter.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {

	/**
	 * Used by the agent address methods, which log lookup failures instead of throwing, and by the
	 * mandate parsing and reversal reason methods.
	 */
	private static final Logger logger = Logger.getLogger(MPMDirectDebitPacsMessageAdapter.class);


	/**
	 * State set-up, including the pacsDocumentAdapter and pacsMessage fields that every method
	 * here depends on, is left to the superclass constructor.
	 */
	public MPMDirectDebitPacsMessageAdapter(final XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	/**
	 * Prefers the date the document adapter reports; only when that is null does it fall back to
	 * IntrBkSttlmDt on the first transaction. Example: no date from the document adapter and a
	 * first transaction dated the 5th gives the 5th; no date anywhere, or an empty or null
	 * transaction array, gives null.
	 */
	@Override
	public Calendar getInterBankSettlementDate() {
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
		// A missing IntrBkSttlmAmt reads as zero instead of null, so callers can do arithmetic
		// without a null test. The indexed getDrctDbtTxInfArray(0) throws
		// IndexOutOfBoundsException when the message has no transaction, and the whole chain is
		// walked twice, once for the test and once for the value.
		if (((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getIntrBkSttlmAmt() == null) {
			return new BigDecimal(0);
		}
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getIntrBkSttlmAmt().getBigDecimalValue();
	}

	@Override
	public String getInterBankSettlementAmtCcy() {
		// There is no default here: the first transaction must carry IntrBkSttlmAmt.
		// getDebtorAccountCurrency and getCreditorAccountCurrency call this method whenever their
		// account yields no currency, so the same requirement reaches them.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0).getIntrBkSttlmAmt().getCcy();
	}

	@Override
	public String getDbtrNm() {
		// Two separate checks so that both a missing Dbtr element and a Dbtr without Nm produce
		// EMPTY_STRING rather than a NullPointerException; compare getDebtorName, which returns Nm
		// as read and null only when there is no transaction.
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
		// Unlike most setters in this class, this one builds missing structure: an absent first
		// transaction and an absent PmtId are both created before EndToEndId is written, so it
		// works on an empty document.
		DirectDebitTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();
		if(txInfArray == null || txInfArray.length ==0) {
			((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().addNewDrctDbtTxInf();
			// The array fetched before addNewDrctDbtTxInf has length zero and cannot hold the new
			// entry, so it is read again before index 0 is used.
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
		// Mirrors getDbtrNm for the creditor: EMPTY_STRING for a missing Cdtr or a Cdtr without
		// Nm, otherwise the name. getCreditorName is the variant that returns null when there is
		// no transaction.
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
		// Reads only the IBAN form of the debtor account and expects DbtrAcct and its Id to exist;
		// an account identified by BBAN or proprietary id gives null. getDebtorAccount is the
		// variant that falls back through proprietary id, BBAN and UPIC.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getDbtrAcct().getId().getIBAN();
	}

	@Override
	public String getCdtrAcct() {
		// Creditor counterpart of getDbtrAcct: IBAN only, CdtrAcct and its Id required;
		// getCreditorAccount tries the other account forms as well.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getCdtrAcct().getId().getIBAN();
	}

	@Override
	public String getEndToEndId() {
		// Uses the indexed getter, so a message without transactions throws here, whereas
		// getPaymentEndToEndId returns null in that case. PmtId must be present.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getPmtId().getEndToEndId();
	}

	@Override
	public String getInstructorId(){
		// PmtId.InstrId of the first transaction; the transaction and its PmtId must both be
		// present.
		return ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getPmtId().getInstrId();
	}

	/**
	 * Overwrites InstrId on the existing PmtId; unlike setEndToEndId it creates neither the
	 * transaction nor PmtId, so it needs both to exist already.
	 */
	public void setInstructorId(final String id) {
		((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().
				getDrctDbtTxInfArray(0).getPmtId().setInstrId(id);
	}

	@Override
	public String getGrpHdrInstdAgt() {
		// Reads only FinInstnId.BIC of the group header's instructed agent and returns null
		// otherwise; it does not look at CmbndId.BIC, unlike getInstdAgtBICFromGrpHdr, which
		// getInstdAgntBIC uses. The group header itself must be present.
		GroupHeader3 grpHdr = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getGrpHdr();
		if (grpHdr.getInstdAgt() != null && grpHdr.getInstdAgt().getFinInstnId() != null) {
			return grpHdr.getInstdAgt().getFinInstnId().getBIC();
		}
		return null;
	}

	@Override
	public String getCdtrAgtBIC() {
		// Resolves through getBICFromBranchAndFinancialInstitutionId, so a BIC under CmbndId is
		// taken before a plain FinInstnId.BIC; null when the creditor agent has neither.
		return getBICFromCreditorAgent();
	}

	@Override
	public String getInstdAgntBIC() {
		// Three-step fallback for the instructed agent: group header InstdAgt, then the first
		// transaction's InstdAgt, then the debtor agent BIC. Blank strings count as missing.
		// Example: header InstdAgt absent, transaction InstdAgt absent, DbtrAgt FinInstnId.BIC set
		// gives that debtor agent BIC. A helper that wins is evaluated twice, once for the test
		// and once for the return.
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
		// Same pattern for the instructing agent, but the last resort is getCreditorBIC, the
		// creditor agent side, instead of the debtor agent; with all three blank the result is
		// whatever getCreditorBIC returns.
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
		// CmbndId.BIC first, then FinInstnId.BIC, of the first transaction's debtor agent; null
		// when neither exists.
		return getBICFromDebtorAgent();
	}

	@Override
	public String getFinancialInstructionByPrtryId() {
		// A clearing system member Id is preferred over its Prtry value; the result is null when
		// the creditor agent, its FinInstnId or both values are absent or blank. It is the last
		// fallback of getCreditorAgentAddress, and the first transaction must exist because the
		// indexed getter is used.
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
		// The caller must pass an agent whose FinInstnId is set, as it is dereferenced without a
		// check. Id is tried before Prtry and blank strings are skipped; example: Id blank and
		// Prtry set returns Prtry, both blank returns null.
		String prtry = null;
		FinancialInstitutionIdentification5Choice financialInstitutionIdentification5Choice = branchAndFinancialInstitutionIdentification.getFinInstnId();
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
		// Null when the group header or its InstdAgt is missing; the BIC choice follows
		// getBICFromBranchAndFinancialInstitutionId. First step of getInstdAgntBIC.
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
		// Instructing-agent counterpart of getInstdAgtBICFromGrpHdr and first step of
		// getInstgAgntBIC.
		String data = null;
		GroupHeader3 grpHdr = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getGrpHdr();
		if (grpHdr != null) {
			data = getBICFromBranchAndFinancialInstitutionId(grpHdr.getInstgAgt());
		}
		return data;
	}

	private String getInstgAgtBICFromDirectDebitInfo() {
		// Second step of getInstgAgntBIC: the InstgAgt of the first transaction, resolved by the
		// shared BIC helper.
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getInstgAgt());
		}
		return data;
	}

	private String getInstdAgtBICFromDirectDebitInfo() {
		// Second step of getInstdAgntBIC: the InstdAgt of the first transaction, resolved by the
		// shared BIC helper.
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getInstdAgt());
		}
		return data;
	}

	private String getBICFromDebtorAgent() {
		// Debtor agent BIC of the first transaction through the shared helper; backs getDbtrAgtBIC
		// and the first step of getDebtorAgentAddress.
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getDbtrAgt());
		}
		return data;
	}

	private String getBICFromCreditorAgent() {
		// Creditor agent BIC of the first transaction through the shared helper; backs
		// getCdtrAgtBIC and the first step of getCreditorAgentAddress.
		String data = null;
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		if (directDebitInfo != null) {
			data = getBICFromBranchAndFinancialInstitutionId(directDebitInfo.getCdtrAgt());
		}
		return data;
	}

	private String getBICFromBranchAndFinancialInstitutionId(final BranchAndFinancialInstitutionIdentification3 branchAndFinancialInstitutionId) {
		// Two sources in fixed order: CmbndId.BIC, then FinInstnId.BIC. Example: a FinInstnId
		// holding a CmbndId with a BIC gives that BIC; one holding only a plain BIC gives the
		// plain BIC; a null agent, null FinInstnId or no BIC in either place gives null. Blank
		// strings are returned as read, and the callers decide whether blank counts as missing.
		String data = null;
		if (branchAndFinancialInstitutionId != null && branchAndFinancialInstitutionId.getFinInstnId() != null && branchAndFinancialInstitutionId.getFinInstnId().getCmbndId() != null && branchAndFinancialInstitutionId.getFinInstnId().getCmbndId().getBIC() != null) {
			data = branchAndFinancialInstitutionId.getFinInstnId().getCmbndId().getBIC();
		} else if (branchAndFinancialInstitutionId != null && branchAndFinancialInstitutionId.getFinInstnId() != null && branchAndFinancialInstitutionId.getFinInstnId().getBIC() != null) {
			data = branchAndFinancialInstitutionId.getFinInstnId().getBIC();
		}
		return data;
	}

	/**
	 * The service level text comes from the document adapter alone, while getServiceLevelCode adds
	 * a transaction-level fallback.
	 */
	@Override
	public String getServiceLevel() {
		return pacsDocumentAdapter.getServiceLevel();
	}

	@Override
	public String getServiceLevelCode() {
		// Document adapter value first; when that is null, the Cd of the first transaction's
		// PmtTpInf.SvcLvl is used in its string form. The result stays null when the transaction,
		// PmtTpInf or SvcLvl is missing.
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
		// This adapter reports no bank operation type; callers receive EMPTY_STRING whatever the
		// message holds.
		return EMPTY_STRING;
	}

	@Override
	public String getInstructingAgentBIC() {
		// Returns EMPTY_STRING regardless of the message; the instructing agent BIC actually
		// resolved from the XML comes from getInstgAgntBIC.
		return EMPTY_STRING;
	}

	@Override
	public String getInstructedAgentBIC() {
		// Likewise EMPTY_STRING; getInstdAgntBIC resolves the instructed agent from the XML.
		return EMPTY_STRING;
	}

	@Override
	public void setSettlementMethod(final String settlementMethod) {
		// Settlement method, clearing system proprietary, clearing channel, local instrument and
		// sequence type are all passed to the document adapter; this class adds no checks or
		// defaults to them.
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

	public BranchAndFinancialInstitutionIdentification3 getDbtrAgt() {
		// Returns the schema element itself, or null when the first transaction has no debtor
		// agent; getDebtorAgentAddress uses it as a presence test. Throws when the message has no
		// transaction because of the indexed getter.
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		return directDebitInfo.getDbtrAgt();
	}

	public BranchAndFinancialInstitutionIdentification3 getCdtrAgt() {
		// Creditor counterpart of getDbtrAgt, used by getCreditorAgentAddress as its presence
		// test.
		DirectDebitTransactionInformation2 directDebitInfo = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray(0);
		return directDebitInfo.getCdtrAgt();
	}
	
	@Override
	public String[] getCreditorAgent() {
		return pacsDocumentAdapter.getCreditorAgent();
	}

	public String getCreditorAgentIdentifier() {
		// First entry of the document adapter's creditor agent array, null when that array is null
		// or empty. The delegate is called up to three times, so this relies on it giving the same
		// array on each call.
		if (pacsDocumentAdapter.getCreditorAgent() != null && pacsDocumentAdapter.getCreditorAgent().length > 0) {
			return pacsDocumentAdapter.getCreditorAgent()[0];
		}
		
		return null;
	}

	public String getCreditorAgentBranchId() {
		// Branch Id of the first transaction's creditor agent; CdtrAgt must be present.
		// EMPTY_STRING when there is no transaction or no BrnchId, while a BrnchId without Id
		// yields whatever getId returns.
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			BranchData branchData = directDebitTxInfo.getCdtrAgt().getBrnchId();
			if(branchData != null) {
				return branchData.getId();
			}
		}
		return EMPTY_STRING;
	}

	public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getCreditorAgentBranchIdData() {
		// Converts the creditor agent's BrnchId, with name and postal address, into the adapter
		// BranchData; null when there is no transaction, no CdtrAgt, or no BrnchId.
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
		// Needs CdtrAgt and its FinInstnId to be present; EMPTY_STRING when the institution has no
		// NmAndAdr or there is no transaction.
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			NameAndAddress7 nameAndAddress = directDebitTxInfo.getCdtrAgt().getFinInstnId().getNmAndAdr();
			if(nameAndAddress != null) {
				return nameAndAddress.getNm();
			}
		}
		return EMPTY_STRING;
	}

	public PostalAddress getCreditorAgentPostalAddress() {
		// Null when there is no transaction or no NmAndAdr, and also when NmAndAdr lacks PstlAdr,
		// because getPostalAddress maps a null address to null. CdtrAgt and FinInstnId must exist.
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if(ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo =  (DirectDebitTransactionInformation2)ddTxInfoArray[0];
			NameAndAddress7 nameAndAddress = directDebitTxInfo.getCdtrAgt().getFinInstnId().getNmAndAdr();
			if(nameAndAddress != null) {
				PostalAddress1 address = nameAndAddress.getPstlAdr();
				PostalAddress postalAddress = getPostalAddress(address);
				return postalAddress;
			}
		}
		return null;
	}

	public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId() {
		// Null unless both the transaction and CdtrAgt exist; getClearingSystemMemberId decides
		// between Id and Prtry and returns null for a missing FinInstnId.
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


     
	public GenericId getCreditorAgentOthr() {
		// Only the PrtryId form of the creditor agent's FinInstnId produces a GenericId, carrying
		// id and issuer; BIC, clearing or combined forms give null.
		GenericId orgId = null;
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
			BranchAndFinancialInstitutionIdentification3  agent = directDebitTxInfo.getCdtrAgt();
			if (agent != null) {
				FinancialInstitutionIdentification5Choice finInstId = agent.getFinInstnId();
				if (finInstId != null) {
					orgId = getGenericId(finInstId);
				}
			}
		}
		return orgId;
	}
	
	@Override
	public void setTransactionId(String transactionId) {
		// Writes TxId into the existing PmtId of the first transaction; PmtId must exist, and
		// nothing happens when there is no transaction.
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
			PaymentIdentification2 paymentIdentification = directDebitTxInfo.getPmtId();
			paymentIdentification.setTxId(transactionId);
		}
	}

	@Override
	public String getPaymentEndToEndId() {
		// Null when there is no transaction, unlike getEndToEndId which throws; PmtId must be
		// present.
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
			PaymentIdentification2 paymentIdentification = directDebitTxInfo.getPmtId();
			return paymentIdentification.getEndToEndId();
		}
		return null;
	}
    
    /**
     * Get the creditor name
     *
     * @return creditor name
     */
    public String getCreditorName() {
        // Returns null only when there is no transaction; Cdtr must exist, and its Nm is returned
        // as read. getCdtrNm is the variant that returns EMPTY_STRING for a missing creditor or
        // name.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            PartyIdentification8 creditorDetails = directDebitTransactionInformation.getCdtr();
            return creditorDetails.getNm();
        }
        return null;
    
    }
    
    /**
     * Get the ultimate creditor postal address
     *
     * @return postal adress
     */
     public PostalAddress getUltimateCreditorPostalAddress() {
    	 
        // Null at the first missing level: transaction, UltmtCdtr, or its PstlAdr; otherwise the
        // address converted by getPostalAddress.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 ultimateCreditor = directDebitTxInfo.getUltmtCdtr();
            if(ultimateCreditor != null ) {
                PostalAddress1 address = ultimateCreditor.getPstlAdr();
                if (address != null) {
                    PostalAddress postalAddress = getPostalAddress(address);
                    return postalAddress;
                }
            }
        }
        return null;
    }

    /***
     * get ultimate creditor name
     * @return ultimate creditor name
     */
    
    public String getUltimateCreditorName() {
        // Null when there is no transaction or no UltmtCdtr; otherwise whatever Nm holds, which
        // may itself be null.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            PartyIdentification8 creditorDetails = directDebitTransactionInformation.getUltmtCdtr();
            if(creditorDetails != null) {
                return creditorDetails.getNm();
            }
        }
        return null;
    }

    /***
     * get ultimate creditor organization ID
     * @return creditor organization ID
     */
    
    public GenericId[] getUltimateCreditorOrgIdOthrArray() {
        // Builds one GenericId per Othr under UltmtCdtr.Id.OrgId; null rather than an empty array
        // when UltmtCdtr is absent or any level below it is missing or empty.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 creditorDetails = directDebitTxInfo.getUltmtCdtr();
            if (creditorDetails != null) {
                 othrArray = getOrganisationIdOthrArray(creditorDetails);
            }
        }
        return othrArray;
    }
    /**
     * Get the creditor postal address
     *
     * @return postal adress
     */
    public PostalAddress getCreditorPostalAddress() {
        // Cdtr must be present when a transaction exists; null when it has no PstlAdr or there is
        // no transaction.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PostalAddress1 address = directDebitTxInfo.getCdtr().getPstlAdr();
            if (address != null) {
                PostalAddress postalAddress = getPostalAddress(address);
                return postalAddress;
            }
        }
        return null;

    }
    /***
     * get creditor contact details
     * @return contact details
     */
    public ContactDetail getCreditorContactDetails() {
         // Converts Cdtr.CtctDtls through getContactDetails; Cdtr must be present, and the result
         // is null when contact details are absent.
         ContactDetail contactDetails = null;
         DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
         if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
             DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
             ContactDetails2 schemaContactDetails = directDebitTxInfo.getCdtr().getCtctDtls();
             if (schemaContactDetails != null) {
                contactDetails = getContactDetails(schemaContactDetails);
             }
         }
         return contactDetails;
    }

    public GenericId[] getCreditorOrgIdOthrArray() {
        // One GenericId per Othr under the creditor's OrgId; getOrganisationIdOthrArray returns
        // null for a null party or any missing level, so no check is made here.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 debtor = directDebitTxInfo.getCdtr();
            othrArray = getOrganisationIdOthrArray(debtor);
        }
        return othrArray;
    }

    public GenericId[] getCreditorPrvtIdOthrArray() {
        // Only the first PrvtId entry of the creditor is read; its Othr list is converted element
        // by element, null at any missing level.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 debtor = directDebitTxInfo.getCdtr();
            othrArray = getPrivateIdOthrArray(debtor);  
        }
        return othrArray;
    }
    
    
     /**
     * @return BirthDateAndPlace
     */
    public BirthDateAndPlace getCreditorDtAndPlcOfBirth() {
        // Birth date and place from the creditor's first PrvtId; null when the transaction, the
        // creditor, its Id, PrvtId or DtAndPlcOfBirth is missing.
        BirthDateAndPlace birth = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 creditor = directDebitTxInfo.getCdtr();
            if (creditor != null) {
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }
        return birth;
    }
    
    
     /**
     * Gets the country of residence of the ultimate creditor
     *
     * @return country of residence
     */
    public String getUltimateCreditorCountryOfResidence() {
        // Starts as EMPTY_STRING, which survives only when there is no transaction or no
        // UltmtCdtr; with an UltmtCdtr present the result is whatever getCtryOfRes returns, null
        // included.
        String country = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            PartyIdentification8 ultmtCdtr = directDebitTransactionInformation.getUltmtCdtr();
            if (ultmtCdtr != null) {
                country = ultmtCdtr.getCtryOfRes();
            }
        }
        return country;
    }

    public ContactDetail getUltimateCreditorContactDetails() {
          // UltmtCdtr is checked before its contact details are read; null when either is absent.
          ContactDetail contactDetails = null;
          DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
          if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
              DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
              PartyIdentification8 ultmtCdtr = directDebitTxInfo.getUltmtCdtr();
              if(ultmtCdtr != null) {
                  ContactDetails2 schemaContactDetails = directDebitTxInfo.getUltmtCdtr().getCtctDtls();
                  if (schemaContactDetails != null) {
                     contactDetails = getContactDetails(schemaContactDetails);
                  }
              }
          }
          return contactDetails;
     }

    public GenericId[] getUltimateCreditorPrvtIdOthrArray() {
        // getPrivateIdOthrArray returns null for an absent UltmtCdtr, so no check is needed before
        // the call.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 ultmtCdtr = directDebitTxInfo.getUltmtCdtr();
            othrArray = getPrivateIdOthrArray(ultmtCdtr);  
        }
        return othrArray;
    }

    public String getUltimateCreditorBIC() {
        // The BIC sits under Id.OrgId; a party identified by PrvtId, or any missing level, gives
        // null.
        String bic = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            PartyIdentification8 ultmtCdtr = directDebitTxInfo.getUltmtCdtr();
            if (ultmtCdtr != null) {
                Party2Choice id = ultmtCdtr.getId();
                if (id != null) {
                    OrganisationIdentification2 orgId = id.getOrgId();
                    if (orgId != null) {
                        bic = orgId.getBIC();
                    }
                }
            }
        }
        return bic;
    }
    
    /** 
    * @return BirthDateAndPlace 
    */
   public BirthDateAndPlace getUltimateCreditorDtAndPlcOfBirth() { 
       BirthDateAndPlace birth = null; 
       // Same walk as getCreditorDtAndPlcOfBirth, applied to UltmtCdtr instead of Cdtr.
       DirectDebitTransactionInformation2[] ddTxInfoArray= ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation(); 
       if (ddTxInfoArray != null && ddTxInfoArray.length > 0) { 
           DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0]; 
           PartyIdentification8 creditor = directDebitTxInfo.getUltmtCdtr(); 
           if(creditor != null) {
               birth = getPartyIdDtAndPlcOfBirth(creditor); 
           }
       } 
       return birth; 
   }
   
   
   public String getCreditorAccountIBAN(){
       // IBAN form only; null when the transaction, the creditor account, its Id or its IBAN is
       // absent. getCreditorAccount adds the other account forms.
       DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
       if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
           DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
           if(directDebitTransactionInformation.getCdtrAcct()!= null){
               CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
               if(creditorAccountDetails != null && creditorAccountDetails.getId()!=null){
                   AccountIdentification3Choice creditorAccountIdChoice =  creditorAccountDetails.getId();
                   if(creditorAccountIdChoice!=null  && creditorAccountIdChoice.getIBAN()!=null){
                       return creditorAccountIdChoice.getIBAN();
                    }
               }
           }
       }
       return null;
    }


  @Override
  public String getCreditorAccount(){

      // Returns the first account form present in this order: IBAN, proprietary account Id, BBAN,
      // UPIC. Example: an Id holding only a BBAN returns the BBAN; a PrtryAcct without Id is
      // skipped and the BBAN check follows. Null when the transaction, account or Id is missing or
      // none of the four has a value.
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
          DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
          if(directDebitTransactionInformation.getCdtrAcct()!= null ){
              CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
              if(creditorAccountDetails != null && creditorAccountDetails.getId()!=null){
                  AccountIdentification3Choice creditorAccountIdChoice =  creditorAccountDetails.getId();
                  if(creditorAccountIdChoice!=null ) {
                      if (creditorAccountIdChoice.getIBAN() != null) {
                          return creditorAccountIdChoice.getIBAN();
                      }else{
                          SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
                          if(prtryAccount!=null && prtryAccount.getId()!=null)
                              return prtryAccount.getId();
                          else if (creditorAccountIdChoice.getBBAN()!= null) {
                          return creditorAccountIdChoice.getBBAN();
                          }else if (creditorAccountIdChoice.getUPIC() != null){
                              return creditorAccountIdChoice.getUPIC();
                          }

                              }
                       }
                    }
               }
           }
      return null;
   }

    public String getCreditorAccountName(){
      // Unlike getDebtorAccountName, each missing level returns EMPTY_STRING: no transaction, no
      // CdtrAcct, or no Nm.
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
          DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
          if(directDebitTransactionInformation.getCdtrAcct()== null){
              return EMPTY_STRING;
          }else{
             CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
              if(creditorAccountDetails.getNm()== null){
                  return EMPTY_STRING;
              }else{
                 return creditorAccountDetails.getNm();
              }

          }

      }
      return EMPTY_STRING;


    }
  /**
    * Gets the Creditor Account Type from the Creditor Account
    * @return creditor account type
    */

    public String getCreditorAccountType(){
       // The Cd choice, in its string form, when set; otherwise the Prtry value, which is null if
       // neither is set. Null also when the transaction, account or its Tp is missing.
       String code = null;
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
          DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
          CashAccount7 creditorAccount = directDebitTxInfo.getCdtrAcct();
          if ( creditorAccount != null ) {
              CashAccountType2 type = creditorAccount.getTp();
              if (type != null) {
                  if (type.isSetCd()) {
                      code = type.getCd().toString();
                  } else {
                      code = type.getPrtry();
                  }
              }
          }
      }
      return code;
    }
 /**
    * Gets the Creditor Account Type Proprietary Value from the Creditor Account
    * @return creditor account type details
    */

   public String getCreditorAccountTypePrtry(){
      // Returns Prtry only when that choice is set; a Tp holding Cd gives null, as does any
      // missing level.
      String code = null;
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
         DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
         CashAccount7 creditorAccount = directDebitTxInfo.getCdtrAcct();
         if ( creditorAccount != null ) {
            CashAccountType2 type = creditorAccount.getTp();
            if (type != null) {
               if (type.isSetPrtry()) {
                  code = type.getPrtry();
               }
            }
         }
      }
      return code;
   }

    public String getCreditorBankName(){
      // CdtrAgt must be present. The institution name under FinInstnId.NmAndAdr is returned when
      // it has non-blank text; otherwise the branch name is returned even if blank or null; null
      // when neither source exists.
      DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter)pacsDocumentAdapter).getDirectDebitTransactionInformation();
      if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
         DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

         BranchAndFinancialInstitutionIdentification3 creditorAgentDetails = directDebitTransactionInformation.getCdtrAgt();
         if(creditorAgentDetails.getFinInstnId()!=null){
            NameAndAddress7 creditorAgentNameAndAddress = creditorAgentDetails.getFinInstnId().getNmAndAdr();
            if(creditorAgentNameAndAddress!=null){
               String creditorBankName = creditorAgentNameAndAddress.getNm();
               if(creditorBankName!=null && creditorBankName.trim().length() > 0){
                  return creditorBankName;
               }
            }
         }
         // fall back to the branch name when the institution has no usable name
         if(creditorAgentDetails.getBrnchId()!=null){
            return creditorAgentDetails.getBrnchId().getNm();
         }
      }
      return null;
   }



    public String getCreditorBankIdentifier() {
        String bankIdentifier = null;
        // Tries six sources in order and returns the first non-blank: BrnchId.Id, FinInstnId.BIC,
        // FinInstnId.ClrSysMmbId.Id, CmbndId.BIC, CmbndId.ClrSysMmbId.Id, CmbndId.PrtryId.Id.
        // CdtrAgt must be present when a transaction exists.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 creditorAgentDetails = directDebitTransactionInformation
                    .getCdtrAgt();
            if (creditorAgentDetails.getBrnchId() != null) {
                bankIdentifier = creditorAgentDetails.getBrnchId().getId();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }
            }
            if (creditorAgentDetails.getFinInstnId() != null) {
                bankIdentifier = creditorAgentDetails.getFinInstnId().getBIC();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }
                if (creditorAgentDetails.getFinInstnId().getClrSysMmbId() != null) {
                    bankIdentifier = creditorAgentDetails.getFinInstnId().getClrSysMmbId().getId();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                }

                if (creditorAgentDetails.getFinInstnId().getCmbndId() != null) {
                    bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getBIC();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                    if (creditorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {
                        bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }

                    if (creditorAgentDetails.getFinInstnId().getCmbndId().getPrtryId() != null) {
                        bankIdentifier = creditorAgentDetails.getFinInstnId().getCmbndId().getPrtryId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }
                }
            }
        }

        // Reached when no source was non-blank; the variable then holds the last value read, which
        // may be a blank string rather than null. Example: a BrnchId.Id of three spaces and no
        // FinInstnId returns those three spaces.
        return bankIdentifier;
    }

    public String getDebtorName() {
        // Dbtr must be present; null only when there is no transaction, otherwise Nm as read.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final PartyIdentification8 debtorDetails = directDebitTransactionInformation.getDbtr();
            return debtorDetails.getNm();
        }

        return null;
    }

    public PostalAddress getDebtorPostalAddress() {
        // Dbtr must be present when a transaction exists; null when it has no PstlAdr.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PostalAddress1 address = directDebitTxInfo.getDbtr().getPstlAdr();
            if (address != null) {
                final PostalAddress postalAddress = getPostalAddress(address);
                return postalAddress;
            }
        }
        return null;
    }

    public String getDebtorCountryOfResidence() {
        // EMPTY_STRING when there is no transaction; otherwise Dbtr must exist and the result is
        // its CtryOfRes, possibly null.
        String country = EMPTY_STRING;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            country = directDebitTransactionInformation.getDbtr().getCtryOfRes();
        }
        return country;
    }

    public ContactDetail getDebtorContactDetails() {
        // Dbtr must be present when a transaction exists; null when it has no CtctDtls.
        ContactDetail contactDetails = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final ContactDetails2 schemaContactDetails = directDebitTxInfo.getDbtr().getCtctDtls();
            if (schemaContactDetails != null) {
                contactDetails = getContactDetails(schemaContactDetails);
            }
        }

        return contactDetails;
    }

    public GenericId[] getDebtorOrgIdOthrArray() {
        // Debtor OrgId Othr entries as GenericId values; null at any missing level, including a
        // missing Dbtr.
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PartyIdentification8 debtor = directDebitTxInfo.getDbtr();

            othrArray = getOrganisationIdOthrArray(debtor);
        }

        return othrArray;
    }

    public GenericId[] getDebtorPrvtIdOthrArray() {
        // Debtor's first PrvtId Othr entries as GenericId values; null at any missing level.
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PartyIdentification8 debtor = directDebitTxInfo.getDbtr();

            othrArray = getPrivateIdOthrArray(debtor);
        }
        return othrArray;
    }

    public PostalAddress getUltimateDebtorPostalAddress() {
        // Null at the first missing level: transaction, UltmtDbtr, or PstlAdr.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final PartyIdentification8 ultimateDebtor = directDebitTxInfo.getUltmtDbtr();
            if (ultimateDebtor != null) {
                final PostalAddress1 address = ultimateDebtor.getPstlAdr();
                if (address != null) {
                    final PostalAddress postalAddress = getPostalAddress(address);
                    return postalAddress;
                }
            }
        }
        return null;
    }

    public String getUltimateDebtorName() {
        // Null when there is no transaction or no UltmtDbtr; otherwise Nm as read.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final PartyIdentification8 ultimateDebtor = directDebitTransactionInformation.getUltmtDbtr();
            if (ultimateDebtor != null) {
                return ultimateDebtor.getNm();
            }
        }

        return null;
    }

    public String getUltimateDebtorCountryOfResidence() {
        // EMPTY_STRING without a transaction or UltmtDbtr; otherwise its CtryOfRes, possibly null.
        String country = EMPTY_STRING;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final PartyIdentification8 ultmtDbtr = directDebitTransactionInformation.getUltmtDbtr();
            if (ultmtDbtr != null) {
                country = ultmtDbtr.getCtryOfRes();
            }
        }
        return country;
    }

    public ContactDetail getUltimateDebtorContactDetails() {
        // Null when the transaction, UltmtDbtr or its CtctDtls is absent.
        ContactDetail contactDetails = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final PartyIdentification8 ultmtDbtr = directDebitTxInfo.getUltmtDbtr();
            if (ultmtDbtr != null) {
                final ContactDetails2 schemaContactDetails = ultmtDbtr.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = getContactDetails(schemaContactDetails);
                }
            }
        }

        return contactDetails;
    }

    public GenericId[] getUltimateDebtorOrgIdOthrArray() {
        // A null UltmtDbtr is handled inside getOrganisationIdOthrArray, which returns null.
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            othrArray = getOrganisationIdOthrArray(debtor);
        }

        return othrArray;
    }

    public GenericId[] getUltimateDebtorPrvtIdOthrArray() {
        // Same for the private identification of UltmtDbtr, first PrvtId only.
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];

            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            othrArray = getPrivateIdOthrArray(debtor);
        }
        return othrArray;
    }

    public String getUltimateDebtorBIC() {
        // BIC from UltmtDbtr.Id.OrgId; null for any missing level or for a party identified by
        // PrvtId.
        String bic = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            if (debtor != null) {
                final Party2Choice id = debtor.getId();
                if (id != null) {
                    final OrganisationIdentification2 orgId = id.getOrgId();
                    if (orgId != null) {
                        bic = orgId.getBIC();
                    }
                }
            }
        }
        return bic;
    }

    public BirthDateAndPlace getUltimateDebtorDtAndPlcOfBirth() {
        // Birth data from the ultimate debtor's first PrvtId; null when any level is missing.
        BirthDateAndPlace birth = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final PartyIdentification8 debtor = directDebitTxInfo.getUltmtDbtr();

            if (debtor != null) {
                birth = getPartyIdDtAndPlcOfBirth(debtor);
            }
        }
        return birth;
    }

    /**
     * Returns the first available debtor account identifier: IBAN, proprietary id, BBAN or UPIC.
     */
    @Override
    public String getDebtorAccount() {
        // Null when there is no transaction, no DbtrAcct or Id, or none of the four forms is
        // present. Example: a PrtryAcct whose Id is set is returned ahead of a BBAN because it is
        // tested first.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            if (debtorAccountDetails != null && debtorAccountDetails.getId() != null) {
                final AccountIdentification3Choice debtorAccountIdChoice = debtorAccountDetails.getId();
                if (debtorAccountIdChoice != null) {
                    if (debtorAccountIdChoice.getIBAN() != null) {
                        return debtorAccountIdChoice.getIBAN();
                    }
                    final SimpleIdentificationInformation2 prtryAccount = debtorAccountIdChoice.getPrtryAcct();
                    if (prtryAccount != null && prtryAccount.getId() != null) {
                        return prtryAccount.getId();
                    }
                    if (debtorAccountIdChoice.getBBAN() != null) {
                        return debtorAccountIdChoice.getBBAN();
                    }
                    if (debtorAccountIdChoice.getUPIC() != null) {
                        return debtorAccountIdChoice.getUPIC();
                    }
                }
            }
        }
        return null;
    }

    public String getDebtorAccountIBAN() {
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

            if (directDebitTransactionInformation.getCdtrAcct() != null) {
                final CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
                if (creditorAccountDetails != null && creditorAccountDetails.getId() != null) {
                    final AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();
                    if (creditorAccountIdChoice != null && creditorAccountIdChoice.getIBAN() != null) {
                        return creditorAccountIdChoice.getIBAN();
                    }
                }
            }
        }
        return null;
    }

    public String getDebtorAccountName() {
        // Returns null for each missing level, unlike getCreditorAccountName, which returns
        // EMPTY_STRING; the Nm itself may also be null.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            if (debtorAccountDetails != null) {
                return debtorAccountDetails.getNm();
            }
        }
        return null;
    }

    public String getDebtorAccountCurrency() {
        // Stays null unless a debtor account currency is read; a null or blank value falls through
        // to the interbank settlement currency below, which requires IntrBkSttlmAmt on the first
        // transaction.
        String debtorAccountCcy = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

            if (directDebitTransactionInformation.getCdtrAcct() != null) {
                final CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
                if (debtorAccountDetails != null) {
                    debtorAccountCcy = debtorAccountDetails.getCcy();
                }
            }
        }

        // fall back to the interbank settlement currency
        if (Text.isBlank(debtorAccountCcy)) {
            debtorAccountCcy = this.getInterBankSettlementAmtCcy();
        }

        return debtorAccountCcy;
    }

    public String getDebtorAccountType() {
        // Same rules as getCreditorAccountType, applied to DbtrAcct: the Cd string when set, else
        // Prtry, else null.
        String code = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final CashAccount7 debtorAccount = directDebitTxInfo.getDbtrAcct();
            if (debtorAccount != null) {
                final CashAccountType2 type = debtorAccount.getTp();
                if (type != null) {
                    if (type.isSetCd()) {
                        code = type.getCd().toString();
                    } else {
                        code = type.getPrtry();
                    }
                }
            }
        }

        return code;
    }

    public String getDebtorAccountTypePrtry() {
        // Prtry only when that choice is set, otherwise null.
        String code = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            final CashAccount7 debtorAccount = directDebitTxInfo.getDbtrAcct();
            if (debtorAccount != null) {
                final CashAccountType2 type = debtorAccount.getTp();
                if (type != null && type.isSetPrtry()) {
                    code = type.getPrtry();
                }
            }
        }

        return code;
    }

    public String getDebtorBankName() {
        // DbtrAgt must be present. Non-blank institution name first, then the branch name even if
        // blank, then null.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
                .getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            final BranchAndFinancialInstitutionIdentification3 debtorAgentDetails = directDebitTransactionInformation
                    .getDbtrAgt();
            if (debtorAgentDetails.getFinInstnId() != null) {
                final NameAndAddress7 debtorAgentNameAndAddress = debtorAgentDetails.getFinInstnId().getNmAndAdr();
                if (debtorAgentNameAndAddress != null) {
                    final String debtorBankName = debtorAgentNameAndAddress.getNm();
                    if (debtorBankName != null && debtorBankName.trim().length() > 0) {
                        return debtorBankName;
                    }
                }
            }
            if (debtorAgentDetails.getBrnchId() != null) {
                return debtorAgentDetails.getBrnchId().getNm();
            }
        }
        return null;
    }



    /**
     * Gets the branch id, BIC, Clearing System Member Id or proprietary id of the debtor agent.
     * @return the debtor bank identifier
     */
    public String getDebtorBankIdentifier() {
        // Order: BrnchId.Id, FinInstnId.BIC, FinInstnId.ClrSysMmbId.Id, CmbndId.BIC,
        // CmbndId.ClrSysMmbId.Id, CmbndId.PrtryId.Id; blank values are skipped and DbtrAgt must be
        // present.
        String bankIdentifier = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 debtorAgentDetails = directDebitTransactionInformation.getDbtrAgt();
            if (debtorAgentDetails.getBrnchId() != null) {
                bankIdentifier = debtorAgentDetails.getBrnchId().getId();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }
            }
            if (debtorAgentDetails.getFinInstnId() != null) {
                bankIdentifier = debtorAgentDetails.getFinInstnId().getBIC();
                if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                    return bankIdentifier;
                }

                if (debtorAgentDetails.getFinInstnId().getClrSysMmbId() != null) {
                    bankIdentifier = debtorAgentDetails.getFinInstnId().getClrSysMmbId().getId();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                }
                if (debtorAgentDetails.getFinInstnId().getCmbndId() != null) {
                    bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getBIC();
                    if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                        return bankIdentifier;
                    }
                    if (debtorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId() != null) {
                        bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getClrSysMmbId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }
                    if (debtorAgentDetails.getFinInstnId().getCmbndId().getPrtryId() != null) {
                        bankIdentifier = debtorAgentDetails.getFinInstnId().getCmbndId().getPrtryId().getId();
                        if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
                            return bankIdentifier;
                        }
                    }
                }
            }
        }
        // When nothing non-blank was found, the last value read is returned, so a blank string is
        // possible as well as null.
        return bankIdentifier;
    }

    public String getMandateId() {
        // Returns null at any missing level, while getMandateRelatedInformationMandateId starts
        // from EMPTY_STRING for the same field.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if (directDebitTx != null) {
                MandateRelatedInformation1 mandateRelationInfo = directDebitTx.getMndtRltdInf();
                if (mandateRelationInfo != null) {
                    return mandateRelationInfo.getMndtId();
                }
            }
        }
        return null;
    }

	/**
	 * Group cancellation, reversal, original message and status fields belong to other pacs
	 * message types; this adapter rejects each such setter with UnsupportedOperationException
	 * instead of ignoring the value, so the caller gets the exception at the first such call.
	 */
	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setCancellationId(String cancellationId) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	/**
	 * Both reason-code setters, flat and nested, are rejected the same way.
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setStatusId(String statusId) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	/**
	 * Original transaction ids and transaction status setters likewise throw.
	 */
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new java.lang.UnsupportedOperationException("This operation is not valid on a DirectDebit Message ");		
	}
	
	
    @Override
    public void setCreditorAccount(String creditorAcct) {
    	// Only rewrites an existing PrtryAcct.Id of the creditor account and creates no elements.
    	// Example: an account identified only by IBAN is left unchanged and the new value is
    	// dropped without error.
    	DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
            
            if(creditorAccountDetails != null){
            	if(creditorAccountDetails.getId()!=null) {
                	AccountIdentification3Choice creditorAccountIdChoice = creditorAccountDetails.getId();
                	if(creditorAccountIdChoice!=null) {
                		SimpleIdentificationInformation2 prtryAccount = creditorAccountIdChoice.getPrtryAcct();
                		if(prtryAccount!=null && prtryAccount.getId()!=null) {
                			prtryAccount.setId(creditorAcct);
                		}
                	}
                }
            }
        }
    }

    @Override
    public void setDebtorAccount(String debtorAcct) {
        // Same rule as setCreditorAccount for the debtor, but DbtrAcct must be present because it
        // is dereferenced without a check.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            CashAccount7 debtorAccountDetails = directDebitTransactionInformation.getDbtrAcct();
            if(debtorAccountDetails.getId()!=null) {
            	AccountIdentification3Choice accountIdChoice = debtorAccountDetails.getId();
            	if(accountIdChoice!=null) {
            		SimpleIdentificationInformation2 prtryAccount = accountIdChoice.getPrtryAcct();
            		if(prtryAccount!=null && prtryAccount.getId()!=null) {
            			prtryAccount.setId(debtorAcct);
            		}
            	}
            }
        }
    }

    @Override
    public void setCreditorBIC(String creditorBIC) {
    	// Writes the BIC on the existing FinInstnId of the creditor agent; CdtrAgt must be present
    	// and nothing is created when FinInstnId is missing.
    	DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 creditorBICDetails = directDebitTransactionInformation.getCdtrAgt();
            if(creditorBICDetails.getFinInstnId()!=null) {
            	FinancialInstitutionIdentification5Choice creditorFinInstnIdChoice = creditorBICDetails.getFinInstnId();
            	if(creditorFinInstnIdChoice!=null) {
            		creditorFinInstnIdChoice.setBIC(creditorBIC);
            	}
            }
        }
    }

    @Override
    public String getPurposeCode() {
        // Proprietary purpose only: null when Purp is absent, and the Prtry getter gives null when
        // Purp holds a code instead.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            Purpose1Choice purp = directDebitTransactionInformation.getPurp();
            
            if(purp != null){
               return purp.getPrtry();
            }
        }
        return null;
    }
    
    public String getCreditorAgentAddress(){
   	 // Returns an identifier, not a postal address: the creditor agent BIC (CmbndId then
   	 // FinInstnId), else the document adapter's creditor agent combined clearing member id, else
   	 // the FinInstnId clearing member Id or Prtry. EMPTY_STRING when the agent is missing or
   	 // nothing is non-blank.
   	 String creditorAgent=EMPTY_STRING;
   	 try{
   		if(getCdtrAgt()==null){
   			return creditorAgent;
   		} 
   		
  		 if(!Text.isBlank(getCdtrAgtBIC())){
  			 creditorAgent = getCdtrAgtBIC();
  		 } else if(!Text.isBlank(getCdtrAgtCmbndIdClrsysMmbId())){ 
  			 creditorAgent =  getCdtrAgtCmbndIdClrsysMmbId();
  		 } else if(!Text.isBlank(getFinancialInstructionByPrtryId())){ //Tag: FinancialInit-ById
  			 creditorAgent = getFinancialInstructionByPrtryId();
  		 } 
   	 }catch(Exception e){
   		 e.printStackTrace();
   		 logger.error(pacsMessage, e);
   	 }
   	 return creditorAgent;
   }
    
    public String getDebtorAgentAddress(){
     	 // Debtor-side counterpart: BIC, then the document adapter's debtor agent combined
     	 // clearing member id, then the FinInstnId clearing member Id or Prtry, else EMPTY_STRING.
     	 String debtorAgent=EMPTY_STRING;
     	 try{
     		if(getDbtrAgt()==null){
     			return debtorAgent;
     		} 
     		
    		 if(!Text.isBlank(getDbtrAgtBIC())){
    			 debtorAgent = getDbtrAgtBIC();
    		 } else if(!Text.isBlank(getDbtrAgtCmbndIdClrsysMmbId())){ 
    			 debtorAgent =  getDbtrAgtCmbndIdClrsysMmbId();
    		 } else if(!Text.isBlank(getClrSysMmbIdFromFinInstnId(getDbtrAgt()))){ //Tag: FinInstnId -> ClrSysMmbId -> MmbId
    			 debtorAgent = getClrSysMmbIdFromFinInstnId(getDbtrAgt());
    		 } 
     	 }catch(Exception e){
     		 e.printStackTrace();
     		 logger.error(pacsMessage, e);
     	 }
     	 return debtorAgent;
     }
    
    public PostalAddress getDebtorAgentPostalAddress(){

        // DbtrAgt and its FinInstnId must be present; null when there is no NmAndAdr or when
        // NmAndAdr has no PstlAdr.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                NameAndAddress7 nameAndAddress = directDebitTxInfo.getDbtrAgt().getFinInstnId().getNmAndAdr();
                if(nameAndAddress != null){
                    PostalAddress1 address = nameAndAddress.getPstlAdr();
                    PostalAddress postalAddress = getPostalAddress(address);
                    return postalAddress;
                }
        }
        return null;
    }

    public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getDebtorAgentBranchIdData(){
        com.oblatro.meridian.runtime.message.pain.adapter.BranchData branchData = null;
        // BrnchId of the debtor agent as BranchData; null when the transaction, agent or BrnchId
        // is missing.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                BranchAndFinancialInstitutionIdentification3 debtorAgent = directDebitTxInfo.getDbtrAgt();
                if (debtorAgent != null) {
                    branchData = getBranchData(debtorAgent);
                }
        }
        return branchData;
    }

    public String getDebtorAgentName(){
        // DbtrAgt and FinInstnId must be present; EMPTY_STRING without NmAndAdr or without a
        // transaction.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                NameAndAddress7 nameAndAddress = directDebitTxInfo.getDbtrAgt().getFinInstnId().getNmAndAdr();
                if (nameAndAddress != null) {
                    return nameAndAddress.getNm();
                }
            }
        return EMPTY_STRING;
    }

    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId(){
        ClearingSystemMemberId memberId = null;
        // Clearing member id of the debtor agent's FinInstnId; null when the transaction, agent or
        // FinInstnId is missing.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 creditorAgent = directDebitTxInfo.getDbtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification5Choice finInstn = creditorAgent.getFinInstnId();
                memberId = getClearingSystemMemberId(finInstn);
            }
        }
        return memberId;
    }

    public GenericId getDebtorAgentOthr(){
        // A GenericId only for a debtor agent identified by PrtryId; null otherwise.
        GenericId orgId = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
                DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                BranchAndFinancialInstitutionIdentification3 agent = directDebitTxInfo.getDbtrAgt();
                if (agent != null) {
                    FinancialInstitutionIdentification5Choice finInstId = agent.getFinInstnId();
                        if (finInstId != null) {
                            orgId = getGenericId(finInstId);
                        }
                    }
            }
        return orgId;
    }

    public BirthDateAndPlace getDebtorDtAndPlcOfBirth(){
        // Debtor birth data from the first PrvtId; null when any level is missing.
        BirthDateAndPlace birth = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
        	DirectDebitTransactionInformation2 directDebitTxInfo = ddTxInfoArray[0];
                PartyIdentification8 debtor = directDebitTxInfo.getDbtr();
                if (debtor != null) {
                    birth =  getPartyIdDtAndPlcOfBirth(debtor);
                }
            }
        return birth;
    }
    
    /**
     * Gets the BIC of the creditor agent.
     * @return the creditorBIC
     */
    @Override
    public String getCreditorBIC() {
        // Reads only FinInstnId.BIC, not CmbndId. The value starts as EMPTY_STRING, but once a
        // FinInstnId exists the BIC read replaces it, so a FinInstnId without BIC yields null and
        // a blank BIC is returned as read. Last fallback of getInstgAgntBIC.
        String creditorBIC = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 creditorAgentDetails = directDebitTransactionInformation.getCdtrAgt();
            if (creditorAgentDetails !=null && creditorAgentDetails.getFinInstnId() != null) {
                creditorBIC = creditorAgentDetails.getFinInstnId().getBIC();
                if (!Text.isBlank(creditorBIC)) {
                    return creditorBIC;
                }
            }
        }
        return creditorBIC;
    }
    
    /**
     * Gets the BIC of the debtor agent.
     * @return the debtorBIC
     */
    @Override
    public String getDebtorBIC() {
        // Same rules for the debtor agent; last fallback of getInstdAgntBIC.
        String debtorBIC = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            BranchAndFinancialInstitutionIdentification3 debtorAgentDetails = directDebitTransactionInformation.getDbtrAgt();
            if (debtorAgentDetails !=null && debtorAgentDetails.getFinInstnId() != null) {
                debtorBIC = debtorAgentDetails.getFinInstnId().getBIC();
                if (!Text.isBlank(debtorBIC)) {
                    return debtorBIC;
                }
            }
        }
        return debtorBIC;
    }
    
	@Override
	public String getStructuredRemittanceInformationXml() {
		// XML text of the first Strd element of the first transaction's remittance information;
		// the literal empty string when there is no RmtInf or no Strd entry. Further Strd entries
		// are not included.
		String structuredRemittanceInfoXml = "";
		if(getRemittanceInfo()!=null) {
			if (getRemittanceInfo().getStrdArray().length > 0) {
				structuredRemittanceInfoXml = getRemittanceInfo().getStrdArray()[0].xmlText();
			}
		}
		return structuredRemittanceInfoXml;
	}
	
	private RemittanceInformation1 getRemittanceInfo() {
        // Null when there is no transaction, the first entry is null, or it has no RmtInf. Several
        // callers invoke this repeatedly, reading the transaction array each time.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        RemittanceInformation1 remittanceInfo =  null;
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            if(ddTxInfoArray[0]!=null) {
            	remittanceInfo = ddTxInfoArray[0].getRmtInf();
            }
        }
        return remittanceInfo;
	}

	@Override
	public boolean hasMandateAmendment() {
		// Value of AmdmntInd from the first transaction's mandate information; false when the
		// transaction, DrctDbtTx or MndtRltdInf is missing.
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0 && ddTxInfoArray[0]!=null && ddTxInfoArray[0].getDrctDbtTx()!=null && ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf()!=null) {
			return ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf().getAmdmntInd();
		}
		return false;
	}
	
	@Override
	public boolean hasMandateAmendmentDetailsBlock() {
		// True only when AmdmntInfDtls exists, whatever its content and whatever AmdmntInd says.
		DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0 && ddTxInfoArray[0]!=null && ddTxInfoArray[0].getDrctDbtTx()!=null && ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf()!=null) {
			return ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()!=null;
		}
		return false;
	}


	@Override
	public boolean hasAtLeastOneMandateAmendmentDetailField() {
		// Guarded by hasMandateAmendmentDetailsBlock, so the chain below meets no missing level.
		// An AmdmntInfDtls present but empty gives false; any one of the nine original-value
		// fields makes it true.
		if (hasMandateAmendmentDetailsBlock()) {
			DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
					.getDirectDebitTransactionInformation();
			AmendmentInformationDetails1 details = ddTxInfoArray[0].getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls();
			
			return (details.getOrgnlCdtrAgt() != null
					|| details.getOrgnlCdtrAgtAcct() != null
					|| details.getOrgnlCdtrSchmeId() != null
					|| details.getOrgnlDbtr() != null
					|| details.getOrgnlDbtrAgt() != null
					|| details.getOrgnlDbtrAcct() != null
					|| details.getOrgnlFnlColltnDt() != null
					|| details.getOrgnlFrqcy() != null
					|| details.getOrgnlMndtId() != null);
		}
		
		return false;
	}
	
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		// Original end-to-end ids are rejected for direct debit messages as well.
		throw new UnsupportedOperationException("This operation is not valid on a Direct Debit Message "); //$NON-NLS-1$
	}

	@Override
	public PacsEvent getMpmEvent() {
		// Converts the first transaction's MPMEvnt to a PacsEvent; null when the transaction has
		// no MPMEvnt.
		DirectDebitTransactionInformation2[] array=((DocumentDocument) pacsDocumentAdapter
				.getPacsDocument()).getDocument().getPacs00300101()
				.getDrctDbtTxInfArray();
		
		if (array!=null){
			MPMEvent mpmEvent=array[0].getMPMEvnt();
			
			if (mpmEvent!=null)
				return populatePacsEvent(mpmEvent);
		}
		return null;
	}

	@Override
	public void setMpmEvent(PacsEvent pacsEvent) {
		// A non-null event replaces any existing MPMEvnt on the first transaction; a null event
		// removes an existing one and does nothing when none exists.
		DirectDebitTransactionInformation2[] array=((DocumentDocument) pacsDocumentAdapter
				.getPacsDocument()).getDocument().getPacs00300101()
				.getDrctDbtTxInfArray();
		if (array!=null){
			if (pacsEvent!=null){
			MPMEvent mpmEvent=createMPMEvent(pacsEvent);
			array[0].setMPMEvnt(mpmEvent);
			}
			else if (array.length>0){
				if (array[0].getMPMEvnt()!=null)
					array[0].unsetMPMEvnt();
			}
		}
	}

	@Override
	public void setUserDefinedFields(String name, String value) {
		// Obtains a document adapter from PacsDocumentAdapterFactory for the current document
		// instead of using the inherited field; the factory must return an
		// MPMDirectDebitPacsDocumentAdapter or the cast throws.
		final MPMDirectDebitPacsDocumentAdapter mpmDirectDebitDocumentAdapter = (MPMDirectDebitPacsDocumentAdapter) PacsDocumentAdapterFactory
				.getPacsDocumentAdapter(getPacsDocument());
		mpmDirectDebitDocumentAdapter.setUserDefinedFields(name, value);
	}

	@Override
	public String getUserDefinedFields(String name){
		// Read through the same factory route as setUserDefinedFields, so both sides use the
		// adapter the factory returns.
		final MPMDirectDebitPacsDocumentAdapter mpmDirectDebitDocumentAdapter = (MPMDirectDebitPacsDocumentAdapter) PacsDocumentAdapterFactory
				.getPacsDocumentAdapter(getPacsDocument());
		return mpmDirectDebitDocumentAdapter.getUserDefinedFields(name);
	}

	private PacsEvent populatePacsEvent(MPMEvent mpmEvent) {
		// Copies name, description, charge indicator, additional reasons and source field by
		// field; a null event gives null.
		if (mpmEvent!=null){
			PacsEvent pacsEvent=new PacsEvent();
			pacsEvent.setName(mpmEvent.getName());
			pacsEvent.setDescription(mpmEvent.getDescription());
			pacsEvent.setChargeIndicator(mpmEvent.getChargeIndicator());
			pacsEvent.setAdditionalReason(getAdditionalReason(mpmEvent));
			pacsEvent.setSource(mpmEvent.getSource());
			return pacsEvent;
			
		}
		else
			return null;
	}
	
	private List<PacsAdditionalReason> getAdditionalReason(MPMEvent mpmEvent){
		// Each reason keeps its code; a blank reason text is left unset on the
		// PacsAdditionalReason. Returns null, not an empty list, when the event has no reasons.
		AdditionalReason[] reasonArray=mpmEvent.getAdtnlrsnArray();
		
		if (reasonArray!=null && reasonArray.length>0){
			List<PacsAdditionalReason> additionalReasons=new ArrayList<PacsAdditionalReason>();
			for (int i=0; i<reasonArray.length; i++){
				PacsAdditionalReason pacsAdditionalReason=new PacsAdditionalReason();
				String code=reasonArray[i].getCode();
				String reason=reasonArray[i].getReason();
				pacsAdditionalReason.setCode(code);
				if (!Text.isBlank(reason))
					pacsAdditionalReason.setReason(reason);
				additionalReasons.add(pacsAdditionalReason);
			}
			return additionalReasons;
		}
		else
			return null;
		
	}
	
	private MPMEvent createMPMEvent(PacsEvent pacsEvent){
		// Inverse of populatePacsEvent, building a fresh MPMEvent that setMpmEvent then places on
		// the first transaction.
		if (pacsEvent!=null){
			MPMEvent mpmEvent=MPMEvent.Factory.newInstance();
			mpmEvent.setName(pacsEvent.getName());
			mpmEvent.setDescription(pacsEvent.getDescription());
			// ChargeIndicator is written only when true, so a false indicator leaves the element
			// absent in the XML.
			if (pacsEvent.isChargeIndicator())
				mpmEvent.setChargeIndicator(pacsEvent.isChargeIndicator());
			mpmEvent.setAdtnlrsnArray(getAdditionalReason(pacsEvent));
			mpmEvent.setSource(pacsEvent.getSource());
			return mpmEvent;
		}
		else
			return null;
	}
	
	private AdditionalReason[] getAdditionalReason(PacsEvent pacsEvent){
		List<PacsAdditionalReason> additionalReason=pacsEvent.getAdditionalReason();
		// Order is kept: list position i becomes array index i. Blank reason texts are omitted,
		// and an empty or null list gives null.
		if (additionalReason!=null && additionalReason.size()>0){
			Iterator<PacsAdditionalReason> iter=additionalReason.iterator();
			AdditionalReason[] reasonArray=new AdditionalReason[additionalReason.size()];
			int i=0;
			while (iter.hasNext()){
				PacsAdditionalReason pacsAdditionalReason=iter.next();
				String code=pacsAdditionalReason.getCode();
				String reason=pacsAdditionalReason.getReason();
				reasonArray[i] = AdditionalReason.Factory.newInstance();
				reasonArray[i].setCode(code);
				if (!Text.isBlank(reason))
					reasonArray[i].setReason(reason);
				i++;
			}
			return reasonArray;
		}
		else
			return null;
	}

	@Override
	public Map<String, String> getValidationErrors() {
		// Collects the first transaction's validation errors as code to description. Entries with
		// a null or blank code are dropped, and a repeated code keeps the description of its last
		// occurrence because HashMap.put replaces. Example: codes E1, blank, E1 give one entry for
		// E1 with the third description. An empty map, not null, when there is nothing to report.
		Map<String, String> validationErrorMap = new HashMap<String, String>();
		final DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter
				.getPacsDocument()).getDocument().getPacs00300101()
				.getDrctDbtTxInfArray();
		if (array != null && array.length > 0) {
			final DirectDebitTransactionInformation2 objTx = array[0];
			final ValidationErrors validationErrors = objTx.getVldtnErrs();
			if (validationErrors == null) {
				return validationErrorMap;
			}
			final ValidationError[] validationErrorArray = validationErrors
					.getVldtnErrArray();
			
			if (validationErrorArray != null && validationErrorArray.length > 0) {
				for (int i = 0; i < validationErrorArray.length; i++) {
					final ValidationError error = validationErrorArray[i];
					final String errorCode = error.getCode();
					final String errorDescription = error.getDescription();
					if (errorCode != null
							&& errorCode.trim().length() > 0) {
						validationErrorMap.put(errorCode, errorDescription);
					}
				}
			}
		}
		return validationErrorMap;
	}

	@Override
	public String getCreditorCountry() {
		// Country of the creditor's postal address; EMPTY_STRING when there is no transaction or
		// no PstlAdr. Cdtr must exist, and the value is whatever getCtry returns.
		String country = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] ddTxInfoArray = 
		    ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
		    
		    final DirectDebitTransactionInformation2 directDebitTransactionInformation
		        = ddTxInfoArray[0];
		    if ((directDebitTransactionInformation.getCdtr().getPstlAdr() != null)){
		    	
		    	 	country = directDebitTransactionInformation.getCdtr().getPstlAdr().getCtry();
					
				}
		    		    }
		return country;
	}

	
	public String getCreditorCountryOfResidence() {
		// Cdtr must exist when a transaction does; EMPTY_STRING without a transaction, else
		// CtryOfRes, possibly null.
		String country = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] ddTxInfoArray = 
		    ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
		    
		    final DirectDebitTransactionInformation2 directDebitTransactionInformation
		        = ddTxInfoArray[0]; 
		    country = directDebitTransactionInformation.getCdtr().getCtryOfRes();
		    		    }
		return country;
	}

	@Override
	public String getCreditorSchemeId() {
		// The scheme id is the Id of the first Othr under the first private identification, else of
		// its OthrId (where the SEPA form and its mappings carry it). Any missing level yields the
		// empty string.
		String schemeId = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] ddTxInfoArray = 
			((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
		if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
			
		    final DirectDebitTransactionInformation2 directDebitTransactionInformation
		        = ddTxInfoArray[0];
		    final DirectDebitTransaction1 directDebitTransaction = directDebitTransactionInformation
		        .getDrctDbtTx();
		    if (directDebitTransaction != null) {
		        final PartyIdentification8 creditorSchemId
		            = directDebitTransaction.getCdtrSchmeId();
		        if (creditorSchemId != null) {
		            final Party2Choice id = creditorSchemId.getId();
		            if (id != null) {
		                final PersonIdentification3[] privateIdArray = id.getPrvtIdArray();
		                if ((privateIdArray != null) && (privateIdArray.length > 0)) {
		                    final GenericOrganisationIdentification1[] othrArray
		                        = privateIdArray[0].getOthrArray();
		                    if ((othrArray != null) && (othrArray.length > 0)) {
		                        schemeId = othrArray[0].getId();
		                    } else if (privateIdArray[0].getOthrId() != null) {
		                        schemeId = privateIdArray[0].getOthrId().getId();
		                    }
		                }
		            }
		        }
		    }
		}
		return schemeId;
	}
	
	@Override
	public Calendar getRequestedCollectionDate() {
		// Null when there is no transaction or no ReqdColltnDt.
		Calendar requestedCollectionDate = null;
		final DirectDebitTransactionInformation2[] array= 
		    	 ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
		                     .getPacs00300101().getDrctDbtTxInfArray();
		if (array!=null && array.length> 0) {
		final DirectDebitTransactionInformation2 objTx = array[0];
		Calendar cal=objTx.getReqdColltnDt();
		    if (cal != null) {
		    	requestedCollectionDate = cal;
		    }
		}
	    return (requestedCollectionDate);
	}	
	
	@Override
	public void setRequestedCollectionDate(Calendar requestedCollectionDate) {
		// Writes ReqdColltnDt on the first transaction; nothing happens when there is none.
		final DirectDebitTransactionInformation2[] array= 
		    	 ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
		                     .getPacs00300101().getDrctDbtTxInfArray();
		if (array!=null && array.length> 0) {
		final DirectDebitTransactionInformation2 objTx = array[0];
		objTx.setReqdColltnDt(requestedCollectionDate);
		    }
	}
	
	@Override
	public String getCreditorSchemeName() {
		// DrctDbtTx must be present. When CdtrSchmeId exists, its Id, first PrvtId, first Othr and
		// SchmeNm must all exist too, because the indexed getters and the chain are used without
		// checks. EMPTY_STRING when there is no transaction or no CdtrSchmeId.
		String schemeName = EMPTY_STRING;
		final DirectDebitTransactionInformation2[] array=
		    	((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101()
		                    .getDrctDbtTxInfArray();
		
		if (array!=null && array.length>0) {

		final DirectDebitTransactionInformation2 objTx= array[0];
		final PartyIdentification8 creditorSchemeId = objTx.getDrctDbtTx().getCdtrSchmeId();
		
		    if (creditorSchemeId != null) {
		        schemeName = creditorSchemeId.getId().getPrvtIdArray(0).getOthrArray(0)
		            .getSchmeNm().getCd();
		        
		        /*
		         * If the Scheme Id code does not exist, then check if the
		         * proprietary tag is present and use the description fetched from
		         * the proprietary tag.
		         */
		        if (Text.isBlank(schemeName)) {
		            schemeName = creditorSchemeId.getId().getPrvtIdArray(0).getOthrArray(0)
		                .getSchmeNm().getPrtry();
		        }
		    }
		
		    }
		return (schemeName);
		}

    public String getCreditorSchemeIdName() {
        // EMPTY_STRING without a transaction, DrctDbtTx or CdtrSchmeId; otherwise the scheme
        // party's Nm, possibly null.
        String name = EMPTY_STRING;
        final DirectDebitTransactionInformation2[] array = 
            ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
                            .getPacs00300101().getDrctDbtTxInfArray();
        if (array!=null && array.length>0) {
        final DirectDebitTransactionInformation2 objTx = array[0];
        final DirectDebitTransaction1 tx = objTx.getDrctDbtTx();
        if (tx != null) {
            
           final PartyIdentification8 creditorSchemeId = tx.getCdtrSchmeId();
           if (creditorSchemeId != null) {
               name = creditorSchemeId.getNm();
           }
        }
        }
        return name;
    }

    public PostalAddress getCreditorSchemeIdPostalAddress() {
        // Postal address of the creditor scheme identification party; null at the first missing
        // level.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    final PostalAddress1 address = cdtrSchmeId
                        .getPstlAdr();
                    if (address != null) {
                        final PostalAddress postalAddress = getPostalAddress(address); 
                        return postalAddress;
                    }
                }
                
            }
            
        }
        return null;
        
    }

    public String getCreditorSchemeIdCountryOfResidence() {
        // Null for any missing level here, unlike the EMPTY_STRING default of
        // getCreditorSchemeIdName.
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
                final DirectDebitTransaction1 directDebitTx
                    = directDebitTxInfo.getDrctDbtTx();
                if (directDebitTx != null) {
                    final PartyIdentification8 cdtrSchmeId = directDebitTx
                        .getCdtrSchmeId();
                    if (cdtrSchmeId != null) {
                        return cdtrSchmeId.getCtryOfRes();
                    }
                }
        }
        return null;
    }

    public ContactDetail getCreditorSchemeIdContactDetails() {
        // No check on CtctDtls is needed because getContactDetails returns null for a null
        // argument.
        ContactDetail contactDetails = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    final ContactDetails2 schemaContactDetails = 
                        cdtrSchmeId.getCtctDtls();
                    contactDetails = getContactDetails(schemaContactDetails);
                }
            }
        }
        return contactDetails;
    }

    
    /**
     * @return othrArray.
     */
    public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
        // CdtrSchmeId may be null here; getOrganisationIdOthrArray handles it by returning null.
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                othrArray = getOrganisationIdOthrArray(cdtrSchmeId);
            }
        }
        return othrArray ;

    }
    
    /**
     * @return othrArray.
     */
    public GenericId[] getCreditorSchemeIdPrvtIdOthrArray() {
        // Private identification Othr entries of the scheme party, first PrvtId only; null at any
        // missing level.
        GenericId[] othrArray = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                othrArray = getPrivateIdOthrArray(cdtrSchmeId);
            }
        }
        return othrArray ;

    }

    /**
     * @return bic.
     */
    public String getCreditorSchemeIdBIC() {
        // OrgId BIC of the scheme party; null at any missing level or when it is identified by
        // PrvtId.
        String bic = null;
        final DirectDebitTransactionInformation2[] ddTxInfoArray = 
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    final Party2Choice id = cdtrSchmeId.getId();
                    if (id != null) {
                        final OrganisationIdentification2 orgId = id.getOrgId();
                        if (orgId != null) {
                            bic = orgId.getBIC();
                        }
                    }
                }
            }
        }
        return bic ;
    }

    
    public BirthDateAndPlace getCreditorSchemeIdDtAndPlcOfBirth() {
        // Birth data of the scheme party's first PrvtId; null at any missing level.
        BirthDateAndPlace birth = null;
    final DirectDebitTransactionInformation2[] ddTxInfoArray = 
    ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            
            final DirectDebitTransactionInformation2 directDebitTxInfo
                = ddTxInfoArray[0];
            final DirectDebitTransaction1 directDebitTx
                = directDebitTxInfo.getDrctDbtTx();
            if (directDebitTx != null) {
                final PartyIdentification8 cdtrSchmeId = directDebitTx
                    .getCdtrSchmeId();
                if (cdtrSchmeId != null) {
                    birth = getPartyIdDtAndPlcOfBirth(cdtrSchmeId);
                }
            }
        }
        
        return birth;
    }
    
	/**
     * override for getCreditorReferenceInformationType
     * 
     * @return An String containing the Creditor Reference Information Type
     */
    @Override
    public String getCreditorReferenceInformationType(){
    	// Proprietary creditor reference type from the first structured remittance entry;
    	// EMPTY_STRING at any missing level, and null when the type holds a code instead.
    	String type = EMPTY_STRING;

    	final DirectDebitTransactionInformation2[] array = 
             ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
                         .getPacs00300101().getDrctDbtTxInfArray();
    	if (array != null && array.length > 0) {
	    	final DirectDebitTransactionInformation2 objTx = array[0];
	    	if (objTx.getRmtInf() != null
	    			&& objTx.getRmtInf().getStrdArray().length > 0 
	    			&& objTx.getRmtInf().getStrdArray(0).getCdtrRefInf() != null 
	    			&& objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp() != null) {
	    		type = objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().getPrtry();
	    	}
    	}
    	
    	return type;
    }



    @Override
    public String getCreditorReferenceInformationTypeCode() {
        // Code form of the same creditor reference type, in its string form; EMPTY_STRING when it
        // is absent or the type holds Prtry.
        String type = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getRmtInf() != null && objTx.getRmtInf().getStrdArray().length > 0
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf() != null
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp() != null
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().getCd() != null) {
                type = objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().getCd().toString();
            }
        }
        return type;
    }

    @Override
    public String getCreditorReferenceInformationReference() {
        // CdtrRef of the first Strd entry; EMPTY_STRING when RmtInf, Strd or CdtrRefInf is
        // missing, otherwise the value read, possibly null.
        String reference = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getRmtInf() != null && objTx.getRmtInf().getStrdArray().length > 0
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf() != null) {
                reference = objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRef();
            }
        }
        return reference;
    }

    @Override
    public String getMandateRelatedInformationMandateId() {
        // EMPTY_STRING at any missing level; getMandateId returns null for the same case.
        String id = EMPTY_STRING;
        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {
                id = objTx.getDrctDbtTx().getMndtRltdInf().getMndtId();
            }
        }
        return id;
    }

    @Override
    public Calendar getMandateRelatedInformationDateOfSignature() {
        // Date of signature, null at any missing level.
        Calendar date = null;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {
                date = objTx.getDrctDbtTx().getMndtRltdInf().getDtOfSgntr();
            }
        }
        return date;
    }

    @Override
    public Boolean getMandateRelatedInformationAmendmentIndicator() {
        // Primitive false at any missing level, boxed on return, so callers never receive a null
        // Boolean.
        boolean indicator = false;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {
                indicator = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInd();
            }
        }
        return indicator;
    }

    @Override
    public String getMandateRelatedInformationOriginalMandateId() {
        // OrgnlMndtId from AmdmntInfDtls; EMPTY_STRING when the amendment details or a level above
        // them is missing.
        String id = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null) {
                id = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlMndtId();
            }
        }
        return id;
    }

    @Override
    public String getMandateRelatedInformationOriginalCreditorName() {
        // Name of the original creditor scheme party in the amendment details; EMPTY_STRING when
        // that party or a level above it is missing.
        String name = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId() != null) {

                name = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getNm();

            }
        }
        return name;
    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorIBANAccount() {
        // IBAN of the original debtor account; EMPTY_STRING at a missing level, null when the Id
        // holds another form.
        String IBAN = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId() != null) {

                IBAN = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId().getIBAN();

            }
        }
        return IBAN;
    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorAgentId() {
        // Reads only the PrtryId form of the original debtor agent; BIC or clearing forms give
        // EMPTY_STRING.
        String id = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId().getPrtryId() != null) {

                id = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                    .getOrgnlDbtrAgt().getFinInstnId().getPrtryId().getId();

            }
        }
        return id;
    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorAccountId() {
        // Proprietary account id of the original debtor account; EMPTY_STRING unless every level
        // down to PrtryAcct.Id is present.
        String id = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                            .getOrgnlDbtrAcct().getId().getPrtryAcct() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                            .getOrgnlDbtrAcct().getId().getPrtryAcct().getId() != null) {

                id = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                    .getOrgnlDbtrAcct().getId().getPrtryAcct().getId();

            }
        }
        return id;
    }

    @Override
    public String getMandateRelatedInformationElectronicSignature() {
        // ElctrncSgntr of the mandate information; EMPTY_STRING at a missing level.
        String signature = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {

                signature = objTx.getDrctDbtTx().getMndtRltdInf().getElctrncSgntr();

            }
        }
        return signature;
    }

    @Override
    public String getOriginalTxServiceLevel() {
        // PmtTpInf, SvcLvl and its Cd must be present when a transaction exists; EMPTY_STRING only
        // when there is no transaction.
        String serviceLevel = EMPTY_STRING;

        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            serviceLevel = directDebitTransactionInformation.getPmtTpInf().getSvcLvl().getCd().toString();
        }

        return serviceLevel;
    }

    @Override
    public Map<String, String> getReversalReasonInfo() {
        // Reversal reasons do not apply to this message type: a warning naming the runtime class
        // is logged and null returned.
        logger.warn("getReversalReasonInfo is not supported on " + this.getClass().getName() + " adapter class");

        return null;
    }

    @Override
    public void setMandateRelatedInformation(String mandateRelatedInfo) {
        // Parses the XML string into MandateRelatedInformation1 and replaces the existing
        // MndtRltdInf of the first transaction. Nothing is written when there is no transaction or
        // no DrctDbtTx, as that element is not created. getMandateRelatedInformation produces the
        // matching string form.
        try {
            DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
            if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
                DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
                DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
                if (directDebitTx != null) {
                    MandateRelatedInformation1 objMandateRelatedInfo =
                        MandateRelatedInformation1.Factory.parse(mandateRelatedInfo);
                    directDebitTx.setMndtRltdInf(objMandateRelatedInfo);
                }
            }
        } catch (XmlException e) {
            // A parse failure is logged and leaves the message unchanged.
            logger.error("Unable to parse mandate related information string: /n + mandateRelatedInfo", e);
        }
    }

    @Override
    public String getMandateRelatedInformation() {
        // The XmlBeans toString gives the element's XML text, which setMandateRelatedInformation
        // can parse back; EMPTY_STRING when any level is missing.
        String mandateInfoStr = EMPTY_STRING;

        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {
                    mandateInfoStr = mandateRelatedInformation.toString();
                }
            }
        }
        return mandateInfoStr;
    }

    public String getOriginalDebtorName() {
        // Name of the original debtor in the amendment details; EMPTY_STRING at any missing level.
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        if (originalDebtor != null) {
                            return originalDebtor.getNm();
                        }
                    }
                }
            }
        }
        return EMPTY_STRING;
    }

    public String getOriginalDebtorBIC() {
        // FinInstnId.BIC of the original debtor agent; EMPTY_STRING when a level is missing, but
        // null when FinInstnId exists without BIC, since the read replaces the default.
        String debtorBIC = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo.getOrgnlDbtrAgt();
                        if (originalDebtorAgent != null && originalDebtorAgent.getFinInstnId() != null) {
                            debtorBIC = originalDebtorAgent.getFinInstnId().getBIC();
                            if (!Text.isBlank(debtorBIC)) {
                                return debtorBIC;
                            }
                        }
                    }
                }
            }
        }

        return debtorBIC;
    }

    public BirthDateAndPlace getOriginalDebtorDtAndPlcOfBirth() {
        // Original debtor birth data from its first PrvtId; null at any missing level.
        BirthDateAndPlace birth = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        if (originalDebtor != null) {
                            birth = getPartyIdDtAndPlcOfBirth(originalDebtor);
                        }
                    }
                }
            }
        }

        return birth;
    }

    public GenericId[] getOriginalDebtorOrgIdOthrArray() {
        // getOrganisationIdOthrArray accepts a null original debtor and returns null.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        othrArray = getOrganisationIdOthrArray(originalDebtor);
                    }
                }
            }
        }
        return othrArray;
    }

    public GenericId[] getOriginalDebtorPrvtIdOthrArray() {
        // Original debtor's first PrvtId Othr entries; null when OrgnlDbtr or a lower level is
        // missing.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        othrArray = getPrivateIdOthrArray(originalDebtor);
                    }
                }
            }
        }
        return othrArray;
    }

    public String getOriginalDebtorAgentName() {
        // Name from the original debtor agent's NmAndAdr; EMPTY_STRING when any level is missing.
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo.getOrgnlDbtrAgt();
                        if (originalDebtorAgent != null) {
                            FinancialInstitutionIdentification5Choice finInstnId = originalDebtorAgent.getFinInstnId();
                            if (finInstnId != null) {
                                NameAndAddress7 nameAndAddress = finInstnId.getNmAndAdr();
                                if(nameAndAddress != null) {
                                    return nameAndAddress.getNm();
                                }
                            }
                        }
                    }
                }
            }
        }
        return EMPTY_STRING;
    }



   /**
    * Gets the original debtor agent clearing system member id. Original Debtor Agent is only used
    * in Amendment scenarios
    *
    * @return clearing system member id
    */
   public ClearingSystemMemberId getOriginalDebtorAgentClearingSystemMemberId() {
      // Null when the amendment path or the agent is missing; the choice between Id and Prtry
      // follows getClearingSystemMemberId.
      ClearingSystemMemberId memberId = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo
                        .getOrgnlDbtrAgt();

                  if (originalDebtorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalDebtorAgent
                           .getFinInstnId();
                     memberId = getClearingSystemMemberId(finInstnId);
                  }
               }
            }
         }
      }
      return memberId;
   }

   /**
    * Gets the original debtor agent other identification
    *
    * @return Other id
    */
   public GenericId getOriginalDebtorAgentOthr() {
      // GenericId for an original debtor agent identified by PrtryId; getGenericId also handles a
      // null FinInstnId.
      GenericId orgId = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo
                        .getOrgnlDbtrAgt();

                  if (originalDebtorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstId = originalDebtorAgent
                           .getFinInstnId();
                     orgId = getGenericId(finInstId);
                  }
               }
            }
         }
      }
      return orgId;
   }

   /**
    * Get the original debtor account's currency. Original Debtor Account is only used
    * in Amendment scenarios
    *
    * @return account currency
    */
   public String getOriginalDebtorAccountCurrency() {
      // Ccy of the original debtor account; null at any missing level. Unlike
      // getDebtorAccountCurrency there is no fallback to the settlement currency.
      String debtorAccountCcy = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     debtorAccountCcy = originalDebtorAccount.getCcy();
                  }
               }

            }
         }
      }
      return debtorAccountCcy;
   }

   /**
    * Gets the original debtor account number: the IBAN if present, otherwise the
    * proprietary account id, otherwise the BBAN, otherwise the UPIC.
    *
    * @return original debtor account
    */
   public String getOriginalDebtorAccount() {
      // Null when the amendment path, OrgnlDbtrAcct or its Id is missing, or none of the four
      // forms has a value.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if ((originalDebtorAccount != null) && (originalDebtorAccount.getId() != null)) {
                     final AccountIdentification3Choice debtorAccountIdChoice = originalDebtorAccount.getId();
                     if (debtorAccountIdChoice != null) {
                        // get IBAN number
                        if (debtorAccountIdChoice.getIBAN() != null) {
                           return debtorAccountIdChoice.getIBAN();
                        }

                        // get proprietary (Other)
                        final SimpleIdentificationInformation2 prtryAccount =
                              debtorAccountIdChoice.getPrtryAcct();
                        if ((prtryAccount != null) && (prtryAccount.getId() != null)) {
                           return prtryAccount.getId();
                        }

                        if (debtorAccountIdChoice.getBBAN() != null) {
                           return debtorAccountIdChoice.getBBAN();
                        }

                        if (debtorAccountIdChoice.getUPIC() != null) {
                           return debtorAccountIdChoice.getUPIC();
                        }
                     }
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Gets the IBAN number for the Original debtor account
    *
    * @return original debtor account (IBAN only)
    */
   public String getOriginalDebtorAccountIBAN() {
      // Returns the IBAN as read once the Id exists, so an Id holding another form gives null.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if ((originalDebtorAccount != null) && (originalDebtorAccount.getId() != null)) {
                     final AccountIdentification3Choice debtorAccountIdChoice = originalDebtorAccount.getId();
                     if (debtorAccountIdChoice != null) {
                        return debtorAccountIdChoice.getIBAN();
                     }
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Gets original debtor account type
    *
    * @return account type
    */
   public String getOriginalDebtorAccountType() {
      // Cd string when set, else Prtry, else null; the same rules as the current-account type
      // getters.
      String code = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     final CashAccountType2 type = originalDebtorAccount.getTp();

                     if (type != null) {
                        if (type.isSetCd()) {
                           code = type.getCd().toString();
                        } else {
                           code = type.getPrtry();
                        }
                     }
                  }

               }
            }
         }
      }
      return code;
   }

   /**
    * Gets original debtor account type proprietary value
    *
    * @return account type
    */
   public String getOriginalDebtorAccountTypePrtry() {
      // Prtry only when that choice is set; null otherwise.
      String code = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     final CashAccountType2 type = originalDebtorAccount.getTp();

                     if ((type != null) && type.isSetPrtry()) {
                        code = type.getPrtry();
                     }
                  }

               }
            }
         }
      }
      return code;
   }

   /**
    * Gets original debtor account name
    *
    * @return original debtor account name
    */
   public String getOriginalDebtorAccountName() {
      // Nm of the original debtor account; null at any missing level.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final CashAccount7 originalDebtorAccount = amendmentInfo.getOrgnlDbtrAcct();

                  if (originalDebtorAccount != null) {
                     return originalDebtorAccount.getNm();
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Gets the original debtor agent Id Data. Original Debtor Agent is
    * only used in Amendment scenarios
    *
    * @return branch Id Data
    */
   public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getOriginalDebtorAgentBranchIdData() {
      // BrnchId of the original debtor agent as BranchData; null when the agent or BrnchId is
      // missing.
      com.oblatro.meridian.runtime.message.pain.adapter.BranchData branchData = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 debtorAgent =
                        amendmentInfo.getOrgnlDbtrAgt();

                  if (debtorAgent != null) {
                     branchData = this.getBranchData(debtorAgent);
                  }
               }
            }
         }
      }
      return branchData;
   }

   /**
    * Get the original creditor agent name
    *
    * @return String name
    */
   public String getOriginalCreditorAgentName() {
      // Original creditor agent name; EMPTY_STRING at any missing level.
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();
                  if (originalCreditorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalCreditorAgent
                           .getFinInstnId();
                     if (finInstnId != null) {
                        final NameAndAddress7 nameAndAddress = finInstnId.getNmAndAdr();
                        if (nameAndAddress != null) {
                           return nameAndAddress.getNm();
                        }
                     }
                  }
               }
            }
         }
      }
      return EMPTY_STRING;
   }

   /**
    * Gets original creditor agent clearing system member id
    *
    * @return clearing system member id
    */
   public ClearingSystemMemberId getOriginalCreditorAgentClearingSystemMemberId() {
      // Clearing member id of the original creditor agent; null when the agent or FinInstnId is
      // missing.
      ClearingSystemMemberId memberId = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if (originalCreditorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalCreditorAgent
                           .getFinInstnId();
                     memberId = getClearingSystemMemberId(finInstnId);
                  }
               }
            }
         }
      }
      return memberId;
   }

   /**
    * Gets the original creditor agent other identification
    *
    * @return Other id
    */
   public GenericId getOriginalCreditorAgentOthr() {
      // GenericId only when the original creditor agent is identified by PrtryId.
      GenericId orgId = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if (originalCreditorAgent != null) {
                     final FinancialInstitutionIdentification5Choice finInstnId = originalCreditorAgent
                           .getFinInstnId();

                     if (finInstnId != null) {
                        orgId = getGenericId(finInstnId);
                     }
                  }
               }
            }
         }
      }
      return orgId;
   }

   /**
    * Gets the original creditor agent Id Data. Original Creditor Agent is
    * only used in Amendment scenarios
    *
    * @return branch Id Data
    */
   public com.oblatro.meridian.runtime.message.pain.adapter.BranchData getOriginalCreditorAgentBranchIdData() {
      // BrnchId of the original creditor agent as BranchData; null at any missing level.
      com.oblatro.meridian.runtime.message.pain.adapter.BranchData branchData = null;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if (originalCreditorAgent != null) {
                     branchData = this.getBranchData(originalCreditorAgent);
                  }
               }
            }
         }
      }
      return branchData;
   }

   /**
    * Gets original creditor's BIC
    *
    * @return original creditor BIC
    */
   public String getOriginalCreditorBIC() {

      // Reads the BIC of OrgnlCdtrAgt from the amendment details. EMPTY_STRING at a missing level;
      // null when FinInstnId exists without BIC.
      String creditorBIC = EMPTY_STRING;
      final DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter)
            .getDirectDebitTransactionInformation();
      if ((ddTxInfoArray != null) && (ddTxInfoArray.length > 0)) {
         final DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
         final DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

         if (directDebitTx != null) {
            final MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();

            if (mandateRelatedInformation != null) {
               final AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();

               if (amendmentInfo != null) {
                  final BranchAndFinancialInstitutionIdentification3 originalCreditorAgent =
                        amendmentInfo.getOrgnlCdtrAgt();

                  if ((originalCreditorAgent != null)
                        && (originalCreditorAgent.getFinInstnId() != null)) {
                     creditorBIC = originalCreditorAgent.getFinInstnId().getBIC();

                     if (!Text.isBlank(creditorBIC)) {
                        return creditorBIC;
                     }
                  }
               }
            }
         }
      }
      return creditorBIC;

   }

   /**
    * Create a response using the supplied parameters.
    *
    * @param creator the return creator
    * @return the response message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   public PacsMessageAdapter createResponse(final ReturnCreator creator)
         throws CommonTransactionalException {
      // The creator receives this adapter and builds the reply; this method adds nothing else, so
      // any exception comes from the creator.
      return creator.create(this);
   }

   /**
    * Create a cancellation using the supplied parameters.
    *
    * @param creator the cancellation creator
    * @return the cancellation message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   public PacsMessageAdapter createCancellation(final CancellationCreator creator)
         throws CommonTransactionalException {
      // Same delegation, for a cancellation creator.
      return creator.create(this);
   }

   /**
    * Create a reversal using the supplied parameters.
    *
    * @param creator the reversal creator
    * @return the reversal message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   public PacsMessageAdapter createReversal(final ReversalCreator creator)
         throws CommonTransactionalException {
      // Same delegation, for a reversal creator.
      return creator.create(this);
   }

   /**
    * Create a return message using the supplied parameters.
    *
    * @param creator the return creator
    * @return the return message adapter
    * @throws CommonTransactionalException if the creator fails
    */
   public PacsMessageAdapter createReturn(final ReturnCreator creator)
         throws CommonTransactionalException {
      // Takes the same ReturnCreator type as createResponse and makes the same call, so both give
      // the creator's result.
      return creator.create(this);
   }



 public PacsMessageAdapter createReject(final RejectCreator creator)
  throws CommonTransactionalException {
  // Reject counterpart, again a single delegation to the creator.
  return creator.create(this);
 }



 @Override
 public boolean hasStructuredRemittanceInfo() {
  // True only when the first transaction has RmtInf with at least one Strd entry;
  // getRemittanceInfo is evaluated up to three times.
  return (getRemittanceInfo() != null)
   && (getRemittanceInfo().getStrdArray() != null)
   && (getRemittanceInfo().getStrdArray().length > 0);
 }
 
 @Override
 public boolean hasUnstructuredRemittanceInfo() {
  // Same test for Ustrd entries.
  return (getRemittanceInfo() != null)
   && (getRemittanceInfo().getUstrdArray() != null)
   && (getRemittanceInfo().getUstrdArray().length > 0);
 }


 
 @Override
 public UserDefinedFieldContent getUserDefinedFieldContent() {
  
  // Returns an empty content object, not null, when UsrDfndFlds is absent or has no fields;
  // otherwise each name and value is added in document order. The indexed getter throws when the
  // message has no transaction.
  UserDefinedFieldContent content = new UserDefinedFieldContent();
  DirectDebitTransactionInformation2 directDebitTransactionInformation =
   ((DocumentDocument)pacsDocumentAdapter.getPacsDocument())
     .getDocument().getPacs00300101().getDrctDbtTxInfArray(0);

  UserDefinedFields userDefinedFields = directDebitTransactionInformation.getUsrDfndFlds();
  if (userDefinedFields == null) {
   return content;
  }
  
  UserDefinedField[] array = userDefinedFields.getUsrDfndFldArray();
  if (array == null || array.length == 0) {
   return content;
  }
  for (UserDefinedField u : array) {
   content.add(u.getName(), u.getValue());
  }
  return content;
 }


 
 public String getMandateRelatedInformationFrequency() {

  // String form of MndtRltdInf.Frqcy; EMPTY_STRING when there is no transaction or any level is
  // missing.
  String frequencyCode = EMPTY_STRING; 

  DirectDebitTransactionInformation2[] array = 
          ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();

  if(array == null || array.length <= 0) {
   return frequencyCode;
  }

  DirectDebitTransactionInformation2 objTx = array[0];
  if(objTx.getDrctDbtTx() != null 
    && objTx.getDrctDbtTx().getMndtRltdInf() != null
     && objTx.getDrctDbtTx().getMndtRltdInf().getFrqcy() != null) {

   frequencyCode = objTx.getDrctDbtTx().getMndtRltdInf().getFrqcy().toString(); 
  }

  return frequencyCode;

 }


 
 public String getCreditorAccountCurrency() {

  // Creditor account Ccy when present and non-blank; otherwise the settlement currency from
  // getInterBankSettlementAmtCcy.
  String creditorAccountCcy = null;

  DirectDebitTransactionInformation2 [] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).
                     getDirectDebitTransactionInformation();

  if(ddTxInfoArray!=null && ddTxInfoArray.length>0) {
   
   DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

   if(directDebitTransactionInformation.getCdtrAcct() != null) {
    CashAccount7 creditorAccountDetails = directDebitTransactionInformation.getCdtrAcct();
    if(creditorAccountDetails != null) {
     creditorAccountCcy = creditorAccountDetails.getCcy();
    }
   }
  }

  // No creditor account currency: fall back to the interbank settlement currency
  if(Text.isBlank(creditorAccountCcy)) {
   creditorAccountCcy = getInterBankSettlementAmtCcy();
  }

  return creditorAccountCcy; 
 }

 
 public Calendar getMandateRelatedInformationFirstCollectionDate() {

  // FrstColltnDt of the mandate information; null at any missing level.
  Calendar firstCollectionDate = null;

  DirectDebitTransactionInformation2 [] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).
                     getDirectDebitTransactionInformation();
  if(ddTxInfoArray!=null&&ddTxInfoArray.length>0) {

   DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

   DirectDebitTransaction1 
   directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

   if(directDebitTx != null) {

    MandateRelatedInformation1 
    mandateRelatedInformation = directDebitTx.getMndtRltdInf();
    if(mandateRelatedInformation != null) {
     firstCollectionDate = mandateRelatedInformation.getFrstColltnDt();
    }
   }
  }

  return firstCollectionDate; 
 }
 
 public Calendar getMandateRelatedInformationFinalCollectionDate() {

  // FnlColltnDt, with the same null rules as the first collection date.
  Calendar finalCollectionDate = null;

  DirectDebitTransactionInformation2 [] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).
                     getDirectDebitTransactionInformation();
  if(ddTxInfoArray!=null&&ddTxInfoArray.length>0) {

   DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];

   DirectDebitTransaction1 
   directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

   if(directDebitTx != null) {

    MandateRelatedInformation1 
    mandateRelatedInformation = directDebitTx.getMndtRltdInf();
    if(mandateRelatedInformation != null) {
     finalCollectionDate = mandateRelatedInformation.getFnlColltnDt();
    }
   }
  }

  return finalCollectionDate; 
 }
 
 /**
  * Null in gives null out; otherwise each of prefix, name, phone, mobile, fax, email and other is
  * copied only when present, so absent fields keep the ContactDetail defaults.
  */
 private ContactDetail getContactDetails(final ContactDetails2 schemaContactDetails) {

  if(schemaContactDetails==null)
   return null;

  ContactDetail targetContactDetails = new ContactDetail();
  final NamePrefix1Code.Enum nmPrfx = schemaContactDetails.getNmPrfx();
  if(nmPrfx!=null) {
   // The prefix is an enumeration and is stored by its string form.
   targetContactDetails.setNamePrefix(nmPrfx.toString());
  }
  if(schemaContactDetails.getNm()!=null) {
   targetContactDetails.setName(schemaContactDetails.getNm());
  }
  if(schemaContactDetails.getPhneNb()!=null) {
   targetContactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
  }
  if(schemaContactDetails.getMobNb()!=null) {
   targetContactDetails.setMobileNumber(schemaContactDetails.getMobNb());
  }
  if(schemaContactDetails.getFaxNb()!=null) {
   targetContactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
  }
  if(schemaContactDetails.getEmailAdr()!=null) {
   targetContactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
  }
  if(schemaContactDetails.getOthr()!=null) {
   targetContactDetails.setOther(schemaContactDetails.getOthr());
  }

  return targetContactDetails;
 }

 /**
  * Null in gives null out. The address type is stored by its string form when present; every other
  * field, including the address lines, is copied as read, nulls included.
  */
 private PostalAddress getPostalAddress(final PostalAddress1 schemaPostalAddress) {

  if(schemaPostalAddress==null) 
   return null; 

  PostalAddress postalAddress = new PostalAddress();

  if(schemaPostalAddress.getAdrTp()!=null) {
   postalAddress.setAddressType(schemaPostalAddress.getAdrTp().toString());
  }

  postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
  postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
  postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
  postalAddress.setTownName(schemaPostalAddress.getTwnNm());
  postalAddress.setCountrySubDivision(schemaPostalAddress.getCtrySubDvsn());
  postalAddress.setCountry(schemaPostalAddress.getCtry());
  postalAddress.setAddressLineArray(schemaPostalAddress.getAdrLineArray());

  return postalAddress;
 }

 /**
  * Only the PrtryId choice is mapped, to id and issuer; any other form of institution
  * identification, or a null argument, gives null.
  */
 private GenericId getGenericId(final FinancialInstitutionIdentification5Choice choice){

  if(choice==null)
   return null;

  GenericId id = null;

  GenericIdentification3 prtryId = choice.getPrtryId();

  if(prtryId!=null) {
   id = new GenericId();
   id.setId(prtryId.getId());
   id.setIssr(prtryId.getIssr());
  }

  return id;
 }

 /**
  * The agent must not be null; callers check it first. Returns null when the agent has no BrnchId,
  * and converts the branch postal address only when present.
  */
 private com.oblatro.meridian.runtime.message.pain.adapter.BranchData getBranchData(final BranchAndFinancialInstitutionIdentification3 agent) {

  com.oblatro.meridian.runtime.message.pain.adapter.BranchData data = null;

  BranchData branchData = agent.getBrnchId();
  if(branchData!=null) {

   data = new com.oblatro.meridian.runtime.message.pain.adapter.BranchData();

   data.setId(branchData.getId());
   data.setName(branchData.getNm());

   PostalAddress1 
   address = branchData.getPstlAdr();

   if(address!=null) {
    data.setPostalAddress(getPostalAddress(address));
   }
  }

  return data;
 }

 
 /**
  * Follows party, Id, PrvtId and Othr, returning null at the first missing or empty level, so the
  * result is null or a non-empty array. Only PrvtId entry 0 is read. Example: a first PrvtId with
  * two Othr entries gives two GenericId values in the same order.
  */
 private GenericId[] getPrivateIdOthrArray(final PartyIdentification8 partyId) {
  GenericId[] idArray = null;
  if (partyId == null)
   return idArray;
  
  Party2Choice id = partyId.getId();
  if (id == null)
   return idArray;
  
  PersonIdentification3[] prvtId = id.getPrvtIdArray();
  if (prvtId == null || prvtId.length == 0)
   return idArray;
  
  GenericOrganisationIdentification1[] othrArray = prvtId[0].getOthrArray();
  if (othrArray == null || othrArray.length == 0)
   return idArray;
  
  idArray = new GenericId[othrArray.length];
  for (int i = 0; i < othrArray.length; i++)
   idArray[i] = getGenericId(othrArray[i]);
  
  return idArray;
 }

 
 /**
  * Same walk through Id.OrgId instead of PrvtId; the array length equals the OrgId Othr count.
  */
 private GenericId[] getOrganisationIdOthrArray(final PartyIdentification8 partyId) {
  GenericId[] idArray = null;
  if (partyId == null)
   return idArray;
  
  Party2Choice id = partyId.getId();
  if (id == null)
   return idArray;
  
  OrganisationIdentification2 orgId = id.getOrgId();
  if (orgId == null)
   return idArray;
  
  GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
  if (othrArray == null || othrArray.length == 0)
   return idArray;
  
  idArray = new GenericId[othrArray.length];
  for (int i = 0; i < othrArray.length; i++)
   idArray[i] = getGenericId(othrArray[i]);
  
  return idArray;
 }

 
 /**
  * Copies Id and Issr; the scheme name keeps either its code or its proprietary text, code first.
  * Example: SchmeNm with Cd set gives schemeNameCode and leaves the proprietary field unset.
  */
 private GenericId getGenericId(final GenericOrganisationIdentification1 orgId) {

  if(orgId==null) return null;

  GenericId id = new GenericId();
  id.setId(orgId.getId());

  OrganisationIdentificationSchemeName1Choice schmeNm = orgId.getSchmeNm();
  if(schmeNm!=null) {
   if(schmeNm.isSetCd()) {
    id.setSchemeNameCode(schmeNm.getCd());      
   } else if(schmeNm.isSetPrtry()) {
    id.setSchemeNameProprietary(schmeNm.getPrtry());
   }
  }

  id.setIssr(orgId.getIssr());

  return id;
 }

 
 /**
  * The party must not be null, as every caller checks first. Only the first PrvtId entry is
  * examined; null when Id, PrvtId or DtAndPlcOfBirth is missing.
  */
 private BirthDateAndPlace getPartyIdDtAndPlcOfBirth(final PartyIdentification8 partyId) {
  BirthDateAndPlace birth = null;
  Party2Choice id = partyId.getId();
  if (id == null)
   return birth;
  PersonIdentification3[] prvtId = id.getPrvtIdArray();
  if (prvtId == null || prvtId.length == 0)
   return birth;

  DateAndPlaceOfBirth 
  dateAndPlace = prvtId[0].getDtAndPlcOfBirth();
  if(dateAndPlace!=null) {
   birth = new BirthDateAndPlace();
   birth.setBirthDate(dateAndPlace.getBirthDt());
   birth.setProvinceOfBirth(dateAndPlace.getPrvcOfBirth());
   birth.setCityOfBirth(dateAndPlace.getCityOfBirth());
   birth.setCountryOfBirth(dateAndPlace.getCtryOfBirth());
  }

  return birth;
 }


 
 /**
  * Null for a null FinInstnId or one without ClrSysMmbId. When ClrSysMmbId exists an object is
  * returned even if neither Id nor Prtry is set; Id is checked before Prtry.
  */
 private ClearingSystemMemberId getClearingSystemMemberId(
   final FinancialInstitutionIdentification5Choice finInst) {

  if(finInst==null)
   return null;

  ClearingSystemMemberId systemMemberId = null;

  ClearingSystemMemberIdentification3Choice 
  schemaMemberId = finInst.getClrSysMmbId();
  if(schemaMemberId!=null) {
   systemMemberId = new ClearingSystemMemberId();
   if(schemaMemberId.isSetId()) {
    systemMemberId.setMemberId(schemaMemberId.getId());
   }
   else if(schemaMemberId.isSetPrtry()) {
    systemMemberId.setMemberId(schemaMemberId.getPrtry());
   }
  }
   
  return systemMemberId;
 }


 /**
  * The group header clearing member accessors and the many short methods that follow pass straight
  * to the document adapter; this class adds no checks or defaults to them.
  */
 @Override
 public String getGrpHdrInstgAgtClrSysMemId() {
  return this.pacsDocumentAdapter.getGrpHdrInstgAgtClrSysMemId();
 }

 @Override
 public String getGrpHdrInstgAgtClrSysMemNm() {
  return this.pacsDocumentAdapter.getGrpHdrInstgAgtClrSysMemNm();
 }

 @Override
 public String getGrpHdrInstdAgtClrSysMemId() {
  return this.pacsDocumentAdapter.getGrpHdrInstdAgtClrSysMemId();
 }
 @Override
 public String getGrpHdrInstdAgtClrSysMemNm() {
  return this.pacsDocumentAdapter.getGrpHdrInstdAgtClrSysMemNm();
 }
 
 @Override
 public String getPaymentInstructorId() {
  return pacsDocumentAdapter.getPaymentInstructorId();
 }

 @Override
 public boolean hasIntrmyAgt1() {
  return pacsDocumentAdapter.hasIntrmyAgt1();
 }

 @Override
 public String getIntermediaryAgent1CmbndIdBic() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdBic();
 }

 @Override
 public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdClrsysMmbId();
 }

 @Override
 public String getIntermediaryAgent1AcctIdPrptyAcctId() {
  return pacsDocumentAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();
 }

 @Override
 public String getIntermediaryAgent1CmbndIdName() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdName();
 }
 @Override
 public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
  return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdPstlAdrAdrLine();
 }

 @Override
 public boolean hasCdtrAgt() {
  return pacsDocumentAdapter.hasCdtrAgt();
 }

 @Override
 public boolean hasCdtr() {
  return pacsDocumentAdapter.hasCdtr();
 }

 @Override
 public String getCdtrAgtCmbndIdBic(){
  return pacsDocumentAdapter.getCdtrAgtCmbndIdBic();
 }

 @Override
 public String getCdtrAgtCmbndIdClrsysMmbId() {
  return pacsDocumentAdapter.getCdtrAgtCmbndIdClrsysMmbId();
 }

 @Override
 public String getCdtrAgtAcctIdPrptyAcctId() {
  return pacsDocumentAdapter.getCdtrAgtAcctIdPrptyAcctId();
 }

 @Override
 public String getCdtrAgtCmbndIdName(){
  return pacsDocumentAdapter.getCdtrAgtCmbndIdName();
 }
 @Override
 public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine(){
  return pacsDocumentAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
 }
 @Override
 public String getCdtrOrgIdBic() {
  return pacsDocumentAdapter.getCdtrOrgIdBic();
 }
 
 
 
 /**
  * Deprecated alias that returns the same delegate value as getCdtrOrgIdBic.
  */
 @Override
 @Deprecated
 public String getCdtrBIC() {
  return pacsDocumentAdapter.getCdtrOrgIdBic();
 }

 @Override
 public String getCdtrOrgIdUSCHU() {
  return pacsDocumentAdapter.getCdtrOrgIdUSCHU();
 }
 
 /**
  * Deprecated alias of getCdtrOrgIdUSCHU, reading the same delegate.
  */
 @Override
 @Deprecated
 public String getCdtrUSCHU() {
  return pacsDocumentAdapter.getCdtrOrgIdUSCHU();
 }

 @Override
 public String getCdtrOrgIdDUNS() {
  return pacsDocumentAdapter.getCdtrOrgIdDUNS();
 }
 
 /**
  * Deprecated alias of getCdtrOrgIdDUNS, reading the same delegate.
  */
 @Override
 @Deprecated
 public String getCdtrDUNS() {
  return pacsDocumentAdapter.getCdtrOrgIdDUNS();
 }

 @Override
 public String getCdtrOrgIdPrtryId() {
  return pacsDocumentAdapter.getCdtrOrgIdPrtryId();
 }
 
 /**
  * Deprecated alias of getCdtrOrgIdPrtryId, reading the same delegate.
  */
 @Override
 @Deprecated
 public String getCdtrIdOrgIdPrtryIdId() {
  return pacsDocumentAdapter.getCdtrOrgIdPrtryId();
 }

 @Override
 public String getCdtrAcctIdPrtryAcctId() {
  return pacsDocumentAdapter.getCdtrAcctIdPrtryAcctId();
 }

 @Override
 public String getCdtridPrvtIdPssptNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdPssptNb();
 }

 @Override
 public String getCdtridPrvtIdTaxIdNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdTaxIdNb();
 }

 @Override
 public String getCdtrIdPrvtIdDrvrsLicNb() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdDrvrsLicNb();
 }

 @Override
 public String getCdtridPrvtIdAlinRegnNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdAlinRegnNb();
 }
 

 
 /**
  * Deprecated alias that reads the same delegate as getCdtridPrvtIdAlinRegnNb.
  */
 @Override
 @Deprecated
 public String getCdtrIdPrvtIdAlnRegnNb() {
  return pacsDocumentAdapter.getCdtridPrvtIdAlinRegnNb();
 }

 @Override
 public String getCdtrIdPrvtIdMplyrId() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdMplyrId();
 }
 
 /**
  * Deprecated alias of getCdtrIdPrvtIdMplyrId, reading the same delegate.
  */
 @Override
 @Deprecated
 public String getCdtrIdPrvtIdMplyrIdNb() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdMplyrId();
 }
 
 @Override
 public String getCdtrIdPrvtIdOthrId() {
  return pacsDocumentAdapter.getCdtrIdPrvtIdOthrId();
 }

 @Override
 public List<String> getCdtrPstlAdrAdrLines(){
  return pacsDocumentAdapter.getCdtrPstlAdrAdrLines();
 }

 @Override
 public String getDbtrOrgIdBic() {
  return pacsDocumentAdapter.getDbtrOrgIdBic();
 }
 

 @Override
 public String getDbtrOrgIdUSCHU() {
  return pacsDocumentAdapter.getDbtrOrgIdUSCHU();
 }


 @Override
 public String getDbtrOrgIdDUNS() {
  return pacsDocumentAdapter.getDbtrOrgIdDUNS();
 }


 @Override
 public String getDbtrOrgIdPrtryId() {
  return pacsDocumentAdapter.getDbtrOrgIdPrtryId();
 }

 @Override
 public String getDbtrAcctIdPrtryAcctId() {
  return pacsDocumentAdapter.getDbtrAcctIdPrtryAcctId();
 }

 @Override
 public String getDbtrAcctNm(){
  return pacsDocumentAdapter.getDbtrAcctNm();
 }



    @Override
    public int getRegulatoryReportingDetailsSize() {
        return pacsDocumentAdapter.getRegulatoryReportingDetailsSize();
    }

    @Override
    public String getRegulatoryReportingDetailsCodes() {
        return pacsDocumentAdapter.getRegulatoryReportingDetailsCodes();
    }


    @Override
    public String getDbtridPrvtIdPssptNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdPssptNb();
    }

    @Override
    public String getDbtridPrvtIdTaxIdNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdTaxIdNb();
    }

    @Override
    public String getDbtridPrvtIdDrvrsLicNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdDrvrsLicNb();
    }

    @Override
    public String getDbtridPrvtIdAlinRegnNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdAlinRegnNb();
    }

    @Override
    public String getDbtrIdPrvtIdMplyrId() {
        return pacsDocumentAdapter.getDbtrIdPrvtIdMplyrId();
    }

    @Override
    public String getDbtridPrvtIdOthrId() {
        return pacsDocumentAdapter.getDbtridPrvtIdOthrId();
    }
    
    @Override
    public List<String> getDbtrPstlAdrAdrLines() {
        return pacsDocumentAdapter.getDbtrPstlAdrAdrLines();
    }

    @Override
    public boolean hasDbtr() {
        return pacsDocumentAdapter.hasDbtr();
    }

    @Override
    public String getDbtrAgtCmbndIdBic() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdBic();
    }

    @Override
    public String getDbtrAgtCmbndIdClrsysMmbId() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdClrsysMmbId();
    }

    @Override
    public String getDbtrAgtAcctIdPrptyAcctId() {
        return pacsDocumentAdapter.getDbtrAgtAcctIdPrptyAcctId();
    }

    @Override
    public String getDbtrAgtCmbndIdName() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdName();
    }

    @Override
    public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
    }
    
    @Override
    public boolean hasDbtrAgt() {
        return pacsDocumentAdapter.hasDbtrAgt();
    }

    @Override
    public List<String> getRmtInfUstrd() {
        return pacsDocumentAdapter.getRmtInfUstrd();
    }
    
    @Override
    public void setInterbankSettlementAmount(BigDecimal settlementAmt) {
        // Requires at least one transaction, as index 0 is used directly. Only the amount is
        // written and the currency is left alone, so setInterbankSettlementAmountCcy is the paired
        // call when both are needed.
        DirectDebitTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();
        if (txInfArray[0].getIntrBkSttlmAmt() == null) {
            // the amount element is missing on the first transaction, so it is created first
            CurrencyAndAmount intrBkSttlmAmt = txInfArray[0].addNewIntrBkSttlmAmt();
            intrBkSttlmAmt.setBigDecimalValue(settlementAmt);

        } else {
            CurrencyAndAmount currencyAndAmount = txInfArray[0].getIntrBkSttlmAmt();
            currencyAndAmount.setBigDecimalValue(settlementAmt);
        }

    }

    @Override
    public void setInterbankSettlementAmountCcy(String ccy) {
        // Currency-only counterpart of setInterbankSettlementAmount; either call creates
        // IntrBkSttlmAmt when missing, so the two can run in either order.
        DirectDebitTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();
        if (txInfArray[0].getIntrBkSttlmAmt() == null) {
            // the amount element is missing on the first transaction, so it is created first
            CurrencyAndAmount intrBkSttlmAmt = txInfArray[0].addNewIntrBkSttlmAmt();
            intrBkSttlmAmt.setCcy(ccy);

        } else {
            CurrencyAndAmount currencyAndAmount = txInfArray[0].getIntrBkSttlmAmt();
            currencyAndAmount.setCcy(ccy);
        }
    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        // Total amount handled by the document adapter, separate from the first transaction's
        // IntrBkSttlmAmt set above; this class does not keep the two in step.
        pacsDocumentAdapter.setTotalInterBankSettlementAmount(amount);
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {
        pacsDocumentAdapter.setTotalInterBankSettlementCurrency(ccy);
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemId(String id) {
        pacsDocumentAdapter.setGrpHdrInstgAgtClrSysMemId(id);
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemNm(String name) {
        pacsDocumentAdapter.setGrpHdrInstgAgtClrSysMemNm(name);
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemId(String id) {
        pacsDocumentAdapter.setGrpHdrInstdAgtClrSysMemId(id);
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemNm(String name) {
        pacsDocumentAdapter.setGrpHdrInstdAgtClrSysMemNm(name);
    }

    @Override
    public void setLocalInstrument(String cd) {
        pacsDocumentAdapter.setLocalInstrument(cd);
        
    }

    /**
     * Written through the document adapter, while getInterBankSettlementDate falls back to the
     * first transaction when the adapter's date is null.
     */
    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        pacsDocumentAdapter.setInterBankSettlementDate(interBankSettlementDate);
        
    }

    @Override
    public void setChargeBearer(String code) {
        pacsDocumentAdapter.setChargeBearer(code);
    }

    @Override
    public void setInstructedId(String instructedId) {
        pacsDocumentAdapter.setInstructedId(instructedId);
    }

    @Override
    public void setIntermediaryAgent1CmbndIdBic(String cmbndIdBic) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdBic(cmbndIdBic);
        
    }

    @Override
    public void setIntermediaryAgent1CmbndIdClrsysMmbId(String cmbndIdClrsysMmbId) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdClrsysMmbId(cmbndIdClrsysMmbId);        
    }

    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String prptyAcctId) {
        pacsDocumentAdapter.setIntermediaryAgent1AcctIdPrptyAcctId(prptyAcctId);
    }

    @Override
    public void setIntermediaryAgent1CmbndIdName(String cmbndIdName) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdName(cmbndIdName);
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdPstlAdrAdrLine(cmbndIdPstlAdrAdrLine);
        
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdPstlAdrCtry(country);
    }

    @Override
    public void setCdtrAgtCmbndIdBic(String bic) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdBic(bic);
        
    }

    @Override
    public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdClrsysMmbId(mmbId);
    }

    @Override
    public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
        pacsDocumentAdapter.setCdtrAgtAcctIdPrptyAcctId(acctId);
        
    }

    @Override
    public void setCdtrAgtCmbndIdName(String idName) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdName(idName);
    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdPstlAdrAdrLine(pstlAdrAdrLine);
    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdPstlAdrCtry(country);
    }

    /**
     * Takes a single address line, whereas the creditor agent variant takes a list.
     */
    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdPstlAdrLine(addressLine);
        
    }

    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdBIC(bic);
    }

    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
        pacsDocumentAdapter.setDbtrAgtAcctPrtryAcctId(id);        
    }

    @Override
    public void setDbtrAgtClrSysMmId(String id) {
        pacsDocumentAdapter.setDbtrAgtClrSysMmId(id);
    }

    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdPstlAdrCtry(country);
    }

    @Override
    public void setDbtrAgtCmbndIdName(String name) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdName(name);
    }

    @Override
    public void setCdtrOrgIdBic(String bic) {
        pacsDocumentAdapter.setCdtrOrgIdBic(bic);
    }

    @Override
    public void setCdtrOrgIdDuns(String duns) {
        pacsDocumentAdapter.setCdtrOrgIdDuns(duns);        
    }

    @Override
    public void setCdtrOrgIdUSCHU(String uschu) {
        pacsDocumentAdapter.setCdtrOrgIdUSCHU(uschu);
    }

    @Override
    public void setCdtrPassptNb(String passptNb) {
        pacsDocumentAdapter.setCdtrPassptNb(passptNb);
    }

    @Override
    public void setCdtrTaxIdNb(String taxIdNb) {
        pacsDocumentAdapter.setCdtrTaxIdNb(taxIdNb);
    }

    @Override
    public void setCdtrDrvrsLicNb(String drvrsLicNb) {
        pacsDocumentAdapter.setCdtrDrvrsLicNb(drvrsLicNb);
    }

    @Override
    public void setCdtrAlnRegnNb(String alnRegnNb) {
        pacsDocumentAdapter.setCdtrAlnRegnNb(alnRegnNb);
    }

    @Override
    public void setCdtrMplyrIdNb(String mplyrIdNb) {
        pacsDocumentAdapter.setCdtrMplyrIdNb(mplyrIdNb);
    }

    @Override
    public void setCdtrOthrId(String othrId) {
        pacsDocumentAdapter.setCdtrOthrId(othrId);
    }

    @Override
    public void setCdtrAcctIdPrtryAcctId(String id) {
        pacsDocumentAdapter.setCdtrAcctIdPrtryAcctId(id);
    }

    @Override
    public void setCdtrPrtryIdId(String id) {
        pacsDocumentAdapter.setCdtrPrtryIdId(id);
    }

    /**
     * setCdtrNm further down calls a different document adapter method for the creditor name.
     */
    @Override
    public void setCreditorName(String name) {
        pacsDocumentAdapter.setCreditorName(name);
    }

    @Override
    public void setCdtrPstlAdrLine(String addressLine) {
        pacsDocumentAdapter.setCdtrPstlAdrLine(addressLine);
    }

    @Override
    public void setCdtrPstlAdrCtry(String country) {
        pacsDocumentAdapter.setCdtrPstlAdrCtry(country);
    }

    @Override
    public void setDbtrOrgIdBic(String bic) {
        pacsDocumentAdapter.setDbtrOrgIdBic(bic);
    }

    @Override
    public void setDbtrOrgIdDuns(String duns) {
        pacsDocumentAdapter.setDbtrOrgIdDuns(duns);
    }

    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
        pacsDocumentAdapter.setDbtrOrgIdUSCHU(uschu);
    }

    @Override
    public void setDbtrPassptNb(String passptNb) {
        pacsDocumentAdapter.setDbtrPassptNb(passptNb);
    }

    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
        pacsDocumentAdapter.setDbtrTaxIdNb(taxIdNb);
    }

    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
        pacsDocumentAdapter.setDbtrDrvrsLicNb(drvrsLicNb);
    }

    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
        pacsDocumentAdapter.setDbtrAlnRegnNb(alnRegnNb);
    }

    @Override
    public void setDbtrMplyrIdNb(String mplyrIdNb) {
        pacsDocumentAdapter.setDbtrMplyrIdNb(mplyrIdNb);
    }

    @Override
    public void setDbtrOthrId(String othrId) {
        pacsDocumentAdapter.setDbtrOthrId(othrId);
    }

    @Override
    public void setDbtrAcctIdPrtryAcctId(String id) {
        pacsDocumentAdapter.setDbtrAcctIdPrtryAcctId(id);
        
    }

    @Override
    public void setDbtrPrtryIdId(String prtryIdId) {
        pacsDocumentAdapter.setDbtrPrtryIdId(prtryIdId);
    }

    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
        pacsDocumentAdapter.setDbtrPstlAdrLine(addressLine);
        
    }

    @Override
    public void setDbtrPstlAdrCtry(String country) {
        pacsDocumentAdapter.setDbtrPstlAdrCtry(country);
    }

    @Override
    public void setDebtorName(String name) {
        pacsDocumentAdapter.setDebtorName(name);
    }

    @Override
    public void setRmtInfUstrd(String ustrd) {
        pacsDocumentAdapter.setRmtInfUstrd(ustrd);
    }

    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdPstlAdrCtry();
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
    }

    @Override
    public String getCdtrPstlAdrCtry() {
        return pacsDocumentAdapter.getCdtrPstlAdrCtry() ;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
}

    @Override
    public String getDbtrPstlAdrCtry() {
         return pacsDocumentAdapter.getDbtrPstlAdrCtry();
}

    @Override
    public void setBatchBooking(boolean batchBooking) {
        pacsDocumentAdapter.setBatchBooking(batchBooking);
    }

    @Override
    public void setDbtrCstmrNb(String customerNb) {
        pacsDocumentAdapter.setDbtrCstmrNb(customerNb);
    }

    @Override
    public void setDbtrIdntyCardNb(String idntyCardNb) {
        pacsDocumentAdapter.setDbtrIdntyCardNb(idntyCardNb);
    }

    @Override
    public void setDbtrSclSctyNb(String sclSctyNb) {
        pacsDocumentAdapter.setDbtrSclSctyNb(sclSctyNb);
}

    @Override
    public String getCreditorAgentFinInstnIdBIC() {
        return pacsDocumentAdapter.getCreditorAgentFinInstnIdBIC();
    }

    @Override
    public String getDebtorAgentFinInstnIdBIC() {
        return pacsDocumentAdapter.getDebtorAgentFinInstnIdBIC();
    }

    @Override
    public String getOrgnlDbtrAcctPrtryAcctId() {
        return pacsDocumentAdapter.getOrgnlDbtrAcctPrtryAcctId();
    }

    @Override
    public void setOrgnlDbtrAcctPrtryAcctId(String othrId) {
        pacsDocumentAdapter.setOrgnlDbtrAcctPrtryAcctId(othrId);
    }

    @Override
    public String getOrgnlDbtrAgtFinInstnIdBIC() {
        return pacsDocumentAdapter.getOrgnlDbtrAgtFinInstnIdBIC();
    }

    @Override
    public String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId() {
        return pacsDocumentAdapter.getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId(); 
    }

    @Override
    public void setOrgnlDbtrAgtFinInstnIdBIC(String othrId) {
        pacsDocumentAdapter.setOrgnlDbtrAgtFinInstnIdBIC(othrId);
    }

    @Override
    public String getPurposeProprietaryCode() {
        return pacsDocumentAdapter.getPurposeProprietaryCode();
    }

    @Override
    public void setCdtrIdOrgIdOthrId(String id) {
        pacsDocumentAdapter.setCdtrIdOrgIdOthrId(id);
        
    }

    @Override
    public void setCdtrAgtFinInstIdClrSysMmbIdId(String id) {
        pacsDocumentAdapter.setCdtrAgtFinInstIdClrSysMmbIdId(id);
        
    }

    @Override
    public void setRgltryRptgRgltryDtlsCd(String cd) {
        pacsDocumentAdapter.setRgltryRptgRgltryDtlsCd(cd);
        
    }

    @Override
    public void setCdtrNm(String name) {
        pacsDocumentAdapter.setCdtrNm(name);
    }

    /**
     * setInstructorId, by contrast, writes InstrId on the first transaction's PmtId directly
     * without the document adapter.
     */
    @Override
    public void setPmtIdInstrId(String id) {
        pacsDocumentAdapter.setPmtIdInstrId(id);
    }

    /**
     * setTransactionId is the direct-XML alternative, writing TxId on the first transaction's
     * existing PmtId.
     */
    @Override
    public void setPmtIdTxId(String id) {
        pacsDocumentAdapter.setPmtIdTxId(id);
    }

    @Override
    public void setPurposeProprietary(String purpose) {
        pacsDocumentAdapter.setPurposeProprietary(purpose);
    }

    @Override
    public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
        return pacsDocumentAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getDbtrOrgIdOthrId() {
        return pacsDocumentAdapter.getDbtrOrgIdOthrId();
    }

    @Override
    public String getCdtrOrgIdOthrId() {
        return pacsDocumentAdapter.getCdtrOrgIdOthrId();
    }

    @Override
    public void setControlSum(BigDecimal id) {
        pacsDocumentAdapter.setControlSum(id);
        
    }

    @Override
    public void setServiceLevelPrtry(String prtry) {
        pacsDocumentAdapter.setServiceLevelPrtry(prtry);
    }

    /**
     * Goes to the document adapter; getServiceLevelCode reads the adapter's code back and falls
     * back to the first transaction's SvcLvl only when it is null.
     */
    @Override
    public void setServiceLevelCode(String code) {
        pacsDocumentAdapter.setServiceLevelCode(code);
    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
        pacsDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdId(id);
        
    }

    /**
     * Delegates to the document adapter, unlike setMandateRelatedInformation, which replaces the
     * whole MndtRltdInf block from an XML string.
     */
    @Override
    public void setMandateRelatedInformationMandateId(String id) {
        pacsDocumentAdapter.setMandateRelatedInformationMandateId(id);
        
    }
}
