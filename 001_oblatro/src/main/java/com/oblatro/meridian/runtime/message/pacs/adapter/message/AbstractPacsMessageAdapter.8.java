package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.userapi.Message;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Base for PACS message adapters. Each operation it implements logs a warning naming the method
 * and the runtime subclass, then does nothing. A subclass overrides only the fields its message
 * type carries, and any other call is a no-op instead of an exception.
 */
public abstract class AbstractPacsMessageAdapter implements PacsMessageAdapter {

    /**
     * A single logger shared by all subclasses. The warnings stay attributable because each
     * message appends this.getClass().getName(), the concrete adapter, not this base class.
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    /**
     * Left unset by this class; subclasses are expected to assign it. Only getStsReqId reads it
     * here.
     */
    protected PacsDocumentAdapter pacsDocumentAdapter;

  @Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> adrLine) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String ctry) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setDbtrPstlAdrTwnNm(String twnNm) {
		logger.warn("setDbtrPstlAdrTwnNm method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  @Override
	public void setDbtrPstlAdrPstCd(String pstCd) {
		logger.warn("setDbtrPstlAdrPstCd method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  @Override
	public void setDbtrPstlAdrAdrLines(List<String> adrLines) {
		logger.warn("setDbtrPstlAdrAdrLines method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setCdtrPstlAdrAdrLines(List<String> adrLines) {
		logger.warn("setCdtrPstlAdrAdrLines method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  @Override
	public void setCdtrPstlAdrTwnNm(String twnNm) {
		logger.warn("setCdtrPstlAdrTwnNm method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  @Override
	public void setCdtrPstlAdrPstCd(String pstCd) {
		logger.warn("setCdtrPstlAdrPstCd method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  @Override
	public String getOrgnlPmtInfId() {
		logger.warn("getOrgnlPmtInfId method is not supported on " + this.getClass().getName()
				+ " adapter class");
    // Callers cannot tell "not supported" from "field absent in the message": both give null.
    // Check for null before using the value.
    return null;
  }

  @Override
	public String getStsRsnPrtry() {
		logger.warn("getStsRsnPrtry method is not supported on " + this.getClass().getName()
				+ " adapter class");
    return null;
  }

  @Override
	public String getStsOrgtrIdOrgIdBIC() {
		logger.warn("getStsOrgtrIdOrgIdBIC method is not supported on " + this.getClass().getName()
				+ " adapter class");
    return null;
  }

  @Override
	public void setGrpHdrDbtrAgtBIC(String name) {
		logger.warn("setGrpHdrDbtrAgtBIC method is not supported on " + this.getClass().getName()
				+ " adapter class");
	}

  @Override
	public void setGrpHdrCdtrAgtBIC(String name) {
		logger.warn("setGrpHdrCdtrAgtBIC method is not supported on " + this.getClass().getName()
				+ " adapter class");
	}

  @Override
	public void setDbtrOrgIdIBEI(String ibei) {
		logger.warn("setDbtrOrgIdIBEI method is not supported on " + this.getClass().getName()
				+ " adapter class");
	}

    @Override
    public void setDbtrIssr(String issr) {
        logger.warn("setDbtrIssr method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthBirthDt(Calendar date) {
        logger.warn("setDbtrDateAndPlaceOfBirthBirthDt method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public void setDbtrDateAndPlaceOfBirthCityOfBirth(String city) {
        logger.warn("setDbtrDateAndPlaceOfBirthCityOfBirth method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public void setDbtrDateAndPlaceOfBirthCtryOfBirth(String country) {
        // The warning text names setDbtrDateAndPlaceOfBirthBirthDt, so the log cannot tell this
        // call apart from the birth-date setter. Search by the calling code, not by the message.
        logger.warn("setDbtrDateAndPlaceOfBirthBirthDt method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public void setThirdReimbursementAgentAccountIdPrtryAcctId(String id) {
        logger.warn("setThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThirdReimbursementAgentAccountIdIBAN(String iban) {
        logger.warn("setThirdReimbursementAgentAccountIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdBIC method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdBIC(String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdId method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThirdReimbursementAgentCmbndIdClrsysMmbId(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentCmbndIdClrsysMmbId method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + this
                .getClass().getName() + " adapter class");
  }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdName(String name) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdName method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    @Override
    public void setDbtrAgtAcctIdIBAN(String postCode) {
        logger.warn("setDbtrAgtAcctIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public void setDbtrAgtCmbndIdPstlTwnNm(String townName) {
        logger.warn("setDbtrAgtCmbndIdPstlTwnNm method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public void setDbtrAgtPstlAdrPstCd(String postCode) {
        logger.warn("setDbtrAgtPstlAdrPstCd method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public void setDbtrAgtCmbndIdClrSysMmIdPrtry(String prtry) {
        logger.warn("setDbtrAgtCmbndIdClrSysMmIdPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    @Override
    public String getPurposeProprietaryCode() {
        logger.warn("getPurposeProprietaryCode method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public void setDbtrIdOrgIdOthrId(String id) {
        logger.warn("setDbtrIdOrgIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrIdOrgIdOthrId(String id) {
        // The logged name carries a "String" suffix, so log searches for setCdtrIdOrgIdOthrId will
        // not match this line.
        logger.warn("setCdtrIdOrgIdOthrIdString method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstIdClrSysMmbIdId(String id) {
        logger.warn("setCdtrAgtFinInstIdClrSysMmbIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setRgltryRptgRgltryDtlsCd(String cd) {
        logger.warn("setRgltryRptgRgltryDtlsCd method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setPmtIdInstrId(String id) {
        logger.warn("setPmtIdInstrId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPmtIdTxId(String id) {
        logger.warn("setPmtIdTxId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getDbtrOrgIdOthrId() {
        logger.warn("getDbtrOrgIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrOrgIdOthrId() {
        logger.warn("getCdtrOrgIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
        logger.warn("setDbtrAgtFinInstnIdClrSysMmbIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setControlSum(BigDecimal id) {
        logger.warn("setControlSum method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public int getRegulatoryReportingDetailsSize() {
        logger.warn("getRegulatoryReportingDetailsSize method is not supported on " + this.getClass().getName()
                + " adapter class");
        // Returns 0 when unsupported, so a loop over the details runs no times instead of failing.
        return 0;
    }

    @Override
    public void setCdOrPrtry(String cdOrPrtry) {
        logger.warn("setCdOrPrtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

	@Override
	public String getPmtTpInfCdOrPrtryPrtry() {
		logger.warn(
				"getPmtTpInfCdOrPrtryPrtry method is not supported on "
						+ this.getClass().getName() + " adapter class");
		return null;
	}

    @Override
    public void setLocalInstrumentPrtry(String prtry) {
        logger.warn("setLocalInstrumentPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setSettlementAccountIdIBAN(String iban) {
        logger.warn("setSettlementAccountIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setSettlementAccountIdPrtryId(String id) {
        logger.warn("setSettlementAccountIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public boolean hasChargesInformation() {
        logger.warn("hasChargesInformation method is not supported on " + this.getClass().getName()
                + " adapter class");
        // Returns false when unsupported, so callers act as if the message had no charges
        // information.
        return false;
    }

    @Override
    public String getCategoryPurposePrtry() {
        logger.warn("getCategoryPurposePrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getInterbankSettlementCurrency() {
        // Returns null when unsupported. Code that formats amounts must not assume a currency is
        // always there.
        logger.warn("getInterbankSettlementCurrency method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public int getCreditTransferTransactionNumberOfInstances() {
        logger.warn("getCreditTransferTransactionNumberOfInstances method is not supported on " + this.getClass()
                .getName() + " adapter class");
        // Returns 0 when unsupported, so a caller counting transactions sees none and a loop over
        // them does not run.
        return 0;
    }

  @Override
	public void setAddtlRmtInfo(String rmtInfo) {
		logger.warn("setAddtlRmtInfo method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  @Override
	public String getAddtlRmtInfo() {
		logger.warn("getAddtlRmtInfo method is not supported on " + this.getClass().getName()
				+ " adapter class");
    return null;
  }

  @Override
	public void setGroupHeaderCreationDateTime(Calendar creationDateTime) {
		logger.warn("setGroupHeaderCreationDateTime method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

	@Override
	public void setNotificationCreationDateTime(Calendar creationDateTime) {
		logger.warn("setNotificationCreationDateTime method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

    @Override
    public void setNotificationId(String notificationId) {
        logger.warn("setNotificationId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setNotificationReportingSourceCode(String reportingSourceCode) {
        logger.warn("setNotificationReportingSourceCode method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setNotificationAccount(String accountNumber) {
        logger.warn("setNotificationAccount method is not supported on " + this.getClass().getName() + " adapter " +
                "class");
    }

    @Override
    public void setNotificationEntryAmount(BigDecimal amount, String currency, Message message) {
        logger.warn("setNotificationEntryAmount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setNotificationEntryCreditDebitIndicator(String creditDebitIndicator) {
        logger.warn("setNotificationEntryCreditDebitIndicator method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setNotificationEntryAdditionalEntryInformation(String additionalEntryInformation) {
        logger.warn("setNotificationEntryAdditionalEntryInformation method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    @Override
    public void setNotificationEntryStatus(String status) {
        logger.warn("setNotificationEntryStatus method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setNotificationEntryValueDate(Calendar valueDate) {
        // Logs under the name setNotificationEntryStatus. A value-date call looks the same in the
        // log as a status call.
        logger.warn("setNotificationEntryStatus method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeDomainCode(String domainCode) {
        logger.warn("setNotificationEntryBankTransactionCodeDomainCode method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilyCode(String familyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilyCode method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilySubFamilyCode(String subFamilyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilySubFamilyCode method is not supported on " + this
                .getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatus(String txStatus) {
        logger.warn("setTransactionStatus method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(String id) {
        logger.warn("setInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String id) {
        logger.warn("setInstgAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public String getInstdAgtFinInstnIdClrSysMmbIdMmbId() {
      // This getter logs the name of the matching setter, then returns null like the other
      // unsupported getters.
      logger.warn("setInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
		return null;
    }

    @Override
    public void setOrgnlTxRefPmtTpInfInstrPrty(String instrPrty) {
        logger.warn("setOrgnlTxRefPmtTpInfInstrPrty method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(String prtry) {
      // Logs the name setOrgnlTxRefPmtTpInfInstrPrty, the same text as the instruction-priority
      // setter above.
      logger.warn("setOrgnlTxRefPmtTpInfInstrPrty method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

@Override
  public void setTxInfPmtTpInfSvcLvl(String svcLvl) {
		logger.warn("setTxInfPmtTpInfSvcLvl method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

    @Override
    public void setOrgnlTxRefSettlementMethod(String settlementMethod) {
        logger.warn("setOrgnlTxRefSettlementMethod method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setOrgnlTxRefSettlementAccount(String settlementAccount) {
        logger.warn("setOrgnlTxRefSettlementAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public String getCdtInstgAgtFinInstnIdClrSysMmbId() {
        logger.warn("getCdtInstgAgtFinInstnIdClrSysMmbId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public void setOrgnlTxRefSettlementAccountPrtry(String settlementAccount) {
        logger.warn("setOrgnlTxRefSettlementAccountPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

@Override
	public String getNotificationId() {
    logger.warn("getNotificationId method is not supported on "
        + this.getClass().getName() + " adapter class");
    return null;
  }

@Override
  public Calendar getNotificationEntryValueDate() {
		logger.warn("getNotificationEntryValueDate method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return null;
    }


@Override
  public BigDecimal getNotificationEntryAmount() {
		logger.warn("getNotificationEntryAmount method is not supported on "
				+ this.getClass().getName() + " adapter class");
    return null;
    }

@Override
  public String getGrpHdrMsgId() {
		logger.warn("getGrpHdrMsgId method is not supported on " + this.getClass().getName()
				+ " adapter class");
		return null;
  }

    @Override
    public String getNotificationEntryBankTransactionCodeFamilyCode() {
        // Logs the name getGrpHdrMsgId, so this call cannot be told apart from the message-id
        // getter in the log.
        logger.warn("getGrpHdrMsgId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

@Override
  public String getNotificationEntryCreditDebitIndicator() {
    logger.warn("getNotificationEntryCreditDebitIndicator method is not supported on "
        + this.getClass().getName() + " adapter class");
    return null;
  }

@Override
  public String getStsReqId() {
		// Unlike every other method here, this one does not log and fall back: it delegates to
		// pacsDocumentAdapter, so the field must be set before the call or it throws a
		// NullPointerException.
		return pacsDocumentAdapter.getStsReqId();
  }
}
