package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ServiceLevel8Choice;

/**
 * Adapter over a mandate amendment request. Every accessor works only on the mandate of the first
 * underlying amendment details entry, index 0. Getters return null when any node on the path is
 * absent. Setters return without change on null input and create missing intermediate nodes on the
 * way down.
 */
public class MandateAmendmentMessageAdapterImpl extends
		AbstractMandateMessageAdapter implements MandateAmendmentMessageAdapter {

    @Override
    public void setServiceLevel(String code) {
		if (code == null) {
			return;
		}
		// This chain is not null-guarded. It throws if the request has no amendment details at
		// index 0. Only the mandate itself may be null, in which case nothing is written.
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			MandateTypeInformation1 type = firstMandate.getTp();
			if (type == null) {
				// Creates the type information and service level nodes on demand, so a first call
				// on a bare mandate builds the full path before the code is set.
				type = firstMandate.addNewTp();
			}
			ServiceLevel8Choice serviceLevel = type.getSvcLvl();
			if (serviceLevel == null) {
				serviceLevel = type.addNewSvcLvl();
			}
			serviceLevel.setCd(code);
		}
	}

	// Creditors
	@Override
	public String getCreditorSchemeIdName() {
		String name = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				name = creditor.getNm();
			}
		}
		return name;
	}

	@Override
	public void setCreditorSchemeIdName(String name) {
		if (name == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			creditor.setNm(name);
		}
	}

	@Override
	public void setCreditorSchemeIdPostalAddress(PostalAddress postalAddress) {
		if (postalAddress == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
			if (schemaPostalAddress == null) {
				schemaPostalAddress = creditor.addNewPstlAdr();
			}
			// An unknown or null address type code gives null from the enum lookup, and that is
			// then written as the address type. Every field below is overwritten with the input's
			// value, including nulls, so this replaces the whole address rather than merging it.
			schemaPostalAddress.setAdrTp(AddressType2Code.Enum
					.forString(postalAddress.getAddressType()));
			schemaPostalAddress.setDept(postalAddress.getDepartment());
			schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
			schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
			schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
			schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
			schemaPostalAddress.setTwnNm(postalAddress.getTownName());
			schemaPostalAddress.setCtrySubDvsn(postalAddress
					.getCountrySubDivision());
			schemaPostalAddress.setCtry(postalAddress.getCountry());
			schemaPostalAddress.setAdrLineArray(postalAddress
					.getAddressLineArray());
		}
	}

	@Override
	public PostalAddress getCreditorSchemeIdPostalAddress() {
		PostalAddress postalAddress = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
				if (schemaPostalAddress != null) {
					// Conversion to the adapter type is delegated to the shared helper in the base
					// class, which is the same mapping used for the creditor address.
					postalAddress = getPostalAddress(schemaPostalAddress);
				}
			}
		}
		return postalAddress;
	}

	@Override
	public String getCreditorSchemeIdBIC() {
		String bic = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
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
	public void setCreditorSchemeIdBIC(String anyBIC) {
		if (anyBIC == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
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
			// The identification is a choice, so it holds either an organisation or a private
			// identification. Setting the BIC puts in the organisation branch, and any private
			// identification is dropped so that only one branch stays set. Calling this after a
			// private identification setter discards that private data.
			if (id.isSetPrvtId()) {
				id.unsetPrvtId();
			}
		}
	}

	@Override
	public GenericId[] getCreditorSchemeIdOrgIdOthrArray() {
		GenericId[] othrArray = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			// The creditor scheme id may be null here. It is passed as it is, so the helper must
			// handle a missing party itself.
			othrArray = getOrganisationIdOthrArray(creditor);
		}
		return othrArray;
	}

	@Override
	public void setCreditorSchemeIdOrgIdOthrArray(GenericId[] othr) {
		// An empty array is ignored as well as null, so an existing list of other organisation ids
		// is never cleared by this setter. The private id setter and the creditor org id setter
		// only reject null and pass empty arrays on.
		if (othr == null || othr.length < 1) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			setGenericOrgIdArray(othr, creditor);
		}
	}

	@Override
	public BirthDateAndPlace getCreditorSchemeIdPrvtIdDtAndPlcOfBirth() {
		BirthDateAndPlace birth = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				// The date and place of birth live under the private identification. The helper
				// reads them from the party, and null is returned when the scheme id party is
				// absent.
				birth = getPartyIdDtAndPlcOfBirth(creditor);
			}
		}
		return birth;
	}

	@Override
	public void setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		if (birth == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			// The helper writes under the party's identification. Which choice branch it leaves
			// set is decided there, not here.
			setPartyIdDtAndPlcOfBirth(creditor, birth);
		}
	}

	@Override
	public GenericId[] getCreditorSchemeIdPrvtIdOthrArray() {
		GenericId[] idArray = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			// The creditor scheme id is passed even when null, so the helper decides the result
			// for a missing party.
			idArray = getPrivateIdOthrArray(creditor);
		}
		return idArray;
	}

	@Override
	public void setCreditorSchemeIdPrvtIdOthrArray(GenericId[] othr) {
		if (othr == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			// Writes other private ids through the shared helper. The org id setters use a
			// separate helper for the organisation branch.
			setGenericPrvtIdArray(othr, creditor);
		}
	}

	@Override
	public void setCreditorSchemeIdCountryOfResidence(String countryOfResidence) {
		if (countryOfResidence == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			creditor.setCtryOfRes(countryOfResidence);
		}
	}

	@Override
	public String getCreditorSchemeIdCountryOfResidence() {
		String countryOfResidence = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				countryOfResidence = creditor.getCtryOfRes();
			}
		}
		return countryOfResidence;
	}

	@Override
	public void setCreditorSchemeIdContactDetails(ContactDetail contactDetails) {
		if (contactDetails == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtrSchmeId();
			}
			ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
			if (schemaContactDetails == null) {
				schemaContactDetails = creditor.addNewCtctDtls();
			}
			// The name prefix string is mapped through the schema enum, and unrecognised values
			// become null. All contact fields are replaced from the input, so null fields in the
			// input clear any stored values.
			schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum
					.forString(contactDetails.getNamePrefix()));
			schemaContactDetails.setNm(contactDetails.getName());
			schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
			schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
			schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
			schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
			schemaContactDetails.setOthr(contactDetails.getOther());
		}
	}

	@Override
	public ContactDetail getCreditorSchemeIdContactDetails() {
		ContactDetail contactDetails = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtrSchmeId();
			if (creditor != null) {
				ContactDetails2 schemaContactDetails = creditor
						.getCtctDtls();
				if (schemaContactDetails != null) {
					contactDetails = new ContactDetail();
					// The prefix is converted back to its string code only when present. The other
					// fields are copied as they are and may be null.
					if (schemaContactDetails.getNmPrfx() != null) {
						contactDetails.setNamePrefix(schemaContactDetails
								.getNmPrfx().toString());
					}
					contactDetails.setName(schemaContactDetails.getNm());
					contactDetails.setPhoneNumber(schemaContactDetails
							.getPhneNb());
					contactDetails.setMobileNumber(schemaContactDetails
							.getMobNb());
					contactDetails
							.setFaxNumber(schemaContactDetails.getFaxNb());
					contactDetails.setEmailAddress(schemaContactDetails
							.getEmailAdr());
					contactDetails.setOther(schemaContactDetails.getOthr());
				}
			}
		}
		return contactDetails;
	}

	@Override
	public String getCreditorName() {
		String name = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			// This is the creditor party itself, which is distinct from the creditor scheme id
			// party used by the accessors above. The two are stored in separate elements of the
			// mandate.
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor != null) {
				name = creditor.getNm();
			}
		}
		return name;
	}

	@Override
	public void setCreditorName(String name) {
		if (name == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				// The creditor element is created lazily on the first write of any creditor field.
				creditor = firstMandate.addNewCdtr();
			}
			creditor.setNm(name);
		}
	}

	@Override
	public void setCreditorPostalAddress(PostalAddress postalAddress) {
		if (postalAddress == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
			if (schemaPostalAddress == null) {
				schemaPostalAddress = creditor.addNewPstlAdr();
			}
			// As with the scheme id address, every field is overwritten from the input, nulls
			// included, and an unrecognised address type string yields a null type.
			schemaPostalAddress.setAdrTp(AddressType2Code.Enum
					.forString(postalAddress.getAddressType()));
			schemaPostalAddress.setDept(postalAddress.getDepartment());
			schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
			schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
			schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
			schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
			schemaPostalAddress.setTwnNm(postalAddress.getTownName());
			schemaPostalAddress.setCtrySubDvsn(postalAddress
					.getCountrySubDivision());
			schemaPostalAddress.setCtry(postalAddress.getCountry());
			schemaPostalAddress.setAdrLineArray(postalAddress
					.getAddressLineArray());
		}
	}

	@Override
	public PostalAddress getCreditorPostalAddress() {
		PostalAddress postalAddress = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor != null) {
				PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
				if (schemaPostalAddress != null) {
					postalAddress = getPostalAddress(schemaPostalAddress);
				}
			}
		}
		return postalAddress;
	}

	@Override
	public String getCreditorBIC() {
		String bic = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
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
	public void setCreditorBIC(String anyBIC) {
		if (anyBIC == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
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
			// As for the creditor scheme id, writing the BIC switches the creditor's
			// identification to the organisation branch and clears any private identification
			// already present. The order of setter calls therefore decides which branch survives.
			if (id.isSetPrvtId()) {
				id.unsetPrvtId();
			}
		}
	}

	@Override
	public GenericId[] getCreditorOrgIdOthrArray() {
		GenericId[] othrArray = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			// The creditor may be null here, which is the same contract as the scheme id variant.
			othrArray = getOrganisationIdOthrArray(creditor);
		}
		return othrArray;
	}

	@Override
	public void setCreditorOrgIdOthrArray(GenericId[] othr) {
		if (othr == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			// Unlike the scheme id variant, an empty array reaches the helper here.
			setGenericOrgIdArray(othr, creditor);
		}
	}

	@Override
	public BirthDateAndPlace getCreditorPrvtIdDtAndPlcOfBirth() {
		BirthDateAndPlace birth = null;
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor != null) {
				birth = getPartyIdDtAndPlcOfBirth(creditor);
			}
		}
		return birth;
	}

	@Override
	public void setCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
		if (birth == null) {
			return;
		}
		Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter
				.getMandateDocument()).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		if (firstMandate != null) {
			PartyIdentification43 creditor = firstMandate.getCdtr();
			if (creditor == null) {
				creditor = firstMandate.addNewCdtr();
			}
			setPartyIdDtAndPlcOfBirth(creditor, birth);
		}
	}

}
