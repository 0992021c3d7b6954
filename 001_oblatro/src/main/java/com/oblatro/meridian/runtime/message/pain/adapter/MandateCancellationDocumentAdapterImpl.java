/*
 * Wraps an XMLBeans mandate cancellation request document (a DocumentDocument holding MndtCxlReq)
 * behind a plain getter/setter API. Group-header values go through getGroupHeader, which creates
 * the header on demand. Cancellation-detail setters write only into the first underlying
 * cancellation entry, creating each missing level of the path. split turns a request with several
 * underlying cancellations into one new document per entry, each wrapped by
 * MandateDocumentAdapterFactory. Every access casts painDocument to DocumentDocument, so the
 * adapter must be built around that type.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pain.PainDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x04MPM.x001.x011.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Authorisation1Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Authorisation1Code;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.DatePeriodDetails1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Document;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateCancellation4;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateCancellationRequestV04;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.OriginalMandate3Choice;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.OriginalMessageInformation1;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x011.isoStdIso20022TechXsdPain.SupplementaryData1;

/**
 * Setters return early on null, or on Text.isBlank input for the mandate fields, so they can add
 * or change values but never clear them.
 */
public class MandateCancellationDocumentAdapterImpl extends AbstractMandateDocumentAdapter implements MandateCancellationDocumentAdapter {

	/**
	 * Returned by the name and country-of-residence getters in place of a null or empty value.
	 */
	private static final String EMPTY_STRING = "";

	/**
	 * The superclass keeps painDocument, and every method here casts it to DocumentDocument.
	 */
	public MandateCancellationDocumentAdapterImpl(XmlObject painDocument) {
		super(painDocument);
	}

	/**
	 * Reading through this method also changes the document, because even a getter such as
	 * getMessageId adds an empty GrpHdr when none exists.
	 */
	public GroupHeader47 getGroupHeader() {
		GroupHeader47 groupHeader = getMndtCxlReq().getGrpHdr();
		if (groupHeader == null) {
			groupHeader = getMndtCxlReq().addNewGrpHdr();
		}
		return groupHeader;
	}

	/**
	 * Neither getDocument nor getMndtCxlReq is checked, so the wrapped document must already
	 * contain a MndtCxlReq element.
	 */
	private MandateCancellationRequestV04 getMndtCxlReq() {
		return ((DocumentDocument)painDocument).getDocument().getMndtCxlReq();
	}
	
	@Override
	public void setMessageId(String messageId) {
		if (messageId == null) {
			return;
		}
		getGroupHeader().setMsgId(messageId);
	}

	@Override
	public String getMessageId() {
		return getGroupHeader().getMsgId();
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		if (creationDateTime == null) {
			return;
		}
		getGroupHeader().setCreDtTm(creationDateTime);
	}

	@Override
	public Calendar getCreationDateTime() {
		return getGroupHeader().getCreDtTm();
	}

	@Override
	public void setAuthorisation(String[] authorisationCode) {
		if (authorisationCode == null) {
			return;
		}
		// With no Authstn entries yet, one is added and the array is read again, so the loop below
		// always has at least one entry to fill.
		Authorisation1Choice[] array = getGroupHeader().getAuthstnArray();
		
		if(array ==  null || array.length == 0){
			getGroupHeader().addNewAuthstn();
			array = getGroupHeader().getAuthstnArray();
		}
		
		// Every existing Authstn entry gets the same treatment from the same input array, so all
		// entries end up with identical values.
		for (int i = 0; i < array.length; i++) {
			Authorisation1Choice choice = array[i];
			// The four standard codes in fixed order. Position j of the input is checked only
			// against the code at position j, so the input must supply at least four entries.
			String [] codes = { Authorisation1Code.AUTH.toString(), Authorisation1Code.FDET.toString(), Authorisation1Code.FSUM.toString(), Authorisation1Code.ILEV.toString() };
			for(int j = 0; j < codes.length; j ++){
				// A case-insensitive match sets Cd, and any other value becomes Prtry. For input
				// {"AUTH","X","FSUM","ILEV"}, positions 0, 2 and 3 set Cd in turn and position 1
				// sets Prtry to "X", so the entry keeps Cd ILEV and Prtry X.
				if(authorisationCode[j].equalsIgnoreCase(codes[j])){
					choice.setCd(Authorisation1Code.Enum.forString(authorisationCode[j]));
				}else{
					choice.setPrtry(authorisationCode[j]);
				}
			}
		}
	}

