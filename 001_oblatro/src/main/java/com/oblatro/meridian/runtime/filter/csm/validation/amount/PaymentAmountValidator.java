/*
 * Checks that a payment's interbank settlement amount lies in the base class range. The adapter
 * comes from the injected factory, so the instance must come from the Spring context. It returns
 * AmountValidationFailure when the amount is out of range and null otherwise.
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
public class PaymentAmountValidator
        extends AmountValidator {

    public PaymentAmountValidator() {
        super();
    }


    @Override
    public AlertType validateAmount(final Message message)
            throws MessageException {
        final PacsMessageAdapter pacsMessageAdapter =
                pacsMessageAdapterFactoryImpl
                        .getPacsMessageAdapter((XmlMessage) message);
        final BigDecimal interBankSettlementAmt =
                pacsMessageAdapter.getInterBankSettlementAmtValue();

        // For example, an amount of 0.00 fails here and 250.00 passes.
        if (!hasValidAmounts(interBankSettlementAmt)) {
            return AlertType.AmountValidationFailure;
        }
        return null;
    }

}
