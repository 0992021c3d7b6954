/*
 * Holds three cross-field checks that read a PacsMessageAdapter and append FieldDetails entries to
 * an ErrorList passed in by the caller, rather than returning a result. Each check is independent,
 * so a message can collect several errors in one pass, and the caller decides what a non-empty
 * list means. addError builds every entry the same way, from the XmlFieldsDetail parent and field
 * names plus the offending value.
 */
package com.oblatro.fbpm.ukfps.validation.crossfield;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import java.math.BigDecimal;

public class CrossFieldValidatorHelper {

    /**
     * Replaced by the constructor argument, the only constructor, so errors land in the caller's
     * list and this initial list is never written to.
     */
    private ErrorList errorList = new ErrorList();
    
    private String chargesInfoMandatoryError = "Charges Information is mandatory if Charge Bearer is CRED.";
    
    private String cdtTrfTxInfInstancesError = "Only 1 instance of Credit Transfer Transaction is allowed.";
    
    private String exchangeRateError = "Exchange Rate is only used if Interbank Settlement Amount Currency and Instructed Amount Currency are different.";
    
    public CrossFieldValidatorHelper(ErrorList errorList) {
        this.errorList = errorList;
    }
    
    private void addError(XmlFieldsDetail xmlFieldsDetail, String value, String text) {
        
        String fieldName = xmlFieldsDetail.getXmlFieldName();
        FieldDetails fieldDetails = new FieldDetails(xmlFieldsDetail.getXmlParentFieldName(),
                xmlFieldsDetail.getXmlFieldName(), value);
        // The generic third argument names the field, while the specific rule text comes from the
        // calling check.
        errorList.addError(fieldDetails, text, "Error occurred while validating field " + fieldName + ".");
    }
    
    /**
     * Checks if Credit Transfer Transaction has more than 1 instance
     * 
     * @param adapter
     */
    protected void validateCreditTransferTransaction(PacsMessageAdapter adapter) {
        
        int numberOfCdtTrfTxInfInstances = adapter.getCreditTransferTransactionNumberOfInstances();
        
        // Zero or one instance passes. Two or more add a single error with an empty value.
        if (numberOfCdtTrfTxInfInstances > 1) {
            
            addError(XmlFieldsDetail.CREDIT_TRANSFER_TRANSACTION_INFO, "", cdtTrfTxInfInstancesError);
        }
    }
    
    /**
     * Checks if ExchangeRate is present when interbank currency and instructed currency are the same
     * 
     * @param adapter
     */
    protected void validateExchangeRate(PacsMessageAdapter adapter) {
    
        String currency = adapter.getInterbankSettlementCurrency();
        String originalCurrency = adapter.getInstructedAmountCcy();
        // getInterbankSettlementCurrency must not return null because equals is called on it. A
        // null instructed currency simply makes sameCurrency false.
        boolean sameCurrency = currency.equals(originalCurrency);
        BigDecimal exchangeRate = adapter.getExchangeRate();
        
        // The rate is compared by its string form, so only a rate printing exactly as "0" counts
        // as absent. Example: GBP and GBP with rate 1.25 adds an error, while GBP and EUR with
        // 1.25, or two blank currencies, do not.
        if (!exchangeRate.toString().equals("0") && sameCurrency && !Text.isBlank(currency)
                && !Text.isBlank(originalCurrency)) {
            
            addError(XmlFieldsDetail.EXCHANGE_RATE, exchangeRate.toString(), exchangeRateError);
        }
        
    }
    
    /**
     * Checks that Charge Information is mandatory if Charge Bearer is CRED
     * 
     * @param adapter
     */
    protected void validateChargesInformation(PacsMessageAdapter adapter) {
    
        boolean hasChargesInfo = adapter.hasChargesInformation();
        String chargeBearer = adapter.getChargeBearer();
        
        // chargeBearer must be non-null for this equals call. Any bearer other than CRED passes
        // whether or not charges information is present.
        if (chargeBearer.equals("CRED") && !hasChargesInfo) {
            
            addError(XmlFieldsDetail.CHARGE_BEARER, chargeBearer, chargesInfoMandatoryError);
        }
    }
}
