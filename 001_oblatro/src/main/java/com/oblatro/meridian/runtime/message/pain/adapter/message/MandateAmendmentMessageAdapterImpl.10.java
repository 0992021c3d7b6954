package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;

import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccountType2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateTypeInformation1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ServiceLevel8Choice;

/**
 * Adapter for a mandate amendment request. Every accessor works on the first amendment entry only
 * (index 0 of the underlying amendment details); any further entries are neither read nor written.
 * Most setters create missing intermediate elements on demand and return without change when the
 * argument is null.
 */
public class MandateAmendmentMessageAdapterImpl extends AbstractMandateMessageAdapter implements
        MandateAmendmentMessageAdapter {

    @Override
    public void setOriginalDebtorAgentBIC(final String BIC) {
        if (BIC == null) {
            return;
        }
        // Index 0 is read with no size check, so a request with no amendment details fails here
        // rather than returning; the null check below only covers a missing original mandate.
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        // When there is no original mandate, the BIC is dropped without notice rather than
        // creating one.
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtrAgent = firstMandate.getDbtrAgt();
            if (debtrAgent == null) {
                debtrAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 finInstn = debtrAgent.getFinInstnId();
            if (finInstn == null) {
                finInstn = debtrAgent.addNewFinInstnId();
            }
            // Only the BIC is written; any other identification already under the same institution
            // element is kept.
            finInstn.setBICFI(BIC);
        }
    }

    @Override
    public void setOriginalDebtorAgentBranchId(final BranchData data) {
        if (data == null) {
            return;
        }

        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            // Branch data sits on the agent element itself, not under the financial institution
            // id, so no institution element is created here.
            setBranchData(data, debtorAgent);
        }
    }

    @Override
    public String getOriginalDebtorAgentBIC() {
        // Returns null when the mandate, the agent or its institution element is absent; this
        // getter never creates elements.
        String bic = null;
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            final BranchAndFinancialInstitutionIdentification5 dbtrAgent = firstMandate.getDbtrAgt();
            if (dbtrAgent != null) {
                final FinancialInstitutionIdentification8 finInstn = dbtrAgent.getFinInstnId();
                if (finInstn != null) {
                    bic = finInstn.getBICFI();
                }
            }
        }
        return bic;
    }

    @Override
    public void setOriginalDebtorAgentOthr(final GenericId othr) {
        if (othr == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
            if (debtorAgent == null) {
                debtorAgent = firstMandate.addNewDbtrAgt();
            }
            FinancialInstitutionIdentification8 financialInst = debtorAgent.getFinInstnId();
            if (financialInst == null) {
                financialInst = debtorAgent.addNewFinInstnId();
            }
            // The generic id is written into the debtor agent's institution element, which is
            // created first if it is missing.
            setGenericId(othr, financialInst);
        }
    }

    @Override
    public void setOriginalDebtorAgentClearingSystemMemberId(final ClearingSystemMemberId memberId) {
        if (memberId == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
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

    @Override
    public void setOriginalDbtrCtryOfRes(final String field) {
        // There is no null guard on the argument and no debtor is created: a null value is passed
        // on to the debtor, and when the debtor is absent the value is dropped. The original
        // mandate is not null-checked, unlike the agent setters.
        final PartyIdentification43 dbtr =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getDbtr();
        if (dbtr != null) {
            dbtr.setCtryOfRes(field);
        }
    }

    @Override
    public String getOriginalDbtrCtryOfRes() {
        String field = null;
        final PartyIdentification43 dbtr =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getDbtr();
        if (dbtr != null) {
            field = dbtr.getCtryOfRes();
        }
        return field;
    }

    @Override
    public void setOriginalDbtrNm(final String nm) {
        if (nm == null) {
            return;
        }

        // The original mandate is dereferenced without a null check here, unlike the sibling
        // setters.
        final Mandate5 orgnlMndt =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        PartyIdentification43 dbtr = orgnlMndt.getDbtr();
        if (dbtr == null) {
            dbtr = orgnlMndt.addNewDbtr();
        }
        dbtr.setNm(nm);
    }

    @Override
    public String getOriginalDbtrNm() {
        String nm = null;
        // Despite its name, this variable holds the debtor party, not the mandate.
        final PartyIdentification43 orgnlMndt =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt().getDbtr();
        if (orgnlMndt != null) {
            nm = orgnlMndt.getNm();
        }
        return nm;
    }

    @Override
    public void setOriginalDbtrCtctDtls(final ContactDetail contactDetails) {
        if (contactDetails == null) {
            return;
        }
        final Mandate5 orgnMndt =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();

        if (orgnMndt != null) {
            PartyIdentification43 dbtr = orgnMndt.getDbtr();
            if (dbtr == null) {
                dbtr = orgnMndt.addNewDbtr();
            }
            // The existing contact element is reused, so fields copied below overwrite it one by
            // one, and a null source field is passed to its setter rather than skipped.
            ContactDetails2 schemaContactDetails = dbtr.getCtctDtls();
            if (schemaContactDetails == null) {
                schemaContactDetails = dbtr.addNewCtctDtls();
            }

            // The prefix string is mapped to a schema enum; a value that does not match one of its
            // codes gives a null enum.
            schemaContactDetails.setNmPrfx(NamePrefix1Code.Enum.forString(contactDetails.getNamePrefix()));
            schemaContactDetails.setNm(contactDetails.getName());
            schemaContactDetails.setPhneNb(contactDetails.getPhoneNumber());
            schemaContactDetails.setMobNb(contactDetails.getMobileNumber());
            schemaContactDetails.setFaxNb(contactDetails.getFaxNumber());
            schemaContactDetails.setEmailAdr(contactDetails.getEmailAddress());
            schemaContactDetails.setOthr(contactDetails.getOther());
            // The element already hangs off the debtor; this call stores it on the debtor again.
            dbtr.setCtctDtls(schemaContactDetails);
        }
    }

    @Override
    public ContactDetail getOriginalDbtrCtctDtls() {
        ContactDetail contactDetails = null;
        // Only this getter and the postal address methods null-check the amendment entry; the
        // original mandate under it is still dereferenced without a check.
        final MandateAmendment4 amendment =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0);
        if (amendment != null) {
            // This result is unused; the next line reads the same path again.
            amendment.getOrgnlMndt().getOrgnlMndt();
            final PartyIdentification43 dbtr = amendment.getOrgnlMndt().getOrgnlMndt().getDbtr();
            if (dbtr != null) {
                final ContactDetails2 schemaContactDetails = dbtr.getCtctDtls();
                if (schemaContactDetails != null) {
                    // A contact detail object is returned only when the contact element exists;
                    // otherwise the result is null, not an empty object.
                    contactDetails = new ContactDetail();
                    if (schemaContactDetails.getNmPrfx() != null) {
                        // The schema enum is converted back to its string code, which is the
                        // reverse of the mapping in the setter.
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
    public PostalAddress getOriginalDbtrPstlAdr() {
        PostalAddress postalAddress = null;
        final MandateAmendment4 amendment =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0);
        if (amendment != null) {
            final PartyIdentification43 dbtr = amendment.getOrgnlMndt().getOrgnlMndt().getDbtr();
            if (dbtr != null) {
                final PostalAddress6 schemaPostalAddress = dbtr.getPstlAdr();
                if (schemaPostalAddress != null) {
                    // As with contact details, null is returned when no postal address element
                    // exists.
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
                    // The address lines are handed over as the array the schema getter returns.
                    postalAddress.setAddressLineArray(schemaPostalAddress.getAdrLineArray());
                }
            }
        }
        return postalAddress;
    }

    @Override
    public void setOriginalDbtrPstlAdr(final PostalAddress postalAddress) {
        if (postalAddress == null) {
            return;
        }
        final MandateAmendment4 amendment =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0);
        if (amendment != null) {
            final PartyIdentification43 dbtr = amendment.getOrgnlMndt().getOrgnlMndt().getDbtr();
            // Unlike the contact and name setters, no debtor is created here, so the address is
            // dropped when the debtor is absent.
            if (dbtr != null) {
                PostalAddress6 schemaPostalAddress = dbtr.getPstlAdr();
                if (schemaPostalAddress == null) {
                    schemaPostalAddress = dbtr.addNewPstlAdr();
                }

                // The address type is set only when it is given, so an existing type survives a
                // null; every other field below is overwritten even with null.
                if (postalAddress.getAddressType() != null) {
                    schemaPostalAddress.setAdrTp(AddressType2Code.Enum.forString(postalAddress.getAddressType()));
                }
                schemaPostalAddress.setDept(postalAddress.getDepartment());
                schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
                schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
                schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
                schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
                schemaPostalAddress.setTwnNm(postalAddress.getTownName());
                schemaPostalAddress.setCtrySubDvsn(postalAddress.getCountrySubDivision());
                schemaPostalAddress.setCtry(postalAddress.getCountry());
                schemaPostalAddress.setAdrLineArray(postalAddress.getAddressLineArray());

                // The element is stored on the debtor again, as in the contact setter.
                dbtr.setPstlAdr(schemaPostalAddress);
            }
        }
    }

    @Override
    public void setOriginalDebtorOrgIdOthrArray(final GenericId[] othr) {
        if (othr == null) {
            return;
        }
        final Mandate5 originalMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (originalMandate != null) {
            PartyIdentification43 debtor = originalMandate.getDbtr();
            if (debtor == null) {
                debtor = originalMandate.addNewDbtr();
            }
            // The debtor is created if absent before the organisation ids are written onto it.
            setGenericOrgIdArray(othr, debtor);
        }
    }

    @Override
    public void setServiceLevelPrtry(final String prtry) {
        if (prtry == null) {
            return;
        }
        // This one targets the amended mandate, not the original one: the service level belongs to
        // the new mandate terms.
        final Mandate6 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            // Type and service level are created on demand; only the proprietary choice is set,
            // and any code already held in the same choice is left in place.
            MandateTypeInformation1 type = firstMandate.getTp();
            if (type == null) {
                type = firstMandate.addNewTp();
            }
            ServiceLevel8Choice serviceLevel = type.getSvcLvl();
            if (serviceLevel == null) {
                serviceLevel = type.addNewSvcLvl();
            }
            serviceLevel.setPrtry(prtry);
        }
    }

    @Override
    public String getOriginalDebtorBIC() {
        // The BIC read here is the debtor's organisation BIC, not the debtor agent's BIC returned
        // by getOriginalDebtorAgentBIC.
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            final PartyIdentification43 originalDebtor = firstMandate.getDbtr();
            if (originalDebtor != null) {
                final Party11Choice id = originalDebtor.getId();
                if (id != null) {
                    final OrganisationIdentification8 orgId = id.getOrgId();
                    if (orgId != null) {
                        // Returns null through the fall-through below when any element on the path
                        // is missing.
                        return orgId.getAnyBIC();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setOriginalDebtorBIC(final String anyBIC) {
        if (anyBIC == null) {
            return;
        }

        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            final PartyIdentification43 originalDebtor = firstMandate.getDbtr();
            // No debtor is created here, so the BIC is dropped when the original mandate has no
            // debtor.
            if (originalDebtor != null) {
                Party11Choice id = originalDebtor.getId();
                if (id == null) {
                    id = originalDebtor.addNewId();
                }
                OrganisationIdentification8 orgId = id.getOrgId();
                if (orgId == null) {
                    orgId = id.addNewOrgId();
                }
                orgId.setAnyBIC(anyBIC);
                // an organisation id replaces any private id
                if (id.isSetPrvtId()) {
                    id.unsetPrvtId();
                }
            }
        }
    }

    @Override
    public void setOriginalDebtorPrvtIdOthrArray(final GenericId[] othr) {
        if (othr == null) {
            return;
        }

        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            // The debtor is passed on without a null check or creation, unlike the organisation id
            // array setter.
            setGenericPrvtIdArray(othr, debtor);
        }
    }

    @Override
    public void setOriginalDebtorAccountName(final String name) {
        if (name == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }

            // Name and currency are set on the account without any account identification; the
            // account is created if needed.
            debtorAccount.setNm(name);
        }
    }

    @Override
    public void setOriginalDebtorAccountCurrency(final String ccy) {
        if (ccy == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }

            debtorAccount.setCcy(ccy);
        }
    }

    @Override
    public void setOriginalDebtorAccountOthr(final GenericId othr) {
        if (othr == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtor = firstMandate.getDbtrAcct();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtrAcct();
            }
            // The generic id goes into the account identification choice; any IBAN already set in
            // that choice is left as it is here.
            AccountIdentification4Choice id = debtor.getId();
            if (id == null) {
                id = debtor.addNewId();
            }
            setGenericId(othr, id);
        }
    }

    @Override
    public void setOriginalDebtorAccountTypePrtry(final String prtry) {
        if (prtry == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }
            // Code and proprietary type share one choice element: the setter for the type code and
            // this one each write their own alternative only.
            CashAccountType2Choice type = debtorAccount.getTp();
            if (type == null) {
                type = debtorAccount.addNewTp();
            }
            type.setPrtry(prtry);
        }
    }

    @Override
    public void setOriginalDebtorAccountType(final String code) {
        if (code == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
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

    @Override
    public void setOriginalDebtorAccountIBAN(final String creditorAccIBAN) {
        if (creditorAccIBAN == null) {
            return;
        }
        final Mandate5 firstMandate =
                ((DocumentDocument) this.mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq()
                        .getUndrlygAmdmntDtlsArray(0).getOrgnlMndt().getOrgnlMndt();
        if (firstMandate != null) {
            CashAccount24 debtorAccount = firstMandate.getDbtrAcct();
            if (debtorAccount == null) {
                debtorAccount = firstMandate.addNewDbtrAcct();
            }
            AccountIdentification4Choice id = debtorAccount.getId();
            if (id == null) {
                id = debtorAccount.addNewId();
            }
            // The IBAN is the other alternative of the account id choice; an existing generic id
            // is not removed.
            id.setIBAN(creditorAccIBAN);
        }
    }

}
