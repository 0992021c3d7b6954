package com.oblatro.meridian.runtime.message.pacs.adapter;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Abstract base class for PACS document adapters.
 * The default implementations of adapter accessors and mutators for debtor, creditor, agent,
 * account and settlement data log a warning that the operation is unsupported by the concrete
 * adapter and return a null, false or empty-string value, or do nothing.
 */
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter {
    /**
     * The logger is keyed to this base class, but each message names the runtime subclass through
     * getClass(). Warnings from every adapter therefore share one logger category, and they are
     * told apart only by the class name in the message text.
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsDocumentAdapter.class);

    /**
     * Debtor postal address getters return null rather than an empty string. Callers must
     * null-check these values, unlike the agent and reimbursement getters further down, which
     * return EMPTY_STRING.
     */
    @Override
    public String getDbtrPstlAdrAdrTp() {
        logger.warn("getDbtrPstlAdrAdrTp method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrStrtNm() {
        logger.warn("getDbtrPstlAdrStrtNm method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrBldgNb() {
        logger.warn("getDbtrPstlAdrBldgNb method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrPstCd() {
        logger.warn("getDbtrPstlAdrPstCd method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrTwnNm() {
        logger.warn("getDbtrPstlAdrTwnNm method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrCtrySubDvsn() {
        logger.warn("getDbtrPstlAdrCtrySubDvsn method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * The debtor account identifier getters (IBAN, BBAN, UPIC) return null here, while the debtor
     * agent account getters of the same shape return EMPTY_STRING. Code that handles both must not
     * assume one convention.
     */
    @Override
    public String getDbtrAcctIdIBAN() {
        logger.warn("getDbtrAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdBBAN() {
        logger.warn("getDbtrAcctIdBBAN method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdUPIC() {
        logger.warn("getDbtrAcctIdUPIC method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * This returns null, not an empty list. Iterating the result without a null check throws
     * NullPointerException on any adapter that does not override it.
     */
    @Override
    public List<Map> getChargesInformationMap() {
        logger.warn("getChargesInformationMap is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Unsupported code lookups return null. A caller that compares the result with a literal
     * should put the literal first, or check for null first.
     */
    @Override
    public String getServiceLevelCodeFromCdtTrfTxInf() {
        logger.warn("getServiceLevelCodeFromCdtTrfTxInf is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCategoryPurposeCodeFromCdtTrfTxInf() {
        logger.warn("getCategoryPurposeCodeFromCdtTrfTxInf is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrCtry() {
        logger.warn("getDbtrPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Setters in this class log and discard the value, and they never throw. A subclass that does
     * not override a setter loses the data, and nothing but the warning shows it.
     */
    @Override
    public void setOrgnlEndToEndId(String endToEnd) {
        logger.warn("setOrgnlEndToEndId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusReasonInformation(String statusReason) {
        logger.warn("setStatusReasonInformation method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public String getDbtrAcctNm() {
        logger.warn("getDbtrAcctNm method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setDbtrCstmrNb(String customerNb) {
        logger.warn("setDbtrCstmrNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrIdntyCardNb(String idntyCardNb) {
        logger.warn("setDbtrIdntyCardNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrSclSctyNb(String sclSctyNb) {
        logger.warn("setDbtrSclSctyNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The settlement amount and its currency are set through separate calls. A subclass that
     * overrides only one of them keeps the amount or the currency, and the other is dropped with a
     * warning.
     */
    @Override
    public void setRtrdIntrBkSttlmAmt(BigDecimal rtrdIntrBkSttlmAmt) {
        logger.warn("setRtrdIntrBkSttlmAmt method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setRtrdIntrBkSttlmAmtCcy(String ccy) {
        logger.warn("setRtrdIntrBkSttlmAmtCcy method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * Each transaction status setter is a no-op here. Only the log tells you that a status field
     * was not written on a given adapter.
     */
    @Override
    public void setTransactionStatusReasonProprietary(String proprietary) {
        logger.warn("setTransactionStatusReasonProprietary method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusOriginatorOrgIdBIC(String bic) {
        logger.warn("setTransactionStatusOriginatorOrgIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusOriginatorOrgIdOthrId(String id) {
        logger.warn("setTransactionStatusOriginatorOrgIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructingAgentBIC(String bic) {
        logger.warn("setTransactionStatusInstructingAgentBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructedAgentBIC(String bic) {
        logger.warn("setTransactionStatusInstructedAgentBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructingAgentClrSysMmbId(String id) {
        logger.warn("setTransactionStatusInstructingAgentClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructedAgentClrSysMmbId(String id) {
        logger.warn("setTransactionStatusInstructedAgentClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The agent BIC getters return null, while the reimbursement and intermediary agent identifier
     * getters further down return EMPTY_STRING.
     */
    @Override
    public String getCreditorAgentFinInstnIdBIC() {
        logger.warn("getCreditorAgentFinInstnIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDebtorAgentFinInstnIdBIC() {
        logger.warn("getDebtorAgentFinInstnIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * The original transaction reference amount, currency and date are three independent setters.
     * Overriding only some of them leaves a partial original reference, and the rest is only
     * logged.
     */
    @Override
    public void setOriginalTxRefInterbankSettlementAmount(BigDecimal amount) {
        logger.warn("setOriginalTxRefInterbankSettlementAmount method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxRefInterbankSettlementCcy(String ccy) {
        logger.warn("setOriginalTxRefInterbankSettlementCcy method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setOriginalTxRefInterbankSettlementDate(Calendar calendar) {
        logger.warn("setOriginalTxRefInterbankSettlementDate method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * This setter matches getCategoryPurposeCodeFromCdtTrfTxInf. If a subclass overrides one, it
     * should override the other, or a set value cannot be read back and a read value can never
     * have been set.
     */
    @Override
    public void setCategoryPurposeCodeFromCdtTrfTxInf(String code) {
        logger.warn("setCategoryPurposeCodeFromCdtTrfTxInf method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The debtor IBAN setter matches getDbtrAcctIdIBAN. The default getter still returns null even
     * after this setter has been called.
     */
    @Override
    public void setDbtrAcctIdIBAN(String iban) {
        logger.warn("setDbtrAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAcctIdIBAN(String idIban) {
        logger.warn("setCdtrAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * This and the two settlement time indication setters take Calendar values. Here they are
     * ignored outright, so neither the time zone nor the fields are read.
     */
    @Override
    public void setSettlementTimeRequestCLSTime(Calendar clsTime) {
        logger.warn("setSettlementTimeRequestCLSTime method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgtAcct(String acct) {
        logger.warn("setInstdRmbrsmtAgtAcct method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgtAcctIdPrtryId(String acct) {
        logger.warn("setInstdRmbrsmtAgtAcctIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgt(String agt) {
        logger.warn("setInstdRmbrsmtAgt method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setServiceLevelPrtry(String prtry) {
        logger.warn("setServiceLevelPrtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setServiceLevelCode(String code) {
        logger.warn("setServiceLevelCode method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPurposeProprietary(String prtry) {
        logger.warn("setPurposeProprietary method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setSettlementTimeIndicationDbtDtTm(Calendar dbtDtTm) {
        logger.warn("setSettlementTimeIndicationDbtDtTm method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setSettlementTimeIndicationCdtDtTm(Calendar cdtDtTm) {
        logger.warn("setSettlementTimeIndicationCdtDtTm method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setRegulatoryReportingDetailsInformation(String regDetails) {
        logger.warn("setRegulatoryReportingDetailsInformation method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The parameter name does not match the method name. The body does not use it, so nothing in
     * this class depends on what it holds.
     */
    @Override
    public void setTxPreviousInstructingAgent(String sndrToRcvr) {
        logger.warn("setTxPreviousInstructingAgent method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentAccount(String ptyId) {
        logger.warn("setThirdReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentBIC(String bic) {
        logger.warn("setThirdReimbursementAgentBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The settlement method setter discards its value, like the other setters in this class.
     */
    @Override
    public void setSttlmtInfSttlmtMtd(String mtd) {
        logger.warn("setSttlmtInfSttlmtMtd method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtFinInstnIdBic(String bic) {
        logger.warn("setDbtrAgtFinInstnIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstructingReimbursementAgentAccount(String iban) {
        logger.warn("setInstructingReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstructingReimbursementAgentAccountIdProprietaryId(String iban) {
        logger.warn("setInstructingReimbursementAgentAccountIdProprietaryId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The has* methods return false by default. Callers that check them before reading the
     * matching getters skip those getters on adapters that do not override them, so the warnings
     * from the getters are not logged in that case.
     */
    @Override
    public boolean hasInstructingReimbursementAgent() {
        logger.warn("hasInstructingReimbursementAgent method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    @Override
    public boolean hasInstructingReimbursementAgentAccount() {
        logger.warn("hasInstructingReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    /**
     * EMPTY_STRING is not declared in this class. It resolves to a constant inherited through the
     * implemented interface. From here on, most String getters return it instead of null, so a
     * caller cannot tell a missing field from an unsupported one by the value alone. Only the
     * warning shows the difference.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdIBAN() {
        logger.warn("getInstructingReimbursementAgentAccountIdIBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdBBAN() {
        logger.warn("getInstructingReimbursementAgentAccountIdBBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdUPIC() {
        logger.warn("getInstructingReimbursementAgentAccountIdUPIC method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdPrtryAcctId() {
        logger.warn("getInstructingReimbursementAgentAccountIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * The debtor agent combined identifier and postal address getters return EMPTY_STRING.
     * Empty-string checks are enough for them, but the debtor postal address getters above need
     * null checks.
     */
    @Override
    public String getDbtrAgtCmbndIdClrsysMmbPrtry() {
        logger.warn("getDbtrAgtCmbndIdClrsysMmbPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtCmbndIdPrtryId() {
        logger.warn("getDbtrAgtCmbndIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * The debtor agent account getters return EMPTY_STRING. The debtor account getters of the same
     * names but without Agt return null.
     */
    @Override
    public String getDbtrAgtAcctIdIBAN() {
        logger.warn("getDbtrAgtAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtAcctIdBBAN() {
        logger.warn("getDbtrAgtAcctIdBBAN method is not supported on " + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtAcctIdUPIC() {
        logger.warn("getDbtrAgtAcctIdUPIC method is not supported on " + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * This default returns false, so a caller guarding on it treats every adapter that does not
     * override it as having no instructed reimbursement agent.
     */
    @Override
    public boolean hasInstructedReimbursementAgent() {
        logger.warn("hasInstructedReimbursementAgent method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    /**
     * This returns false by default, independently of hasInstructedReimbursementAgent. A subclass
     * that overrides only one of the pair can report an account without an agent, or an agent
     * without an account.
     */
    @Override
    public boolean hasInstructedReimbursementAgentAccount() {
        logger.warn("hasInstructedReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdIBAN() {
        logger.warn("getInstructedReimbursementAgentAccountIdIBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdBBAN() {
        logger.warn("getInstructedReimbursementAgentAccountIdBBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdUPIC() {
        logger.warn("getInstructedReimbursementAgentAccountIdUPIC method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdPrtryAcctId() {
        logger.warn("getInstructedReimbursementAgentAccountIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdBIC() {
        logger.warn("getInstructedReimbursementAgentCombinedIdBIC method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberId() {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberPrtry() {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberPrtry method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdNm() {
        logger.warn("getInstructedReimbursementAgentCombinedIdNm method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * This is the only address getter in this group that returns a collection, and it returns null
     * rather than an empty list. It needs a null check before iteration, although the sibling
     * String getters can be used directly.
     */
    @Override
    public List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrCountry method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrTownName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * This and getInstructedReimbursementAgentCmbndIdPrtryId are separate accessors. Overriding
     * one does not supply the other.
     */
    @Override
    public String getInstructedReimbursementAgentPrtryId() {
        logger.warn("getInstructedReimbursementAgentPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCmbndIdPrtryId() {
        logger.warn("getInstructedReimbursementAgentCmbndIdPrtryId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * The intermediary agent 1 getters all return EMPTY_STRING when they are not overridden.
     */
    @Override
    public String getIntermediaryAgent1AcctIdIBAN() {
        logger.warn("getIntermediaryAgent1AcctIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1AcctIdBBAN() {
        logger.warn("getIntermediaryAgent1AcctIdBBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1AcctIdUPIC() {
        logger.warn("getIntermediaryAgent1AcctIdUPIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * This returns EMPTY_STRING like the component getters above it. Its default does not combine
     * getIntermediaryAgent1AcctIdIBAN, getIntermediaryAgent1AcctIdBBAN or
     * getIntermediaryAgent1AcctIdUPIC.
     */
    @Override
    public String getIntermediaryAgent1Account() {
        logger.warn("getIntermediaryAgent1Account method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1ClearingSystemMemberPrtry() {
        logger.warn("getIntermediaryAgent1ClearingSystemMemberPrtry method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdPrtryId() {
        logger.warn("getIntermediaryAgent1CmbndIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1NameAndAddressPstlAdrCountry() {
        logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrCountry method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }
}
