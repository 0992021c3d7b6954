/*
 * Implements ten single-field format checks on a PacsMessageAdapter. Each reads one value and, if
 * the value breaks a rule, appends an entry through addError to the ErrorList given to the
 * constructor. Most checks skip blank values, so an absent field passes and only present fields
 * are measured or matched. The two address checks instead total the lengths of all lines of a
 * party's postal address. Each check is independent, so one message can collect several errors.
 */
package com.oblatro.fbpm.ukfps.validation.format;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import java.util.Arrays;
import java.util.List;

public class FieldFormatValidatorHelper {

    /**
     * Overwritten by the constructor, the only way to build this class, so every error goes to the
     * caller's list.
     */
    private ErrorList errorList = new ErrorList();
    
    private String length22 = "The length must be 22 characters.";
    
    private String length31 = "The length must not exceed 31 characters.";
    
    private String length18 = "The length must not exceed 18 characters.";
    
    private String length140Debtor = "The Postal Address, Address Line under Debtor must not exceed 140 characters.";
    
    private String length140Creditor = "The Postal Address, Address Line under Creditor must not exceed 140 characters.";
    
    private String length14 = "The length must be 14 characters.";
    
    private String ibanFormat = "IBAN must start with GB.";
    
    private String gbpCurrency = "Only GBP is allowed.";
    
    private String paymentSubType = "Category Purpose Proprietary should be one of the following: PHONE, INTERNET, BRANCH, LETTER, EMAIL, MOBILE";
    
    public FieldFormatValidatorHelper(ErrorList errorList) {
        this.errorList = errorList;
    }
    
    private void addError(XmlFieldsDetail xmlFieldsDetail, String value, String text) {
        
        String fieldName = xmlFieldsDetail.getXmlFieldName();
        FieldDetails fieldDetails = new FieldDetails(xmlFieldsDetail.getXmlParentFieldName(),
                xmlFieldsDetail.getXmlFieldName(), value);
        // The recorded value is whatever the caller passes, which is not always the named field's
        // own value. The settlement currency check, for example, records the amount.
        errorList.addError(fieldDetails, text, "Error occurred while validating field " + fieldName + ".");
    }

    /**
     * Checks if Settlement Account IBAN length is not 22 chars
     * 
     * @param adapter
     */
    protected void validateSettlementAccountIBAN_Length(PacsMessageAdapter adapter) {
        
        String iban = adapter.getSettlementAccountIBAN();
        
        // This is an exact length, not a maximum: a 21- or 23-character IBAN both fail, and a
        // blank IBAN is skipped.
        if (!Text.isBlank(iban) && iban.length() != 22) {
            addError(XmlFieldsDetail.IBAN, iban, length22);
        }
    }
    
    /**
     * Checks if Settlement Account IBAN doesn't start with GB
     * 
     * @param adapter
     */
    protected void validateSettlementAccountIBAN_Format(PacsMessageAdapter adapter) {
        
        String iban = adapter.getSettlementAccountIBAN();
        
        // The prefix test is case-sensitive, so "gb..." fails. A non-GB IBAN that is also not 22
        // long gets a second error from the length check.
        if (!Text.isBlank(iban) && !iban.startsWith("GB")) {
            addError(XmlFieldsDetail.IBAN, iban, ibanFormat);
        }
    }
    
    /**
     * Checks if Settlement Account UK Format length is not 14 chars
     * 
     * @param adapter
     */
    protected void validateSettlementAccountUkFormat(PacsMessageAdapter adapter) {
        
        String ukFormat = adapter.getSettlementAccountPrtryAcctId();
        
        // Exactly 14 characters are required whenever the proprietary account id is present.
        if (!Text.isBlank(ukFormat) && ukFormat.length() != 14) {
            addError(XmlFieldsDetail.FI_PRTRY_ACCT_ID, ukFormat, length14);
        }
    }
    
    /**
     * Checks if EndToEndId length exceeds 31 chars
     * 
     * @param adapter
     */
    protected void validateEndtoEndId(PacsMessageAdapter adapter) {
        
        String endToEndId = adapter.getEndToEndId();
        
        // The limit is inclusive: 31 characters pass and 32 fail. The error is recorded against
        // REFERENCE_FOR_BENEFICIARY.
        if (!Text.isBlank(endToEndId) && endToEndId.length() > 31) {
            addError(XmlFieldsDetail.REFERENCE_FOR_BENEFICIARY, endToEndId, length31);
        }
    }
    
