/*
 * Checks that a direct debit's interbank settlement amount lies in the base class range. It
 * returns AmountValidationFailure when the amount is out of range and null otherwise.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.amount;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class DebitAmountValidator
    extends AmountValidator
{
    
    @Override
    public AlertType validateAmount(Message message ) throws MessageException
    {
        PacsMessageAdapter pacsMessageAdapter =pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        BigDecimal interBankSettlementAmt = pacsMessageAdapter.getInterBankSettlementAmtValue();
        
        // A single amount is checked, so the result depends only on this value lying between 0.01
        // and 999999999.99.
        if (!hasValidAmounts(interBankSettlementAmt )) {
             return AlertType.AmountValidationFailure;
        }
            
        return null;
    }
}
