package com.oblatro.meridian.runtime.message.pain.adapter.message;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ClearingSystemIdentification2Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialIdentificationSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Frequency21Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericFinancialIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericOrganisationIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericPersonIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendmentRequestV04;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentificationSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OriginalMandate3Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PersonIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PersonIdentificationSchemeName1Choice;

public class MandateAmendmentMessageAdapterImpl
    extends AbstractMandateMessageAdapter
    implements MandateAmendmentMessageAdapter
{
    private void setGenericPrvtIdArray(GenericId[] sourceOrgIdArray,
            PartyIdentification43 prtyId){
        // A null or empty source array returns early and leaves any existing Othr entries on the
        // party untouched. It does not clear them.
        if(sourceOrgIdArray==null || sourceOrgIdArray.length == 0 || prtyId == null)
            return;

        Party11Choice choice =  prtyId.getId();
        if(choice == null)
            choice = prtyId.addNewId();

        PersonIdentification5 prvtId = choice.getPrvtId();
        if(prvtId == null)
            prvtId = choice.addNewPrvtId();

        GenericPersonIdentification1[] idArray = new GenericPersonIdentification1[sourceOrgIdArray.length];
        for(int i = 0;i<sourceOrgIdArray.length;i++){
            // Each entry is added to the Othr list of prvtId by getGenericPrvtId, and setOthrArray
            // then replaces that list with this array. A null source entry gives a null slot here.
            idArray[i] = getGenericPrvtId(sourceOrgIdArray[i],prvtId);
        }
        prvtId.setOthrArray(idArray);

        // Party11Choice holds either a private id or an organisation id. The organisation id is
        // dropped after the private id is filled, so the choice ends with only the private branch.
        if(choice.isSetOrgId())
            choice.unsetOrgId();

    }

    private GenericPersonIdentification1 getGenericPrvtId(GenericId genericId,PersonIdentification5 prvtId){
        if(genericId == null || prvtId == null)
            return null;
        // addNewOthr appends to the Othr list of prvtId, so this helper always grows that list.
        // The caller relies on setOthrArray to rebuild the list to exactly the source length.
        GenericPersonIdentification1 genericPersonId = prvtId.addNewOthr();
        genericPersonId.setId(genericId.getId());
        // The code wins over the proprietary scheme name when both are set. A GenericId with
        // neither set gets no SchmeNm element at all.
        if(genericId.getSchemeNameCode() != null){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        }else if(genericId.getSchemeNameProprietary() != null){
            PersonIdentificationSchemeName1Choice schmeNm = genericPersonId.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }
        // Issr is copied even when it is null, so a null issuer here overwrites nothing that was
        // set before.
        genericPersonId.setIssr(genericId.getIssr());

        return genericPersonId;
    }

    private void setGenericId(GenericId genericId,
        FinancialInstitutionIdentification8 financialInst)
    {
        if(financialInst == null || genericId == null)
            return;

        // The existing Othr element is reused, so a second call overwrites its Id and Issr instead
        // of adding another one.
        GenericFinancialIdentification1 othr = financialInst.getOthr();
        if(othr == null)
            othr = financialInst.addNewOthr();

        othr.setId(genericId.getId());
        if(genericId.getSchemeNameCode() != null){
            // addNewSchmeNm is called on every call, even when Othr already had a scheme name, and
            // only one of Cd or Prtry is written.
            FinancialIdentificationSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        }else if(genericId.getSchemeNameProprietary() != null){
            FinancialIdentificationSchemeName1Choice schmeNm = othr.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }
        othr.setIssr(genericId.getIssr());
    }

    private GenericId getGenericId(FinancialInstitutionIdentification8 financialInst){
        if(financialInst == null)
            return null;

        GenericId id = null;

        GenericFinancialIdentification1 othr = financialInst.getOthr();
        // Returns null when the institution has no Othr element, so callers can tell "no generic
        // id" apart from an id with empty fields.
        if(othr != null)
        {
            id = new GenericId();
            id.setId(othr.getId());
            FinancialIdentificationSchemeName1Choice schmeNm = othr.getSchmeNm();
            if(schmeNm != null){
                if(schmeNm.isSetCd())
                    id.setSchemeNameCode(schmeNm.getCd());
                else if(schmeNm.isSetPrtry())
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
            }
            id.setIssr(othr.getIssr());
        }

        return id;
    }

    private GenericId[] getPrivateIdOthrArray(PartyIdentification43 partyId){
        GenericId[] idArray = null;
        if(partyId != null){
            Party11Choice id = partyId.getId();
            if(id != null){
                PersonIdentification5 prvtId = id.getPrvtId();
                if(prvtId != null){
                    GenericPersonIdentification1[] othrArray = prvtId.getOthrArray();
                    // A missing or empty Othr list gives null, never an empty array. This lets
                    // getCreditorSchemeId fall back to the organisation id when the private list
                    // is empty.
                    if(othrArray != null && othrArray.length > 0){
                        idArray = new GenericId[othrArray.length];
                        for(int i = 0;i<othrArray.length;i++)
                            idArray[i] = getGenericId(othrArray[i]);
                    }
                }
            }
        }

        return idArray;
    }

    private GenericId[] getOrganisationIdOthrArray(PartyIdentification43 partyId){
        GenericId[] idArray = null;
        if(partyId != null){
            Party11Choice id = partyId.getId();
            if(id != null){
                OrganisationIdentification8 orgId = id.getOrgId();
                if(orgId != null){
                    GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
                    // Like the private id lookup, an absent or empty organisation Othr list gives
                    // null rather than a zero-length array.
                    if(othrArray != null && othrArray.length > 0){
                        idArray = new GenericId[othrArray.length];
                        for(int i = 0;i<othrArray.length;i++)
                            idArray[i] = getGenericId(othrArray[i]);
                    }
                }
            }
        }

        return idArray;
    }

    private GenericId getGenericId(GenericOrganisationIdentification1 orgId){
        if(orgId == null)
            return null;

        GenericId id = new GenericId();
        id.setId(orgId.getId());
        OrganisationIdentificationSchemeName1Choice schmeNm = orgId.getSchmeNm();
        if(schmeNm != null){
            if(schmeNm.isSetCd())
                id.setSchemeNameCode(schmeNm.getCd());
            else if(schmeNm.isSetPrtry())
                id.setSchemeNameProprietary(schmeNm.getPrtry());
        }
        id.setIssr(orgId.getIssr());

        return id;
    }

    private GenericId getGenericId(GenericPersonIdentification1 personId){
        if(personId == null)
            return null;

        GenericId id = new GenericId();
        id.setId(personId.getId());
        PersonIdentificationSchemeName1Choice schmeNm = personId.getSchmeNm();
        if(schmeNm != null){
            if(schmeNm.isSetCd())
                id.setSchemeNameCode(schmeNm.getCd());
            else if(schmeNm.isSetPrtry())
                id.setSchemeNameProprietary(schmeNm.getPrtry());
        }
        id.setIssr(personId.getIssr());

        return id;
    }

    /**
     * Set the clearing system member id; the clearing system identifier is set either
     * as a code or as proprietary.
     * @param memberId {@link ClearingSystemMemberId}
     * @param finInst {@link FinancialInstitutionIdentification8}
     */
    private void setClearingSystemMemberId(ClearingSystemMemberId memberId,
        FinancialInstitutionIdentification8 finInst){
        if(memberId != null && finInst != null){
            ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
            if(schemaMemberId == null)
                schemaMemberId = finInst.addNewClrSysMmbId();

            ClearingSystemIdentification2Choice sysId = null;
            // Only one of code or proprietary is written to the clearing system id. The other
            // field is unset, so the choice never carries both. When the member id has neither,
            // the existing ClrSysId is left as it was.
            if(memberId.getClearingSystemIdCode() != null){
                if(schemaMemberId.isSetClrSysId())
                    sysId = schemaMemberId.getClrSysId();
                else
                    sysId = schemaMemberId.addNewClrSysId();
                sysId.setCd(memberId.getClearingSystemIdCode());
                if(sysId.isSetPrtry())
                    sysId.unsetPrtry();
            }
            else if(memberId.getClearingSystemIdProprietary() != null){
                if(schemaMemberId.isSetClrSysId())
                    sysId = schemaMemberId.getClrSysId();
                else
                    sysId = schemaMemberId.addNewClrSysId();
                sysId.setPrtry(memberId.getClearingSystemIdProprietary());
                if(sysId.isSetCd())
                    sysId.unsetCd();
            }

            // MmbId is written on every call, including when it is null, and even if no clearing
            // system id was set above.
            schemaMemberId.setMmbId(memberId.getMemberId());
        }
    }

    private ClearingSystemMemberId getClearingSystemMemberId(FinancialInstitutionIdentification8 finInst){
        if(finInst == null)
            return null;

        ClearingSystemMemberId systemMemberId = null;
        ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
        if(schemaMemberId != null){
            systemMemberId = new ClearingSystemMemberId();
            systemMemberId.setMemberId(schemaMemberId.getMmbId());
            ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
            if(sysId != null){
                // The code is preferred over the proprietary value when both are present in the
                // document.
                if(sysId.getCd() != null)
                    systemMemberId.setClearingSystemIdCode(sysId.getCd());
                else if(sysId.getPrtry() != null)
                    systemMemberId.setClearingSystemIdProprietary(sysId.getPrtry());
            }
        }

        return systemMemberId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCreditorSchemeIdCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorSchemeIdCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCreditorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUltimateCreditorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUltimateCreditorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDebtorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDebtorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUltimateDebtorCountryOfBirth(String birth){
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUltimateDebtorCountryOfBirth(){
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorSchemeId(){
        // The private identification is tried first, and the organisation identification only when
        // no private Othr entries exist. This returns the Id of the first entry, or "" (not null)
        // when neither list has any entries.
        GenericId[] g = getCreditorSchemeIdPrvtIdOthrArray();
        if(g==null) g = getCreditorSchemeIdOrgIdOthrArray();
        // An array slot can be null when its Othr entry was null, and then g[0].getId() would
        // throw.
        if(g!=null&&g.length>0) return g[0].getId();
        return "";
    }

    /**
     * Unlike getClearingSystemMemberId, this copies only the proprietary clearing system id and
     * ignores a code. A ClrSysMmbId without ClrSysId still yields an object holding just the
     * member id.
     */
    private ClearingSystemMemberId getClearingSystemMemberIdPrtry(FinancialInstitutionIdentification8 finInst){
        if(finInst == null)
            return null;

         ClearingSystemMemberId systemMemberId = null;
         ClearingSystemMemberIdentification2 schemaMemberId = finInst.getClrSysMmbId();
         if(schemaMemberId != null){
             systemMemberId = new ClearingSystemMemberId();
             systemMemberId.setMemberId(schemaMemberId.getMmbId());
             ClearingSystemIdentification2Choice sysId = schemaMemberId.getClrSysId();
             if(sysId != null){
                if(sysId.getPrtry() != null)
                    systemMemberId.setClearingSystemIdProprietary(sysId.getPrtry());
             }
         }

         return systemMemberId;
    }

     private MandateAmendmentRequestV04 getMandateAmendmentRequest(){
        // Assumes the mandate document is a DocumentDocument holding a MndtAmdmntReq, so a
        // different document type throws ClassCastException here.
        return ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInstgAgtOthrId(){
        GroupHeader47 grpHdr = getMandateAmendmentRequest().getGrpHdr();
        if(grpHdr != null){
            BranchAndFinancialInstitutionIdentification5 instgAgt = grpHdr.getInstgAgt();
            // Each missing level on the path returns null, so null means the instructing agent's
            // Othr id is absent at some depth.
            if(instgAgt == null) return null;
            FinancialInstitutionIdentification8 finInstnId = instgAgt.getFinInstnId();
            if(finInstnId == null) return null;
            GenericFinancialIdentification1 othr = finInstnId.getOthr();
            if(othr == null) return null;
            return othr.getId();
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDebtorAgentClearingSystemMemberIdMemberId(){
        // Only the first underlying amendment is read. getUndrlygAmdmntDtlsArray(0) throws when
        // the request has no amendment details rather than returning null.
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        BranchAndFinancialInstitutionIdentification5 dbtrAgt = mndt.getDbtrAgt();
        if(dbtrAgt == null) return null;
        FinancialInstitutionIdentification8 finInstnId = dbtrAgt.getFinInstnId();
        if(finInstnId == null) return null;
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(clrSysMmbId == null) return null;
        return clrSysMmbId.getMmbId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDebtorAccountOthrId(){
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        CashAccount24 dbtrAcct = mndt.getDbtrAcct();
        if(dbtrAcct == null) return null;
        AccountIdentification4Choice dbtrAcctId = dbtrAcct.getId();
        if(dbtrAcctId == null) return null;
        GenericAccountIdentification1 dbtrAcctIdOthr = dbtrAcctId.getOthr();
        if(dbtrAcctIdOthr == null) return null;
        return dbtrAcctIdOthr.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorAgentClearingSystemMemberIdMemberId(){
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        BranchAndFinancialInstitutionIdentification5 cdtrAgt = mndt.getCdtrAgt();
        if(cdtrAgt == null) return null;
        FinancialInstitutionIdentification8 finInstnId = cdtrAgt.getFinInstnId();
        if(finInstnId == null) return null;
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(clrSysMmbId == null) return null;
        return clrSysMmbId.getMmbId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCreditorAccountOthrId(){
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        Mandate6 mndt = undrLygAmdmntDtls.getMndt();
        if(mndt == null) return null;
        CashAccount24 cdtrAcct = mndt.getCdtrAcct();
        if(cdtrAcct == null) return null;
        AccountIdentification4Choice cdtrAcctId = cdtrAcct.getId();
        if(cdtrAcctId == null) return null;
        GenericAccountIdentification1 cdtrAcctIdOthr = cdtrAcctId.getOthr();
        if(cdtrAcctIdOthr == null) return null;
        return cdtrAcctIdOthr.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId){
        // The member id is written through the document adapter, not through the request built in
        // this class.
        mandateDocumentAdapter.setInstgAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CollectionFrequencyIndicator getOcrncsSequenceTypeIndicator(){
       CollectionFrequencyIndicator indicator = null;
       Mandate6 mndt = ((DocumentDocument)mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
       if(mndt != null){
            MandateOccurrences3 mandateOccurences = mndt.getOcrncs();
            // Creates an empty Ocrncs element when none exists, so this getter changes the
            // document as a side effect. getSeqTp() on a fresh element may then return null, and
            // toString() would throw.
            if(mandateOccurences == null)
                mandateOccurences = mndt.addNewOcrncs();
            String sequenceType = mandateOccurences.getSeqTp().toString();
            // The sequence type is matched by its string form, so the enum names must match the
            // schema's sequence type codes.
            indicator = CollectionFrequencyIndicator.getCollectionFrequencyIndicator(sequenceType);
        }
        return indicator;
    }

     /**
     * {@inheritDoc}
     */
    @Override
    public CollectionFrequency getOcrncsFrqcy(){
        CollectionFrequency frequency = null;
        Mandate6 mndt = ((DocumentDocument)mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0).getMndt();
        if(mndt != null){
            MandateOccurrences3 mandateOccurences = mndt.getOcrncs();
            // Like getOcrncsSequenceTypeIndicator, this adds an empty Ocrncs to the mandate when
            // it is absent. The frequency itself is only read if a Frqcy choice exists.
            if(mandateOccurences == null)
                mandateOccurences = mndt.addNewOcrncs();
            Frequency21Choice frequencyChoice = mandateOccurences.getFrqcy();
            if(frequencyChoice != null)
                frequency = CollectionFrequency.getCollectionFrequency(frequencyChoice.getTp().toString());
        }
        return frequency;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOriginalDebtorAccountOthrId(){
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        // The original mandate is reached through OriginalMandate3Choice. When that choice holds a
        // reference instead of a full mandate, getOrgnlMndt() is null and the method returns null.
        OriginalMandate3Choice orgnlMndt = undrLygAmdmntDtls.getOrgnlMndt();
        if(orgnlMndt == null) return null;
        Mandate5 mandate5 = orgnlMndt.getOrgnlMndt();
        if(mandate5 == null) return null;
        CashAccount24 dbtrAcct = mandate5.getDbtrAcct();
        if(dbtrAcct == null) return null;
        AccountIdentification4Choice dbtrAcctId = dbtrAcct.getId();
        if(dbtrAcctId == null) return null;
        GenericAccountIdentification1 dbtrAcctIdOthr = dbtrAcctId.getOthr();
        if(dbtrAcctIdOthr == null) return null;
        return dbtrAcctIdOthr.getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOriginalDebtorAgentClearingSystemMemberIdMemberId(){
        MandateAmendment4 undrLygAmdmntDtls = getMandateAmendmentRequest().getUndrlygAmdmntDtlsArray(0);
        OriginalMandate3Choice orgnlMndt = undrLygAmdmntDtls.getOrgnlMndt();
        if(orgnlMndt == null) return null;
        Mandate5 mandate5 = orgnlMndt.getOrgnlMndt();
        if(mandate5 == null) return null;
        BranchAndFinancialInstitutionIdentification5 dbtrAgt = mandate5.getDbtrAgt();
        if(dbtrAgt == null) return null;
        FinancialInstitutionIdentification8 finInstnId = dbtrAgt.getFinInstnId();
        if(finInstnId == null) return null;
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(clrSysMmbId == null) return null;
        return clrSysMmbId.getMmbId();
    }
}
