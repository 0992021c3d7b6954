package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import java.util.List;

import org.apache.log4j.Logger;

/*
 * Default accessor and mutator methods that log a warning that the operation is unsupported
 * for the concrete adapter and then return null or false, or do nothing.
 */
public abstract class AbstractPacsMessageAdapter implements PacsMessageAdapter {

    /**
     * The logger is keyed on this base class, so every warning from any subclass goes to this one
     * logger category. The concrete class shows up only in the message text, through getClass().
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    /**
     * Returning false makes callers treat the element as absent. A subclass that overrides the
     * matching getters should override this check as well, or callers that test first will never
     * reach those getters.
     */
    @Override
    public boolean hasInstrForNxtAgt() {
        logger.warn("hasInstrForNxtAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * A null from any getter here can mean either "not supported by this adapter" or "field not
     * present". Callers cannot tell the two apart, so they must handle null in both cases.
     */
    @Override
    public String getIntrmyAgt1Bic() {
        logger.warn("getIntrmyAgt1Bic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdBic() {
        logger.warn("getIntermediaryAgent1CmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
        logger.warn("getIntermediaryAgent1CmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getIntermediaryAgent1AcctIdPrptyAcctId() {
        logger.warn("getIntermediaryAgent1AcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdName() {
        logger.warn("getIntermediaryAgent1CmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * This returns null, not an empty list. A caller that loops over the result without a null
     * check will throw a NullPointerException on adapters that keep this default.
     */
    @Override
    public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
        logger.warn("getIntermediaryAgent1CmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Each call logs at warn level. Code that calls these defaults once per message, or once per
     * field in a loop, adds one warning per call.
     */
    @Override
    public boolean hasCdtrAgt() {
        logger.warn("hasCdtrAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    @Override
    public boolean hasCdtrAgtAcct() {
        logger.warn("hasCdtrAgtAcct is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    @Override
    public String getCdtrAgtCmbndIdBic() {
        logger.warn("getCdtrAgtCmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtCmbndIdClrsysMmbId() {
        logger.warn("getCdtrAgtCmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtAcctIdPrptyAcctId() {
        logger.warn("getCdtrAgtAcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtCmbndIdName() {
        logger.warn("getCdtrAgtCmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
        logger.warn("getCdtrAgtCmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public boolean hasCdtr() {
        logger.warn("hasCdtr is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    @Override
    public boolean hasDbtrAgt() {
        logger.warn("hasDbtrAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * The message here includes the word "method" and the sibling messages do not. A log filter
     * matching on the exact text has to allow for both forms.
     */
    @Override
    public boolean hasDbtrAgtAcct() {
        logger.warn("hasDbtrAgtAcct method is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    @Override
    public String getDbtrAgtCmbndIdBic() {
        logger.warn("getDbtrAgtCmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtCmbndIdClrsysMmbId() {
        logger.warn("getDbtrAgtCmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtAcctIdPrptyAcctId() {
        logger.warn("getDbtrAgtAcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtCmbndIdName() {
        logger.warn("getDbtrAgtCmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
        logger.warn("getDbtrAgtCmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public boolean hasPrvsInstgAgt() {
        logger.warn("hasPrvsInstgAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    @Override
    public String getPrvsInstgAgtBic() {
        logger.warn("getPrvsInstgAgtBic method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgCmbndIdBic() {
        logger.warn("getPrvsInstgCmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgAgtClrsysMmbId() {
        logger.warn("getPrvsInstgAgtClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgAgtClrsysMmbIdPrtry() {
        logger.warn("getPrvsInstgAgtClrsysMmbIdPrtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgCmbndIdClrsysMmbId() {
        logger.warn("getPrvsInstgCmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgCmbndIdClrsysMmbIdPrtry() {
        logger.warn("getPrvsInstgCmbndIdClrsysMmbIdPrtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgAcctIdPrptyAcctId() {
        logger.warn("getPrvsInstgAcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgCmbndIdName() {
        logger.warn("getPrvsInstgCmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getPrvsInstgCmbndIdPstlAdrAdrLine() {
        logger.warn("getPrvsInstgCmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getPrvsInstgAgtCmbndIdPstlAdrCtry() {
        logger.warn("getPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstrForNxtAgtInstrInf() {
        logger.warn("getInstrForNxtAgtInstrInf is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Like the other list getters, this returns null when unsupported, never an empty list.
     */
    @Override
    public List<String> getRmtInfUstrd() {
        logger.warn("getRmtInfUstrd is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstrForNxtAgtCd() {
        logger.warn("getInstrForNxtAgtCd is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getStatusReasonProprietary() {
        logger.warn("getStatusReasonProprietary is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
        logger.warn("getCrdtrAgtFinInstnClrSysMmbIdMmId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
        logger.warn("getDbtrAgtFinInstnClrSysMmbIdMmId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getRegulatoryReportingDetailsCodes() {
        logger.warn("getRegulatoryReportingDetailsCodes is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Setters in this class keep nothing and throw nothing. The caller carries on as if the value
     * were stored, and the only trace is the warning.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdBic(String bic) {
        logger.warn("setIntermediaryAgent1CmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The parameter is not read; the value is dropped after the warning is logged.
     */
    @Override
    public void setIntermediaryAgent1AcctId(String bic) {
        logger.warn("setIntermediaryAgent1AcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdClrsysMmbId(String clrSysMmbId) {
        logger.warn("setIntermediaryAgent1CmbndIdClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String prptyAcctId) {
        logger.warn("setIntermediaryAgent1AcctIdPrptyAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdName(String idName) {
        logger.warn("setIntermediaryAgent1CmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The list is neither read nor kept, so null, empty or populated input all behave the same.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
        logger.warn("setIntermediaryAgent1CmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
        logger.warn("setIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * This getter pairs with the setter above it. Because that setter also discards its value, a
     * set followed by a get on this default returns null.
     */
    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
        logger.warn("getIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    return null;
    }

    @Override
    public String getInstrForCdtrAgtInstrInf() {
        logger.warn("getInstrForCdtrAgtInstrInf is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setDbtrPrtryIdIssr(String issr) {
        logger.warn("setDbtrPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdBic(String bic) {
        logger.warn("setDbtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdDuns(String duns) {
        logger.warn("setDbtrOrgIdDuns method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
        logger.warn("setDbtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPassptNb(String passptNb) {
        logger.warn("setDbtrPassptNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
        logger.warn("setDbtrTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
        logger.warn("setDbtrDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
        logger.warn("setDbtrAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOthrId(String othrId) {
        logger.warn("setDbtrOthrId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPstlAdrCtry(String country) {
        logger.warn("setDbtrPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAcctId(String id) {
        logger.warn("setDbtrAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDebtorName(String name) {
        logger.warn("setDebtorName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdBic(String bic) {
        logger.warn("setCdtrAgtFinInstnIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * These FinInstnId accessors sit alongside the CmbndId ones on the same agent. Each is a
     * separate interface method, so a subclass overriding one does not get the other.
     */
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdBic() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtAcctIdPrtryAcctId() {
        logger.warn("getCdtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdNm() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdNm method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }


    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdBic(String cmbndIdBic) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * Setting a value here leaves the matching getter above still returning null, unless a
     * subclass overrides both.
     */
    @Override
    public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cmbndIdClrSysMmbldId) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {
        logger.warn("setCdtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The value passed in is discarded whatever account form it holds.
     */
    @Override
    public void setCdtrAgtAcct(String iban) {
        logger.warn("setCdtrAgtAcct method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdNm method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
        logger.warn("setDbtrPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
        logger.warn("setDbtrAgtCmbndIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
        logger.warn("setDbtrAgtAcctPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtClrSysMmId(String id) {
        logger.warn("setDbtrAgtClrSysMmId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdName(String name) {
        logger.warn("setDbtrAgtCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
        logger.warn("setDbtrAgtCmbndIdPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
        logger.warn("setDbtrAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * This overload's argument is ignored, and it returns null exactly like the no-argument form.
     * Both overloads log the same text, so the warning alone does not show which one was called.
     */
    @Override
    public String getInstrForCdtrAgtCd(String code) {
        logger.warn("getInstrForCdtrAgtCd method is not supported on " + this.getClass().getName() + " adapter class");
        return null;

    }

    /**
     * A subclass that overrides only one of the two getInstrForCdtrAgtCd overloads still gets the
     * null default from the other.
     */
    @Override
    public String getInstrForCdtrAgtCd() {
        logger.warn("getInstrForCdtrAgtCd method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setCdtrAgtCmbndIdBic(String bic) {
        logger.warn("setCdtrAgtCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }


    @Override
    public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
        logger.warn("setCdtrAgtCmbndIdClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
        logger.warn("setCdtrAgtAcctIdPrptyAcctId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrAgtCmbndIdName(String idName) {
        logger.warn("setCdtrAgtCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
        logger.warn("setCdtrAgtCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");

    }

    @Override
    public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
        logger.warn("setCdtrAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * This setter takes a single string while getRmtInfUstrd returns a list. A subclass overriding
     * both decides how one maps onto the other.
     */
    @Override
    public void setRmtInfUstrd(String ustrd) {
        logger.warn("setRmtInfUstrd method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * As with every setter in this class, the call has no effect on the message, so it is safe to
     * call repeatedly and with null.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdBIC(String bic) {
        logger.warn("setPrvsInstgAgtCmbndIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPrvsInstgAgtAcctPrtryAcctId(String id) {
        logger.warn("setPrvsInstgAgtAcctPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPrvsInstgAgtClrSysMmId(String id) {
        logger.warn("setPrvsInstgAgtClrSysMmId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstrForNxtAgtInstrInf(String inf) {
        logger.warn("setInstrForNxtAgtInstrInf method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstrForNxtAgtCd(String cd) {
        logger.warn("setInstrForNxtAgtCd method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPrvsInstgAgtCmbndIdName(String name) {
        logger.warn("setPrvsInstgAgtCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {
        logger.warn("setPrvsInstgAgtCmbndIdPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {
        logger.warn("setPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The Cdtr identification setters mirror the Dbtr ones above. Overriding one side does not
     * change the other, and each keeps this do-nothing default until it is overridden.
     */
    @Override
    public void setCdtrPrtryIdIssr(String issr) {
        logger.warn("setCdtrPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrOrgIdBic(String bic) {
        logger.warn("setCdtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrOrgIdDuns(String duns) {
        logger.warn("setCdtrOrgIdDuns method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrOrgIdUSCHU(String uschu) {
        logger.warn("setCdtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrPassptNb(String passptNb) {
        logger.warn("setCdtrPassptNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrTaxIdNb(String taxIdNb) {
        logger.warn("setCdtrTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
    }
}
