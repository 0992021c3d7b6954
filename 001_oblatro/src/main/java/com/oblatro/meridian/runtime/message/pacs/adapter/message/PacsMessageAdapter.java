/*
 * Declares one adapter contract over a pacs payment message held as an XMLBeans XmlObject, and
 * extends PacsDocumentAdapter, so an implementor also supplies that parent's methods. Callers read
 * header, party, agent, amount, date and reason values through getters, and fill or override
 * fields through setters, many of them for an original transaction reference. Codes and
 * identifiers are Strings, amounts are BigDecimal or double, and dates are Calendar. The
 * interface's own group comments split the methods by message kind. Side data travels with the
 * document: a PacsEvent, user-defined key/value fields and validation errors keyed by xpath.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;

/**
 * Because this extends PacsDocumentAdapter, a class implementing it must implement both sets of
 * abstract methods. getPacsDocumentAdapter returns a reference typed as the parent interface.
 */
public interface PacsMessageAdapter extends PacsDocumentAdapter{

	String getPaymentInstructorId();
	
	String getPaymentEndToEndId();
	
	String getPaymentTransactionId();
	
	/**
	 * Returns a primitive double, which cannot hold every decimal amount exactly; 0.1, for
	 * example, is stored as a nearby binary fraction. getInterBankSettlementAmtValue returns a
	 * BigDecimal, which suits exact sums and comparisons.
	 */
	double getInterBankSettlementAmount();

	String getInterBankSettlementCcy();
	
	String getSenderBIC();
	
	String  getDestinationBIC();
	
	/**
	 * XmlObject is the XMLBeans base type, so callers can walk or query the returned document with
	 * the XMLBeans cursor and path APIs without naming a concrete generated class.
	 */
	XmlObject getPacsDocument();
	
	/**
	 * original transactionId
	 */
	String getOriginalTransactionId();
	
	String getTransactionStatus();
	
	String []  getStatusInfoReasonCode();
	
	/**
	 * returns cancellation/reversal reason code
	 */
	String []  getCancellationInfoReasonCode();
	
	/**
	 * Status, cancellation and reversal reason info share this Map<String,String> shape, so code
	 * reading them can treat all three alike.
	 */
	Map<String,String>  getStatusReasonInfo();
	
	Map<String,String>  getCancellationReasonInfo();
	
	Map<String,String>  getReversalReasonInfo();
	
	/**
	 * From here most methods spell out public. In an interface every abstract method is implicitly
	 * public, so this changes nothing about access. Calendar is mutable, so changing a Calendar
	 * after passing it in affects any holder that kept the same object.
	 */
	public void setAcceptanceDateTime(Calendar acceptanceDateTime);
	
	public void setTransactionId(String transactionId);
	
	public void setOriginalTransactionId( String originalTransactionId);
	
	public void setOriginalMessageId(String msgId);
	
	public void setOriginalEndToEndId(String originalEndToEndId);
	
	public String getPurposeCode();
	
	public void setCreditorAccount(String creditorAccount);
	
	public void setDebtorAccount(String debtorAccount);
	
	public void setCreditorBIC(String creditorBICorNonBIC);
	
	public String getCreditorBIC();
	
	public String getDebtorBIC();
	
	public Calendar getAcceptanceDateTime();
	
	public void setCancellationAndStatusId(String cancellationId);
	
	/**
	 * A get/set pair typed with PacsEvent, so the event object travels with the adapter alongside
	 * the XmlObject document.
	 */
	public PacsEvent getMpmEvent();
	
	public void setMpmEvent(PacsEvent mpmEvent);
	
	//key is xpath
	public Map<String,String> getValidationErrors();
	
	/**
	 * Despite the plural name, this takes one key and one value per call.
	 * getUserDefinedFields(String) looks a value up by a key string.
	 */
	public void setUserDefinedFields(String key , String value);
	
	public String getUserDefinedFields(String key);
	
	/**
	 * Takes amount and currency in one call, so the two are supplied together. Most other amounts
	 * in this interface use separate amount and currency setters.
	 */
	public void setReturnedInstructedAmount(BigDecimal amount, String currency);
	
	/**
	 * Takes no arguments, so whatever status it adds is built from state the implementation
	 * already holds, not from a caller value.
	 */
	public void addFirstTransactionStatus();
	
