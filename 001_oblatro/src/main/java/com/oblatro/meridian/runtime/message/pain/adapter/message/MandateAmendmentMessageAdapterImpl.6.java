package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;

import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;

/**
 * Every accessor in this class reads or writes only the first underlying amendment detail (index
 * 0) of the mandate amendment request. With XMLBeans, getUndrlygAmdmntDtlsArray(0) throws
 * IndexOutOfBoundsException when the request has no amendment details, so each method needs at
 * least one detail present. The cast to DocumentDocument throws ClassCastException if the mandate
 * document adapter holds a different document type.
 */
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements
        MandateAmendmentMessageAdapter {

    /**
     * Returns null when the mandate, the debtor, its identification or its organisation
     * identification is absent. A debtor identified by private identification therefore yields
     * null, not an error.
     */
    @Override
    public String getDebtorBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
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
        return (bic);
    }

    /**
     * A null BIC returns early and leaves the document unchanged, so this setter cannot clear the
     * value. The same null rule applies to every setter in this class. Missing debtor,
     * identification and organisation-identification elements are created on the way down. Nothing
     * happens if the detail carries no mandate element.
     */
    @Override
    public void setDebtorBIC(String anyBIC) {
        if (anyBIC == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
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
            // Party11Choice is a schema choice, so the organisation and private branches must not
            // both be present. The organisation branch is written first and only then is the
            // private branch removed. Reordering these steps could leave a transient state holding
            // both branches, or neither.
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    /**
     * The debtor may be null here, and it is passed through to the shared helper as it stands. The
     * helper decides the result when there is no debtor.
     */
    @Override
    public GenericId[] getDebtorOrgIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            othrArray = getOrganisationIdOthrArray(debtor);
        }
        return (othrArray);
    }

    /**
     * Creates the debtor if it is missing, then hands the whole array to the shared helper, which
     * decides how the existing entries are treated.
     */
    @Override
    public void setDebtorOrgIdOthrArray(GenericId[] othr) {
        if (othr == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            setGenericOrgIdArray(othr, debtor);

        }
    }

    /**
     * Returns null when there is no mandate or no debtor. Otherwise the shared helper builds the
     * result from the debtor's private identification.
     */
    @Override
    public BirthDateAndPlace getDebtorPrvtIdDtAndPlcOfBirth() {
        BirthDateAndPlace birth = null;

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                birth = getPartyIdDtAndPlcOfBirth(debtor);
            }
        }
        return (birth);
    }

    /**
     * Creates the debtor if it is missing. The shared helper then decides which identification
     * branch receives the birth data.
     */
    @Override
    public void setDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace birth) {
        if (birth == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            setPartyIdDtAndPlcOfBirth(debtor, birth);
        }
    }

    /**
     * Reads the private-identification "other" entries of the debtor. The debtor may be null when
     * passed to the helper.
     */
    @Override
    public GenericId[] getDebtorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getDbtr();
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return (othrArray);
    }

    /**
     * Unlike the other debtor setters, this one passes the debtor to the helper exactly as read,
     * without creating it first.
     */
    @Override
    public void setDebtorPrvtIdOthrArray(GenericId[] othr) {
        if (othr == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {

            PartyIdentification43 debtor = firstMandate.getDbtr();
            setGenericPrvtIdArray(othr, debtor);
        }
    }

    /**
     * The country value is stored as given. The schema type validates it, not this method.
     */
    @Override
    public void setDebtorCountryOfResidence(String countryOfResidence) {
        if (countryOfResidence == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            debtor.setCtryOfRes(countryOfResidence);
        }
    }

    @Override
    public String getDebtorCountryOfResidence() {
        String countryOfResidence = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                countryOfResidence = debtor.getCtryOfRes();
            }
        }
        return (countryOfResidence);
    }

    /**
     * Overwrites every contact field with the value held in the given object, so a field left null
     * in the input replaces whatever was stored before. XMLBeans' NamePrefix1Code.Enum.forString
     * returns null for a string that is not one of the schema's codes.
     */
    @Override
    public void setDebtorContactDetails(ContactDetail contactDetails) {
        if (contactDetails == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = debtor.addNewCtctDtls();
            }
            // An unknown or null prefix string becomes a null enum value here.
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
     * Returns a new ContactDetail only when the debtor has a contact-details element. Otherwise it
     * returns null rather than an empty object.
     */
    @Override
    public ContactDetail getDebtorContactDetails() {
        ContactDetail contactDetails = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor != null) {
                ContactDetails2 schemaContactDetails = debtor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    // the name prefix is optional in the schema
                    contactDetails.setNamePrefix(schemaContactDetails.getNmPrfx() != null
                            ? schemaContactDetails.getNmPrfx().toString() : null);
                    contactDetails.setName(schemaContactDetails.getNm());
                    contactDetails.setPhoneNumber(schemaContactDetails.getPhneNb());
                    contactDetails.setMobileNumber(schemaContactDetails.getMobNb());
                    contactDetails.setFaxNumber(schemaContactDetails.getFaxNb());
                    contactDetails.setEmailAddress(schemaContactDetails.getEmailAdr());
                    contactDetails.setOther(schemaContactDetails.getOthr());
                }
            }
        }
        return (contactDetails);
    }

    /**
     * The parameter name says creditor, but the value is written to the debtor account's IBAN. The
     * account and its identification are created if missing.
     */
    @Override
    public void setDebtorAccountIBAN(String creditorAccIBAN) {
        if (creditorAccIBAN == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }

            AccountIdentification4Choice id = debtorAccount.getId();
            if (id == null) {
                id = debtorAccount.addNewId();
            }
            // The IBAN is one branch of the AccountIdentification4Choice. Any "other"
            // identification already set is left as it is.
            id.setIBAN(creditorAccIBAN);
        }
    }

    @Override
    public String getDebtorAccountIBAN() {
        String iban = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                AccountIdentification4Choice id = debtorAccount.getId();
                if (id != null) {
                    iban = id.getIBAN();
                }
            }
        }
        return (iban);
    }

    /**
     * Writes the coded branch of the account-type choice. The type element is created if it is
     * missing.
     */
    @Override
    public void setDebtorAccountType(String code) {
        if (code == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();

            }
            CashAccountType2Choice type = debtorAccount.getTp();
            if (type == null) {
                type = debtorAccount.addNewTp();
            }
            type.setCd(code);
        }
    }

    /**
     * Returns the code only when the coded branch is set. A type holding a proprietary value
     * yields null here.
     */
    @Override
    public String getDebtorAccountType() {
        String code = null;

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                CashAccountType2Choice type = debtorAccount.getTp();
                if ((type != null) && type.isSetCd()) {
                    code = type.getCd();
                }
            }
        }
        return (code);
    }

    /**
     * The counterpart of the coded getter: it returns a value only when the proprietary branch of
     * the account type is set.
     */
    @Override
    public String getDebtorAccountTypePrtry() {
        String code = null;

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                CashAccountType2Choice type = debtorAccount.getTp();
                if ((type != null) && type.isSetPrtry()) {
                    code = type.getPrtry();
                }
            }
        }
        return (code);
    }

    /**
     * The currency is stored as given, and the debtor account is created if missing.
     */
    @Override
    public void setDebtorAccountCurrency(String ccy) {
        if (ccy == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }
            debtorAccount.setCcy(ccy);
        }
    }

    /**
     * Writes the proprietary branch of the account-type choice. A code set earlier through the
     * coded setter is not removed here.
     */
    @Override
    public void setDebtorAccountTypePrtry(String prtry) {
        if (prtry == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }

            CashAccountType2Choice type = debtorAccount.getTp();
            if (type == null) {
                type = debtorAccount.addNewTp();
            }
            type.setPrtry(prtry);
        }
    }

    @Override
    public String getDebtorAccountCurrency() {
        String ccy = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                ccy = debtorAccount.getCcy();
            }
        }
        return (ccy);
    }

    /**
     * Creates the debtor account if needed and sets its name.
     */
    @Override
    public void setDebtorAccountName(String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }
            debtorAccount.setNm(name);
        }
    }

    @Override
    public String getDebtorAccountName() {
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount != null) {
                name = debtorAccount.getNm();
            }
        }
        return (name);
    }

    /**
     * The account identification may be null here. The shared helper receives it as it stands and
     * decides the result.
     */
    @Override
    public GenericId getDebtorAccountOthr() {
        GenericId othr = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();

            if (debtorAccount != null) {
                AccountIdentification4Choice id = debtorAccount.getId();
                othr = getGenericId(id);
            }
        }
        return (othr);
    }

    /**
     * Creates the debtor account if it is missing. Its identification is passed to the helper as
     * read, so it may be null.
     */
    @Override
    public void setDebtorAccountOthr(GenericId othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 debtor = firstMandate.getDbtrAcct();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtrAcct();
            }

            AccountIdentification4Choice id = debtor.getId();
            setGenericId(othr, id);
        }
    }

    /**
     * Missing debtor agent and financial-institution elements are created on the way down before
     * the BIC is set.
     */
    @Override
    public void setDebtorAgentBIC(String BIC) {
        if (BIC == null) {
            return;
        }

        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }

            FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
            if (finInstn == null) {
                finInstn = debtorAgent.addNewFinInstnId();
            }
            finInstn.setBICFI(BIC);
        }
    }

    @Override
    public String getDebtorAgentBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
                if (finInstn != null) {
                    bic = finInstn.getBICFI();
                }
            }
        }
        return (bic);
    }

    /**
     * Creates the agent path as needed, then delegates the member-id layout to the shared helper.
     */
    @Override
    public void setDebtorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
        if (memberId == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = debtorAgent.addNewFinInstnId();
            }
            setClearingSystemMemberId(memberId, finInst);
        }
    }

    /**
     * The financial-institution identification may be null when passed on. The helper decides the
     * result for a null or incomplete element.
     */
    @Override
    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
                memberId = getClearingSystemMemberId(finInstn);
            }
        }
        return (memberId);
    }

    /**
     * Same path as the plain member-id getter, but it delegates to the proprietary variant of the
     * helper.
     */
    @Override
    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberIdPrtry() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = debtorAgent.getFinInstnId();
                memberId = getClearingSystemMemberIdPrtry(finInstn);
            }
        }
        return (memberId);
    }

    /**
     * Creates the agent and its institution identification if missing, then sets the institution
     * name.
     */
    @Override
    public void setDebtorAgentName(String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument()
                .getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = debtorAgent.addNewFinInstnId();
            }
            finInst.setNm(name);
        }
    }

}