    /**
     * Checks if TransactionId length exceeds 18 chars
     * 
     * @param adapter
     */
    protected void validateTransactionId(PacsMessageAdapter adapter) {
        
        String[] transactionId = adapter.getTransactionId();
        
        // Only the first element is checked, so the adapter must return an array with at least one
        // element. Later elements are ignored.
        if (!Text.isBlank(transactionId[0]) && transactionId[0].length() > 18) {
            addError(XmlFieldsDetail.TRANSACTION_ID, transactionId[0], length18);
        }
    }
    
    /**
     * Checks if categoryPurposePrtry is not one of the following:
     * PHONE, INTERNET, BRANCH, LETTER, EMAIL, MOBILE
     * 
     * @param adapter
     */
    protected void validateCategoryPurpose(PacsMessageAdapter adapter) {
        
        String categoryPurpPrtry = adapter.getCategoryPurposePrtry();
        
        // contains is exact and case-sensitive, so "phone" is rejected while a blank value is
        // skipped by the condition below.
        List<String> paymentSubTypeList = Arrays.asList("PHONE", "INTERNET", "BRANCH", 
                "LETTER", "EMAIL", "MOBILE");
        
        if (!Text.isBlank(categoryPurpPrtry) && !paymentSubTypeList.contains(categoryPurpPrtry)) {
            
            addError(XmlFieldsDetail.CATEGORY_PURPOSE_CHOICE_PRTRY, 
                    categoryPurpPrtry, paymentSubType);
        }
    }
    
    /**
     * Checks if Interbank Settlement Amount currency is not GBP
     * 
     * @param adapter
     */
    protected void validateInterbankSettlementCurrency(PacsMessageAdapter adapter) {
        
        String interbankSettlementCurrency = adapter.getInterbankSettlementCurrency();
        // Computed before the currency test, so getInterBankSettlementAmtValue must return
        // non-null even for GBP messages. The amount, not the currency, becomes the error value.
        String interBankSettlementAmtValue = adapter.getInterBankSettlementAmtValue().toString();
        
        if (!Text.isBlank(interbankSettlementCurrency) 
                && !interbankSettlementCurrency.equals("GBP")) {
            
            addError(XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT, 
                    interBankSettlementAmtValue, gbpCurrency);
        }
    }
    
    /**
     * Checks that the total characters of the Debtor Address Lines don't exceed 140
     * 
     * @param adapter
     */
    protected void validateDebtorAddressLine(PacsMessageAdapter adapter) {
        
        List<String> addressLineList = adapter.getDbtrPstlAdrAdrLines();
        int numberOfCharacters = 0;
        
        // The lengths of all lines are summed. Example: three lines of 50, 50 and 41 total 141 and
        // fail, while a total of 140 passes. An empty list totals zero, so get(0) below runs only
        // when at least one line exists.
        for (String addressLine : addressLineList) {
            numberOfCharacters += addressLine.length();
        }
        
        if (numberOfCharacters > 140) {
            // Only the first line is reported as the value. The field detail is the same one the
            // creditor check uses, so only the message text tells the two apart.
            addError(XmlFieldsDetail.FI_PSTLADR_ADRLINE, addressLineList.get(0), 
                    length140Debtor);
        }
    }
    
    /**
     * Checks that the total characters of the Creditor Address Lines don't exceed 140
     * 
     * @param adapter
     */
    public void validateCreditorAddressLine(PacsMessageAdapter adapter) {
    
        List<String> addressLineList = adapter.getCdtrPstlAdrAdrLines();
        int numberOfCharacters = 0;
        
        for (String addressLine : addressLineList) {
            numberOfCharacters += addressLine.length();
        }
        
        // Uses the same summing rule and 140 limit as the debtor check, applied to the creditor's
        // lines.
        if (numberOfCharacters > 140) {
            addError(XmlFieldsDetail.FI_PSTLADR_ADRLINE, addressLineList.get(0), 
                    length140Creditor);
        }
    }
    
    /**
     * Checks if Creditor Reference length exceeds 18 chars
     * 
     * @param adapter
     */
    public void validateCreditorReference(PacsMessageAdapter adapter) {
        
        String creditorReference = adapter.getCreditorReferenceInformationReference();
        
        // Shares the 18-character limit text with the transaction id check: 18 characters pass and
        // 19 fail.
        if (!Text.isBlank(creditorReference) && creditorReference.length() > 18) {
            addError(XmlFieldsDetail.REMITTANCE_INFORMATION_CREDITOR_REF,
                    creditorReference, length18);
        }
    }
}
