/*
 * Reads and fills an XmlBeans ISO 20022 camt resolution-of-investigation document
 * (RsltnOfInvstgtn) behind the generic pacs adapter interface. Almost every getter and setter
 * works on the first CxlDtls entry and its first TxInfAndSts. These are reached through a chain of
 * get-or-create helpers (getAssignemnt, getCxlDtls, getTxInfAndSts, getOrgnlTxRef and those
 * beneath it) that add any missing element, so even reads can grow the tree. Most setters call
 * validateForHeader first, which throws when the wrapped document lacks its Document or
 * RsltnOfInvstgtn root. Status and reason setters accept only a few fixed codes and ignore other
 * values without error, while some setters fill defaults for blank input.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.ActiveOrHistoricCurrencyAndAmount;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.AdditionalReason;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.BranchAndFinancialInstitutionIdentification4;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.CancellationIndividualStatus1Code;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.CancellationStatusReason1Choice;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.CancellationStatusReasonInformation1;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.CaseAssignment2;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.CashAccount16;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.ClearingSystemMemberIdentification2;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.Document;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.InvestigationExecutionConfirmation3Code;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.InvestigationStatus2Choice;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.OriginalGroupInformation3;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.OriginalTransactionReference13;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.Party7Choice;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PartyIdentification32;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentTransactionInformation33;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentTypeInformation22;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.ResolutionOfInvestigationV03;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.SettlementInformation13;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.SettlementMethod1Code;
import x03MPM.x001.x029.isoStdIso20022TechXsdCamt.UnderlyingTransaction3;

public class MPMResolutionPacsDocumentAdapter extends AbstractPacsDocumentAdapter{
	private static final Logger logger = Logger.getLogger(MPMResolutionPacsDocumentAdapter.class);

	/**
	 * Assigned only in the constructor and read only by getAssgnmt and getInterBankSettlementDate;
	 * every other helper walks down from pacsDocument again on each call.
	 */
	ResolutionOfInvestigationV03 camt29;

	/**
	 * The argument must be a DocumentDocument whose Document already exists, because the cast and
	 * the getDocument() chain run here; otherwise construction fails with a ClassCastException or
	 * NullPointerException.
	 */
	public MPMResolutionPacsDocumentAdapter(XmlObject pacsDocument) {
		super(pacsDocument);
		camt29 = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn();
	}

	@Override
	public String getMessageId() {
		// getAssignemnt adds an empty Assgnmt when none exists, so a document without one yields a
		// null Id here rather than an exception.
		String assgnmtId = getAssignemnt().getId();
		return assgnmtId;
	}

	@Override
	public Calendar getInterBankSettlementDate() {
		// Unlike the get-or-create helpers, this reads the first CxlDtls and first TxInfAndSts
		// directly, so nothing is added; a missing element along the path raises an exception
		// instead of returning null.
		return camt29.getCxlDtlsArray(0).getTxInfAndStsArray(0).getOrgnlTxRef().getIntrBkSttlmDt();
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
    	// Only the TxInfAndSts entries of the first CxlDtls are counted, so a CxlDtls holding
    	// three entries gives 3, whatever other CxlDtls entries contain.
    	if (getCxlDtls().getTxInfAndStsArray() == null) {
			return 0;
		} else {
			return getCxlDtls().getTxInfAndStsArray().length;
		}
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
		return PacsUtil.MeridianPacsType.ISO20022_MPMRESOLUTION;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PacsUtil.MeridianExternalMessageName.MPMRESOLUTION;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return null;
	}

	@Override
	public String getInstructingAgentBIC() {
		// Takes the BIC from the Assgnr inside the first TxInfAndSts, which is created if none
		// exist. With no Assgnr the result is EMPTY_STRING, and an Assgnr lacking Agt or
		// FinInstnId raises a NullPointerException.
		PaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
		String txInfAndStsAssgnrBIC = EMPTY_STRING; 
		if(txInfAndSts.getAssgnr() != null){
			txInfAndStsAssgnrBIC = txInfAndSts.getAssgnr().getAgt().getFinInstnId().getBIC();
		}		
		return txInfAndStsAssgnrBIC;
	}

	@Override
	public String getInstructedAgentBIC() {
		return null;
	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.CAMT_029_001_03MPM;
	}

	@Override
	public String getOriginalMessageId() {
		// The first TxInfAndSts is created if absent, but its OrgnlGrpInf is read without
		// creation, so a missing OrgnlGrpInf raises a NullPointerException.
		return getTxInfAndSts().getOrgnlGrpInf().getOrgnlMsgId();
	}

	@Override
	public void setMessageId(String messageId) {
		// Goes through getAssgnmt, which uses the cached camt29, and skips validateForHeader,
		// unlike setAssignmentId, which writes the same Id.
		CaseAssignment2 assgnmt = getAssgnmt();
		assgnmt.setId(messageId);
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
	public void setSettlementMethod(String settlementMethod) {
		
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		
	}

	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		
	}

	@Override
	public List<PacsDocumentAdapter> split() throws XmlException {
		return null;
	}

	@Override
	public String getOriginalMessageNameId() {
		return null;
	}

	@Override
	public String[] getTransactionId() {
		// Collects the CxlStsId of each TxInfAndSts in the first CxlDtls in order, so entries with
		// ids A and B give {A, B}. An empty list gives null rather than an empty array, so callers
		// must check for null.
		PaymentTransactionInformation33[] array = getTransactionInformationAndStatus();
		String[] resolutionCxlStsId = null;
		if (array != null && array.length > 0) {
			resolutionCxlStsId = new String[array.length];
			for (int i = 0; i < array.length; i++) {
				PaymentTransactionInformation33 txInfAndSts = array[i];
				resolutionCxlStsId[i] = txInfAndSts.getCxlStsId();
			}
		}
		return resolutionCxlStsId;
	}

	@Override
	public void setTransactionId(String[] oldTransactionIdArray,
			String[] newTransactionIdArray) {
		
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		
	}

	@Override
	public void setOriginalMessageId(String originalMessageId) {
		// getOrgnlGrpInf creates both the first TxInfAndSts and its OrgnlGrpInf on demand before
		// the id is written.
		OriginalGroupInformation3 originalGroupInformation = getOrgnlGrpInf();
		if (originalGroupInformation != null) {
			originalGroupInformation.setOrgnlMsgId(originalMessageId);
		}
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		
	}

	@Override
	public void setCancellationId(String cancellationId) {
		// Writes only when the first CxlDtls already holds a TxInfAndSts, so unlike setCxlStsId it
		// never creates one; the id always goes to entry 0.
		if(getTransactionInformationAndStatus().length > 0){
            getTxInfAndSts().setCxlStsId(cancellationId);
        }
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

	@Override
	public Calendar getCreationDateTime() {
		return getAssignemnt().getCreDtTm();
	}
	
	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		// Validation runs before getAssignemnt because that helper dereferences Document and
		// RsltnOfInvstgtn without checks; a missing root then gives the descriptive
		// RuntimeException instead of a NullPointerException.
		validateForHeader();
		final CaseAssignment2 assignment = getAssignemnt();
		assignment.setCreDtTm(creationDateTime);
	}

	@Override
	public void setAssignmentId(final String id) {
		validateForHeader();
		final CaseAssignment2 assignment = getAssignemnt();
		assignment.setId(id);
	}
	
	public void setAssgnrBIC(final String BIC) {
		validateForHeader();
		Party7Choice assgnr = getAssgnr();
		// Agt and FinInstnId are added first so the getAgt().getFinInstnId() chain on the next
		// line has an element to receive the BIC.
		assgnr.addNewAgt().addNewFinInstnId();
		((assgnr.getAgt()).getFinInstnId()).setBIC(BIC);
	}
	
	public void setAssgnrId(final ClearingSystemMemberIdentification2 id) {
		validateForHeader();
		Party7Choice assgnr = getAssgnr();				
		// Same Agt/FinInstnId build as setAssgnrBIC, but a clearing-system member id is stored in
		// place of a BIC.
		assgnr.addNewAgt().addNewFinInstnId();
		((assgnr.getAgt()).getFinInstnId()).setClrSysMmbId(id);
	}
	
	public void setAssgneBIC(final String BIC) {
		validateForHeader();
		Party7Choice assgne = getAssgne();	
		assgne.addNewAgt().addNewFinInstnId();
		((assgne.getAgt()).getFinInstnId()).setBIC(BIC);		
	}
	
	public void setAssgneId(final ClearingSystemMemberIdentification2 id) {
		validateForHeader();
		Party7Choice assgne = getAssgne();	
		assgne.addNewAgt().addNewFinInstnId(); 
		((assgne.getAgt()).getFinInstnId()).setClrSysMmbId(id);	
	}
	
	public void setSts(final String code) {
		validateForHeader();
		InvestigationStatus2Choice sts = getSts();
		// Only RJCR sets the Conf choice. Any other code leaves Sts as getSts returned it,
		// possibly newly created and empty, and a null code raises a NullPointerException.
		if(code.equals(InvestigationExecutionConfirmation3Code.RJCR.toString()))
			sts.setConf(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.InvestigationExecutionConfirmation3Code.RJCR);
	}
	
	/**
	 * Creates the first TxInfAndSts if needed, unlike setCancellationId, which writes only into an
	 * existing one.
	 */
	public void setCxlStsId(final String id) {
		validateForHeader();
		getTxInfAndSts().setCxlStsId(id);
	}

	public void setOrgnlMsgId(final String id) {
		validateForHeader();
		getOrgnlGrpInf().setOrgnlMsgId(id);
	}
	public void setOrgnlMsgNmId(final String id) {
		validateForHeader();
		// The name id is stored only when it equals pacs.008.001.02, ignoring case; other values
		// are dropped without error, and a null id throws.
		if(id.equalsIgnoreCase("pacs.008.001.02")){
			getOrgnlGrpInf().setOrgnlMsgNmId(id);
		}
	}

	@Override
	public void setOrgnlEndToEndId(final String id) {
		validateForHeader();
		getTxInfAndSts().setOrgnlEndToEndId(id);
	}
	

	public void setOrgnlTxId(final String id) {
		validateForHeader();
		getTxInfAndSts().setOrgnlTxId(id);
	}
	
	public void setTxCxlSts(final String code) {
		validateForHeader();
		// Only RJCR is mapped to TxCxlSts; any other code leaves the transaction status untouched.
		if(code.equals(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.CancellationIndividualStatus1Code.RJCR.toString()))
			getTxInfAndSts().setTxCxlSts(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.CancellationIndividualStatus1Code.RJCR);
	}
	
	public void setOrgtrNm(final String name) {
		validateForHeader();
		getOrgtr().setNm(name);
	}
	
	public void setOrgtrId(final String BIC) {
		validateForHeader();
		PartyIdentification32 orgtr = getOrgtr(); 
		// The BIC lands in Orgtr/Id/OrgId/BICOrBEI of the first reason-information entry, which
		// getCxlStsRsnInf creates on demand.
		orgtr.addNewId().addNewOrgId();
		(((orgtr.getId()).getOrgId())).setBICOrBEI(BIC); 
	}
	
	public void setRsnCd(final String code) {

		validateForHeader();
		// Accepts CUST or LEGL only, matched case-sensitively against the enum's string form, and
		// writes nothing for anything else; that is why setReasonCodesNested routes other keys to
		// setRsnPrtry.
		if(code.equals(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code.CUST.toString()))
			getRsn().setCd(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code.CUST);
		else if(code.equals(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code.LEGL.toString()))
			getRsn().setCd(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code.LEGL);
	
	}
	
	public void setRsnPrtry(final String code) {
		validateForHeader();
		getRsn().setPrtry(code);
	}
	
	@Override
	public void 	setReasonCodesNested(final Map<String, Map<String, String>> ReasonCodes) {
		// Each outer key is a reason: CUST or LEGL become the coded reason and any other key the
		// proprietary reason, all written on the single Rsn of the first reason-information entry.
		// Inner-map keys are ignored, and only the values are added as AddtlInf. For example,
		// {"CUST": {"a": "x", "b": " "}} gives Cd CUST and one AddtlInf x. A null outer or inner
		// map throws.
		for (final Map.Entry<String, Map<String, String>> mapEntry : ReasonCodes.entrySet()) {
			if(!(mapEntry.getKey()).equals(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code.CUST.toString()) && !(mapEntry.getKey()).equals(x03MPM.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code.LEGL.toString())){
				setRsnPrtry(mapEntry.getKey());
			}
			else
				setRsnCd(mapEntry.getKey());
			for (final Map.Entry<String, String> addMapEntry : mapEntry.getValue().entrySet()) {
				// Null values are skipped before trim is reached, and values such as three spaces
				// are skipped after trimming. Entries from every outer key accumulate on the same
				// reason-information entry in the outer map's iteration order.
				if ((addMapEntry.getValue() != null) && !"".equals(addMapEntry.getValue().trim())) {
					getCxlStsRsnInf().addAddtlInf(addMapEntry.getValue());;
				}
			}
		}
	}
	
	@Override
	public void setInterBankSettlementDate(final Calendar interBankSettlementDate) {
		validateForHeader();
		// Writes into OrgnlTxRef of the first TxInfAndSts, the same place
		// getInterBankSettlementDate reads from.
		getOrgnlTxRef().setIntrBkSttlmDt(interBankSettlementDate);
	}

	public void setInterBankSettlementAmountValue(final String value) {
		validateForHeader();
		// The string goes through a double, so "100" becomes 100.0 and setScale(2) makes it
		// 100.00. setScale without a rounding mode throws ArithmeticException when rounding is
		// needed, as for "12.345". Non-numeric input throws NumberFormatException, and null throws
		// NullPointerException.
		getIntrBkSttlmAmt().setBigDecimalValue(BigDecimal.valueOf(Double.parseDouble(value)).setScale(2));
	}

	public void setInterBankSettlementAmountCcy(String ccy) {
		validateForHeader();
		// A value that Text.isBlank reports as blank is replaced by EUR, so a Ccy attribute is
		// always written.
		if(Text.isBlank(ccy)){
			ccy = "EUR";
		}
		getIntrBkSttlmAmt().setCcy(ccy);
	}
	
	public void setSttlmInfSttlmMtd(final String code) {
		validateForHeader();
		// The code is converted through SettlementMethod1Code.Enum.forString, so it must match one
		// of that enum's string forms.
		getSttlmInf().setSttlmMtd(SettlementMethod1Code.Enum.forString(code));
	}
	
	public void    setSttlmInfClrSys(String code) {
		validateForHeader();
		SettlementInformation13 sttlmInf = getSttlmInf();
		// Blank input falls back to ST2 as the proprietary clearing-system code.
		if(Text.isBlank(code)){
			code="ST2";
		}
		// ClrSys is added before getClrSys is used, because on a fresh SttlmInf the getter would
		// otherwise return null.
		sttlmInf.addNewClrSys();
		sttlmInf.getClrSys().setPrtry(code);
	}
	
	public void setPmtTpInfSvcLvl(String code) {
		validateForHeader();
		PaymentTypeInformation22 pmtTpInf = getPmtTpInf();
		// Blank input falls back to SEPA as the service-level code.
		if(Text.isBlank(code)){
			code="SEPA";
		}
		pmtTpInf.addNewSvcLvl();
		pmtTpInf.getSvcLvl().setCd(code);	
	}
	
	@Override
	public void setDbtrNm(final String name) {

		validateForHeader();
		getDbtr().setNm(name);
	}
	
	public void setDbtrAcct(final String ibanId) {
		validateForHeader();
		CashAccount16 dbtrAcct = getDbtrAcct();
		// The Id element is added so getId on the next line has a target; the IBAN is stored as
		// given.
		dbtrAcct.addNewId();		
		dbtrAcct.getId().setIBAN(ibanId);
	}
	
	public void setDbtrAgtBIC(final String BIC) {
		validateForHeader();
		BranchAndFinancialInstitutionIdentification4 dbtrAgt = getDbtrAgt();
		// Same add-then-get pattern: FinInstnId is added so the following getFinInstnId has an
		// element to write the BIC into; setDbtrAgtId and the creditor-agent setters repeat it.
		dbtrAgt.addNewFinInstnId();
		dbtrAgt.getFinInstnId().setBIC(BIC);
	}
	
	public void setDbtrAgtId(final ClearingSystemMemberIdentification2 id) {

		validateForHeader();
		BranchAndFinancialInstitutionIdentification4 dbtrAgt = getDbtrAgt(); 
		dbtrAgt.addNewFinInstnId();		
		dbtrAgt.getFinInstnId().setClrSysMmbId(id);
	}
	
	public void setCdtrAgtBIC(final String BIC) {

		validateForHeader();
		BranchAndFinancialInstitutionIdentification4 cdtrAgt = getCdtrAgt();
		cdtrAgt.addNewFinInstnId();		
		cdtrAgt.getFinInstnId().setBIC(BIC);
	}
	
	public void setCdtrAgtId(final ClearingSystemMemberIdentification2 id) {
		validateForHeader();
		BranchAndFinancialInstitutionIdentification4 cdtrAgt = getCdtrAgt();
		cdtrAgt.addNewFinInstnId();		
		cdtrAgt.getFinInstnId().setClrSysMmbId(id);
	}
	
	@Override
	public void setCdtrNm(final String name) {

		validateForHeader();
		getCdtr().setNm(name);
	}
	
	public void setCdtrAcct(final String ibanId) {

		validateForHeader();
		CashAccount16 cdtrAcct = getCdtrAcct();
		cdtrAcct.addNewId();
		cdtrAcct.getId().setIBAN(ibanId);	
	}
	

	
	/**
	 * Re-reads the root from pacsDocument rather than the cached camt29 field, so it checks the
	 * document as it is at call time. setMessageId, setOriginalMessageId, setCancellationId and
	 * the MPM event setters do not call it, and setReasonCodesNested reaches it only through
	 * setRsnCd or setRsnPrtry.
	 */
	protected void validateForHeader() {
		Document document = ((DocumentDocument) pacsDocument).getDocument();
		if (document == null)
			throw new RuntimeException("This Answer Pacs documents seems to have been created programatically. A new Document object has to be created before calling this method ");

        // This local hides the field of the same name.
        ResolutionOfInvestigationV03 camt29 = document.getRsltnOfInvstgtn();
		if (camt29 == null)
			throw new RuntimeException("This Answer Pacs documents seems to have been created programatically. A new Pacs00600101 object has to be created before calling this method ");
	}
	
	public ActiveOrHistoricCurrencyAndAmount getIntrBkSttlmAmt() {
		// Get-or-create: the amount element is added under OrgnlTxRef when absent, so both the
		// amount setters and getOrgnlInterBankSttlmAmount always get an element to work with.
		ActiveOrHistoricCurrencyAndAmount intrBkSttlmAmt = getOrgnlTxRef().getIntrBkSttlmAmt();
		if (intrBkSttlmAmt == null) {
			intrBkSttlmAmt = getOrgnlTxRef().addNewIntrBkSttlmAmt();
		}
		return intrBkSttlmAmt;
	}
	
	
	public CaseAssignment2 getAssignemnt() {
		// Document and RsltnOfInvstgtn are dereferenced without checks, and only Assgnmt itself is
		// created when missing; getAssgnmt below does the same through the cached camt29 field.
		CaseAssignment2 assignment = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getAssgnmt();
		if (assignment == null) {
			assignment = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().addNewAssgnmt();
		}
		return assignment;
	}

	public Party7Choice getAssgnr() {
		Party7Choice assgnr = getAssignemnt().getAssgnr();
		if(assgnr == null){
			assgnr = getAssignemnt().addNewAssgnr();
		}
		return assgnr;
	}
	
	public Party7Choice getAssgne() {
		Party7Choice assgne = getAssignemnt().getAssgne();
		if(assgne == null){
			assgne = getAssignemnt().addNewAssgne();
		}
		return assgne;
	}

	public InvestigationStatus2Choice getSts() {
		InvestigationStatus2Choice sts = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getSts();
		if(sts == null){
			sts = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().addNewSts();
		}
		return sts;
	}
	
	public UnderlyingTransaction3 getCxlDtls() {
		// Every helper beneath works from this entry alone, so a document with several CxlDtls is
		// handled through its first one only.
		UnderlyingTransaction3 cxlDtls = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getCxlDtlsArray(0);
		if(cxlDtls == null){
			cxlDtls = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().addNewCxlDtls();
		}
		return cxlDtls;
	}
	
	public UnderlyingTransaction3[] getCxlDtlsArray() {
		UnderlyingTransaction3[] cxlDtls = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getCxlDtlsArray();
		// Unlike getCxlDtls, this returns every CxlDtls, and the result is never empty because an
		// added entry fills an empty list.
		if(cxlDtls.length < 1) {
			// the returned array is empty, so build a new one holding the added element
			cxlDtls = new UnderlyingTransaction3[] { ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().addNewCxlDtls() };
		}
		return cxlDtls;
	}

	public PaymentTransactionInformation33[] getTransactionInformationAndStatus() {
		// Returns the raw array without adding entries, so it may be empty; setCancellationId
		// relies on this to avoid creating a TxInfAndSts.
		return getCxlDtls().getTxInfAndStsArray();
	}
	
	public PaymentTransactionInformation33 getTxInfAndSts() {
		// When the first CxlDtls has no TxInfAndSts, one is added, so getters built on this
		// helper, such as getCxlId and getOrgnlTxId, add an element to an empty document. Only
		// entry 0 is returned.
		if(getCxlDtls().getTxInfAndStsArray().length < 1){
			getCxlDtls().addNewTxInfAndSts();
		}
		PaymentTransactionInformation33 txInfAndSts = getCxlDtls().getTxInfAndStsArray(0);
		return txInfAndSts;
	}
	
	public OriginalGroupInformation3 getOrgnlGrpInf() {
		OriginalGroupInformation3 orgnlGrpInf = getTxInfAndSts().getOrgnlGrpInf();
		if(orgnlGrpInf == null){
			orgnlGrpInf = getTxInfAndSts().addNewOrgnlGrpInf();
		}
		return orgnlGrpInf;
	}
	
	public CancellationStatusReasonInformation1 getCxlStsRsnInf() {
		// The same pattern one level down: the first CxlStsRsnInf is created if absent, and
		// reason, originator and additional-information writes all target entry 0.
		if(getTxInfAndSts().getCxlStsRsnInfArray().length < 1){
		getTxInfAndSts().addNewCxlStsRsnInf();
		}
		CancellationStatusReasonInformation1 cxlStsRsnInf = getTxInfAndSts().getCxlStsRsnInfArray(0);
		return cxlStsRsnInf;
	}
	
	public CancellationStatusReasonInformation1[] getCxlStsRsnInfArray() {
		return getTxInfAndSts().getCxlStsRsnInfArray();
	}
	
	public PartyIdentification32 getOrgtr() {
		PartyIdentification32 orgtr = getCxlStsRsnInf().getOrgtr();
		if(orgtr == null){
			orgtr = getCxlStsRsnInf().addNewOrgtr();
		}
		return orgtr;
	}

	public CancellationStatusReason1Choice getRsn() {
		CancellationStatusReason1Choice rsn = getCxlStsRsnInf().getRsn();
		if(rsn == null){
			rsn = getCxlStsRsnInf().addNewRsn();
		}
		return rsn;
	}

	public OriginalTransactionReference13 getOrgnlTxRef() {
		// OrgnlTxRef is the parent of the settlement, payment-type, party and agent helpers below,
		// so each of them also creates the first TxInfAndSts and OrgnlTxRef on demand.
		OriginalTransactionReference13 orgnlTxRef = getTxInfAndSts().getOrgnlTxRef();
		if(orgnlTxRef == null){
			orgnlTxRef = getTxInfAndSts().addNewOrgnlTxRef();
		}
		return orgnlTxRef;
	}

	public SettlementInformation13 getSttlmInf() {
		SettlementInformation13 sttlmInf = getOrgnlTxRef().getSttlmInf();
		if(sttlmInf == null){
			sttlmInf = getOrgnlTxRef().addNewSttlmInf();
		}
		return sttlmInf;
	}
	
	public PaymentTypeInformation22 getPmtTpInf() {
		PaymentTypeInformation22 pmtTpInf = getOrgnlTxRef().getPmtTpInf();
		if(pmtTpInf == null){
			pmtTpInf = getOrgnlTxRef().addNewPmtTpInf();
		}
		return pmtTpInf;
	}
	
	public PartyIdentification32 getDbtr() {
		PartyIdentification32 dbtr = getOrgnlTxRef().getDbtr();
		if(dbtr == null){
			dbtr = getOrgnlTxRef().addNewDbtr();
		}
		return dbtr;
	}
	
	public CashAccount16 getDbtrAcct() {
		CashAccount16 dbtrAcct = getOrgnlTxRef().getDbtrAcct();
		if(dbtrAcct == null){
			dbtrAcct = getOrgnlTxRef().addNewDbtrAcct();
		}
		return dbtrAcct;
	}
	
	
	public BranchAndFinancialInstitutionIdentification4 getDbtrAgt() {
		BranchAndFinancialInstitutionIdentification4 dbtrAgt = getOrgnlTxRef().getDbtrAgt();
		if(dbtrAgt == null){
			dbtrAgt = getOrgnlTxRef().addNewDbtrAgt();
		}
		return dbtrAgt;
	}
	
	public BranchAndFinancialInstitutionIdentification4 getCdtrAgt() {
		BranchAndFinancialInstitutionIdentification4 cdtrAgt = getOrgnlTxRef().getCdtrAgt();
		if(cdtrAgt == null){
			cdtrAgt = getOrgnlTxRef().addNewCdtrAgt();
		}
		return cdtrAgt;
	}
	
	public PartyIdentification32 getCdtr() {
		PartyIdentification32 cdtr = getOrgnlTxRef().getCdtr();
		if(cdtr == null) {
			cdtr = getOrgnlTxRef().addNewCdtr();
		}
		return cdtr;
	}

	public CashAccount16 getCdtrAcct() {
		CashAccount16 cdtrAcct = getOrgnlTxRef().getCdtrAcct();
		if(cdtrAcct == null) {
			cdtrAcct = getOrgnlTxRef().addNewCdtrAcct();
		}
		return cdtrAcct;
	}
	
	public void setMpmEventBlock(String name, String desc, String source) {
		PaymentTransactionInformation33 txInf = getTxInfAndSts();
		// A new MPMEvnt is added first, and name, description and source are then written through
		// getMPMEvnt.
		txInf.addNewMPMEvnt();
		txInf.getMPMEvnt().setName(name);
		txInf.getMPMEvnt().setDescription(desc);
		txInf.getMPMEvnt().setSource(source);
	}

	public void setMpmEventBlockWithAddtlRsn(String name, String desc, String source, PacsAdditionalReason pacsAddtlRsn) {
		PaymentTransactionInformation33 txInf = getTxInfAndSts();
		txInf.addNewMPMEvnt();
		txInf.getMPMEvnt().setName(name);
		txInf.getMPMEvnt().setDescription(desc);
		txInf.getMPMEvnt().addNewAdtnlrsn();
		// The added reason is read back as entry 0 of Adtnlrsn. A non-empty reason text is written
		// and an empty one is skipped, while a null reason raises a NullPointerException at
		// isEmpty.
		AdditionalReason addtlRsn = txInf.getMPMEvnt().getAdtnlrsnArray(0);
		addtlRsn.setCode(pacsAddtlRsn.getCode());
		if(!pacsAddtlRsn.getReason().isEmpty()){
			addtlRsn.setReason(pacsAddtlRsn.getReason());
		}
		txInf.getMPMEvnt().setSource(source);
	}

	@Override
	public String getCxlId() {
		return getTxInfAndSts().getCxlStsId();
	}

	@Override
	public String getorgnlMsgId() {
		return null;
	}

	@Override
	public String getorgnlEndToEndId() {
		// Presence is judged by OrgnlTxId: with no OrgnlTxId the result is EMPTY_STRING, otherwise
		// the end-to-end id as stored.
		PaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
		String orgnlEndToEndId = EMPTY_STRING; 
		if (txInfAndSts.getOrgnlTxId() != null){
			orgnlEndToEndId = txInfAndSts.getOrgnlEndToEndId();
		}		
		return orgnlEndToEndId;
	}

	@Override
	public String getOriginalInstructorId() {
		PaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
		String originalInstructorId = EMPTY_STRING; 
		// Uses the same OrgnlTxId test as getorgnlEndToEndId, so the instruction id is returned
		// only when OrgnlTxId is present.
		if (txInfAndSts.getOrgnlTxId() != null){
			originalInstructorId = txInfAndSts.getOrgnlInstrId();
		}		
		return originalInstructorId;
	}

	@Override
	public String getOrgnlTxId() {
		PaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
		String originalTxId = EMPTY_STRING; 
		// Returns EMPTY_STRING in place of null when OrgnlTxId is absent, so callers can compare
		// the result without a null check.
		if (txInfAndSts.getOrgnlTxId() != null){
			originalTxId = txInfAndSts.getOrgnlTxId();
		}		
		return originalTxId;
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
		// Reads the assignment's Assgnr, unlike getInstructingAgentBIC, which uses the Assgnr
		// inside the first TxInfAndSts; the result is EMPTY_STRING when there is no Assgnr.
		CaseAssignment2 assignment = getAssignemnt();
		String assignmentAssgnrBIC = EMPTY_STRING; 
		if(assignment.getAssgnr() != null){
			assignmentAssgnrBIC = assignment.getAssgnr().getAgt().getFinInstnId().getBIC();
		}		
		return assignmentAssgnrBIC;
	}

	@Override
	public String getInstdAgtBIC() {
		// Mirror of getInstgAgtBIC for the Assgne; an Assgne filled only through setAssgneId has
		// no BIC, so null is returned.
		CaseAssignment2 assignment = getAssignemnt();
		String assignmentAssgneBIC = EMPTY_STRING; 
		if(assignment.getAssgne() != null){
			assignmentAssgneBIC = assignment.getAssgne().getAgt().getFinInstnId().getBIC();
		}		
		return assignmentAssgneBIC;
	}

	public void addPaymentTransactionInformation(PacsDocumentAdapter pacsDocumentAdapter) {
		
	}

    public CaseAssignment2 getAssgnmt() {
        // Same get-or-create as getAssignemnt, but through the camt29 field; setMessageId uses
        // this one.
        CaseAssignment2 assgnmt = camt29.getAssgnmt();
        if(assgnmt == null){
            assgnmt = this.camt29.addNewAssgnmt();
        }
        return assgnmt;
    }

	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		// getIntrBkSttlmAmt adds the amount element when it is missing, so calling this on a
		// document with no amount leaves an empty IntrBkSttlmAmt element under OrgnlTxRef.
		return getIntrBkSttlmAmt().getBigDecimalValue();
	}
	
}
