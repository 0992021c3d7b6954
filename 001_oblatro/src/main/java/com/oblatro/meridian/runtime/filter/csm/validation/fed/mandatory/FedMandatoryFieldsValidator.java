package com.oblatro.meridian.runtime.filter.csm.validation.fed.mandatory;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.BusinessFunctionCodes;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Checks mandatory Fedwire fields for a configured business function code and records each missing
 * one in the error list. The setters for the user-defined map, the business function code and the
 * error list must all be called before any check runs, because the checks read those fields
 * directly. Each missing field adds one entry to errorList and its name to errorFieldsList, and
 * neither collection is cleared between calls.
 */
public class FedMandatoryFieldsValidator
{
   private static final Logger logger = Logger.getLogger(FedMandatoryFieldsValidator.class);

   private ErrorList errorList;
   private Map<String, String> userDefinedMap;
   private String businessFunctionCode;
   private final String EMPTY_STRING = "";
   /**
    * Field names are appended in the order the checks fail, so a name appears again if the same
    * field fails in two checks.
    */
   private List<String> errorFieldsList = new ArrayList<>();
   
   private final List<String> MANDATORY_UNSTRUCTURED_ADDENDA_CODES;
   private final List<String> MANDATORY_ALL_CODES;
   private final List<String> MANDATORY_BENEFICIARY_CODES;
   private final List<String> MANDATORY_ORIGINATOR_CODES;
   private final List<String> MANDATORY_ACCOUNT_DRAWDOWN_CODES;
   private final List<String> MANDATORY_FUNDS_TRANSFER_AMT_DRAWDOWN_CODES;

   private final String INSTRUCTED_AGENT =  "instructed agent";
   private final String INSTRUCTING_AGENT =  "instructing agent";
   private final String DEBTOR = "debtor";
   private final String CREDITOR =  "creditor";
   private final String PROPRIETARY = "PROP";
   private final String LOCAL_INSTRUMENT_CODE = "local instrument code";
   private final String LONG_DESCRIPTION = "This field is mandatory";
   private final String INTERBANK_SETTLEMENT_AMOUNT = "interbank settlement amount";

   /**
    * Constructor
    */
   public FedMandatoryFieldsValidator() {
       MANDATORY_UNSTRUCTURED_ADDENDA_CODES = Arrays.asList("ANSI", "GXML", "IXML", "NARR", "S820", "SWIF", "UEDI");
       // This list gates most checks: if businessFunctionCode is null or not in it, the type,
       // amount and DI checks do nothing. The narrower lists below hold only codes that are also
       // in this list.
       MANDATORY_ALL_CODES = Arrays.asList("BTR", "CTR", "CTP", "SVC", "DRW", "DRB", "DRC");
       MANDATORY_BENEFICIARY_CODES = Arrays.asList("CTR", "CTP", "DRC", "DRW");
       MANDATORY_ORIGINATOR_CODES = Arrays.asList("CTR", "CTP", "DRW");
       MANDATORY_ACCOUNT_DRAWDOWN_CODES = Arrays.asList("DRB", "DRC");
       MANDATORY_FUNDS_TRANSFER_AMT_DRAWDOWN_CODES = Arrays.asList("DRB", "DRC", "DRW");
   }
   
   /** This method is used to check the type when the business function codes mentioned at the top */
   public void checkType() {
       if(MANDATORY_ALL_CODES.contains(businessFunctionCode)) {
           checkUDFHasValue(UserDefinedFields.FED_1510_TYPE.getName());
           checkUDFHasValue(UserDefinedFields.FED_1510_SUBTYPE.getName());
       }
   }
   
  /** This method is used to check funds transfer amount for CANCELLATION MESSAGE */
   public void checkFundsTransferAmount(MPMCancellationPacsMessageAdapter adapter) {

      if (MANDATORY_ALL_CODES.contains(businessFunctionCode)) {

         String currency = adapter.getInterBankSettlementAmtCcy();
         BigDecimal amount = adapter.getInterBankSettlementAmtValue();

         // A null amount throws NullPointerException here, because only the currency is tested for
         // blank. Zero and negative amounts both count as missing, so 0.00 USD is reported.
         if (Text.isBlank(currency) || amount.doubleValue() <= 0)
         {
            addError(XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT, INTERBANK_SETTLEMENT_AMOUNT,
                  FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName(), currency);
         }
      }
   }