	@Override
	public String[] getAuthorisation() {
		// Returns null when there are no Authstn entries. Otherwise the array has one slot per
		// entry, filled from Cd when present and from Prtry otherwise.
		Authorisation1Choice[] array = getGroupHeader().getAuthstnArray();
		String[] clonedArray = null;
		if(array != null && array.length > 0){
			clonedArray = new String[array.length]; 
			for (int i = 0; i < array.length; i++) {
				Authorisation1Choice choice = array[i];
				
				// An entry with neither Cd nor Prtry leaves its slot null, so callers must allow
				// null elements.
				if(choice.getCd() != null){
					clonedArray[i] = choice.getCd().toString();
				}else if(choice.getPrtry() != null){
					clonedArray[i] = choice.getPrtry().toString();
				}
				
			}
			return clonedArray;
		}
		return null;
	}

	@Override
	public void setInitiatingPartyName(String initiatingPartyName) {
		if (initiatingPartyName == null) {
			return;
		}
		// Creates InitgPty when absent, so the name can be set on a header that has no initiating
		// party yet.
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if(partyId == null){
			partyId = getGroupHeader().addNewInitgPty();
		}
	
		getGroupHeader().getInitgPty().setNm(initiatingPartyName);
	}

	@Override
	public String getInitiatingPartyName() {
		// Reads InitgPty without creating it. A null or empty name comes back as EMPTY_STRING
		// rather than null.
		if(getGroupHeader().getInitgPty().getNm() == null || getGroupHeader().getInitgPty().getNm().isEmpty()){
			return EMPTY_STRING;
		}else{
			return getGroupHeader().getInitgPty().getNm();
		}
	}

	@Override
	public void setInitiatingPartyPostalAddress(PostalAddress postalAddress) {
		
		// InitgPty and PstlAdr are both created when missing before the fields are copied.
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if(partyId == null){
			partyId = getGroupHeader().addNewInitgPty();
		}
		
		PostalAddress6 postalAddressSchema = getGroupHeader().getInitgPty().getPstlAdr();
		
		if(postalAddressSchema == null){
			postalAddressSchema = partyId.addNewPstlAdr();
		}
		
		// The address type string goes through AddressType2Code.Enum.forString, so it must be one
		// of that code list's names to map to an enum value.
		postalAddressSchema.setAdrTp(AddressType2Code.Enum.forString(postalAddress.getAddressType()));
		// Each call overwrites all ten address fields from the given object, not just those that
		// changed.
		postalAddressSchema.setDept(postalAddress.getDepartment());
		postalAddressSchema.setSubDept(postalAddress.getSubDepartment());
		postalAddressSchema.setStrtNm(postalAddress.getStreetName());
		postalAddressSchema.setBldgNb(postalAddress.getBuildingNumber());
		postalAddressSchema.setPstCd(postalAddress.getPostalCode());
		postalAddressSchema.setTwnNm(postalAddress.getTownName());
		postalAddressSchema.setCtrySubDvsn(postalAddress.getCountrySubDivision());
		postalAddressSchema.setCtry(postalAddress.getCountry());		
		postalAddressSchema.setAdrLineArray(postalAddress.getAddressLineArray());
		
	}
	
	@Override
	public PostalAddress getInitiatingPartyPostalAddress() {
		// Returns null when either InitgPty or PstlAdr is absent. Otherwise it builds a new
		// PostalAddress holding the same ten fields that the setter writes.
		PostalAddress postalAddress = null;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if(partyId != null && partyId.getPstlAdr() != null){
			postalAddress = new PostalAddress();
			PostalAddress6 postalAddressSchema = partyId.getPstlAdr();
			
			// The address type comes back as the enum's string form, the same text the setter
			// passes to forString.
			postalAddress.setAddressType(postalAddressSchema.getAdrTp().toString());
			postalAddress.setDepartment(postalAddressSchema.getDept());
			postalAddress.setSubDepartment(postalAddressSchema.getSubDept());
			postalAddress.setStreetName(postalAddressSchema.getStrtNm());
			postalAddress.setBuildingNumber(postalAddressSchema.getBldgNb());
			postalAddress.setPostalCode(postalAddressSchema.getPstCd());
			postalAddress.setTownName(postalAddressSchema.getTwnNm());
			postalAddress.setCountrySubDivision(postalAddressSchema.getCtrySubDvsn());
			postalAddress.setCountry(postalAddressSchema.getCtry());		
			postalAddress.setAddressLineArray(postalAddressSchema.getAdrLineArray());
		}
		return postalAddress ;
	}

