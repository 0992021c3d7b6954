package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ServiceLevel8Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.UserDefinedField;

public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter
    implements MandateAmendmentMessageAdapter {

    @Override
    public String getDebtorAgentName() {
        String name = null;

        // All single-amendment accessors work on the first underlying amendment only, so the
        // request must hold at least one. Each accessor walks the element chain and returns null
        // as soon as a level is missing. Getters never create elements.
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();

        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
                if (finInst != null) {
                    name = finInst.getNm();
                }
            }
        }
        return name;
    }

    /**
     * Setters share one pattern: a null argument leaves the document untouched. A missing mandate
     * also makes the call a no-op, because the mandate itself is never created here. Only the
     * elements below it are added when absent.
     */
    @Override
    public void setDebtorAgentPostalAddress(PostalAddress address) {

        if (address == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter
                .getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            // The debtor agent, its financial institution and its postal address are each created
            // only if missing. Existing sibling data on those elements is kept, and only the
            // address content is replaced.
            BranchAndFinancialInstitutionIdentification5 debtorAgent
                = mandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = mandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = debtorAgent.addNewFinInstnId();
            }
            PostalAddress6 schemaPostalAddress = finInst.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = finInst.addNewPstlAdr();
            }
            setPostalAddress(address, schemaPostalAddress);
        }
    }

    /**
     * The schema address is converted only when the whole chain exists, so the helper always
     * receives a non-null element.
     */
    @Override
    public PostalAddress getDebtorAgentPostalAddress() {
        PostalAddress postalAddress = null;
        PostalAddress6 schemaPostalAddress = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                  .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();

        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
                if (finInst != null) {
                    schemaPostalAddress = finInst.getPstlAdr();
                    if (schemaPostalAddress != null) {
                        postalAddress = getPostalAddress(schemaPostalAddress);
                    }
                }
            }
        }
        return postalAddress;
    }

    /**
     * The financial institution may be null here. It is handed to the shared helper as it is,
     * without any null check in this method.
     */
    @Override
    public GenericId getDebtorAgentOthr() {
        GenericId genericId = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent
                = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                // Unlike the postal address path, this getter has no separate null check on the
                // institution.
                FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
                genericId = getGenericId(financialInst);
            }
        }
        return genericId;
    }

    /**
     * The debtor agent and its financial institution are created as needed before the generic id
     * is written.
     */
    @Override
    public void setDebtorAgentOthr(GenericId othr) {

        if (othr == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = mandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
            if (financialInst == null) {
                financialInst = debtorAgent.addNewFinInstnId();
            }
            setGenericId(othr, financialInst);
        }
    }

    /**
     * Branch data is written onto the debtor agent. The agent is created if absent, while the
     * branch-level structure is left to the shared helper.
     */
    @Override
    public void setDebtorAgentBranchId(BranchData data) {

        if (data == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = mandate.addNewDbtrAgt();
            }
            setBranchData(data, debtorAgent);
        }
    }

    /**
     * Null is returned when there is no debtor agent. Anything beyond that is up to the shared
     * helper.
     */
    @Override
    public BranchData getDebtorAgentBranchId() {
        BranchData branchData = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = mandate.getDbtrAgt();
            if (debtorAgent != null) {
                branchData = getBranchData(debtorAgent);
            }
        }
        return branchData;
    }

    /**
     * Returns the ultimate debtor name, or null when the mandate or the party is absent.
     */
    @Override
    public String getUltimateDebtorName() {
        String name = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                name = debtor.getNm();
            }
        }
        return name;
    }

    /**
     * The ultimate debtor is created if missing. Its other content is left as it is.
     */
    @Override
    public void setUltimateDebtorName(String name) {

        if (name == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            debtor.setNm(name);
        }
    }

    /**
     * Unlike the debtor agent address, this maps the fields inline instead of using the shared
     * helper. Every field is overwritten, so a null property in the given address is written as
     * null.
     */
    @Override
    public void
        setUltimateDebtorPostalAddress(PostalAddress postalAddress) {

        if (postalAddress == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
            if (schemaPostalAddress == null) {
                schemaPostalAddress = debtor.addNewPstlAdr();
            }
            // forString yields null for a type string that is not one of the enumeration values,
            // so an unknown or null address type is passed on as null.
            schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress.getAddressType()));
            schemaPostalAddress.setDept(postalAddress.getDepartment());
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
            schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
            schemaPostalAddress.setCtry(postalAddress.getCountry());
            // The address lines replace the whole existing line array rather than being appended
            // to it.
            schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());
        }
    }

    /**
     * Sets the proprietary form of the creditor account type. The account and its type element are
     * created if they are absent.
     */
    @Override
    public void setCreditorAccountTypePrtry(String prtry) {

        if (prtry == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            CashAccount24 creditorAccount = mandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = mandate.addNewCdtrAcct();
            }
            CashAccountType2Choice type = creditorAccount.getTp();
            if (type == null) {
                type = creditorAccount.addNewTp();
            }
            type.setPrtry(prtry);
            // The account type is a choice, so a code left from an earlier value is removed once
            // the proprietary value is set. Only one of the two alternatives stays in the
            // document.
            if (type.isSetCd()) {
                type.unsetCd();
            }
        }
    }

    @Override
    public PostalAddress getUltimateDebtorPostalAddress() {
        PostalAddress postalAddress = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                PostalAddress6 schemaPostalAddress = debtor.getPstlAdr();
                if (schemaPostalAddress != null) {
                    postalAddress = getPostalAddress(schemaPostalAddress);
                }
            }
        }
        return postalAddress;
    }

    /**
     * Returns null when the debtor is identified privately instead of by organisation.
     */
    @Override
    public String getUltimateDebtorBIC() {
        String bic = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                 .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                Party11Choice id = debtor.getId();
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

    /**
     * Stores the BIC as an organisation identification of the ultimate debtor. Any missing party,
     * id or organisation element along the way is created.
     */
    @Override
    public void setUltimateDebtorBIC(String anyBIC) {

        if (anyBIC == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            Party11Choice id = debtor.getId();
            if (id == null) {
                id = debtor.addNewId();
            }
            OrganisationIdentification8 orgId = id.getOrgId();
            if (orgId == null) {
                orgId = id.addNewOrgId();
            }
            orgId.setAnyBIC(anyBIC);
            // The party id is a choice between organisation and private identification. Setting
            // the organisation BIC therefore removes any private identification already present.
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    /**
     * The ultimate debtor may be null here and is passed on to the shared helper as it is.
     */
    @Override
    public GenericId[] getUltimateDebtorOrgIdOthrArray() {
        GenericId[] othrArray = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            othrArray = getOrganisationIdOthrArray(debtor);
        }
        return othrArray;
    }

    /**
     * An empty array is not treated like null. It still creates the ultimate debtor before
     * delegating.
     */
    @Override
    public void setUltimateDebtorOrgIdOthrArray(GenericId[] othr) {

        if (othr == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            setGenericOrgIdArray(othr, debtor);
        }
    }

    /**
     * Reads the birth details from the ultimate debtor, despite the local variable name.
     */
    @Override
    public BirthDateAndPlace getUltimateDebtorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
             .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 creditor = mandate.getUltmtDbtr();
            if (creditor != null) {
                birth = getPartyIdDtAndPlcOfBirth(creditor);
            }
        }
        return birth;
    }

    /**
     * Creates the ultimate debtor when it is absent, then delegates the private identification
     * structure to the shared helper.
     */
    @Override
    public void
        setUltimateDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {

        if (birth == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 creditor = mandate.getUltmtDbtr();
            if (creditor == null) {
                creditor = mandate.addNewUltmtDbtr();
            }
            setPartyIdDtAndPlcOfBirth(creditor, birth);
        }
    }

    /**
     * As with the organisation variant, a missing ultimate debtor is passed on as null.
     */
    @Override
    public GenericId[] getUltimateDebtorPrvtIdOthrArray() {
        GenericId[] othrArray = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).
            getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            othrArray = getPrivateIdOthrArray(debtor);
        }
        return othrArray;
    }

    /**
     * An empty array still creates the ultimate debtor before delegating.
     */
    @Override
    public void setUltimateDebtorPrvtIdOthrArray(GenericId[] othr) {

        if (othr == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            setGenericPrvtIdArray(othr, debtor);
        }
    }

    /**
     * Country of residence is stored unchanged, without any format check here.
     */
    @Override
    public void setUltimateDebtorCountryOfResidence(String countryOfResidence) {

        if (countryOfResidence == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            debtor.setCtryOfRes(countryOfResidence);
        }
    }

    /**
     * Null is returned when the mandate or the ultimate debtor is missing.
     */
    @Override
    public String getUltimateDebtorCountryOfResidence() {
        String countryOfResidence = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
            .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                countryOfResidence = debtor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    /**
     * Every contact field is overwritten, including with null, so the element reflects the given
     * object exactly.
     */
    @Override
    public void setUltimateDebtorContactDetails(ContactDetail contactDetails) {

        if (contactDetails == null) {
            return;
        }
        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor == null) {
                debtor = mandate.addNewUltmtDbtr();
            }
            ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = debtor.addNewCtctDtls();
            }
            // A prefix string that is not a valid enumeration value maps to null through
            // forString.
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
        }
    }

    /**
     * A new contact object is built only when the contact element exists. Otherwise the result is
     * null, not an empty object.
     */
    @Override
    public ContactDetail getUltimateDebtorContactDetails() {
        ContactDetail contactDetails = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            PartyIdentification43 debtor = mandate.getUltmtDbtr();
            if (debtor != null) {
                ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    // The prefix is converted only when present, so that toString is never called
                    // on null.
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


    /**
     * Writes the field into every underlying amendment, not just the first one. Every other
     * accessor in this class reads or writes only index 0.
     */
    @Override
    public void setUserDefinedFields(String name, String value) {
        MandateAmendment4[] array
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray();

        // An empty amendment list leaves the document unchanged. No user-defined field container
        // is created in that case.
        if ((array != null) && (array.length > 0)) {
            for (int i = 0; i < array.length; i++) {
                MandateAmendment4 paymentObject = array[i];
                // The container is created on first use so that the array read on the next line
                // always has a parent to come from.
                if (paymentObject.getUsrDfndFlds() == null) {
                    paymentObject.addNewUsrDfndFlds();
                }
                final UserDefinedField[] userDefinedFieldArray
                    = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
                // If several entries already share this name, the loop updates all of them. A new
                // entry is appended only when none match, so the first call adds a field and later
                // calls with the same name overwrite it.
                boolean isDuplicateName = false;
                // an existing field with the same name gets the new value instead of a duplicate entry
                for (int j = 0; j < userDefinedFieldArray.length; j++) {
                    if (userDefinedFieldArray[j].getName().equals(name)) {
                        userDefinedFieldArray[j].setValue(value);
                        isDuplicateName = true;
                    }
                }
                // The new field is added through the container rather than into the local array.
                // That array is a snapshot taken before the loop and does not include the added
                // entry.
                if (!isDuplicateName) {
                    final UserDefinedField userDefinedField = paymentObject
                        .getUsrDfndFlds().addNewUsrDfndFld();
                    userDefinedField.setName(name);
                    userDefinedField.setValue(value);
                }
            }
        }
    }


    /**
     * Returns the service level only when it is given as a code. A proprietary service level, or a
     * missing type or service level, yields null.
     */
    @Override
    public String getServiceLevel() {

        String code = null;

        MandateAmendment4 mandateAmendmentDtls
            = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
              .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mandate = mandateAmendmentDtls.getMndt();
        if (mandate != null) {
            MandateTypeInformation1 type = mandate.getTp();
            if (type != null) {
                ServiceLevel8Choice serviceLevel = type.getSvcLvl();
                // The service level is a choice, so the code is read only when that alternative is
                // set.
                if ((serviceLevel != null) && (serviceLevel.isSetCd())) {
                    code = serviceLevel.getCd();
                }
            }
        }
        return code;
    }
}
