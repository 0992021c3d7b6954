/*
 * Declares what an amendment adapter adds to MandateMessageAdapter: a second, Original- or
 * Orgnl-prefixed set of values for the mandate ids, sequence type, frequency, amounts, dates and
 * reason, and for the creditor and debtor parties with their agents and accounts. The interface
 * holds only the contract. MandateMessageAdapterFactory returns MandateAmendmentMessageAdapterImpl
 * for MPMMandateAmendment names but types the result as MandateMessageAdapter, so callers must
 * cast to reach these methods. Some values are declared twice under different names, and
 * implementations decide whether each pair shares storage.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.util.Calendar;

public interface MandateAmendmentMessageAdapter extends MandateMessageAdapter
{

    public void setOriginalMandateId(String originalMandateId);

    public String getOriginalMandateId();

    public void setOriginalMandateRequisitionId(String originalMandateRequisitionId);

    public String getOriginalMandateRequisitionId();

    /**
     * This is the original sequence type indicator. It is declared separately from the inherited
     * setSequenceTypeIndicator and from getOcrncsSequenceTypeIndicator near the end.
     */
    public void setOriginalOcrncsSequenceTypeIndicator(CollectionFrequencyIndicator originalOcrncsSequenceTypeIndicator);

    public CollectionFrequencyIndicator getOriginalOcrncsSequenceTypeIndicator();

    /**
     * Original amounts are BigDecimal, so decimal values stay exact. Of the four amounts, only the
     * plain collection amount has an original currency, which is set through
     * setOriginalCollectionCurrency.
     */
    public void setOriginalCollectionAmount(BigDecimal originalCollectionAmount);

    public BigDecimal getOriginalCollectionAmount();

    public void setOriginalMaximumCollectionAmount(BigDecimal originalMaximumCollectionAmount);

    public BigDecimal getOriginalMaximumCollectionAmount();

    public void setOriginalFirstCollectionAmount(BigDecimal originalFirstCollectionAmount);

    public BigDecimal getOriginalFirstCollectionAmount();

    public void setOriginalFinalCollectionAmount(BigDecimal originalFinalCollectionAmount);

    public BigDecimal getOriginalFinalCollectionAmount();

    /**
     * Original validity dates are Calendar values. getOrgnlValildTo further down is a separate
     * abstract read of a validity end, and implementations decide whether it agrees with
     * getOriginalValidTo.
     */
    public void setOriginalValidFrom(Calendar originalValidFrom);

    public Calendar getOriginalValidFrom();

    public void setOriginalValidTo(Calendar originalValidTo);

    public Calendar getOriginalValidTo();

    public void setOriginalFirstCollectionDate(Calendar originalFirstCollectionDate);
    
    public Calendar getOriginalFirstCollectionDate();

    /**
     * geOriginalFinalCollectionDate and getOriginalFinalCollectionDate are both abstract, so every
     * implementation must supply each of them.
     */
    public void setOriginalFinalCollectionDate(Calendar OriginalFinalCollectionDate);
    public Calendar geOriginalFinalCollectionDate();

    public void setOriginalCollectionCurrency(String originalCollectionCurrency);

    public String getOriginalCollectionCurrency();

    /**
     * These Orgnl-prefixed first collection date accessors are declared apart from
     * setOriginalFirstCollectionDate and getOriginalFirstCollectionDate. Writing through one pair
     * and reading through the other relies on the implementation linking them.
     */
    public void setOrgnlFirstCollectionDate(Calendar originalFirstCollectionDate);

    public Calendar getOrgnlFirstCollectionDate();

    public Calendar getOriginalFinalCollectionDate();

    public Calendar getOrgnlValildTo();

    /**
     * The original side has three reason setters: setOriginalReason, plus the AmdmntRsn pair. Like
     * the inherited setReason and setReasonPrtry, the pair takes a plain form and a Prtry form
     * through separate calls.
     */
    public void setOriginalReason(String originalReason);
    
    public String getOriginalReason();

    public void setAmdmntRsnOriginalReason(String reason);
    
    public void setAmdmntRsnOriginalReasonPrtry(String reason);

    public String getAmdmntRsnOriginalReason();

    public String getAmdmntRsnOriginalReasonPrtry();

    public void setOriginalOcrncsFrqcy(CollectionFrequency originalOcrncsFrqcy);

    public CollectionFrequency getOriginalOcrncsFrqcy();

    /**
     * Original creditor values reuse the shared adapter types ContactDetail, PostalAddress,
     * GenericId, ClearingSystemMemberId, BranchData and BirthDateAndPlace, so they have the same
     * structure as the current creditor fields.
     */
    public void setOriginalCdtrNm(String originalDbtrNm);

    public String getOriginalCdtrNm();

    public void setOriginalCdtrCtryOfRes(String originalCdtrCtryOfRes);

    public String getOriginalCdtrCtryOfRes();

    public void setOriginalCdtrCtctDtls(ContactDetail originalCdtrCtctDtls);

    public ContactDetail getOriginalCdtrCtctDtls();

    public PostalAddress getOriginalCdtrPstlAdr();

    public void setOriginalCdtrPstlAdr(PostalAddress originalCdtrPstlAdr);

    public String getOriginalCreditorBIC();

    public void setOriginalCreditorBIC(String originalCreditorBIC);

    public void setOriginalCreditorAgentBIC(String originalCreditorAgentBIC);

    public String getOriginalCreditorAgentBIC();

    public void setOriginalCreditorAgentName(String originalCreditorAgentName);

    /**
     * An original agent can be identified by BIC, name, clearing system member id, a GenericId
     * Othr or branch data, each through its own setter. The interface does not say whether setting
     * one clears another.
     */
    public void setOriginalCreditorAgentClearingSystemMemberId(
            ClearingSystemMemberId originalCreditorAgentClearingSystemMemberId);
    
    public void setOriginalCreditorAgentOthr(GenericId originalCreditorAgentOthr);
    public void setOriginalCreditorAgentBranchId(BranchData originalCreditorAgentBranchId);

    /**
     * Organisation and private identification Othr values arrive as GenericId arrays, so one call
     * can pass several identifiers.
     */
    public void setOriginalCreditorOrgIdOthrArray(GenericId[] originalCreditorOrgIdOthrArray);

    public void setOriginalCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace originalCreditorPrvtIdDtAndPlcOfBirth);

    public void setOriginalCreditorPrvtIdOthrArray(GenericId[] originalCreditorPrvtIdOthrArray);

    /**
     * The original creditor account can be given as an IBAN or as a GenericId Othr. Its type, the
     * Prtry type, the currency and the name are each set separately.
     */
    public void setOriginalCreditorAccountOthr(GenericId originalCreditorAccountOthr);
    
    public void setOriginalCreditorAccountType(String originalCreditorAccountType);
    
    public void setOriginalCreditorAccountTypePrtry(String originalCreditorAccountTypePrtry);
    
    public void setOriginalCreditorAccountCurrency(String originalCreditorAccountCurrency);

    public void setOriginalCreditorAccountName(String originalCreditorAccountName);
    public void setOriginalCreditorAccountIBAN(String originalCreditorAccountIBAN);

    /**
     * The original debtor block mirrors the original creditor one and uses the same shared types
     * for contact details, postal address, agent and account data.
     */
    public String getOriginalDbtrCtryOfRes();
    
    public void setOriginalDbtrCtctDtls(ContactDetail contactDetail);

    public ContactDetail getOriginalDbtrCtctDtls();

    public PostalAddress getOriginalDbtrPstlAdr();

    public void setOriginalDbtrPstlAdr(PostalAddress postalAddress);

    public void setOriginalDbtrCtryOfRes(String country);

    public void setOriginalDebtorPrvtIdOthrArray(GenericId[] originalDebtorPrvtIdOthrArray);

    public String getOriginalDebtorAgentBIC();

    public void setOriginalDebtorAgentBIC(String originalDebtorAgentBIC);

    public void setOriginalDebtorAgentBranchId(BranchData originalDebtorAgentBranchId);

    public void setOriginalDebtorAgentOthr(GenericId originalDebtorAgentOthr);

    public void setOriginalDebtorAgentClearingSystemMemberId(
            ClearingSystemMemberId originalDebtorAgentClearingSystemMemberId);

    public String getOriginalDebtorBIC();

    public void setOriginalDebtorBIC(String originalDebtorBIC);

    public String getOriginalDbtrNm();

    public void setOriginalDbtrNm(String originalDbtrNm);

    public void setOriginalDebtorAccountName(String originalDebtorAccountName);
    
    public void setOriginalDebtorAccountCurrency(String originalDebtorAccountCurrency);
    public void setOriginalDebtorAccountOthr(GenericId originalDebtorAccountOthr);
    public void setOriginalDebtorAccountTypePrtry(String originalDebtorAccountTypePrtry);
    public void setOriginalDebtorAccountType(String originalDebtorAccountType);  
    public void setOriginalDebtorAccountIBAN(String originalDebtorAccountIBAN);    
    public void setOriginalDebtorOrgIdOthrArray(GenericId[] originalDebtorOrgIdOthrArray);
    public void setOriginalDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace originalDebtorPrvtIdDtAndPlcOfBirth);   
    /**
     * getOcrncsSequenceTypeIndicator and getOcrncsFrqcy are read-only and distinct from both the
     * Original-prefixed getters and the inherited sequence type and frequency getters.
     */
    public CollectionFrequencyIndicator getOcrncsSequenceTypeIndicator();
    public CollectionFrequency getOcrncsFrqcy();
    /**
     * These two reads return plain Strings taken from the original debtor account Othr and the
     * original debtor agent clearing system member id. The matching setters take GenericId and
     * ClearingSystemMemberId objects instead.
     */
    public String getOriginalDebtorAccountOthrId();

    public String getOriginalDebtorAgentClearingSystemMemberIdMemberId();
}