   /** This method is used to check funds transfer amount for STATUS/REJECT MESSAGE */
   public void checkFundsTransferAmount(MPMStatusPacsMessageAdapter adapter) {

      if (MANDATORY_ALL_CODES.contains(businessFunctionCode)) {

         String currency = "";
         BigDecimal amount ;
         

         // For DRB, DRC and DRW the amount is read from the original settlement amount; the other
         // codes in the main list use the status message's own settlement amount. The error is
         // reported under ORIGINAL_INTERBANK_SETTLEMENT_AMOUNT whichever source was used.
         if (MANDATORY_FUNDS_TRANSFER_AMT_DRAWDOWN_CODES.contains(businessFunctionCode))
         {
            amount = adapter.getOrgnlIntrBkSttlmAmtStatus();

            currency = adapter.getOrgnlIntrBkSttlmAmtCcy();

         }
         else
         {
        	 amount = adapter.getInterBankSettlementAmtValue();
             currency = adapter.getInterBankSettlementCcy();
         }

         if (Text.isBlank(currency) || amount.doubleValue() <= 0)
         {
            addError(XmlFieldsDetail.ORIGINAL_INTERBANK_SETTLEMENT_AMOUNT,
                  INTERBANK_SETTLEMENT_AMOUNT, FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName(),
                  currency);
         }
      }
   }
   
  /**
   * This method is used to check Sender DI when the business function codes mentioned at the
   * top is present for PACS.002
   */
   public void checkSenderDI(MPMStatusPacsMessageAdapter adapter)
   {
      // In the status message the Sender DI comes from the instructed agent, whereas for PACS.008
      // it comes from the group header instructing agent. The Receiver DI checks mirror this, so
      // the two adapters swap agent roles.
      if (MANDATORY_ALL_CODES.contains(businessFunctionCode))
      {
         String name = adapter.getInstdAgtFinInstnIdClrSysMmbId();
         if (Text.isBlank(name))
         {
            addError(XmlFieldsDetail.HEADER_AGENT_CLRSYSMEMBERID_NAME, INSTRUCTED_AGENT,
                  FtmSubMessages.SENDER_DI.getName(), name);
         }
      }
   }

   /**
    * This method is used to check Sender DI when the business function codes mentioned at the top
    * is present for PACS.008
    */
   public void checkSenderDI(PacsMessageAdapter adapter)
   {
      if (MANDATORY_ALL_CODES.contains(businessFunctionCode))
      {
         String name = adapter.getGrpHdrInstgAgtClrSysMemId();
         if (Text.isBlank(name))
         {
            addError(XmlFieldsDetail.HEADER_AGENT_CLRSYSMEMBERID_NAME, INSTRUCTING_AGENT,
                  FtmSubMessages.SENDER_DI.getName(), name);
         }
      }
   }

   /**
    * This method is used to check Receiver DI when the business function codes mentioned at the
    * top is present for PACS.002
    */
   public void checkReceiverDI(MPMStatusPacsMessageAdapter adapter)
   {
      if (MANDATORY_ALL_CODES.contains(businessFunctionCode))
      {
         String name = adapter.getInstgAgtFinInstnIdClrSysMmbId();

         if (Text.isBlank(name))
         {
            addError(XmlFieldsDetail.HEADER_AGENT_CLRSYSMEMBERID_NAME, INSTRUCTING_AGENT,
                  FtmSubMessages.RECEIVER_DI.getName(), name);
         }
      }
   }

   /**
    * This method is used to check Receiver DI when the business function codes mentioned at the top
    * is present for PACS.008
    */
   public void checkReceiverDI(PacsMessageAdapter adapter)
   {
      if (MANDATORY_ALL_CODES.contains(businessFunctionCode))
      {
         String name = adapter.getGrpHdrInstdAgtClrSysMemId();
         if (Text.isBlank(name))
         {
            addError(XmlFieldsDetail.HEADER_AGENT_CLRSYSMEMBERID_NAME, INSTRUCTED_AGENT,
                  FtmSubMessages.RECEIVER_DI.getName(), name);
         }
      }
   }