	@Override
	public void setInitiatingPartyCountryOfResidence(String countryOfResidence) {
		if (countryOfResidence == null) {
			return;
		}
		// Ensures InitgPty exists before the country is written through the header.
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if(partyId == null){
			partyId = getGroupHeader().addNewInitgPty();
		}
		
		getGroupHeader().getInitgPty().setCtryOfRes(countryOfResidence);
	}

	@Override
	public String getInitiatingPartyCountryOfResidence() {
		// Same EMPTY_STRING rule as getInitiatingPartyName: null or empty becomes "".
		if(getGroupHeader().getInitgPty().getCtryOfRes() == null || getGroupHeader().getInitgPty().getCtryOfRes().isEmpty()){
			return EMPTY_STRING;
		}else{
			return getGroupHeader().getInitgPty().getCtryOfRes().toString();
		}
	}

	@Override
	public void setInitiatingPartyContactDetails(ContactDetail contactDetails) {
		if (contactDetails == null) {
			return;
		}
		// Creates InitgPty and then CtctDtls when missing, so the contact can be set on a bare
		// header.
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		
		if(partyId == null){
			partyId = getGroupHeader().addNewInitgPty();
		}
		
		ContactDetails2 contact = getGroupHeader().getInitgPty().getCtctDtls(); 
		 
		if(contact == null){
			contact = getGroupHeader().getInitgPty().addNewCtctDtls();
		}
		
		// The name prefix is mapped through NamePrefix1Code.Enum.forString, and the other six
		// fields are copied as given.
		contact.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
		contact.setNm(contactDetails.getName());
		contact.setPhneNb(contactDetails.getPhoneNumber());
		contact.setMobNb(contactDetails.getMobileNumber());
		contact.setFaxNb(contactDetails.getFaxNumber());
		contact.setEmailAdr(contactDetails.getEmailAddress());
		contact.setOthr(contactDetails.getOther());
	}

	@Override
	public ContactDetail getInitiatingPartyContactDetails() {
		ContactDetail contactDetail = null;
		
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		
		// Returns null unless both InitgPty and CtctDtls exist. Otherwise it copies the seven
		// fields that the setter writes.
		if(partyId != null && partyId.getCtctDtls() != null){
			contactDetail = new ContactDetail();
			ContactDetails2 contactDetailsSchema = partyId.getCtctDtls();
			contactDetail.setNamePrefix(contactDetailsSchema.getNmPrfx().toString());
			contactDetail.setName(contactDetailsSchema.getNm());
			contactDetail.setPhoneNumber(contactDetailsSchema.getPhneNb());
			contactDetail.setMobileNumber(contactDetailsSchema.getMobNb());
			contactDetail.setFaxNumber(contactDetailsSchema.getFaxNb());
			contactDetail.setEmailAddress(contactDetailsSchema.getEmailAdr());
			contactDetail.setOther(contactDetailsSchema.getOthr());
		}
		return contactDetail;
		
	}