	/**
	 * BigDecimal counterpart of getInterBankSettlementAmount. Read it together with
	 * getInterBankSettlementAmtCcy, since the amount alone carries no currency.
	 */
	public BigDecimal getInterBankSettlementAmtValue();
	
	public String getInterBankSettlementAmtCcy();
	
	public String getDbtrNm();
	
	public String getCdtrNm();
	
	public String getDbtrAcct();
	
	public String getCdtrAcct();
	
	public String getCdtrAgtBIC();
	
	public String getEndToEndId();
	
	/** ******************
	 * 
	 * pacs008 API
	 * 
	 */
	
	// pacs008, 009 API
	public void setEndToEndId(String endToEndId);

	public String getInstructorId();
	

	public String getGrpHdrInstdAgt();
	
	public String getInstdAgntBIC();
	
	public String getInstgAgntBIC();
	
	public String getDbtrAgtBIC();


	public String getFinancialInstructionByPrtryId();

	public String getCreditorAccountForSLC();
	
	public String getCreditorCountry();
	
	public String getCreditorSchemeId();

	/**
	 * Setter counterpart of getCreditorSchemeId, with the same String type.
	 */
	public void setCreditorSchemeId(String creditorSchemeId);

	public String getStructuredRemittanceInformationXml();
	
	//pacs002 API
	public void setGroupStatus(String groupStatus);
	
	public Calendar getRequestedCollectionDate();
	
	/** ******************
	 * 
	 * pacs004 API
	 * 
	 */
	public void setChargesCurrency(String currency);
	
	/**
	 * getChargesAmount returns a BigDecimal, and getChrgsAmt further down also returns a
	 * BigDecimal. They are separate methods, and this contract does not tie their values together.
	 */
	public String getChargesCurrency();
	
	public BigDecimal getChargesAmount();

	public void setCompensationCurrency(String currency);
	
	public String getCompensationCurrency();
	
	public BigDecimal getCompensationAmount();

	/**
	 * The currency, amount and settlement date of the original transaction reference are set
	 * through three separate calls. A caller that needs a complete amount must make both the
	 * currency and the amount call.
	 */
	public void setOriginalTransactionReferenceInterbankSettlementAmountCurrency(String originalTransactionReferenceInterbankSettlementAmountCurrency);
	
	public void setOriginalTransactionReferenceInterbankSettlementAmount(BigDecimal originalTransactionReferenceInterbankSettlementAmount);
	
	public void setOriginalTransactionReferenceInterbankSettlementDate(Calendar originalTransactionReferenceInterbankSettlementDate);

	public Calendar getInterBankSettlementDate();
	
	/**
	 * set Original Transaction Reference Requested Collection Date
	 */
	public void setOriginalTransactionReferenceRequestedCollectionDate(Calendar transactionReferenceRequestedCollectionDate);
	
	/**
	 * utility api to get all contents' of a pacs request
	 */
	public XmlMessage getPacsMessage();

	/**
	 * utility api to wrap userapi.pacs
	 */
	public PacsDocumentAdapter getPacsDocumentAdapter();

	/**
	 * Returns a raw Map, so reading its keys or values needs casts. setReasonCode accepts a
	 * Map<String, String>.
	 */
	public Map getReasonCode();

	public void setReasonCode(Map<String, String> reasonCode);

	/**
	 * A get/set pair over List<String>, which can carry several reason lines where the other
	 * reason accessors carry single Strings or maps.
	 */
	public List<String> getReasonInformation();

	public void setReasonInformation(List<String> reasonInformation);
	
	public void setOriginalTransactionReferenceSettlementMethod(String settlementMethod);

	public void setOriginalTransactionReferenceServiceLevelCode(String serviceLevelCode);

	public void setOriginalTransactionReferenceLocalInstrumentCode(String localInstrumentCode);

	public void setOriginalTransactionReferenceSequenceType(String sequenceType);

	public String getCreditorReferenceInformationType();

	public String getCreditorReferenceInformationReference();
	
	public void setOriginalTransactionReferenceCreditorReferenceType(String creditorReferenceType);
	
	public void setOriginalTransactionReferenceCreditorReferenceReference(String creditorReference);

	public String getMandateRelatedInformationMandateId();
	
	public void setOriginalTransactionReferenceDebtorName(String debtorName);
	
	/**
	 * Sets account IBAN, if not valid IBAN - sets Account Other 
	 * @param debtorAccount
	 */
	public void setOriginalTransactionReferenceDebtorIBANAccount(String debtorAccount);
		
