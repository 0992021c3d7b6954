package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import com.oblatro.meridian.runtime.message.pain.adapter.SupplementaryData;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlString;

import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchData2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentType6Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericOrganisationIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendmentRequestV04;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentificationSchemeName1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentInformation6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentType3Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ReferredDocumentType4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.SupplementaryData1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.SupplementaryDataEnvelope1;

/**
 * Conversion logic between the adapter's own data types and the
 * mandate amendment request schema types.
 */
public class MandateAmendmentMessageAdapterImpl
    extends AbstractMandateMessageAdapter
    implements MandateAmendmentMessageAdapter
{
    /**
     *
     * Sets the original debtor's birth date and birth place in the
     * original mandate's debtor of the first underlying amendment.
     *
     * @param originalDebtorBirthDtAndPlcOfBirth the birth date and
     * birth place of the original debtor.
     *
     * @see BirthDateAndPlace
     */
    @Override
    public void setOriginalDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace originalDebtorBirthDtAndPlcOfBirth)
    {
        // A null argument leaves the document untouched, so callers cannot use null to clear an
        // existing birth date and place.
        if (originalDebtorBirthDtAndPlcOfBirth == null)
        {
            return;
        }

        // Only the first underlying amendment is read. The document must already hold at least one
        // underlying amendment and its original mandate block before this is called.
        Mandate5 originalMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getOrgnlMndt().getOrgnlMndt();

        // Reuse the existing debtor and add one only when none is present. Calling addNewDbtr
        // unconditionally would discard or duplicate debtor data that other setters have already
        // written.
        if (originalMandate != null)
        { // Make sure we pick up existing instances.
            PartyIdentification43 originalMandateDebtor =
                originalMandate.getDbtr();
            if (originalMandateDebtor == null)
            {
                originalMandateDebtor = originalMandate.addNewDbtr();
            }
            setPartyIdDtAndPlcOfBirth(
                originalMandateDebtor,
                originalDebtorBirthDtAndPlcOfBirth);
        }
    }
   /**
     * Gets referred documentation of the underlying amendment's mandate.
     *
     * @return an array of <code>ReferredDocumentation</code>.
     *
     * @see ReferredDocumentation
     */
    @Override
    public ReferredDocumentation[] getReferredDocumentationArray()
    {
        // The result is null both when the mandate is absent and when it has no referred
        // documents, so callers never receive an empty array.
        ReferredDocumentation[] referredDocArray = null;

        // This reads the amended mandate (Mndt) of the first underlying amendment, not the
        // original mandate used by the birth date setter.
        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();

        if (firstMandate != null)
        {
            ReferredDocumentInformation6[] rfrdDocArray =
                firstMandate.getRfrdDocArray();

            if ((rfrdDocArray == null) || (rfrdDocArray.length < 1))
            {
                return null;
            }

            // The result has the same length and order as the schema entries, so index i here
            // matches the schema's element i.
            referredDocArray = new ReferredDocumentation[rfrdDocArray.length];
            for (int i = 0; i < rfrdDocArray.length; i++)
            {
                referredDocArray[i] =
                    getReferredDocumentation(rfrdDocArray[i]);
            }
        }
        return referredDocArray;
    }

    /**
     * Converts one schema entry into the adapter type. A null entry yields null rather than an
     * empty object.
     */
    private ReferredDocumentation getReferredDocumentation(
        ReferredDocumentInformation6 schemaReferredDoc)
    {
        if (schemaReferredDoc == null)
        {
            return null;
        }

        ReferredDocumentation newReferredDoc =
            new ReferredDocumentation();

        ReferredDocumentType4 docType = schemaReferredDoc.getTp();
        if (docType != null)
        {
            ReferredDocumentType3Choice choice = docType.getCdOrPrtry();
            if (choice != null)
            {
                // Cd and Prtry are alternatives in the choice. If both are somehow present, the
                // code wins and the proprietary value is ignored.
                if (choice.getCd() != null)
                {
                    newReferredDoc.setTypeCode(choice.getCd().toString());
                }
                else if (choice.getPrtry() != null)
                {
                    newReferredDoc.setTypeProprietary(choice.getPrtry());
                }
            }
            // The issuer sits inside the type element, so it is only read when a type is present.
            newReferredDoc.setIssuer(docType.getIssr());
        }

        newReferredDoc.setNumber(schemaReferredDoc.getNb());
        newReferredDoc.setRelatedDate(schemaReferredDoc.getRltdDt());

        return newReferredDoc;
    }

    /**
     *
     * Sets the referred documentation of the underlying amendment's
     * mandate.
     *
     * @param referredDocumentationArray the array of
     * <code>ReferredDocumentation</code> to be set.
     *
     * @see ReferredDocumentation
     */
    @Override
    public void setReferredDocumentationArray(
        ReferredDocumentation[] referredDocumentationArray)
    {
        // A null array is ignored, and an empty array is skipped below, so neither form removes
        // referred documents that are already present.
        if (referredDocumentationArray == null)
        {
            return;
        }

        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();
        if ((firstMandate != null) && (referredDocumentationArray.length > 0))
        {
            // The list is rebuilt from scratch. Each helper call below appends a new element
            // through addNewRfrdDoc, and setRfrdDocArray then replaces the whole list with the
            // built entries in input order.
            ReferredDocumentInformation6[] rfrdDocArray =
                new ReferredDocumentInformation6[
                    referredDocumentationArray.length];

            for (int i = 0; i < referredDocumentationArray.length; i++)
            {
                rfrdDocArray[i] =
                    getReferredDocumentation(
                            referredDocumentationArray[i], firstMandate);
            }

            firstMandate.setRfrdDocArray(rfrdDocArray);
        }
    }

    /**
     * Creates one schema entry on the given mandate. If either argument is null, nothing is
     * appended and null is returned.
     */
    private ReferredDocumentInformation6 getReferredDocumentation(
        ReferredDocumentation referredDoc, Mandate6 mandate)
    {
        if ((referredDoc != null) && (mandate != null))
        {
            ReferredDocumentInformation6 newRfrdDoc = mandate.addNewRfrdDoc();

            ReferredDocumentType4 docType = null;

            ReferredDocumentType3Choice choice = null;

            // The type element is created only when a code or a proprietary value exists. Because
            // the issuer lives inside that element, an issuer given without any type is dropped.
            if (referredDoc.getTypeCode() != null)
            {
                docType = newRfrdDoc.addNewTp();
                choice = docType.addNewCdOrPrtry();
                // The string must match a DocumentType6Code value spelled exactly as in the
                // schema.
                choice.setCd(
                    DocumentType6Code.Enum.forString(
                        referredDoc.getTypeCode()));
                if (referredDoc.getIssuer() != null)
                {
                    docType.setIssr(referredDoc.getIssuer());
                }
            }
            else if (referredDoc.getTypeProprietary() != null)
            {
                docType = newRfrdDoc.addNewTp();
                choice =  docType.addNewCdOrPrtry();
                choice.setPrtry(referredDoc.getTypeProprietary());
                if (referredDoc.getIssuer() != null)
                {
                    docType.setIssr(referredDoc.getIssuer());
                }
            }

            // The number and related date are always copied, even when they are null.
            newRfrdDoc.setNb(referredDoc.getNumber());
            newRfrdDoc.setRltdDt(referredDoc.getRelatedDate());

            return newRfrdDoc;
        }

        return null;
    }

    /**
     *
     * Gets the referred documentation type issuer for an underlying
     * amendment's mandate.
     *
     * @return the underlying amendment's mandate's referred documentation
     * type's issuer.
     */
    @Override
    public String getReferredDocumentationTypeIssuer()
    {
        // Only the first referred document is consulted, which mirrors the setter below.
        String issuer = null;

        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();

        if (firstMandate != null)
        {
            ReferredDocumentInformation6[] rfrdDocArray =
                firstMandate.getRfrdDocArray();

            if ((rfrdDocArray == null) || (rfrdDocArray.length < 1))
            {
                return null;
            }

            // When the first document has no type element, there is no issuer to return.
            if (rfrdDocArray[0].getTp() != null)
            {
                issuer = rfrdDocArray[0].getTp().getIssr();
            }
        }
        return issuer;
    }

    /**
     *
     * Sets the underlying amendment's mandate's referred documentation type
     * issuer.
     *
     * @param referredDocumentationTypeIssuer the issuer to set on the type
     * of the first referred document.
     */
    @Override
    public void setReferredDocumentationTypeIssuer(
        String referredDocumentationTypeIssuer)
    {
        // A null issuer is ignored rather than clearing the existing one.
        if (referredDocumentationTypeIssuer == null)
        {
            return;
        }

        Mandate6 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
            .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0)
            .getMndt();

        if (firstMandate != null)
        {
            ReferredDocumentInformation6[] rfrdDocArray =
                firstMandate.getRfrdDocArray();

            // Nothing is created here. The issuer can only be set after
            // setReferredDocumentationArray has produced at least one document.
            if ((rfrdDocArray == null) || (rfrdDocArray.length < 1))
            {
                return;
            }

            // If the first document has no type element, the issuer is silently not stored,
            // because the type element is not created here.
            if (rfrdDocArray[0].getTp() != null)
            {
                rfrdDocArray[0].getTp().setIssr(
                    referredDocumentationTypeIssuer);
            }
        }
    }

    /**
     * Helper method that sets the contact details of a schema contact based
     * on a helper contact.
     *
     * @param srcContactDetails the source helper <code>ContactDetail</code>.
     * @param schemaContactDetails the schema
     * <code>ContactDetails2</code>.
     *
     * @see ContactDetail
     * @see ContactDetails2
     */
    private void setContactDetails(
        ContactDetail srcContactDetails,
        ContactDetails2 schemaContactDetails)
    {
        // Only non-null source fields are written, so existing schema values survive wherever the
        // source field is null.
        if ((srcContactDetails == null) || (schemaContactDetails == null))
        {
            return;
        }

        if (srcContactDetails.getNamePrefix() != null)
        {
            // The prefix string must match a NamePrefix1Code value spelled exactly as in the
            // schema.
            schemaContactDetails.setNmPrfx(
                NamePrefix1Code.Enum.forString(
                        srcContactDetails.getNamePrefix()));
        }
        if (srcContactDetails.getName() != null)
        {
            schemaContactDetails.setNm(srcContactDetails.getName());
        }
        if (srcContactDetails.getPhoneNumber() != null)
        {
            schemaContactDetails.setPhneNb(srcContactDetails.getPhoneNumber());
        }
        if (srcContactDetails.getMobileNumber() != null)
        {
            schemaContactDetails.setMobNb(srcContactDetails.getMobileNumber());
        }
        if (srcContactDetails.getFaxNumber() != null)
        {
            schemaContactDetails.setFaxNb(srcContactDetails.getFaxNumber());
        }
        if (srcContactDetails.getEmailAddress() != null)
        {
            schemaContactDetails.setEmailAdr(
                srcContactDetails.getEmailAddress());
        }
        if (srcContactDetails.getOther() != null)
        {
            schemaContactDetails.setOthr(srcContactDetails.getOther());
        }

    }

    /**
     * Helper method that sets a helper contact based on a schema contact.
     *
     * @param schemaContactDetails the schema
     * <code>ContactDetails2</code>.
     * @param targetContactDetails the target helper
     * <code>ContactDetail</code>.
     *
     * @see ContactDetail
     * @see ContactDetails2
     */
    private void setContactDetails(
        ContactDetails2 schemaContactDetails,
        ContactDetail targetContactDetails)
    {
        // Both arguments must be non-null; unlike the opposite direction, this overload has no
        // guard against null.
        NamePrefix1Code.Enum nmPrfx = schemaContactDetails.getNmPrfx();
        if (nmPrfx != null)
        {
            targetContactDetails.setNamePrefix(nmPrfx.toString());
        }
        if (schemaContactDetails.getNm() != null)
        {
            targetContactDetails.setName(schemaContactDetails.getNm());
        }
        if (schemaContactDetails.getPhneNb() != null)
        {
            targetContactDetails.setPhoneNumber(
                schemaContactDetails.getPhneNb());
        }
        if (schemaContactDetails.getMobNb() != null)
        {
            targetContactDetails.setMobileNumber(
                schemaContactDetails.getMobNb());
        }
        if (schemaContactDetails.getFaxNb() != null)
        {
            targetContactDetails.setFaxNumber(
                schemaContactDetails.getFaxNb());
        }
        if (schemaContactDetails.getEmailAdr() != null)
        {
            targetContactDetails.setEmailAddress(
                schemaContactDetails.getEmailAdr());
        }
        if (schemaContactDetails.getOthr() != null)
        {
            targetContactDetails.setOther(schemaContactDetails.getOthr());
        }
    }

    /**
     * Helper method that sets a schema postal address based on a helper
     * postal address.
     *
     * @param postalAddress the source helper
     * <code>PostalAddress</code>.
     * @param schemaPostalAddress the schema
     * <code>PostalAddress6</code>.
     *
     * @see PostalAddress
     * @see PostalAddress6
     */
    private void setPostalAddress(
        PostalAddress postalAddress,
        PostalAddress6 schemaPostalAddress)
    {
        // Both arguments must be non-null because there is no guard. Callers create or fetch the
        // schema address before calling this method.
        if (postalAddress.getAddressType() != null)
        {
            schemaPostalAddress.setAdrTp(
                AddressType2Code.Enum.forString(
                    postalAddress.getAddressType()));
        }
        if (postalAddress.getDepartment() != null)
        {
            schemaPostalAddress.setDept(postalAddress.getDepartment());
        }
        if (postalAddress.getSubDepartment() != null)
        {
            schemaPostalAddress.setSubDept(postalAddress.getSubDepartment());
        }
        if (postalAddress.getStreetName() != null)
        {
            schemaPostalAddress.setStrtNm(postalAddress.getStreetName());
        }
        if (postalAddress.getBuildingNumber() != null)
        {
            schemaPostalAddress.setBldgNb(postalAddress.getBuildingNumber());
        }
        if (postalAddress.getPostalCode() != null)
        {
            schemaPostalAddress.setPstCd(postalAddress.getPostalCode());
        }
        if (postalAddress.getTownName() != null)
        {
            schemaPostalAddress.setTwnNm(postalAddress.getTownName());
        }
        if (postalAddress.getCountrySubDivision() != null)
        {
            schemaPostalAddress.setCtrySubDvsn(
                postalAddress.getCountrySubDivision());
        }
        if (postalAddress.getCountry() != null)
        {
            schemaPostalAddress.setCtry(postalAddress.getCountry());
        }
        // The address lines replace any existing lines as a whole rather than being merged with
        // them.
        if (postalAddress.getAddressLineArray() != null)
        {
            schemaPostalAddress.setAdrLineArray(
                postalAddress.getAddressLineArray());
        }
    }

    /**
     * Helper method that creates a helper postal address from a schema
     * postal address.
     *
     * @param schemaPostalAddress the schema
     * <code>PostalAddress6</code>.
     *
     * @return a helper <code>PostalAddress</code>.
     */
    private PostalAddress getPostalAddress(
        PostalAddress6 schemaPostalAddress)
    {
        // A missing schema address maps to null, not to an empty PostalAddress.
        if (schemaPostalAddress == null)
        {
            return null;
        }

        PostalAddress postalAddress = new PostalAddress();

        if (schemaPostalAddress.getAdrTp() != null)
        {
            postalAddress.setAddressType(schemaPostalAddress.getAdrTp()
                    .toString());
        }
        // Unlike the setter, these fields are copied directly, so absent schema fields become
        // nulls in the adapter object.
        postalAddress.setDepartment(schemaPostalAddress.getDept());
        postalAddress.setSubDepartment(schemaPostalAddress.getSubDept());
        postalAddress.setStreetName(schemaPostalAddress.getStrtNm());
        postalAddress.setBuildingNumber(schemaPostalAddress.getBldgNb());
        postalAddress.setPostalCode(schemaPostalAddress.getPstCd());
        postalAddress.setTownName(schemaPostalAddress.getTwnNm());
        postalAddress.setCountrySubDivision(
            schemaPostalAddress.getCtrySubDvsn());
        postalAddress.setCountry(schemaPostalAddress.getCtry());
        postalAddress.setAddressLineArray(
            schemaPostalAddress.getAdrLineArray());

        return postalAddress;
    }

    /**
     * Gets the array of supplementary data entries of the mandate
     * amendment request.
     *
     * @return an array of supplementary data.
     *
     * @see SupplementaryData
     */
    @Override
    public SupplementaryData[] getSupplementaryDataArray()
    {
        SupplementaryData[] dataArray = null;

        // This reads supplementary data at the request level, while setSupplementaryDataArray
        // writes into the first underlying amendment. The value set there is therefore not the one
        // returned here.
        MandateAmendmentRequestV04 firstMandate =
            ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
                .getDocument().getMndtAmdmntReq();

        if (firstMandate != null)
        {
            SupplementaryData1[] schemaSuppDataArray =
                firstMandate.getSplmtryDataArray();

            // The result is null when there is no supplementary data, never an empty array.
            if ((schemaSuppDataArray == null)
                    || (schemaSuppDataArray.length < 1))
            {
                return null;
            }

            dataArray = new SupplementaryData[schemaSuppDataArray.length];
            for (int i = 0; i < dataArray.length; i++)
            {
                dataArray[i] = getSupplementaryData(schemaSuppDataArray[i]);
            }
        }
        return dataArray;
    }

    /**
     * Helper method that gets supplementary data from a schema object.
     *
     * @param schemaSuppData the source schema
     * <code>SupplementaryData1</code>.
     *
     * @return target helper <code>SupplementaryData</code>.
     *
     * @see SupplementaryData
     * @see SupplementaryData1
     */
    private SupplementaryData getSupplementaryData(
        SupplementaryData1 schemaSuppData)
    {
        if (schemaSuppData == null)
        {
            return null;
        }

        SupplementaryData newSuppData = new SupplementaryData();

        newSuppData.setPlaceAndName(schemaSuppData.getPlcAndNm());
        if (schemaSuppData.getEnvlp() != null)
        {
            // The envelope is returned as its XML text, which is the same form the setter expects
            // to parse.
            newSuppData.setEnvelope(schemaSuppData.getEnvlp().xmlText());
        }

        return newSuppData;
    }

    /**
     * Sets an array of supplementary data entries for the first underlying
     * amendment. A supplementary entry holds proprietary information in
     * an envelope.
     *
     * @param dataArray an array of supplementary data entries to be set.
     *
     * @see SupplementaryData
     */
    @Override
    public void setSupplementaryDataArray(
        SupplementaryData[] dataArray)
    {
        // A null array or an empty array leaves any existing supplementary data in place.
        if (dataArray == null)
        {
            return;
        }

        MandateAmendment4 firstMandate =
        ((DocumentDocument) mandateDocumentAdapter.getMandateDocument())
        .getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray(0);
        if ((firstMandate != null) && (dataArray.length > 0))
        {
            // Each helper call appends a new element, and setSplmtryDataArray then replaces the
            // list with the built entries. An entry whose envelope fails to parse contributes a
            // null at its index.
            SupplementaryData1[] suppDataArray =
                new SupplementaryData1[dataArray.length];

            for (int i = 0; i < dataArray.length; i++)
            {
                suppDataArray[i] = getSupplementaryData(
                    dataArray[i], firstMandate);
            }

            firstMandate.setSplmtryDataArray(suppDataArray);
        }
    }

    /**
     * Appends one supplementary entry to the given amendment and returns it, or returns null when
     * an argument is null or the envelope text is not valid XML.
     */
    private SupplementaryData1 getSupplementaryData(
        SupplementaryData suppData, MandateAmendment4 mandate)
    {
        if ((suppData != null) && (mandate != null))
        {
            try
            {
                // The element is appended before parsing. If parsing then fails, the element
                // already added stays in the amendment until the caller's array set replaces the
                // list.
                SupplementaryData1 newSuppData = mandate.addNewSplmtryData();

                SupplementaryDataEnvelope1 envlp =
                    newSuppData.addNewEnvlp();

                // The envelope string is parsed as XML and its content is copied into the envelope
                // element.
                XmlString envelopeData = XmlString.Factory.parse(
                        suppData.getEnvelope());
                envlp.set(envelopeData);

                newSuppData.setPlcAndNm(suppData.getPlaceAndName());
                newSuppData.setEnvlp(envlp);

                return newSuppData;
            }
            catch (XmlException e)
            {
                return null;
            }
        }

        return null;
    }

    /**
     * Helper method that gets the generic Id from an Id choice.
     *
     * @param choice the source <code>AccountIdentification4Choice</code>.
     *
     * @return a <code>GenericId</code>.
     *
     * @see AccountIdentification4Choice
     */
    private GenericId getGenericId(AccountIdentification4Choice choice)
    {
        // Only the Othr branch of the choice is mapped. A choice that holds an IBAN yields null.
        if (choice == null)
        {
            return null;
        }

        GenericId id = null;

        GenericAccountIdentification1 othr = choice.getOthr();

        if (othr != null)
        {
            id = new GenericId();

            id.setId(othr.getId());

            AccountSchemeName1Choice schmeNm = othr.getSchmeNm();

            if (schmeNm != null)
            {
                // Cd and Prtry are alternatives within the scheme name. If both are set, the code
                // takes precedence.
                if (schmeNm.isSetCd())
                {
                    id.setSchemeNameCode(schmeNm.getCd());
                }
                else if (schmeNm.isSetPrtry())
                {
                    id.setSchemeNameProprietary(schmeNm.getPrtry());
                }
            }

            id.setIssr(othr.getIssr());
        }

        return id;
    }

    /**
     * Sets an <code>AccountIdentification4Choice</code> from a
     * <code>GenericId</code>
     *
     *
     * @param genericId the source generic Id
     *
     * @param choice the target AccountIdentification4Choice to be set.
     *
     * @see GenericId
     * @see AccountIdentification4Choice
     */
    private void setGenericId(
        GenericId genericId, AccountIdentification4Choice choice)
    {
        // The Othr branch is written, and the IBAN is then removed, because the choice may carry
        // only one alternative.
        if ((choice == null) || (genericId == null))
        {
            return;
        }

        // Reuse the existing Othr so that a second call updates it instead of adding another.
        GenericAccountIdentification1 othr = choice.getOthr();

        if (othr == null)
        {
            othr = choice.addNewOthr();
        }

        // The Id is always copied, even when it is null.
        othr.setId(genericId.getId());

        AccountSchemeName1Choice schmeNm = null;

        // If a code is given, it takes precedence and the proprietary value is not written.
        if (genericId.getSchemeNameCode() != null)
        {
            if (othr.isSetSchmeNm())
            {
                schmeNm = othr.getSchmeNm();
            }
            else
            {
                schmeNm = othr.addNewSchmeNm();
            }
            schmeNm.setCd(genericId.getSchemeNameCode());
        }
        else if (genericId.getSchemeNameProprietary() != null)
        {
            if (othr.isSetSchmeNm())
            {
                schmeNm = othr.getSchmeNm();
            }
            else
            {
                schmeNm = othr.addNewSchmeNm();
            }
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }

        if (genericId.getIssr() != null)
        {
            othr.setIssr(genericId.getIssr());
        }

        // This clears the other alternative of the choice so that the account identification is
        // carried by Othr alone.
        if (choice.isSetIBAN())
        {
            choice.unsetIBAN();
        }

        return;
    }

    /**
     * Gets branch data from the given financial institution identification.
     *
     * @param agent the source
     * <code>BranchAndFinancialInstitutionIdentification5</code>
     * aggregation.
     *
     * @return the target <code>BranchData</code>.
     *
     * @see BranchData
     * @see BranchAndFinancialInstitutionIdentification5
     */
    private BranchData getBranchData(
        BranchAndFinancialInstitutionIdentification5 agent)
    {
        // The agent must be non-null. A missing branch element yields null rather than an empty
        // BranchData.
        BranchData data = null;

        BranchData2 branchData = agent.getBrnchId();

        if (branchData != null)
        {
            data = new BranchData();

            data.setId(branchData.getId());

            data.setName(branchData.getNm());

            PostalAddress6 address = branchData.getPstlAdr();
            if (address != null)
            {
                data.setPostalAddress(getPostalAddress(address));
            }
        }

        return data;
    }

    /**
     * Sets branch data into the given financial institution identification.
     *
     * @param data the source <code>BranchData</code> to be set.
     *
     * @param agent the target
     * <code>BranchAndFinancialInstitutionIdentification5</code>
     * aggregation.
     *
     * @see BranchData
     * @see BranchAndFinancialInstitutionIdentification5
     */
    private void setBranchData(
        BranchData data,
        BranchAndFinancialInstitutionIdentification5 agent)
    {
        // Both arguments must be non-null. The existing branch element is reused so that repeated
        // calls update it in place.
        BranchData2 branchData = agent.getBrnchId();

        if (branchData == null)
        {
            branchData = agent.addNewBrnchId();
        }

        // The Id is always written, even when it is null, whereas the name is written only when it
        // is non-null.
        branchData.setId(data.getId());
        if (data.getName() != null)
        {
            branchData.setNm(data.getName());
        }

        PostalAddress postalAddress = data.getPostalAddress();
        if (postalAddress != null)
        {
            // The existing postal address is reused, and setPostalAddress overwrites only the
            // fields that are non-null in the source.
            PostalAddress6 schemaPostalAddress =
                branchData.getPstlAdr();

            if (schemaPostalAddress == null)
            {
                schemaPostalAddress =
                    branchData.addNewPstlAdr();
            }
            setPostalAddress(postalAddress, schemaPostalAddress);
        }

        return;
    }

    /**
     * Helper method that gets the generic organization Id from a generic Id
     * and an organization Id.
     *
     * @param genericId the source <code>GenericId</code>.
     * @param orgId the target <code>OrganisationIdentification8</code>.
     *
     * @return a <code>GenericOrganisationIdentification1</code>.
     *
     * @see GenericId
     * @see GenericOrganisationIdentification1
     * @see OrganisationIdentification8
     */
    private GenericOrganisationIdentification1 getGenericOrgId
        (GenericId genericId, OrganisationIdentification8 orgId)
    {
        // This appends a new Othr entry to orgId as a side effect and returns that entry. It
        // returns null, without appending, when either argument is null.
        if ((genericId == null) || (orgId == null))
        {
            return null;
        }

        GenericOrganisationIdentification1 genericOrgId = orgId.addNewOthr();

        genericOrgId.setId(genericId.getId());
        if (genericId.getSchemeNameCode() != null)
        {
            OrganisationIdentificationSchemeName1Choice schmeNm =
                genericOrgId.addNewSchmeNm();
            schmeNm.setCd(genericId.getSchemeNameCode());
        }
        else if (genericId.getSchemeNameProprietary() != null)
        {

            OrganisationIdentificationSchemeName1Choice schmeNm =
                genericOrgId.addNewSchmeNm();
            schmeNm.setPrtry(genericId.getSchemeNameProprietary());
        }

        // The issuer is always copied, even when it is null.
        genericOrgId.setIssr(genericId.getIssr());
        return genericOrgId;
    }

    /**
     * Helper method that sets a generic organization Id for the underlying
     * partyIdentification<code>PartyIdentification43</code>.
     *
     * @param sourceOrgIdArray the array of generic organization Id from the
     * underlying party.
     * @param prtyId the target <code>PartyIdentification43</code>.
     *
     * @see GenericId
     * @see GenericOrganisationIdentification1
     * @see PartyIdentification43
     */
    private void setGenericOrgIdArray(
        GenericId[] sourceOrgIdArray, PartyIdentification43 prtyId)
    {
        // A null or empty array leaves the party untouched, including any private identification
        // it already has.
        if ((sourceOrgIdArray == null) ||
            (sourceOrgIdArray.length == 0) || (prtyId == null))
        {
            return;
        }

        Party11Choice choice = prtyId.getId();

        if (choice == null)
        {
            choice = prtyId.addNewId();
        }

        OrganisationIdentification8 orgId = choice.getOrgId();
        if (orgId == null)
        {
            orgId = choice.addNewOrgId();
        }

        // Each getGenericOrgId call appends an Othr entry, and setOthrArray then replaces the list
        // with the built entries in source order. A null source entry contributes a null at its
        // index.
        GenericOrganisationIdentification1[] idArray =
            new GenericOrganisationIdentification1[sourceOrgIdArray.length];
        for (int i = 0; i < sourceOrgIdArray.length; i++)
        {
            idArray[i] = getGenericOrgId(sourceOrgIdArray[i], orgId);
        }

        orgId.setOthrArray(idArray);

        // Party11Choice holds either an organisation id or a private id, so setting the
        // organisation id clears the private one.
        if (choice.isSetPrvtId())
        {
            choice.unsetPrvtId();
        }

        return;
    }
}
