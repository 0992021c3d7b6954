package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import java.util.Objects;

import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.AccountSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ClearingSystemIdentification2Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentType6Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericFinancialIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericOrganisationIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GenericPersonIdentification1;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Mandate7;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.MandateInitiationRequestV04;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.OrganisationIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.PersonIdentificationSchemeName1Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentInformation6;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentType3Choice;
import x04MPM.x001.x009.isoStdIso20022TechXsdPain.ReferredDocumentType4;

// Converts between the generated ISO 20022 mandate initiation types and the adapter's own types
// (organisation and person identifiers, clearing system members, contact details, referred
// documents), and gives access to the creditor, debtor, group header and scheme id values.
public class MandateInitiationMessageAdapterImpl extends AbstractMandateMessageAdapter
        implements MandateInitiationMessageAdapter {
    /**
     * Returns null rather than an empty array when the party, its id, its organisation id or its
     * "other" list is absent or empty, so callers must test for null.
     */
    private GenericId[] getOrganisationIdOthrArray(final PartyIdentification43 partyId) {
        GenericId[] idArray = null;

        if (partyId != null) {
            final Party11Choice id = partyId.getId();
            if (id != null) {
                final OrganisationIdentification8 orgId = id.getOrgId();
                if (orgId != null) {
                    final GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
                    if (othrArray != null && othrArray.length > 0) {
                        idArray = new GenericId[othrArray.length];
                        for (int i = 0; i < othrArray.length; i++) {
                            // Each entry is converted one to one, so the result has the same
                            // length and order as the schema array.
                            idArray[i] = getGenericId(othrArray[i]);
                        }
                    }
                }
            }
        }
        return idArray;
    }

    private GenericId getGenericId(final GenericOrganisationIdentification1 orgId) {
        if (orgId == null) {
            return null;
        }
        final GenericId id = new GenericId();
        id.setId(orgId.getId());
        final OrganisationIdentificationSchemeName1Choice schmeNm = orgId.getSchmeNm();
        if (schmeNm != null) {
            // The scheme name is a schema choice, so at most one of code and proprietary is
            // copied; code wins if both were somehow set.
            if (schmeNm.isSetCd()) {
                id.setSchemeNameCode(schmeNm.getCd());
            } else if (schmeNm.isSetPrtry()) {
                id.setSchemeNameProprietary(schmeNm.getPrtry());
            }
        }
        // The issuer is copied even when null, so a reused GenericId cannot keep an issuer from an
        // earlier identifier.
        id.setIssr(orgId.getIssr());

        return id;
    }

    private GenericId getGenericId(final GenericPersonIdentification1 personId) {
        if (personId == null) {
            return null;
        }
        final GenericId id = new GenericId();
        id.setId(personId.getId());
        final PersonIdentificationSchemeName1Choice schmeNm = personId.getSchmeNm();
        if (schmeNm != null) {
            if (schmeNm.isSetCd()) {
                id.setSchemeNameCode(schmeNm.getCd());
            } else if (schmeNm.isSetPrtry()) {
                id.setSchemeNameProprietary(schmeNm.getPrtry());
            }
        }
        id.setIssr(personId.getIssr());

        return id;
    }

    /**
     * Writes the identifier as an "other" account id; an existing "other" element is reused so
     * repeated calls do not add duplicates.
     */
    private void setGenericId(final GenericId genericId, final AccountIdentification4Choice choice) {
        if (choice == null || genericId == null) {
            return;
        }

        GenericAccountIdentification1 othr = choice.getOthr();
        if (othr == null) {
            othr = choice.addNewOthr();
        }
        othr.setId(genericId.getId());
        if (genericId.getSchemeNameCode() != null) {
            // addNewSchmeNm replaces any earlier scheme name, and code takes priority over
            // proprietary, matching the read side.
            final AccountSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        } else if (genericId.getSchemeNameProprietary() != null) {
            final AccountSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }
        if (genericId.getIssr() != null) {
            othr.setIssr(genericId.getIssr());
        }
        // IBAN and "other" are alternatives of the account choice, so the IBAN is cleared after
        // the "other" branch is filled to keep exactly one set.
        if (choice.isSetIBAN()) {
            choice.unsetIBAN();
        }
    }

    private void setClearingSystemMemberId(final ClearingSystemMemberId memberId, final FinancialInstitutionIdentification8 finInst) {
        if (memberId == null || finInst == null) {
            return;
        }
        ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if (schemaMemberId == null) {
            schemaMemberId = finInst.addNewClrSysMmbId();
        }

        // The clearing system id is only created or touched when a code or proprietary value is
        // supplied; with neither, any existing id is left as it was.
        ClearingSystemIdentification2Choice sysId = null;
        if (memberId.getClearingSystemIdCode() != null) {
            if (schemaMemberId.isSetClrSysId()) {
                sysId = schemaMemberId.getClrSysId();
            } else {
                sysId = schemaMemberId.addNewClrSysId();
            }
            sysId.setCd(memberId.getClearingSystemIdCode());
            // Code and proprietary are a choice, so setting one unsets the other to keep the
            // element valid.
            if (sysId.isSetPrtry()) {
                sysId.unsetPrtry();
            }
        } else if (memberId.getClearingSystemIdProprietary() != null) {
            if (schemaMemberId.isSetClrSysId()) {
                sysId = schemaMemberId.getClrSysId();
            } else {
                sysId = schemaMemberId.addNewClrSysId();
            }
            sysId.setPrtry(memberId.getClearingSystemIdProprietary());
            if (sysId.isSetCd()) {
                sysId.unsetCd();
            }
        }
        // The member id is always written, even when null, and even when no clearing system id was
        // given.
        schemaMemberId.setMmbId(memberId.getMemberId());
    }

    /**
     * Reads only the coded clearing system id; getClearingSystemMemberIdPrtry is the proprietary
     * twin, so a caller wanting either must try both.
     */
    private ClearingSystemMemberId getClearingSystemMemberId(final FinancialInstitutionIdentification8 finInst) {
        if (finInst == null) {
            return null;
        }
        ClearingSystemMemberId systemMemberId = null;
        final ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if (schemaMemberId != null) {
            // A member id object is returned whenever the schema element exists, even if its
            // clearing system id carries no code.
            systemMemberId = new ClearingSystemMemberId();
            systemMemberId.setMemberId(schemaMemberId.getMmbId());
            final ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
            if (sysId != null && sysId.isSetCd()) {
                systemMemberId.setClearingSystemIdCode(sysId.getCd());
            }
        }
        return systemMemberId;
    }

    private ClearingSystemMemberId getClearingSystemMemberIdPrtry(final FinancialInstitutionIdentification8 finInst) {
        if (finInst == null) {
            return null;
        }
        ClearingSystemMemberId systemMemberId = null;
        final ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if (schemaMemberId != null) {
            systemMemberId = new ClearingSystemMemberId();
            systemMemberId.setMemberId(schemaMemberId.getMmbId());
            final ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
            if (sysId != null && sysId.isSetPrtry()) {
                systemMemberId.setClearingSystemIdProprietary(sysId.getPrtry());
            }
        }
        return systemMemberId;
    }

    private MandateInitiationRequestV04 getMandateInitiationRequest() {
        // Reads the mandate document held by the shared document adapter on every call, casting it
        // to the generated pain DocumentDocument type, so changes made through other adapters are
        // seen at once.
        return ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtInitnReq();
    }

    /**
     * Copies only non-null fields, so values already in the schema element survive when the source
     * leaves them unset.
     */
    private void setContactDetails(final ContactDetail srcContactDetails, final ContactDetails2 schemaContactDetails) {
        if (srcContactDetails == null || schemaContactDetails == null) {
            return;
        }
        if (srcContactDetails.getNamePrefix() != null) {
            // forString gives null for a prefix that is not a known NamePrefix1Code value, so an
            // unknown prefix is set as null.
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(srcContactDetails.getNamePrefix()));
        }
        if (srcContactDetails.getName() != null) {
            schemaContactDetails.setNm(srcContactDetails.getName());
        }
        if (srcContactDetails.getPhoneNumber() != null) {
            schemaContactDetails.setPhneNb(srcContactDetails.getPhoneNumber());
        }
        if (srcContactDetails.getMobileNumber() != null) {
            schemaContactDetails.setMobNb(srcContactDetails.getMobileNumber());
        }
        if (srcContactDetails.getFaxNumber() != null) {
            schemaContactDetails.setFaxNb(srcContactDetails.getFaxNumber());
        }
        if (srcContactDetails.getEmailAddress() != null) {
            schemaContactDetails.setEmailAdr(srcContactDetails.getEmailAddress());
        }
        if (srcContactDetails.getOther() != null) {
            schemaContactDetails.setOthr(srcContactDetails.getOther());
        }
    }

    /**
     * Reverse copy into the adapter's type; unlike the writer, it has no null guard on either
     * argument, so both must be non-null.
     */
    private void setContactDetails(final ContactDetails2 schemaContactDetails, final ContactDetail targetContactDetails) {
        if (schemaContactDetails.getNmPrfx() != null) {
            // The enum's string form is stored, which is the form forString reads back in the
            // writer.
            targetContactDetails.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
        }
        if (schemaContactDetails.getNm() != null) {
            targetContactDetails.setName(schemaContactDetails.getNm());
        }
        if (schemaContactDetails.getPhneNb() != null) {
            targetContactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
        }
        if (schemaContactDetails.getMobNb() != null) {
            targetContactDetails.setMobileNumber(schemaContactDetails.getMobNb());
        }
        if (schemaContactDetails.getFaxNb() != null) {
            targetContactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
        }
        if (schemaContactDetails.getEmailAdr() != null) {
            targetContactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
        }
        if (schemaContactDetails.getOthr() != null) {
            targetContactDetails.setOther(schemaContactDetails.getOthr());
        }
    }

    @Override
    public String getCreditorBlockAsString() {
        // Only the first mandate of the request is read; any further mandates in the array are
        // ignored by all the block accessors here.
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor != null) {
                // Returns the XML text of the generated party element, not a formatted summary; an
                // absent mandate or party gives an empty string rather than null.
                return creditor.toString();
            }
        }
        return "";
    }

    @Override
    public String getUltimateCreditorBlockAsString() {
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 ultCreditor = firstMandate.getUltmtCdtr();
            if (ultCreditor != null) {
                return ultCreditor.toString();
            }
        }
        return "";
    }

    @Override
    public String getDebtorBlockAsString() {
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                return debtor.toString();
            }
        }
        return "";
    }

    @Override
    public String getUltimateDebtorBlockAsString() {
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final PartyIdentification43 ultDebtor = firstMandate.getUltmtDbtr();
            if (ultDebtor != null) {
                return ultDebtor.toString();
            }
        }
        return "";
    }

    @Override
    public String getCreditorSchemeId() {
        // Private identification takes precedence: the organisation identifiers are consulted only
        // when the private list is null, not when it is merely empty.
        GenericId[] g = getCreditorSchemeIdPrvtIdOthrArray();
        if (g == null) {
            g = getCreditorSchemeIdOrgIdOthrArray();
        }
        // Only the first identifier's id is returned, so with two "other" entries the second is
        // never reported; no identifiers at all gives an empty string.
        if (g != null && g.length > 0) {
            return g[0].getId();
        }
        return "";
    }

    @Override
    public ReferredDocumentation[] getReferredDocumentationArray() {
        ReferredDocumentation[] referredDocArray = null;
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            // An absent or empty referred document list gives null, as does a missing first
            // mandate.
            if(rfrdDocArray == null || rfrdDocArray.length < 1) {
                return null;
            }
            referredDocArray = new ReferredDocumentation[rfrdDocArray.length];
            for(int i = 0; i < rfrdDocArray.length; i++) {
                referredDocArray[i] = getReferredDocumentation(rfrdDocArray[i]);
            }
        }
        return referredDocArray;
    }

    private ReferredDocumentation getReferredDocumentation(final ReferredDocumentInformation6 schemaReferredDoc) {
        if(schemaReferredDoc == null) {
            return null;
        }
        final ReferredDocumentation newReferredDoc = new ReferredDocumentation();
        final ReferredDocumentType4 docType = schemaReferredDoc.getTp();
        if(docType != null) {
            final ReferredDocumentType3Choice choice = docType.getCdOrPrtry();
            if(choice != null) {
                // Code is preferred over proprietary when reading the type choice, mirroring the
                // order used when writing.
                if(choice.getCd() != null) {
                    newReferredDoc.setTypeCode(choice.getCd().toString());
                } else if (choice.getPrtry() != null) {
                    newReferredDoc.setTypeProprietary(choice.getPrtry());
                }
            }
            // The issuer belongs to the type element, so it is only read when a type exists.
            newReferredDoc.setIssuer(docType.getIssr());		}
        newReferredDoc.setNumber(schemaReferredDoc.getNb());
        newReferredDoc.setRelatedDate(schemaReferredDoc.getRltdDt());

        return newReferredDoc;
    }

    @Override
    public void setReferredDocumentationArray(final ReferredDocumentation[] referredDocumentationArray) {
        // A null array leaves the document untouched, and so does an empty one, so neither can
        // clear existing referred documents.
        if(referredDocumentationArray == null) {
            return;
        }
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            if(referredDocumentationArray.length > 0) {
                final ReferredDocumentInformation6[] rfrdDocArray = new ReferredDocumentInformation6[referredDocumentationArray.length];
                for(int i = 0; i < referredDocumentationArray.length; i++) {
                    // Each conversion calls addNewRfrdDoc on the mandate, and setRfrdDocArray then
                    // replaces the whole list with these entries.
                    rfrdDocArray[i] = getReferredDocumentation(referredDocumentationArray[i],
                            firstMandate);
                }
                firstMandate.setRfrdDocArray(rfrdDocArray);
            }
        }
    }

    /**
     * Appends a new referred document to the mandate as a side effect, not only building a
     * detached value; returns null when either argument is null.
     */
    private ReferredDocumentInformation6 getReferredDocumentation(final ReferredDocumentation referredDoc, final Mandate7 mandate) {
        if(referredDoc != null && mandate != null) {
            final ReferredDocumentInformation6 newRfrdDoc = mandate.addNewRfrdDoc();
            ReferredDocumentType4 docType = null;
            ReferredDocumentType3Choice choice = null;
            // The type element is created only when a code or proprietary value exists, so an
            // issuer with no type is dropped.
            if(referredDoc.getTypeCode() != null) {
                docType = newRfrdDoc.addNewTp();
                choice = docType.addNewCdOrPrtry();
                // forString gives null for a string that is not a DocumentType6Code value.
                choice.setCd(DocumentType6Code.Enum.forString(referredDoc.getTypeCode()));
                if(referredDoc.getIssuer() != null) {
                    docType.setIssr(referredDoc.getIssuer());
                }
            } else if(referredDoc.getTypeProprietary() != null) {
                docType = newRfrdDoc.addNewTp();
                choice = docType.addNewCdOrPrtry();
                choice.setPrtry(referredDoc.getTypeProprietary());
                if(referredDoc.getIssuer() != null) {
                    docType.setIssr(referredDoc.getIssuer());
                }
            }
            // Number and related date are written even when null.
            newRfrdDoc.setNb(referredDoc.getNumber());
            newRfrdDoc.setRltdDt(referredDoc.getRelatedDate());

            return newRfrdDoc;
        }

        return null;
    }

    @Override
    public String getReferredDocumentationTypeIssuer() {
        String issuer = null;
        // Only the first referred document of the first mandate is consulted for the issuer.
        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            if(rfrdDocArray == null || rfrdDocArray.length < 1) {
                return null;
            }
            if(rfrdDocArray[0].getTp() != null) {
                issuer = rfrdDocArray[0].getTp().getIssr();
            }
        }
        return issuer;
    }

    @Override
    public void setReferredDocumentationTypeIssuer(final String issuer) {
        // A null issuer is ignored rather than clearing the existing one.
        if(issuer == null) {
            return;
        }

        final Mandate7 firstMandate = getMandateInitiationRequest().getMndtArray(0);
        if (firstMandate != null) {
            final ReferredDocumentInformation6[] rfrdDocArray = firstMandate.getRfrdDocArray();
            if(rfrdDocArray == null || rfrdDocArray.length < 1) {
                return;
            }
            // The issuer is set only on an existing type element; none is created, so the call has
            // no effect when the first document has no type.
            if(rfrdDocArray[0].getTp() != null) {
                rfrdDocArray[0].getTp().setIssr(issuer);
            }
        }
    }

    /**
     * Reads the instructing agent's "other" financial id from the group header; any missing level
     * gives null.
     */
    @Override
	public String getInstgAgtOthrId() {
		final GroupHeader47 groupHeader = getMandateInitiationRequest().getGrpHdr();
		if(groupHeader != null) {
			final BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
			if(instgAgt == null) {
				return null;
			}
			final FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
			if(finInstnId == null) {
				return null;
			}
			final GenericFinancialIdentification1 othr = finInstnId.getOthr();
			if(othr == null) {
				return null;
			}
			return othr.getId();
		}

		return null;
	}

    /**
     * The creditor and debtor account and agent setters delegate to the document adapter, unlike
     * the instructing agent, which is held in this message's group header.
     */
    @Override
    public void setCrdtrAcctIdOthrId(String id) {
        mandateDocumentAdapter.setCrdtrAcctIdOthrId(id);
    }

    @Override
    public void setDbtrAcctIdOthrId(String id) {
        mandateDocumentAdapter.setDbtrAcctIdOthrId(id);
    }

    @Override
    public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        mandateDocumentAdapter.setCdtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        mandateDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    /**
     * Creates the instructing agent, institution id and member id elements as needed; nothing
     * happens when the group header is absent.
     */
    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        final GroupHeader47 groupHeader = getMandateInitiationRequest().getGrpHdr();
        if (groupHeader != null) {
            BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
            if (instgAgt == null) {
                instgAgt = groupHeader.addNewInstgAgt();
            }
            FinancialInstitutionIdentification8 financialInstitutionIdentification8 = instgAgt.getFinInstnId();
            if (financialInstitutionIdentification8 == null) {
                financialInstitutionIdentification8 = instgAgt.addNewFinInstnId();
            }
            ClearingSystemMemberIdentification2 clearingSystemMemberIdentification2 = financialInstitutionIdentification8.getClrSysMmbId();
            if (clearingSystemMemberIdentification2 == null) {
                clearingSystemMemberIdentification2 = financialInstitutionIdentification8.addNewClrSysMmbId();
            }
            // Only the member id is set; any clearing system id already present is kept.
            clearingSystemMemberIdentification2.setMmbId(mmbId);
        }
    }


    /**
     * Mirrors the setter's path and returns null when any level is missing.
     */
    @Override
    public String getInstgAgtFinInstnIdClrSysMmbIdMmbId() {
        final GroupHeader47 groupHeader = getMandateInitiationRequest().getGrpHdr();
        if (Objects.nonNull(groupHeader)) {
            final BranchAndFinancialInstitutionIdentification5 instgAgt = groupHeader.getInstgAgt();
            if (Objects.isNull(instgAgt)) {
                return null;
            }
            final FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
            if (Objects.isNull(finInstnId)) {
                return null;
            }
            final ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
            if (Objects.isNull(clrSysMmbId)) {
                return null;
            }
            return clrSysMmbId.getMmbId();
        }
        return null;
    }
}
