package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * AmountValidator class is used during mandate validation.
 * It validates the mandate collection amount against one or more of the following mandate collection amounts:
 * 1) First collection amount
 * 2) Final collection amount
 * 3) Mandate maximum amount 
 * 4) Collection amount
 */
@Component
@Scope("prototype")
public class AmountValidator extends AbstractMandateValidator {

    /** The class logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(AmountValidator.class);
    
	/** Holds the name of the failed validation (if any). Otherwise it is null. */
	private String failedValidationName;


    /**
     * Enum value used in case of validation failure to get the cause
     * of the validation failure.
     *   
     */
    public enum ValidationName {
        FirstCollectionAmount,
        FinalCollectionAmount,
        MaximumCollectionAmount,
        CollectionAmount
    };
    
    /** The class dependency. */
    @Autowired
    private TimeZoneService timeZoneServiceImpl;
	@Autowired
	private MandateService mandateServiceImpl;    
    		
    /**
     * The main method used to validate mandate amount.
     *
     * @param args (0) The inbound Message, (1) the Mandate.
     * @return ChainResult Object containing details of the validation.
     * @throws CommandException when operation cannot be performed.
     * 
     * @see AbstractCommand#execute()
     */
    public ChainResult execute(Object... args) throws CommandException {
        
        ChainResult result = new ChainResult();
        try {
            Message message = (Message)args[0];
            Mandate mandate = (Mandate)args[1];

            // mandate currency
            String currency = message.getString(Fields.CURRENCYCODE.getName());
            
            // collection amount from message
            double msgAmount = message.getDouble(Fields.AMOUNT.getName());
            // The amount arrives in minor units; with two fraction digits, 1234 becomes 12.34.
            int fractionUnits = CurrencyEx.getDefaultFractionDigits(currency);
            
            // message amount is in minor units, divide by 10^fractionUnits
            msgAmount /= Math.pow(10, fractionUnits);
            // The value passes through a double first, so the scaled amount can carry binary
            // rounding before the exact compareTo checks below.
            BigDecimal msgAmountBigDecimal = BigDecimal.valueOf(msgAmount);

            // check if the mandate amount is fixed
            if (mandate.getCollectionAmountIndicator() == CollectionAmountIndicator.FIXED) {
                
                // Check if the mandate frequency is recurring
                if (mandate.getCollectionFrequencyIndicator() == CollectionFrequencyIndicator.RECURRING) {

                    // check if for mandate any mandatecollectionhistory exist for this mandate
                    // querying on table collectionhistory
                    QBEMandateCollectionHistory qbe = new QBEMandateCollectionHistory();
                    qbe.setMandateRefId(mandate.getMandateRefId());

                    Collection<MandateCollectionHistory> historyList = (Collection<MandateCollectionHistory>) MandateCollectionHistory.find(qbe);
                    // No history rows means the first collection, which is checked against the
                    // first payment amount when one is set.
                    if ((historyList == null) || historyList.isEmpty()) {

                        // collection history not found, it might be a first payment
                        // check if first payment amount is set
                        BigDecimal firstPaymentAmount = mandate.getFirstPaymentAmount();
                        
                        // A null or zero first payment amount counts as unset, and the code falls
                        // through to the maximum and collection amount checks.
                        if ((firstPaymentAmount != null) && (firstPaymentAmount.compareTo(BigDecimal.ZERO) > 0)) {
                            // first payment amount is set
                            if (msgAmountBigDecimal.compareTo(firstPaymentAmount) != 0) {
                                // amount does not match, record the failed validation
                                failedValidationName = ValidationName.FirstCollectionAmount.name();
                                // first payment amount is not equals given amount, cause validation failure
                                result.setChainStatus(ChainResult.ChainStatus.STOP);
                                return result;
                            }
            
                            // first payment amount is equals to given amount, continue next validation
                            result.setChainStatus(ChainResult.ChainStatus.NEXT);
                            // A matching first amount skips the maximum and fixed collection
                            // amount checks entirely.
                            return result;
                        }
                    }
                    else {
                        // not first payment, check if this is last payment
                        if (isLastPayment(mandate, message)) {
                            BigDecimal finalPaymentAmount = mandate.getFinalPaymentAmount();
    
                            // As with the first amount, null or zero means unset, so the generic
                            // checks apply instead.
                            if ((finalPaymentAmount != null) && (finalPaymentAmount.compareTo(BigDecimal.ZERO) > 0)) {
                                if (msgAmountBigDecimal.compareTo(finalPaymentAmount) != 0) {
                                    // amount does not match, record the failed validation
                                    failedValidationName = ValidationName.FinalCollectionAmount.name();
                                    // final payment amount is not equals given amount, cause validation failure
                                    result.setChainStatus(ChainResult.ChainStatus.STOP);
                                    return result;
                                }
    
                                // final payment amount is equals to given amount, continue next validation
                                result.setChainStatus(ChainResult.ChainStatus.NEXT);
                                // A matching final amount skips the maximum and fixed collection
                                // amount checks.
                                return result;
                            }
                        }
                    }
                }
                
                // Reached for a fixed mandate that is non-recurring or has no set first or final
                // amount.
                BigDecimal maximumCollectionAmount = mandate.getMaximumAmount();
                // The maximum is an upper bound only, since amounts below it pass this check.
                if ((maximumCollectionAmount != null) && (maximumCollectionAmount.compareTo(BigDecimal.ZERO) > 0)) {
                    // maximum collection amount is set
                    // check if message amount is more than maximum amount
                    if (msgAmountBigDecimal.compareTo(maximumCollectionAmount) > 0) {
                        // amount does not match, record the failed validation
                        failedValidationName = ValidationName.MaximumCollectionAmount.name();
                        result.setChainStatus(ChainResult.ChainStatus.STOP);
                        return result;
                    }

                    // continue next validation
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                }

                // check current amount matches from mandate
                BigDecimal mandateAmountBigDecimal = mandate.getCollectionAmount();

                // The fixed amount must match exactly after the maximum check; with a null
                // collection amount, compareTo throws and the catch turns that into a
                // CommandException.
                if (msgAmountBigDecimal.compareTo(mandateAmountBigDecimal) != 0) {
                    // collection amount is not equals to given amount cause failure
                    failedValidationName = ValidationName.CollectionAmount.name();
                    result.setChainStatus(ChainResult.ChainStatus.STOP);
                    return result;
                }

                // collection amount is equals to given amount, continue next validation
                result.setChainStatus(ChainResult.ChainStatus.NEXT);
            }
            else {
                // mandate amount is not fixed

                // check if mandate collection amount is set
                BigDecimal collectionAmount = mandate.getCollectionAmount();

                // A variable mandate treats its collection amount as a ceiling, not an exact
                // value.
                if ((collectionAmount != null) && (collectionAmount.compareTo(BigDecimal.ZERO) > 0)) {
                    // collection amount is set
                    // check if message amount is more than collection amount
                    if (msgAmountBigDecimal.compareTo(collectionAmount) > 0) {
                        // amount does not match, record the failed validation
                        failedValidationName = ValidationName.CollectionAmount.name();
                        result.setChainStatus(ChainResult.ChainStatus.STOP);
                        return result;
                    }

                    // continue next validation
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                }

                // check if maximum amount is set
                BigDecimal maximumAmount = mandate.getMaximumAmount();

                // Both ceilings are applied, and the amount must not exceed either one.
                if ((maximumAmount != null) && (maximumAmount.compareTo(BigDecimal.ZERO) > 0)) {
                    // maximum amount is set
                    // check if message amount is more than maximum amount
                    if (msgAmountBigDecimal.compareTo(maximumAmount) > 0) {
                        // amount does not match, record the failed validation
                        failedValidationName = ValidationName.MaximumCollectionAmount.name();
                        result.setChainStatus(ChainResult.ChainStatus.STOP);
                        return result;
                    }

                    // continue next validation
                    result.setChainStatus(ChainResult.ChainStatus.NEXT);
                }
            }
    
            // When neither ceiling is set on a variable mandate, the status is left as built by
            // ChainResult.
            return result;
    
          } catch (Exception e) {
            LOGGER.error("Exception occured while trying to validate the Mandate Currency for the message ", e);
            throw new CommandException(e);
        }
    }
    
