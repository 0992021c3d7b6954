/*
 * Handles incoming cancellation and reversal messages by finding the original payment through its
 * transaction ID and deciding what happens to that original; other message types pass through
 * untouched. When the original is found, the cancellation takes the original's direction and
 * posting method. Two switches, delayed posting and generate posting, then choose among three
 * paths: dual leg posting marks the original as cancellation requested, a booked original is set
 * to Cancel and either saved or transmitted, and an unbooked original may raise an alert before
 * the same save-or-transmit choice. The filter result is 0 on every path; outcomes are carried by
 * message actions and fields.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.filter.message.FilterService;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class IncomingCancellationFilter extends AbstractPaymentManagerFilter
{
    public static final String _revision = "$Id: IncomingCancellationFilter.java,v 1.7 2014-08-05 12:55:26 devuser Exp $";

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingCancellationFilter.class);

    private String accountCheckingNode;

    private String manualInterventionNode;

    private String cancellationParkNode;

    @Autowired
    private CommonCSMService commonCSMService;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    @Override
    public FilterResult execute(
            Message msg,
            FilterContext context,
            SessionContext sessionContext)
            throws TransactionalException
    {
        // The result code stays 0 on every path through this method; the outcome lives in the
        // actions and fields set on the two messages.
        FilterResult result = new FilterResult(0, msg);

        // Only cancellation and reversal messages are processed.
        if (!(CANCELLATION_MSG_TYPES.contains(msg.getMessageName()) || REVERSAL_MSG_TYPES
                .contains(msg.getMessageName())))
        {
            LOGGER.debug(
                    "MessageId {} is identified as {} and is not a cancellation message. ",
                    msg.getMessageId(),
                    msg.getString(Fields.EXTERNALMESSAGETYPE.getName()));

            return result;
        }

        ((MessageImpl) msg).setAction("Process Cancellation");

        // The cancellation's OriginalTransactionID is the key for MessageDA; a lookup that finds
        // nothing sends control to the final else, which marks the cancellation as Cancellation
        // Attempted.
        String originalID = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());
        Message original = AppContextManager.getBean(MessageDA.class).getByTransactionID(
                originalID);
        if (original != null)
        {
            String cancellationID = msg.getString(Fields.TRANSACTIONID.getName());
            LOGGER.debug("TransactionID of the Cancellation is " + cancellationID);
            // Set in memory before any branching, so every later update or transmit of the
            // original carries the cancellation's transaction id.
            original.setField("CancellationTransactionID", cancellationID);

            // Direction is copied from the original before the posting method is taken from the
            // original and checked.
            msg.setField(Fields.DIRECTION.getName(), original.getString(Fields.DIRECTION.getName()));

            // update the posting method of the cancellation.
            FilterService.updatePostingMethod(msg, original);

            // Check the posting method is Delayed or Spot.
            checkPostingMethod(msg);

            // Both flags start false and keep that value if their lookup throws; a failure in the
            // generate posting lookup after a successful delayed posting lookup leaves only the
            // delayed flag set.
            boolean generatePostingEnabled = false;
            boolean delayedPostingEnabled = false;

            try
            {
                String hostId = original.getString("HostID");
                long customerId = getCustomerId(original);

                //Checks for both Delayed Posting and Generate Posting Switches

                delayedPostingEnabled = commonCSMService
                        .isDelayedPosting(original);
                // Generate posting is a switchable feature checked for the original's HostID and
                // customer through the inherited accountCheckInformation.
                generatePostingEnabled = accountCheckInformation
                        .featureIsOn(
                                "CORE000062",
                                hostId,
                                customerId);
            }
            catch (MeridianException e)
            {
                // Lookup failures are only logged as a warning; processing continues with the
                // flags as they stand.
                logger.warn("execute() Failed to retrieve switchable feature information for account checking");
            }

            // Dual leg posting: mark the original as cancellation requested and update it.
            if (generatePostingEnabled && isDualLegPosting())
            {
                // With generate posting on and dual leg posting in force, the original is only
                // flagged and saved; it is neither set to Cancel nor transmitted here.
                original.setAction("Cancellation Requested");
                LOGGER.debug("About to update original message " + original.getMessageName() + " "
                        + original.getDouble("MessageID"));
                updateErrorDetails(original, msg);
                updateMessage(original, context);
            }
            else
            {
                // Only the exact, case-sensitive value Booked counts as booked; null or any other
                // value takes the unbooked branch.
                String bookingIndicator = original.getString(Fields.BOOKINGINDICATOR.getName());

                // The original has been booked: cancel it.
                if ((bookingIndicator != null)
                        && bookingIndicator.equals("Booked"))
                {
                    LOGGER.debug("About to transmit message " + original.getMessageName() + " "
                            + original.getDouble("MessageID"));

                    ((MessageImpl) original).setAction("Cancel");
                    updateErrorDetails(original, msg);
                    // Delayed booking, from either the cancellation's account check data or the
                    // delayed posting switch, keeps the booked original in place: it gets
                    // CancellationTransactionID and is saved. Otherwise the original is
                    // transmitted with the Cancel action.
                    if (AccountCheckInformation.messageForDelayedBooking(msg) || delayedPostingEnabled)
                    {
                        original.setField(
                                Fields.CANCELLATIONTRANSACTIONID.getName(),
                                msg.getString(Fields.TRANSACTIONID.getName()));
                        updateMessage(original, context);
                       
                    }
                    else
                    {
                        transmitMessage(original, context);
                    }
                }
                else
                {

                    LOGGER.debug("Attempting to cancel Message " + original.getMessageName() + " "
                            + original.getDouble("MessageID") + " which is not booked.");
                    LOGGER.debug("execute() generatePostingEnabled = " + generatePostingEnabled);
                    // An unbooked future dated direct debit raises no MessageNotBooked alert, even
                    // with generate posting on.
                    if (generatePostingEnabled && !isFutureDatedDirectDebit(original))
                    {
                        fireAlert(AlertType.MessageNotBooked, original);
                    }
                    ((MessageImpl) original).setAction("Cancel");
                    // An original that already has a return message id is neither saved nor
                    // transmitted here; only the cancellation's action changes, and the Cancel
                    // action on the original stays in memory.
                    if (hasBeenReturned(original))
                    {
                        ((MessageImpl) msg).setAction("Cancellation Attempted");
                    }
                    else
                    {
                        LOGGER.debug("About to transmit original message " + original.getMessageName() + " "
                                + original.getDouble("MessageID"));
                        updateErrorDetails(original, msg);

                        if (AccountCheckInformation.messageForDelayedBooking(msg)
                                || delayedPostingEnabled)
                        {
                            original.setField(
                                    Fields.CANCELLATIONTRANSACTIONID.getName(),
                                    msg.getString(Fields.TRANSACTIONID.getName()));

                            // Under delayed booking, a future dated direct debit is still
                            // transmitted with the Cancel action, while any other original is only
                            // saved with its CancellationTransactionID recorded.
                            if (isFutureDatedDirectDebit(original))
                            {
                                LOGGER.debug("Transmitting future dated DD...");
                                transmitMessage(original, context);
                            }
                            else
                            {
                                LOGGER.debug("Updating original message...");
                                updateMessage(original, context);
                            }
                        }
                        else
                        {
                            LOGGER.debug("Transmitting original message...");
                            transmitMessage(original, context);
                        }
                    }
                }
            }
        }
        else
        {
            ((MessageImpl) msg).setAction("Cancellation Attempted");
            // With no original there is nothing to cancel; the cancellation's action has become
            // Cancellation Attempted and the result is still 0.
            logger.warn("Couldn't find the payment message with Transaction id "
                    + originalID);
        }
        return result;
    }

    /**
     * Returns true only for a direct debit that PaymentManagerCommonService reports as future
     * dated; a value date that fails to parse is logged and treated as not future dated.
     */
    private boolean isFutureDatedDirectDebit(Message original) throws DataTypeException,
            MessageException
    {
        boolean isFutureDatedDD = false;
        if (commonCSMService.isMessageDirectDebit(original))
        {
            try
            {
                PaymentManagerCommonService paymentManagerCommon = AppContextManager
                        .getBean(PaymentManagerCommonService.class);
                isFutureDatedDD = paymentManagerCommon.isFutureDated(original);
            }
            catch (ParseException e)
            {
                logger.error("Failed to parse ValueDate of message correctly", e);
            }
        }
        return isFutureDatedDD;
    }

    /**
     * Copies error details from the cancellation onto the original only for cancellation message
     * types; reversals and a null cancellation leave the original's error details as they are. The
     * cancellation must be an XmlMessage for the adapter factory.
     */
    private void updateErrorDetails(Message originalMsg, Message cancellation)
            throws MessageException
    {
        if (cancellation != null && CANCELLATION_MSG_TYPES.contains(cancellation.getMessageName()))
        {
            PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) cancellation);
            updateErrorDetails(originalMsg, pacsMessageAdapter, true);
        }
    }

    /**
     * Maps the boolean onto the inherited MessageNatureEnum overload: true selects CANCELLATION,
     * false selects INDIVIDUAL. Within this class it is only called with true.
     */
    private void updateErrorDetails(
            Message msgToUpdate,
            PacsMessageAdapter pacsMessageAdapter,
            boolean isCancellation)
            throws MessageException
    {
        if (isCancellation)
        {
            updateErrorDetails(
                    msgToUpdate,
                    pacsMessageAdapter,
                    AbstractMessageFilter.MessageNatureEnum.CANCELLATION);
        }
        else
        {
            updateErrorDetails(
                    msgToUpdate,
                    pacsMessageAdapter,
                    AbstractMessageFilter.MessageNatureEnum.INDIVIDUAL);
        }
    }

    /**
     * Answers true if the returnMessageId is supplied. False otherwise.
     */
    private boolean hasBeenReturned(Message msg) throws TransactionalException
    {
        // Any ReturnMessageID above zero counts as returned; zero or a negative value does not.
        double returnId = msg.getDouble(Fields.RETURNMESSAGEID.getName());
        return (returnId > 0);
    }

    /**
     * @return the accountCheckingNode
     */
    public String getAccountCheckingNode()
    {
        return accountCheckingNode;
    }

    /**
     * @param accountCheckingNode the accountCheckingNode to set
     */
    public void setAccountCheckingNode(String accountCheckingNode)
    {
        this.accountCheckingNode = accountCheckingNode;
    }

    /**
     * @return the manualInterventionNode
     */
    public String getManualInterventionNode()
    {
        return manualInterventionNode;
    }

    /**
     * @param manualInterventionNode the manualInterventionNode to set
     */
    public void setManualInterventionNode(String manualInterventionNode)
    {
        this.manualInterventionNode = manualInterventionNode;
    }

    /**
     * @return the cancellationParkNode
     */
    public String getCancellationParkNode()
    {
        return cancellationParkNode;
    }

    /**
     * @param cancellationParkNode the cancellationParkNode to set
     */
    public void setCancellationParkNode(String cancellationParkNode)
    {
        this.cancellationParkNode = cancellationParkNode;
    }

}
