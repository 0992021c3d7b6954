package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;

/**
 * Adapter over the first mandate of the initiation request; every accessor reads or writes only
 * mandate index 0. Setters ignore a null argument and create missing parent elements on the way
 * down, while getters return null as soon as any element on the path is absent.
 */
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter implements
	MandateInitiationMessageAdapter {

    @Override
    public void setCreditorBIC(String anyBIC){
	if (anyBIC == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    Party11Choice id = creditor.getId();
	    if (id == null) {
		id = creditor.addNewId();
	    }
	    OrganisationIdentification8 orgId = id.getOrgId();
	    if (orgId == null) {
		orgId = id.addNewOrgId();
	    }
	    orgId.setAnyBIC(anyBIC);
	    // Id is a choice, so setting the organisation BIC removes any private identification; the
	    // last setter called between BIC and birth details decides which branch survives.
	    if (id.isSetPrvtId()) {
	       	id.unsetPrvtId();
	    }
	}
    }

    @Override
    public String getCreditorBIC() {
	String bic = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null) {
		Party11Choice id = creditor.getId();
		if (id != null) {
		    OrganisationIdentification8 orgId = id.getOrgId();
		    if (orgId != null) {
			bic = orgId.getAnyBIC();
		    }
		}
	    }
	}
	return bic;
    }

    @Override
    public void setCreditorOrgIdOthrArray(GenericId[] othr) {
	if (othr == null) { 
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) { 
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    // Creditor is created first so the inherited helper always receives a non-null party.
	    setGenericOrgIdArray(othr, creditor);
	}

    }

    @Override
    public GenericId[] getCreditorOrgIdOthrArray (){
	GenericId[] othrArray = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    // Creditor may be null here; the inherited helper is given it without a check.
	    othrArray = getOrganisationIdOthrArray(creditor);
	}
	return othrArray;
    }

    @Override
    public void setCreditorPrvtIdOthrArray(GenericId[] othr) {
	if (othr == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) { 
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    setGenericPrvtIdArray(othr, creditor);
	}
    }

    @Override
    public GenericId[] getCreditorPrvtIdOthrArray (){
	GenericId[] othrArray = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    othrArray = getPrivateIdOthrArray(creditor);
	}
	return othrArray;
    }

    @Override
    public void setCreditorCountryOfResidence(
	    String countryOfResidence) {
	if (countryOfResidence == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor =  firstMandate.addNewCdtr();
	    }
	    creditor.setCtryOfRes(countryOfResidence);
	}
    }

    @Override
    public String getCreditorCountryOfResidence() {
	String countryOfResidence = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null){
		countryOfResidence = creditor.getCtryOfRes();
	    }
	}
	return countryOfResidence;
    }

    @Override
    public void setCreditorCountryOfBirth(String birth){
	if (birth == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
	    	creditor =  firstMandate.addNewCdtr();
	    }
	    // Unlike the full birth-details setter, this leaves any organisation id in place next to
	    // the new private id.
	    Party11Choice choice = creditor.getId();
	    if (choice == null) {
		choice = creditor.addNewId();
	    }
	    PersonIdentification5 prvtId = choice.getPrvtId();
	    if (prvtId == null) {
		prvtId = choice.addNewPrvtId();
	    }
	    DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
	    if (dateAndPlaceOfBirth == null) {
		dateAndPlaceOfBirth = prvtId.addNewDtAndPlcOfBirth();
	    }
	    dateAndPlaceOfBirth.setCtryOfBirth(birth);
	}
    }

    @Override
    public String getCreditorCountryOfBirth() {
	String countryOfBirth = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    // This getter only looks at the birth country when a country of residence is also set; a
	    // creditor with a birth country but no residence reads back as null.
	    if (creditor != null){
		String countryOfResidence = creditor.getCtryOfRes();
		if (countryOfResidence != null){
		    Party11Choice choice = creditor.getId();
		    if (choice != null){
			PersonIdentification5 prvtId = choice.getPrvtId();
			if (prvtId != null){
			    DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
			    if (dateAndPlaceOfBirth != null){
				countryOfBirth = dateAndPlaceOfBirth.getCtryOfBirth();
			    }
			}
		    }
		}
	    }
	}
	return countryOfBirth;
    }

    @Override
    public void setCreditorContactDetails(
	    ContactDetail contactDetails) {
	if (contactDetails == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    // Existing contact details are reused, so the inherited helper writes into the current
	    // element rather than a fresh one.
	    ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
	    if (schemaContactDetails == null){
		schemaContactDetails = creditor.addNewCtctDtls();
	    }
	    setContactDetails(contactDetails, schemaContactDetails);
	}
    }

    @Override
    public ContactDetail getCreditorContactDetails() {
	ContactDetail contactDetails = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null){
		ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
		if (schemaContactDetails != null){
		    // A new value object is returned only when contact details exist in the message; its
		    // fields are filled by the inherited copy helper.
		    contactDetails = new ContactDetail();
		    setContactDetails(schemaContactDetails, contactDetails);
		}
	    }
	}
	return contactDetails;
    }

    @Override
    public void setCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
	if (birth == null){
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor == null) {
		creditor = firstMandate.addNewCdtr();
	    }
	    setPartyIdDtAndPlcOfBirth(creditor, birth);
	}
    }

    /**
     * Shared path builder for a party's private birth details. It creates Id, PrvtId and
     * DtAndPlcOfBirth on demand, so partyId must not be null.
     */
    private void setPartyIdDtAndPlcOfBirth(PartyIdentification43 partyId, BirthDateAndPlace birth) {
	Party11Choice id = partyId.getId();
	if (id == null) {
	    id = partyId.addNewId();
	}
	PersonIdentification5 prvtId = id.getPrvtId();
	if (prvtId == null) {
	    prvtId = id.addNewPrvtId();
	}
	DateAndPlaceOfBirth dateAndPlace = prvtId.getDtAndPlcOfBirth();
	if (dateAndPlace == null) {
	    dateAndPlace =	prvtId.addNewDtAndPlcOfBirth();
	}
	dateAndPlace.setBirthDt(birth.getBirthDate());
	// Province is copied only when present, so an existing province is kept when the new value has
	// none. Date, city and country are always overwritten, even with null.
	if (birth.getProvinceOfBirth() != null) {
	    dateAndPlace.setPrvcOfBirth(birth.getProvinceOfBirth());
	}
	dateAndPlace.setCityOfBirth(birth.getCityOfBirth());
        dateAndPlace.setCtryOfBirth(birth.getCountryOfBirth());
        // The organisation branch is removed after the private birth details are written, so a
        // creditor holds either an organisation id or a private id, never both.
        if (id.isSetOrgId()) {
            id.unsetOrgId();
        }
    }

    @Override
    public BirthDateAndPlace getCreditorPrvtIdDtAndPlcOfBirth() {
	BirthDateAndPlace birth = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    PartyIdentification43 creditor = firstMandate.getCdtr();
	    if (creditor != null){
		birth = getPartyIdDtAndPlcOfBirth(creditor);
	    }
	}	
	return birth;
    }

    /**
     * Builds a new BirthDateAndPlace only when the full Id/PrvtId/DtAndPlcOfBirth path exists;
     * otherwise it returns null.
     */
    private BirthDateAndPlace getPartyIdDtAndPlcOfBirth(PartyIdentification43 partyId) {
	BirthDateAndPlace birth = null;
	Party11Choice id = partyId.getId();
	if (id != null){
	    PersonIdentification5 prvtId = id.getPrvtId();
	    if (prvtId != null){
		DateAndPlaceOfBirth dateAndPlace = prvtId.getDtAndPlcOfBirth();
		if (dateAndPlace != null){
		    birth = new BirthDateAndPlace();
		    birth.setBirthDate(dateAndPlace.getBirthDt());
		    birth.setProvinceOfBirth(dateAndPlace.getPrvcOfBirth());
		    birth.setCityOfBirth(dateAndPlace.getCityOfBirth());
		    birth.setCountryOfBirth(dateAndPlace.getCtryOfBirth());
		}
	    }
	}
	return birth;
    }

    @Override
    public String getCreditorAccountIBAN(){
	String iban = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		AccountIdentification4Choice id = creditorAccount.getId();
		if (id != null) {
		    iban = id.getIBAN();
		}
	    }
	}
	return iban;
    }

    @Override
    public void setCreditorAccountIBAN(String creditorAccIBAN){
	if (creditorAccIBAN == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    AccountIdentification4Choice id = creditorAccount.getId();
	    if (id == null) {
		id = creditorAccount.addNewId();
	    }
	    id.setIBAN(creditorAccIBAN);
	    // Account id is a choice, so writing the IBAN drops any "Othr" identification already
	    // present.
	    if (id.isSetOthr()) {
		id.unsetOthr();
	    }
	}
    }

    @Override
    public void setCreditorAccountOthr (GenericId othr){
	if (othr == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditor = firstMandate.getCdtrAcct();
	    if (creditor == null){
		creditor =  firstMandate.addNewCdtrAcct();
	    }
	    // Unlike the IBAN setter, this does not create the account id when it is absent; the
	    // account id is handed on as read, possibly null.
	    AccountIdentification4Choice id = creditor.getId();
	    setGenericId(othr, id);
	}
    }

    @Override
    public void setCreditorAccountType(String code){
	if (code == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null){
		creditorAccount = firstMandate.addNewCdtrAcct();
   	    }
	    CashAccountType2Choice type = creditorAccount.getTp();
	    if (type == null){
		type = creditorAccount.addNewTp();
	    }
	    type.setCd(code);
	    // Account type is a choice between a code and a proprietary value; setting the code clears
	    // the proprietary value.
	    if (type.isSetPrtry()){
		type.unsetPrtry();
	    }
	}
    }

    @Override
    public void setCreditorAccountTypePrtry(String prtry){
	if (prtry == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    CashAccountType2Choice type = creditorAccount.getTp();
	    if (type == null){
		type = creditorAccount.addNewTp();
	    }
	    type.setPrtry(prtry);;
	    // The reverse of the account type code setter: a proprietary type clears any code.
	    if (type.isSetCd()){
		type.unsetCd();
	    }
	}
    }

    @Override
    public void setCreditorAccountCurrency(String ccy){
	if (ccy == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    creditorAccount.setCcy(ccy);
	}
    }

    @Override
    public void setCreditorAccountName(String name){
	if (name == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount == null) {
		creditorAccount = firstMandate.addNewCdtrAcct();
	    }
	    creditorAccount.setNm(name);
	}
    }

    @Override
    public String getCreditorAccountCurrency(){
	String ccy = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		ccy = creditorAccount.getCcy();
	    }
	}
	return ccy;
    }

    @Override
    public String getCreditorAccountName(){
	String name = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		name = creditorAccount.getNm();
	    }
	}
	return name;
    }
	

    @Override
    public void unsetCreditorAccountName(){
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
	    	// Only unsets when a name is present, so calling this on an account without a name
	    	// does nothing.
	    	if (creditorAccount.getNm() != null) {
	    	    creditorAccount.unsetNm();
	    	}
	    }
	}
    }

    @Override