    /**
     * A collection counts as the last when the value date, or the next scheduled date, is on or
     * after the final collection date or the validity end.
     */
    private boolean isLastPayment(Mandate mandate, Message message) throws DataTypeException, MessageException,
    ParseException {
        if (mandate.getCollectionFrequencyIndicator() == CollectionFrequencyIndicator.RECURRING) {
            String valueDateStr = message.getString(Fields.VALUEDATE.getName());
            String timeZone = timeZoneServiceImpl.getTimeZone(message);
            Calendar valueDateCalendar  = timeZoneServiceImpl.getValueDateInTargetTimeZone(valueDateStr, timeZone);
            
            // The final date is checked before expiry, but either one alone is enough.
            if (isAfterFinalPaymentDate(valueDateCalendar, mandate, timeZone)) {
                return true;
            }
    
            if (isAfterExpiryDate(valueDateCalendar, mandate, timeZone)) {
                return true;
            }
            
            // A null next date skips the look-ahead checks.
            Calendar nextCollectionDate = mandateServiceImpl.getNextCollectionDate(mandate);
            
            if (nextCollectionDate != null) {
                if (isAfterFinalPaymentDate(nextCollectionDate, mandate, timeZone)) {
                    return true;
                }
                
                if (isAfterExpiryDate(nextCollectionDate, mandate, timeZone)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isAfterFinalPaymentDate(Calendar dateToCompare, Mandate mandate, String timeZone) {
        Date finalPaymentDate = mandate.getFinalCollectionDate();
        
        if (finalPaymentDate != null) {

            Calendar finalPaymentDateCalendar = timeZoneServiceImpl.getDateInTimeZone(finalPaymentDate, timeZone);
            // check Final Payment date
            if (dateToCompare.compareTo(finalPaymentDateCalendar) >= 0) {            
                return true;
            }
        }
        
        return false;
    }
    
    
    private boolean isAfterExpiryDate(Calendar dateToCompare, Mandate mandate, String timeZone) {
        Date expiryDate = mandate.getValidTo();

        if (expiryDate != null) {
            Calendar expiryDateCalendar = timeZoneServiceImpl.getDateInTimeZone(expiryDate, timeZone);
            // check has the payment expired
            if (dateToCompare.compareTo(expiryDateCalendar) >= 0) {
                return true;
            }
        }
        
        return false;
    }
    

    public String getValidationName() {
        return failedValidationName;
    }
}
