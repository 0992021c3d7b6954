/*
 * Wraps an XMLBeans mandate acceptance report and lets callers read and write it through the
 * MandateAcceptDocumentAdapter interface. The constructor caches the report, its group header, its
 * acceptance details and its supplementary data. The setters then walk from there to the target
 * element. Most setters skip null or blank input. They create each missing intermediate element
 * with addNew before writing the leaf value. Mandate, original-message and acceptance-result
 * setters always work on the first acceptance details entry. split() turns a report with several
 * entries into one document per entry, each wrapped again by the adapter factory.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.PainDocumentFactory;
import com.oblatro.meridian.runtime.message.pain.PainUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x04MPM.x001.x012.isoStdIso20022TechXsdPain.AcceptanceResult6;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.AccountIdentification4Choice;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.AddressType2Code;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.Authorisation1Choice;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.Authorisation1Code;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.Document;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.GenericAccountIdentification1;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.GroupHeader47;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateAcceptance4;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateAcceptanceReportV04;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateReason1Choice;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.OriginalMandate3Choice;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.OriginalMessageInformation1;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.PartyIdentification43;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.PostalAddress6;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.SupplementaryData1;

/**
 * Adapter over a single MndtAccptncRpt tree. Edits made through it change the wrapped painDocument
 * in place; no copy of the message is kept.
 */