	public void setOriginalTransactionReferenceDebtorAgentBIC(String paymentReturnDebtorAgent);
	
	public void setOriginalTransactionReferenceCreditorName(String creditorName);
	
	/**
	 * Sets account IBAN, if not valid IBAN - sets Account Other 
	 * @param creditorAccount
	 */
	public void setOriginalTransactionReferenceCreditorIBANAccount(String creditorAccount);
	
	public void setOriginalTransactionReferenceCreditorAgentBIC(String creditorAgent);
	
	public Calendar getMandateRelatedInformationDateOfSignature();
	
	public String getMandateRelatedInformationOriginalMandateId();
	
	public String getMandateRelatedInformationOriginalCreditorName();
	
	public String getMandateRelatedInformationOriginalDebtorIBANAccount();
	
	public String getMandateRelatedInformationOriginalDebtorAgentId();
	
	public String getMandateRelatedInformationOriginalDebtorAccountId();
	
	public String getMandateRelatedInformationElectronicSignature();
	
	public void setMandateRelatedInformationAmendmentIndicator(boolean amendmentIndicator);
	
	public void setMandateRelatedInformationOriginalMandateId(String originalMandateId);
	
	public void setMandateRelatedInformationOriginalCreditorName(String originalCreditorName);
	
	public void setMandateRelatedInformationOriginalCreditorId(String originalCreditorId);
	
	public void setMandateRelatedInformationOriginalCreditorSchemeName(String originalCreditorSchemeName);
	
	public void setMandateRelatedInformationOriginalDebtorIBANAccount(String originalDebtorAccountId);
	
	public void setMandateRelatedInformationOriginalDebtorAgentId(String originalDebtorAgentId);
	
	public void setMandateRelatedInformationElectronicSignature(String electronicSignature);
	
	/**
	 * Returns the wrapper Boolean rather than boolean, so the result may be null. Assigning it
	 * straight to a boolean unboxes it and throws NullPointerException in that case. The matching
	 * setter takes a primitive boolean.
	 */
	public Boolean getMandateRelatedInformationAmendmentIndicator();
	
	/**
	 * The has... queries return primitive boolean, so they yield true or false and never null,
	 * unlike getMandateRelatedInformationAmendmentIndicator.
	 */
	public boolean hasMandateAmendment();
	
	public boolean hasMandateAmendmentDetailsBlock();
	
	public boolean hasAtLeastOneMandateAmendmentDetailField();
	
	public boolean hasStructuredRemittanceInfo();
	
	public boolean hasUnstructuredRemittanceInfo();
	
	public void setChargeBearer(String chargeBearer);
	
    public void setOriginalTxSettlementMethod(String originalTxSettlementMethod);

    public void setOriginalTxServiceLevel(String originalTxServiceLevel);

    public String getOriginalTxServiceLevel();

    public void setOriginalTxLocalInstrument(String originalTxLocalInstrument);

    public void setOriginalTxDebtorName(String originalTxDebtorName);

    public void setOriginalTxDebtorAccountIBAN(String originalTxDebtorAccountIBAN);

    public void setOriginalTxDebtorAgentBIC(String originalTxDebtorAgentBIC);

    public void setOriginalTxDebtorAgentClrSysMmbId(String originalTxDebtorAgentClrSysMmbId);

    public void setOriginalTxCreditorAgentBIC(String originalTxCreditorAgentBIC);

    public void setOriginalTxCreditorAgentClrSysMmbId(String originalTxCreditorAgentClrSysMmbId);

    public void setOriginalTxCreditorName(String originalTxCreditorName);

    public void setOriginalTxCreditorAccountIBAN(String originalTxCreditorAccountIBAN);

    public void setOriginalTxSequenceType(String originalTxSequenceType);

    /**
     * Currency, settlement date and amount of the original interbank settlement each have their
     * own setter. The same split applies to setInterbankSettlementAmountCcy and
     * setInterbankSettlementAmount.
     */
    public void setOriginalInterbankSettlementAmountCcy(String originalInterbankSettlementAmountCcy);

    public void setOriginalInterbankSettlementDate(Calendar originalInterbankSettlementDate);

    public void setOriginalInterbankSettlementAmount(BigDecimal originalInterbankSettlementAmount);