   /**
    * This method is used to check Local Instrument Code when the business function codes is present
    * for PACS.008
    */
   public void checkBusinessFunctionCode(PacsMessageAdapter adapter)
   {
      // Unlike the other checks, this one does not depend on the business function code, so a
      // blank local instrument is reported even when the code is unset. In that case addError uses
      // the "for all business function codes" wording.
      String localInstrumentCode = adapter.getLocalInstrument();
      if (Text.isBlank(localInstrumentCode))
      {
         addError(XmlFieldsDetail.LOCAL_INSTRUMENT, LOCAL_INSTRUMENT_CODE,
               FtmSubMessages.BUSINESS_FUNCTION.getName(), localInstrumentCode);

      }
   }

   /**
    * This method is used to check the proprietary code when the business function codes CTP is
    * present
    */
   public void checkLocalInstrumentCode()
   {
      // Throws NullPointerException if businessFunctionCode was never set, because equals is
      // called on it. The proprietary code is required only when the user-defined local instrument
      // code is exactly "PROP", and that comparison is case sensitive.
      if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode()))
      {
         String userDefinedValue = userDefinedMap
               .get(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());

         if (!Text.isBlank(userDefinedValue) && userDefinedValue.equals(PROPRIETARY))
         {
            checkUDFHasValue(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName());
         }
      }
   }

   /**
    * This method is used to check for beneficiary fields when the business function codes given at
    * the top are present for PACS.008
    */
   public void checkBeneficiary(PacsMessageAdapter adapter)
   {
      if (MANDATORY_BENEFICIARY_CODES.contains(businessFunctionCode))
      {
         String orgIdBIC = adapter.getCdtrOrgIdBic();
         String orgIdUSCHU = adapter.getCdtrOrgIdUSCHU();
         String orgIdDUNS = adapter.getCdtrOrgIdDUNS();
         String orgIdPrtryId = adapter.getCdtrOrgIdPrtryId();

         String prtryAcctId = adapter.getCdtrAcctIdPrtryAcctId();
         String prvtPassprt = adapter.getCdtridPrvtIdPssptNb();
         String prvtTaxId = adapter.getCdtridPrvtIdTaxIdNb();
         String prvtDrvLic = adapter.getCdtrIdPrvtIdDrvrsLicNb();
         String prvtAlnReg = adapter.getCdtridPrvtIdAlinRegnNb();
         String prvtEmployerId = adapter.getCdtrIdPrvtIdMplyrId();
         String prvtOthrId = adapter.getCdtrIdPrvtIdOthrId();

         String name = adapter.getCdtrNm();
         List<String> addresses = adapter.getCdtrPstlAdrAdrLines();

         List<String> creditorList = Arrays.asList(orgIdBIC, orgIdUSCHU, orgIdDUNS, orgIdPrtryId,
               prtryAcctId, prvtPassprt, prvtTaxId, prvtDrvLic, prvtAlnReg, prvtEmployerId,
               prvtOthrId, name);

         // Any one non-blank identifier or name is enough to satisfy the check; findAny is used
         // only to test for presence. Null entries are allowed in the list, assuming Text.isBlank
         // treats null as blank.
         String beneficiary = creditorList.stream()
               .filter(creditor -> !Text.isBlank(creditor))
               .findAny()
               .orElse(EMPTY_STRING);

         // The address list must not be null, or stream() throws. An empty list, or one holding
         // only blank lines, counts as no address.
         String beneficiaryAddress = addresses.stream()
               .filter(address -> !Text.isBlank(address))
               .findAny()
               .orElse(EMPTY_STRING);

         // An error is raised only when both the identifiers and the address lines are blank. The
         // BIC is passed as the reported value, so it is blank or null whenever this error fires.
         if (Text.isBlank(beneficiaryAddress) && Text.isBlank(beneficiary))
         {
            addError(XmlFieldsDetail.CREDITOR_ID, CREDITOR, FtmSubMessages.BENEFICIARY.getName(),
                  orgIdBIC);
         }
      }
   }

   /**
    * This method is used to check for beneficiary fields when the business function codes given at
    * the top are present for PACS.002
    */
   public void checkBeneficiary(MPMStatusPacsMessageAdapter adapter)
   {
      if (MANDATORY_BENEFICIARY_CODES.contains(businessFunctionCode))
      {

         String orgIdBIC = adapter.getCdtrBIC();
         String orgIdUSCHU = adapter.getCdtrUSCHU();
         String orgIdDUNS = adapter.getCdtrDUNS();
         String orgIdPrtryId = adapter.getCdtrIdOrgIdPrtryIdId();

         String prtryAcctId = adapter.getCdtrAcctIdPrtryAcctId();
         String prvtPassprt = adapter.getCdtrIdPrvtIdPssptNb();
         String prvtTaxId = adapter.getCdtrIdPrvtIdTaxIdNb();
         String prvtDrvLic = adapter.getCdtrIdPrvtIdDrvrsLicNb();
         String prvtAlnReg = adapter.getCdtrIdPrvtIdAlnRegnNb();
         String prvtEmployerId = adapter.getCdtrIdPrvtIdMplyrIdNb();
         String prvtOthrId = adapter.getCdtrIdPrvtIdOthrId();

         String name = adapter.getCdtrNm();
         List<String> addresses = adapter.getCdtrPstlAdrAdrLine();

         List<String> creditorList = Arrays.asList(orgIdBIC, orgIdUSCHU, orgIdDUNS, orgIdPrtryId,
               prtryAcctId, prvtPassprt, prvtTaxId, prvtDrvLic, prvtAlnReg, prvtEmployerId,
               prvtOthrId, name);

         String beneficiary = creditorList.stream()
               .filter(creditor -> !Text.isBlank(creditor))
               .findAny()
               .orElse(EMPTY_STRING);

         String beneficiaryAddress = addresses.stream()
               .filter(address -> !Text.isBlank(address))
               .findAny()
               .orElse(EMPTY_STRING);

         if (Text.isBlank(beneficiaryAddress) && Text.isBlank(beneficiary))
         {
            addError(XmlFieldsDetail.CREDITOR_ID, CREDITOR, FtmSubMessages.BENEFICIARY.getName(),
                  orgIdBIC);
         }

      }
   }

   /**
    * This method is used to check the account debited in drawdown field when the business function
    * codes DRB or DRC are present and the USER DEFINED FIELD FED_1510_Subtype is a drawdown
    * response, for PACS.002
    */
   public void checkAccountDebitedInDrawdown(MPMStatusPacsMessageAdapter adapter)
   {

      // If the subtype user-defined field is absent, null is passed to FedSubtypes.forSubtype.
      // This relies on forSubtype returning a non-null value for that input, since isFedDDResponse
      // is called on the result.
      String subtypeRSFResponse  = userDefinedMap.get(UserDefinedFields.FED_1510_SUBTYPE.getName());

      if (MANDATORY_ACCOUNT_DRAWDOWN_CODES.contains(businessFunctionCode) && FedSubtypes.forSubtype(subtypeRSFResponse).isFedDDResponse())
      {
         // The FtmSubMessages name is used as the key into the user-defined map, so that map must
         // be keyed by this name. The same name then appears in the error text.
         checkUDFHasValue(FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName());
      }

   }

   /**
    * This method is used to check the account debited in drawdown field when the business function
    * codes DRB or DRC are present for direct debit messages
    */
   public void checkAccountDebitedInDrawdown(MPMDirectDebitPacsMessageAdapter adapter)
   {

      // For direct debit messages the subtype is not consulted, so DRB and DRC always require this
      // field.
      if (MANDATORY_ACCOUNT_DRAWDOWN_CODES.contains(businessFunctionCode))
      {
         checkUDFHasValue(FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName());
      }

   }
   /**
    * This method is used to check for originator fields when the business function codes given at
    * the top are present for PACS.008
    */

   public void checkOriginator(PacsMessageAdapter adapter)
   {
      if (MANDATORY_ORIGINATOR_CODES.contains(businessFunctionCode))
      {
         String orgIdBIC = adapter.getDbtrOrgIdBic();
         String orgIdUSCHU = adapter.getDbtrOrgIdUSCHU();
         String orgIdDUNS = adapter.getDbtrOrgIdDUNS();
         String orgIdPrtryId = adapter.getDbtrOrgIdPrtryId();

         String prtryAcctId = adapter.getDbtrAcctIdPrtryAcctId();
         String prvtPassprt = adapter.getDbtridPrvtIdPssptNb();
         String prvtTaxId = adapter.getDbtridPrvtIdTaxIdNb();
         String prvtDrvLic = adapter.getDbtridPrvtIdDrvrsLicNb();
         String prvtAlnReg = adapter.getDbtridPrvtIdAlinRegnNb();
         String prvtEmployerId = adapter.getDbtrIdPrvtIdMplyrId();
         String prvtOthrId = adapter.getDbtridPrvtIdOthrId();

         String name = adapter.getDbtrNm();
         List<String> addresses = adapter.getDbtrPstlAdrAdrLines();

         List<String> debtorList = Arrays.asList(orgIdBIC, orgIdUSCHU, orgIdDUNS, orgIdPrtryId,
               prtryAcctId, prvtPassprt, prvtTaxId, prvtDrvLic, prvtAlnReg, prvtEmployerId,
               prvtOthrId, name);

         String originator = debtorList.stream()
               .filter(debtor -> !Text.isBlank(debtor))
               .findAny()
               .orElse(EMPTY_STRING);

         String originatorAddress = addresses.stream()
               .filter(address -> !Text.isBlank(address))
               .findAny()
               .orElse(EMPTY_STRING);

         if (Text.isBlank(originatorAddress) && Text.isBlank(originator))
         {
            addError(XmlFieldsDetail.DEBTOR_ID, DEBTOR, FtmSubMessages.ORIGINATOR.getName(), orgIdBIC);
         }
      }
   }

   /**
    * This method is used to check for originator fields when the business function codes given at
    * the top are present for PACS.002
    */

   public void checkOriginator(MPMStatusPacsMessageAdapter adapter)
   {
      if (MANDATORY_ORIGINATOR_CODES.contains(businessFunctionCode))
      {

         String orgIdBIC = adapter.getDbtrBIC();
         String orgIdUSCHU = adapter.getDbtrUSCHU();
         String orgIdDUNS = adapter.getDbtrDUNS();
         String orgIdPrtryId = adapter.getDbtrIdOrgIdPrtryIdId();

         String prtryAcctId = adapter.getDbtrAcctIdPrtryAcctId();
         String prvtPassprt = adapter.getDbtridPrvtIdPssptNb();
         String prvtTaxId = adapter.getDbtridPrvtIdTaxIdNb();
         String prvtDrvLic = adapter.getDbtridPrvtIdDrvrsLicNb();
         String prvtAlnReg = adapter.getDbtridPrvtIdAlinRegnNb();
         String prvtEmployerId = adapter.getDbtrIdPrvtIdMplyrIdNb();
         String prvtOthrId = adapter.getDbtridPrvtIdOthrId();

         String name = adapter.getDbtrNm();
         List<String> addresses = adapter.getDbtrPstlAdrAdrLines();

         List<String> debtorList = Arrays.asList(orgIdBIC, orgIdUSCHU, orgIdDUNS, orgIdPrtryId,
               prtryAcctId, prvtPassprt, prvtTaxId, prvtDrvLic, prvtAlnReg, prvtEmployerId,
               prvtOthrId, name);

         String originator = debtorList.stream()
               .filter(debtor -> !Text.isBlank(debtor))
               .findAny()
               .orElse(EMPTY_STRING);

         String originatorAddress = addresses.stream()
               .filter(address -> !Text.isBlank(address))
               .findAny()
               .orElse(EMPTY_STRING);

         // The same rule as for the beneficiary applies: either at least one debtor identifier or
         // name, or at least one non-blank address line, is required.
         if (Text.isBlank(originatorAddress) && Text.isBlank(originator))
         {
            addError(XmlFieldsDetail.DEBTOR_ID, DEBTOR, FtmSubMessages.ORIGINATOR.getName(), orgIdBIC);
         }

      }
   }

   /**
    * This method is used to check the account credited in drawdown field when the business function
    * codes DRB or DRC are present and the USER DEFINED FIELD FED_1510_Subtype is a drawdown
    * response, for PACS.002
    */
   public void checkAccountCreditedInDrawdown(MPMStatusPacsMessageAdapter adapter)
   {

      String subtypeRSFResponse  = userDefinedMap.get(UserDefinedFields.FED_1510_SUBTYPE.getName());

      if (MANDATORY_ACCOUNT_DRAWDOWN_CODES.contains(businessFunctionCode) && FedSubtypes.forSubtype(subtypeRSFResponse).isFedDDResponse())
      {
         checkUDFHasValue(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName());
      }

   }

   /**
    * This method is used to check the account credited in drawdown field when the business function
    * codes DRB or DRC are present for direct debit messages
    */

   public void checkAccountCreditedInDrawdown(MPMDirectDebitPacsMessageAdapter adapter)
   {

      if (MANDATORY_ACCOUNT_DRAWDOWN_CODES.contains(businessFunctionCode))
      {
         checkUDFHasValue(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName());
      }

   }

   /**
   * This method is used to check Unstructured Addendum Information when the user-defined local
   * instrument code is one of the unstructured addenda codes
   */
   public void checkUnstructuredAddendaInformation()
   {
      
      // Unstructured addenda are required only for CTP. A null local instrument code never matches
      // the list, so no error is raised in that case.
      if (businessFunctionCode.equals(BusinessFunctionCodes.CTP.getCode()))
      {
                  
         String localInstrumentCode = userDefinedMap
               .get(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName());

         if (MANDATORY_UNSTRUCTURED_ADDENDA_CODES.contains(localInstrumentCode))
         {
           checkUDFHasValue(FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName());
         }
      }
   }

   /** This method is used for mandatory check for fields mapped to UDF */
   private void checkUDFHasValue(String userDefinedName) {
      
      // A key that is missing from the map is treated the same as a blank value. userDefinedMap
      // must have been set first, or this line throws NullPointerException.
      String userDefinedValue = userDefinedMap.get(userDefinedName);

      if (Text.isBlank(userDefinedValue))
      {
         addError(XmlFieldsDetail.UDF, userDefinedName, userDefinedValue);
      }

   }

   /** This method is used to add error in error table for UDF Fields */
   private void addError(XmlFieldsDetail xmlFieldsDetail, String udfFieldName, String udfValue) {

      // The empty fedFieldName is never used for UDF errors, because the UDF branch below does not
      // include it in the description.
      addError(xmlFieldsDetail, udfFieldName, EMPTY_STRING, udfValue);

   }

   /** This method is used to add error in error table for XML Fields */
   private void addError(XmlFieldsDetail xmlFieldsDetail, String fieldName, String fedFieldName,
         String value)
   {
      FieldDetails fieldDetails = new FieldDetails(xmlFieldsDetail.getXmlParentFieldName(),
            fieldName, value);
      // For user-defined fields, the error text names the condition that made the field mandatory.
      // The addenda and PROP cases replace the generic business-function wording, and the code
      // list in the addenda message must be kept in step with
      // MANDATORY_UNSTRUCTURED_ADDENDA_CODES.
      if (xmlFieldsDetail == XmlFieldsDetail.UDF)
      {
         String errorDescription = "The user-defined field " + fieldName
               + " is mandatory for business function code " + businessFunctionCode;
         if (fieldName.equals(FtmSubMessages.UNSTRUCTURED_ADDENDA_INFO.getName()))
         {
            errorDescription = "The user-defined field " + fieldName
                  + " is mandatory for user-defined LocalInstrumentCode ANSI, GXML, IXML, NARR, "
                  + "S820, SWIF or UEDI";
         }else if(fieldName.equals(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName())) {
            errorDescription = "The user-defined field " + fieldName
                  + " is mandatory for user-defined LocalInstrumentCode PROP";
         }
         errorList.addError(fieldDetails, errorDescription, LONG_DESCRIPTION);
      }
      else
      {
         // A blank code falls through to the "all business function codes" wording. This is
         // reached only from checkBusinessFunctionCode, since every other XML check needs a listed
         // code.
         if(!Text.isBlank(businessFunctionCode)) {
            errorList.addError(
                  fieldDetails, "The " + fieldName + " field mapped for Fedwire field "
                        + fedFieldName + " is mandatory for business function code "
                        + businessFunctionCode,
                  LONG_DESCRIPTION);
         }else {
            errorList.addError(
                  fieldDetails, "The " + fieldName + " field mapped for Fedwire field "
                        + fedFieldName + " is mandatory for all business function codes",
                  LONG_DESCRIPTION);
         }
      }

      // The field is recorded here even when the error list rejects or ignores the entry, so
      // callers can read the failed field names without parsing the error text.
      errorFieldsList.add(fieldName);
   }

   /** Setters */
   public void setUserDefinedMap(Map<String, String> userDefinedMap)
   {
      this.userDefinedMap = userDefinedMap;
   }

   public void setBusinessFunctionCode(String businessFunctionCode)
   {
      this.businessFunctionCode = businessFunctionCode;
   }

   public void setErrorList(ErrorList errorList)
   {
      this.errorList = errorList;
   }
   /** Getters */
   public ErrorList getErrorList()
   {
      return errorList;
   }

   public List<String> getErrorFieldsList()
   {
      // Returns the live internal list, so changes made by a caller are seen by this validator.
      return errorFieldsList;
   }
}