public class MandateAcceptDocumentAdapterImpl extends AbstractMandateDocumentAdapter
        implements MandateAcceptDocumentAdapter {

    private static final Logger logger = Logger.getLogger(MPMDirectDebitPacsDocumentAdapter.class);

    /**
     * The report plus three references read from it once in the constructor. Later setters that go
     * through mandateAcceptance reach the same tree. split() uses the arrays as they were at
     * construction time.
     */
    MandateAcceptanceReportV04 mandateAcceptance;
    GroupHeader47 groupHeader;
    MandateAcceptance4[] acceptanceDetailsArray;
    SupplementaryData1[] supplementaryData;

    /**
     * Returned by the name and country-of-residence getters instead of a blank or missing value,
     * so callers get a non-null string.
     */
    public static final String EMPTY_STRING = new String();
    static final String ACCEPT_EXCEPTION = "This operation is not valid on a Request For Mandate Acceptance";

    /**
     * The document must be a DocumentDocument from this pain schema package whose Document holds a
     * MndtAccptncRpt. Otherwise the cast or the getGrpHdr call fails here, before any field is
     * usable.
     */
    public MandateAcceptDocumentAdapterImpl(XmlObject painDocument) {
        super(painDocument);
        mandateAcceptance = ((DocumentDocument)painDocument).getDocument().getMndtAccptncRpt();
        groupHeader = mandateAcceptance.getGrpHdr();
        acceptanceDetailsArray = mandateAcceptance.getUndrlygAccptncDtlsArray();
        supplementaryData = mandateAcceptance.getSplmtryDataArray();
    }

    /**
     * Blank ids are ignored, so an existing MsgId is never cleared through this method.
     */
    @Override
    public void setMessageId(String messageId) {
        if(!Text.isBlank(messageId)){
            groupHeader.setMsgId(messageId);
        }
    }

    @Override
    public String getMessageId() {
        return groupHeader.getMsgId();
    }

    /**
     * A null value leaves the existing creation timestamp untouched.
     */
    @Override
    public void setCreationDateTime(Calendar creationDateTime){
        if(creationDateTime != null){
            groupHeader.setCreDtTm(creationDateTime);
        }
    }

    @Override
    public Calendar getCreationDateTime() {
        return groupHeader.getCreDtTm();
    }

    /**
     * Writes one code per Authstn element of the group header, in index order. If the header has
     * no Authstn yet, one is added first, so a one-code call on a fresh header fills exactly one
     * element. Known codes go to the Cd branch of the choice and anything else goes to Prtry. For
     * example, {"AUTH"} sets Cd=AUTH, while {"XYZ"} sets Prtry=XYZ.
     */
    @Override
    public void setAuthorisation(String [] authorisationCode){
        if( authorisationCode == null || authorisationCode.length < 1)
            return;

        Authorisation1Choice[] authChoiceArray =  groupHeader.getAuthstnArray();

        if(authChoiceArray == null || authChoiceArray.length < 1) {
            groupHeader.addNewAuthstn();
            authChoiceArray = groupHeader.getAuthstnArray();
        }

        // The loop runs over the header's existing elements, not over the input array, so it adds
        // no further Authstn entries.
        for (int i = 0; i < authChoiceArray.length ; i++){
            // A blank code stops the whole method. Elements before it stay written and later
            // elements are not touched.
            if(Text.isBlank(authorisationCode[i])){
                return;

            }
            if(isAuthorisationChoiceCode(authorisationCode[i])){
                authChoiceArray[i].setCd(Authorisation1Code.Enum.forString(authorisationCode[i]));

            }else{
                authChoiceArray[i].setPrtry(authorisationCode[i]);

            }
        }
    }

    /**
     * Exact, case-sensitive match against the string values of the four Authorisation1Code
     * constants listed below. A null argument simply yields false from List.contains.
     */
    public boolean isAuthorisationChoiceCode(String authorisationChoice) {
        String AuthorisationCode[] = {Authorisation1Code.AUTH.toString(),
                Authorisation1Code.FDET.toString(),
                Authorisation1Code.FSUM.toString(),
                Authorisation1Code.ILEV.toString()
        };

        return Arrays.asList(AuthorisationCode).contains(authorisationChoice);
    }

    /**
     * Builds one string per Authstn element. Each entry is the enumerated code when one is set and
     * non-blank, and otherwise the proprietary text. This mirrors the Cd/Prtry split made by
     * setAuthorisation.
     */
    @Override
    public String [] getAuthorisation(){
        if(groupHeader.getAuthstnArray().length < 0){
            return null;
        }
        int authArrayLength = groupHeader.getAuthstnArray().length;
        String [] authArray = new String[authArrayLength];

        for(int i = 0; i < authArrayLength; i++){
            if(groupHeader.getAuthstnArray(i).getCd() != null && !Text.isBlank(groupHeader.getAuthstnArray(i).getCd().toString())){
                authArray[i] = groupHeader.getAuthstnArray(i).getCd().toString();

            }else{
                authArray[i] = groupHeader.getAuthstnArray(i).getPrtry();

            }
        }
        return authArray;
    }

    /**
     * Creates the initiating party if it is absent. Unlike most setters here, there is no blank
     * check, so the given value is written as passed.
     */
    @Override
    public void setInitiatingPartyName(String initiatingPartyName) {
        PartyIdentification43 initiatingParty = groupHeader.getInitgPty();
        if(initiatingParty == null){
            initiatingParty = groupHeader.addNewInitgPty();
        }
        initiatingParty.setNm(initiatingPartyName);
    }

    /**
     * Assumes InitgPty exists, because it is dereferenced without a check. A blank name comes back
     * as EMPTY_STRING.
     */
    @Override
    public String getInitiatingPartyName() {
        if(Text.isBlank(groupHeader.getInitgPty().getNm())){
            return EMPTY_STRING;
        }
        return groupHeader.getInitgPty().getNm();
    }

    /**
     * A null address is a no-op. Otherwise the party and its PstlAdr are created if needed, and
     * every field is overwritten from the given PostalAddress, including the address lines as a
     * whole array.
     */
    @Override
    public void setInitiatingPartyPostalAddress(PostalAddress postalAddress) {
        if(postalAddress == null){
            return;
        }

        PartyIdentification43 partyId = groupHeader.getInitgPty();
        if(partyId == null){
            partyId = groupHeader.addNewInitgPty();
        }

        PostalAddress6 schemaPostalAddress = null;
        schemaPostalAddress = partyId.getPstlAdr();
        if (schemaPostalAddress == null){
            schemaPostalAddress = partyId.addNewPstlAdr();
        }
        // The address type string is converted through the schema enum's forString lookup before
        // it is stored.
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
    }

    /**
     * Returns null when there is no initiating party or no postal address. Otherwise it returns a
     * new PostalAddress filled field by field, the reverse of the setter above.
     */
    @Override
    public PostalAddress getInitiatingPartyPostalAddress() {
        PostalAddress postalAddress = null;
        PartyIdentification43 partyId =groupHeader.getInitgPty();
        if (partyId != null && partyId.getPstlAdr() != null) {
            postalAddress = new PostalAddress();
            PostalAddress6 schemaPostalAddress = partyId.getPstlAdr();
            // Assumes an address type is present, because getAdrTp() is dereferenced directly.
            postalAddress.setAddressType(schemaPostalAddress.getAdrTp().toString());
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
    }

    /**
     * Assumes InitgPty exists. A missing country of residence is reported as EMPTY_STRING rather
     * than null.
     */
    @Override
    public String getInitiatingPartyCountryOfResidence() {
        if(groupHeader.getInitgPty().getCtryOfRes() == null){
            return EMPTY_STRING;
        }
        return groupHeader.getInitgPty().getCtryOfRes();
    }

    @Override
    public void setInitiatingPartyContactDetails(ContactDetail contactDetails) {

    }

    @Override
    public ContactDetail getInitiatingPartyContactDetails() {
        return null;
    }

    /**
     * Produces one adapter per acceptance details entry. Each one has a new document holding this
     * report's group header, that single entry and all of this report's supplementary data. For
     * example, three entries yield three adapters whose documents each carry the same header and
     * one entry. A missing or empty details array is logged as an error and gives an empty list.
     */
    @Override
    public List< MandateDocumentAdapter > split() throws XmlException {
        //To split we need to take a message and run through each underlying AcceptanceDetails
        List<MandateDocumentAdapter> newMandateAcceptDocumentAdapterList = new ArrayList<MandateDocumentAdapter>();

        MandateAcceptance4 [] acceptArray = acceptanceDetailsArray;
        SupplementaryData1 [] supplementaryArray = supplementaryData;
        GroupHeader47 mandateGroupHeader = groupHeader;

        if(acceptArray == null || acceptArray.length < 1){
            logger.error("Invalid MandateAccept document. This document doesn't have any Acceptance Details to split");
            return newMandateAcceptDocumentAdapterList;
        }

        //For each MandateAcceptance4 in the array create a new document holding only that MandateAcceptance4
        for(int i = 0; i < acceptArray.length; i++){
            //Copy Over values
            DocumentDocument mandateAcceptDocumentDocument = PainDocumentFactory.newPacs012_001_04MPM();
            Document mandateAcceptDocument = mandateAcceptDocumentDocument.getDocument();
            MandateAcceptanceReportV04 mandateAccept = mandateAcceptDocument.getMndtAccptncRpt();

            // Makes sure the header, details and supplementary elements exist in the new document
            // before the set calls below replace their content.
            if(mandateAccept.getGrpHdr() == null){
                mandateAccept.addNewGrpHdr();
            }
            if(mandateAccept.getUndrlygAccptncDtlsArray() == null || mandateAccept.getUndrlygAccptncDtlsArray().length < 1){
                mandateAccept.addNewUndrlygAccptncDtls();
            }
            if(mandateAccept.getSplmtryDataArray() == null || mandateAccept.getSplmtryDataArray().length < 1){
                mandateAccept.addNewSplmtryData();
            }

            mandateAccept.setGrpHdr(mandateGroupHeader);
            // The one-element array is what limits each split document to a single acceptance
            // entry.
            mandateAccept.setUndrlygAccptncDtlsArray(new MandateAcceptance4[] {acceptArray[i]});
            mandateAccept.setSplmtryDataArray(supplementaryArray);

            //Add to list of PAIN.012's we pass this one to Factory to create correct one
            MandateDocumentAdapter newMandateAdapter = MandateDocumentAdapterFactory.getMandateDocumentAdapter(mandateAcceptDocumentDocument);

            newMandateAcceptDocumentAdapterList.add(newMandateAdapter);

        }

        return newMandateAcceptDocumentAdapterList;
    }

    @Override
    public void merge(MandateDocumentAdapter documentAdapter) {

    }

    /**
     * Fixed identifiers that mark this adapter as the MPM mandate acceptance message.
     */
    @Override
    public PainUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PainUtil.MeridianExternalMessageName.MPMMandateAcceptance;
    }

    @Override
    public PainUtil.MeridianMandateType getMeridianMandateType() {
        return PainUtil.MeridianMandateType.ISO20022_MPMMandateAcceptance;
    }

    @Override
    public void setInitiatingPartyOrganisationBIC(String BIC) {

    }

    @Override
    public String getInstructingAgentBIC() {
        return null;
    }

    @Override
    public void setInstructingAgentBIC(String instructingAgentBIC) {
    }

    @Override
    public String getInitiatingPartyOrganisationBIC() {
        return null;
    }

    @Override
    public void setInstructedAgentBIC(String instructedAgentBIC) {

    }

    @Override
    public String getInstructedAgentBIC() {
        return null;
    }

    /**
     * A null id is ignored, but a blank id is still written. The path
     * GrpHdr/InstdAgt/FinInstnId/Othr is created level by level as needed, and the id is stored in
     * Othr/Id. It navigates from painDocument and assumes the group header exists.
     */
    @Override
    public void setInstructedAgentID(String instructedAgentID) {
        if (instructedAgentID == null) {
            return;
        }
        BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument) painDocument).getDocument().getMndtAccptncRpt().getGrpHdr().getInstdAgt();
        if (instructedAgent == null) {
            instructedAgent = ((DocumentDocument) painDocument).getDocument().getMndtAccptncRpt().getGrpHdr().addNewInstdAgt();
        }

        FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
        if(finInstnId == null){
            finInstnId = instructedAgent.addNewFinInstnId();
        }
        if(finInstnId.getOthr() == null){
            finInstnId.addNewOthr();
        }

        finInstnId.getOthr().setId(instructedAgentID);

    }

    /**
     * Returns null as soon as any element on the InstdAgt/FinInstnId/Othr path is missing.
     */
    @Override
    public String getInstructedAgentID() {
        String instructedAgentId = null;
        BranchAndFinancialInstitutionIdentification5 instructedAgent = ((DocumentDocument) painDocument).getDocument().getMndtAccptncRpt().getGrpHdr().getInstdAgt();
        if(instructedAgent != null) {
            FinancialInstitutionIdentification8 finInstnId = instructedAgent.getFinInstnId();
            if(finInstnId != null && finInstnId.getOthr() != null) {
                instructedAgentId = finInstnId.getOthr().getId();
            }
        }

        return instructedAgentId;
    }

    /**
     * Stores the id as a clearing system member id under GrpHdr/InstgAgt/FinInstnId/ClrSysMmbId,
     * creating each level as needed. Only null is skipped here. The setter below writes the same
     * element but also skips blank values and a missing header.
     */
    @Override
    public void setInstructingAgentID(String instructingAgentID) {
        if (instructingAgentID == null) {
            return;
        }
        BranchAndFinancialInstitutionIdentification5 instructingAgent = ((DocumentDocument) painDocument).getDocument().getMndtAccptncRpt().getGrpHdr().getInstgAgt();
        if(instructingAgent == null){
            instructingAgent = ((DocumentDocument) painDocument).getDocument().getMndtAccptncRpt().getGrpHdr().addNewInstgAgt();
        }

        FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
        if(finInstnId == null){
            finInstnId = instructingAgent.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if (clrSysMmbId == null){
            clrSysMmbId = finInstnId.addNewClrSysMmbId();
        }

        clrSysMmbId.setMmbId(instructingAgentID);
    }

    /**
     * Reads back the value written by either instructing-agent setter, and returns null if any
     * level is absent.
     */
    @Override
    public String getInstructingAgentID() {
        String instructingAgentID = null;
        BranchAndFinancialInstitutionIdentification5 instructingAgent =((DocumentDocument) painDocument).getDocument().getMndtAccptncRpt().getGrpHdr().getInstgAgt();
        if (instructingAgent != null){
            FinancialInstitutionIdentification8 finInstnId = instructingAgent.getFinInstnId();
            if(finInstnId != null){
                ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
                if (clrSysMmbId != null){
                    instructingAgentID = clrSysMmbId.getMmbId();
                }
            }
        }
        return instructingAgentID;
    }

    /**
     * Reads the live array from the report, not the cached field, so entries added after
     * construction are counted.
     */
    @Override
    public int getTotalNumberOfRequests() {
        return mandateAcceptance.getUndrlygAccptncDtlsArray().length;
    }

    @Override
    public void setInitiatingPartyCountryOfBirth(String countryOfResidence) {
    }

    @Override
    public String getInitiatingPartyCountryOfBirth() {
        return null;
    }

    /**
     * This setter and the five below all write into the original mandate of the first acceptance
     * entry, found or created by getOrgnlMndt. The blank check comes first, so a skipped value
     * leaves no empty elements behind. Here the path is CdtrAcct/Id/Othr/Id.
     */
    @Override
    public void setCrdtrAcctIdOthrId(String id){
        if(Text.isBlank(id)){
            return;
        }

        Mandate5 mandate5 = getOrgnlMndt();
        CashAccount24 cdtrAcct = mandate5.getCdtrAcct();
        if(Objects.isNull(cdtrAcct)){
            cdtrAcct = mandate5.addNewCdtrAcct();
        }

        AccountIdentification4Choice accountIdentification4Choice = cdtrAcct.getId();
        if(Objects.isNull(accountIdentification4Choice)){
            accountIdentification4Choice = cdtrAcct.addNewId();
        }

        GenericAccountIdentification1 other = accountIdentification4Choice.getOthr();
        if(Objects.isNull(other)){
            other = accountIdentification4Choice.addNewOthr();
        }

        other.setId(id);
    }

    /**
     * Same as the creditor account setter, but for DbtrAcct.
     */
    @Override
    public void setDbtrAcctIdOthrId(String id){
        if(Text.isBlank(id)){
            return;
        }

        Mandate5 mandate5 = getOrgnlMndt();
        CashAccount24 dbtrAcct = mandate5.getDbtrAcct();
        if(Objects.isNull(dbtrAcct)){
            dbtrAcct = mandate5.addNewDbtrAcct();
        }

        AccountIdentification4Choice accountIdentification4Choice = dbtrAcct.getId();
        if(Objects.isNull(accountIdentification4Choice)){
            accountIdentification4Choice = dbtrAcct.addNewId();
        }

        GenericAccountIdentification1 other = accountIdentification4Choice.getOthr();
        if(Objects.isNull(other)){
            other = accountIdentification4Choice.addNewOthr();
        }

        other.setId(id);
    }

    /**
     * Writes CdtrAgt/FinInstnId/ClrSysMmbId/MmbId inside the original mandate, creating each level
     * as needed.
     */
    @Override
    public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId){
        if(Text.isBlank(mmbId)){
            return;
        }

        Mandate5 mandate5 = getOrgnlMndt();
        BranchAndFinancialInstitutionIdentification5 cdtrAgt = mandate5.getCdtrAgt();
        if(Objects.isNull(cdtrAgt)){
            cdtrAgt = mandate5.addNewCdtrAgt();
        }
        FinancialInstitutionIdentification8 finInstnId = cdtrAgt.getFinInstnId();
        if(Objects.isNull(finInstnId)){
            finInstnId = cdtrAgt.addNewFinInstnId();
        }
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(Objects.isNull(clrSysMmbId)){
            clrSysMmbId = finInstnId.addNewClrSysMmbId();
        }
        clrSysMmbId.setMmbId(mmbId);
    }

    /**
     * Debtor agent counterpart of the creditor agent setter above.
     */
    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId){
        if(Text.isBlank(mmbId)){
            return;
        }

        Mandate5 mandate5 = getOrgnlMndt();
        BranchAndFinancialInstitutionIdentification5 dbtrAgt = mandate5.getDbtrAgt();
        if(Objects.isNull(dbtrAgt)){
            dbtrAgt = mandate5.addNewDbtrAgt();
        }
        FinancialInstitutionIdentification8 finInstnId = dbtrAgt.getFinInstnId();
        if(Objects.isNull(finInstnId)){
            finInstnId = dbtrAgt.addNewFinInstnId();
        }
        ClearingSystemMemberIdentification2 clrSysMmbId = finInstnId.getClrSysMmbId();
        if(Objects.isNull(clrSysMmbId)){
            clrSysMmbId = finInstnId.addNewClrSysMmbId();
        }
        clrSysMmbId.setMmbId(mmbId);
    }

    /**
     * Creates the creditor party if absent, then sets its name. The debtor version below follows
     * the same steps.
     */
    @Override
    public void setCdtrNm(String name){
        if(Text.isBlank(name)){
            return;
        }

        Mandate5 mandate5 = getOrgnlMndt();
        PartyIdentification43 cdtr = mandate5.getCdtr();
        if(Objects.isNull(cdtr)){
            cdtr = mandate5.addNewCdtr();
        }
        cdtr.setNm(name);
    }

    @Override
    public void setDbtrNm(String name){
        if(Text.isBlank(name)){
            return;
        }

        Mandate5 mandate5 = getOrgnlMndt();
        PartyIdentification43 dbtr = mandate5.getDbtr();
        if(Objects.isNull(dbtr)){
            dbtr = mandate5.addNewDbtr();
        }
        dbtr.setNm(name);
    }

    /**
     * Reads only the identifier branch of the first entry's OrgnlMndt choice, not the embedded
     * mandate that getOrgnlMndt fills. Returns null when the choice element itself is absent.
     */
    @Override
    public String getOrgnlMndtId() {

        OriginalMandate3Choice originalMandate = mandateAcceptance.getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if (Objects.isNull(originalMandate)) {
            return null;
        }
        return originalMandate.getOrgnlMndtId();
    }

    /**
     * This setter and the two below fill OrgnlMsgInf of the first acceptance entry, creating it on
     * first use so the three calls can come in any order.
     */
    @Override
    public void setOrgnlMsgInfoMsgId(String msgId){
        if(Text.isBlank(msgId)){
            return;
        }

        MandateAcceptance4 mandateAcceptance4 = mandateAcceptance.getUndrlygAccptncDtlsArray(0);
        OriginalMessageInformation1 orgnlMsgInf = mandateAcceptance4.getOrgnlMsgInf();
        if(Objects.isNull(orgnlMsgInf)){
            orgnlMsgInf = mandateAcceptance4.addNewOrgnlMsgInf();
        }
        orgnlMsgInf.setMsgId(msgId);
    }

    @Override
    public void setOrgnlMsgInfoMsgNmId(String msgNmId){
        if(Text.isBlank(msgNmId)){
            return;
        }

        MandateAcceptance4 mandateAcceptance4 = mandateAcceptance.getUndrlygAccptncDtlsArray(0);
        OriginalMessageInformation1 orgnlMsgInf = mandateAcceptance4.getOrgnlMsgInf();
        if(Objects.isNull(orgnlMsgInf)){
            orgnlMsgInf = mandateAcceptance4.addNewOrgnlMsgInf();
        }
        orgnlMsgInf.setMsgNmId(msgNmId);
    }

    /**
     * Null dates are ignored instead of clearing an existing creation time.
     */
    @Override
    public void setOrgnlMsgInfoCreDtTm(Calendar date){
        if(date == null){
            return;
        }

        MandateAcceptance4 mandateAcceptance4 = mandateAcceptance.getUndrlygAccptncDtlsArray(0);
        OriginalMessageInformation1 orgnlMsgInf = mandateAcceptance4.getOrgnlMsgInf();
        if(Objects.isNull(orgnlMsgInf)){
            orgnlMsgInf = mandateAcceptance4.addNewOrgnlMsgInf();
        }

        orgnlMsgInf.setCreDtTm(date);
    }

    /**
     * Re-reads the header from the report rather than the cached field, and does nothing if it is
     * missing. Otherwise it creates InstgAgt, FinInstnId and ClrSysMmbId as needed before writing
     * the member id.
     */
    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId){
        if(Text.isBlank(mmbId)){
            return;
        }

        GroupHeader47 groupHeader = mandateAcceptance.getGrpHdr();
        if(Objects.nonNull(groupHeader)) {
            BranchAndFinancialInstitutionIdentification5 instuctingAgent = groupHeader.getInstgAgt();
            if (Objects.isNull(instuctingAgent)) {
                instuctingAgent = groupHeader.addNewInstgAgt();
            }
            FinancialInstitutionIdentification8 finInstn = instuctingAgent.getFinInstnId();
            if (Objects.isNull(finInstn)) {
                finInstn = instuctingAgent.addNewFinInstnId();
            }
            ClearingSystemMemberIdentification2 clrSysMmbId = finInstn.getClrSysMmbId();
            if (Objects.isNull(clrSysMmbId)) {
                clrSysMmbId = finInstn.addNewClrSysMmbId();
            }
            clrSysMmbId.setMmbId(mmbId);
        }
    }

    /**
     * Accepts both true and false with no guard. It creates AccptncRslt on the first entry if
     * needed and sets its Accptd flag.
     */
    @Override
    public void setAccptncRsltvAccptd(boolean accptd){

        MandateAcceptance4 mandateAcceptance4 = mandateAcceptance.getUndrlygAccptncDtlsArray(0);
        if(Objects.isNull(mandateAcceptance4)){
            mandateAcceptance4 = mandateAcceptance.addNewUndrlygAccptncDtls();
        }
        AcceptanceResult6 acceptanceResult6 = mandateAcceptance4.getAccptncRslt();
        if(Objects.isNull(acceptanceResult6)){
            acceptanceResult6 = mandateAcceptance4.addNewAccptncRslt();
        }
        acceptanceResult6.setAccptd(accptd);
    }

    /**
     * Stores the rejection reason in the proprietary branch of RjctRsn, creating AccptncRslt and
     * RjctRsn on demand.
     */
    @Override
    public void setRjctRsnPrtry(String prtry){
        if(Text.isBlank(prtry)){
            return;
        }

        MandateAcceptance4 mandateAcceptance4 = mandateAcceptance.getUndrlygAccptncDtlsArray(0);
        if(Objects.isNull(mandateAcceptance4)){
            mandateAcceptance4 = mandateAcceptance.addNewUndrlygAccptncDtls();
        }
        AcceptanceResult6 acceptanceResult6 = mandateAcceptance4.getAccptncRslt();
        if(Objects.isNull(acceptanceResult6)){
            acceptanceResult6 = mandateAcceptance4.addNewAccptncRslt();
        }
        MandateReason1Choice mandateReason1Choice = acceptanceResult6.getRjctRsn();
        if(Objects.isNull(mandateReason1Choice)){
            mandateReason1Choice = acceptanceResult6.addNewRjctRsn();
        }
        mandateReason1Choice.setPrtry(prtry);
    }

    /**
     * Replaces the whole list of additional rejection information with a single element. For
     * example, existing entries "a" and "b" followed by a call with "c" leave only "c".
     */
    @Override
    public void setAddtlRjctRsnInf(String addtlRjctRsnInf){
        String [] reasonInfo = new String[1];

        if(Text.isBlank(addtlRjctRsnInf)){
            return;
        }

        MandateAcceptance4 mandateAcceptance4 = mandateAcceptance.getUndrlygAccptncDtlsArray(0);
        if(Objects.isNull(mandateAcceptance4)){
            mandateAcceptance4 = mandateAcceptance.addNewUndrlygAccptncDtls();
        }
        AcceptanceResult6 acceptanceResult6 = mandateAcceptance4.getAccptncRslt();
        if(Objects.isNull(acceptanceResult6)){
            acceptanceResult6 = mandateAcceptance4.addNewAccptncRslt();
        }

        reasonInfo[0] = addtlRjctRsnInf;
        acceptanceResult6.setAddtlRjctRsnInfArray(reasonInfo);
    }

    /**
     * Shared by all mandate setters. Ensures the first acceptance entry has an OrgnlMndt choice
     * and that the choice holds a full Mandate5, then returns that mandate for the caller to fill.
     * It assumes at least one acceptance entry exists.
     */
    private Mandate5 getOrgnlMndt(){
        OriginalMandate3Choice originalMandate3Choice = mandateAcceptance.getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if(Objects.isNull(originalMandate3Choice)){
            originalMandate3Choice = mandateAcceptance.getUndrlygAccptncDtlsArray(0).addNewOrgnlMndt();
        }

        Mandate5 mandate5 = originalMandate3Choice.getOrgnlMndt();
        if(Objects.isNull(mandate5)){
            mandate5 = originalMandate3Choice.addNewOrgnlMndt();
        }
        return mandate5;
    }
}
