package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;

/**
 * Adapts the first underlying amendment detail of a mandate amendment request (MndtAmdmntReq) to
 * the MandateAmendmentMessageAdapter interface. Every accessor reads or writes only the Mndt of
 * array entry 0, so any further amendment details in the document are never touched here.
 */
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements
        MandateAmendmentMessageAdapter {

    @Override
    public String getCreditorAgentName() {
        String name = null;
        // Entry 0 is fetched without a size check, so a request with no underlying amendment
        // details fails here instead of returning null. Only a missing Mndt inside an existing
        // entry is handled as "nothing to read".
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        // Getters walk the optional chain Mndt, CdtrAgt, FinInstnId and stop at the first absent
        // element. They return null instead of creating anything, so reading never changes the
        // document.
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
                if (finInst != null) {
                    name = finInst.getNm();
                }
            }
        }

        return name;
    }

    @Override
    public void setCreditorAgentPostalAddress(final PostalAddress address) {
        // A null argument leaves the document untouched. Setters never clear a value; passing null
        // is a no-op, not a delete.
        if (address == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            // Setters create each missing level of the path with addNew* before writing. Calling a
            // setter therefore leaves the intermediate elements in place even if the value written
            // is empty.
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }
            PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = finInst.addNewPstlAdr();
            }
            // The shared helper copies the fields here, while the ultimate creditor and debtor
            // address setters copy them inline. A change to the field mapping has to be made in
            // all three places.
            setPostalAddress(address, schemaPostalAddress);
        }

    }

    @Override
    public PostalAddress getCreditorAgentPostalAddress() {
        PostalAddress postalAddress = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();
            if (agent != null) {
                FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();
                if (finInstId != null) {
                    PostalAddress6 schemaPostalAddress = finInstId.getPstlAdr();
                    if (schemaPostalAddress != null) {
                        postalAddress = getPostalAddress(schemaPostalAddress);
                    }
                }
            }
        }

        return postalAddress;
    }

    @Override
    public GenericId getCreditorAgentOthr() {
        GenericId orgId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 agent = firstMandate.getCdtrAgt();
            if (agent != null) {
                FinancialInstitutionIdentification8 finInstId = agent.getFinInstnId();
                if (finInstId != null) {
                    orgId = getGenericId(finInstId);
                }
            }
        }

        return orgId;

    }

    @Override
    public void setCreditorAgentOthr(final GenericId othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 financialInst = creditorAgent.getFinInstnId();
            if (financialInst == null) {
                financialInst = creditorAgent.addNewFinInstnId();
            }
            setGenericId(othr, financialInst);
        }

    }

    @Override
    public void setCreditorAgentBranchId(final BranchData data) {
        if (data == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            // Branch data is written on the agent element itself, not under FinInstnId, so only
            // CdtrAgt has to exist before the call.
            setBranchData(data, creditorAgent);
        }
    }

    @Override
    public BranchData getCreditorAgentBranchId() {
        BranchData branchData = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                branchData = getBranchData(creditorAgent);
            }
        }
        return branchData;
    }

    @Override
    public String getUltimateCreditorName() {
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                name = creditor.getNm();
            }
        }
        return name;
    }

    @Override
    public void setUltimateCreditorName(final String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            creditor.setNm(name);
        }
    }

    @Override
    public void setUltimateCreditorPostalAddress(final PostalAddress postalAddress) {
        if (postalAddress == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            PostalAddress6 schemaPostalAddress = creditor.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = creditor.addNewPstlAdr();
            }
            // AddressType2Code.Enum.forString yields null for a code the schema does not define.
            // An unknown or absent address type therefore sets AdrTp to null rather than raising
            // an error.
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress
                    .getAddressType()));
            schemaPostalAddress.setDept(postalAddress.getDepartment());
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
            schemaPostalAddress.setCtry(postalAddress.getCountry());
            // Assigning the array replaces every existing AdrLine. A shorter array drops the old
            // trailing lines, so lines are never merged.
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }

    }

    @Override
    public PostalAddress getUltimateCreditorPostalAddress() {
        PostalAddress postalAddress = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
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
    public String getUltimateCreditorBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                Party11Choice id = creditor.getId();
                if (id != null) {
                    OrganisationIdentification8 orgId = id.getOrgId();
                    if (orgId != null) {
                        // The BIC is read only from the OrgId branch of the Party11Choice. When
                        // the party is identified by PrvtId, null is returned.
                        bic = orgId.getAnyBIC();
                    }
                }
            }
        }
        return bic;
    }

    @Override
    public void setUltimateCreditorBIC(final String anyBIC) {
        if (anyBIC == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            // Id is a schema choice between OrgId and PrvtId, so both must not be set at once.
            Party11Choice id = creditor.getId();
            if (id == null) {
                id = creditor.addNewId();
            }
            OrganisationIdentification8 orgId = id.getOrgId();
            if (orgId == null) {
                orgId = id.addNewOrgId();
            }

            orgId.setAnyBIC(anyBIC);
            // PrvtId is removed only after the BIC has been stored in OrgId, which leaves the
            // choice holding the organisation branch alone. Any private identification the party
            // had is lost by this call.
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    @Override
    public GenericId[] getUltimateCreditorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            // The ultimate creditor is passed on even when it is null. Unlike the other getters,
            // handling an absent party is left to the helper.
            othrArray = getOrganisationIdOthrArray(creditor);

        }

        return othrArray;
    }

    @Override
    public void setUltimateCreditorOrgIdOthrArray(final GenericId[] othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();

        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            // An empty array is not treated like null: it still creates UltmtCdtr before the
            // helper is called.
            setGenericOrgIdArray(othr, creditor);
        }

    }

    @Override
    public BirthDateAndPlace getUltimateCreditorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();

        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                // Date and place of birth belong to the private identification branch of the
                // party's Id choice.
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }

        return birth;
    }

    @Override
    public void setUltimateCreditorPrvtIdDtAndPlcOfBirth(final BirthDateAndPlace birth) {
        if (birth == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();

        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            // Creating UltmtCdtr first gives the helper a party to attach the birth data to. The
            // helper decides how the Id choice is filled.
            setPartyIdDtAndPlcOfBirth(creditor, birth);
        }
    }

    @Override
    public GenericId[] getUltimateCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            // As with the organisation array, a null creditor is passed to the helper to resolve.
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return othrArray;
    }

    @Override
    public void setUltimateCreditorPrvtIdOthrArray(final GenericId[] othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            setGenericPrvtIdArray(othr, creditor);
        }
    }

    @Override
    public void setUltimateCreditorCountryOfResidence(final String countryOfResidence) {
        if (countryOfResidence == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            creditor.setCtryOfRes(countryOfResidence);
        }
    }

    @Override
    public String getUltimateCreditorCountryOfResidence() {
        String countryOfResidence = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                countryOfResidence = creditor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    @Override
    public void setUltimateCreditorContactDetails(final ContactDetail contactDetails) {
        if (contactDetails == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewUltmtCdtr();
            }
            ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = creditor.addNewCtctDtls();
            }
            // NamePrefix1Code.Enum.forString yields null for an unrecognised prefix, so such a
            // value clears NmPrfx instead of failing.
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails
                    .getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            // Every field is overwritten, including with nulls from the argument. Existing contact
            // details are replaced rather than merged.
            schemaContactDetails.setOthr(contactDetails.getOther());
        }

    }

    @Override
    public ContactDetail getUltimateCreditorContactDetails() {
        ContactDetail contactDetails = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getUltmtCdtr();
            if (creditor != null) {
                ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
                if (schemaContactDetails != null) {
                    // A ContactDetail is built only when CtctDtls exists, so callers get null, not
                    // an empty object, when the party has no contact details.
                    contactDetails = new ContactDetail();
                    // NmPrfx is converted through its enum only when present, because calling
                    // toString on an absent prefix would throw. The other fields are plain strings
                    // and are copied as they are, null included.
                    if (schemaContactDetails.getNmPrfx() != null) {
                        contactDetails.setNamePrefix(schemaContactDetails.getNmPrfx().toString());
                    }
                    contactDetails.setName(schemaContactDetails.getNm());
                    contactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
                    contactDetails.setMobileNumber(schemaContactDetails.getMobNb());
                    contactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
                    contactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
                    contactDetails.setOther(schemaContactDetails.getOthr());
                }
            }
        }
        return contactDetails;
    }

    @Override
    public String getDebtorName() {
        String name = null;
        // The debtor is read from the same first Mndt as the creditor fields, so both describe the
        // same amendment entry.
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                name = debtor.getNm();
            }
        }
        return name;
    }

    @Override
    public void setDebtorName(final String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            debtor.setNm(name);
        }

    }

    @Override
    public void setDebtorPostalAddress(final PostalAddress postalAddress) {
        if (postalAddress == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = debtor.addNewPstlAdr();
            }
            // This is the same inline field mapping as the ultimate creditor address setter,
            // applied to Dbtr. Unknown address type codes become a null AdrTp here as well.
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress
                    .getAddressType()));
            schemaPostalAddress.setDept(postalAddress.getDepartment());
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
            schemaPostalAddress.setCtry(postalAddress.getCountry());
            // The debtor's existing address lines are replaced as a whole, as in the other address
            // setters.
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }
    }

    @Override
    public PostalAddress getDebtorPostalAddress() {
        PostalAddress postalAddress = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
                if (schemaPostalAddress != null) {
                    postalAddress = getPostalAddress(schemaPostalAddress);
                }
            }
        }
        return postalAddress;
    }
}
