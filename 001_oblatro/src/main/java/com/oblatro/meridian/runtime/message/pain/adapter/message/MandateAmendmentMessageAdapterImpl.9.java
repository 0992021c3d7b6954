package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;

import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendmentReason1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateReason1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OriginalMandate3Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;

/**
 * Adapter over a mandate amendment request document that reads and writes fields of the original
 * mandate and the amendment reason. Every accessor works on the first underlying amendment detail
 * (index 0) only, so any further details in the document are neither read nor changed.
 */
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements MandateAmendmentMessageAdapter {

	/**
	 * A null reason is ignored and leaves the document unchanged. If no amendment reason element
	 * exists, nothing is written, because only the reason choice below it is created on demand.
	 */
	@Override
	public void setAmdmntRsnOriginalReason( String reason ) {
		if( reason == null )
			return;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if( rsnC != null )
		{
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if( reasonChoice == null ){
				reasonChoice = rsnC.addNewRsn();
			}
			// Setting the code leaves any proprietary reason already in the same choice untouched.
			reasonChoice.setCd(reason);
		}
	}

	@Override
	public void setAmdmntRsnOriginalReasonPrtry( String reason ) {
		if( reason == null )
			return;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if( rsnC != null )
		{
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if( reasonChoice == null ){
				reasonChoice = rsnC.addNewRsn();
			}
			reasonChoice.setPrtry(reason);
		}
	}

	/**
	 * Returns null when the amendment reason, its choice, or the code alternative is absent.
	 */
	@Override
	public String getAmdmntRsnOriginalReason() {
		String reason = null;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if (rsnC != null) {
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if (reasonChoice != null && reasonChoice.isSetCd()) {
				reason = reasonChoice.getCd();
			}
		}
		return reason;
	}

	@Override
	public String getAmdmntRsnOriginalReasonPrtry() {
		String reason = null;
		MandateAmendmentReason1 rsnC = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getAmdmntRsn();
		if (rsnC != null) {
			MandateReason1Choice reasonChoice = rsnC.getRsn();
			if (reasonChoice != null && reasonChoice.isSetPrtry()) {
				reason = reasonChoice.getPrtry();
			}
		}
		return reason;
	}

	/**
	 * A null id is ignored. The original mandate choice is created when missing, so the id can be
	 * set on a fresh document.
	 */
	@Override
	public void setOrgnlMndtId( String mandateId ){
		if( mandateId == null )
			return;
		OriginalMandate3Choice originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
				.getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt();
		if( originalMandate == null ){
			originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
					.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).addNewOrgnlMndt();
		}
		originalMandate.setOrgnlMndtId(mandateId);
	}

	@Override
	public String getOrgnlMndtId() {
		// Nothing in this chain is null-checked. If the original mandate choice is absent, the
		// chain throws instead of returning null, unlike the getters that check each level.
		String mandateId = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndtId();
		return mandateId;
	}

	@Override
	public void setOriginalCdtrNm( String nm ){
		if( nm == null )
			return;
		// The original mandate inside the choice is never created here. If it is absent, getCdtr
		// below throws, although a missing creditor is created.
		Mandate5 orgnlMndt =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		PartyIdentification43 cdtr = orgnlMndt.getCdtr();
		if( cdtr == null )
			cdtr = orgnlMndt.addNewCdtr();
		cdtr.setNm(nm);
	}

	@Override
	public String getOriginalCdtrNm() {
		String nm = null;
		PartyIdentification43 orgnlMndt =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getCdtr();
		if( orgnlMndt != null )
			nm = orgnlMndt.getNm();
		return nm;
	}

	@Override
	public String getOriginalCdtrCtryOfRes() {
		String field = null;
		PartyIdentification43 cdtr =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getCdtr();
		if( cdtr != null )
		{
			field = cdtr.getCtryOfRes();
		}
		return field;
	}

	/**
	 * Unlike the other setters, this one neither ignores a null value nor creates a missing
	 * creditor. When no creditor exists, the call does nothing.
	 */
	@Override
	public void setOriginalCdtrCtryOfRes( String field ){
		PartyIdentification43 cdtr =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getCdtr();
		if( cdtr != null )
		{
			cdtr.setCtryOfRes(field);
		}
	}

	@Override
	public ContactDetail getOriginalCdtrCtctDtls(){
		ContactDetail contactDetails = null;
		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			// This call's result is discarded and only walks the path; the next line repeats it to
			// get the creditor.
			amendment.getOrgnlMndt().getOrgnlMndt();
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			if (cdtr != null) {
				ContactDetails2 schemaContactDetails = cdtr.getCtctDtls();
				if (schemaContactDetails != null) {
					contactDetails = new ContactDetail();
					setContactDetails(schemaContactDetails, contactDetails);
				}
			}
		}
		return contactDetails;
	}

	@Override
	public void setOriginalCdtrCtctDtls( ContactDetail contactDetails ){
		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			// The original mandate choice and the mandate inside it must already exist; only the
			// creditor and its contact details are created on demand.
			Mandate5 mandate = amendment.getOrgnlMndt().getOrgnlMndt();
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			if (cdtr == null)
				cdtr = mandate.addNewCdtr();
			ContactDetails2 schemaContactDetails = cdtr.getCtctDtls();
			if (schemaContactDetails == null)
				schemaContactDetails = cdtr.addNewCtctDtls();
			// A prefix string that is not one of the enumerated codes, or a null one, yields a
			// null enum here. This method reads every field of contactDetails, so a null argument
			// throws.
			schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
			schemaContactDetails.setNm(contactDetails.getName());
			schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
			schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
			schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
			schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
			schemaContactDetails.setOthr(contactDetails.getOther());
		}
	}

	@Override
	public PostalAddress getOriginalCdtrPstlAdr(){
		PostalAddress postalAddress = null;
		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			if (cdtr != null) {
				PostalAddress6 schemaPostalAddress = cdtr.getPstlAdr();
				if (schemaPostalAddress != null) {
					postalAddress = new PostalAddress();
					if (schemaPostalAddress.getAdrTp() != null) {
						postalAddress.setAddressType(schemaPostalAddress.getAdrTp().toString());
					}
					postalAddress.setDepartment(schemaPostalAddress.getDept());
					postalAddress.setSubDepartment(schemaPostalAddress.getSubDept());
					postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
					postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
					postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
					postalAddress.setTownName(schemaPostalAddress.getTwnNm());
					postalAddress.setCountrySubDivision(schemaPostalAddress.getCtrySubDvsn());
					postalAddress.setCountry(schemaPostalAddress.getCtry());
					postalAddress.setAddressLineArray(schemaPostalAddress.getAdrLineArray());
				}
			}
		}
		return postalAddress;
	}

	@Override
	public void setOriginalCdtrPstlAdr( PostalAddress postalAddress ){

		MandateAmendment4 amendment = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
		if (amendment != null) {
			PartyIdentification43 cdtr = amendment.getOrgnlMndt().getOrgnlMndt().getCdtr();
			// Each missing level from the creditor down to the postal address is created, then
			// filled by the shared helper.
			Mandate5 firstMandate = amendment.getOrgnlMndt().getOrgnlMndt();

			if (cdtr == null)
				cdtr = firstMandate.addNewCdtr();
			PostalAddress6 schemaPostalAddress = cdtr.getPstlAdr();
			if (schemaPostalAddress == null)
				schemaPostalAddress = cdtr.addNewPstlAdr();
			setPostalAddress(postalAddress, schemaPostalAddress);
		}
	}

	@Override
	public void setOriginalCreditorAgentName( String name ){
		if( name == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		// Here a missing original mandate makes the call a no-op. The creditor agent and its
		// institution id are built on demand.
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 finInstn =
			creditorAgent.getFinInstnId();
			if( finInstn == null )
				finInstn = creditorAgent.addNewFinInstnId();
			finInstn.setNm(name);
		}
	}

	@Override
	public void setOriginalCreditorAgentBIC( String BIC ){
		if( BIC == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 finInstn =
			creditorAgent.getFinInstnId();
			if( finInstn == null )
				finInstn = creditorAgent.addNewFinInstnId();
			finInstn.setBICFI(BIC);
		}
	}

	@Override
	public String getOriginalCreditorAgentBIC() {
		String bic = null;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent != null )
			{
				FinancialInstitutionIdentification8 finInstn =
				creditorAgent.getFinInstnId();
				if( finInstn != null )
				{
					bic = finInstn.getBICFI();
				}
			}
		}
		return bic;
	}

	@Override
	public void setOriginalCreditorAgentClearingSystemMemberId( ClearingSystemMemberId memberId ){
		if( memberId == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 finInst =
			creditorAgent.getFinInstnId();
			if( finInst == null )
				finInst = creditorAgent.addNewFinInstnId();
			setClearingSystemMemberId(memberId,finInst);
		}
	}

	@Override
	public void setOriginalCreditorAgentOthr( GenericId othr ) {
		if( othr == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			FinancialInstitutionIdentification8 financialInst =
			creditorAgent.getFinInstnId();
			if( financialInst == null )
				financialInst = creditorAgent.addNewFinInstnId();
			setGenericId(othr,financialInst);
		}
	}

	@Override
	public void setOriginalCreditorAgentBranchId( BranchData data ){
		if( data == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			BranchAndFinancialInstitutionIdentification5 creditorAgent =
			firstMandate.getCdtrAgt();
			if( creditorAgent == null )
				creditorAgent = firstMandate.addNewCdtrAgt();
			setBranchData(data,creditorAgent);
		}
	}

	@Override
	public void setOriginalCreditorPrvtIdDtAndPlcOfBirth( BirthDateAndPlace birth ){
		if (birth == null) return;
		Mandate5 originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if (originalMandate != null) {
			PartyIdentification43 creditor = originalMandate.getCdtr();
			if (creditor == null) creditor = originalMandate.addNewCdtr();
			setPartyIdDtAndPlcOfBirth(creditor,birth);
		}
	}

	@Override
	public void setOriginalCreditorAccountOthr( GenericId othr ){
		if (othr == null) return;
		Mandate5 originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if (originalMandate != null) {
			CashAccount24 creditor = originalMandate.getCdtrAcct();
			if (creditor == null) creditor = originalMandate.addNewCdtrAcct();
			AccountIdentification4Choice id = creditor.getId();
			if (id == null) id = creditor.addNewId();
			setGenericId(othr,id);
		}
	}

	@Override
	public void setOriginalCreditorAccountType( String code ){
		if( code == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			CashAccountType2Choice type = creditorAccount.getTp();
			if( type == null )
				type = creditorAccount.addNewTp();
			type.setCd(code);
		}
	}

	@Override
	public void setOriginalCreditorAccountTypePrtry( String prtry ){
		if( prtry == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			CashAccountType2Choice type = creditorAccount.getTp();
			if( type == null )
				type = creditorAccount.addNewTp();
			type.setPrtry(prtry);
			// code and proprietary are alternatives of the same choice
			if (type.isSetCd())
			 	type.unsetCd();
		}
	}

	@Override
	public void setOriginalCreditorAccountCurrency( String ccy ){
		if( ccy == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			creditorAccount.setCcy(ccy);
		}
	}

	@Override
	public void setOriginalCreditorAccountName( String name ){
		if( name == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			creditorAccount.setNm(name);
		}
	}

	@Override
	public void setOriginalCreditorAccountIBAN( String creditorAccIBAN ){
		if( creditorAccIBAN == null )
			return;
		Mandate5 firstMandate =
		((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
				.getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
		if( firstMandate != null )
		{
			CashAccount24 creditorAccount =
			firstMandate.getCdtrAcct();
			if( creditorAccount == null )
				creditorAccount = firstMandate.addNewCdtrAcct();
			AccountIdentification4Choice id =
			creditorAccount.getId();
			if( id == null )
				id = creditorAccount.addNewId();
			id.setIBAN(creditorAccIBAN);
		}
	}
}
