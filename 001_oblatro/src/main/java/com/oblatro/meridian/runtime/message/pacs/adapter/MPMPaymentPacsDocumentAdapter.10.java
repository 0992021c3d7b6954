package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchData;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RegulatoryReporting2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRegulatoryReporting2;

/**
 * Adapter over the MPM pacs document that fills and reads single fields in the group header's
 * settlement information and in the first credit transfer transaction. Setters create each missing
 * parent element on the way down, so they can be called in any order and repeated calls reuse
 * nodes that already exist. Getters return EMPTY_STRING as soon as any level of the path is
 * absent.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    @Override
    public void setCdtrAcctIdIBAN(final String idIban) {
        // Only the first transaction is written, here and in every other transaction-level member
        // of this class.
        final CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
        CashAccount7 ca = ctTxInf[0].getCdtrAcct();
        if (ca == null) {
            ca = ctTxInf[0].addNewCdtrAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        // Writing the IBAN selects the IBAN branch of the account identification choice.
        acctId.setIBAN(idIban);
    }

    @Override
    public void setInstdRmbrsmtAgtAcct(final String id) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getInstdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewInstdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        acctId.setIBAN(id);
    }

    @Override
    public void setInstdRmbrsmtAgtAcctIdPrtryId(final String id) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getInstdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewInstdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        // A new proprietary account element is added on every call instead of looking up an
        // existing one.
        final SimpleIdentificationInformation2 identificationNumber = acctId.addNewPrtryAcct();

        identificationNumber.setId(id);
    }

    @Override
    public void setInstdRmbrsmtAgt(final String id) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        BranchData bd = bfid.getBrnchId();
        if (bd == null) {
            bd = bfid.addNewBrnchId();
        }

        bd.setId(id);
    }

    @Override
    public void setRegulatoryReportingDetailsInformation(final String regDetails) {
        final CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();

        // A new regulatory reporting element is added on every call, while the details below it
        // are reused if already present.
        final RegulatoryReporting2 regulatoryRep = cdtrTx[0].addNewRgltryRptg();

        StructuredRegulatoryReporting2 structuredRegRep = regulatoryRep.getRgltryDtls();
        if (structuredRegRep == null) {
            structuredRegRep = regulatoryRep.addNewRgltryDtls();
        }

        structuredRegRep.setInf(regDetails);
    }

    @Override
    public void setTxPreviousInstructingAgent(final String sndrToRcvr) {
        final CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
        // Creates the previous instructing agent path down to its name, if it is missing.
        BranchAndFinancialInstitutionIdentification3 bfid = cdtrTx[0].getPrvsInstgAgt();
        if (bfid == null) {
            bfid = cdtrTx[0].addNewPrvsInstgAgt();
        }

        FinancialInstitutionIdentification5Choice fid = bfid.getFinInstnId();
        if (fid == null) {
            fid = bfid.addNewFinInstnId();
        }

        NameAndAddress7 nameAddr = fid.getNmAndAdr();
        if (nameAddr == null) {
            nameAddr = fid.addNewNmAndAdr();
        }
        // The name is set through the getter on the choice, which resolves to the same node as
        // nameAddr.
        fid.getNmAndAdr().setNm(sndrToRcvr);

        nameAddr.setNm(sndrToRcvr);
    }

    @Override
    public void setThirdReimbursementAgentAccount(final String ptyId) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getThrdRmbrsmntAgtAcct();

        if (ca == null) {
            ca = sttlmtInf.addNewThrdRmbrsmntAgtAcct();
        }

        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        acctId.setIBAN(ptyId);
    }

    @Override
    public void setThirdReimbursementAgentBIC(final String bic) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfId = sttlmtInf.getThrdRmbrsmntAgt();
        if (bfId == null) {
            bfId = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finId = bfId.getFinInstnId();
        if (finId == null) {
            finId = bfId.addNewFinInstnId();
        }

        // Setting the BIC selects the BIC branch of the financial institution choice.
        finId.setBIC(bic);
    }

    @Override
    public void setSttlmtInfSttlmtMtd(final String settlementMethod) {
        // Runs before the group header is read or changed.
        validateForHeader();

        final GroupHeader2 grpHdr = getGroupHeader();
        SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
        if (settlementInformation == null)
            settlementInformation = grpHdr.addNewSttlmInf();

        // The text is mapped to a settlement method code by exact string match, so it must be one
        // of the code names defined by the schema.
        settlementInformation.setSttlmMtd(SettlementMethod1Code.Enum.forString(settlementMethod));
    }

    @Override
    public void setDbtrAgtFinInstnIdBic(final String bic) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();

        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getDbtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewDbtrAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = bfid.getFinInstnId();
        if (finInstId == null) {
            finInstId = bfid.addNewFinInstnId();
        }
        finInstId.setBIC(bic);
    }

    @Override
    public void setCdtrAgtFinInstnIdBic(final String bic) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewCdtrAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = bfid.getFinInstnId();
        if (finInstId == null) {
            finInstId = bfid.addNewFinInstnId();
        }
        finInstId.setBIC(bic);
    }

    @Override
    public void setCdtrAgtBrnchId(final String id) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();

        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewCdtrAgt();
        }

        BranchData brData = bfid.getBrnchId();

        if (brData == null) {
            brData = bfid.addNewBrnchId();
        }

        brData.setId(id);
    }

    /**
     * Sets the creditor agent's branch id and name. Each value is written only when it is not
     * blank, so a blank argument keeps any value already there. The branch element is still
     * created even when both arguments are blank.
     */
    @Override
    public void setCdtrAgtBrnchIdIdNm(final String id, final String nm) {
        final CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
        BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
        if (bfid == null) {
            bfid = ctTrfTxInf[0].addNewCdtrAgt();
        }

        BranchData brData = bfid.getBrnchId();

        if (brData == null) {
            brData = bfid.addNewBrnchId();
        }

        // The branch element is present at this point because of the step above, so reading it
        // back through the getter is valid.
        if (!Text.isBlank(id)) {
            bfid.getBrnchId().setId(id);
        }
        if (!Text.isBlank(nm)) {
            bfid.getBrnchId().setNm(nm);
        }
    }

    /*
     * 
     * Instructing Reimbursement Agents Account Getters and Setters
     */
    @Override
    public void setInstructingReimbursementAgentAccountIdProprietaryId(final String acct) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        // ca is final and is not reassigned when the account is created. The steps that follow
        // therefore read the account back from sttlmtInf rather than using ca.
        final CashAccount7 ca = sttlmtInf.getInstgRmbrsmntAgtAcct();
        if (ca == null) {
            sttlmtInf.addNewInstgRmbrsmntAgtAcct();
        }

        // After the step above, the account always exists, so getting its id cannot fail on a
        // missing account.
        AccountIdentification3Choice acctId = sttlmtInf.getInstgRmbrsmntAgtAcct().getId();
        if (acctId == null) {
            acctId = sttlmtInf.getInstgRmbrsmntAgtAcct().addNewId();
        }

        final SimpleIdentificationInformation2 identificationNumber = acctId.addNewPrtryAcct();

        identificationNumber.setId(acct);
    }

    @Override
    public void setInstructingReimbursementAgentAccount(final String acct) {
        final GroupHeader2 gh = getGroupHeader();
        SettlementInformation1 sttlmtInf = gh.getSttlmInf();

        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        // Same flow as the proprietary id setter, except that the IBAN branch is written at the
        // end.
        final CashAccount7 ca = sttlmtInf.getInstgRmbrsmntAgtAcct();
        if (ca == null) {
            sttlmtInf.addNewInstgRmbrsmntAgtAcct();
        }

        final AccountIdentification3Choice acctId = sttlmtInf.getInstgRmbrsmntAgtAcct().getId();
        if (acctId == null) {
            sttlmtInf.getInstgRmbrsmntAgtAcct().addNewId();
        }
        // Both the account and its id exist at this point, because each was created if missing.
        sttlmtInf.getInstgRmbrsmntAgtAcct().getId().setIBAN(acct);
    }

    /**
     * Returns the instructing reimbursement agent account, or null when there is no settlement
     * information or no such account. This helper never creates elements.
     */
    private CashAccount7 getInstructingReimbursementAgentAccount() {
        validateForHeader();
        // get instructing reimbursement agent account
        final GroupHeader2 groupHeader = getGroupHeader();
        final SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
        if (settlementInformation == null)
            return null;

        final CashAccount7 instgRmbrsmntAgtAcct = settlementInformation.getInstgRmbrsmntAgtAcct();
        if (instgRmbrsmntAgtAcct == null)
            return null;

        return instgRmbrsmntAgtAcct;
    }

    @Override
    public boolean hasInstructingReimbursementAgent() {
        // getSettlementInfo is used here, so this check does not run validateForHeader, unlike the
        // account helper.
        final SettlementInformation1 settlementInformation = getSettlementInfo();
        if (settlementInformation == null)
            return false;

        final BranchAndFinancialInstitutionIdentification3 instgRmbrsmntAgt = settlementInformation
                .getInstgRmbrsmntAgt();
        if (instgRmbrsmntAgt == null)
            return false;

        // Only presence of the agent element counts. Its content is not checked.
        return true;

    }

    @Override
    public boolean hasInstructingReimbursementAgentAccount() {
        // True only when the settlement information and the account are both present.
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return false;

        return true;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdIBAN() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        // Once the id element exists, the result is whatever the IBAN getter returns, which is
        // null when a different choice branch is set.
        return id.getIBAN();
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdBBAN() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        // Null when the id holds a branch other than BBAN.
        return id.getBBAN();
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdUPIC() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        // Null when the id holds a branch other than UPIC.
        return id.getUPIC();
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdPrtryAcctId() {
        final CashAccount7 finInstId = getInstructingReimbursementAgentAccount();
        if (finInstId == null)
            return EMPTY_STRING;

        final AccountIdentification3Choice id = finInstId.getId();
        if (id == null)
            return EMPTY_STRING;

        final SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
        if (prtryAcct == null)
            return EMPTY_STRING;

        // Empty only when one of the parent levels is missing. Otherwise this returns the stored
        // id as it is.
        return prtryAcct.getId();
    }

    /**
     * Returns the first transaction's debtor agent account, or null when it is absent. Nothing is
     * created.
     */
    private CashAccount7 getDbtrAgtAcct() {
        final CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(
                true);

        if (creditTransferTxArray[0].getDbtrAgtAcct() == null) {
            return null;
        }
        return creditTransferTxArray[0].getDbtrAgtAcct();
    }

    @Override
    public boolean hasDbtrAgtAcct() {
        final CashAccount7 dbtrAgtAcct = getDbtrAgtAcct();
        // Presence of the account alone decides the result. Its id is not inspected.
        if (dbtrAgtAcct != null) {
            return true;
        }
        return false;
    }

    // Instructing Reimbursement Agent Name And Address Fields

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        // Only the combined identification branch of the agent choice is followed. An agent
        // identified in another way yields an empty result.
        final FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
        if (finInstId == null)
            return EMPTY_STRING;

        final FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();

        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 postalAddress = cmbndId.getPstlAdr();

        if (postalAddress == null)
            return EMPTY_STRING;

        // Null when the postal address exists but has no building number.
        return postalAddress.getBldgNb();

    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName() {
        final FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
        if (finInstId == null)
            return EMPTY_STRING;

        final FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 postalAddress = cmbndId.getPstlAdr();
        if (postalAddress == null)
            return EMPTY_STRING;
        // Null when the postal address exists but has no street name.
        return postalAddress.getStrtNm();

    }

    /*
     * 
     * Debtor Agent Combined Id Getters
     * 
     */
    @Override
    public String getDbtrAgtCmbndIdClrsysMmbPrtry() {
        // Every debtor agent combined id getter returns empty when the combined id is absent.
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
        if (clrsysMmbId == null)
            return EMPTY_STRING;

        // Null when the clearing member id holds a code other than the proprietary one.
        return clrsysMmbId.getPrtry();
    }

    @Override
    public String getDbtrAgtCmbndIdPrtryId() {
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final GenericIdentification3 clrsysMmbId = cmbndId.getPrtryId();
        if (clrsysMmbId == null)
            return EMPTY_STRING;

        // Reads the proprietary identification of the combined id, despite the local variable's
        // name.
        return clrsysMmbId.getId();
    }

    /*
     * 
     * Debtor Agent Financial Institution Postal Address Getters
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode() {
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        // Null when the address exists but has no post code.
        return pstlAdr.getPstCd();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName() {
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        return pstlAdr.getTwnNm();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber() {
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        return pstlAdr.getBldgNb();
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName() {
        final FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();

        if (cmbndId == null)
            return EMPTY_STRING;

        final PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

        if (pstlAdr == null)
            return EMPTY_STRING;

        return pstlAdr.getStrtNm();
    }

    /*
     * 
     * Debtor Agent Account Identification Getters
     * 
     */
    @Override
    public String getDbtrAgtAcctIdIBAN() {
        // Unlike the setters, the debtor agent account getters check for a null or empty
        // transaction array before indexing the first element.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

        if (txInfArray == null || txInfArray.length == 0) {
            return EMPTY_STRING;
        }

        final CashAccount7 acct = txInfArray[0].getDbtrAgtAcct();

        if (acct == null) {
            return EMPTY_STRING;
        }

        final AccountIdentification3Choice acctId = acct.getId();

        if (acctId == null) {
            return EMPTY_STRING;
        }

        // Null when the account id holds a branch other than IBAN.
        return acctId.getIBAN();
    }

    @Override
    public String getDbtrAgtAcctIdBBAN() {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

        if (txInfArray == null || txInfArray.length == 0) {
            return EMPTY_STRING;
        }

        final CashAccount7 acct = txInfArray[0].getDbtrAgtAcct();

        if (acct == null) {
            return EMPTY_STRING;
        }

        final AccountIdentification3Choice acctId = acct.getId();

        if (acctId == null) {
            return EMPTY_STRING;
        }

        // Null when the account id holds a branch other than BBAN.
        return acctId.getBBAN();
    }

    @Override
    public String getDbtrAgtAcctIdUPIC() {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

        if (txInfArray == null || txInfArray.length == 0) {
            return EMPTY_STRING;
        }

        final CashAccount7 acct = txInfArray[0].getDbtrAgtAcct();

        if (acct == null) {
            return EMPTY_STRING;
        }

        final AccountIdentification3Choice acctId = acct.getId();

        if (acctId == null) {
            return EMPTY_STRING;
        }

        // Null when the account id holds a branch other than UPIC.
        return acctId.getUPIC();
    }

    /**
     * Instructed counterpart of the instructing account helper. It returns null when either level
     * is absent and never creates elements.
     */
    private CashAccount7 getInstructedReimbursementAgentAccount() {
        validateForHeader();
        // get instructed reimbursement agent account
        final GroupHeader2 groupHeader = getGroupHeader();
        final SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
        if (settlementInformation == null)
            return null;

        final CashAccount7 instdRmbrsmntAgtAcct = settlementInformation.getInstdRmbrsmntAgtAcct();
        if (instdRmbrsmntAgtAcct == null)
            return null;

        return instdRmbrsmntAgtAcct;
    }

    @Override
    public boolean hasInstructedReimbursementAgent() {
        // Checks only that the instructed agent element exists. Settlement information is read
        // without validateForHeader.
        final SettlementInformation1 settlementInformation = getSettlementInfo();
        if (settlementInformation == null)
            return false;

        final BranchAndFinancialInstitutionIdentification3 instdRmbrsmntAgt = settlementInformation
                .getInstdRmbrsmntAgt();
        if (instdRmbrsmntAgt == null)
            return false;

        return true;

    }

    @Override
    public boolean hasInstructedReimbursementAgentAccount() {
        // True only when the settlement information and the instructed reimbursement agent account
        // are both present.
        final CashAccount7 acct = getInstructedReimbursementAgentAccount();
        if (acct == null)
            return false;

        return true;
    }

}