    public void setInterbankSettlementAmountCcy(String originalInterbankSettlementAmountCcy);

    public void setInterbankSettlementAmount(BigDecimal originalInterbankSettlementAmount);

    /**
     * Charges information is a List<String>, while compensation information is a single String. A
     * caller builds a list for the first and passes one value for the second.
     */
    public void setChargesInformation(List<String> chargesInformation);

    public void setCompensationInformation(String compensationInformation);

    public List<String> getChargesInformation();

    public String getCompensationInformation();

    public void setMandateRelatedInformation(String mandateRelatedInformation);

    public String getMandateRelatedInformation();

    public void setOriginalTxInterbankSettlementDate(Calendar interbankSettlementDate);

    public void setOriginalTxRequestedCollectionDate(Calendar originalTxRequestedCollectionDate);

    public void setOriginalTransactionReferenceCreditorReferenceTypeCode(String creditorReferenceTypeCode);

    public String getCreditorReferenceInformationTypeCode();

    public void setCreditorSchemePriority(String creditorSchemePriority);

    /**
     * Has no parameter, so the service level it writes comes from the implementation, not from the
     * caller.
     */
    public void setOrgnlTxRefPmtTpInfSvcLvl();
    
    /**
     * Setter method for the PrtryId Issr element.
     */
    public void setDbtrPrtryIdIssr(final String dbtrPrtryIdIssr);

    /**
     * Setter method for the OrgId BIC.
     */
    public void setDbtrOrgIdBic(final String dbtrOrgIdBic);

    /**
     * Setter method for the OrgId DUNS.
     */
    public void setDbtrOrgIdDuns(final String dbtrOrgIdDuns);

    /**
     * Setter method for the OrgIdUSCHU.
     */
    public void setDbtrOrgIdUSCHU(final String dbtrOrgIdUSCHU);

    /**
     * Setter method for the PrvtIdPssptNb.
     */
    public void setDbtrPassptNb(final String dbtrPassptNb);

    /**
     * Setter method for the PrvtIdTaxIdNb.
     */
    public void setDbtrTaxIdNb(final String dbtrTaxIdNb);

    /**
     * Setter method for the PrvtDrvrsLicNb.
     */
    public void setDbtrDrvrsLicNb(final String dbtrDrvrsLicNb);

    /**
     * Setter method for the PrvtIdAlnRegnNb.
     */
    public void setDbtrAlnRegnNb(final String dbtrAlnRegnNb);

    /**
     * Setter method for the PrvtIdOthrId.
     */
    public void setDbtrOthrId(final String dbtrOthrId);


    /**
     * Setter method for the Dbtr PostalAddress Country.
     */
    public void setDbtrPstlAdrCtry(final String dbtrPstlAdrCtry);

    /**
     * Setter method for the AcctId - Other information.
     */
    public void setDbtrAcctId(final String dbtrAcctId);

    /**
     * Setter method for the Dbtr Name.
     */
    public void setDebtorName(final String dbtrName);

    /**
     * Setter method for the Dbtr PostalAddress AddressType  AddressLine.
     */
    public void setDbtrPstlAdrLine(final String dbtrPstlAdrLine);
    
    /**
     * Setter method for CmbndId BIC of Debtor Agent.
     */
    public void setDbtrAgtCmbndIdBIC(final String bic);
    
    /**
     * Setter method for Account proprietary id of Debtor Agent.
     */
    public void setDbtrAgtAcctPrtryAcctId(final String pryId);
    
    /*
     * Setter method for ClrSys MM Id of Debtor Agent.
     */
    public void setDbtrAgtClrSysMmId(final String clrSysMmId);  

    /**
     * Setter method for Name of Debtor Agent.
     */
    public void setDbtrAgtCmbndIdName(final String name);
    
    /**
     * Setter method for CmbndId Address Line of Debtor Agent.
     */
    public void setDbtrAgtCmbndIdPstlAdrLine(final String pstlAdrLine);

    /**
     * Setter method for CmbndId Address Country of Debtor Agent.
    */
    public void setDbtrAgtCmbndIdPstlAdrCtry(final String pstlAdrCtry);
    
    /**
     * Setter method for PrvsInstgAgtCmbndIdBIC.
     */
    public void setPrvsInstgAgtCmbndIdBIC(final String prvsInstgAgtCmbndIdBIC);  

