package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.Calendar;
import java.util.List;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Fills fields of a pacs credit-transfer document by walking a path from the group header or the
 * first transaction and creating each missing element on the way, so a setter can be called in any
 * order and a later call reuses elements made by an earlier one.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter
{

    @Override
    public void setDbtrPstlAdrTwnNm(String townName) {
        // Only the first transaction is touched; with the argument true the lookup may create the
        // array, but if it still comes back null or empty the town name is dropped silently.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        // Reuses an existing debtor so that town name and post code set by separate calls end up
        // in the same postal address instead of in two debtor elements.
        PartyIdentification8 dbtr = txInfArray[0].getDbtr();
        if (dbtr == null) {
            dbtr = txInfArray[0].addNewDbtr();
        }
        PostalAddress1 pstlAdr = dbtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = dbtr.addNewPstlAdr();
        }
        pstlAdr.setTwnNm(townName);    
    }
    
    @Override
    public void setDbtrPstlAdrPstCd(String postCode) {
        // Same guard as the town-name setter: no transaction means the post code is discarded
        // without error.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        PartyIdentification8 dbtr = txInfArray[0].getDbtr();
        if (dbtr == null) {
            dbtr = txInfArray[0].addNewDbtr();
        }
        PostalAddress1 pstlAdr = dbtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = dbtr.addNewPstlAdr();
        }
        pstlAdr.setPstCd(postCode);  
    }
    
    @Override
    public void setCdtrPstlAdrTwnNm(String townName) {
        // Creditor counterpart of the debtor setters; it writes into the first transaction only
        // and returns without effect when there is none.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        PartyIdentification8 cdtr = txInfArray[0].getCdtr();
        if (cdtr == null) {
            cdtr = txInfArray[0].addNewCdtr();
        }
        PostalAddress1 pstlAdr = cdtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cdtr.addNewPstlAdr();
        }
        pstlAdr.setTwnNm(townName); 
    }
    
    @Override
    public void setCdtrPstlAdrPstCd(String postCode) {
        // On a null or empty array the post code is ignored, matching the creditor town-name
        // setter.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        if (txInfArray == null || txInfArray.length == 0) {
            return ;
        }
        PartyIdentification8 cdtr = txInfArray[0].getCdtr();
        if (cdtr == null) {
            cdtr = txInfArray[0].addNewCdtr();
        }
        PostalAddress1 pstlAdr = cdtr.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cdtr.addNewPstlAdr();
        }
        pstlAdr.setPstCd(postCode); 
    }
    
    @Override
    public void setDbtrOrgIdIBEI(String ibei) {
        // Unlike the postal-address setters there is no null check here, so this relies on the
        // getter with true always returning an organisation identification.
        final OrganisationIdentification2 orgId = getDbtrOrgId(true);
        orgId.setIBEI(ibei);
    }
    
    @Override
    public void setDbtrIssr(String issr) {
        // The array is indexed at 0 with no length check, so an empty array would throw
        // ArrayIndexOutOfBoundsException instead of returning quietly as the address setters do.
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        prvtIdArray[0].setIssr(issr);
    }
    
    @Override
    public void setDbtrDateAndPlaceOfBirthBirthDt(Calendar date) {
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        // Birth date, city and country share one element; creating it only when absent keeps the
        // three setters from overwriting one another's values.
        DateAndPlaceOfBirth  dateAndPlaceOfBirth = prvtIdArray[0].getDtAndPlcOfBirth();
        if (dateAndPlaceOfBirth == null) {
            dateAndPlaceOfBirth = prvtIdArray[0].addNewDtAndPlcOfBirth();
        }
        dateAndPlaceOfBirth.setBirthDt(date);
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCityOfBirth(String city) {
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        DateAndPlaceOfBirth  dateAndPlaceOfBirth = prvtIdArray[0].getDtAndPlcOfBirth();
        if (dateAndPlaceOfBirth == null) {
            dateAndPlaceOfBirth = prvtIdArray[0].addNewDtAndPlcOfBirth();
        }
        dateAndPlaceOfBirth.setCityOfBirth(city);
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCtryOfBirth(String country) {
        final PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
        DateAndPlaceOfBirth  dateAndPlaceOfBirth = prvtIdArray[0].getDtAndPlcOfBirth();
        if (dateAndPlaceOfBirth == null) {
            dateAndPlaceOfBirth = prvtIdArray[0].addNewDtAndPlcOfBirth();
        }
        dateAndPlaceOfBirth.setCtryOfBirth(country);
    }
    
    
    @Override
    public void setThirdReimbursementAgentAccountIdPrtryAcctId(String id) {
        // Every third reimbursement agent setter starts from the group header, not a transaction,
        // so its values apply to the whole message and a second call replaces the value from the
        // first.
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getThrdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewThrdRmbrsmntAgtAcct();
        }

        // The account id is a choice element; the proprietary account below and the IBAN setter
        // both write into this same element.
        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        // The proprietary account element is created once and reused, so calling this again
        // replaces its id rather than adding a second one.
        SimpleIdentificationInformation2 simpleIdInfo = acctId.getPrtryAcct();
        if (simpleIdInfo == null) {
            simpleIdInfo = acctId.addNewPrtryAcct();
        }
        simpleIdInfo.setId(id);
    }

    @Override
    public void setThirdReimbursementAgentAccountIdIBAN(String iban) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        CashAccount7 ca = sttlmtInf.getThrdRmbrsmntAgtAcct();
        if (ca == null) {
            ca = sttlmtInf.addNewThrdRmbrsmntAgtAcct();
        }

        // Same account-id choice element as the proprietary setter; the IBAN goes beside any
        // proprietary account already set here.
        AccountIdentification3Choice acctId = ca.getId();
        if (acctId == null) {
            acctId = ca.addNewId();
        }

        acctId.setIBAN(iban);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(String bic) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        // The BIC goes into the combined identification, a different element from the one written
        // by the direct BIC setter below.
        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }

        cmbndId.setBIC(bic);
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdBIC(String bic) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        // The BIC is written directly on the financial institution choice rather than inside the
        // combined identification.
        finInstId.setBIC(bic);
    }
    
    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(String clearingSystem) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        // Clearing system member ids exist at two levels: directly under the institution choice,
        // as here, and inside the combined identification, as in the next setter.
        ClearingSystemMemberIdentification3Choice clrsys = finInstId.getClrSysMmbId();
        if (clrsys == null) {
            clrsys = finInstId.addNewClrSysMmbId();
        }
        clrsys.setId(clearingSystem);
    }
    
    @Override
    public void setThirdReimbursementAgentCmbndIdClrsysMmbId(String clearingSystem) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        // This is the clearing system member id inside the combined identification, separate from
        // the one directly under the institution choice.
        ClearingSystemMemberIdentification3Choice clrsysMbId = cmbndId.getClrSysMmbId();
        if(clrsysMbId == null){
        	clrsysMbId = cmbndId.addNewClrSysMmbId();
        }
        clrsysMbId.setId(clearingSystem);

    }
    
    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        // Reuses the same clearing-system-member choice as the Id setter, so the proprietary value
        // sits in the element that may already hold an Id.
        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInstId.addNewClrSysMmbId();
        }
        clrSysMmbId.setPrtry(clearingSystem);
    }
    
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {

        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        // Proprietary counterpart of the combined-identification Id setter; it shares that
        // element.
        ClearingSystemMemberIdentification3Choice clrsysMbId = cmbndId.getClrSysMmbId();
        if(clrsysMbId == null){
        	clrsysMbId = cmbndId.addNewClrSysMmbId();
        }
        clrsysMbId.setPrtry(clearingSystem);
    
    }
    
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdName(String name) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        // The name is set on the combined identification, which also holds the BIC, postal address
        // and clearing member id written by neighbouring setters.
        cmbndId.setNm(name);
    }
    
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        // The postal address is shared with the country, town and post code setters for the same
        // agent.
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        // Lines are appended, never replaced, so each call adds to lines already present; blank
        // entries are skipped, so a list of only blanks leaves the address unchanged. A null list
        // throws NullPointerException.
        for (int i = 0; i < addressLines.size(); ++i) {
            if (!Text.isBlank(addressLines.get(i)))
            {
        	pstlAdr.addAdrLine(addressLines.get(i));
            }
        }
        
    }
    
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        // Same shared postal address as the address-line setter; only the country is replaced.
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        pstlAdr.setCtry(countryCode);
    }
    
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        // Reuses the agent's postal address so the town name lands next to the country and lines
        // already set.
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        pstlAdr.setTwnNm(townName);
    }
    
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
        final GroupHeader2 groupHeader = getGroupHeader();
        SettlementInformation1 sttlmtInf = groupHeader.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = groupHeader.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = sttlmtInf.getThrdRmbrsmntAgt();
        if (thrdRmbrsmntAgt == null) {
            thrdRmbrsmntAgt = sttlmtInf.addNewThrdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
        if (finInstId == null) {
            finInstId = thrdRmbrsmntAgt.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInstId.addNewCmbndId();
        }
        // Reuses the agent's postal address; only the post code is replaced.
        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
          pstlAdr  = cmbndId.addNewPstlAdr();
        }
            
        pstlAdr.setPstCd(postCode);
    }
    
    @Override
    public void setDbtrAgtAcctIdIBAN(String iban) {
        // Unlike the other transaction setters there is no null or empty check, so a missing
        // transaction throws here instead of being ignored.
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        CashAccount7 dbtrAgtAcct = txInfArray[0].getDbtrAgtAcct();
        if (dbtrAgtAcct == null) {
            dbtrAgtAcct = txInfArray[0].addNewDbtrAgtAcct();
        }
        // Shared account-id element, created on first use, so a later call only replaces the IBAN.
        AccountIdentification3Choice  dbtrAgtAcctId = dbtrAgtAcct.getId();
        if (dbtrAgtAcctId == null) {
            dbtrAgtAcctId = dbtrAgtAcct.addNewId();
        }
        dbtrAgtAcctId.setIBAN(iban);
    }
}
