package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;

// Default adapter methods that only log a warning when the operation is not supported by the
// concrete adapter.
public abstract class AbstractPacsMessageAdapter implements PacsMessageAdapter {

    /**
     * The logger is tied to this base class, but every message names the concrete subclass through
     * getClass(), so warnings are filed under this class and say which adapter was in use.
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    /**
     * Setters here drop the value silently apart from the warning. No exception is thrown, so a
     * caller cannot tell from the call alone that the field was not written.
     */
    @Override
    public void setCdtrDrvrsLicNb(final String drvrsLicNb) {
        logger.warn("setCdtrDrvrsLicNb method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrAlnRegnNb(final String alnRegnNb) {
        logger.warn("setCdtrAlnRegnNb method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrOthrId(final String othrId) {
        logger.warn("setCdtrOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrPrtryIdId(final String id) {
        logger.warn("setCdtrPrtryIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrPstlAdrCtry(final String country) {
        logger.warn("setCdtrPstlAdrCtry method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrPstlAdrLine(final String addressLine) {
        logger.warn("setCdtrPstlAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * This is independent of setCdtrNm. An adapter supporting both names must override both.
     */
    @Override
    public void setCreditorName(final String name) {
        logger.warn("setCreditorName method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    @Override
    public void setEndToEndId(final String endToEnd) {
        logger.warn("setEndToEndId method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * Returns null, so a currency lookup or comparison on it must tolerate null.
     */
    @Override
    public String getOrgnlIntrBkSttlmAmtCcy() {
        logger.warn("getOrgnlIntrBkSttlmAmtCcy method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Despite the "Status" name, this returns a BigDecimal, and the default is null. Amount
     * arithmetic on the result needs a null check.
     */
    @Override
    public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
        logger.warn("getOrgnlIntrBkSttlmAmtStatus method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstdAgtFinInstnIdClrSysMmbId() {
        logger.warn("getInstdAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstdAgtFinInstnIdNmAndAdr() {
        logger.warn("getInstdAgtFinInstnIdNmAndAdr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstgAgtFinInstnIdClrSysMmbId() {
        logger.warn("getInstgAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstgAgtFinInstnIdNmAndAdr() {
        logger.warn("getInstgAgtFinInstnIdNmAndAdr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Returns null. The paired setOriginalInstructorId also only logs, so a value set through the
     * defaults never reads back.
     */
    @Override
    public String getOriginalInstructorId() {
        logger.warn("getOriginalInstructorId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdBic() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdBic method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtAcctIdPrtryAcctId() {
        logger.warn("getDbtrAgtAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdNm() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdNm method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Returns null, not an empty list. Callers must null-check before iterating, or unsupported
     * adapters cause a NullPointerException.
     */
    @Override
    public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstdAgtFinInstnIdClrSysMmbId(final String clrSysMmbId) {
        logger.warn("setInstdAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstdAgtFinInstnIdNmAndAdrNm(final String nm) {
        logger.warn("setInstdAgtFinInstnIdNmAndAdrNm method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstgAgtFinInstnIdClrSysMmbId(final String clrSysMmbId) {
        logger.warn("setInstgAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstgAgtFinInstnIdNmAndAdrNm(final String nm) {
        logger.warn("setInstgAgtFinInstnIdNmAndAdrNm method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrIdOrgIdPrtryIdIssr(final String issr) {
        logger.warn("setCdtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrIdPrvtIdPssptNb(final String pssptNb) {
        logger.warn("setCdtrIdPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrIdPrvtIdTaxIdNb(final String taxIdNb) {
        logger.warn("setCdtrIdPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb) {
        logger.warn("setCdtrIdPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrIdPrvtIdAlnRegnNb(final String alnRegnNb) {
        logger.warn("setCdtrIdPrvtIdAlnRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrIdPrvtIdOthrId(final String othrId) {
        logger.warn("setCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    @Override
    public void setCdtrIdOrgIdBIC(final String bic) {
        logger.warn("setCdtrIdOrgIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    @Override
    public void setCdtrIdOrgIdPrtryIdId(final String id) {
        logger.warn("setCdtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * This is independent of setCreditorName, which has its own default.
     */
    @Override
    public void setCdtrNm(final String name) {
        logger.warn("setCdtrNm method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The list argument is ignored whether it is null, empty or populated.
     */
    @Override
    public void setCdtrPstlAdrAdrLine(final List<String> adrLine) {
        logger.warn("setCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrAcctIdPrtryAcctId(final String acctId) {
        logger.warn("setCdtrAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Getters in this class return null by default. A call counts as handled only if the subclass
     * overrides it.
     */
    @Override
    public String getDbtrIdOrgIdPrtryIdIssr() {
        logger.warn("getDbtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrDUNS() {
        logger.warn("getDbtrDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrBIC() {
        logger.warn("getDbtrBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrUSCHU() {
        logger.warn("getDbtrUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrDUNS() {
        logger.warn("getCdtrDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrBIC() {
        logger.warn("getCdtrBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrUSCHU() {
        logger.warn("getCdtrUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdOrgIdPrtryIdIssr() {
        logger.warn("getCdtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdPrvtIdPssptNb() {
        logger.warn("getCdtrIdPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdPrvtIdTaxIdNb() {
        logger.warn("getCdtrIdPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdPrvtIdDrvrsLicNb() {
        logger.warn("getCdtrIdPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");

        return null;
    }

    @Override
    public String getCdtrIdPrvtIdAlnRegnNb() {
        logger.warn("getCdtrIdPrvtIdAlnRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdPrvtIdOthrId() {
        logger.warn("getCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Returns null, not an empty list, so iteration needs a null check first. The similarly named
     * getCdtrPstlAdrAdrLines is a separate method with its own default.
     */
    @Override
    public List<String> getCdtrPstlAdrAdrLine() {
        logger.warn("getCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdOrgIdPrtryIdId() {
        logger.warn("getCdtrIdOrgIdPrtryIdId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrIdOrgIdPrtryIdId() {
        logger.warn("getDbtrIdOrgIdPrtryIdId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setDbtrIdOrgIdPrtryIdIssr(final String issr) {
        logger.warn("setDbtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrIdPrvtIdPssptNb(final String pssptNb) {
        logger.warn("setDbtrIdPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrIdPrvtIdTaxIdNb(final String taxIdNb) {
        logger.warn("setDbtrIdPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb) {
        logger.warn("setDbtrIdPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrIdPrvtIdAlnRegnNb(final String alnRegnNb) {
        logger.warn("setDbtrIdPrvtIdAlnRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrIdPrvtIdOthrId(final String othrId) {
        logger.warn("setDbtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    @Override
    public void setDbtrIdOrgIdBIC(final String bic) {
        logger.warn("setDbtrIdOrgIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    @Override
    public void setDbtrIdOrgIdPrtryIdId(final String id) {
        logger.warn("setDbtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setDbtrNm(final String name) {
        logger.warn("setDbtrNm method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The list argument is ignored whether it is null, empty or populated.
     */
    @Override
    public void setDbtrPstlAdrAdrLine(final List<String> adrLine) {
        logger.warn("setDbtrPstlAdrAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    @Override
    public void setDbtrAcctIdPrtryAcctId(final String acctId) {
        logger.warn("setDbtrAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Returns null, so callers doing BigDecimal arithmetic must guard against a
     * NullPointerException.
     */
    @Override
    public BigDecimal getOrgnlInstdAmt() {
        logger.warn("getOrgnlInstdAmt method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getOrgnlInstdAmtCcy() {
        logger.warn("getOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public void setDbtrAgtFinInstnIdCmbndIdBic(final String bic) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdBic method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrAgtFinInstnIdCmbndIdName(final String name) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdName method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The list argument is ignored whether it is null, empty or populated.
     */
    @Override
    public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> addressLine) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(final String country) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtAcctIdPrtryAcctId(final String identifier) {
        logger.warn("setDbtrAgtAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * This is distinct from getCdtrBIC. Each returns null until overridden.
     */
    @Override
    public String getCdtrOrgIdBic() {
        logger.warn("getCdtrOrgIdBic method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrOrgIdUSCHU() {
        logger.warn("getCdtrOrgIdUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrOrgIdDUNS() {
        logger.warn("getCdtrOrgIdDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getCdtrOrgIdPrtryId() {
        logger.warn("getCdtrOrgIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * This lowercase "id" family (getCdtridPrvtId...) is distinct from getCdtrIdPrvtId... above. A
     * subclass must override whichever spelling its callers use.
     */
    @Override
    public String getCdtridPrvtIdPssptNb() {
        logger.warn("getCdtridPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtridPrvtIdTaxIdNb() {
        logger.warn("getCdtridPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtridPrvtIdDrvrsLicNb() {
        logger.warn("getCdtridPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtridPrvtIdAlinRegnNb() {
        logger.warn("getCdtridPrvtIdAlinRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtridPrvtIdOthrId() {
        logger.warn("getCdtridPrvtIdOthrId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtridPrvtIdOthr() {
        logger.warn("getCdtridPrvtIdOthr method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * This is separate from getCdtrPstlAdrAdrLine. Overriding one leaves the other logging and
     * returning null.
     */
    @Override
    public List<String> getCdtrPstlAdrAdrLines() {
        logger.warn("getCdtrPstlAdrAdrLines method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * This is distinct from getDbtrBIC. Each returns null until overridden.
     */
    @Override
    public String getDbtrOrgIdBic() {
        logger.warn("getDbtrOrgIdBic method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdUSCHU() {
        logger.warn("getDbtrOrgIdUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;

    }

    @Override
    public String getDbtrOrgIdDUNS() {
        logger.warn("getDbtrOrgIdDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdPrtryId() {
        logger.warn("getDbtrOrgIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * The lowercase "id" variant is distinct from any getDbtrIdPrvtId... method. Overriding one
     * spelling does not cover the other.
     */
    @Override
    public String getDbtridPrvtIdPssptNb() {
        logger.warn("getDbtridPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdTaxIdNb() {
        logger.warn("getDbtridPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdDrvrsLicNb() {
        logger.warn("getDbtridPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdAlinRegnNb() {
        logger.warn("getDbtridPrvtIdAlinRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdOthrId() {
        logger.warn("getDbtridPrvtIdOthrId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdOthr() {
        logger.warn("getDbtridPrvtIdOthr method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Returns null, not an empty list. Callers must null-check before iterating.
     */
    @Override
    public List<String> getDbtrPstlAdrAdrLines() {
        logger.warn("getDbtrPstlAdrAdrLines method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Returns false rather than null. Callers that gate debtor handling on this method skip debtor
     * processing for any adapter that does not override it.
     */
    @Override
    public boolean hasDbtr() {
        logger.warn("hasDbtr method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    /**
     * The currency is dropped independently of the amount. An adapter overriding only one of the
     * pair leaves the other unset.
     */
    @Override
    public void setOrgnlInstdAmtCcy(final String ccy) {
        logger.warn("setOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * This is separate from setOrgnlInstdAmtValue. Each needs its own override.
     */
    @Override
    public void setOrgnlInstdAmt(final BigDecimal amt) {
        logger.warn("setOrgnlInstdAmt method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The warning text reads "setDbtrAgtCmbndIdClrsysMmbId", not this method's name. Search logs
     * for that string.
     */
    @Override
    public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(final String mmbId) {
        logger.warn("setDbtrAgtCmbndIdClrsysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalInstructorId(final String id) {
        logger.warn("setOriginalInstructorId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The control sum is discarded. Validation that relies on it reading back will see whatever
     * getControlSum returns, which by default is null.
     */
    @Override
    public void setOriginalControlSum(final BigDecimal controlSum) {
        logger.warn("setOriginalControlSum method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * Returns null, not zero. Comparing or summing against it needs a null check.
     */
    @Override
    public BigDecimal getControlSum() {
        logger.warn("getControlSum method is not supported on " + this.getClass().getName()
                + " adapter class");

        return null;
    }

    /**
     * Reason and additional info are dropped. Nothing of a rejection reason survives on an adapter
     * that does not override these.
     */
    @Override
    public void setStatusReasonProprietary(final String reasonPrtry) {
        logger.warn("setStatusReasonProprietary method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setAdditionalStatusReasonInfo(final String errorDescription) {
        logger.warn("setAdditionalStatusReasonInfo method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The count arrives as a String and is discarded unparsed, so malformed values raise nothing
     * here.
     */
    @Override
    public void setOriginalNumberOfTransactions(final String numberOfTransactions) {
        logger.warn("setOriginalNumberOfTransactions method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * This is separate from setOrgnlInstdAmt, which has its own default.
     */
    @Override
    public void setOrgnlInstdAmtValue(final BigDecimal amount) {
        logger.warn("setOrgnlInstdAmtValue method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * agentType is ignored here. Only an overriding adapter decides which agent the value applies
     * to.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(final String bic,
            final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The warning text reads "setOrgnlCdtrOrDbtrAgtAcctIdPrtryAcctId", which differs from the
     * method name, so search logs for that string.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(final String id, final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAgtAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The warning text reads "setOrgnlCdtrOrDbtrAcctIdCmbndIdPrtryId", which differs from the
     * method name, so search logs for that string.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(final String id, final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAcctIdCmbndIdPrtryId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Both arguments are discarded. The caller gets no signal beyond the warning that nothing was
     * stored.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(final String id,
            final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }
}
