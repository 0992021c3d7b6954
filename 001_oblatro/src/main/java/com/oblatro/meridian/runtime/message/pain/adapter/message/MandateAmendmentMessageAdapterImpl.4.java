package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;

import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DateAndPlaceOfBirth;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PersonIdentification5;

/**
 * Adapter over the first underlying amendment detail of a pain mandate amendment request. Every
 * accessor reads index 0 of UndrlygAmdmntDtls, so further entries are never read or written here.
 * Setters create missing intermediate elements on demand, while getters never create anything and
 * return null when any element on the path is absent.
 */
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements
        MandateAmendmentMessageAdapter {

    /**
     * Writes birth date and place under the party's private identification, creating Id, PrvtId
     * and DtAndPlcOfBirth as needed. Because Id is a choice between organisation and private
     * identification, any OrgId is removed afterwards so only the private branch remains. The
     * birth argument must not be null.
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
            dateAndPlace = prvtId.addNewDtAndPlcOfBirth();
        }
        dateAndPlace.setBirthDt(birth.getBirthDate());
        // Province is optional, so a null value leaves any existing province in place. City,
        // country and date are always overwritten, even with null.
        if (birth.getProvinceOfBirth() != null) {
            dateAndPlace.setPrvcOfBirth(birth.getProvinceOfBirth());
        }
        dateAndPlace.setCityOfBirth(birth.getCityOfBirth());
        dateAndPlace.setCtryOfBirth(birth.getCountryOfBirth());
        // Dropping OrgId here keeps the choice element to one branch. setOriginalCreditorBIC does
        // the reverse and removes PrvtId.
        if (id.isSetOrgId()) {
            id.unsetOrgId();
        }
    }

    /**
     * Returns null unless Id, PrvtId and DtAndPlcOfBirth are all present, so a null result means
     * no birth data rather than empty birth data.
     */
    private BirthDateAndPlace getPartyIdDtAndPlcOfBirth(PartyIdentification43 partyId) {
        BirthDateAndPlace birth = null;
        Party11Choice id = partyId.getId();
        if (id != null) {
            PersonIdentification5 prvtId = id.getPrvtId();
            if (prvtId != null) {
                DateAndPlaceOfBirth dateAndPlace = prvtId.getDtAndPlcOfBirth();
                if (dateAndPlace != null) {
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
    public GenericId[] getCreditorPrvtIdOthrArray() {
        GenericId[] othrArray = null;
        // getUndrlygAmdmntDtlsArray(0) throws if the request has no amendment details, so every
        // accessor below assumes at least one entry exists. The cast assumes the mandate document
        // is of this schema's DocumentDocument type.
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            othrArray = getPrivateIdOthrArray(creditor);
        }
        return othrArray;
    }

    @Override
    public void setCreditorPrvtIdOthrArray(GenericId[] othr) {
        // A null array leaves the document unchanged instead of clearing existing identifiers. The
        // other setters follow the same rule for null input.
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        // When the amendment has no Mndt element, nothing is created and the value is dropped.
        // This differs from the creditor, which is added if missing.
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtr();
            }
            setGenericPrvtIdArray(othr, creditor);
        }
    }

    @Override
    public String getOriginalCreditorBIC() {
        String bic = null;
        // This reads the original mandate nested under OrgnlMndt, not the amended mandate.
        // OrgnlMndt is dereferenced without a null check, so it must be present.
        Mandate5 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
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
    public void setOriginalCreditorBIC(String anyBIC) {
        if (anyBIC == null) {
            return;
        }
        Mandate5 orgmndt = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (orgmndt != null) {
            PartyIdentification43 creditor = orgmndt.getCdtr();
            if (creditor == null) {
                creditor = orgmndt.addNewCdtr();
            }
            Party11Choice id = creditor.getId();
            if (id == null) {
                id = creditor.addNewId();
            }
            OrganisationIdentification8 orgId = id.getOrgId();
            if (orgId == null) {
                orgId = id.addNewOrgId();
            }
            // Setting the BIC selects the organisation branch of the choice, so any private
            // identification on the original creditor is removed below.
            orgId.setAnyBIC(anyBIC);
            if (id.isSetPrvtId()) {
                id.unsetPrvtId();
            }
        }
    }

    @Override
    public void setOriginalCreditorOrgIdOthrArray(GenericId[] othr) {
        if (othr == null) {
            return;
        }
        Mandate5 originalMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (originalMandate != null) {
            PartyIdentification43 creditor = originalMandate.getCdtr();
            if (creditor == null) {
                creditor = originalMandate.addNewCdtr();
            }
            // The identifiers go under the organisation identification of the original creditor.
            // Setting the creditor BIC and these Othr entries both target OrgId.
            setGenericOrgIdArray(othr, creditor);
        }
    }

    @Override
    public void setCreditorCountryOfResidence(String countryOfResidence) {
        if (countryOfResidence == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtr();
            }
            creditor.setCtryOfRes(countryOfResidence);
        }
    }

    @Override
    public String getCreditorCountryOfResidence() {
        String countryOfResidence = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor != null) {
                countryOfResidence = creditor.getCtryOfRes();
            }
        }
        return countryOfResidence;
    }

    @Override
    public void setCreditorContactDetails(ContactDetail contactDetails) {
        if (contactDetails == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtr();
            }
            ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = creditor.addNewCtctDtls();
            }

            // A prefix string that is not a known NamePrefix1Code value makes forString return
            // null, so the prefix is set to null rather than kept.
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
            // This reassigns the same element that was fetched or created above, so the contact
            // details stay on the creditor either way.
            creditor.setCtctDtls(schemaContactDetails);
        }
    }

    @Override
    public ContactDetail getCreditorContactDetails() {
        ContactDetail contactDetails = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor != null) {
                ContactDetails2 schemaContactDetails = creditor.getCtctDtls();
                if (schemaContactDetails != null) {
                    contactDetails = new ContactDetail();
                    // The prefix is only converted when present, so a missing prefix stays null in
                    // the result instead of causing a failure.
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
    public void setCreditorAccountIBAN(String creditorAccIBAN) {
        if (creditorAccIBAN == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }
            AccountIdentification4Choice id = creditorAccount.getId();
            if (id == null) {
                id = creditorAccount.addNewId();
            }
            // IBAN is a branch of the account identification choice. Whether an existing Othr
            // identifier is cleared depends on the generated setter, not on this code.
            id.setIBAN(creditorAccIBAN);
        }
    }

    @Override
    public String getCreditorAccountIBAN() {
        String iban = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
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
    public void setCreditorAccountType(String code) {
        if (code == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }

            CashAccountType2Choice type = creditorAccount.getTp();
            if (type == null) {
                type = creditorAccount.addNewTp();
            }
            // Only the Cd branch of the type choice is written here, and there is no setter for
            // the proprietary value in this class.
            type.setCd(code);
        }
    }

    @Override
    public GenericId getCreditorAccountOthr() {
        GenericId othr = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                AccountIdentification4Choice id = creditorAccount.getId();
                // getGenericId receives null when the account has no Id, so its own null handling
                // decides the result.
                othr = getGenericId(id);
            }
        }
        return othr;
    }

    @Override
    public void setCreditorAccountOthr(GenericId othr) {
        if (othr == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditor = firstMandate.getCdtrAcct();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtrAcct();
            }

            AccountIdentification4Choice id = creditor.getId();
            if (id == null) {
                id = creditor.addNewId();
            }
            setGenericId(othr, id);
        }
    }

    @Override
    public String getCreditorAccountType() {
        String code = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                CashAccountType2Choice type = creditorAccount.getTp();
                if (type != null) {
                    // The first assignment is overwritten by the branch below it. The result is Cd
                    // when set, otherwise Prtry, so callers cannot tell which form they received.
                    code = type.getCd();
                    if (type.isSetCd()) {
                        code = type.getCd();
                    } else {
                        code = type.getPrtry();
                    }
                }
            }
        }
        return code;
    }

    @Override
    public String getCreditorAccountTypePrtry() {
        String code = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                CashAccountType2Choice type = creditorAccount.getTp();
                // Unlike getCreditorAccountType, this returns only the proprietary value and gives
                // null when the type uses Cd.
                if (type != null && type.isSetPrtry()) {
                    code = type.getPrtry();
                }
            }
        }
        return code;
    }

    @Override
    public void setCreditorAccountCurrency(String ccy) {
        if (ccy == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }
            creditorAccount.setCcy(ccy);
        }
    }

    @Override
    public String getCreditorAccountCurrency() {
        String ccy = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                ccy = creditorAccount.getCcy();
            }
        }
        return ccy;
    }

    @Override
    public void setCreditorAccountName(String name) {
        if (name == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount == null) {
                creditorAccount = firstMandate.addNewCdtrAcct();
            }
            creditorAccount.setNm(name);
        }
    }

    @Override
    public String getCreditorAccountName() {
        String name = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            CashAccount24 creditorAccount = firstMandate.getCdtrAcct();
            if (creditorAccount != null) {
                name = creditorAccount.getNm();
            }
        }
        return name;
    }

    @Override
    public void setCreditorAgentBIC(String BIC) {
        if (BIC == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
            if (finInstn == null) {
                finInstn = creditorAgent.addNewFinInstnId();
            }
            finInstn.setBICFI(BIC);
        }
    }

    @Override
    public String getCreditorAgentBIC() {
        String bic = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
                if (finInstn != null) {
                    bic = finInstn.getBICFI();
                }
            }
        }
        return bic;
    }

    @Override
    public void setCreditorAgentClearingSystemMemberId(ClearingSystemMemberId memberId) {
        if (memberId == null) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }

            setClearingSystemMemberId(memberId, finInst);
        }
    }

    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
                // The financial institution id may be null here, and the helper is expected to
                // handle that case.
                memberId = getClearingSystemMemberId(finInstn);
            }
        }
        return memberId;
    }

    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberIdPrtry() {
        ClearingSystemMemberId memberId = null;
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent != null) {
                FinancialInstitutionIdentification8 finInstn = creditorAgent.getFinInstnId();
                memberId = getClearingSystemMemberIdPrtry(finInstn);
            }
        }
        return memberId;
    }

    @Override
    public void setCreditorAgentName(String name) {
        // A blank name is rejected as well as a null one, unlike the other setters, which only
        // skip null.
        if (Text.isBlank(name)) {
            return;
        }
        Mandate6 firstMandate = ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
            if (creditorAgent == null) {
                creditorAgent = firstMandate.addNewCdtrAgt();
            }
            FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
            if (finInst == null) {
                finInst = creditorAgent.addNewFinInstnId();
            }
            finInst.setNm(name);
        }
    }

}
