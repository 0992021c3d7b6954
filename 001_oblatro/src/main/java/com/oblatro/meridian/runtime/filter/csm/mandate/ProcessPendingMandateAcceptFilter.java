/*
 * Passes each message through execute unchanged with result 0 and does its work in
 * postWriteExecute. There, only for messages whose direct debit scheme field matches STEP2, it
 * asks MandateAcceptanceHelper for the current mandate acceptance. When one exists,
 * setMandateRequestAction reads the acceptance through its adapter and sets the message action to
 * mandate accept or failed accept, copying any reason and its narrative onto the message on
 * failure. The message is then transmitted. Without a matching acceptance the message is left as
 * is and nothing is sent.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateAcceptMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;

/**
 * This filter is responsible for setting the Mandate Acceptance request parameters against the
 * pending request
 *
 */
public class ProcessPendingMandateAcceptFilter extends AbstractEMandateFilter
{
   @Override
   public FilterResult execute(final Message message,
                               final FilterContext filterContext,
                               final SessionContext sessionContext)
      throws MessageException, TransactionalException
   {
      final FilterResult result = new FilterResult(message);

      result.setResult(0);
      result.setMessage(message);
      return result;
   }

   @Override
   public void postWriteExecute(final Message message, final FilterContext filterContext,
                                final SessionContext sessionContext)
      throws MessageException, TransactionalException
   {

      final String network =
         message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());

      // The comparison is called on the constant, so a missing scheme field is a non-match instead
      // of an exception.
      if (CSMNetwork.STEP2.equals(network))
      {
         // get the current mandate acceptance (if one exists)
         final Message matchingAcceptance =
            MandateAcceptanceHelper.getCurrentMandateAcceptance(message);

         // No current acceptance means no action change and no transmission.
         if (matchingAcceptance != null)
         {
            setMandateRequestAction(message, matchingAcceptance);
            // Runs after the action is set, so the transmitted message carries the accept or
            // failed-accept outcome.
            transmit(filterContext, message);
         }
      }
   }

   /**
    * This method will set the action to either mandate accept or failed accept, depending on
    * the acceptance result.
    *
    * @param message
    * @param matchingAcceptance
    * @throws MessageException
    * @throws TransactionalException
    */
   protected void setMandateRequestAction(final Message message,
                                          final Message matchingAcceptance)
      throws MessageException, TransactionalException
   {
      // Requires the factory to return a MandateAcceptMessageAdapter for the acceptance message;
      // any other adapter type fails the cast.
      final MandateAcceptMessageAdapter acceptanceAdapter =
         (MandateAcceptMessageAdapter) MandateMessageAdapterFactory
            .getMandateMessageAdapter((XmlMessage) matchingAcceptance);

      if (acceptanceAdapter.getAcceptanceResult())
      {
         // set the action to Accepted if the acceptance succeeded
         message.setAction(MandateFilterAction.MANDATE_ACCEPT.getName());
      }
      else
      {
         message.setAction(MandateFilterAction.FAILED_ACCEPT.getName());

         final String reasonForStatus = acceptanceAdapter.getReason();

         // A blank reason leaves only the failed-accept action; the reason and its narrative are
         // written only when a reason is present.
         if (!Text.isBlank(reasonForStatus))
         {
            final String errorDescription =
               MandateAcceptanceHelper.getReasonForStatusNarrative(reasonForStatus, message);

            MandateAcceptanceHelper.setReasonForStatus(reasonForStatus, message,
               errorDescription);
         }
      }
   }
}