	@Override
	public List<MandateDocumentAdapter> split() throws XmlException {
		List<MandateDocumentAdapter> newPainDocumentAdapterList = new ArrayList<MandateDocumentAdapter>();
		// Each entry of this array becomes its own single-cancellation document.
		MandateCancellation4 array[] = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getUndrlygCxlDtlsArray();

		// Read once and reused for every new document, so all split documents share the same
		// header values and supplementary data.
		GroupHeader47 groupHeader = getGroupHeader();
		
		SupplementaryData1[] supplementaryData = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getSplmtryDataArray();
		
		
		if(array.length > 0  && array != null){
		 // one new document per underlying cancellation, sharing header and supplementary data
		 for (int i = 0; i < array.length; i++) {
            
            // Each iteration starts from a fresh document from PainDocumentFactory and wraps it
            // again at the end.
            DocumentDocument pain11DocumentDocument = PainDocumentFactory.newPacs011_001_04MPM();
            Document pain11Document = pain11DocumentDocument.getDocument();
            MandateCancellationRequestV04 mandateCancellationRequest = pain11Document.getMndtCxlReq();
            
            if(mandateCancellationRequest.getGrpHdr() == null){
            	mandateCancellationRequest.addNewGrpHdr();
            }
            
            if(mandateCancellationRequest.getSplmtryDataArray() == null){
            	mandateCancellationRequest.addNewSplmtryData();
            }
            
            // Ensures index 0 exists, because setUndrlygCxlDtlsArray(0, ...) below replaces an
            // existing element rather than appending one.
            if(mandateCancellationRequest.getUndrlygCxlDtlsArray() == null || mandateCancellationRequest.getUndrlygCxlDtlsArray().length == 0){
            	mandateCancellationRequest.addNewUndrlygCxlDtls();
            }
            
            // The header and supplementary data are set first, then the single cancellation entry
            // at index 0. With three entries in the source, the result is three documents, each
            // holding exactly one entry.
            mandateCancellationRequest.setGrpHdr(groupHeader);
            mandateCancellationRequest.setSplmtryDataArray(supplementaryData);
            mandateCancellationRequest.setUndrlygCxlDtlsArray(0, array[i]);
            
            // The factory picks the adapter for the new document, so callers receive the
            // MandateDocumentAdapter interface rather than this class.
            MandateDocumentAdapter newAdapter = MandateDocumentAdapterFactory.getMandateDocumentAdapter(pain11DocumentDocument);
            
            newPainDocumentAdapterList.add(newAdapter); 
		 }
		}
		
		return newPainDocumentAdapterList;
	}

	@Override
	public void merge(MandateDocumentAdapter documentAdapter) {
		// nothing to do
	}

