/*
 * Base for message amount checks, with a nested Factory that picks the concrete validator from the
 * message's pacs type. Validators are fetched as Spring beans from the application context, and
 * that is how the autowired adapter factory and CSM service reach the subclasses. Each subclass
 * reads its amounts through those collaborators and passes them to hasValidAmounts. A null result
 * from validateAmount means no alert.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.amount;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract AmountValidator.
 * 
 *
 */

public abstract class AmountValidator
extends Object
{
    
     /**
      * Autowired, so it is populated only on instances obtained from the Spring context, such as
      * those returned by Factory.
      */
     @Autowired
    protected MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    
    @Autowired
    protected CommonCSMService commonCSMService;

    /**
     * InnerClass Factory.
     * 
     * 
     */
    public static class Factory {

        /**
         * Create AmountValidator object.
         * 
         * @param message
         *            object
         * @return AmountValidator
         * @throws MessageException
         * @throws CommonTransactionalException
         */
        public static AmountValidator createValidator(final Message message)throws MessageException,
                CommonTransactionalException
                {
            // The pacs type alone decides the validator, except for status messages, which need a
            // second lookup.
            final PacsUtil.MeridianPacsType pacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
            AmountValidator validator = null;

            switch (pacsType)
            {
                // Supported PAYMENT Types
            case ISO20022_PAYMENT:
            case ISO20022_MPMPAYMENT:
                validator = AppContextManager.getBean(PaymentAmountValidator.class);
                break;
                // Supported DEBIT Types
            case ISO20022_DEBIT:
            case ISO20022_MPMDEBIT:
                validator = AppContextManager.getBean(DebitAmountValidator.class);
                break;
                // Supported STATUS Types
            case ISO20022_STATUS:
            case ISO20022_MPMSTATUS:
                // Status messages are checked only when identified as a return; every other status
                // type gets the no-op validator.
                final StatusTypeIdentifierService statusTypeIdentifierService =
                        AppContextManager.getBean(StatusTypeIdentifierService.class);
                final StatusType statusType = statusTypeIdentifierService.getStatusType(message);
                if (statusType == StatusType.RETURN)
                {
                    validator = AppContextManager.getBean(StatusAmountValidator.class);
                }
                else
                {
                    validator = AppContextManager.getBean(NullAmountValidator.class);
                }
                break;
                // Supported RESOLUTION Types
            case ISO20022_MPMRESOLUTION:
                validator = AppContextManager.getBean(ResolutionAmountValidator.class);
                break;
                // Supported REVERSAL Types
            case ISO20022_MPMREVERSAL:
                validator = AppContextManager.getBean(ReversalAmountValidator.class);
                break;
                // Unsupported Types
            default:
                // Any pacs type not listed above is not validated at all.
                validator = AppContextManager.getBean(NullAmountValidator.class);
            }
            return validator;
                }
    }

    /**
     * Check the InterBankSettlmAmount tag of the given message.
     * 
     * @param message
     * @return AlertType with null or amt
     */
    public abstract AlertType validateAmount(final Message message)throws MessageException;

    /**
     * Check if the supplied amounts are valid or not.
     * 
     * @param amounts
     * @return boolean.
     */
    protected boolean hasValidAmounts(final BigDecimal ... amounts)
    {
        // Both bounds are inclusive: 0.01 and 999999999.99 pass, while 0.00 and 1000000000.00
        // fail. compareTo ignores scale, so 0.010 counts as equal to 0.01.
        final BigDecimal minValue = BigDecimal.valueOf(0.01);
        final BigDecimal maxValue = BigDecimal.valueOf(999999999.99);

        final List<BigDecimal> amountList = Arrays.asList(amounts);

        // Returns false on the first amount out of range; a call with no amounts returns true. A
        // null element makes compareTo throw NullPointerException.
        for (final BigDecimal amount : amountList)
        {
            if (amount.compareTo(minValue) == -1 || amount.compareTo(maxValue) == 1)
            {
                return false;
            }
        }
        return true;
    }
}
