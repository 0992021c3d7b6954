package com.oblatro.meridian.runtime.message.pacs.adapter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Default implementations of PACS document adapter accessors and mutators. Each one logs a
 * warning that the operation is unsupported by the concrete adapter and returns an empty, null,
 * zero or false value, or does nothing.
 */
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter {

	/**
	 * One logger is shared by every subclass. Warnings name the concrete adapter through
	 * getClass(), so the log shows which subclass lacks an override, not this base class.
	 */
	private static final Logger logger = Logger.getLogger(AbstractPacsDocumentAdapter.class);

	/**
	 * Every default here logs at warn level on each call and then returns a fallback. A caller
	 * that polls many unsupported fields on one message produces one warning per call.
	 */
	public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrPostCode method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getIntermediaryAgent1NameAndAddressPstlAdrTownName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrTownName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrStreetName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtCmbndIdClrsysMmbPrtry() {
		logger.warn("getCdtrAgtCmbndIdClrsysMmbPrtry method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtAcctIdIBAN() {
		logger.warn("getCdtrAgtAcctIdIBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtAcctIdBBAN() {
		logger.warn("getCdtrAgtAcctIdBBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtAcctIdUPIC() {
		logger.warn("getCdtrAgtAcctIdUPIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCreditorAgentAcct() {
		logger.warn("getCdtrAgtAcct method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAcctIdIBAN() {
		logger.warn("getCdtrAcctIdIBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAcctIdBBAN() {
		logger.warn("getCdtrAcctIdBBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAcctIdUPIC() {
		logger.warn("getCdtrAcctIdUPIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCreditorAcct() {
		logger.warn("getCdtrAcct method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrTwnNm() {
		logger.warn("getCdtrPstlAdrTwnNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrPstCd() {
		logger.warn("getCdtrPstlAdrPstCd method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrBldgNb() {
		logger.warn("getCdtrPstlAdrBldgNb method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrStrtNm() {
		logger.warn("getCdtrPstlAdrStrtNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	/**
	 * Unlike most String getters here, this list getter returns null rather than an empty value.
	 * Callers must null-check before iterating.
	 */
	public List<String> getThirdReimbursementAgentPstlAdrAddressLine() {
		logger.warn("getThirdReimbursementAgentPstlAdrAddressLine method is not supported on "+getClass().getName()+" adapter class");
		return null;
	}
	
	public String getThirdReimbursementAgentClearingSystemMemberId() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberId method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentClearingSystemMemberPrtry() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberPrtry method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentCombinedIdNm() {
		logger.warn("getThirdReimbursementAgentCombinedIdNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentCmbndIdPrtryId() {
		logger.warn("getThirdReimbursementAgentCmbndIdPrtryId method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrCountry() {
		logger.warn("getThirdReimbursementAgentPstlAdrCountry method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrTownName() {
		logger.warn("getThirdReimbursementAgentPstlAdrTownName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrPostCode() {
		logger.warn("getThirdReimbursementAgentPstlAdrPostCode method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrBuildingNumber() {
		logger.warn("getThirdReimbursementAgentPstlAdrBuildingNumber method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrStreetName() {
		logger.warn("getThirdReimbursementAgentPstlAdrStreetName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	/**
	 * Returning false lets callers that test this before reading the third reimbursement agent's
	 * fields skip them. The getters below each log their own warning if they are called anyway.
	 */
	public boolean hasThirdReimbursementAgent() {
		logger.warn("hasThirdReimbursementAgent method is not supported on "+getClass().getName()+" adapter class");
		return false;
	}
	
	/**
	 * Returning false reports that there is no account, consistent with the empty account ids
	 * returned by the getters below.
	 */
	public boolean hasThirdReimbursementAgentAccount() {
		logger.warn("hasThirdReimbursementAgentAccount method is not supported on "+getClass().getName()+" adapter class");
		return false;
	}
	
	public String getThirdReimbursementAgentAccountIdPrtryAcctId() {
		logger.warn("getThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentAccountIdIBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdIBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentAccountIdBBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdBBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentAccountIdUPIC() {
		logger.warn("getThirdReimbursementAgentAccountIdUPIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentBIC() {
		logger.warn("getThirdReimbursementAgentBIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrOrgIdBei() {
		logger.warn("getCdtrOrgIdBei method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	/**
	 * Returning false reports that there is no structured remittance block. The RmtInfStrd getters
	 * that follow still return empty, null or zero on their own.
	 */
	public boolean hasRmtInfStrd() {
		logger.warn("hasRmtInfStrd method is not supported on "+getClass().getName()+" adapter class");
		return false;
	}
	
	public String getRmtInfStrdRfrdDocNb() {
		logger.warn("getRmtInfStrdRfrdDocNb method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getRmtInfStrdRfrdDocTpCd() {
		logger.warn("getRmtInfStrdRfrdDocTpCd method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getRmtInfStrdRfrdDocTpPrtry() {
		logger.warn("getRmtInfStrdRfrdDocTpPrtry method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	/**
	 * The date default is null, not a placeholder Calendar. Any caller that formats or compares it
	 * must handle null.
	 */
	public Calendar getRmtInfStrdRfrdDocRltdDt() {
		logger.warn("getRmtInfStrdRfrdDocRltdDt method is not supported on "+getClass().getName()+" adapter class");
		return null;
	}

	/**
	 * BigDecimal.ZERO is returned, whereas the later amount getters build new BigDecimal(0). Both
	 * have value 0 and scale 0, so equals() and compareTo() treat them alike.
	 */
	public BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblAmt method is not supported on "+getClass().getName()+" adapter class");
		return BigDecimal.ZERO;
	}

	public String getRmtInfStrdRfrdDocAmtDuePyblCcy() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblCcy method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getRmtInfStrdCdtrRef() {
		logger.warn("getRmtInfStrdCdtrRef method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getRltdRmtInfRmtId() {
		logger.warn("getRltdRmtInfRmtId method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getDbtridPrvtIdIssr() {
		logger.warn("getDbtridPrvtIdIssr method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	/**
	 * Setters here only log. The document is left unchanged, and nothing signals the caller beyond
	 * the warning.
	 */
	public void setCdtrAgtBrnchId(String id) {
		logger.warn("setCdtrAgtBrnchId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtBrnchIdIdNm(String id, String nm) {
		logger.warn("setCdtrAgtBrnchIdIdNm method is not supported on " + getClass().getName() + " adapter class");
	}

	/**
	 * This getter returns null, not EMPTY_STRING as most String getters in this class do. Callers
	 * that chain string calls on it need a null check.
	 */
	public String getOrgnlDbtrAcctPrtryAcctId() {
		logger.warn("getOrgnlDbtrAcctPrtryAcctId method is not supported on " + getClass().getName() + " adapter class");
		return null;
	}

	public void setOrgnlDbtrAcctPrtryAcctId(String prtryAcctId) {
		logger.warn("setOrgnlDbtrAcctPrtryAcctId method is not supported on " + getClass().getName() + " adapter class");
	}

	/**
	 * Returns null, so an empty-string check alone will not catch the unsupported case.
	 */
	public String getOrgnlDbtrAgtFinInstnIdBIC() {
		logger.warn("getOrgnlDbtrAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
		return null;
	}
	
	/**
	 * The warning logs the name getOrgnlDbtrAcctOthrId, not this method's name. Searching logs for
	 * the method name will not find it. The method returns null.
	 */
	public String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId() {
		logger.warn("getOrgnlDbtrAcctOthrId method is not supported on " + getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The warning logs the name setOrgnlDbtrAcctOthrId, not this method's name.
	 */
	public void setOrgnlDbtrAgtFinInstnIdBIC(String othrId) {
		logger.warn("setOrgnlDbtrAcctOthrId method is not supported on " + getClass().getName() + " adapter class");
	}
	
	/**
	 * Amount defaults are zero rather than null, so arithmetic on them does not throw. A zero
	 * cannot be told apart from a real zero amount except by the logged warning.
	 */
	public BigDecimal getRtrdInstdAmt() {
		logger.warn("getRtrdInstdAmt method is not supported on "+getClass().getName()+" adapter class");
		return new BigDecimal(0);
	}
	
	/**
	 * Zero default. Callers summing reversed amounts get an unchanged total.
	 */
	public BigDecimal getReversedInterBankSettlementAmount() { 
		logger.warn("getReversedInterBankSettlementAmount method is not supported on "+getClass().getName()+" adapter class");		
		return new BigDecimal(0);
	}
	
	public BigDecimal getReversedInstructedAmount()   {
		logger.warn("getReversedInstructedAmount method is not supported on "+getClass().getName()+" adapter class");		
		return new BigDecimal(0);

	}
	/**
	 * Zero default, consistent with the other amount getters in this class.
	 */
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		logger.warn("getOrgnlInterBankSttlmAmount method is not supported on "+getClass().getName()+" adapter class");		
        return new BigDecimal(0);
	}
	
	public BigDecimal getRtrdIntrBkSttlmAmt() {
		logger.warn("getRtrdIntrBkSttlmAmt method is not supported on "+getClass().getName()+" adapter class");		
        return new BigDecimal(0);
	}
	
	/**
	 * Zero charges when unsupported. A caller adding charges to a settlement amount gets the
	 * settlement amount unchanged.
	 */
	public BigDecimal getChrgsAmt()
	{
		logger.warn("getChrgsAmt method is not supported on "+getClass().getName()+" adapter class");		
        return new BigDecimal(0);
	}
	
	/**
	 * Each reimbursement agent has separate setters for the combined-id form (CmbndId) and the
	 * direct form. A subclass that supports one form does not automatically support the other.
	 */
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdBIC(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdBIC(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	/**
	 * The warning logs the name setInstdRmbrsmntAgtFinInstnIdBIC, the same text as the setter
	 * above. The two cannot be told apart in the log.
	 */
	public void setIntrmyAgt1FinInstnIdBIC(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdCmbndIdBIC(String value) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	/**
	 * The parameter is named id here and in the other CmbndId ClrSysMmbIdId setters, but it is
	 * ignored in this default as in all others.
	 */
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String value) {
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String value) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtFinInstnIdClrSysMmbIdId(String value) {
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on " + getClass().getName() + " adapter class");
	}

	/**
	 * The address-line list is ignored entirely. It is neither read nor kept, so a null or empty
	 * list behaves the same.
	 */
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> adrLine) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass().getName() + " adapter class");
	}

	/**
	 * Only the name is defaulted for the instructed reimbursement agent's combined id. Its address
	 * setters have no defaults here, so they must be supplied elsewhere in the type hierarchy.
	 */
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on " + getClass().getName() + " adapter class");
	}
}