	@Override
	public PainUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PainUtil.MeridianExternalMessageName.MPMMandateCancellation;
	}

	@Override
	public PainUtil.MeridianMandateType getMeridianMandateType() {
		return PainUtil.MeridianMandateType.ISO20022_MPMMandateCancellation;
	}

	@Override
	public void setInitiatingPartyOrganisationBIC(String BIC) {
		
	}

	@Override
	public String getInitiatingPartyOrganisationBIC() {
		return null;
	}

	@Override
	public String getInstructingAgentBIC() {
		return null;
	}

	@Override
	public void setInstructingAgentBIC(String instructingAgentBIC) {
	}

	@Override
	public String getInstructedAgentBIC() {
		return null;
	}

	@Override
	public void setInstructedAgentBIC(String instructedAgentBIC) {
		
	}

	@Override
	public String getInstructedAgentID() {
		String instructedAgentId = null;
		BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getGrpHdr().getInstdAgt();
		if(instructedAgent != null){
			FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
			if(finInstnId != null){
				instructedAgentId = finInstnId.getOthr().getId();
			}
		}
		return instructedAgentId;
	}

	@Override
	public void setInstructedAgentID(String instructedAgentID) {
		if (instructedAgentID == null) {
			return;
		}
		// Creates InstdAgt and FinInstnId when missing, then stores the id under Othr, where
		// getInstructedAgentID reads it.
		BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getGrpHdr().getInstdAgt();
		if(instructedAgent == null){
			instructedAgent = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getGrpHdr().addNewInstdAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
		if(finInstnId == null){
			finInstnId = instructedAgent.addNewFinInstnId();
		}
		
		finInstnId.getOthr().setId(instructedAgentID);
	}

	@Override
	public String getInstructingAgentID() {
		String instructingAgentID = null;
		BranchAndFinancialInstitutionIdentification5 instructingAgent = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getGrpHdr().getInstgAgt();
		if(instructingAgent != null){
			FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
			if(finInstnId != null){
				ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
				if(clrSysMmbId != null){
					instructingAgentID = clrSysMmbId.getMmbId();
				} 
			}
		}
		return instructingAgentID;
	}

	@Override
	public void setInstructingAgentID(String instructingAgentID) {
		if (instructingAgentID == null) {
			return;
		}
		// Creates each missing level down to ClrSysMmbId, then stores the member id read back by
		// getInstructingAgentID.
		BranchAndFinancialInstitutionIdentification5 instructingAgent = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getGrpHdr().getInstgAgt();
		if(instructingAgent == null){
			instructingAgent = ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getGrpHdr().addNewInstgAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
		if(finInstnId == null){
			finInstnId = instructingAgent.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null){
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setMmbId(instructingAgentID);
	}

	@Override
	public int getTotalNumberOfRequests() {
		// Counts underlying cancellation entries, which matches the number of documents split
		// returns.
		return ((DocumentDocument)painDocument).getDocument().getMndtCxlReq().getUndrlygCxlDtlsArray().length;
	}

	@Override
	public void setInitiatingPartyCountryOfBirth(String countryOfResidence) {
		
	}

	@Override
	public String getInitiatingPartyCountryOfBirth() {
		return null;
	}

	/**
	 * Gets or creates the OrgnlMndt choice on the first underlying cancellation entry, then the
	 * Mandate5 inside it. That entry must already exist, because index 0 is read directly.
	 */
	private Mandate5  getOrgnlMndt() {
		OriginalMandate3Choice originalMandate3Choice = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if (originalMandate3Choice == null) {
			originalMandate3Choice = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0).addNewOrgnlMndt();
		}
		Mandate5 mandate5 = originalMandate3Choice.getOrgnlMndt();
		if (mandate5 == null) {
			mandate5 = originalMandate3Choice.addNewOrgnlMndt();
		}
		return mandate5;
	}
	
	@Override
	public void setInstructingAgentClrSysMmbId(String instructingAgentBIC) {
		
		GroupHeader47 groupHeader = getGroupHeader();
		BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
		if (instgAgt == null) {
			instgAgt = groupHeader.addNewInstgAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instgAgt.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		
		clrSysMmbId.setMmbId(instructingAgentBIC);

	}

	@Override
	public void setOrgnlMndtId(String messageId) {
		if (messageId == null) {
			return;
		}
		// Sets the original mandate id on the OrgnlMndt choice of entry 0, creating that choice if
		// needed.
		OriginalMandate3Choice originalMandate = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0).getOrgnlMndt();	
		if(originalMandate == null){
			originalMandate = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0).addNewOrgnlMndt();
		}
		originalMandate.setOrgnlMndtId(messageId);
	}

	@Override
	public String getOrgnlMndtId() {
		// Returns null when entry 0 has no OrgnlMndt. Like the setter, it reads entry 0 directly.
		OriginalMandate3Choice originalMandate = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0).getOrgnlMndt();
		if(originalMandate ==  null){
			return null;
		}
		return originalMandate.getOrgnlMndtId();
	}

	@Override
	public void setOcrncsDrtnFrDt(Calendar date) {		
		if (date == null) {
			return;
		}		
		// Builds the path OrgnlMndt, Mandate5, Ocrncs, Drtn on entry 0 one level at a time,
		// creating each absent level, then sets the start date of the duration.
		OriginalMandate3Choice originalMandate = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0).getOrgnlMndt();	
		if(originalMandate == null){
			originalMandate = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0).addNewOrgnlMndt();
		}
		
		Mandate5 orgnlMndt  = originalMandate.getOrgnlMndt();
		if(orgnlMndt == null){
			orgnlMndt = originalMandate.addNewOrgnlMndt();
		}
		
		MandateOccurrences3 occurrences3 = orgnlMndt.getOcrncs();
		if(occurrences3 == null){
			occurrences3 = orgnlMndt.addNewOcrncs();
		}
		
		DatePeriodDetails1 drtn = occurrences3.getDrtn();
		if(drtn == null){
			drtn = occurrences3.addNewDrtn();
		}		
		
		drtn.setFrDt(date);		
	}
	
	@Override
	public void setCdtrNm(String name) {
		// A blank name leaves any existing creditor name in place. Otherwise Cdtr is created on
		// the original mandate of entry 0 if needed.
		if (Text.isBlank(name)){
			return;
		}

		Mandate5 mandate5 = getOrgnlMndt();

		PartyIdentification43 cdtr = mandate5.getCdtr();
		if (cdtr == null) {
			cdtr = mandate5.addNewCdtr();
		}
		cdtr.setNm(name);
	}

	@Override
	public void setDbtrNm(String name) {
		// Same rule as setCdtrNm, applied to the debtor party of the original mandate.
		if (Text.isBlank(name)){
			return;
		}
		
		Mandate5 mandate5 = getOrgnlMndt();
		
		PartyIdentification43 dbtr = mandate5.getDbtr();
		if (dbtr == null) {
			dbtr = mandate5.addNewDbtr();
		}
		dbtr.setNm(name);
	}

	@Override
	public void setCrdtrAcctIdOthrId(String id) {
		if (Text.isBlank(id)){
			return;
		}
		// Builds CdtrAcct, Id and Othr as needed, so the account is recorded through the generic
		// Othr Id form.
		Mandate5 mandate5 = getOrgnlMndt();
		
		CashAccount24 cdtrAcct = mandate5.getCdtrAcct();
		if (cdtrAcct == null) {
			cdtrAcct = mandate5.addNewCdtrAcct();
		}
		AccountIdentification4Choice accountIdentification4Choice = cdtrAcct.getId();
		if (accountIdentification4Choice == null) {
			accountIdentification4Choice = cdtrAcct.addNewId();
		}
		GenericAccountIdentification1 other = accountIdentification4Choice.getOthr();
		if (other == null) {
			other = accountIdentification4Choice.addNewOthr();
		}
		other.setId(id);
	}

	@Override
	public void setDbtrAcctIdOthrId(String id) {
		if (Text.isBlank(id)){
			return;
		}
		// Mirrors setCrdtrAcctIdOthrId for the debtor account, using the same Id and Othr path.
		Mandate5 mandate5 = getOrgnlMndt();
		
		CashAccount24 dbtrAcct = mandate5.getDbtrAcct();
		if (dbtrAcct == null) {
			dbtrAcct = mandate5.addNewDbtrAcct();
		}
		AccountIdentification4Choice accountIdentification4Choice = dbtrAcct.getId();
		if (accountIdentification4Choice == null) {
			accountIdentification4Choice = dbtrAcct.addNewId();
		}
		GenericAccountIdentification1 other = accountIdentification4Choice.getOthr();
		if (other == null) {
			other = accountIdentification4Choice.addNewOthr();
		}
		other.setId(id);
	}

	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
		if (Text.isBlank(mmbId)){
			return;
		}
		// Builds CdtrAgt, FinInstnId and ClrSysMmbId as needed, then stores the member id for the
		// creditor's agent.
		Mandate5 mandate5 = getOrgnlMndt();
		
		BranchAndFinancialInstitutionIdentification5 cdtrAgt = mandate5.getCdtrAgt();
		if (cdtrAgt == null) {
			cdtrAgt = mandate5.addNewCdtrAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = cdtrAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = cdtrAgt.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setMmbId(mmbId);
	}

	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
		if (Text.isBlank(mmbId)){
			return;
		}
		// Mirrors the creditor-agent setter for DbtrAgt on the same original mandate.
		Mandate5 mandate5 = getOrgnlMndt();		
		
		BranchAndFinancialInstitutionIdentification5 dbtrAgt = mandate5.getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = mandate5.addNewDbtrAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = dbtrAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = dbtrAgt.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setMmbId(mmbId);
		
	}
	
	@Override
	public void setOrgnlMsgInfoMsgId(String msgId) {
		if (Text.isBlank(msgId)){
			return;
		}
		
		// OrgnlMsgInf on entry 0 is shared with setOrgnlMsgInfoMsgNmId, so the two setters fill
		// the same element and create it only once.
		MandateCancellation4 cxlDtlsArray = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0);
		OriginalMessageInformation1 orgnlMsgInf = cxlDtlsArray.getOrgnlMsgInf();
		if (orgnlMsgInf == null) {
			orgnlMsgInf = cxlDtlsArray.addNewOrgnlMsgInf();
		}
		orgnlMsgInf.setMsgId(msgId);
	}
	
	@Override
	public void setOrgnlMsgInfoMsgNmId(String msgNmId) {
		if (Text.isBlank(msgNmId)){
			return;
		}
		
		// Uses the same OrgnlMsgInf element as setOrgnlMsgInfoMsgId and changes only the message
		// name id.
		MandateCancellation4 cxlDtlsArray = this.getMndtCxlReq().getUndrlygCxlDtlsArray(0);
		OriginalMessageInformation1 orgnlMsgInf = cxlDtlsArray.getOrgnlMsgInf();
		if (orgnlMsgInf == null) {
			orgnlMsgInf = cxlDtlsArray.addNewOrgnlMsgInf();
		}
		orgnlMsgInf.setMsgNmId(msgNmId);
	}

}
