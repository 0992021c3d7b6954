/*
 * Wraps an XMLBeans document that holds an ISO 20022 MPM mandate initiation request, and reads and
 * writes its fields as plain Java values. Each accessor walks from the root DocumentDocument down
 * to the group header, the initiating party, an agent or the first mandate. On write it creates
 * any missing intermediate element, and on read it returns null as soon as a step is absent.
 * Setters given null return without touching the document. split builds one new document per
 * mandate, copying the header and supplementary data into each, and merge appends the mandates of
 * another adapter of this same class.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

import com.oblatro.meridian.runtime.message.pain.PainDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Authorisation1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Authorisation1Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Document;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateInitiationRequestV04;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.SupplementaryData1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.SupplementaryDataEnvelope1;

/**
 *  ISO 20022 MPM MandateInitiationRequest
 */
public class MandateInitiationDocumentAdapterImpl extends AbstractMandateDocumentAdapter
		implements MandateInitiationDocumentAdapter {
	/**
	 * Used by split and merge to report documents that have no mandates to split or to add.
	 */
	private static final Logger logger = Logger.getLogger(MandateInitiationDocumentAdapterImpl.class);

	/**
	 * The document must be a DocumentDocument of this schema, because every navigation helper
	 * below casts it to that type on first use.
	 */
	public MandateInitiationDocumentAdapterImpl(XmlObject painDocument) {
		super(painDocument);
	}

	/**
	 * set Message Id
	 * @param messageId
	 */
	@Override
	public void setMessageId(String messageId) {
		// Null means "leave unchanged", so the existing message id stays in the header.
		if (messageId == null)
			return;
		getGroupHeader().setMsgId(messageId);
	}

	/**
	 * get Message Id
	 * @return messageId
	 */
	@Override
	public String getMessageId() {
		return getGroupHeader().getMsgId();
	}

	@Override
	/**
	 * set creation date and time of the document
	 */
	public void setCreationDateTime(Calendar creationDateTime) {
		if (creationDateTime == null)
			return;
		getGroupHeader().setCreDtTm(creationDateTime);
	}
	
	@Override
	/**
	 * get creation date and time of the document
	 */
	public Calendar getCreationDateTime() {
		return getGroupHeader().getCreDtTm();
	}

	//GroupHeader
	
	/**
	 * set authorisation code for Mandate
	 */
	@Override
	public void setAuthorisation(String[] authorisationCode) {
		// Codes are written onto the existing Authstn entries by position, and new entries are
		// appended when the input is longer. Existing entries beyond the input length are kept.
		// For example, a header with 3 entries and an input of 2 codes gets its first two entries
		// overwritten, while the third stays as it was.
		if (authorisationCode == null) 
			return;
		// The entry count is read once before the loop. Index i is compared against it to decide
		// between reusing an entry and appending one.
		Authorisation1Choice[] authChoiceArray = getGroupHeader().getAuthstnArray();
		Authorisation1Choice authChoice = null;
		for (int i = 0; i < authorisationCode.length; i++) {
			if (authChoiceArray.length > i) {
				authChoice = getGroupHeader().getAuthstnArray(i);
			} else {
				authChoice = getGroupHeader().addNewAuthstn();
			}
			authChoice.setCd(Authorisation1Code.Enum.forString(authorisationCode[i]));
			// Cd and Prtry are alternatives of one choice, so the proprietary value is removed to
			// leave only the code set on this entry.
			if (authChoice.isSetPrtry()) {
				authChoice.unsetPrtry();
			}
		}
	}
	
	@Override
	/**
	 * get authorisation code. If the code is not specified, returns the proprietary authorisation.
	 */
	public String[] getAuthorisation() {
		// Returns null rather than an empty array when the header has no authorisation entries.
		String[] authChoiceArrayStr = null;
		Authorisation1Choice[] authChoiceArray = getGroupHeader().getAuthstnArray();
		if (authChoiceArray != null && authChoiceArray.length > 0) {
			authChoiceArrayStr = new String[authChoiceArray.length];
			for (int i = 0; i < authChoiceArray.length; i++) {
				// Each entry is resolved on its own, so the result can mix standard codes and
				// proprietary texts.
				if (authChoiceArray[i].getCd() != null) {
					authChoiceArrayStr[i] = authChoiceArray[i].getCd().toString();	
				} else {
					authChoiceArrayStr[i] = authChoiceArray[i].getPrtry().toString();
				}
			}
		}
		return authChoiceArrayStr;
	}

	/**
	 * set authorisation for Mandate
	 */
	@Override
	public void setAuthorisationPrtry(String[] authorisationPrtry) {
		// Mirrors setAuthorisation by position, but writes proprietary texts and clears Cd so each
		// entry keeps only one alternative of the choice.
		if (authorisationPrtry == null) 
			return;
		Authorisation1Choice[] authChoiceArray = getGroupHeader().getAuthstnArray();
		Authorisation1Choice authChoice = null;
		for (int i = 0; i < authorisationPrtry.length; i++) {
			if (authChoiceArray.length > i) {
				authChoice = getGroupHeader().getAuthstnArray(i);
			} else {
				authChoice = getGroupHeader().addNewAuthstn();
			}
			authChoice.setPrtry(authorisationPrtry[i]);
			if (authChoice.isSetCd()) {
				authChoice.unsetCd();
			}
		}
	}

	/**
	 * set Name of the Initiating Party
	 */
	@Override
	public void setInitiatingPartyName(String initiatingPartyName) {
		if (initiatingPartyName == null)
			return;
		// The InitgPty element is created lazily on the first write. Every initiating-party setter
		// in this class shares the same pattern, so calling them in any order builds one party
		// element.
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId == null) {
			partyId = getGroupHeader().addNewInitgPty();
		}
		partyId.setNm(initiatingPartyName);
	}
	
	/**
	 * get Name of the Initiating Party
	 */
	@Override
	public String getInitiatingPartyName() {
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId != null) {
			return partyId.getNm();
		} else {
			return null;
		}
	}


	/**
	 * set Postal Address of the Initiating Party
	 */
	@Override
	public void setInitiatingPartyPostalAddress(PostalAddress postalAddress) {
		if (postalAddress == null)
			return;
		PostalAddress6 schemaPostalAddress = null;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId == null) {
			partyId = getGroupHeader().addNewInitgPty();
		} 
		// An existing PstlAdr element is reused and overwritten field by field rather than
		// replaced.
		schemaPostalAddress = partyId.getPstlAdr();
		if (schemaPostalAddress == null) {
			schemaPostalAddress = partyId.addNewPstlAdr();
		}
		
		// All fields, including the address-line array, are copied from the given object in one
		// pass, so the stored address reflects the whole PostalAddress passed in.
		schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress.getAddressType()));
		schemaPostalAddress.setDept(postalAddress.getDepartment());
		schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
		schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
		schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
		schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
		schemaPostalAddress.setTwnNm(postalAddress.getTownName());
		schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
		schemaPostalAddress.setCtry(postalAddress.getCountry());
		schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
	}
	
	/**
	 * get Postal Address of the Initiating Party
	 */
	@Override
	public PostalAddress getInitiatingPartyPostalAddress() {
		PostalAddress postalAddress = null;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		// Returns null when there is no party or no postal address, so callers can tell an absent
		// address from an empty one.
		if (partyId != null && partyId.getPstlAdr() != null) {
			postalAddress = new PostalAddress();
			PostalAddress6 schemaPostalAddress = partyId.getPstlAdr();
			if (schemaPostalAddress != null) {
				// The address type is converted only when present, which avoids calling toString
				// on a missing enum value.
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
		return postalAddress;
	}
	

	/**
	 * set Country Of Residence of Initiating Party
	 */
	@Override
	public void setInitiatingPartyCountryOfResidence(String countryOfResidence) {
		if (countryOfResidence == null) 
			return;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId == null) {
			partyId = getGroupHeader().addNewInitgPty();
		}
		partyId.setCtryOfRes(countryOfResidence);
	}
	
	/**
	 * get Country Of Residence of Initiating Party
	 */
	@Override
	public String getInitiatingPartyCountryOfResidence() {
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId != null) {
			return partyId.getCtryOfRes();
		} else {
			return null;
		}
	}
	

	/**
	 * set Contact Details of the Initiating Party
	 */
	@Override
	public void setInitiatingPartyContactDetails(ContactDetail contactDetails) {
		if (contactDetails == null)
			return;
		ContactDetails2 schemaContactDetails = null;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId == null) {
			partyId = getGroupHeader().addNewInitgPty();
		} 
		// An existing CtctDtls element is reused, and each contact field is overwritten from the
		// given object.
		schemaContactDetails = partyId.getCtctDtls();
		if (schemaContactDetails == null) {
			schemaContactDetails = partyId.addNewCtctDtls();
		}
		
		schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
		schemaContactDetails.setNm(contactDetails.getName());
		schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
		schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
		schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
		schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
		schemaContactDetails.setOthr(contactDetails.getOther());
	}
	
	/**
	 * get Contact Details of the Initiating Party
	 */
	@Override
	public ContactDetail getInitiatingPartyContactDetails(){
		ContactDetail contactDetail = null;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		// Returns null when there is no party or no contact details element.
		if (partyId != null && partyId.getCtctDtls() != null) {
			contactDetail = new ContactDetail();
			ContactDetails2 schemaContactDetails = partyId.getCtctDtls();
			if (schemaContactDetails != null) {
				// The name prefix is converted to text only when set, for the same reason as the
				// address type above.
				if (schemaContactDetails.getNmPrfx() != null) {
					contactDetail.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
				}
				contactDetail.setName(schemaContactDetails.getNm());
				contactDetail.setPhoneNumber(schemaContactDetails.getPhneNb());
				contactDetail.setMobileNumber(schemaContactDetails.getMobNb());
				contactDetail.setFaxNumber(schemaContactDetails.getFaxNb());
				contactDetail.setEmailAddress(schemaContactDetails.getEmailAdr());
				contactDetail.setOther(schemaContactDetails.getOthr());
			}
		}
		return contactDetail;
	}
	
	/**
	 * splits the incoming MandateInitiationDocument into multiple documents.<br>
	 * in case of ISO20022 MPM, splits a list of Mandate informations into multiple documents with
	 * each document having only one Mandate Information in it.<br>
	 * Note that the GroupHeader and the supplementary data of the input document
	 * are copied to the splitted documents.
	 */
	@Override
	public List<MandateDocumentAdapter> split() throws XmlException {
		// The result is an empty list, not null, when the document holds no mandates.
		List<MandateDocumentAdapter> newMandateDocumentAdapterList = new ArrayList<MandateDocumentAdapter>();
		Mandate7[] array = getMandateInformation();
		GroupHeader47 groupHeader = getGroupHeader();
		SupplementaryData1[] supplementaryData = getSupplementaryData();
		MandateInitiationRequestV04 mandateInitiationRequest = null;
		if (array != null && array.length > 0) {
			// A cursor on the source document supplies the qualified name of its root element,
			// which is reapplied to every split document below.
			XmlCursor painDocumentCursor = painDocument.newCursor();
			// Moves from the document start to the root element, so getName returns the root's
			// QName.
			painDocumentCursor.toNextToken();
			painDocumentCursor.getName().getPrefix();
			QName qName = painDocumentCursor.getName();
			// One fresh document is built per mandate. With 3 mandates, the list ends up holding 3
			// adapters, each with a single mandate in source order.
			for (int i = 0; i < array.length; i++) {
				Mandate7 mandateInfo = array[i];
				DocumentDocument documentDocument = PainDocumentFactory.newPacs009_001_04MPM();
				Document document = documentDocument.getDocument();
				mandateInitiationRequest = document.getMndtInitnReq();
				// A one-element array replaces any mandates the new request holds.
				mandateInitiationRequest.setMndtArray(new Mandate7[]{mandateInfo});
				GroupHeader47 newGroupHeader = mandateInitiationRequest.getGrpHdr();
				// XmlObject.set copies the source header content into the new document's own
				// header element.
				newGroupHeader.set(groupHeader);
				// Supplementary data is copied only when the source has any. Every split document
				// receives the full source array.
				if (supplementaryData != null) {
					mandateInitiationRequest.addNewSplmtryData();
					mandateInitiationRequest.setSplmtryDataArray(supplementaryData);
				}
				// Renames the new root element to the source root's QName, so split documents keep
				// the source's element name and namespace.
				XmlCursor newCursor = documentDocument.newCursor();
				newCursor.toNextToken();
				newCursor.setName(qName);
				// The temporary cursor is released as soon as the rename is done. The source
				// cursor is released after the loop.
				newCursor.dispose();
				// The factory chooses the adapter type for each newly built document.
				MandateDocumentAdapter newAdapter = MandateDocumentAdapterFactory.getMandateDocumentAdapter(documentDocument);
				newMandateDocumentAdapterList.add(newAdapter);
			}
			painDocumentCursor.dispose();
		} else {
			logger.error("Invalid Mandate Initiation document. This document doesn't have any Mandates to split ");
		}
		return newMandateDocumentAdapterList;
	}
	

	/**
	 * merges the Mandates from another MandateDocumentAdapter to the 
	 * the destination MandateIntitiationDocumentAdapter 
	 * for ISO20022 MPM MandateInitiation, comprehensive merge is not supported.
	 * <br>Current implementation defines a simple merge of the Mandate array so the 
	 * destination MessageDocumentAdapter has all Mandates from the destination plus 
	 * all Mandates from the source.<br>  
	 * @param sourceAdapter MandateDocumentAdapter from which Mandates are merged with the destination
	 */
	@Override
	public void merge(MandateDocumentAdapter sourceAdapter) {
		if (sourceAdapter == null)
			return;
		// The source must be a MandateInitiationDocumentAdapterImpl, because getMandateArray casts
		// it to read its mandates.
		Mandate7[] mandatesToAdd = getMandateArray(sourceAdapter);
		if (mandatesToAdd == null || mandatesToAdd.length < 1) {
			logger.debug("No mandates to add on merge");
			return;
		}
		Mandate7[] mandatesTobeAddedTo = getMandateInformation();
		// When the destination has no mandates, it also takes the source's message id. Merging
		// source "M1" with 2 mandates into an empty destination leaves the destination holding id
		// "M1" and those 2 mandates.
		if (mandatesTobeAddedTo == null || mandatesTobeAddedTo.length < 1) {
			String sourceMsgId = sourceAdapter.getMessageId();
			getGroupHeader().setMsgId(sourceMsgId);
			getMandateInitiationRequest().setMndtArray(mandatesToAdd);
		} else {
			// Otherwise the source mandates are appended after the destination's own, and the
			// destination header is left unchanged.
			addMandateInformation(mandatesToAdd);
		}
	}
	
	/**
	 * Navigation helper shared by all header accessors. It casts the wrapped document and walks to
	 * the group header with no null checks.
	 */
	protected GroupHeader47 getGroupHeader() {
		return ((DocumentDocument)painDocument).getDocument().getMndtInitnReq().getGrpHdr();
	}

	/**
	 * Returns the request element that holds the header, mandates and supplementary data.
	 */
	protected MandateInitiationRequestV04 getMandateInitiationRequest() {
		return ((DocumentDocument)painDocument).getDocument().getMndtInitnReq();
	}

	/**
	 * Supplementary data as schema objects, used by split to copy it verbatim into each new
	 * document.
	 */
	protected SupplementaryData1[] getSupplementaryData() {
		return ((DocumentDocument)painDocument).getDocument().getMndtInitnReq().getSplmtryDataArray();
	}


	@Override
	/**
	 * get supplementary data of the document
	 */
	public SupplementaryData[] getSupplementaryDataArray() {
		// Returns null rather than an empty array when no supplementary data is present.
		SupplementaryData1[] schemaSuppDataArray = getMandateInitiationRequest().getSplmtryDataArray();	
		if (schemaSuppDataArray != null && schemaSuppDataArray.length >= 1) {
			SupplementaryData[] dataArray = new SupplementaryData[schemaSuppDataArray.length];
			for (int i = 0; i < dataArray.length; i++) {
				dataArray[i] = getSupplementaryData(schemaSuppDataArray[i]);
			}
			return dataArray;
		} else {
			return null;
		}
	}

	
	/**
	 * Converts one schema entry to the plain type. The envelope is carried as its serialized XML
	 * text from xmlText.
	 */
	private SupplementaryData getSupplementaryData(SupplementaryData1 schemaSuppData) {
		if (schemaSuppData == null) {
			return null;
		}
		SupplementaryData newSuppData = new SupplementaryData();
		newSuppData.setPlaceAndName(schemaSuppData.getPlcAndNm());
		newSuppData.setEnvelope(schemaSuppData.getEnvlp().xmlText());
		return newSuppData;
	}

	@Override
	/**
	 * set supplementary data for the document
	 */
	public void setSupplementaryDataArray(SupplementaryData[] dataArray) {
		// Null leaves the existing supplementary data untouched.
		if (dataArray == null) 
			return;

		// An empty array also leaves the document unchanged, because the replace step below runs
		// only for a non-empty input.
		if (dataArray.length > 0) {
			SupplementaryData1[] suppDataArray = new SupplementaryData1[dataArray.length];
			for (int i = 0; i < dataArray.length; i++) {
				// Each entry is built by the helper below. An entry whose envelope fails to parse
				// becomes null in the array.
				suppDataArray[i] = getSupplementaryData(dataArray[i], getMandateInitiationRequest());
			}
			// The built array replaces the request's whole supplementary data list.
			getMandateInitiationRequest().setSplmtryDataArray(suppDataArray);
		}
	}
	
	/**
	 * Builds a schema entry from the plain type. The envelope string is parsed with
	 * XmlString.Factory.parse, so it must be well-formed XML. A parse failure yields null instead
	 * of an exception.
	 */
	private SupplementaryData1 getSupplementaryData(SupplementaryData suppData, MandateInitiationRequestV04 mandateInitRequest) {
		if (suppData != null && mandateInitRequest != null) {
			try {
				// The new entry is created as a child of the given request, so building it already
				// adds it to that document.
				SupplementaryData1 newSuppData = mandateInitRequest.addNewSplmtryData();
				SupplementaryDataEnvelope1 envlp = newSuppData.addNewEnvlp();
				XmlString envelopeData = XmlString.Factory.parse(suppData.getEnvelope());
				envlp.set(envelopeData);
				newSuppData.setPlcAndNm(suppData.getPlaceAndName());
				newSuppData.setEnvlp(envlp);
				return newSuppData;
			} catch (XmlException e) {
				return null;
			}
		} else {
			return null;
		}
	}


	/**
	 * The cast ties merge to adapters of this exact class. Any other MandateDocumentAdapter raises
	 * ClassCastException here.
	 */
	private Mandate7[] getMandateArray(
			MandateDocumentAdapter mandateDocumentAdapter) {
		Mandate7[] mandateArray = ((MandateInitiationDocumentAdapterImpl)mandateDocumentAdapter).getMandateInformation();
		return mandateArray;
	}


	/**
	 * Merdian External Message that this adapter is capable of working with
	 */
	@Override
	public PainUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return PainUtil.MeridianExternalMessageName.MPMMandateInitiation;
	}


	/**
	 * Meridian Mandate type associated with this adapter
	 */
	@Override
	public PainUtil.MeridianMandateType getMeridianMandateType() {
		return PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation;
	}


	/**
	 * Set BIC Identifier for the Initiating Party Organisation
	 */
	@Override
	public void setInitiatingPartyOrganisationBIC(String BIC) {
		// Writes the BIC under the organisation branch of the party's Id choice.
		if (BIC == null) return;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId == null) {
			partyId = getGroupHeader().addNewInitgPty();
		}
		Party11Choice partyChoice = partyId.getId();
		if (partyChoice == null) {
			partyChoice = partyId.addNewId();
		}
		OrganisationIdentification8 orgId = partyChoice.getOrgId();
		if(orgId == null) {
			orgId = partyChoice.addNewOrgId();
		}
		orgId.setAnyBIC(BIC);
		// Organisation and private identification are alternatives of one choice, so any private
		// identification is removed once the organisation BIC is set.
		if (partyChoice.isSetPrvtId()) {
			partyChoice.unsetPrvtId();
		}
	}

	/**
	 * get BIC Identifier for the Initiating Party Organisation
	 * @return BIC Identifier for the Initiating Party Organisation
	 */
	@Override
	public String getInitiatingPartyOrganisationBIC() {
		// Returns null when any element on the party, Id, OrgId path is absent.
		String BIC = null;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId != null) {
			Party11Choice partyChoice = partyId.getId();
			if (partyChoice != null) {
				OrganisationIdentification8 orgId = partyChoice.getOrgId();
				if (orgId != null) {
					BIC = orgId.getAnyBIC();
				}
			}
		}
		return BIC;
	}

	/**
	 * set the BIC for Instructing Agent Party
	 */
	@Override
	public void setInstructingAgentBIC(String instructingAgentBIC) {
		if (instructingAgentBIC == null) return;
		// The instructing agent and its FinInstnId are created on demand before BICFI is written.
		BranchAndFinancialInstitutionIdentification5 instructingAgent = getGroupHeader().getInstgAgt();
		if (instructingAgent == null) {
			instructingAgent = getGroupHeader().addNewInstgAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructingAgent.addNewFinInstnId();
		}
		finInstnId.setBICFI(instructingAgentBIC);
	}

	
	/**
	 * gets the BIC for Instructing Agent Party
	 */
	@Override
	public String getInstructingAgentBIC() {
		// Returns null when the instructing agent or its FinInstnId is absent.
		String instructingAgentBIC = null;
		BranchAndFinancialInstitutionIdentification5 instructingAgent = getGroupHeader().getInstgAgt();
		if (instructingAgent != null) {
			FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
			if (finInstnId != null) {
				instructingAgentBIC = finInstnId.getBICFI();
			}
		}
		return instructingAgentBIC;
	}


	/**
	 * sets the BIC for Instructed Agent Party
	 */
	@Override
	public void setInstructedAgentBIC(String instructedAgentBIC) {
		if (instructedAgentBIC == null) return;
		// Same creation path as the instructing agent, but it targets InstdAgt.
		BranchAndFinancialInstitutionIdentification5 instructedAgent = getGroupHeader().getInstdAgt();
		if (instructedAgent == null) {
			instructedAgent = getGroupHeader().addNewInstdAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructedAgent.addNewFinInstnId();
		}
		finInstnId.setBICFI(instructedAgentBIC);
	}


	/**
	 * gets the BIC for Instructed Agent Party
	 */
	@Override
	public String getInstructedAgentBIC() {
		String instructedAgentBIC = null;
		BranchAndFinancialInstitutionIdentification5 instructedAgent = getGroupHeader().getInstdAgt();
		if (instructedAgent != null) {
			FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
			if (finInstnId != null) {
				instructedAgentBIC = finInstnId.getBICFI();
			}
		}
		return instructedAgentBIC;
	}
	

	/**
	 * sets the ID for Instructed Agent Party
	 */
	@Override
	public void setInstructedAgentID(String instructedAgentID) {
		// The instructed agent's ID is stored under FinInstnId Othr Id. The instructing agent's
		// ID, by contrast, uses the clearing-system member id, so the two ID setters write to
		// different elements.
		if (instructedAgentID == null) return;
		BranchAndFinancialInstitutionIdentification5 instructedAgent = getGroupHeader().getInstdAgt();
		if (instructedAgent == null) {
			instructedAgent = getGroupHeader().addNewInstdAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructedAgent.addNewFinInstnId();
		}
		// The Othr element is created once and then fetched again through getOthr, so the id is
		// set on the element attached to the document.
		if (finInstnId.getOthr() == null) {
			finInstnId.addNewOthr();
		}
		finInstnId.getOthr().setId(instructedAgentID);
	}


	/**
	 * gets the ID for Instructed Agent Party
	 */
	@Override
	public String getInstructedAgentID() {
		// Reads the same Othr Id path the setter writes. Returns null when any step is absent.
		String instructedAgentID = null;
		BranchAndFinancialInstitutionIdentification5 instructedAgent = getGroupHeader().getInstdAgt();
		if (instructedAgent != null) {
			FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
			if (finInstnId != null && finInstnId.getOthr() != null) {
				instructedAgentID = finInstnId.getOthr().getId();
			}
		}
		return instructedAgentID;
	}
	
	
	/**
	 * sets the ID for Instructing Agent Party
	 */
	@Override
	public void setInstructingAgentID(String instructingAgentID) {
		// Stores the instructing agent's ID as ClrSysMmbId MmbId, creating each missing element on
		// the way.
		if (instructingAgentID == null) return;
		BranchAndFinancialInstitutionIdentification5 instructingAgent = getGroupHeader().getInstgAgt();
		if (instructingAgent == null) {
			instructingAgent = getGroupHeader().addNewInstgAgt();
		}
		FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = instructingAgent.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setMmbId(instructingAgentID);
	}


	/**
	 * gets the ID for Instructing Agent Party
	 */
	@Override
	public String getInstructingAgentID() {
		// Returns null when the agent, FinInstnId or ClrSysMmbId is absent.
		String instructingAgentID = null;
		BranchAndFinancialInstitutionIdentification5 instructingAgent = getGroupHeader().getInstgAgt();
		if (instructingAgent != null) {
			FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
			if (finInstnId != null) {
				ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
				if (clrSysMmbId != null) {
					instructingAgentID = clrSysMmbId.getMmbId();
				}
			}
		}
		return instructingAgentID;
	}
	

	/**
	 * Returns the request's current mandate array, which split, merge, addMandateInformation and
	 * getTotalNumberOfRequests all read.
	 */
	public Mandate7[] getMandateInformation() {
		return ((DocumentDocument)painDocument).getDocument().getMndtInitnReq().getMndtArray();
	}


	/**
	 * Concatenates the existing mandates with the new ones, keeping the existing ones first. For
	 * example, 2 existing and 3 added give 5 mandates.
	 */
	public void addMandateInformation(Mandate7[] mandatesToAdd) {
		if (mandatesToAdd == null) {
			return;
		}
		Mandate7[] oldMandateArray = getMandateInformation();
		List<Mandate7> mandateList = Arrays.asList(oldMandateArray);
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before addAll
		// can grow it.
		mandateList = new ArrayList<Mandate7>(mandateList);
		List<Mandate7> newMandateList = Arrays.asList(mandatesToAdd);
		mandateList.addAll(newMandateList);
		Mandate7[] summedMandateArr = mandateList.toArray(new Mandate7[0]);
		// The combined array replaces the request's mandates in one call.
		getMandateInitiationRequest().setMndtArray(summedMandateArr);
	}


	@Override
	public int getTotalNumberOfRequests() {
		// Counts the mandates in the request. Each mandate counts as one request.
		return getMandateInformation().length;
	}
	

	@Override
	/**
	 * country of birth for Initiating Party
	 */
	public void setInitiatingPartyCountryOfBirth(String countryOfBirth) {
		if (countryOfBirth == null) 
			return;
		// The country of birth lives under the private-identification branch. Each missing element
		// on the path party, Id, PrvtId, DtAndPlcOfBirth is created in turn.
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId == null) {
			partyId = getGroupHeader().addNewInitgPty();
		}
		Party11Choice choice = partyId.getId();
		if(choice == null) {
			choice = partyId.addNewId();
		}
		PersonIdentification5 prvtId = choice.getPrvtId();
		if (prvtId == null) {
			prvtId = choice.addNewPrvtId();
		}
		DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
		if (dateAndPlaceOfBirth == null) {
			dateAndPlaceOfBirth = prvtId.addNewDtAndPlcOfBirth();
		}
		dateAndPlaceOfBirth.setCtryOfBirth(countryOfBirth);
	}
	
	
	@Override
	/**
	 * country of birth for Initiating Party
	 */
	public String getInitiatingPartyCountryOfBirth() {
		// Walks party, CtryOfRes, Id, PrvtId, DtAndPlcOfBirth. It returns null as soon as any of
		// them is absent, including when no country of residence is set.
		String countryOfBirth = null;
		PartyIdentification43 partyId = getGroupHeader().getInitgPty();
		if (partyId != null) {
			String countryOfResidence = partyId.getCtryOfRes();
			if (countryOfResidence != null) {
				Party11Choice choice = partyId.getId();
				if(choice != null) {
					PersonIdentification5 prvtId = choice.getPrvtId();
					if (prvtId != null) {
						DateAndPlaceOfBirth dateAndPlaceOfBirth = prvtId.getDtAndPlcOfBirth();
						if (dateAndPlaceOfBirth != null) {
							countryOfBirth = dateAndPlaceOfBirth.getCtryOfBirth();
						}
					}
				}
			}
		}
		return countryOfBirth;
	}


	@Override
	public void setCrdtrAcctIdOthrId(String othId) {
		// Acts only on the first mandate of the request. A missing creditor account is left to
		// setOthrId, which creates one.
		Mandate7 mandate7 = getMandateInitiationRequest().getMndtArray(0);
		if (mandate7 != null) {
			CashAccount24 cashAccount24 = mandate7.getCdtrAcct();
			setOthrId(mandate7, cashAccount24, othId);
		}
	}


	@Override
	public void setDbtrAcctIdOthrId(String othId) {
		// The debtor account is created here before calling the helper, because the helper's own
		// fallback would add a creditor account instead.
		Mandate7 mandate7 = getMandateInitiationRequest().getMndtArray(0);
		if (mandate7 != null) {
			CashAccount24 cashAccount24 = mandate7.getDbtrAcct();
			if (cashAccount24 == null) {
				cashAccount24 = mandate7.addNewDbtrAcct();
			}
			setOthrId(mandate7, cashAccount24, othId);
		}
	}

	
	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
		// The creditor agent is created here before calling the helper, because the helper's own
		// fallback adds a debtor agent.
		Mandate7 mandate7 = getMandateInitiationRequest().getMndtArray(0);
		if (mandate7 != null) {
			BranchAndFinancialInstitutionIdentification5 branchAndFinancialInstitutionIdentification5 = mandate7.getCdtrAgt();
			if (branchAndFinancialInstitutionIdentification5 == null) {
				branchAndFinancialInstitutionIdentification5 = mandate7.addNewCdtrAgt();
			}
			setMmbId(mandate7, branchAndFinancialInstitutionIdentification5, mmbId);
		}
	}

	
	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
		// A missing debtor agent is passed on as null, and the helper's fallback then adds the
		// debtor agent.
		Mandate7 mandate7 = getMandateInitiationRequest().getMndtArray(0);
		if (mandate7 != null) {
			BranchAndFinancialInstitutionIdentification5 branchAndFinancialInstitutionIdentification5 = mandate7.getDbtrAgt();
			setMmbId(mandate7, branchAndFinancialInstitutionIdentification5, mmbId);
		}
	}


	/**
	 * Builds the account's Id, Othr path on demand and writes the identifier into Othr Id. When
	 * given a null account, it adds a creditor account.
	 */
	private void setOthrId(Mandate7 mandate7, CashAccount24 cashAccount24, String othId) {
		if (cashAccount24 == null) {
			cashAccount24 = mandate7.addNewCdtrAcct();
		}
		AccountIdentification4Choice accountIdentification4Choice = cashAccount24.getId();
		if (accountIdentification4Choice == null) {
			accountIdentification4Choice = cashAccount24.addNewId();
		}
		GenericAccountIdentification1 genericAccountIdentification1 = accountIdentification4Choice.getOthr();
		if (genericAccountIdentification1 == null) {
			genericAccountIdentification1 = accountIdentification4Choice.addNewOthr();
		}
		genericAccountIdentification1.setId(othId);
	}

	
	/**
	 * Builds the agent's FinInstnId, ClrSysMmbId path on demand and writes MmbId. When given a
	 * null agent, it adds a debtor agent.
	 */
	private void setMmbId(Mandate7 mandate7, BranchAndFinancialInstitutionIdentification5 branchAndFinancialInstitutionIdentification5, String mmbId) {
		if (branchAndFinancialInstitutionIdentification5 == null) {
			branchAndFinancialInstitutionIdentification5 = mandate7.addNewDbtrAgt();
		}
		FinancialInstitutionIdentification8 finInst = branchAndFinancialInstitutionIdentification5.getFinInstnId();
		if (finInst == null) {
			finInst = branchAndFinancialInstitutionIdentification5.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification2 clearingSystemMemberIdentification2 = finInst.getClrSysMmbId();
		if (clearingSystemMemberIdentification2 == null) {
			clearingSystemMemberIdentification2 = finInst.addNewClrSysMmbId();
		}
		clearingSystemMemberIdentification2.setMmbId(mmbId);
	}
}
