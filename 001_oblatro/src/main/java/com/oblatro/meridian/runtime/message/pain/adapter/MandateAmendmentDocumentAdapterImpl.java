/*
 * Maps an ISO 20022 mandate amendment request, held as an XmlBeans document tree, onto the flat
 * getters and setters of the mandate document adapter interface. Each accessor casts the inherited
 * painDocument to DocumentDocument and walks from the request either to its group header or to its
 * list of underlying amendment details. Setters do nothing on a null argument and create each
 * missing element along their path, so they can be called in any order on a partly filled
 * document. Getters return null as soon as an optional element on the path is absent. The split
 * method turns a document with several amendment details into one new adapter per detail, each
 * carrying a copy of the group header.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pain.PainDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Authorisation1Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Authorisation1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.ContactDetails2;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Document;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Mandate6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendment4;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.MandateAmendmentRequestV04;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.NamePrefix1Code;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OrganisationIdentification8;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.OriginalMessageInformation1;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.Party11Choice;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x010.isoStdIso20022TechXsdPain.SupplementaryData1;

/**
 * Adapter for the amendment request variant; the document tree itself lives in the superclass
 * field painDocument, and every method here reads or changes that one shared tree in place rather
 * than holding copies.
 */
public class MandateAmendmentDocumentAdapterImpl extends AbstractMandateDocumentAdapter implements
        MandateAmendmentDocumentAdapter {
    /**
     * Used only by split, to report a document that has no amendment details.
     */
    private static final Logger logger = Logger.getLogger(MandateAmendmentDocumentAdapterImpl.class);

    /**
     * Every accessor below casts the object passed here to DocumentDocument, so it must be that
     * generated type for any getter or setter to work.
     */
    public MandateAmendmentDocumentAdapterImpl(XmlObject painDocument) {

        super(painDocument);
    }

    @Override
    public PainUtil.MeridianExternalMessageName getMeridianExternalMessageName() {

        return PainUtil.MeridianExternalMessageName.MPMMandateAmendment;
    }

    @Override
    public PainUtil.MeridianMandateType getMeridianMandateType() {

        return PainUtil.MeridianMandateType.ISO20022_MPMMandateAmendment;
    }

    @Override
    public void setMessageId(String messageId) {

        // A null argument leaves the current message id untouched, so this setter cannot be used
        // to clear the value; the other setters follow the same rule.
        if (messageId == null) {
            return;
        }
        ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().setMsgId(messageId);
    }

    @Override
    public String getMessageId() {

        // Unlike the setters, the getters do not create the group header, so the request and its
        // header must already exist.
        return ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().getMsgId();
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {

        if (creationDateTime == null) {
            return;
        }
        ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().setCreDtTm(creationDateTime);
    }

    @Override
    public Calendar getCreationDateTime() {

        return ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().getCreDtTm();
    }

    @Override
    public void setAuthorisation(String[] authorisationCode) {

        if (authorisationCode == null) {
            return;
        }
        // The array is read once before the loop, so its length tells how many entries existed
        // when the call began; entries appended inside the loop do not change it.
        Authorisation1Choice[] authChoiceArray = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
                .getGrpHdr().getAuthstnArray();
        Authorisation1Choice authChoice = null;
        for (int i = 0; i < authorisationCode.length; i++) {

            // reuse an existing authorisation entry where present, otherwise append one
            if (authChoiceArray.length > i) {
                authChoice = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                        .getAuthstnArray(i);
            }
            else {
                authChoice = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                        .addNewAuthstn();
            }
            // Each code text goes through Authorisation1Code.Enum.forString. Example: with one
            // existing entry and two codes passed in, entry 0 is overwritten and a second entry is
            // appended. With three existing entries and one code, only entry 0 changes and entries
            // 1 and 2 keep their old values.
            authChoice.setCd(Authorisation1Code.Enum.forString(authorisationCode[i]));
        }
    }

    @Override
    public String[] getAuthorisation() {

        Authorisation1Choice[] authChoiceArray = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
                .getGrpHdr().getAuthstnArray();
        String[] clonedArray = null;
        // An empty authorisation list gives null, not an empty array.
        if (authChoiceArray != null && authChoiceArray.length > 0) {
            clonedArray = new String[authChoiceArray.length];
            for (int i = 0; i < authChoiceArray.length; i++) {
                Authorisation1Choice choice = authChoiceArray[i];
                // The coded form wins when both forms are present. An entry with neither leaves
                // its slot null, so the returned array can hold null elements.
                if (choice.getCd() != null) {
                    clonedArray[i] = choice.getCd().toString();
                }
                else if (choice.getPrtry() != null) {
                    clonedArray[i] = choice.getPrtry().toString();
                }
            }
            return clonedArray;
        }

        return null;
    }

    @Override
    public void setInitiatingPartyName(String initiatingPartyName) {

        if (initiatingPartyName == null) {
            return;
        }
        // The initiating party is created on first use. This lets the name, address, country and
        // contact setters each run alone, in any order.
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        if (partyId == null) {
            partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().addNewInitgPty();
        }
        partyId.setNm(initiatingPartyName);
    }

    @Override
    public String getInitiatingPartyName() {

        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        // A missing initiating party reads as a null name rather than failing.
        if (partyId != null) {
            return partyId.getNm();
        }
        return null;
    }

    @Override
    public void setInitiatingPartyPostalAddress(PostalAddress postalAddress) {

        if (postalAddress == null) {
            return;
        }
        PostalAddress6 schemaPostalAddress = null;
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        // Both the party and its postal address are created on demand; an existing address object
        // is reused, not replaced by a fresh one.
        if (partyId == null) {
            partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().addNewInitgPty();
        }
        schemaPostalAddress = partyId.getPstlAdr();
        if (schemaPostalAddress == null) {
            schemaPostalAddress = partyId.addNewPstlAdr();
        }
        // The address type text is mapped through AddressType2Code.Enum.forString. Every field
        // below is then written from the given object, so each value already in the document is
        // replaced by the caller's value for that field.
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
        partyId.setPstlAdr(schemaPostalAddress);
    }

    @Override
    public PostalAddress getInitiatingPartyPostalAddress() {

        PostalAddress postalAddress = null;
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        // Null is returned when either the party or its postal address is absent; an address
        // element that exists but is empty still yields a PostalAddress object.
        if (partyId != null && partyId.getPstlAdr() != null) {
            postalAddress = new PostalAddress();
            PostalAddress6 schemaPostalAddress = partyId.getPstlAdr();
            // The enum address type is turned back into text with toString, the reverse of the
            // forString mapping in the setter.
            postalAddress.setAddressType(schemaPostalAddress.getAdrTp() != null ? schemaPostalAddress.getAdrTp()
                    .toString() : null);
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
        return postalAddress;
    }

    @Override
    public void setInitiatingPartyCountryOfResidence(String countryOfResidence) {

        if (countryOfResidence == null) {
            return;
        }
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        if (partyId == null) {
            partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().addNewInitgPty();
        }
        // Only the country of residence is written; the party's other children are left as they
        // were.
        partyId.setCtryOfRes(countryOfResidence);
    }

    @Override
    public String getInitiatingPartyCountryOfResidence() {

        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        if (partyId != null) {
            return partyId.getCtryOfRes();
        }
        return null;
    }

    @Override
    public void setInitiatingPartyContactDetails(ContactDetail contactDetails) {

        if (contactDetails == null) {
            return;
        }
        ContactDetails2 schemaContactDetails = null;
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        if (partyId == null) {
            partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().addNewInitgPty();
        }
        schemaContactDetails = partyId.getCtctDtls();
        // An existing contact details element is reused, and the name prefix text is mapped
        // through NamePrefix1Code.Enum.forString before each field is overwritten.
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
        partyId.setCtctDtls(schemaContactDetails);
    }

    @Override
    public ContactDetail getInitiatingPartyContactDetails() {

        ContactDetail contactDetail = null;
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        // As with the postal address, null means the party or its contact details element is
        // absent.
        if (partyId != null && partyId.getCtctDtls() != null) {
            contactDetail = new ContactDetail();
            ContactDetails2 schemaContactDetails = partyId.getCtctDtls();
            // The name prefix enum is converted to its text form, or left null when unset.
            contactDetail.setNamePrefix(schemaContactDetails.getNmPrfx() != null ? schemaContactDetails.getNmPrfx()
                    .toString() : null);
            contactDetail.setName(schemaContactDetails.getNm());
            contactDetail.setPhoneNumber(schemaContactDetails.getPhneNb());
            contactDetail.setMobileNumber(schemaContactDetails.getMobNb());
            contactDetail.setFaxNumber(schemaContactDetails.getFaxNb());
            contactDetail.setEmailAddress(schemaContactDetails.getEmailAdr());
            contactDetail.setOther(schemaContactDetails.getOthr());
        }
        return contactDetail;
    }

    @Override
    public List<MandateDocumentAdapter> split() throws XmlException {

        List<MandateDocumentAdapter> newMandateDocumentAdapterList = new ArrayList<MandateDocumentAdapter>();
        // The header, the amendment details and the supplementary data are read from this document
        // once, before any new document is built.
        GroupHeader47 groupHeader = getGroupHeader();
        MandateAmendment4[] array = getMandateInformation();
        SupplementaryData1[] supplementaryData = getSupplementaryData();
        // An empty or missing detail list is logged and gives an empty list; no exception is
        // thrown.
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                MandateAmendment4 mandateInfo = array[i];
                // Each pass starts from a new document made by PainDocumentFactory, so the pieces
                // share no XML nodes with each other or with this document.
                DocumentDocument documentDocument = PainDocumentFactory.newPain010_001_04MPM();
                Document document = documentDocument.getDocument();
                MandateAmendmentRequestV04 mandateRequest = document.getMndtAmdmntReq();
                // Each new request holds exactly one amendment detail. Example: three details here
                // give three adapters, the second holding only array[1].
                mandateRequest.setUndrlygAmdmntDtlsArray(new MandateAmendment4[] { mandateInfo });
                GroupHeader47 newGroupHeader = mandateRequest.getGrpHdr();
                // XmlObject.set copies the source's contents into the new header, so every piece
                // gets the same header values, including the same message id.
                newGroupHeader.set(groupHeader);
                // When present, the whole supplementary data array from this document is written
                // into every piece, not divided among them.
                if (supplementaryData != null) {
                    mandateRequest.addNewSplmtryData();
                    mandateRequest.setSplmtryDataArray(supplementaryData);
                }
                // MandateDocumentAdapterFactory chooses the adapter type for each new document;
                // the list keeps the order of the original details.
                MandateDocumentAdapter newAdapter = MandateDocumentAdapterFactory
                        .getMandateDocumentAdapter(documentDocument);
                newMandateDocumentAdapterList.add(newAdapter);
            }
        }
        else {
            logger.error("Invalid Mandate Amendment document. This document doesn't have any Mandates to split ");
        }
        return newMandateDocumentAdapterList;
    }

    @Override
    public void merge(MandateDocumentAdapter documentAdapter) {

        addMandateInformation(documentAdapter);
    }

    @Override
    public void setCdtrNm(String name) {

        if (name == null) {
            return;
        }
        // Mandate-level setters act only on the first amendment detail. The document must already
        // contain at least one detail for index 0 to be read.
        Mandate6 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        // If the first detail has no mandate element, nothing is written and the call returns
        // without any sign of it.
        if (firstMandate != null) {
            PartyIdentification43 creditor = firstMandate.getCdtr();
            if (creditor == null) {
                creditor = firstMandate.addNewCdtr();
            }
            creditor.setNm(name);
        }
    }

    @Override
    public void setDbtrNm(String name) {

        if (name == null) {
            return;
        }
        // Same path as the creditor name setter, but it creates or updates the debtor party of the
        // first mandate.
        Mandate6 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
                .getUndrlygAmdmntDtlsArray(0).getMndt();
        if (firstMandate != null) {
            PartyIdentification43 debtor = firstMandate.getDbtr();
            if (debtor == null) {
                debtor = firstMandate.addNewDbtr();
            }
            debtor.setNm(name);
        }
    }

    @Override
    public void setInitiatingPartyOrganisationBIC(String BIC) {

        if (BIC == null) {
            return;
        }
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        if (partyId == null) {
            partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr().addNewInitgPty();
        }
        // The party identification is a schema choice: it is created if absent, and the
        // organisation branch is created within it.
        Party11Choice partyChoice = partyId.getId();
        if (partyChoice == null) {
            partyChoice = partyId.addNewId();
        }
        OrganisationIdentification8 orgId = partyChoice.getOrgId();
        if (orgId == null) {
            orgId = partyChoice.addNewOrgId();
        }
        orgId.setAnyBIC(BIC);
        // Removing the private identification keeps the choice to one branch after the
        // organisation BIC is written.
        if (partyChoice.isSetPrvtId()) {
            partyChoice.unsetPrvtId();
        }
    }

    @Override
    public String getInitiatingPartyOrganisationBIC() {

        String BIC = null;
        PartyIdentification43 partyId = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                .getInitgPty();
        if (partyId != null) {
            Party11Choice partyChoice = partyId.getId();
            if (partyChoice != null) {
                OrganisationIdentification8 orgId = partyChoice.getOrgId();
                // Only the organisation branch is read, so a party identified privately gives null
                // here.
                if (orgId != null) {
                    BIC = orgId.getAnyBIC();
                }
            }
        }
        return BIC;
    }

    @Override
    public void setInstructingAgentBIC(String instructingAgentBIC) {

        if (instructingAgentBIC == null) {
            return;
        }
        // The instructing agent object is shared with setInstructingAgentID and
        // setInstgAgtFinInstnIdClrSysMmbIdMmbId. Setting the BIC leaves a clearing member id
        // already stored there in place, and the other way round.
        BranchAndFinancialInstitutionIdentification5 instructingAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstgAgt();
        if (instructingAgent == null) {
            instructingAgent = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                    .addNewInstgAgt();
        }
        FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
        if (finInstnId == null) {
            finInstnId = instructingAgent.addNewFinInstnId();
        }
        finInstnId.setBICFI(instructingAgentBIC);
    }

    @Override
    public String getInstructingAgentBIC() {

        String instructingAgentBIC = null;
        BranchAndFinancialInstitutionIdentification5 instructingAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstgAgt();
        if (instructingAgent != null) {
            FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
            if (finInstnId != null) {
                instructingAgentBIC = finInstnId.getBICFI();
            }
        }
        return instructingAgentBIC;
    }

    @Override
    public void setInstructedAgentID(String instructedAgentID) {

        if (instructedAgentID == null) {
            return;
        }
        BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstdAgt();
        if (instructedAgent == null) {
            instructedAgent = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                    .addNewInstdAgt();
        }
        FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
        if (finInstnId == null) {
            finInstnId = instructedAgent.addNewFinInstnId();
        }
        // The instructed agent's id goes into the generic other identification, not into a
        // clearing system member id as it does for the instructing agent. The getter reads it back
        // from the same place.
        if (finInstnId.getOthr() == null) {
            finInstnId.addNewOthr();
        }
        finInstnId.getOthr().setId(instructedAgentID);
    }

    @Override
    public String getInstructedAgentID() {

        String instructedAgentId = null;
        BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstdAgt();
        if (instructedAgent != null) {
            FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
            // Null is returned unless the agent, its institution identification and its other
            // identification all exist.
            if (finInstnId != null && finInstnId.getOthr() != null) {
                instructedAgentId = finInstnId.getOthr().getId();
            }
        }
        return instructedAgentId;
    }

    @Override
    public void setInstructingAgentID(String instructingAgentID) {

        if (instructingAgentID == null) {
            return;
        }
        BranchAndFinancialInstitutionIdentification5 instructingAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstgAgt();
        if (instructingAgent == null) {
            instructingAgent = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                    .addNewInstgAgt();
        }
        FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
        if (finInstnId == null) {
            finInstnId = instructingAgent.addNewFinInstnId();
        }
        // The id is stored as the clearing system member id of the instructing agent. This is the
        // same field that setInstgAgtFinInstnIdClrSysMmbIdMmbId writes, so whichever runs last
        // wins.
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInstnId.addNewClrSysMmbId();
        }
        clrSysMmbId.setMmbId(instructingAgentID);
    }

    @Override
    public String getInstructingAgentID() {

        String instructingAgentID = null;
        BranchAndFinancialInstitutionIdentification5 instructingAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstgAgt();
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

    @Override
    public void setInstructedAgentBIC(String instructedAgentBIC) {

        if (instructedAgentBIC == null) {
            return;
        }
        BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstdAgt();
        if (instructedAgent == null) {
            instructedAgent = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr()
                    .addNewInstdAgt();
        }
        FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
        if (finInstnId == null) {
            finInstnId = instructedAgent.addNewFinInstnId();
        }
        // The instructed agent BIC sits beside the id written by setInstructedAgentID in the same
        // institution identification, so the two can coexist.
        finInstnId.setBICFI(instructedAgentBIC);
    }

    @Override
    public String getInstructedAgentBIC() {

        String instructedAgentBIC = null;
        BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument) painDocument)
                .getDocument().getMndtAmdmntReq().getGrpHdr().getInstdAgt();
        if (instructedAgent != null) {
            FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
            if (finInstnId != null) {
                instructedAgentBIC = finInstnId.getBICFI();
            }
        }
        return instructedAgentBIC;
    }

    /**
     * Returns the live detail objects of this document; split reads them, and changes made through
     * them alter this document.
     */
    public MandateAmendment4[] getMandateInformation() {

        return ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray();
    }

    /**
     * Read by split and copied into each new piece when it is not null.
     */
    public SupplementaryData1[] getSupplementaryData() {

        return ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getSplmtryDataArray();
    }

    /**
     * The header object returned is the one inside this document; split copies its contents into
     * each new document.
     */
    public GroupHeader47 getGroupHeader() {

        return ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr();
    }

    /**
     * Called by merge; merging is not implemented for this document type, so nothing is added.
     *
     * @param mandateDocumentAdapter
     */
    public void addMandateInformation(MandateDocumentAdapter mandateDocumentAdapter) {

    }

    /**
     * Returns the number of underlying amendment details within the Document.
     * 
     * @return an int containing the total number of amendment requests
     */
    @Override
    public int getTotalNumberOfRequests() {

        // Counts the underlying amendment details, so an empty list gives 0; a document built by
        // split gives 1.
        return ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getUndrlygAmdmntDtlsArray().length;
    }

    @Override
    public void setInitiatingPartyCountryOfBirth(String countryOfResidence) {

    	
    }

    @Override
    public String getInitiatingPartyCountryOfBirth() {

        return null;
    }

	@Override
	public void setCrdtrAcctIdOthrId(String otherId) {
		
		if (otherId == null) 
        {
            return;
        }
		// The path runs from the first mandate through the creditor account and its id choice to
		// the generic other id, and each missing level is created.
		Mandate6 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
        if(firstMandate!=null){
        	CashAccount24 creditor = firstMandate.getCdtrAcct();
        	if(creditor==null){
        		creditor = firstMandate.addNewCdtrAcct();
        	}
        	// Creating the other branch of the account id choice does not remove an identification
        	// branch that may already be present.
        	AccountIdentification4Choice id = creditor.getId();
        	if(id==null){
        		id = creditor.addNewId();
        	}
        	GenericAccountIdentification1 othr = id.getOthr();
        	if(othr==null){
        		othr = id.addNewOthr();
        	}
        	othr.setId(otherId);
        }
        
	}

	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		
		if (id == null) 
        {
            return;
        }
		// The creditor agent of the first mandate gets a clearing system member id; any BIC
		// already on that agent is kept.
		Mandate6 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
        if(firstMandate!=null){
        	BranchAndFinancialInstitutionIdentification5 creditorAgent = firstMandate.getCdtrAgt();
        	if(creditorAgent==null){
        		creditorAgent = firstMandate.addNewCdtrAgt();
        	}
        	FinancialInstitutionIdentification8 finInst = creditorAgent.getFinInstnId();
        	if(finInst==null){
        		finInst = creditorAgent.addNewFinInstnId();
        	}
        	ClearingSystemMemberIdentification2 clrSysMmbId = finInst.getClrSysMmbId();
        	if(clrSysMmbId ==null){
        		clrSysMmbId = finInst.addNewClrSysMmbId();
        	}
        	clrSysMmbId.setMmbId(id);
        }
	}

	@Override
	public void setDbtrAcctIdOthrId(String otherId) {
		
		if (otherId == null) 
        {
            return;
        }
		Mandate6 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
        if(firstMandate!=null){
        	// This mirrors the creditor account setter but works on the debtor account of the
        	// first mandate.
        	CashAccount24 debtor = firstMandate.getDbtrAcct();
        	if(debtor==null){
        		debtor = firstMandate.addNewDbtrAcct();
        	}
        	AccountIdentification4Choice id = debtor.getId();
        	if(id==null){
        		id = debtor.addNewId();
        	}
        	GenericAccountIdentification1 othr = id.getOthr();
        	if(othr==null){
        		othr = id.addNewOthr();
        	}
        	othr.setId(otherId);
        }
	}

	@Override
	public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		
		if (id == null) 
        {
            return;
        }
		// Unlike the other group header setters, this one checks the header and does nothing when
		// it is absent. Otherwise it writes the same clearing member id field as
		// setInstructingAgentID.
		GroupHeader47 groupHeader = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq().getGrpHdr();
		if(groupHeader!=null){
			BranchAndFinancialInstitutionIdentification5 instuctingAgent = groupHeader.getInstgAgt();
			if(instuctingAgent==null){
				instuctingAgent = groupHeader.addNewInstgAgt();
			}
			FinancialInstitutionIdentification8 finInstn = instuctingAgent.getFinInstnId();
			if(finInstn==null){
				finInstn = instuctingAgent.addNewFinInstnId();
			}
			ClearingSystemMemberIdentification2 clrSysMmbId = finInstn.getClrSysMmbId();
			if(clrSysMmbId==null){
				clrSysMmbId = finInstn.addNewClrSysMmbId();
			}
			clrSysMmbId.setMmbId(id);
		}
		
	}

	@Override
	public void setOrgnlMsgInfoMsgId(String msgId) {
		
		// The check is Text.isBlank rather than a plain null test, so such input leaves the
		// original message information unchanged.
		if(Text.isBlank(msgId)){
			return;
		}
		// The original message information belongs to the first amendment detail itself, not to
		// its mandate. The document must hold at least one detail.
		MandateAmendment4 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0);	
		OriginalMessageInformation1 orgnlMsgInf = firstMandate.getOrgnlMsgInf();
		// The element is created by whichever of the two original message setters runs first; the
		// second one reuses it.
		if(orgnlMsgInf==null){
			orgnlMsgInf = firstMandate.addNewOrgnlMsgInf();
		}
		orgnlMsgInf.setMsgId(msgId);
		
	}

	@Override
	public void setOrgnlMsgInfoMsgNmId(String msgNmId) {
		if(Text.isBlank(msgNmId)){
			return;
		}
		MandateAmendment4 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0);	
		OriginalMessageInformation1 orgnlMsgInf = firstMandate.getOrgnlMsgInf();
		if(orgnlMsgInf==null){
			orgnlMsgInf = firstMandate.addNewOrgnlMsgInf();
		}
		
		// The message name id sits beside the message id in the same element, so setting one
		// leaves the other intact.
		orgnlMsgInf.setMsgNmId(msgNmId);
		
	}

	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		
		if (id == null) 
        {
            return;
        }
		Mandate6 firstMandate = ((DocumentDocument) painDocument).getDocument().getMndtAmdmntReq()
				.getUndrlygAmdmntDtlsArray(0).getMndt();
		// This follows the creditor agent setter, but writes the clearing system member id of the
		// first mandate's debtor agent.
		if(firstMandate!=null){
			BranchAndFinancialInstitutionIdentification5 debtorAgent = firstMandate.getDbtrAgt();
			if(debtorAgent==null){
				debtorAgent = firstMandate.addNewDbtrAgt();
			}
			FinancialInstitutionIdentification8 finInst = debtorAgent.getFinInstnId();
			if(finInst ==null){
				finInst = debtorAgent.addNewFinInstnId();
			}
			ClearingSystemMemberIdentification2 clrSysMmbId = finInst.getClrSysMmbId();
			if(clrSysMmbId==null){
				clrSysMmbId = finInst.addNewClrSysMmbId();
			}
			clrSysMmbId.setMmbId(id);
		}
	}
}