	/**
	 * final on a parameter of an abstract interface method has no effect on implementors. An
	 * implementing method may declare the same parameter without final.
	 */
	public void setPrvsInstgAgtAcctPrtryAcctId(final String prvsInstgAgtAcctPrtryAcctId);
	
	/**
	 * Setter for ClrSys MM Id	of Previous Instructing Agent.
	 */
	public void setPrvsInstgAgtClrSysMmId(final String prvsInstgAgtClrSysMmId);

	public void setPrvsInstgAgtCmbndIdName(final String prvsInstgAgtCmbndIdName);

	/**
	 * Takes one address line as a String. The creditor-agent, creditor, debtor and debtor-agent
	 * address-line setters elsewhere in this interface take List<String> instead.
	 */
	public void setPrvsInstgAgtCmbndIdPstlAdrLine(
			final String prvsInstgAgtCmbndIdPstlAdrLine);

	public void setPrvsInstgAgtCmbndIdPstlAdrCtry(
			final String prvsInstgAgtCmbndIdPstlAdrCtry);
	
    public String getCdtrAgtFinInstnIdCmbndIdBic();

	public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId();

	public String getCdtrAgtAcctIdPrtryAcctId();

	public String getCdtrAgtFinInstnIdCmbndIdNm();

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();

	/**
	 * Returns address lines as a List<String>, matching the list taken by
	 * setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine.
	 */
	public List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine();

