package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

// Default accessor and mutator implementations that log a warning and return a fallback
// value when the adapter does not support the requested operation.
public abstract class AbstractPacsMessageAdapter implements PacsMessageAdapter
{
    /**
     * One logger is shared by every subclass and is keyed to this abstract class. The concrete
     * adapter is identified only through getClass().getName() in each message.
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    @Override
    public String getDbtrPstlAdrTwnNm()
    {
        // getClass() reports the runtime subclass, not this class. The warning therefore names the
        // adapter that lacks the override. A warning is written on every call, so a caller that
        // polls an unsupported getter in a loop will log once per iteration.
        logger.warn("getDbtrPstlAdrTwnNm method is not supported on " + getClass().getName() + " adapter class");
        // Callers must null-check the result. Unlike the getters further down, this group signals
        // "unsupported" with null rather than EMPTY_STRING.
        return null;
    }

    @Override
    public String getDbtrPstlAdrCtrySubDvsn()
    {
        logger.warn("getDbtrPstlAdrCtrySubDvsn method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdIBAN()
    {
        logger.warn("getDbtrAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdBBAN()
    {
        logger.warn("getDbtrAcctIdBBAN method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdUPIC()
    {
        logger.warn("getDbtrAcctIdUPIC method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Map is used as a raw type here, so entries carry no key or value typing. Callers must cast
     * what they read from each map.
     */
    @Override
    public List<Map> getChargesInformationMap()
    {
        logger.warn("getChargesInformationMap is not supported on " + getClass().getName() + " adapter class");
        // Returns null, not an empty list. Iterating the result without a null check will throw a
        // NullPointerException on adapters that do not override this method.
        return null;
    }

