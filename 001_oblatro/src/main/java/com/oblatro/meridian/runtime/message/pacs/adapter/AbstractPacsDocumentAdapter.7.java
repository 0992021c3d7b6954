package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.userapi.Message;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Default implementations of PacsDocumentAdapter methods. Each one logs a warning that the method is not
 * supported by the concrete adapter class and, where a value is expected, returns a neutral one.
 */
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter {

    /**
     * The logger is keyed on this abstract class, so warnings from every concrete adapter appear
     * under this one category; getClass() in each message names the concrete adapter that lacks
     * the override.
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsDocumentAdapter.class);

    /**
     * Every default in this class follows the same rule: log a warning and change nothing. A
     * subclass that supports a field must override the matching method, or values passed here are
     * dropped with only a log line.
     */
    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> adrLine) {
        // The warning is logged on every call, not once per class, so a mapping that calls an
        // unsupported setter per transaction produces one warning for each transaction.
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + getClass ().getName ()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(final String ctry) {
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(final String twnNm) {
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(final String pstCd) {
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(final String twnNm) {
        logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(final String pstCd) {
        logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(final String twnNm) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(final String pstCd) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrPstlAdrTwnNm(final String twnNm) {
        logger.warn("setDbtrPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrPstlAdrPstCd(final String pstCd) {
        logger.warn("setDbtrPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrPstlAdrTwnNm(final String twnNm) {
        logger.warn("setCdtrPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrPstlAdrPstCd(final String pstCd) {
        logger.warn("setCdtrPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public Calendar getOriginalCreationDateTime() {
        logger.warn("getOriginalCreationDateTime method is not supported on " + getClass ().getName () + " adapter class");
        // Callers that dereference this Calendar without a null check fail with a
        // NullPointerException on any adapter that does not override the method.
        return null;
    }

    @Override
    public void setOrgnlPmtInfId(final String msgInputRef) {
        logger.warn("setOrgnlPmtInfId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getOrgnlPmtInfId() {
        logger.warn("getOrgnlPmtInfId method is not supported on " + getClass ().getName () + " adapter class");
        // This null is also what callers see after setOrgnlPmtInfId on an adapter that overrides
        // neither method.
        return null;
    }

    @Override
    public String getStsRsnPrtry() {
        logger.warn("getStsRsnPrtry method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getStsOrgtrIdOrgIdBIC() {
        logger.warn("getStsOrgtrIdOrgIdBIC method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setGrpHdrDbtrAgtBIC(final String bic) {
        logger.warn("setGrpHdrDbtrAgtBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setGrpHdrCdtrAgtBIC(final String bic) {
        logger.warn("setGrpHdrCdtrAgtBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrOrgIdIBEI(final String ibei) {
        logger.warn("setDbtrOrgIdIBEI method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrIssr(final String issr) {
        logger.warn("setDbtrIssr method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthBirthDt(final Calendar date) {
        logger.warn("setDbtrDateAndPlaceOfBirthBirthDt method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCityOfBirth(final String city) {
        logger.warn("setDbtrDateAndPlaceOfBirthCityOfBirth method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCtryOfBirth(final String country) {
        logger.warn("setDbtrDateAndPlaceOfBirthCtryOfBirth method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentAccountIdPrtryAcctId(final String id) {
        logger.warn("setThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentAccountIdIBAN(final String iban) {
        logger.warn("setThirdReimbursementAgentAccountIdIBAN method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(final String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdBIC(final String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(final String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentCmbndIdClrsysMmbId(final String clearingSystem) {
        logger.warn("setThirdReimbursementAgentCmbndIdClrsysMmbId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(final String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(final String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdName(final String name) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdName method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> addressLines) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(final String countryCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(final String townName) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(final String postCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    /**
     * The argument is dropped unchanged; only the method name goes into the log, never the value
     * passed in.
     */
    @Override
    public void setDbtrAgtAcctIdIBAN(final String postCode) {
        logger.warn("setDbtrAgtAcctIdIBAN method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdPstlTwnNm(final String townName) {
        logger.warn("setDbtrAgtCmbndIdPstlTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrAgtPstlAdrPstCd(final String postCode) {
        logger.warn("setDbtrAgtPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdClrSysMmIdPrtry(final String prtry) {
        logger.warn("setDbtrAgtCmbndIdClrSysMmIdPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getPurposeProprietaryCode() {
        logger.warn("getPurposeProprietaryCode method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setDbtrIdOrgIdOthrId(final String id) {
        logger.warn("setDbtrIdOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrIdOrgIdOthrId(final String id) {
        logger.warn("setCdtrIdOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstIdClrSysMmbIdId(final String id) {
        logger.warn("setCdtrAgtFinInstIdClrSysMmbIdId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setRgltryRptgRgltryDtlsCd(final String cd) {
        logger.warn("setRgltryRptgRgltryDtlsCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setPmtIdInstrId(final String id) {
        logger.warn("setPmtIdInstrId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setPmtIdTxId(final String id) {
        logger.warn("setPmtIdTxId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getDbtrOrgIdOthrId() {
        logger.warn("getDbtrOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getCdtrOrgIdOthrId() {
        logger.warn("getCdtrOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdId(final String id) {
        logger.warn("setDbtrAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setControlSum(final BigDecimal sum) {
        logger.warn("setControlSum method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public int getRegulatoryReportingDetailsSize() {
        logger.warn("getRegulatoryReportingDetailsSize method is not supported on " + getClass ().getName () + " adapter class");
        // A caller cannot tell zero details from unsupported except through the warning in the
        // log.
        return 0;
    }

    @Override
    public void setCdOrPrtry(final String cdOrPrtry) {
        logger.warn("setCdOrPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getPmtTpInfCdOrPrtryPrtry() {
        logger.warn("getPmtTpInfCdOrPrtryPrtry method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getPaymentInstructorId() {
        logger.warn("getPaymentInstructorId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setLocalInstrumentPrtry(final String prtry) {
        logger.warn("setLocalInstrumentPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setSettlementAccountIdIBAN(final String iban) {
        logger.warn("setSettlementAccountIdIBAN method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setSettlementAccountIdPrtryId(final String id) {
        logger.warn("setSettlementAccountIdPrtryId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public boolean hasChargesInformation() {
        logger.warn("hasChargesInformation method is not supported on " + getClass ().getName () + " adapter class");
        // Any charge handling guarded by this check is skipped on adapters that do not override
        // it.
        return false;
    }

    @Override
    public String getEndToEndId() {
        logger.warn("getEndToEndId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getCategoryPurposePrtry() {
        logger.warn("getCategoryPurposePrtry method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getInterbankSettlementCurrency() {
        logger.warn("getInterbankSettlementCurrency method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getCreditorReferenceInformationReference() {
        logger.warn("getCreditorReferenceInformationReference method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public int getCreditTransferTransactionNumberOfInstances() {
        logger.warn("getCreditTransferTransactionNumberOfInstances method is not supported on " + getClass ().getName () + " adapter class");
        // The same zero is returned whether the adapter lacks the method or the document is empty.
        return 0;
    }

    @Override
    public void setAddtlRmtInfo(final String rmtInfo) {
        logger.warn("setAddtlRmtInfo method is not supported on " + getClass ().getName () + " adapter class");

    }

    @Override
    public String getAddtlRmtInfo() {
        logger.warn("getAddtlRmtInfo method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setGroupHeaderCreationDateTime(final java.util.Calendar creationDateTime) {
        logger.warn("setGroupHeaderCreationDateTime method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationCreationDateTime(final java.util.Calendar creationDateTime) {
        logger.warn("setNotificationCreationDateTime method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationId(final String notificationId) {
        logger.warn("setNotificationId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationReportingSourceCode(final String reportingSourceCode) {
        logger.warn("setNotificationReportingSourceCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationAccount(final String accountNumber) {
        logger.warn("setNotificationAccount method is not supported on " + getClass ().getName () + " adapter class");
    }

    /**
     * All three arguments, the amount, the currency and the message, are ignored; the message is
     * not read or changed by this default.
     */
    @Override
    public void setNotificationEntryAmount(final BigDecimal amount, final String currency, final Message message) {
        logger.warn("setNotificationEntryAmount method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryCreditDebitIndicator(final String creditDebitIndicator) {
        logger.warn("setNotificationEntryCreditDebitIndicator method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryAdditionalEntryInformation(final String additionalEntryInformation) {
        logger.warn("setNotificationEntryAdditionalEntryInformation method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryStatus(final String status) {
        logger.warn("setNotificationEntryStatus method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryValueDate(final Calendar valueDate) {
        logger.warn("setNotificationEntryValueDate method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeDomainCode(final String domainCode) {
        logger.warn("setNotificationEntryBankTransactionCodeDomainCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilyCode(final String familyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilyCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilySubFamilyCode(final String subFamilyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilySubFamilyCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getNotificationId() {
        logger.warn("getNotificationId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public Calendar getNotificationEntryValueDate() {
        logger.warn("getNotificationEntryValueDate method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public BigDecimal getNotificationEntryAmount() {
        logger.warn("getNotificationEntryAmount method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setTransactionStatus(final String txStatus) {
        logger.warn("setTransactionStatus method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(final String id) {
        logger.warn("setInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(final String id) {
        logger.warn("setInstgAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getInstdAgtFinInstnIdClrSysMmbIdMmbId() {
        logger.warn("getInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setOrgnlTxRefPmtTpInfInstrPrty(final String instrPrty) {
        logger.warn("setOrgnlTxRefPmtTpInfInstrPrty method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(final String prtry) {
        logger.warn("setOrgnlTxRefPmtTpInfLclInstrmPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setTxInfPmtTpInfSvcLvl(final String svcLvl) {
        logger.warn("setTxInfPmtTpInfSvcLvl method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setOrgnlTxRefSettlementMethod(final String settlementMethod) {
        logger.warn("setOrgnlTxRefSettlementMethod method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setOrgnlTxRefSettlementAccount(final String settlementAccount) {
        logger.warn("setOrgnlTxRefSettlementAccount method is not supported on " + getClass ().getName () + " adapter class");

    }

    @Override
    public String getCdtInstgAgtFinInstnIdClrSysMmbId() {
        logger.warn("getCdtInstgAgtFinInstnIdClrSysMmbId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setOrgnlTxRefSettlementAccountPrtry(final String settlementAccount) {
        logger.warn("setOrgnlTxRefSettlementAccountPrtry method is not supported on " + getClass ().getName () + " adapter class");

    }

    @Override
    public String getGrpHdrMsgId() {
        logger.warn("getGrpHdrMsgId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getNotificationEntryBankTransactionCodeFamilyCode() {
        logger.warn("getNotificationEntryBankTransactionCodeFamilyCode method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getNotificationEntryCreditDebitIndicator() {
        logger.warn("getNotificationEntryCreditDebitIndicator method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getTransactionStatus() {
        logger.warn("getTransactionStatus method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getStsReqId() {
        logger.warn("getStsReqId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }
}
