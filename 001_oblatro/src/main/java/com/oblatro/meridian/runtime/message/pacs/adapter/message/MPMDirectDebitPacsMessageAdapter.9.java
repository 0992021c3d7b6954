package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;

// Adapts direct debit PACS messages. The accessor and setter methods delegate to the pacs
// document adapter; the interbank settlement amount and its currency are set on the first
// direct debit transaction.
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter{

    /**
     * The count comes from the document adapter and is read separately from
     * getRegulatoryReportingDetailsCodes, which returns all codes as one String.
     */
    @Override
    public int getRegulatoryReportingDetailsSize() {
        return pacsDocumentAdapter.getRegulatoryReportingDetailsSize();
    }

    @Override
    public String getRegulatoryReportingDetailsCodes() {
        return pacsDocumentAdapter.getRegulatoryReportingDetailsCodes();
    }


    @Override
    public String getDbtridPrvtIdPssptNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdPssptNb();
    }

    @Override
    public String getDbtridPrvtIdTaxIdNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdTaxIdNb();
    }

    @Override
    public String getDbtridPrvtIdDrvrsLicNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdDrvrsLicNb();
    }

    @Override
    public String getDbtridPrvtIdAlinRegnNb() {
        return pacsDocumentAdapter.getDbtridPrvtIdAlinRegnNb();
    }

    @Override
    public String getDbtrIdPrvtIdMplyrId() {
        return pacsDocumentAdapter.getDbtrIdPrvtIdMplyrId();
    }

    @Override
    public String getDbtridPrvtIdOthrId() {
        return pacsDocumentAdapter.getDbtridPrvtIdOthrId();
    }
    
    @Override
    public List<String> getDbtrPstlAdrAdrLines() {
        return pacsDocumentAdapter.getDbtrPstlAdrAdrLines();
    }

    /**
     * Reports presence of the debtor element as the document adapter sees it. The debtor getters
     * above delegate in the same way and add no null handling here.
     */
    @Override
    public boolean hasDbtr() {
        return pacsDocumentAdapter.hasDbtr();
    }

    @Override
    public String getDbtrAgtCmbndIdBic() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdBic();
    }

    @Override
    public String getDbtrAgtCmbndIdClrsysMmbId() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdClrsysMmbId();
    }

    @Override
    public String getDbtrAgtAcctIdPrptyAcctId() {
        return pacsDocumentAdapter.getDbtrAgtAcctIdPrptyAcctId();
    }

    @Override
    public String getDbtrAgtCmbndIdName() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdName();
    }

    @Override
    public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
        return pacsDocumentAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
    }
    
    /**
     * Same delegation as hasDbtr, for the debtor agent element.
     */
    @Override
    public boolean hasDbtrAgt() {
        return pacsDocumentAdapter.hasDbtrAgt();
    }

    @Override
    public List<String> getRmtInfUstrd() {
        return pacsDocumentAdapter.getRmtInfUstrd();
    }
    
    @Override
    public void setInterbankSettlementAmount(BigDecimal settlementAmt) {
        // Writes only the first direct debit transaction, and any later ones in the array keep
        // their own amount. The document from the adapter must be a DocumentDocument, or the cast
        // throws ClassCastException. An empty transaction array makes index 0 throw
        // ArrayIndexOutOfBoundsException.
        DirectDebitTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();
        // Amount and currency share one CurrencyAndAmount element. Whichever of this method and
        // setInterbankSettlementAmountCcy runs first creates it, and the other reuses it. Calling
        // them in either order leaves one element holding both values.
        if (txInfArray[0].getIntrBkSttlmAmt() == null) {
            // the amount element is missing on the first transaction, so it is created first
            CurrencyAndAmount intrBkSttlmAmt = txInfArray[0].addNewIntrBkSttlmAmt();
            // Only the value is set here. The currency stays unset until
            // setInterbankSettlementAmountCcy is called.
            intrBkSttlmAmt.setBigDecimalValue(settlementAmt);

        } else {
            // Overwrites the value in place and leaves the existing currency as it was.
            CurrencyAndAmount currencyAndAmount = txInfArray[0].getIntrBkSttlmAmt();
            currencyAndAmount.setBigDecimalValue(settlementAmt);
        }

    }

    @Override
    public void setInterbankSettlementAmountCcy(String ccy) {
        // Same lookup as setInterbankSettlementAmount: first transaction only, with the same cast
        // and the same failure on an empty array.
        DirectDebitTransactionInformation2[] txInfArray = ((DocumentDocument)pacsDocumentAdapter.getPacsDocument()).getDocument().getPacs00300101().getDrctDbtTxInfArray();
        // Sharing the element with the amount setter means this branch is taken only when neither
        // setter has run yet on this transaction.
        if (txInfArray[0].getIntrBkSttlmAmt() == null) {
            // the amount element is missing on the first transaction, so it is created first
            CurrencyAndAmount intrBkSttlmAmt = txInfArray[0].addNewIntrBkSttlmAmt();
            // Only the currency is set. The amount value stays empty until
            // setInterbankSettlementAmount is called.
            intrBkSttlmAmt.setCcy(ccy);

        } else {
            // Replaces the currency and keeps the amount already stored.
            CurrencyAndAmount currencyAndAmount = txInfArray[0].getIntrBkSttlmAmt();
            currencyAndAmount.setCcy(ccy);
        }
    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        // setInterbankSettlementAmount never calls this, so changing the first transaction's
        // amount does not update the group total. The two are set separately.
        pacsDocumentAdapter.setTotalInterBankSettlementAmount(amount);
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {
        // Like the total amount, the total currency is independent of the currency set on the
        // first transaction by setInterbankSettlementAmountCcy.
        pacsDocumentAdapter.setTotalInterBankSettlementCurrency(ccy);
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemId(String id) {
        pacsDocumentAdapter.setGrpHdrInstgAgtClrSysMemId(id);
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemNm(String name) {
        pacsDocumentAdapter.setGrpHdrInstgAgtClrSysMemNm(name);
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemId(String id) {
        pacsDocumentAdapter.setGrpHdrInstdAgtClrSysMemId(id);
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemNm(String name) {
        pacsDocumentAdapter.setGrpHdrInstdAgtClrSysMemNm(name);
    }

    /**
     * Everything from here down forwards the value to the document adapter unchanged. Any creation
     * of missing elements happens there, unlike the two settlement amount setters above.
     */
    @Override
    public void setLocalInstrument(String cd) {
        pacsDocumentAdapter.setLocalInstrument(cd);
        
    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        pacsDocumentAdapter.setInterBankSettlementDate(interBankSettlementDate);
        
    }

    @Override
    public void setChargeBearer(String code) {
        pacsDocumentAdapter.setChargeBearer(code);
    }

    @Override
    public void setInstructedId(String instructedId) {
        pacsDocumentAdapter.setInstructedId(instructedId);
    }

    @Override
    public void setIntermediaryAgent1CmbndIdBic(String cmbndIdBic) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdBic(cmbndIdBic);
        
    }

    @Override
    public void setIntermediaryAgent1CmbndIdClrsysMmbId(String cmbndIdClrsysMmbId) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdClrsysMmbId(cmbndIdClrsysMmbId);        
    }

    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String prptyAcctId) {
        pacsDocumentAdapter.setIntermediaryAgent1AcctIdPrptyAcctId(prptyAcctId);
    }

    @Override
    public void setIntermediaryAgent1CmbndIdName(String cmbndIdName) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdName(cmbndIdName);
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdPstlAdrAdrLine(cmbndIdPstlAdrAdrLine);
        
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
        pacsDocumentAdapter.setIntermediaryAgent1CmbndIdPstlAdrCtry(country);
    }

    @Override
    public void setCdtrAgtCmbndIdBic(String bic) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdBic(bic);
        
    }

    @Override
    public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdClrsysMmbId(mmbId);
    }

    @Override
    public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
        pacsDocumentAdapter.setCdtrAgtAcctIdPrptyAcctId(acctId);
        
    }

    @Override
    public void setCdtrAgtCmbndIdName(String idName) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdName(idName);
    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdPstlAdrAdrLine(pstlAdrAdrLine);
    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
        pacsDocumentAdapter.setCdtrAgtCmbndIdPstlAdrCtry(country);
    }

    /**
     * Takes a single address line, while the creditor agent and intermediary agent setters take a
     * List of lines.
     */
    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdPstlAdrLine(addressLine);
        
    }

    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdBIC(bic);
    }

    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
        pacsDocumentAdapter.setDbtrAgtAcctPrtryAcctId(id);        
    }

    @Override
    public void setDbtrAgtClrSysMmId(String id) {
        pacsDocumentAdapter.setDbtrAgtClrSysMmId(id);
    }

    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdPstlAdrCtry(country);
    }

    @Override
    public void setDbtrAgtCmbndIdName(String name) {
        pacsDocumentAdapter.setDbtrAgtCmbndIdName(name);
    }

    @Override
    public void setCdtrOrgIdBic(String bic) {
        pacsDocumentAdapter.setCdtrOrgIdBic(bic);
    }

    @Override
    public void setCdtrOrgIdDuns(String duns) {
        pacsDocumentAdapter.setCdtrOrgIdDuns(duns);        
    }

    @Override
    public void setCdtrOrgIdUSCHU(String uschu) {
        pacsDocumentAdapter.setCdtrOrgIdUSCHU(uschu);
    }

    @Override
    public void setCdtrPassptNb(String passptNb) {
        pacsDocumentAdapter.setCdtrPassptNb(passptNb);
    }

    @Override
    public void setCdtrTaxIdNb(String taxIdNb) {
        pacsDocumentAdapter.setCdtrTaxIdNb(taxIdNb);
    }

    @Override
    public void setCdtrDrvrsLicNb(String drvrsLicNb) {
        pacsDocumentAdapter.setCdtrDrvrsLicNb(drvrsLicNb);
    }

    @Override
    public void setCdtrAlnRegnNb(String alnRegnNb) {
        pacsDocumentAdapter.setCdtrAlnRegnNb(alnRegnNb);
    }

    @Override
    public void setCdtrMplyrIdNb(String mplyrIdNb) {
        pacsDocumentAdapter.setCdtrMplyrIdNb(mplyrIdNb);
    }

    @Override
    public void setCdtrOthrId(String othrId) {
        pacsDocumentAdapter.setCdtrOthrId(othrId);
    }

    @Override
    public void setCdtrAcctIdPrtryAcctId(String id) {
        pacsDocumentAdapter.setCdtrAcctIdPrtryAcctId(id);
    }

    @Override
    public void setCdtrPrtryIdId(String id) {
        pacsDocumentAdapter.setCdtrPrtryIdId(id);
    }

    @Override
    public void setCreditorName(String name) {
        pacsDocumentAdapter.setCreditorName(name);
    }

    /**
     * Takes one address line, while getDbtrPstlAdrAdrLines returns a List for the debtor. Whether
     * repeated calls add or replace lines is decided by the document adapter.
     */
    @Override
    public void setCdtrPstlAdrLine(String addressLine) {
        pacsDocumentAdapter.setCdtrPstlAdrLine(addressLine);
    }

    @Override
    public void setCdtrPstlAdrCtry(String country) {
        pacsDocumentAdapter.setCdtrPstlAdrCtry(country);
    }

    @Override
    public void setDbtrOrgIdBic(String bic) {
        pacsDocumentAdapter.setDbtrOrgIdBic(bic);
    }

    @Override
    public void setDbtrOrgIdDuns(String duns) {
        pacsDocumentAdapter.setDbtrOrgIdDuns(duns);
    }

    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
        pacsDocumentAdapter.setDbtrOrgIdUSCHU(uschu);
    }

    @Override
    public void setDbtrPassptNb(String passptNb) {
        pacsDocumentAdapter.setDbtrPassptNb(passptNb);
    }

    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
        pacsDocumentAdapter.setDbtrTaxIdNb(taxIdNb);
    }

    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
        pacsDocumentAdapter.setDbtrDrvrsLicNb(drvrsLicNb);
    }

    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
        pacsDocumentAdapter.setDbtrAlnRegnNb(alnRegnNb);
    }

    @Override
    public void setDbtrMplyrIdNb(String mplyrIdNb) {
        pacsDocumentAdapter.setDbtrMplyrIdNb(mplyrIdNb);
    }

    @Override
    public void setDbtrOthrId(String othrId) {
        pacsDocumentAdapter.setDbtrOthrId(othrId);
    }

    @Override
    public void setDbtrAcctIdPrtryAcctId(String id) {
        pacsDocumentAdapter.setDbtrAcctIdPrtryAcctId(id);
        
    }

    @Override
    public void setDbtrPrtryIdId(String prtryIdId) {
        pacsDocumentAdapter.setDbtrPrtryIdId(prtryIdId);
    }

    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
        pacsDocumentAdapter.setDbtrPstlAdrLine(addressLine);
        
    }

    @Override
    public void setDbtrPstlAdrCtry(String country) {
        pacsDocumentAdapter.setDbtrPstlAdrCtry(country);
    }

    @Override
    public void setDebtorName(String name) {
        pacsDocumentAdapter.setDebtorName(name);
    }

    /**
     * Takes one string, while getRmtInfUstrd returns a List. Whether this adds to or replaces
     * existing entries is decided by the document adapter.
     */
    @Override
    public void setRmtInfUstrd(String ustrd) {
        pacsDocumentAdapter.setRmtInfUstrd(ustrd);
    }

    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getIntermediaryAgent1CmbndIdPstlAdrCtry();
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
    }

    @Override
    public String getCdtrPstlAdrCtry() {
        return pacsDocumentAdapter.getCdtrPstlAdrCtry() ;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
}

    @Override
    public String getDbtrPstlAdrCtry() {
         return pacsDocumentAdapter.getDbtrPstlAdrCtry();
}

    @Override
    public void setBatchBooking(boolean batchBooking) {
        pacsDocumentAdapter.setBatchBooking(batchBooking);
    }

    @Override
    public void setDbtrCstmrNb(String customerNb) {
        pacsDocumentAdapter.setDbtrCstmrNb(customerNb);
    }

    @Override
    public void setDbtrIdntyCardNb(String idntyCardNb) {
        pacsDocumentAdapter.setDbtrIdntyCardNb(idntyCardNb);
    }

    @Override
    public void setDbtrSclSctyNb(String sclSctyNb) {
        pacsDocumentAdapter.setDbtrSclSctyNb(sclSctyNb);
}

    @Override
    public String getCreditorAgentFinInstnIdBIC() {
        return pacsDocumentAdapter.getCreditorAgentFinInstnIdBIC();
    }

    @Override
    public String getDebtorAgentFinInstnIdBIC() {
        return pacsDocumentAdapter.getDebtorAgentFinInstnIdBIC();
    }

    @Override
    public String getOrgnlDbtrAcctPrtryAcctId() {
        return pacsDocumentAdapter.getOrgnlDbtrAcctPrtryAcctId();
    }

    /**
     * Pairs with getOrgnlDbtrAcctPrtryAcctId. Both go through the document adapter, so a value
     * written here is read back there.
     */
    @Override
    public void setOrgnlDbtrAcctPrtryAcctId(String othrId) {
        pacsDocumentAdapter.setOrgnlDbtrAcctPrtryAcctId(othrId);
    }

    @Override
    public String getOrgnlDbtrAgtFinInstnIdBIC() {
        return pacsDocumentAdapter.getOrgnlDbtrAgtFinInstnIdBIC();
    }

    @Override
    public String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId() {
        return pacsDocumentAdapter.getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId(); 
    }

    /**
     * Pairs with getOrgnlDbtrAgtFinInstnIdBIC, and both delegate to the document adapter.
     */
    @Override
    public void setOrgnlDbtrAgtFinInstnIdBIC(String othrId) {
        pacsDocumentAdapter.setOrgnlDbtrAgtFinInstnIdBIC(othrId);
    }

    @Override
    public String getPurposeProprietaryCode() {
        return pacsDocumentAdapter.getPurposeProprietaryCode();
    }

    @Override
    public void setCdtrIdOrgIdOthrId(String id) {
        pacsDocumentAdapter.setCdtrIdOrgIdOthrId(id);
        
    }

    @Override
    public void setCdtrAgtFinInstIdClrSysMmbIdId(String id) {
        pacsDocumentAdapter.setCdtrAgtFinInstIdClrSysMmbIdId(id);
        
    }

    @Override
    public void setRgltryRptgRgltryDtlsCd(String cd) {
        pacsDocumentAdapter.setRgltryRptgRgltryDtlsCd(cd);
        
    }

    @Override
    public void setCdtrNm(String name) {
        pacsDocumentAdapter.setCdtrNm(name);
    }

    @Override
    public void setPmtIdInstrId(String id) {
        pacsDocumentAdapter.setPmtIdInstrId(id);
    }

    @Override
    public void setPmtIdTxId(String id) {
        pacsDocumentAdapter.setPmtIdTxId(id);
    }

    @Override
    public void setPurposeProprietary(String purpose) {
        pacsDocumentAdapter.setPurposeProprietary(purpose);
    }

    @Override
    public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
        return pacsDocumentAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
        return pacsDocumentAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getDbtrOrgIdOthrId() {
        return pacsDocumentAdapter.getDbtrOrgIdOthrId();
    }

    @Override
    public String getCdtrOrgIdOthrId() {
        return pacsDocumentAdapter.getCdtrOrgIdOthrId();
    }

    /**
     * Passed through as given. This class does not compute the control sum from the transaction
     * amounts.
     */
    @Override
    public void setControlSum(BigDecimal id) {
        pacsDocumentAdapter.setControlSum(id);
        
    }

    /**
     * Sets the proprietary service level form. setServiceLevelCode sets the coded form through a
     * separate call.
     */
    @Override
    public void setServiceLevelPrtry(String prtry) {
        pacsDocumentAdapter.setServiceLevelPrtry(prtry);
    }

    @Override
    public void setServiceLevelCode(String code) {
        pacsDocumentAdapter.setServiceLevelCode(code);
    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
        pacsDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdId(id);
        
    }

    @Override
    public void setMandateRelatedInformationMandateId(String id) {
        pacsDocumentAdapter.setMandateRelatedInformationMandateId(id);
        
    }
}