    public void setCdtrAgtFinInstnIdCmbndIdBic(String cdtrAgtFinInstnIdCmbndIdBic);

	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cdtrAgtFinInstnIdCmbndIdClrSysMmbldId);

	public void setCdtrAgtAcctIdPrtryAcctId(String cdtrAgtAcctIdPrtryAcctId);

	public void setCdtrAgtFinInstnIdCmbndIdNm(String cdtrAgtFinInstnIdCmbndIdNm);

	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cdtrAgtFinInstnIdCmbndIdPstlAdrCtry);

	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine);

	public void setInstdAgtFinInstnIdClrSysMmbId(final String clrSysMmbId);

	public void setInstdAgtFinInstnIdNmAndAdrNm(final String nmAndAdrNm);
	
	public void setInstgAgtFinInstnIdClrSysMmbId(final String clrSysMmbId);

	public void setInstgAgtFinInstnIdNmAndAdrNm(final String nmAndAdrNm);
	
	public void setCdtrIdOrgIdPrtryIdIssr(final String issr);
	
	/**
     * Setter method for PrvtId - PssptNb
     */
	public void setCdtrIdPrvtIdPssptNb(final String pssptNb);

    /**
     * Setter method for PrvtId - TaxIdNB
     */
	public void setCdtrIdPrvtIdTaxIdNb(final String taxIdNb);

    /**
     * Setter method for PrvtId - DrvrsNb
     */
	public void setCdtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb);

    /**
     * Setter method for PrvtId - AlnRegnNb
     */
	public void setCdtrIdPrvtIdAlnRegnNb(final String alnRegnNb);

    /**
     * Setter method for PrvtId - using MplyrIdNB
     */
	public void setCdtrIdPrvtIdMplyrIdNb(final String mplyrIdNb);

    /**
     * Setter method for PrvtId - OthrId
     */
	public void setCdtrIdPrvtIdOthrId(final String othrId);
	
    /**
     * Setter method for private party Identification OrgId - BIC
     */
	public void setCdtrIdOrgIdBIC(final String bic);


    /**
     * Setter method for private party Identification OrgId -> Other -> ID.
     */
	public void setCdtrIdOrgIdPrtryIdId(final String prtryIdId);
    
	/**
	 * Creditor organisation DUNS and USCHU setters; the debtor side has setDbtrOrgIdDuns and
	 * setDbtrOrgIdUSCHU with the same String shape.
	 */
	public void setCdtrOrgIdDuns(final String duns);
	public void setCdtrOrgIdUSCHU(final String uschu);
    /**
     * Setter method for the creditor name.
     */
    public void setCdtrNm(final String cdtrNm);
    /**
     * Setter method for the private party address.
     */
	public void setCdtrPstlAdrAdrLine(final List<String> cdtrPstlAdrAdrLine);
	public void setCdtrAcctIdPrtryAcctId(final String cdtrAcctIdPrtryAcctId);

    public void setDbtrIdOrgIdPrtryIdIssr(final String issr);
	/**
     * Setter method for PrvtId - PssptNb
     */
	public void setDbtrIdPrvtIdPssptNb(final String pssptNb);

    /**
     * Setter method for PrvtId - TaxIdNB
     */
	public void setDbtrIdPrvtIdTaxIdNb(final String taxIdNb);

    /**
     * Setter method for PrvtId - DrvrsNb
     */
	public void setDbtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb);

    /**
     * Setter method for PrvtId - AlnRegnNb
     */
	public void setDbtrIdPrvtIdAlnRegnNb(final String alnRegnNb);

    /**
     * Setter method for PrvtId - OthrId
     */
	public void setDbtrIdPrvtIdOthrId(final String othrId);
	
    /**
     * Setter method for private party Identification OrgId - BIC
     */
	public void setDbtrIdOrgIdBIC(final String bic);

    /**
     * Setter method for private party Identification OrgId -> Other -> ID.
     */
	public void setDbtrIdOrgIdPrtryIdId(final String prtryIdId);
    /**
     * Setter method for the debtor name.
     */
    public void setDbtrNm(final String dbtrNm);
    
    /**
     * Setter method for the private party address.
     */
	public void setDbtrPstlAdrAdrLine(final List<String> dbtrPstlAdrAdrLine);
	public void setDbtrAcctIdPrtryAcctId(final String dbtrAcctIdPrtryAcctId);
	
	/**
     * Setter method for Free format narrative info about the instruction.
     */
	public void setInstrForNxtAgtInstrInf(final String instrInf);

	/**
	 * Takes a code as a String, separate from setInstrForNxtAgtInstrInf, which takes free-format
	 * text.
	 */
	public void setInstrForNxtAgtCd(final String instrForNxtAgtCd);
	
	/**
     * Setter method for the unstructured remittance information.
     */
	public void setRmtInfUstrd(final String rmtInfUstrd);
	
	/**
	 * Setter method for ISO 4217 currency code
	 */
	public void setOrgnlInstdAmtCcy(final String orgnlInstdAmtCcy);
	
	/**
	 * Setter method for Instructed Amount
	 */
	public void setOrgnlInstdAmt(final BigDecimal orgnlInstdAmt);
	
	/**
	 * get userdefined fields content panel
	 */
	public UserDefinedFieldContent getUserDefinedFieldContent();

	public String getDbtrDUNS();

	public String getDbtrBIC();

	public String getDbtrUSCHU();

	public String getCdtrDUNS();

	public String getCdtrBIC();

	public String getCdtrUSCHU();

	public String getCdtrIdOrgIdPrtryIdIssr();

	public String getCdtrIdPrvtIdPssptNb();

	public String getCdtrIdPrvtIdTaxIdNb();

	public String getCdtrIdPrvtIdDrvrsLicNb();

	public String getCdtrIdPrvtIdAlnRegnNb();

	public String getCdtrIdPrvtIdOthrId();

	/**
	 * A List<String> of creditor address lines, while getCdtrPstlAdrCtry returns the country as a
	 * single String.
	 */
	public List<String> getCdtrPstlAdrAdrLine();

	public String getDbtrAgtFinInstnIdCmbndIdBic();

	public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId();

	public String getDbtrAgtAcctIdPrtryAcctId();

	public String getDbtrAgtFinInstnIdCmbndIdNm();

	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();

	public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine();

	/**
	 * The BigDecimal amount carries no currency; getOrgnlIntrBkSttlmAmtCcy supplies that
	 * separately.
	 */
	public BigDecimal getOrgnlIntrBkSttlmAmtStatus();

	public String getOrgnlIntrBkSttlmAmtCcy();

	public String getInstdAgtFinInstnIdClrSysMmbId();

	public String getInstdAgtFinInstnIdNmAndAdr();

	public String getInstgAgtFinInstnIdClrSysMmbId();

	public String getInstgAgtFinInstnIdNmAndAdr();

	public String getOriginalInstructorId();

	public String getCdtrIdOrgIdPrtryIdId();

	public String getDbtrIdOrgIdPrtryIdId();

	public BigDecimal getOrgnlInstdAmt();

	public String getOrgnlInstdAmtCcy();

	public void setOriginalInstructorId(String originalInstructorId);

	/**
	 * The first of many setters that take a String trigger before the value. Because trigger is a
	 * plain String, not an enum, the compiler accepts any value, and what each value selects is
	 * left to the implementation.
	 */
	public void setOriginalCreditorOrDebtorName(String trigger, String orgnlCreditorOrDebtorName);

	public void setDbtrAgtFinInstnIdCmbndIdBic(String dbtrAgtBIC);

	public void setDbtrAgtFinInstnIdCmbndIdName(String name);
	
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLine);  
	
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(String pstlAdrCtry); 

	public void setDbtrAgtAcctIdPrtryAcctId(String prtryAcctId);

	public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(String clrsysMbbId);

	public void setOrgnlInstdAmtValue(BigDecimal dpsAmount);

	/**
	 * Same trigger-first shape as setOriginalCreditorOrDebtorName. Each of the
	 * setOrgnlCdtrOrDbtr... methods takes the trigger plus one String value.
	 */
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(String trigger, String bic);

	public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(String trigger, String acctId);
	
	public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(String trigger, String acctId);

	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(String trigger, String clrSysMmbId);

	public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(String trigger, String name);

	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(String trigger, String country);

	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(String trigger, String adrLine);

	public void setOrgnlCdtrOrDbtrOrgIdBic(String trigger, String bic);

	public void setOrgnlCdtrOrDbtrOrgIdDuns(String trigger, String duns);

	public void setOrgnlCdtrOrDbtrOrgIdUSCHU(String trigger, String uschu);
	
	public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(String trigger, String pssptNb);
	
    public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(String trigger, final String taxIdNb);
    
    public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(String trigger, final String drvrsLicNb);
    
    public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(String trigger, final String alnRegnNb);
    
    public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(String trigger, final String mplyrIdNb);
    
    public void setOrgnlCdtrOrDbtrPrvtIdOthrId(String trigger, final String othrId);

	public void setOrgnlCdtrOrDbtrPrtryIdId(String trigger, String id);

	public void setOrgnlCdtrOrDbtrPstlAdrCtry(String trigger, final String pstlAdrCtry);

	public void setOrgnlCdtrOrDbtrPstlAdrLine(String trigger, final String pstlAdrLine);
	
	public void setOrgnlCdtrOrDbtrPrvtIdCstmrNb(String trigger, String cstmrNb);

	public void setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb(String trigger, String idntyCardNb);

	public void setOrgnlCdtrOrDbtrPrvtIdSclSctyNb(String trigger, String sclSctyNb);

	/**
	 * The int index gives the position of the unstructured remittance line being set. A caller
	 * filling several lines makes one call per index, and the signature sets no bound on it.
	 */
	public void setOrgnlRmtInfUstrd(String rmtInfUstrd, int index);

	/**
	 * A primitive boolean query, so it answers true or false and never null.
	 */
	public boolean isCoverPayment();

	public String getCdtrPstlAdrCtry();

	public String getDbtrPstlAdrCtry();

    public void setMessageId(String grpHdrMsgId);

    public void setOrgnlIntrBnkSttlmAmt(BigDecimal orgnlIntrBnkSttlmAmt);

    public void setOrgnlIntrBnkSttlmAmtCcy(String orgnlIntrBnkSttlmAmtCcy);

	/**
	 * Both setDbtrIdPrvtIdMplyrIdNb and setDbtrMplyrIdNb take one String. This contract states no
	 * link between them.
	 */
	public void setDbtrIdPrvtIdMplyrIdNb(String mplyrNb);

	public void setStatusOriginatorPrvtIdMplyrIdNb(String mplyrNb);

	public void setStatusOriginatorOrgIdPrtryIdId(String id);

	public void setCdtrMplyrIdNb(String sMplyrNb);

	public void setDbtrMplyrIdNb(String sMplyrNb);

	/**
	 * Takes the instruction text and a seriesTag together, so both values are supplied in one
	 * call.
	 */
	public void setInstrForCdtrAgtInstrInf(final String instrInf, final String seriesTag);

	/**
	 * A primitive boolean parameter, so this setter cannot express an unset value; it always
	 * writes true or false.
	 */
	public void setBatchBooking(boolean batchBooking);

	public void setOrgnlEndToEndId(String orgnlEndToEndId);
	
	public String getDbtrAcctIdPrtryAcctId();
	
	public String getDbtrAcctNm();

	public String getIntermediaryAgent1AcctIdIBAN();

	public String getIntermediaryAgent1AcctIdBBAN();

	public String getIntermediaryAgent1AcctIdUPIC();

	public String getIntermediaryAgent1Account();

	public String getIntermediaryAgent1ClearingSystemMemberPrtry();

	public String getIntermediaryAgent1CmbndIdPrtryId();

	public String getIntermediaryAgent1NameAndAddressPstlAdrCountry();

	public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode();

	public String getIntermediaryAgent1NameAndAddressPstlAdrTownName();

	public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber();

	public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName();
	
	public String getCdtrAgtCmbndIdClrsysMmbPrtry();

	public String getCdtrAgtAcctIdIBAN();

	public String getCdtrAgtAcctIdBBAN();

	public String getCdtrAgtAcctIdUPIC();
	
	public String getCdtrAgtAcct();

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm();

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb();

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm();

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd();

	public String getCdtrAcctIdIBAN();

	public String getCdtrAcctIdBBAN();

	public String getCdtrAcctIdUPIC();

	public String getCdtrPstlAdrTwnNm();

	public String getCdtrPstlAdrPstCd();

	public String getCdtrPstlAdrBldgNb();

	public String getCdtrPstlAdrStrtNm();
	
	public String getCreditorAcct();
	
	public String getCreditorAgentAcct();
	
	public BigDecimal getRtrdInstdAmt();
	
	public BigDecimal getReversedInterBankSettlementAmount();
	
	public BigDecimal getReversedInstructedAmount();
	
	public BigDecimal getOrgnlInterBankSttlmAmount();
	
	public BigDecimal getRtrdIntrBkSttlmAmt();

	public BigDecimal getChrgsAmt();

	public Calendar getOriginalCreationDateTime();

	/**
	 * Takes no argument, so the creation date-time it records comes from the implementation.
	 * getOriginalCreationDateTime reads it back as a Calendar.
	 */
	public void setOriginalCreationDateTime();

	public String getStatusReasonProprietary();

	public String getCrdtrAgtFinInstnClrSysMmbIdMmId();

	public String getDbtrAgtFinInstnClrSysMmbIdMmId();

	public String getRegulatoryReportingDetailsCodes();

	public String getDbtrOrgIdOthrId();

	public String getCdtrOrgIdOthrId();
	
	public void setDbtrIdOrgIdOthrId(String othrId);
	
	public void setCdtrIdOrgIdOthrId(String othrId);
	
	public void setRgltryRptgRgltryDtlsCd(String RgltryDtlsCd);

	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String clrSysMmbId);
	
	public void setControlSum(BigDecimal controlSum);

	public void setPurposeProprietary(String purposeProprietary);

	/**
	 * Returns an int count. getCreditTransferTransactionNumberOfInstances also reports a count as
	 * an int.
	 */
	public int getRegulatoryReportingDetailsSize();

	/**
	 * Takes a trigger String, like the setOrgnlCdtrOrDbtr... setters; no enum restricts its value.
	 */
	public void setCdOrPrtry(String trigger);
	
	public String getPmtTpInfCdOrPrtryPrtry();
	
	public boolean hasChargesInformation();

	public String getCategoryPurposePrtry();
	
	public String getInterbankSettlementCurrency();

	public int getCreditTransferTransactionNumberOfInstances();
	
	/**
	 * Setter counterpart of getTransactionStatus, with the same String type.
	 */
	public void setTransactionStatus(String transactionStatus);

	public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(String clrSysMmbIdMmbIds);

	public String getInstdAgtFinInstnIdClrSysMmbIdMmbId();

	public void setOrgnlTxRefPmtTpInfInstrPrty(String instrPrty);

	public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(String lclInstrmPrtry);

	public void setTxInfPmtTpInfSvcLvl(String svcLvl);

	public void setOrgnlTxRefSettlementMethod(String sttlmMtd);

	public void setOrgnlTxRefSettlementAccount(String sttlmAcc);

	public String getCdtInstgAgtFinInstnIdClrSysMmbId();

	public void setOrgnlTxRefSettlementAccountPrtry(String stlmAccount);

	/**
	 * Returns the group header message id as a String; setMessageId takes a String parameter named
	 * for that same id.
	 */
	public String getGrpHdrMsgId();

	/**
	 * Returns the notification entry credit/debit indicator as a plain String, so the interface
	 * itself places no restriction on which values it may return.
	 */
	public String getNotificationEntryCreditDebitIndicator();
}
