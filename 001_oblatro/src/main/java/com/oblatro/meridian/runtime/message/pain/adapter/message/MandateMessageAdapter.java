/*
 * Declares the accessors every mandate message adapter exposes, extending MandateDocumentAdapter.
 * Values are grouped in blocks: mandate ids and payment type, sequence type and frequency,
 * validity and collection dates and amounts, and reason. Then come creditor scheme identification,
 * the creditor with its account and agent, and the ultimate creditor, followed by the same four
 * blocks for the debtor side and then referred documentation. Most values pair a getter with a
 * setter, some optional ones add an unset method, and coded values often have a separate Prtry
 * variant. The tail adds a PacsEvent, a String-to-String validation error map, user-defined fields
 * addressed by key, and a few instructing agent and original message reads.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.BranchData;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.ContactDetail;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.PostalAddress;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

public interface MandateMessageAdapter extends MandateDocumentAdapter
{
    /**
     * Mandate and requisition ids are plain Strings and have no unset method, unlike the optional
     * date, amount and reason fields further down.
     */
    public void setMandateId(String mandateId);

    public String getMandateId();
    
    public void setMandateRequisitionId(String mandateRequisitionId);

    public String getMandateRequisitionId();

    /**
     * Service level and local instrument each have a plain and a Prtry setter and getter.
     * unsetLocalInstrumentType is the only unset method in this part; service level has none.
     */
    public void setServiceLevel(String serviceLevel);
    
    public void setServiceLevelPrtry(String serviceLevel);

    public String getServiceLevel();
    
    public String getServiceLevelPrtry();

    public void setLocalInstrument(String localInstrument);
    
    public void setLocalInstrumentPrtry(String localInstrument);

    public String getLocalInstrument();
    
    public String getLocalInstrumentPrtry();
    
    public void unsetLocalInstrumentType();

    /**
     * Sequence type and frequency use the CollectionFrequencyIndicator and CollectionFrequency
     * domain types rather than Strings.
     */
    public void setSequenceTypeIndicator(CollectionFrequencyIndicator sequenceTypeIndicator);

    public CollectionFrequencyIndicator getSequenceTypeIndicator();

    public void setCollectionFrequency(CollectionFrequency collectionFrequency);

    public CollectionFrequency getCollectionFrequency();

    /**
     * Validity and collection dates are Calendar objects. validTo, firstCollectionDate and
     * finalCollectionDate each have an unset method; validFrom does not.
     */
    public void setValidFrom(Calendar validFrom);

    public Calendar getValidFrom();

    public void setValidTo(Calendar validTo);

    public Calendar getValidTo();

    public void setFirstCollectionDate(Calendar firstCollectionDate);

    public Calendar getFirstCollectionDate();

    public void unsetFirstCollectionDate();

    public void setFinalCollectionDate(Calendar finalCollectionDate);
    public Calendar getFinalCollectionDate();

    public void unsetFinalCollectionDate();

    /**
     * First and final amounts have no currency accessor of their own. setCollectionAmount pairs
     * with setCollectionCurrency, and setMaximumCollectionAmount pairs with
     * setMaximumCollectionCurrency. Each setter takes one value, so an amount and its currency are
     * always written by two calls.
     */
    public void setFirstCollectionAmount(BigDecimal firstCollectionAmount);

    public BigDecimal getFirstCollectionAmount();

    public void setFinalCollectionAmount(BigDecimal finalCollectionAmount);

    public BigDecimal getFinalCollectionAmount();   

    public void unsetValidTo();

    public void setCollectionAmount(BigDecimal amount);

    public BigDecimal getCollectionAmount();

    public void setCollectionCurrency(String currency);

    public String getCollectionCurrency();

    public void setMaximumCollectionAmount(BigDecimal amount);

    public BigDecimal getMaximumCollectionAmount();

    public void setMaximumCollectionCurrency(String currency);

    public String getMaximumCollectionCurrency();

    /**
     * unsetMaximumCollectionAmount has no counterpart for the maximum currency.
     */
    public void unsetMaximumCollectionAmount();
    
    /**
     * Reason follows the plain and Prtry pattern. getReason and getReasonPrtry read each form
     * separately, and unsetReason is a single call covering the reason.
     */
    public void setReason(String reason);
    
    public void setReasonPrtry(String reason);
    
    public String getReason();
    
    public  String getReasonPrtry();

    public void unsetReason();

    // SCHEME IDENTIFICATION
    public String getCreditorSchemeIdName();

    /**
     * Creditor scheme identification uses the same party shape as the creditor, debtor and
     * ultimate parties. It has a name, postal address, BIC, an organisation Othr array, private
     * birth date and place, a private Othr array, countries of residence and birth, and contact
     * details.
     */
    public void setCreditorSchemeIdName(String creditorSchemeIdName);

    public void setCreditorSchemeIdPostalAddress(PostalAddress postalAddress);

    public PostalAddress getCreditorSchemeIdPostalAddress();

    public String getCreditorSchemeIdBIC();

    public void setCreditorSchemeIdBIC(String creditorSchemeIdBIC);

    /**
     * Identification Othr values are GenericId arrays here and in every party block below, so one
     * call passes several identifiers at once.
     */
    public GenericId[] getCreditorSchemeIdOrgIdOthrArray();

    public void setCreditorSchemeIdOrgIdOthrArray(GenericId[] gdId);

    // scheme identifier private identifier
    public BirthDateAndPlace getCreditorSchemeIdPrvtIdDtAndPlcOfBirth();

    public void setCreditorSchemeIdPrvtIdDtAndPlcOfBirth(BirthDateAndPlace schemeIdPrvtIdDtAndPlcOfBirth);

    public GenericId[] getCreditorSchemeIdPrvtIdOthrArray();

    public void setCreditorSchemeIdPrvtIdOthrArray(GenericId[] schemeIdPrvtIdOthrArray);

    public void setCreditorSchemeIdCountryOfResidence(String schemeIdCountryOfResidence);

    public String getCreditorSchemeIdCountryOfResidence();

    public void setCreditorSchemeIdCountryOfBirth(String schemeIdCountryOfBirth);

    public String getCreditorSchemeIdCountryOfBirth();

    public void setCreditorSchemeIdContactDetails(ContactDetail creditorSchemeIdContactDetails);

    public ContactDetail getCreditorSchemeIdContactDetails();
    
	/**
	 * getCreditorSchemeId returns a single String alongside the structured scheme accessors and
	 * has no setter declared in this interface.
	 */
	public String getCreditorSchemeId();

    // END - SCHEME IDENTIFICATION

    public String getCreditorName();

    /**
     * This is the creditor party block. getCreditorBlockAsString returns the whole block as one
     * String, and the ultimate creditor, debtor and ultimate debtor blocks each declare a
     * BlockAsString getter of the same shape.
     */
    public void setCreditorName(String creditorPartyName);

    public void setCreditorPostalAddress(PostalAddress postalAddress);

    public PostalAddress getCreditorPostalAddress();

    public String getCreditorBIC();

    public void setCreditorBIC(String creditorBIC);

    public GenericId[] getCreditorOrgIdOthrArray();

    public void setCreditorOrgIdOthrArray(GenericId[] cdtPrId);

    public BirthDateAndPlace getCreditorPrvtIdDtAndPlcOfBirth();

    public void setCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace creditorPrvdId);

    public GenericId[] getCreditorPrvtIdOthrArray();

    public void setCreditorPrvtIdOthrArray(GenericId[] gdId);

    public void setCreditorCountryOfResidence(String creditorCountryOfResidence);

    public String getCreditorCountryOfResidence();

    public void setCreditorCountryOfBirth(String creditorCountryOfBirth);

    public String getCreditorCountryOfBirth();

    public void setCreditorContactDetails(ContactDetail creditorContactDetails);

    public ContactDetail getCreditorContactDetails();

    public String getCreditorBlockAsString();

    // CREDITOR ACCOUNT
    public void setCreditorAccountIBAN(String creditorAccountIBAN);

    /**
     * The creditor account can be given as an IBAN String or as a GenericId Othr.
     * getCreditorAccountOthrId reads just the Othr id as a String.
     */
    public String getCreditorAccountIBAN();

    public GenericId getCreditorAccountOthr();

    public void setCreditorAccountOthr(GenericId creditorAccountOthr);

    public void setCreditorAccountType(String creditorAccountType);
    
    public void setCreditorAccountTypePrtry(String creditorAccountType);

    public String getCreditorAccountType();
    
    public String getCreditorAccountTypePrtry();

    public void setCreditorAccountCurrency(String creditorAcountCurrency);

    public String getCreditorAccountCurrency();

    public void setCreditorAccountName(String creditorAccountName);

    public String getCreditorAccountName();

    /**
     * unsetCreditorAccountName is the only unset method in the creditor account block.
     */
    public void unsetCreditorAccountName() ;

    public String getCreditorAccountOthrId();    
    // END - CREDITOR ACCOUNT

    // CREDITOR AGENT
    public void setCreditorAgentBIC(String creditorAgentBIC);

    public String getCreditorAgentBIC();

    public void setCreditorAgentClearingSystemMemberId(
            ClearingSystemMemberId creditorAgentClearingSystemMemberId);

    /**
     * The creditor agent's clearing system member id has one setter but two object getters, plain
     * and Prtry. getCreditorAgentClearingSystemMemberIdMemberId reads it as a String.
     */
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberId();
    
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberIdPrtry();
    
    public void setCreditorAgentName(String creditorAgentName);
    
    public String getCreditorAgentName();

    public void setCreditorAgentPostalAddress(PostalAddress postalAddress);
    
    public PostalAddress getCreditorAgentPostalAddress();    
    
    /**
     * Othr and branch id complete the creditor agent identification options; the debtor agent
     * block declares the same set.
     */
    public GenericId getCreditorAgentOthr();
	public void setCreditorAgentOthr(GenericId creditorAgentOthr);

    public void setCreditorAgentBranchId(BranchData creditorAgentBranchId);    
    public BranchData getCreditorAgentBranchId();    
    
    public String getCreditorAgentClearingSystemMemberIdMemberId();
    // END - CREDITOR AGENT

    // ULTIMATE CREDITOR
    public String getUltimateCreditorName();

    /**
     * The ultimate creditor repeats the creditor party block with an UltimateCreditor prefix and
     * has no account or agent accessors.
     */
    public void setUltimateCreditorName(String creditorPartyName);

    public void setUltimateCreditorPostalAddress(PostalAddress postalAddress);

    public PostalAddress getUltimateCreditorPostalAddress();

    public String getUltimateCreditorBIC();

    public void setUltimateCreditorBIC(String creditorBIC);

    public GenericId[] getUltimateCreditorOrgIdOthrArray();

    public void setUltimateCreditorOrgIdOthrArray(GenericId[] cdtPrId);

    public BirthDateAndPlace getUltimateCreditorPrvtIdDtAndPlcOfBirth();

    public void setUltimateCreditorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace creditorPrvdId);

    public GenericId[] getUltimateCreditorPrvtIdOthrArray();

    public void setUltimateCreditorPrvtIdOthrArray(GenericId[] gdId);

    public void setUltimateCreditorCountryOfResidence(String creditorCountryOfResidence);

    public String getUltimateCreditorCountryOfResidence();

    public void setUltimateCreditorCountryOfBirth(String creditorCountryOfBirth);

    public String getUltimateCreditorCountryOfBirth();

    public void setUltimateCreditorContactDetails(ContactDetail creditorContactDetails);

    public ContactDetail getUltimateCreditorContactDetails();

    public String getUltimateCreditorBlockAsString();

   
    /**
     * The debtor party block mirrors the creditor one member for member, including
     * getDebtorBlockAsString.
     */
    public String getDebtorName();

    public void setDebtorName(String debtorPartyName);

 
    public void setDebtorPostalAddress(PostalAddress debtorPostalAddress);

    public PostalAddress getDebtorPostalAddress();

    public String getDebtorBIC();

    public void setDebtorBIC(String debtorBIC);

    public GenericId[] getDebtorOrgIdOthrArray();

    public void setDebtorOrgIdOthrArray(GenericId[] cdtPrId);

    public BirthDateAndPlace getDebtorPrvtIdDtAndPlcOfBirth();

    public void setDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace creditorPrvdId);


    public GenericId[] getDebtorPrvtIdOthrArray();

    public void setDebtorPrvtIdOthrArray(GenericId[] gdId);

    public void setDebtorCountryOfResidence(String debtorCountryOfResidence);

    public String getDebtorCountryOfResidence();

    public void setDebtorCountryOfBirth(String debtorCountryOfBirth);

    public String getDebtorCountryOfBirth();

    public void setDebtorContactDetails(ContactDetail debtorContactDetails);

    public ContactDetail getDebtorContactDetails();

    public String getDebtorBlockAsString();

    // DEBTOR ACCOUNT
    public void setDebtorAccountIBAN(String debtorAccountIBAN);

    /**
     * The debtor account mirrors the creditor account. It has IBAN or GenericId Othr, a type with
     * a Prtry variant, currency, a name with its own unset, and a String read of the Othr id.
     */
    public String getDebtorAccountIBAN();

    public GenericId getDebtorAccountOthr();

    public void setDebtorAccountOthr(GenericId debtorAccountOthr);


    public void setDebtorAccountType(String debtorAccountType);    
    public void setDebtorAccountTypePrtry(String debtorAccountType);
    
    public String getDebtorAccountType();
    
    public String getDebtorAccountTypePrtry();
    
    public void setDebtorAccountCurrency(String debtorAcountCurrency);

    public String getDebtorAccountCurrency();

    public void setDebtorAccountName(String debtorAccountName);

    public String getDebtorAccountName();
    
    public void unsetDebtorAccountName();; 

    public String getDebtorAccountOthrId();

    
    // ***  Begin - DEBTOR AGENT;

    public void setDebtorAgentBIC(String debtorAgentBIC);

    /**
     * The debtor agent mirrors the creditor agent. It likewise has one clearing system member id
     * setter, plain and Prtry object getters, and a String member id getter.
     */
    public String getDebtorAgentBIC();

    public void setDebtorAgentClearingSystemMemberId(ClearingSystemMemberId agentClearingSystemMemberId);

    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberId();
   
    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberIdPrtry();

    public void setDebtorAgentName(String debtorAgentName);

    public String getDebtorAgentName();
             public void setDebtorAgentPostalAddress(PostalAddress postalAddr);
    
    public PostalAddress getDebtorAgentPostalAddress();    
    
    public GenericId getDebtorAgentOthr();

    public void setDebtorAgentOthr(GenericId agentOthr);
    
    public void setDebtorAgentBranchId(BranchData agentBranch);

    public BranchData getDebtorAgentBranchId();    
    
    public   String getDebtorAgentClearingSystemMemberIdMemberId();
        // END - DEBTOR AGENT


    
    
    
    // ** Begin Ultimate Debtor begins
    public String getUltimateDebtorName();

    /**
     * The ultimate debtor repeats the party block shape with an UltimateDebtor prefix and has no
     * account or agent accessors.
     */
    public void setUltimateDebtorName(String UltimDebtorPartyName);

    public void setUltimateDebtorPostalAddress(PostalAddress postalAddress);

    public PostalAddress getUltimateDebtorPostalAddress();

    public String getUltimateDebtorBIC();

    public void setUltimateDebtorBIC(String UltimDebtorBIC);

    public GenericId[] getUltimateDebtorOrgIdOthrArray();

    public void setUltimateDebtorOrgIdOthrArray(GenericId[] cdtPrId);

    public BirthDateAndPlace getUltimateDebtorPrvtIdDtAndPlcOfBirth();

    public void setUltimateDebtorPrvtIdDtAndPlcOfBirth(BirthDateAndPlace creditorPrvdId);

    public GenericId[] getUltimateDebtorPrvtIdOthrArray();

    public void setUltimateDebtorPrvtIdOthrArray(GenericId[] gdId);

    public void setUltimateDebtorCountryOfResidence(String creditorCountryOfResidence);

    public String getUltimateDebtorCountryOfResidence();

    public void setUltimateDebtorCountryOfBirth(String countryOfBirth);

    public String getUltimateDebtorCountryOfBirth();

    public void setUltimateDebtorContactDetails(ContactDetail contactDetails);

    public ContactDetail getUltimateDebtorContactDetails();

    public String getUltimateDebtorBlockAsString();    
    
    // ** End Ultimate Debtor

    public ReferredDocumentation[] getReferredDocumentationArray();

    /**
     * Referred documentation can be set as a ReferredDocumentation array and also through
     * single-valued type, Prtry type, issuer, number and related date accessors. The interface
     * does not state how the two views relate.
     */
    public void setReferredDocumentationArray(ReferredDocumentation[] referredDoc);
    
    
    
    public String getReferredDocumentationType();

    public String getReferredDocumentationTypePrtry();
    
    public void setReferredDocumentationType(String RefDoc);
    
    public void setReferredDocumentationTypePrtry(String RefDoc);

    public String getReferredDocumentationTypeIssuer();

    public void setReferredDocumentationTypeIssuer(String RefDocTypeIss);

    public String getReferredDocumentationNumber();

    public void setReferredDocumentationNumber(String refDocNumber);

    public Calendar getReferredDocumentationRelatedDate();

    public void setReferredDocumentationRelatedDate(Calendar referredDocRelatedDate);
            

		/**
		 * The remaining members carry a PacsEvent, a validation error map keyed and valued by
		 * String, and user-defined fields addressed by String key.
		 */
		public void setMpmEvent (PacsEvent message);
		
		public PacsEvent getMpmEvent ();
		public void setValidationErrors(Map<String, String> validationErrors) ;
		
		public Map<String, String> getValidationErrors();
	
		/**
		 * User-defined fields are read, written and unset one key at a time; no method lists the
		 * keys in use.
		 */
		public void setUserDefinedFields(String key, String value);
		
		public String getUserDefinedFields(String key);
		public void unsetUserDefinedFields(String key);

		/**
		 * getInstgAgtOthrId and getOrgnlMsgInfMsgId are read-only Strings with no setter declared
		 * in this interface.
		 */
		public String getInstgAgtOthrId();
		
		@Override
		public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String values);

       public String getInstgAgtFinInstnIdClrSysMmbIdMmbId();
	    
	    public String getOrgnlMsgInfMsgId();
	    
	    
	    
}
