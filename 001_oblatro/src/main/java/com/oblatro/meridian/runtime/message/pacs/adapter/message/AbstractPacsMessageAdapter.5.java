package com.oblatro.meridian.runtime.message.pacs.adapter.message;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for PACS message adapters that gives every optional accessor of PacsMessageAdapter a
 * default body. Each default logs a warning naming the concrete subclass, then does nothing.
 * Setters discard their arguments and getters return null, or false for isCoverPayment. A subclass
 * overrides only the fields its message format carries. Any call that reaches these bodies costs
 * one warning and has no other effect.
 */
public abstract class AbstractPacsMessageAdapter implements PacsMessageAdapter
{
    /**
     * One logger is shared by every subclass. It is keyed to this base class, so all "not
     * supported" warnings appear under this category whatever the concrete class is. The message
     * text includes getClass().getName() to show which adapter was called.
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    /**
     * The agentType argument picks which original agent is meant, creditor or debtor. It is
     * ignored along with the name, and no field is written.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(final String name,
        final String agentType)
    {
        logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnNm method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(final String country,
        final String agentType)
    {
        logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(final String addressLine,
        final String agentType)
    {
        logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The partyType argument picks the original creditor or debtor. It is ignored here, and the
     * value is dropped after the warning.
     */
    @Override
    public void setOrgnlCdtrOrDbtrOrgIdBic(final String bic, final String partyType)
    {
        logger.warn(
            "setOrgnlCdtrOrgIdBic method is not supported on " + getClass().getName()
                + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrOrgIdDuns(final String duns, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdDuns method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrOrgIdUSCHU(final String uschu, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdUSCHU method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(final String pssptNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdPssptNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(final String taxIdNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdTaxIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(final String drvrsLicNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(final String alnRegnNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(final String mplyrIdNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdOthrId(final String othrId, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdOthrId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrtryIdId(final String id, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrtryIdId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrCtry(final String country,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrCtry method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrLine(final String addressLine,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrLine method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalCreditorOrDebtorName(final String name,
        final String partyType)
    {
        logger.warn("setOriginalCreditorOrDebtorName method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The index is ignored along with the text, so no entry is written at any position and nothing
     * is range checked.
     */
    @Override
    public void setOrgnlRmtInfUstrd(final String ustrd, final int index)
    {
        logger.warn(
            "setOrgnlRmtInfUstrd method is not supported on " + getClass().getName()
                + " adapter class");
    }

    /**
     * The status originator setters below ignore their value and only log. Adapters for messages
     * that carry a status originator override them.
     */
    @Override
    public void setStatusOriginatorIdDUNS(final String duns)
    {
        logger.warn("setStatusOriginatorIdDUNS method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorCountry(final String country)
    {
        logger.warn("setStatusOriginatorCountry method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdUSCHU(final String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdUSCHU method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdOthrId(final String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdOthrId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdPsptNb(final String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdPsptNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdDrvrsLicNb(final String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdDrvrsLicNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdTaxIdNb(final String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdTaxIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorName(final String originatorName)
    {
        logger.warn("setStatusOriginatorName method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdAlnRegnNb(final String originatorName)
    {
        logger.warn("setStatusOriginatorPrvtIdAlnRegnNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The array is neither read nor stored. A null or empty array gives the same single warning as
     * a full one.
     */
    @Override
    public void setStatusOriginatorAddressLine(final String[] addressLine)
    {
        logger.warn("setStatusOriginatorAddressLine method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdBIC(final String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdBIC method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCtrlSum(final BigDecimal ctrlSum)
    {
        logger.warn("setOrgnlCtrlSum method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * Default getter paired with setOrgnlCtrlSum. It never reflects a value passed to that setter,
     * because the default setter stores nothing.
     */
    @Override
    public BigDecimal getOrgnlCtrlSum()
    {
        logger.warn("setOrgnlCtrlSum method is not supported on " + getClass().getName()
            + " adapter class");
        // Callers must treat null as no control sum. Using the result in BigDecimal arithmetic
        // without a null check throws NullPointerException on any adapter that keeps this default.
        return null;
    }

    @Override
    public void setStatusOriginatorPrvtIdOthrId(final String id)
    {
        logger.warn("setStatusOriginatorPrvtIdOthrId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The proprietary account reference is discarded with only a warning logged.
     */
    @Override
    public void setOriginalTxRefPrtryAcct(final String id)
    {
        logger.warn("setOriginalTxRefPrtryAcct method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * Default for adapters whose message type has no cover payment concept.
     */
    @Override
    public boolean isCoverPayment()
    {
        logger.warn("isCoverPayment method is not supported on " + getClass().getName()
            + " adapter class");

        // Returning false means a subclass that does not override this method is always treated as
        // not a cover payment. Callers get that answer with no exception, so a missing override
        // shows up only as the logged warning.
        return false;
    }

    /**
     * Returns null by default. Adapters that carry a debtor employer identification number
     * override this method.
     */
    @Override
    public String getDbtrIdPrvtIdMplyrIdNb()
    {
        logger.warn("getDbtrIdPrvtIdOthr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Returns null by default. Adapters that carry a creditor employer identification number
     * override this method.
     */
    @Override
    public String getCdtrIdPrvtIdMplyrIdNb()
    {
        logger.warn("getDbtrIdPrvtIdOthr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The amount is discarded. A later read through a subclass will not see it unless that
     * subclass also overrides the setter.
     */
    @Override
    public void setOrgnlIntrBnkSttlmAmt(final BigDecimal amount)
    {
        logger.warn("setOrgnlIntrBkSttlmAmt method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The currency code is discarded, separately from the amount setter. A subclass overriding one
     * of the pair must also override the other to keep them together.
     */
    @Override
    public void setOrgnlIntrBnkSttlmAmtCcy(final String ccy)
    {
        logger.warn("setOrgnlIntrBkSttlmAmtCcy method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public String getDbtrIdPrvtIdMplyrId()
    {
        logger.warn("getDbtrIdPrvtIdMplyrId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdPrvtIdMplyrId()
    {
        logger.warn("getCdtrIdPrvtIdMplyrId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setCdtrIdPrvtIdMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setCdtrIdPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * Returns null by default for the creditor proprietary account identifier.
     */
    @Override
    public String getCdtrAcctIdPrtryAcctId()
    {
        logger.warn("getCdtrAcctIdPrtryAcctId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Returns null by default for the debtor proprietary account identifier.
     */
    @Override
    public String getDbtrAcctIdPrtryAcctId()
    {
        logger.warn("getDbtrAcctIdPrtryAcctId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructed identifier is discarded with only a warning logged.
     */
    @Override
    public void setInstructedId(final String instructedId)
    {
        logger.warn("setInstructedId method is not supported on " + getClass().getName()
            + " adapter class");
    }

    @Override
    public void setDbtrIdPrvtIdMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setDbtrIdPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");

    }

    @Override
    public void setDbtrPrtryIdId(final String id)
    {
        logger.warn("setDbtrPrtryIdId method is not supported on " + getClass().getName()
            + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setStatusOriginatorPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdPrtryIdId(final String id)
    {
        logger.warn("setStatusOriginatorOrgIdPrtryIdId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdOthrIdIdType(final String idType)
    {
        logger.warn("setStatusOriginatorPrvtIdOthrIdIdType method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * Group header clearing system member getters return null by default. Callers must treat null
     * as no member data.
     */
    @Override
    public String getGrpHdrInstgAgtClrSysMemId()
    {
        logger.warn("getGrpHdrInstgAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstgAgtClrSysMemNm()
    {
        logger.warn("getGrpHdrInstgAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemId()
    {
        logger.warn("getGrpHdrInstdAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemNm()
    {
        logger.warn("getGrpHdrInstdAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Group header clearing system member setters drop their values by default. They are paired
     * with the getters above, which return null.
     */
    @Override
    public void setGrpHdrInstgAgtClrSysMemId(final String id)
    {
        logger.warn("setGrpHdrInstgAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemNm(final String name)
    {
        logger.warn("setGrpHdrInstgAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemId(final String id)
    {
        logger.warn("setGrpHdrInstdAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemNm(final String name)
    {
        logger.warn("setGrpHdrInstdAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The value is discarded. This is separate from setCdtrIdPrvtIdMplyrIdNb, and each has its own
     * default.
     */
    @Override
    public void setCdtrMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setCdtrMplyrIdNb method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The original end-to-end identifier is discarded with only a warning logged.
     */
    @Override
    public void setOrgnlEndToEndId(final String endToEnd)
    {
        logger.warn("setOrgnlEndToEndId method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The value is discarded. This is separate from setDbtrIdPrvtIdMplyrIdNb, and each has its own
     * default.
     */
    @Override
    public void setDbtrMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setDbtrMplyrIdNb method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The position is not checked or used. Any value, including a negative one, only produces the
     * warning.
     */
    @Override
    public void setChargesPtyClrSysMmbId(final String id, final int position)
    {
        logger.warn("setChargesPtyClrSysMmbId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    @Override
    public List<Map<String, String>> getInstrForCdtrAgtMap()
    {
        logger.warn("getInstrForCdtrAgtMap method is not supported on "
            + getClass().getName() + " adapter class");
        // Null here is not an empty list. Code that iterates the result must check for null first,
        // or it fails on adapters that keep this default.
        return null;
    }

    /**
     * Both the instruction text and the code are ignored. Nothing is added to the map list that
     * getInstrForCdtrAgtMap would return.
     */
    @Override
    public void setInstrForCdtrAgtInstrInf(final String instrInf, final String code)
    {
        logger.warn("setInstrForCdtrAgtInstrInf method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The instruction and code for the next agent are ignored, the same as in the creditor agent
     * variant.
     */
    @Override
    public void setInstrForNxtAgtInstrInf(final String instrInf, final String code)
    {
        logger.warn("setInstrForNxtAgtInstrInf method is not supported on "
            + getClass().getName() + " adapter class");

    }

    /**
     * Settlement getters return null by default, both the method and each account identifier form.
     * Callers must handle a null for each one separately.
     */
    @Override
    public String getSettlementMethod()
    {
        logger.warn("getSettlementMethod method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountIBAN()
    {
        logger.warn("getSettlementAccountIBAN method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountBBAN()
    {
        logger.warn("getSettlementAccountBBAN method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountUPIC()
    {
        logger.warn("getSettlementAccountUPIC method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountPrtryAcctId()
    {
        logger.warn("getSettlementAccountPrtryAcctId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructing reimbursement agent getters below all return null by default. A subclass
     * that supports this agent must override each getter it uses.
     */
    @Override
    public String getInstructingReimbursementAgentCombinedIdBIC()
    {
        logger.warn("getInstructingReimbursementAgentCombinedIdBIC method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberId()
    {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberPrtry()
    {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberPrtry method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCombinedIdNm()
    {
        logger.warn("getInstructingReimbursementAgentCombinedIdNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdr method is not supported on "
            + getClass().getName() + " adapter class");
        // Like the other list getters in this class, this returns null rather than an empty list.
        // Callers must check for null before iterating.
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrCountry method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrTownName method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentPrtryId()
    {
        logger.warn("getInstructingReimbursementAgentPrtryId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentPrtryIssr()
    {
        logger.warn("getInstructingReimbursementAgentPrtryIssr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCmbndIdPrtryId()
    {
        logger.warn("getInstructingReimbursementAgentCmbndIdPrtryId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null means no category purpose code is available from this adapter.
     */
    @Override
    public String getCategoryPurposeCode()
    {
        logger.warn("getCategoryPurposeCode method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getRegulatoryReportingDetailsInformation()
    {
        logger.warn("getRegulatoryReportingDetailsInformation method is not supported on "
            + getClass().getName() + " adapter class");
        // Null, not an empty list, is the unsupported answer here. Code that loops over the result
        // must check for null first.
        return null;
    }

    @Override
    public Calendar getSettlementTimeIndicationDbtDtTm()
    {
        logger.warn("getSettlementTimeIndicationDbtDtTm method is not supported on "
            + getClass().getName() + " adapter class");
        // Calendar getters return null when unsupported. Callers must check for null before
        // reading fields or comparing times.
        return null;
    }

    @Override
    public Calendar getSettlementTimeIndicationCdtDtTm()
    {
        logger.warn("getSettlementTimeIndicationCdtDtTm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Calendar getSettlementTimeRequestCLSTm()
    {
        logger.warn("getSettlementTimeRequestCLSTm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The debtor organisation identifier getters return null by default. Callers must check each
     * identifier form for null.
     */
    @Override
    public String getDbtrOrgIdIBEI()
    {
        logger.warn("getDbtrOrgIdIBEI method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdBEI()
    {
        logger.warn("getDbtrOrgIdBEI method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdEANGLN()
    {
        logger.warn("getDbtrOrgIdEANGLN method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdBkPtyId()
    {
        logger.warn("getDbtrOrgIdBkPtyId method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdTaxIdNb()
    {
        logger.warn("getDbtrOrgIdTaxIdNb method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdPrtryIdIssr()
    {
        logger.warn("getDbtrOrgIdPrtryIdIssr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Debtor private identification getters return null by default.
     */
    @Override
    public String getDbtridPrvtIdCstmrNb()
    {
        logger.warn("getDbtridPrvtIdCstmrNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdSclSctyNb()
    {
        logger.warn("getDbtridPrvtIdSclSctyNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdIdntyCardNb()
    {
        logger.warn("getDbtridPrvtIdIdntyCardNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth()
    {
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth()
    {
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Calendar getDbtridPrvtIdDtAndPlcOfBirthBirthDate()
    {
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthBirthDate method is not supported on "
            + getClass().getName() + " adapter class");
        // Null means no birth date is available from this adapter. Any date formatting or
        // comparison must check for null first.
        return null;
    }

    /**
     * Debtor postal address part getters return null by default. Callers building an address must
     * skip null parts.
     */
    @Override
    public String getDbtrPstlAdrAdrTp()
    {
        logger.warn("getDbtrPstlAdrAdrTp method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrStrtNm()
    {
        logger.warn("getDbtrPstlAdrStrtNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrBldgNb()
    {
        logger.warn("getDbtrPstlAdrBldgNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrPstCd()
    {
        logger.warn("getDbtrPstlAdrPstCd method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }
}
