/*
 * Handles FED ISO20022_MPMDebit messages without posting anything. Incoming and outgoing messages
 * both go through commonPost, which always reports SKIPPED. The one exception to doing nothing is
 * when the message's MPM event records a direct debit cancellation creation: the message's action
 * is then set to post charge and delete. Any failure along the way, including a message that is
 * not an XmlMessage, is rethrown as AccountPostingRuntimeException.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.Event;

import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMDebit")
public class FedDirectDebitAccountPostingHandler implements AccountPostingHandler
{

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context)
    {
        // Both directions are treated identically. The context is not used.
        return commonPost(message);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context)
    {
        return commonPost(message);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context)
    {
        return null;
    }

    private AccountPostingResult commonPost(Message message)
    {
        try
        {
            // The result is SKIPPED whether or not the action below is changed. Callers therefore
            // learn about a cancellation only through the message's action.
            AccountPostingResult result = new AccountPostingResult(
                    AccountPostingResult.Status.SKIPPED, message);
            // The cast requires an XmlMessage. Any other Message type throws ClassCastException
            // here, and the catch below wraps it.
            PacsMessageAdapter adapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) message);
            PacsEvent pacsEvent = adapter.getMpmEvent();
            // A message with no MPM event keeps its current action and is simply skipped.
            if (pacsEvent != null)
            {
                String eventId = pacsEvent.getName();
                // Two event names qualify: the customer-initiated cancellation creation and the
                // general cancellation creation. Both are compared by the enum constant's string
                // form.
                if (eventId.equals(
                        Event.DIRECT_DEBIT_EVENT.INTRANSIT_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED
                                .toString())
                        || eventId.equals(Event.DIRECT_DEBIT_EVENT.INTRANSIT_DIRECT_DEBIT_CANCELLATION_CREATED
                                .toString()))
                {
                    message.setAction(AccountPostingAction.POST_CHARGE_AND_DELETE.getAction());
                }
            }

            return result;
        } catch (Exception e)
        {
            // The message says CreditPosting even though this handler handles direct debits.
            String errorMessage =
                    "Exception occured while trying to perform CreditPosting for the MessageId "
                            + message.getMessageId();
            throw new AccountPostingRuntimeException(errorMessage, e);
        }

    }
}
