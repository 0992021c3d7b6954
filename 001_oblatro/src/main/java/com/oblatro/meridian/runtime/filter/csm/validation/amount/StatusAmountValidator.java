/*
 * Validates the amounts of return status messages through the document adapter in two stages. The
 * original and returned interbank settlement amounts are always checked. The charges amount is
 * optional, and only when it is present are it and the returned instructed amount checked as well.
 * The first stage to fail returns AmountValidationFailure; otherwise the result is null.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.amount;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

@Component
public class StatusAmountValidator
    extends AmountValidator
{
    @Override
    public AlertType validateAmount(Message message) throws MessageException
    {
        PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
        PacsDocumentAdapter pacsDocumentAdapter = pacsMessageAdapter.getPacsDocumentAdapter();
        BigDecimal orgnlIntrBkSttlAmt = pacsDocumentAdapter.getOrgnlInterBankSttlmAmount();
        BigDecimal rtrdIntrBkSttlmAmt = pacsDocumentAdapter.getRtrdIntrBkSttlmAmt();

        if (!hasValidAmounts(orgnlIntrBkSttlAmt, rtrdIntrBkSttlmAmt))
        {
            return AlertType.AmountValidationFailure;
        }
        BigDecimal chrgsAmt = pacsDocumentAdapter.getChrgsAmt();
        // Without charges, the returned instructed amount is never checked.
        if (chrgsAmt != null)
        {
            BigDecimal rtrdInstdAmt = pacsDocumentAdapter.getRtrdInstdAmt();
            if (!hasValidAmounts(chrgsAmt, rtrdInstdAmt))
            {
                return AlertType.AmountValidationFailure;
            }
        }
        return null;
    }
}
