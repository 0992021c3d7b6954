package com.oblatro.meridian.runtime.message.pacs.adapter;
import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Default base for PACS document adapters. Every method here only logs a warning and does nothing
 * else, so a subclass overrides just the fields its message type carries. A call to anything not
 * overridden never throws. Getters yield null, or false for hasDbtr, and setters drop their
 * argument. Processing therefore continues with the value missing rather than failing.
 */
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter {
	/**
	 * The logger is keyed to this abstract class, not to the subclass. All unsupported-call
	 * warnings from every adapter land under this one category. The concrete adapter is identified
	 * only by the class name put into each message.
	 */
	private static final Logger logger = Logger.getLogger(AbstractPacsDocumentAdapter.class);

	@Override
	public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
		// getClass() is resolved at run time, so the message names the concrete subclass that
		// lacks an override, not this base class. The same pattern holds for every method below.
		logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
		// Returns null rather than an empty list. Callers must null-check before iterating, or
		// they get a NullPointerException for any adapter that does not supply address lines.
		return null;
	}

	@Override
	public String getDbtrAgtAcctIdPrtryAcctId() {
		logger.warn("getDbtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdNm() {
		logger.warn("getDbtrAgtFinInstnIdCmbndIdNm method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		logger.warn("getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdBic() {
		logger.warn("getDbtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public void setInstdAgtFinInstnIdClrSysMmbId(String clrSysMmbId) {
		logger.warn("setInstdAgtFinInstnIdClrSysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstdAgtFinInstnIdNmAndAdrNm(String nm) {
		logger.warn("setInstdAgtFinInstnIdNmAndAdrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgAgtFinInstnIdClrSysMmbId(String clrSysMmbId) {
		logger.warn("setInstgAgtFinInstnIdClrSysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgAgtFinInstnIdNmAndAdrNm(String nm) {
		logger.warn("setInstgAgtFinInstnIdNmAndAdrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdOrgIdPrtryIdIssr(String issr) {
	logger.warn("setCdtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
}

	@Override
	public void setCdtrIdPrvtIdPssptNb(String pssptNb) {
		logger.warn("setCdtrIdPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdTaxIdNb(String taxIdNb) {
		logger.warn("setCdtrIdPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		logger.warn("setCdtrIdPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		logger.warn("setCdtrIdPrvtIdAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdOthrId(String othrId) {
		logger.warn("setCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdOrgIdBIC(String bic) {
		logger.warn("setCdtrIdOrgIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdOrgIdPrtryIdId(String id) {
		logger.warn("setCdtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrNm(String name) {
		logger.warn("setCdtrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The list passed in is not read or retained. A caller may reuse or change it after the call
	 * with no effect on this adapter.
	 */
	@Override
	public void setCdtrPstlAdrAdrLine(List<String> adrLine) {
		logger.warn("setCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The list is neither read nor kept, so null and empty input behave the same: only a warning
	 * is logged.
	 */
	@Override
	public void setDbtrPstlAdrAdrLines(List<String> adrLines) {
		logger.warn("setDbtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
	}
	
	@Override
	public void setCdtrPstlAdrAdrLines(List<String> adrLines) {
		logger.warn("setCdtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
	}
	
	@Override
	public void setCdtrAcctIdPrtryAcctId(String acctId) {
		logger.warn("setCdtrAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * Debtor identification getters all return null by default. Null means the adapter does not
	 * support the field, not that the document leaves it empty.
	 */
	@Override
	public String getDbtrIdOrgIdPrtryIdIssr() {
		logger.warn("getDbtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrDUNS() {
		logger.warn("getDbtrDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrBIC() {
		logger.warn("getDbtrBIC method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrUSCHU() {
		logger.warn("getDbtrUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Creditor identification getters return null by default, following the same convention as the
	 * debtor ones.
	 */
	@Override
	public String getCdtrDUNS() {
		logger.warn("getCdtrDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtrBIC() {
		logger.warn("getCdtrBIC method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrUSCHU() {
		logger.warn("getUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdIssr() {
		logger.warn("getCdtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdPssptNb() {
		logger.warn("getCdtrIdPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdTaxIdNb() {
		logger.warn("getCdtrIdPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		logger.warn("getCdtrIdPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdAlnRegnNb() {
		logger.warn("getCdtrIdPrvtIdAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdOthrId() {
		logger.warn("getCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Returns null when the adapter does not expose a creditor name.
	 */
	@Override
	public String getCdtrNm() {
		logger.warn("getCdtrNm method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Returns null, not an empty list, when unsupported. An empty list from an override and null
	 * from here are therefore distinguishable to a caller.
	 */
	@Override
	public List<String> getCdtrPstlAdrAdrLine() {
		logger.warn("getCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Returns null when the adapter does not expose a debtor name.
	 */
	@Override
	public String getDbtrNm() {
		logger.warn("getDbtrNm method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdId() {
		logger.warn("getCdtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdId() {
		logger.warn("getDbtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdIssr(String issr) {
		logger.warn("setDbtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdPssptNb(String pssptNb) {
		logger.warn("setDbtrIdPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdTaxIdNb(String taxIdNb) {
		logger.warn("setDbtrIdPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		logger.warn("setDbtrIdPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		logger.warn("setDbtrIdPrvtIdAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdOthrId(String othrId) {
		logger.warn("setDbtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdOrgIdBIC(String bic) {
		logger.warn("setDbtrIdOrgIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdId(String id) {
		logger.warn("setDbtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrNm(String name) {
		logger.warn("setDbtrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The input list is ignored, so null, empty, or populated input all produce the same warning
	 * and no state change.
	 */
	@Override
	public void setDbtrPstlAdrAdrLine(List<String> adrLine) {
		logger.warn("setDbtrPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	@Override
	public void setDbtrAcctIdPrtryAcctId(String acctId) {
		logger.warn("setDbtrAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * Returns null rather than BigDecimal.ZERO. An unsupported amount cannot be mistaken for a
	 * real zero amount, but arithmetic on the result needs a null check first.
	 */
	@Override
	public BigDecimal getOrgnlInstdAmt() {
		logger.warn("getOrgnlInstdAmt method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The currency defaults to null independently of the amount. An adapter overriding only one of
	 * the pair returns a value for one and null for the other.
	 */
	@Override
	public String getOrgnlInstdAmtCcy() {
		logger.warn("getOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(String bic) {
		logger.warn("setDbtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdName(String name) {
		logger.warn("setDbtrAgtFinInstnIdCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	/**
	 * The address lines are ignored whatever their count or content.
	 */
	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLine) {
		logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(String country) {
		logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public void setDbtrAgtAcctIdPrtryAcctId(String identifier) {
		logger.warn("setDbtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");	
	}

	@Override
	public String getCdtrOrgIdBic() {
		logger.warn("getCdtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrOrgIdUSCHU() {
		logger.warn("getCdtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtrOrgIdDUNS() {
		logger.warn("getCdtrOrgIdDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtrOrgIdPrtryId() {
		logger.warn("getCdtrOrgIdPrtryId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdPssptNb() {
		logger.warn("getCdtridPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdTaxIdNb() {
		logger.warn("getCdtridPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdDrvrsLicNb() {
		logger.warn("getCdtridPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdAlinRegnNb() {
		logger.warn("getCdtridPrvtIdAlinRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdOthrId() {
		logger.warn("getCdtridPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdOthr() {
		logger.warn("getCdtridPrvtIdOthr method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public List<String> getCdtrPstlAdrAdrLines(){
		logger.warn("getCdtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrOrgIdBic() {
		logger.warn("getDbtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrOrgIdUSCHU() {
		logger.warn("getDbtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrOrgIdDUNS() {
		logger.warn("getDbtrOrgIdDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrOrgIdPrtryId() {
		logger.warn("getDbtrOrgIdPrtryId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtridPrvtIdPssptNb() {
		logger.warn("getDbtridPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		logger.warn("getDbtridPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		logger.warn("getDbtridPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtridPrvtIdAlinRegnNb() {
		logger.warn("getDbtridPrvtIdAlinRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtridPrvtIdOthrId() {
		logger.warn("getDbtridPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtridPrvtIdOthr() {
		logger.warn("getDbtridPrvtIdOthr method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public List<String> getDbtrPstlAdrAdrLines(){
		logger.warn("getDbtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	/**
	 * Returns false, the primitive default, because a boolean result cannot be null.
	 */
	@Override
	public boolean hasDbtr(){
		logger.warn("hasDbtr method is not supported on " + this.getClass().getName() + " adapter class");
		return false;
	}

	/**
	 * Setting currency here stores nothing. Amount and currency need overriding together to stay
	 * consistent.
	 */
	@Override
	public void setOrgnlInstdAmtCcy(String ccy){
		logger.warn("setOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	/**
	 * The amount is dropped. Null input and non-null input behave alike.
	 */
	@Override
	public void setOrgnlInstdAmt(BigDecimal amt){
		logger.warn("setOrgnlInstdAmt method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(String mmbId) {
		logger.warn("setDbtrAgtCmbndIdClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The identifier is discarded without validation.
	 */
	@Override
	public void setOriginalInstructorId(String id) {
		logger.warn("setOriginalInstructorId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The control sum passed in is not stored, so getControlSum still returns null unless it is
	 * overridden too.
	 */
	@Override
	public void setOriginalControlSum(BigDecimal controlSum) {
		logger.warn("setOriginalControlSum method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	/**
	 * Null here means the adapter does not provide a control sum. It is not a sum of zero, and it
	 * must be checked before any comparison or addition.
	 */
	@Override
	public BigDecimal getControlSum() {
		logger.warn("getControlSum method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The reason value is dropped. getStatusReasonProprietary keeps returning null unless it is
	 * also overridden.
	 */
	@Override
	public void setStatusReasonProprietary(String reasonPrtry) {
		logger.warn("setStatusReasonProprietary method is not supported on " + this.getClass().getName() + " adapter class");
		
	}
	
	/**
	 * Returns null by default, meaning no proprietary status reason is available from this
	 * adapter.
	 */
	@Override
	public String getStatusReasonProprietary(){
		logger.warn("getStatusReasonProprietary method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Returns null by default, meaning no clearing member id is available.
	 */
	@Override
	public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
		logger.warn("getCrdtrAgtFinInstnClrSysMmbIdMmId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
		logger.warn("getDbtrAgtFinInstnClrSysMmbIdMmId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	/**
	 * Returns null when the adapter offers no regulatory reporting codes.
	 */
	@Override
	public String getRegulatoryReportingDetailsCodes() {
		logger.warn("getRegulatoryReportingDetailsCodes method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	/**
	 * The error description is not recorded anywhere except through this warning, which does not
	 * include the description itself.
	 */
	@Override
	public void setAdditionalStatusReasonInfo(String errorDescription){
		logger.warn("setAdditionalStatusReasonInfo method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The count is taken as a String and dropped unparsed, so malformed numbers cause no error
	 * here.
	 */
	@Override
	public void setOriginalNumberOfTransactions(String numberOfTransactions) {
		logger.warn("setOriginalNumberOfTransactions method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The amount is discarded by default, separately from setOrgnlInstdAmt. A subclass may
	 * override either one independently.
	 */
	@Override
	public void setOrgnlInstdAmtValue(BigDecimal amount) {
		logger.warn("setOrgnlInstdAmtValue method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	/**
	 * Both arguments are ignored here, including agentType. An override decides per agentType
	 * which agent the value belongs to; this default treats every agentType the same way.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(String bic, String agentType)  {
		logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * Both the identifier and agentType are dropped. Only the warning records that the call was
	 * made.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(String id, String agentType  ) {
		logger.warn("setOrgnlCdtrOrDbtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The value and agentType are discarded. No exception is raised, so the caller cannot tell
	 * from the return that nothing was stored.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(String id, String agentType  ) {
		logger.warn("setOrgnlCdtrOrDbtrAcctIdCmbndIdPrtryId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	/**
	 * The identifier and agentType are ignored in this default.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(String id, String agentType  ) {
		logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	/**
	 * The name and agentType are ignored in this default.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(String name, String agentType) {
		logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnNm method is not supported on " + this.getClass().getName() + " adapter class");

	}

	/**
	 * The country and agentType are ignored in this default.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(String country, String agentType) {
		logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");

	}

	/**
	 * This takes a single address line, unlike the list-based address setters. Here it is
	 * discarded together with agentType.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(String addressLine,  String agentType  ) {
		logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");

	}
}