public GenericId getCreditorAccountOthr(){
	GenericId othr =
	    null;
	Mandate7 firstMandate =
	    getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    CashAccount24 creditorAccount =
		firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		AccountIdentification4Choice id = creditorAccount.getId();
		othr = getGenericId(id);
	    }
	}
	return othr;
    }

    @Override
    public String getCreditorAccountOthrId(){
	// Dereferences the result directly, so this throws a NullPointerException when there is no
	// creditor account.
	return getCreditorAccountOthr().getId();
    }

    @Override
    public String getCreditorAccountType(){
	String code = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		CashAccountType2Choice type = creditorAccount.getTp();
		if (type != null) {
		    // Returns null when the type holds a proprietary value instead of a code, even though
		    // the type element exists.
		    if (type.isSetCd()){
			code = type.getCd();
		    }
		}
	    }
	}		
	return code;
    }

    @Override
    public String getCreditorAccountTypePrtry(){
	String code = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
	    if (creditorAccount != null) {
		CashAccountType2Choice type = creditorAccount.getTp();
		if (type != null) {
		    // Returns null when the type holds a code instead of a proprietary value.
		    if (type.isSetPrtry()){
			code = type.getPrtry();
		    }
		}
	    }
	}		
	return code;
    }

    @Override
    public void setCreditorAgentBIC(String BIC){
	if (BIC == null) {
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
	    if (creditorAgent == null) {
		creditorAgent = firstMandate.addNewCdtrAgt();
	    }
	    FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
	    if (finInstn == null) {
		finInstn = creditorAgent.addNewFinInstnId();
	    }
	    // Only the BIC is written; any clearing system member id already on the same institution
	    // is left as is.
	    finInstn.setBICFI(BIC);
	}
    }

    @Override
    public String getCreditorAgentBIC(){
	String bic = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null) {
	    BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
	    if (creditorAgent != null){
		FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
		if (finInstn != null){
		    bic = finInstn.getBICFI();
		}
	    }
	}		
	return bic;
    }

    @Override
    public void setCreditorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
	if (memberId == null){
	    return;
	}
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    BranchAndFinancialInstitutionIdentification5 creditorAgent =
		firstMandate.getCdtrAgt();
	    if (creditorAgent == null) {
		creditorAgent = firstMandate.addNewCdtrAgt();
	    }
	    FinancialInstitutionIdentification8 finInst =
		creditorAgent.getFinInstnId();
	    if (finInst == null){
		finInst = creditorAgent.addNewFinInstnId();
	    }
	    // Institution element is created first so the inherited helper always gets a non-null
	    // target.
	    setClearingSystemMemberId(memberId, finInst);
	}
    }

    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId() {
	ClearingSystemMemberId memberId = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    BranchAndFinancialInstitutionIdentification5 creditorAgent =
		firstMandate.getCdtrAgt();
	    if (creditorAgent != null) {
		FinancialInstitutionIdentification8 finInstn =
		    creditorAgent.getFinInstnId();
		// Agent's financial institution id may be null here; the inherited reader receives it as
		// read.
		memberId = getClearingSystemMemberId(finInstn);
	    }
	}
	return memberId;
    }

    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberIdPrtry() {
	ClearingSystemMemberId memberId = null;
	Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
	if (firstMandate != null){
	    BranchAndFinancialInstitutionIdentification5 creditorAgent =
		firstMandate.getCdtrAgt();
	    if (creditorAgent != null) {
		FinancialInstitutionIdentification8 finInstn =
		    creditorAgent.getFinInstnId();
		memberId = getClearingSystemMemberIdPrtry(finInstn);
	    }
	}
	return memberId;
    }
}
