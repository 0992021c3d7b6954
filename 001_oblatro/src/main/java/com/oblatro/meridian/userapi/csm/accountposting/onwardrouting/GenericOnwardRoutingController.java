/*
 * Chooses and runs the onward routing for a message after account posting. The message type read
 * by getMeridianMessageType picks one routing class. Status messages take one more step, where the
 * network name picks a factory that builds the routing from the message itself. Errors while
 * choosing are logged and rethrown as AccountPostingException. The chosen routing's route method
 * is then called outside the try block, so its own exceptions pass through unwrapped.
 */
package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class GenericOnwardRoutingController implements OnwardRoutingController
{

    private static final Logger logger = Logger.getLogger(GenericOnwardRoutingController.class);

    @Override
    public void route(Message message, AccountPostingContext context, Router router, ScriptContext scriptingContext)
            throws AccountPostingException
    {
        long messageId = 0L;
        Posting posting = null;
        AccountPostingOnwardRouting onwardRouting = null;

        try
        {
            // The id is read as a double and truncated to long. It stays zero in error messages if
            // this read fails.
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            String csmName = message.getString(Fields.NETWORK.getName());
            // The network is resolved here for every message type but is only used in the status
            // branch.
            String network = CSMNetwork.stringValueOfIgnoreCase(csmName);
            PacsUtil.MeridianPacsType meridianPacsType = getMeridianMessageType(message);
            switch (meridianPacsType)
            {
                case ISO20022_MPMPAYMENT:
                    onwardRouting = new CreditTransferOnwardRouting();
                    break;
                case ISO20022_MPMDEBIT:
                    onwardRouting = new DirectDebitOnwardRouting();
                    break;
                case ISO20022_MPMCANCELLATION:
                    onwardRouting = new CancellationOnwardRouting();
                    break;
                case ISO20022_MPMREVERSAL:
                    onwardRouting = new ReversalOnwardRouting();
                    break;
                case ISO20022_MPMSTATUS:
                    // Depending on network execute sepa status onward routing factory
                	StatusOnwardRoutingFactory factory;
                	
                    // A switch on a String throws NullPointerException if network is null, and
                    // that exception is caught and wrapped below. QATCH, EGACH and any unlisted
                    // network all get the generic factory; only STEP2 gets the SEPA one.
                    switch (network)
                    {
                        case "QATCH":
                        case "EGACH":
                        	factory = new GenericStatusOnwardRoutingFactory();
                        	break;
                        case "STEP2":
                        	factory = new SEPAStatusOnwardRoutingFactory();
                        	break;
                        default:
                        	factory = new GenericStatusOnwardRoutingFactory();
                        	break;
                    }
                    onwardRouting = factory.create(message);
                    break;
                case ISO20022_MPMRESOLUTION:
                    onwardRouting = new NegativeResolutionOnwardRouting();
                    break;
                case ISO20022_MPMPAYMENTNOTIFICATION:
                    onwardRouting = new MPMPaymentNotificationOnwardRouting();
                    break;
                default:
                    // Thrown inside the try, so the catch rewraps it with the message id and this
                    // exception becomes the cause.
                    throw new AccountPostingException("Attempt to post an unsupported message type " + meridianPacsType.getType());
            }
        }
        catch (Exception e)
        {
            String errorMessage = "Exception occured while trying to invoke posting for the message with id " + messageId;
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }

        // Guards against a factory returning null, since the status branch takes whatever create
        // returns.
        if (onwardRouting == null)
        {
            throw new AccountPostingException("Unable to create an onward routing implementation for the messageId " + messageId);
        }
        // Called outside the try, so exceptions from the chosen routing reach the caller as
        // thrown, without this controller's wrapping or log line.
        onwardRouting.route(message, context, router, scriptingContext);
    }

    /**
     * Reads the Meridian message type string from the message and maps it to the enum with
     * PacsUtil. Any failure in reading or mapping is logged and rethrown as an
     * AccountPostingException carrying the message id.
     */
    protected PacsUtil.MeridianPacsType getMeridianMessageType(Message message) throws AccountPostingException
    {
        long messageId = 0L;
        try
        {
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            String meridianMessageTypeStr = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
            PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageTypeStr);
            return meridianPacsType;
        }
        catch (Exception e)
        {
            String errorMessage = "Exception occured while trying to find out the Meridian Message Type for the message with Id "
                    + messageId;
            logger.error(errorMessage, e);
            throw new AccountPostingException(errorMessage, e);
        }
    }
}
