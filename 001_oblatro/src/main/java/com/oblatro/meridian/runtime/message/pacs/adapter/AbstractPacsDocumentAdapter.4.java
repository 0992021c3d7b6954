package com.oblatro.meridian.runtime.message.pacs.adapter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

// Default implementations of the PacsDocumentAdapter setters and getters, each of which logs a
// warning that the operation is unsupported on the concrete adapter.
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter
{
    /**
     * One logger is shared by every adapter subclass, so warnings from all of them land under this
     * class's category. The concrete adapter is told apart only by the class name built into each
     * message.
     */
    private final static Logger logger = Logger.getLogger(AbstractPacsDocumentAdapter.class);

    // --------------------------------------------------------------------------
    // Begin setters/getters
    // --------------------------------------------------------------------------

    @Override
    public void setOrgnlCdtrOrDbtrOrgIdBic(String bic, String partyType)
    {
        // Like every default here, this setter only logs and returns. The BIC and party type are
        // dropped, no exception is thrown, and the document is left as it was. A subclass that
        // supports the field must override it.
        logger.warn("setOrgnlCdtrOrgIdBic method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * Unsupported by default. The DUNS value and party type are discarded after the warning, so a
     * caller sees the same result as if nothing had been set.
     */
    @Override
    public void setOrgnlCdtrOrDbtrOrgIdDuns(String duns, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdDuns method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrOrgIdUSCHU(String uschu, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdUSCHU method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * The party-type argument is ignored by every default in this class. How it picks creditor
     * versus debtor is decided only in the overriding adapter.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(String pssptNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdPssptNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(String taxIdNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdTaxIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(String drvrsLicNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(String alnRegnNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(String mplyrIdNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdOthrId(String othrId, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdOthrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrtryIdId(String id, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrtryIdId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrCtry(String country, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrCtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * Each call that reaches this default logs one warning, so several address lines produce
     * several identical warnings and none of the lines is stored.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrLine(String addressLine, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrLine method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * Sets the original creditor or debtor name.
     *
     * @param name      Original creditor or debtor name
     * @param partyType Party type
     */
    @Override
    public void setOriginalCreditorOrDebtorName(String name, String partyType)
    {
        // The name is not stored and no error is raised. Code that calls this on an adapter
        // without an override gets no sign of failure beyond the log line.
        logger.warn("setOriginalCreditorOrDebtorName method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * The index argument is never checked here, so a negative or out-of-range index causes no
     * error in the default. Any range rule belongs to the overriding adapter.
     */
    @Override
    public void setOrgnlRmtInfUstrd(String ustrd, int index)
    {
        logger.warn("setOrgnlRmtInfUstrd method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorIdDUNS(String duns)
    {
        logger.warn("setStatusOriginatorIdDUNS method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorCountry(String country)
    {
        logger.warn("setStatusOriginatorCountry method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdUSCHU(String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdUSCHU method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdOthrId(String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdOthrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdPsptNb(String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdPsptNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdDrvrsLicNb(String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdDrvrsLicNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdTaxIdNb(String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdTaxIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorName(String originatorName)
    {
        logger.warn("setStatusOriginatorName method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdAlnRegnNb(String originatorName)
    {
        logger.warn("setStatusOriginatorPrvtIdAlnRegnNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * The array is never read, so a null or empty array and a full one all behave the same: one
     * warning, nothing stored.
     */
    @Override
    public void setStatusOriginatorAddressLine(String[] addressLine)
    {
        logger.warn("setStatusOriginatorAddressLine method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdBIC(String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdBIC method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }


    /**
     * The default returns null, not zero. Callers that add or compare control sums must check for
     * null before using the value, or they will get a NullPointerException.
     */
    @Override
    public BigDecimal getOrgnlCtrlSum() {
        logger.warn("getOrgnlCtrlSum method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Null here means the adapter has no control sum, which is different from a real sum of
        // zero.
        return null;
    }

    /**
     * The control sum passed in is dropped. A following getOrgnlCtrlSum on the same adapter still
     * returns null unless both methods are overridden together.
     */
    @Override
    public void setOrgnlCtrlSum(BigDecimal ctrlSum){
        logger.warn("setOrgnlCtrlSum method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdOthrId(String id)
    {
        logger.warn("setOrgnlCtrlSum method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }
    
    @Override
    public void setOriginalTxRefPrtryAcct(String id)
    {
        logger.warn("setOriginalTxRefPrtryAcct method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * Every getter in this class returns null after logging. Null therefore means the field is
     * unsupported on this adapter, and callers cannot tell that apart from a field that is
     * supported but empty.
     */
    @Override
    public String getDbtrIdPrvtIdMplyrIdNb() {
        logger.warn("getDbtrIdPrvtIdOthr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdPrvtIdMplyrIdNb() {
        logger.warn("getDbtrIdPrvtIdOthr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
	public void setMessageId(String messageId) {
		logger.warn("setMessageId method is not supported " +
				"on " + getClass().getName() + " adapter class");
	}

    /**
     * The amount and its currency are set through separate methods. An adapter that overrides one
     * but not the other keeps the amount without a currency, or the reverse.
     */
    @Override
    public void setOrgnlIntrBnkSttlmAmt(BigDecimal amount) {
        logger.warn("setOrgnlIntrBkSttlmAmt method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * The currency code is discarded here, and nothing checks its format or whether it is null.
     */
    @Override
    public void setOrgnlIntrBnkSttlmAmtCcy(String ccy) {
        logger.warn("setOrgnlIntrBkSttlmAmtCcy method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getCdtrIdPrvtIdMplyrId() {
        logger.warn("getCdtrIdPrvtIdMplyrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrIdPrvtIdMplyrId() {
        logger.warn("getDbtrIdPrvtIdMplyrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Setting a value through this default does not make the matching getter return it, because no
     * state is kept anywhere in this class.
     */
    @Override
    public void setCdtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
        logger.warn("setCdtrIdPrvtIdMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getCdtrAcctIdPrtryAcctId()
    {
        logger.warn("getCdtrAcctIdPrtryAcctId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdPrtryAcctId()
    {
        logger.warn("getDbtrAcctIdPrtryAcctId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructedId(String instructedId) {
        logger.warn("setInstructedId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
        logger.warn("getDbtrAcctIdPrtryAcctId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPrtryIdId(String id) {
        logger.warn("setDbtrPrtryIdId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdMplyrIdNb(String mplyrIdNb) {
        logger.warn("setStatusOriginatorPrvtIdMplyrIdNb method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdPrtryIdId(String id) {
        logger.warn("setStatusOriginatorOrgIdPrtryIdId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdOthrIdIdType(String idType) {
        logger.warn("setStatusOriginatorPrvtIdOthrIdIdType method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalEndToEndId(String originalEndToEndId) {
        logger.warn("setOriginalEndToEndId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    /**
     * The four clearing-system member getters for the instructing and instructed agents all return
     * null by default. Each one has a setter further down that discards its value in the same way.
     */
    @Override
    public String getGrpHdrInstgAgtClrSysMemId() {
        logger.warn("getGrpHdrInstgAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstgAgtClrSysMemNm() {
        logger.warn("getGrpHdrInstgAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemId() {
        logger.warn("getGrpHdrInstdAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemNm() {
        logger.warn("getGrpHdrInstdAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Storing the member id has no effect unless the concrete adapter overrides this method. The
     * matching getter keeps returning null.
     */
    @Override
    public void setGrpHdrInstgAgtClrSysMemId(String id) {
        logger.warn("setGrpHdrInstgAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemNm(String name) {
        logger.warn("setGrpHdrInstgAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemId(String id) {
        logger.warn("setGrpHdrInstdAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemNm(String name) {
        logger.warn("setGrpHdrInstdAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrMplyrIdNb(String mplyrIdNb) {
        logger.warn("setCdtrMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrMplyrIdNb(String mplyrIdNb) {
        logger.warn("setDbtrMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * The position argument is accepted but never used or checked in the default.
     */
    @Override
    public void setChargesPtyClrSysMmbId(String id, int position) {
        logger.warn("setChargesPtyClrSysMmbId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * Null is returned, not an empty list. Callers that iterate the result must guard against null
     * first.
     */
    @Override
    public  List<Map<String, String>> getInstrForCdtrAgtMap() {
        logger.warn("getInstrForCdtrAgtMap method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Both the instruction text and the code are dropped, and there is no check on whether either
     * one is null.
     */
    @Override
    public void setInstrForCdtrAgtInstrInf(String instrInf, String code) {
        logger.warn("setInstrForCdtrAgtInstrInf method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setInstrForNxtAgtInstrInf(String instrInf, String code) {
        logger.warn("setInstrForNxtAgtInstrInf method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getSettlementMethod() {
        logger.warn("getSettlementMethod method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The IBAN, BBAN, UPIC and proprietary account getters each return null independently. A
     * caller choosing an account form must handle the case where all of them are null.
     */
    @Override
    public String getSettlementAccountIBAN() {
        logger.warn("getSettlementAccountIBAN method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountBBAN() {
        logger.warn("getSettlementAccountBBAN method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountUPIC() {
        logger.warn("getSettlementAccountUPIC method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountPrtryAcctId() {
        logger.warn("getSettlementAccountPrtryAcctId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCombinedIdBIC() {
        logger.warn("getInstructingReimbursementAgentCombinedIdBIC method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberId() {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberPrtry() {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberPrtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCombinedIdNm() {
        logger.warn("getInstructingReimbursementAgentCombinedIdNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * This returns null rather than an empty list when address lines are unsupported, so a loop
     * over the result needs a null guard.
     */
    @Override
    public List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrCountry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * A boolean is accepted and ignored. Whether batch booking is true or false, the default logs
     * the same warning.
     */
    @Override
    public void setBatchBooking(boolean batchBooking)
    {
        logger.warn("setBatchBooking method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getAdditionalStatusReasonInfo() {
        logger.warn("getAdditionalStatusReasonInfo method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The list form returns null, not an empty list, just like the single-value getter above it.
     */
    @Override
    public List<String> getAdditionalStatusReasonInfos() {
        logger.warn("getAdditionalStatusReasonInfos method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Date getters in this class return null Calendars. Callers must check for null before
     * formatting the date or doing date arithmetic with it.
     */
    @Override
    public Calendar getAcceptanceDateTime() {
        logger.warn("getAcceptanceDateTime method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrPstlAdrCtry() {
        logger.warn("getCdtrPstlAdrCtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrTownName method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentPrtryId() {
        logger.warn("getInstructingReimbursementAgentPrtryId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentPrtryIssr() {
        logger.warn("getInstructingReimbursementAgentPrtryIssr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCmbndIdPrtryId() {
        logger.warn("getInstructingReimbursementAgentCmbndId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCategoryPurposeCode() {
        logger.warn("getCategoryPurposeCode method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * When the adapter gives no settlement date, this returns null and does not fall back to any
     * other date.
     */
    @Override
    public Calendar getCreditTransferInterBankSettlementDate() {
        logger.warn("getCreditTransferInterBankSettlementDate method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null means reporting details are unsupported. It does not mean the list of details is empty.
     */
    @Override
    public List<String> getRegulatoryReportingDetailsInformation() {
        logger.warn("getRegulatoryReportingDetailsInformation method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The debit and credit settlement-time getters are separate defaults. Overriding only one
     * leaves the other returning null.
     */
    @Override
    public Calendar getSettlementTimeIndicationDbtDtTm() {
        logger.warn("getSettlementTimeIndicationDbtDtTm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Calendar getSettlementTimeIndicationCdtDtTm() {
        logger.warn("getSettlementTimeIndicationCdtDtTm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Calendar getSettlementTimeRequestCLSTm() {
        logger.warn("getSettlementTimeRequestCLSTm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Each debtor organisation-id getter defaults on its own. An adapter that supports one
     * identifier type still logs and returns null for every type it does not override.
     */
    @Override
    public String getDbtrOrgIdIBEI() {
        logger.warn("getDbtrOrgIdIBEI method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdBEI() {
        logger.warn("getDbtrOrgIdBEI method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }


    @Override
    public String getDbtrOrgIdEANGLN() {
        logger.warn("getDbtrOrgIdEANGLN method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }
    @Override
    public String getDbtrOrgIdBkPtyId(){
        logger.warn("getDbtrOrgIdBkPtyId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdTaxIdNb(){
        logger.warn("getDbtrOrgIdTaxIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdPrtryIdIssr(){
        logger.warn("getDbtrOrgIdPrtryIdIssr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdCstmrNb(){
        logger.warn("getDbtridPrvtIdCstmrNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdSclSctyNb(){
        logger.warn("getDbtridPrvtIdSclSctyNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdIdntyCardNb(){
        logger.warn("getDbtridPrvtIdIdntyCardNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth(){
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth(){
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The birth date comes back as a null Calendar when unsupported, in the same way as the text
     * parts of the place of birth.
     */
    @Override
    public Calendar getDbtridPrvtIdDtAndPlcOfBirthBirthDate(){
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthBirthDate method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    // --------------------------------------------------------------------------
    // End setters/getters
    // --------------------------------------------------------------------------

}
