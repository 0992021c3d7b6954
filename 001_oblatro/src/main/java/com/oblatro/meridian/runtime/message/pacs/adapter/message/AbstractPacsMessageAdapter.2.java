package com.oblatro.meridian.runtime.message.pacs.adapter.message;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.XmlMessage;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Default base for PACS message adapters: almost every interface method logs a warning and does
 * nothing, so a subclass overrides only the fields its message type carries. Unsupported getters
 * return null (or false, or EMPTY_STRING for a few), never throw, so callers must treat null as
 * "not available" rather than "absent in the message".
 */
public abstract class AbstractPacsMessageAdapter implements PacsMessageAdapter {

    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    /**
     * Left for subclasses to assign; getPacsMessage returns whatever is held here, null until
     * then.
     */
    protected XmlMessage pacsMessage;

    /**
     * Target of the few delegating setters; must be non-null before
     * setMandateRelatedInformationMandateId, setMandateRelatedInformationDateOfSignature or
     * setAcceptanceDateTime is called.
     */
    protected PacsDocumentAdapter pacsDocumentAdapter;

    @Override
    public void setCompensationCurrency(String ccy) {
        // The warning includes the runtime class name, so the log shows which concrete adapter was
        // asked for a field it does not support.
        logger.warn("setCompensationCurrency method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public BigDecimal getCompensationAmount() {
        logger.warn("getCompensationAmount method is not supported on " + this.getClass().getName() + " adapter class");
        // Null here means the adapter type does not support the value, not that the message lacks
        // it.
        return null;
    }

    @Override
    public String getCompensationCurrency() {
        logger.warn("getCompensationCurrency method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setCompensationInformation(String compensationInformation) {
        logger.warn("setCompensationInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getCompensationInformation() {
        logger.warn("getCompensationInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setOriginalTransactionReferenceInterbankSettlementAmountCurrency(String ccy) {
        logger.warn("setOriginalTransactionReferenceInterbankSettlementAmountCurrency method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceInterbankSettlementAmount(BigDecimal amount) {
        logger.warn("setOriginalTransactionReferenceInterbankSettlementAmount method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceInterbankSettlementDate(Calendar date) {
        logger.warn("setOriginalTransactionReferenceInterbankSettlementDate method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceRequestedCollectionDate(Calendar date) {
        logger.warn("setOriginalTransactionReferenceRequestedCollectionDate method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public XmlMessage getPacsMessage() {
        return this.pacsMessage;
    }

    @Override
    public PacsDocumentAdapter getPacsDocumentAdapter() {
        return this.pacsDocumentAdapter;
    }

    /**
     * Returns a raw Map, while setReasonCode takes Map<String, String>; subclasses that override
     * both should keep the entry types consistent.
     */
    @Override
    public Map getReasonCode() {
        logger.warn("getReasonCode method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }


    @Override
    public void setReasonCode(Map<String, String> reason) {
        logger.warn("setReasonCode method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setOriginalTransactionReferenceCreditorSchemeId(String id) {
        logger.warn("setOriginalTransactionReferenceCreditorSchemeId method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getCreditorSchemeName() {
        logger.warn("getCreditorSchemeName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setOriginalTransactionReferenceCreditorSchemeName(String name) {
        logger.warn("setOriginalTransactionReferenceCreditorSchemeName method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceSettlementMethod(String code) {
        logger.warn("setOriginalTransactionReferenceSettlementMethod method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceServiceLevelCode(String code) {
        logger.warn("setOriginalTransactionReferenceServiceLevelCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The warning text names setOriginalTransactionReferenceServiceLevelCode, so log searches for
     * this method's name will not find its warning.
     */
    @Override
    public void setOriginalTransactionReferenceLocalInstrumentCode(String code) {
        logger.warn("setOriginalTransactionReferenceServiceLevelCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceSequenceType(String code) {
        logger.warn("setOriginalTransactionReferenceSequenceType method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getCreditorReferenceInformationType() {
        logger.warn("getCreditorReferenceInformationType method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCreditorReferenceInformationReference() {
        logger.warn("getCreditorReferenceInformationReference method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setOriginalTransactionReferenceCreditorReferenceType(String type) {
        logger.warn("setOriginalTransactionReferenceCreditorReferenceType method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceCreditorReferenceReference(String reference) {
        logger.warn("setOriginalTransactionReferenceCreditorReferenceReference method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The logged name is getMandateRelatedInformation, which is also a separate method below; the
     * two warnings are indistinguishable in the log.
     */
    @Override
    public String getMandateRelatedInformationMandateId() {
        logger.warn("getMandateRelatedInformation method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setOriginalTransactionReferenceDebtorName(String name) {
        logger.warn("setOriginalTransactionReferenceDebtorName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setOriginalTransactionReferenceDebtorIBANAccount(String iban) {
        logger.warn("setOriginalTransactionReferenceDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setOriginalTransactionReferenceDebtorAgentBIC(String bic) {
        logger.warn("setOriginalTransactionReferenceDebtorAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The creditor setters in this group log the matching debtor method name, so a warning
     * mentioning a debtor field may come from its creditor counterpart.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorName(String name) {
        logger.warn("setOriginalTransactionReferenceDebtorName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setOriginalTransactionReferenceCreditorIBANAccount(String iban) {
        logger.warn("setOriginalTransactionReferenceDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setOriginalTransactionReferenceCreditorAgentBIC(String bic) {
        logger.warn("setOriginalTransactionReferenceDebtorAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setOriginatorName(String name) {
        logger.warn("setOriginatorName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginatorBIC(String bic) {
        logger.warn("setOriginatorBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public Calendar getMandateRelatedInformationDateOfSignature() {
        logger.warn("getMandateRelatedInformationDateOfSignature method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Boolean getMandateRelatedInformationAmendmentIndicator() {
        logger.warn("getMandateRelatedInformationAmendmentIndicator method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getMandateRelatedInformationOriginalMandateId() {
        logger.warn("getMandateRelatedInformationOriginalMandateId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getMandateRelatedInformationOriginalCreditorName() {
        logger.warn("getMandateRelatedInformationOriginalCreditorName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorIBANAccount() {
        logger.warn("getMandateRelatedInformationOriginalDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");
        return null;    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorAgentId() {
        logger.warn("getMandateRelatedInformationOriginalDebtorAgentId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorAccountId() {
        logger.warn("getMandateRelatedInformationOriginalDebtorAccountId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;    }

    @Override
    public String getMandateRelatedInformationElectronicSignature() {
        logger.warn("getMandateRelatedInformationElectronicSignature method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * One of the few methods that delegates instead of warning: it writes straight to
     * pacsDocumentAdapter, which must be set by the subclass before this is called or it throws
     * NullPointerException.
     */
    @Override
    public void setMandateRelatedInformationMandateId(String id) {
        pacsDocumentAdapter.setMandateRelatedInformationMandateId(id);
    }




    /**
     * Delegates to pacsDocumentAdapter like the mandate id setter; the same requirement that the
     * field is set first applies.
     */
    @Override
    public void setMandateRelatedInformationDateOfSignature(Calendar date) {
        pacsDocumentAdapter.setMandateRelatedInformationDateOfSignature(date);
    }

    @Override
    public void setMandateRelatedInformationAmendmentIndicator(boolean indicator) {
        logger.warn("setMandateRelatedInformationAmendmentIndicator method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setMandateRelatedInformationOriginalMandateId(String id) {
        logger.warn("setMandateRelatedInformationOriginalMandateId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setMandateRelatedInformationOriginalCreditorName(String name) {
        logger.warn("setMandateRelatedInformationOriginalCreditorName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setMandateRelatedInformationOriginalCreditorId(String id) {
        logger.warn("setMandateRelatedInformationOriginalCreditorId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setMandateRelatedInformationOriginalCreditorSchemeName(String name) {
        logger.warn("setMandateRelatedInformationOriginalCreditorSchemeName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setMandateRelatedInformationOriginalDebtorIBANAccount(String IBAN) {
        logger.warn("setMandateRelatedInformationOriginalDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setMandateRelatedInformationOriginalDebtorAgentId(String id) {
        logger.warn("setMandateRelatedInformationOriginalDebtorAgentId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setMandateRelatedInformationElectronicSignature(String signature) {
        logger.warn("setMandateRelatedInformationElectronicSignature method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxSettlementMethod(String settlementMethod) {
        logger.warn("setOriginalTxSettlementMethod is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxServiceLevel(String serviceLevel) {
        logger.warn("setOriginalTxServiceLevel is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getOriginalTxServiceLevel() {
        logger.warn("getOriginalTxServiceLevel is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setOriginalTxLocalInstrument(String lcoalInstrument) {
        logger.warn("setOriginalTxLocalInstrument is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxDebtorName(String debtorName) {
        logger.warn("setOriginalTxDebtorName is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxDebtorAccountIBAN(String debtorAccIBAN) {
        logger.warn("setOriginalTxDebtorAccountIBAN is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxDebtorAgentBIC(String debtorAgentBIC) {
        logger.warn("setOriginalTxDebtorAgentBIC is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxDebtorAgentClrSysMmbId(String debtorAgentId) {
        logger.warn("setOriginalTxDebtorAgentClrSysMmbId is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxCreditorAgentClrSysMmbId(String creditorAgentId) {
        logger.warn("setOriginalTxCreditorAgentClrSysMmbId is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxCreditorAgentBIC(String creditorAgentBIC) {
        logger.warn("setOriginalTxCreditorAgentBIC is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxCreditorName(String creditorName) {
        logger.warn("setOriginalTxCreditorName is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxCreditorAccountIBAN(String creditorAccIBAN) {
        logger.warn("setOriginalTxCreditorAccountIBAN is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxSequenceType(String sequenceType) {
        logger.warn("setOriginalTxSequenceType is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalInterbankSettlementAmountCcy(String settlementCcy) {
        logger.warn("setOriginalInterbankSettlementAmountCcy is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalInterbankSettlementAmount(BigDecimal settlementAmount) {
        logger.warn("setOriginalInterbankSettlementAmount is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInterbankSettlementAmountCcy(String settlementCcy) {
        logger.warn("setInterbankSettlementAmountCcy is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInterbankSettlementAmount(BigDecimal settlementAmt) {
        logger.warn("setInterbankSettlementAmount is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Callers get no failure signal from any of these unsupported setters: the value is dropped
     * and only a warning is logged, so data loss shows up in the logs alone.
     */
    @Override
    public void setChargesInformation(List<String> chargesInformation) {
        logger.warn("setChargesInformation is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public List<String> getChargesInformation() {
        logger.warn("getChargesInformation is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Map<String,String> getReversalReasonInfo() {
        logger.warn("getReversalReasonInfo is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Delegates to pacsDocumentAdapter, so it works on every subclass without an override,
     * provided the document adapter has been assigned.
     */
    @Override
    public void setAcceptanceDateTime(Calendar acceptanceDateTime) {
        pacsDocumentAdapter.setAcceptanceDateTime(acceptanceDateTime);
    }

    @Override
    public void setMandateRelatedInformation(String mandateRelatedInfo) {
        logger.warn("setMandateRelatedInformation is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getMandateRelatedInformation() {
        logger.warn("getMandateRelatedInformation is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setOriginalTxInterbankSettlementDate(Calendar interBankSettlementDate) {
        logger.warn("setOriginalTxInterbankSettlementDate is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxRequestedCollectionDate(Calendar requestedCollectionDate) {
        logger.warn("setOriginalTxRequestedCollectionDate is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstructingAgentBIC(String instgAgtBIC) {
        logger.warn("setInstructingAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstructingAgentCombinedIdBIC(String instgAgtBIC) {
        logger.warn("setInstructingAgentCombinedIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstructedAgentBIC(String instdAgtBIC) {
        logger.warn("setInstructedAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstructedAgentCombinedIdBIC(String instdAgtBIC) {
        logger.warn("setInstructedAgentCombinedIdBIC method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setOriginalTransactionReferenceCreditorReferenceTypeCode(String type) {
        logger.warn("setOriginalTransactionReferenceCreditorReferenceTypeCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getCreditorReferenceInformationTypeCode() {
        logger.warn("getCreditorReferenceInformationTypeCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getReasonInformation() {
        logger.warn("getReasonInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setReasonInformation(List<String> reasonInfo) {
        logger.warn("setReasonInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * Returns EMPTY_STRING rather than null and logs nothing, so callers can concatenate or
     * compare the result without a null check; an override that returns null would change that
     * contract.
     */
    @Override
    public String getOriginalDebtorAgentFromAmendmentInformation() {
        return EMPTY_STRING;
    }

    /**
     * Returns EMPTY_STRING without a warning, unlike most getters here, so a missing override
     * stays silent in the logs.
     */
    @Override
    public String getStructuredRemittanceInformationXml() {
        return EMPTY_STRING;
    }

    /**
     * The has* checks default to false with no warning, so by default a message reports no mandate
     * amendment, no amendment block and no remittance information.
     */
    @Override
    public boolean hasMandateAmendment() {
        return false;
    }

    @Override
    public boolean hasMandateAmendmentDetailsBlock() {
        return false;
    }

    @Override
    public boolean hasAtLeastOneMandateAmendmentDetailField() {
        return false;
    }

    @Override
    public boolean hasStructuredRemittanceInfo() {
        return false;
    }

    @Override
    public boolean hasUnstructuredRemittanceInfo() {
        return false;
    }

    /**
     * Returns null with no warning, unlike the other unsupported getters, so a missing override is
     * not visible in the logs.
     */
    @Override
    public UserDefinedFieldContent getUserDefinedFieldContent() {
        return null;
    }

    @Override
    public String getStatusId() {
        logger.warn("getStatusId method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setOriginalEndToEndId(String originalEndToEndId) {
        logger.warn("setOriginalEndToEndId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The logged name spells "InterBank" with a capital B, unlike the method name, which matters
     * for case-sensitive log searches.
     */
    @Override
    public void setOriginalInterbankSettlementDate(Calendar date) {
        logger.warn("setOriginalInterBankSettlementDate method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The logged names for the instructing agent clearing member methods do not match the method
     * names exactly, so search logs by the text shown here rather than the method name.
     */
    @Override
    public String getInstructingAgentClearingSystemMemberid() {
        logger.warn("getClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructingAgentClearingSystemMemberid(String id) {
        logger.warn("setClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public String getInstructingAgentClearingSystemMemberName() {
        logger.warn("getInstructinAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructingAgentClearingSystemMemberName(String name) {
        logger.warn("setInstructinAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getInstructedAgentClearingSystemMemberid() {
        logger.warn("getInstructedAgentClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructedAgentClearingSystemMemberid(String id) {
        logger.warn("setInstructedAgentClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getInstructedAgentClearingSystemMemberName() {
        logger.warn("getInstructedAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructedAgentClearingSystemMemberName(String name) {
        logger.warn("setInstructedAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getChargeBearer() {
        logger.warn("getChargeBearer method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setChargeBearer(String chargeBearer) {
        logger.warn("setChargeBearer method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public List<String> getCharges() {
        logger.warn("getCharges method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setCharges(List<String> charges) {
        logger.warn("setCharges method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getInstructedAmountCcy() {
        logger.warn("getInstructedAmountCcy method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The parameter is named settlementCcy but holds the instructed amount currency; it is only
     * logged here.
     */
    @Override
    public void setInstructedAmountCcy(String settlementCcy) {
        logger.warn("setInstructedAmountCcy is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public BigDecimal getInstructedAmount() {
        logger.warn("getInstructedAmount method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructedAmount(BigDecimal instructedAmt) {
        logger.warn("setInstructedAmount is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public BigDecimal getExchangeRate() {
        logger.warn("getExchangeRate is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setExchangeRate(BigDecimal exchangeRate) {
        logger.warn("setExchangeRate is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Defaults to false and logs a warning, unlike the other has* checks, which are silent.
     */
    @Override
    public boolean hasIntrmyAgt1() {
        logger.warn("hasIntrmyAgt1 is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }
}
