package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Default implementations of the PACS message adapter methods. Each one logs a warning and
 * returns a default value or does nothing, for adapters that do not support the method.
 */
public abstract class AbstractPacsMessageAdapter implements PacsMessageAdapter {

	/**
	 * One logger is shared by all subclasses, so warnings are logged under this class's name; the
	 * message adds the runtime class name to show which adapter was asked.
	 */
	private static final Logger logger = Logger
			.getLogger(AbstractPacsMessageAdapter.class);

	@Override
	public String getIntermediaryAgent1CmbndIdPrtryId() {
		// getClass() gives the concrete subclass, so the warning names the adapter that does not
		// override this method, not this abstract class.
		logger.warn("getIntermediaryAgent1CmbndIdPrtryId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		// An empty string, not null, lets callers concatenate or compare the result without a null
		// check; a subclass that supports the field overrides this method.
		return EMPTY_STRING;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrCountry() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrCountry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrPostCode method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrTownName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrTownName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrStreetName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtCmbndIdClrsysMmbPrtry() {
		logger.warn("getCdtrAgtCmbndIdClrsysMmbPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtAcctIdIBAN() {
		logger.warn("getCdtrAgtAcctIdIBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtAcctIdBBAN() {
		logger.warn("getCdtrAgtAcctIdBBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtAcctIdUPIC() {
		logger.warn("getCdtrAgtAcctIdUPIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtAcct() {
		logger.warn("getCdtrAgtAcct method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAcctIdIBAN() {
		logger.warn("getCdtrAcctIdIBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAcctIdBBAN() {
		logger.warn("getCdtrAcctIdBBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrAcctIdUPIC() {
		logger.warn("getCdtrAcctIdUPIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCreditorAcct() {
		logger.warn("getCreditorAcct method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCreditorAgentAcct() {
		logger.warn("getCreditorAgentAcct method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrPstlAdrTwnNm() {
		logger.warn("getCdtrPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrPstlAdrPstCd() {
		logger.warn("getCdtrPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrPstlAdrBldgNb() {
		logger.warn("getCdtrPstlAdrBldgNb method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrPstlAdrStrtNm() {
		logger.warn("getCdtrPstlAdrStrtNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public List<String> getThirdReimbursementAgentPstlAdrAddressLine() {
		logger.warn("getThirdReimbursementAgentPstlAdrAddressLine method is not supported on "
				+ this.getClass().getName() + " adapter class");
		// Unlike most getters here, this one returns null rather than an empty value, so callers
		// must check for null before iterating the address lines.
		return null;
	}

	@Override
	public String getThirdReimbursementAgentClearingSystemMemberId() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentClearingSystemMemberPrtry() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentCombinedIdNm() {
		logger.warn("getThirdReimbursementAgentCombinedIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentCmbndIdPrtryId() {
		logger.warn("getThirdReimbursementAgentCmbndIdPrtryId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrCountry() {
		logger.warn("getThirdReimbursementAgentPstlAdrCountry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrTownName() {
		logger.warn("getThirdReimbursementAgentPstlAdrTownName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrPostCode() {
		logger.warn("getThirdReimbursementAgentPstlAdrPostCode method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrBuildingNumber() {
		logger.warn("getThirdReimbursementAgentPstlAdrBuildingNumber method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrStreetName() {
		logger.warn("getThirdReimbursementAgentPstlAdrStreetName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public boolean hasThirdReimbursementAgent() {
		logger.warn("hasThirdReimbursementAgent method is not supported on "
				+ this.getClass().getName() + " adapter class");
		// Returning false tells callers that no third reimbursement agent is present, so they can
		// skip the other third reimbursement agent getters and their warnings.
		return false;
	}

	@Override
	public boolean hasThirdReimbursementAgentAccount() {
		logger.warn("hasThirdReimbursementAgentAccount method is not supported on "
				+ this.getClass().getName() + " adapter class");
		// Returning false means no third reimbursement agent account is present, so the account id
		// getters below only give EMPTY_STRING.
		return false;
	}

	@Override
	public String getThirdReimbursementAgentAccountIdPrtryAcctId() {
		logger.warn("getThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentAccountIdIBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdIBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentAccountIdBBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdBBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentAccountIdUPIC() {
		logger.warn("getThirdReimbursementAgentAccountIdUPIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getThirdReimbursementAgentBIC() {
		logger.warn("getThirdReimbursementAgentBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getCdtrOrgIdBei() {
		logger.warn("getCdtrOrgIdBei method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public boolean hasRmtInfStrd() {
		logger.warn("hasRmtInfStrd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		// Returning false means no structured remittance information is present; the RmtInfStrd
		// getters below then give only empty defaults.
		return false;
	}

	@Override
	public String getRmtInfStrdRfrdDocNb() {
		logger.warn("getRmtInfStrdRfrdDocNb method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getRmtInfStrdRfrdDocTpCd() {
		logger.warn("getRmtInfStrdRfrdDocTpCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public String getRmtInfStrdRfrdDocTpPrtry() {
		logger.warn("getRmtInfStrdRfrdDocTpPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	@Override
	public Calendar getRmtInfStrdRfrdDocRltdDt() {
		logger.warn("getRmtInfStrdRfrdDocRltdDt method is not supported on "
				+ this.getClass().getName() + " adapter class");
		// This returns null, not a default date, so callers must check for null before using the
		// result.
		return null;
	}

	@Override
	public BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		// Zero rather than null lets callers use the amount in arithmetic with no null check; the
		// shared BigDecimal.ZERO constant is immutable, so returning it is fine.
		return BigDecimal.ZERO;
	}

	@Override
	public String getRmtInfStrdRfrdDocAmtDuePyblCcy() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblCcy method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	@Override
	public String getRmtInfStrdCdtrRef() {
		logger.warn("getRmtInfStrdCdtrRef method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	@Override
	public String getRltdRmtInfRmtId() {
		logger.warn("getRltdRmtInfRmtId method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	@Override
	public String getDbtridPrvtIdIssr() {
		logger.warn("getDbtridPrvtIdIssr method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	@Override
	public void setCdtrAgtBrnchId(String id) {
		logger.warn("setCdtrAgtBrnchId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtBrnchIdIdNm(String id, String nm) {
		logger.warn("setCdtrAgtBrnchIdIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public String getOrgnlDbtrAcctPrtryAcctId() {
		logger.warn("getOrgnlDbtrAcctPrtryAcctId method is not supported on "
				+ this.getClass().getName() + " adapter class");

		// This getter and the two original debtor agent getters below return null instead of
		// EMPTY_STRING, so callers cannot treat an unsupported result and an empty field the same
		// way.
		return null;
	}

	@Override
	public void setOrgnlDbtrAcctPrtryAcctId(String prtryAcctId) {
		logger.warn("setOrgnlDbtrAcctPrtryAcctId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public String getOrgnlDbtrAgtFinInstnIdBIC() {
		logger.warn("getOrgnlDbtrAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return null;
	}

	@Override
	public String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId() {
		logger.warn("getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return null;
	}

	@Override
	public void setOrgnlDbtrAgtFinInstnIdBIC(String othrId) {
		logger.warn("setOrgnlDbtrAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public BigDecimal getRtrdInstdAmt() {
		logger.warn("getRtrdInstdAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		// new BigDecimal(0.00) builds a fresh zero with scale 0 on every call, so it is equal to
		// BigDecimal.ZERO, and callers can add it to a total without changing the sum.
		return new BigDecimal(0.00);
	}

	@Override
	public BigDecimal getReversedInterBankSettlementAmount() {
		// The warning names getRvsdIntrBkSttlmAmt, not this method's own name, so log searches for
		// this method must use that string.
		logger.warn("getRvsdIntrBkSttlmAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	@Override
	public BigDecimal getReversedInstructedAmount() {
		logger.warn("getReversedInstructedAmount method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		logger.warn("getOrgnlInterBankSttlmAmount method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	@Override
	public BigDecimal getRtrdIntrBkSttlmAmt() {
		logger.warn("getRtrdIntrBkSttlmAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	@Override
	public BigDecimal getChrgsAmt() {
		logger.warn("getChrgsAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	@Override
	public Calendar getOriginalCreationDateTime() {
		logger.warn("getOriginalCreationDateTime is not supported on "
				+ this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public void setOriginalCreationDateTime() {
		// This setter takes no value, so a subclass override decides where the original creation
		// time comes from; here nothing is set and getOriginalCreationDateTime still returns null.
		logger.warn("setOriginalCreationDateTime is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOrgnlPmtInfId(String msgInputRef) {
		logger.warn("setOrgnlPmtInfId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdBIC(String bic) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");

	}

	@Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstdRmbrsmntAgtFinInstnIdBIC(String bic) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setIntrmyAgt1FinInstnIdBIC(String bic) {
		logger.warn("setIntrmyAgt1FinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setIntrmyAgt1FinInstnIdCmbndIdBIC(String bic) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(
			String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(
			String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String id) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}



	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}


	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(
			List<String> adrLine) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String ctry) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

}