    @Override
    public String getServiceLevelCodeFromCdtTrfTxInf()
    {
        logger.warn("getServiceLevelCodeFromCdtTrfTxInf is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCategoryPurposeCodeFromCdtTrfTxInf()
    {
        logger.warn("getCategoryPurposeCodeFromCdtTrfTxInf is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Every setter in this class is a no-op apart from the warning. The argument is discarded and
     * the message is left unchanged, with no exception thrown. A caller cannot tell from the
     * return value that nothing was written.
     */
    @Override
    public void setBatchBooking(boolean batchBooking)
    {
        logger.warn("setBatchBooking method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getAdditionalStatusReasonInfo()
    {
        logger.warn("getAdditionalStatusReasonInfo method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getAdditionalStatusReasonInfos()
    {
        logger.warn("getAdditionalStatusReasonInfos method is not supported on " + getClass().getName() + " adapter class");
        // Returns null, not an empty list, so a caller cannot treat "unsupported" and "no reasons
        // present" the same way without a null check.
        return null;
    }

    @Override
    public String getCdtrPstlAdrCtry()
    {
        logger.warn("getCdtrPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrCtry()
    {
        logger.warn("getDbtrPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The status reason passed in is dropped. Only subclasses that override this method record it.
     */
    @Override
    public void setStatusReasonInformation(String statusReason)
    {
        logger.warn("setStatusReasonInformation method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getDbtrAcctNm()
    {
        logger.warn("getDbtrAcctNm method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }


    @Override
    public void setDbtrCstmrNb(String customerNb)
    {
        logger.warn("setDbtrCstmrNb method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrIdntyCardNb(String idntyCardNb)
    {
        logger.warn("setDbtrIdntyCardNb method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrSclSctyNb(String sclSctyNb)
    {
        logger.warn("setDbtrSclSctyNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * partyType is ignored here. Subclasses decide which party the customer number applies to.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdCstmrNb(String cstmrNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdCstmrNb method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb(String idntyCardNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdSclSctyNb(String sclSctyNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdSclSctyNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The amount is discarded, and so is any currency set through setRtrdIntrBkSttlmAmtCcy. A
     * subclass that supports one of the pair typically needs to override both to keep the amount
     * and its currency consistent.
     */
    @Override
    public void setRtrdIntrBkSttlmAmt(BigDecimal rtrdIntrBkSttlmAmt)
    {
        logger.warn("setRtrdIntrBkSttlmAmt method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setRtrdIntrBkSttlmAmtCcy(String ccy)
    {
        logger.warn("setRtrdIntrBkSttlmAmtCcy method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusReasonProprietary(String proprietary)
    {
        logger.warn("setTransactionStatusReasonProprietary method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusOriginatorOrgIdBIC(String bic)
    {
        logger.warn("setTransactionStatusOriginatorOrgIdBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusOriginatorOrgIdOthrId(String id)
    {
        logger.warn("setTransactionStatusOriginatorOrgIdOthrId method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructingAgentBIC(String bic)
    {
        logger.warn("setTransactionStatusInstructingAgentBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructedAgentClrSysMmbId(String id)
    {
        logger.warn("setTransactionStatusInstructedAgentClrSysMmbId method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructingAgentClrSysMmbId(String id)
    {
        logger.warn("setTransactionStatusInstructingAgentClrSysMmbId method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructedAgentBIC(String bic)
    {
        logger.warn("setTransactionStatusInstructedAgentBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getCreditorAgentFinInstnIdBIC()
    {
        logger.warn("getCreditorAgentFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDebtorAgentFinInstnIdBIC()
    {
        logger.warn("getDebtorAgentFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The amount, currency and date setters for the original transaction reference are independent
     * no-ops. Overriding only some of them leaves the others silently unset.
     */
    @Override
    public void setOriginalTxRefInterbankSettlementAmount(BigDecimal amount)
    {
        logger.warn("setOriginalTxRefInterbankSettlementAmount method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxRefInterbankSettlementCcy(String ccy)
    {
        logger.warn("setOriginalTxRefInterbankSettlementCcy method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The Calendar argument is neither read nor retained, so its time zone and fields have no
     * effect here.
     */
    @Override
    public void setOriginalTxRefInterbankSettlementDate(Calendar calendar)
    {
        logger.warn("setOriginalTxRefInterbankSettlementDate method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setCategoryPurposeCodeFromCdtTrfTxInf(String code)
    {
        logger.warn("setCategoryPurposeCodeFromCdtTrfTxInf method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAcctIdIBAN(String iban)
    {
        logger.warn("setDbtrAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAcctIdIBAN(String idIban)
    {
        logger.warn("setCdtrAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The CLS time is discarded. No settlement time request is written.
     */
    @Override
    public void setSettlementTimeRequestCLSTime(Calendar clsTime)
    {
        logger.warn("setSettlementTimeRequestCLSTime method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgtAcct(String acct)
    {
        logger.warn("setInstdRmbrsmtAgtAcct method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgtAcctIdPrtryId(String acct)
    {
        logger.warn("setInstdRmbrsmtAgtAcctIdPrtryId method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgt(String agt)
    {
        logger.warn("setInstdRmbrsmtAgt method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setServiceLevelPrtry(String prtry)
    {
        logger.warn("setServiceLevelPrtry method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setServiceLevelCode(String code)
    {
        logger.warn("setServiceLevelCode method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setPurposeProprietary(String prtry)
    {
        logger.warn("setPurposeProprietary method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The debit and credit date-time setters are separate. Each must be overridden for its value
     * to reach the message.
     */
    @Override
    public void setSettlementTimeIndicationDbtDtTm(Calendar dbtDtTm)
    {
        logger.warn("setSettlementTimeIndicationDbtDtTm method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setSettlementTimeIndicationCdtDtTm(Calendar cdtDtTm)
    {
        logger.warn("setSettlementTimeIndicationCdtDtTm method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setRegulatoryReportingDetailsInformation(String regDetails)
    {
        logger.warn("setRegulatoryReportingDetailsInformation method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setTxPreviousInstructingAgent(String sndrToRcvr)
    {
        logger.warn("setTxPreviousInstructingAgent method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentAccount(String ptyId)
    {
        logger.warn("setThirdReimbursementAgentAccount method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentBIC(String bic)
    {
        logger.warn("setThirdReimbursementAgentBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setSttlmtInfSttlmtMtd(String mtd)
    {
        logger.warn("setSttlmtInfSttlmtMtd method is not supported on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtFinInstnIdBic(String bic)
    {
        logger.warn("setDbtrAgtFinInstnIdBic method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The parameter is named iban but is not inspected. Whatever string is passed is dropped
     * unchanged.
     */
    @Override
    public void setInstructingReimbursementAgentAccount(String iban)
    {
        logger.warn("setInstructingReimbursementAgentAccount method is not supported on "
                                           + getClass().getName() + " adapter class");
    }

    @Override
    public void setInstructingReimbursementAgentAccountIdProprietaryId(String iban)
    {
        logger.warn("setInstructingReimbursementAgentAccountIdProprietaryId method is not supported on "
                                           + getClass().getName() + " adapter class");
    }

    /**
     * The answer is false when unsupported, so callers guarding reimbursement-agent reads with
     * this check will skip them. They will never reach the EMPTY_STRING getters below through that
     * path.
     */
    @Override
    public boolean hasInstructingReimbursementAgent()
    {
        logger.warn("hasInstructingReimbursementAgent method is not supported on " + getClass().getName() + " adapter class");
        // false here means "not supported", not a confirmed absence in the message. The two cases
        // cannot be told apart from the result alone.
        return false;
    }

    /**
     * Same contract as hasInstructingReimbursementAgent: unsupported is reported as false,
     * together with a warning.
     */
    @Override
    public boolean hasInstructingReimbursementAgentAccount()
    {
        logger.warn("hasInstructingReimbursementAgentAccount method is not supported on " + getClass().getName() + " adapter class");
        return false;
    }

    /**
     * The instructing reimbursement agent account getters return EMPTY_STRING, while the debtor
     * account getters above return null. The fallback differs by group, not by field type.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdIBAN()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdIBAN method is not supported on " + getClass().getName() + " adapter class");
        // EMPTY_STRING is not declared in this class, so it resolves to a constant inherited from
        // PacsMessageAdapter or one of its superinterfaces. From here on, the unsupported String
        // getters return that constant instead of null. Callers must cope with both fallbacks,
        // depending on which getter they call.
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdBBAN()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdBBAN method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdUPIC()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdUPIC method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdPrtryAcctId()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdPrtryAcctId method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * The debtor agent combined-identifier getters return EMPTY_STRING.
     * getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry above returns null for the same agent.
     */
    @Override
    public String getDbtrAgtCmbndIdClrsysMmbPrtry()
    {
        logger.warn("getDbtrAgtCmbndIdClrsysMmbPrtry method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtCmbndIdPrtryId()
    {
        logger.warn("getDbtrAgtCmbndIdPrtryId method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * The debtor agent account identifiers fall back to EMPTY_STRING. The debtor account
     * identifiers (getDbtrAcctIdIBAN and its siblings) fall back to null.
     */
    @Override
    public String getDbtrAgtAcctIdIBAN()
    {
        logger.warn("getDbtrAgtAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtAcctIdBBAN()
    {
        logger.warn("getDbtrAgtAcctIdBBAN method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtAcctIdUPIC()
    {
        logger.warn("getDbtrAgtAcctIdUPIC method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * Unsupported is reported as false. This mirrors hasInstructingReimbursementAgent for the
     * instructed side.
     */
    @Override
    public boolean hasInstructedReimbursementAgent()
    {
        logger.warn("hasInstructedReimbursementAgent method is not supported on "+ getClass().getName() + " adapter class");
        return false;
    }

    /**
     * Same false-when-unsupported rule as hasInstructedReimbursementAgent.
     */
    @Override
    public boolean hasInstructedReimbursementAgentAccount()
    {
        logger.warn("hasInstructedReimbursementAgentAccount method is not supported on "+ getClass().getName() + " adapter class");
        return false;
    }

    /**
     * The instructed reimbursement agent getters return EMPTY_STRING, with the single exception of
     * the address-line list below.
     */
    @Override
    public String getInstructedReimbursementAgentAccountIdIBAN()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdIBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdBBAN()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdBBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdUPIC()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdUPIC method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdPrtryAcctId()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdPrtryAcctId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdBIC()
    {
        logger.warn("getInstructedReimbursementAgentCombinedIdBIC method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberId()
    {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberPrtry()
    {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberPrtry method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdNm()
    {
        logger.warn("getInstructedReimbursementAgentCombinedIdNm method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * Unlike its String siblings, this list getter returns null. Iterating it without a check
     * throws a NullPointerException on adapters that do not override it.
     */
    @Override
    public List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine method is not supported on "
                                            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrCountry method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrTownName method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentPrtryId()
    {
        logger.warn("getInstructedReimbursementAgentPrtryId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCmbndIdPrtryId()
    {
        logger.warn("getInstructedReimbursementAgentCmbndIdPrtryId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * The intermediary agent 1 getters all fall back to EMPTY_STRING and log a warning on every
     * call.
     */
    @Override
    public String getIntermediaryAgent1AcctIdIBAN()
    {
        logger.warn("getIntermediaryAgent1AcctIdIBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1AcctIdBBAN()
    {
        logger.warn("getIntermediaryAgent1AcctIdBBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1AcctIdUPIC()
    {
        logger.warn("getIntermediaryAgent1AcctIdUPIC method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * This getter is separate from the IBAN, BBAN and UPIC getters above. Overriding those does
     * not change what this one returns.
     */
    @Override
    public String getIntermediaryAgent1Account()
    {
        logger.warn("getIntermediaryAgent1Account method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1ClearingSystemMemberPrtry()
    {
        logger.warn("getIntermediaryAgent1ClearingSystemMemberPrtry method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }
}
