/*
 * Runs the ValidateMandateService bean on each message and records the outcome as the message
 * action. On validation errors it sets MandateValidationFailed, fires an InvalidMandate alert and
 * returns result 1. Otherwise it sets MandateValidationSuccessful and returns result 0.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.mandate.ValidateMandateResult;
import com.oblatro.meridian.userapi.csm.mandate.ValidateMandateService;
import com.oblatro.meridian.userapi.csm.mandate.ValidateMandateServiceImpl;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter responsible for invoking the ValidateMandateService for each incoming e-mandate request
 * message. If the mandate request message fails validation, the failed action is set and an
 * invalid mandate alert is fired.
 *
 */
@Component
@Scope("prototype")
public class ValidateMandateFilter extends AbstractPaymentManagerFilter
{

   /**
    * Every return path of execute writes one of these two action names onto the message.
    */
   private static final String MANDATE_VALIDATION_SUCCESSFUL = "MandateValidationSuccessful";

   private static final String MANDATE_VALIDATION_FAILED = "MandateValidationFailed";

   @Override
   public FilterResult execute(final Message message,
                               final FilterContext filterContext,
                               final SessionContext sessionContext)
      throws TransactionalException
   {
      final FilterResult result = new FilterResult(message);
      result.setResult(0);

      // The service bean is fetched from the application context on every call.
      final ValidateMandateService validateMandateService =
         AppContextManager.getBean(ValidateMandateServiceImpl.class);

      final ValidateMandateResult validateMandateResult =
         validateMandateService.execute(message);

      // Only the presence of errors is checked; the individual errors are not copied onto the
      // message here.
      if (validateMandateResult.hasErrors())
      {
         message.setAction(MANDATE_VALIDATION_FAILED);
         // The alert is fired with the message after its failed action has been set.
         fireAlert(AlertType.InvalidMandate, message);
         //Message is terminated when validation fails
         result.setResult(1);
         return result;

      }

      // The success path keeps the result code 0 set at the start.
      message.setAction(MANDATE_VALIDATION_SUCCESSFUL);
      return result;
   }
}
