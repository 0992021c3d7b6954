/*
 * Decides which action a payment message takes at the account check step and writes it onto the
 * message with setAction. Ordinary messages get an action from per-host, per-customer feature
 * switches and from their BOOKINGACTION field, worked out in updateBookingAction. Status and
 * cancellation messages first have their posting method updated from the original message found by
 * transaction id, then fall through to the hold and bypass handling in AccountCheckServiceHelper.
 * The isReverse, accountCheckNode and bookingActionGeneratePosting fields are instance state set
 * through setters and read by execute, so every call on the same instance sees them.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.message.FilterService;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.RejectionReturnChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service that decides the account check / posting action for a message.
 *
 */
@Component
public class AccountCheckService {
    
    private Logger logger = LoggerFactory.getLogger(AccountCheckService.class);

    @Autowired
    private AccountCheckInformation accountCheckInformation;
    
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;  
    
    @Autowired
    private AccountCheckServiceHelper accountCheckServiceHelper;
    
    /**
     * Data member to common CSM Service utility methods.
     */
    @Autowired
    private CommonCSMService commonCSMService;

    /**
     * Feature switch code for account checking; it only counts as enabled when the generate
     * posting switch is also on.
     */
    private static final String ACCOUNT_CHECK_SWITCH = "CORE000064";
    
    /**
     * Feature switch code for posting generation; without it an ordinary message never reaches
     * updateBookingAction.
     */
    private static final String GENERATE_POSTING_SWITCH = "CORE000062";
    
    /**
     * Feature switch code that, for cancellations taking the bypass path, triggers the check for
     * an original settled internally.
     */
    private static final String ROUTEINTERNAL_SAME_CREDITOR_DEBTOR = "CORE000076";
    
    /**
     * Data member to hold whether the message is to be reversed. <br>
     */
    private boolean isReverse = false;
    
    
    /**
     * Data member to hold the name of the booking action Checking Account fork node. <br>
     */
    private String accountCheckNode = "AccountCheck";
    
    /**
     * Data member to hold the name of the booking action Generate Posting.
     * <br>
     */
    private String bookingActionGeneratePosting;
    
    /**
     * Decides the next action for the message based on the account check and posting switches.
     *
     * @param msg
     *            the msg
     *           
     * @throws TransactionalException
     *             the transactional exception
     */
    public void execute(Message msg) throws TransactionalException {
       
        // All flags start false, so a failed switch lookup leaves the related features off.
        boolean accountCheckEnabled = false;
        boolean generatePostingEnabled = false;
        boolean alreadyBooked = false;
        boolean reversePosting = false;
        boolean nonStatusOrCancellation = false;
        boolean internalProcessEnabled = false;
        boolean delayedPostingEnabled = false;

        // A message counts as ordinary only when its name is in neither the status list nor the
        // cancellation list and is not the MPM resolution type.
        if ((msg != null) && !FilterService.getStatusMsgTypes().contains(msg.getMessageName())
                && !FilterService.getCancellationMsgTypes().contains(msg.getMessageName())
                && !"ISO20022_MPMResolution".equals(msg.getMessageName()))
        {
            // This is neither a Status message nor a Cancellation message, so nothing to do here
            nonStatusOrCancellation = true;
        }
        else
        {
            // Statuses/Cancellation - update the posting method according to the original message
            String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());
            // A blank original transaction id skips the lookup and leaves the posting method as it
            // is.
            if (!Text.isBlank(originalTxId))
            {
                // The data access bean is fetched from the application context on each call rather
                // than injected.
                MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
                Message original = messageDA.getByTransactionID(originalTxId);
                FilterService.updatePostingMethod(msg, original);
            }
        }

        try
        {
            // hostId and customerId scope every switch lookup below to this message's host and
            // party.
            final String hostId = msg.getString(Fields.HOSTID.getName()); // hostId field for message
            final long customerId = CommonCSMUtil.getCustomerId(msg); // customer Id for party
            accountCheckEnabled = accountCheckInformation.featureIsOn(ACCOUNT_CHECK_SWITCH, hostId, customerId);
            generatePostingEnabled = accountCheckInformation.featureIsOn(GENERATE_POSTING_SWITCH, hostId, customerId);
            internalProcessEnabled = accountCheckInformation.featureIsOn(ROUTEINTERNAL_SAME_CREDITOR_DEBTOR, hostId, customerId);
            // For example, account check on but generate posting off gives false here.
            accountCheckEnabled = accountCheckEnabled && generatePostingEnabled;
            
            // If any featureIsOn above throws, this line is skipped and delayed posting stays off.
            delayedPostingEnabled = commonCSMService.isDelayedPosting(msg);
            logger.debug("execute() generatePostingEnabled = " + generatePostingEnabled);
            logger.debug("execute() accountCheckEnabled = " + accountCheckEnabled);
        }
        catch (MeridianException e)
        {
            // Flags already set before the exception keep their values; if the third lookup
            // throws, accountCheckEnabled holds the raw switch value without the AND with generate
            // posting.
            logger.warn("Failed to retrieve switchable feature information for account checking");
        }
        
        // DualLeg Posting always takes precedence
        if (generatePostingEnabled && FilterService.isDualLegPosting(msg))
        {
            // This check runs before the status and cancellation split, so dual leg posting wins
            // for every message type whenever posting is on.
            msg.setAction("Dual Leg Posting");
        }
        else
        {
            if (nonStatusOrCancellation) // We only want to process other message's here, not Status's or Cancellations
            {
                // isReverse comes from setIsReverse, not from the message, and is stamped onto the
                // message as a reversal indicator.
                if (getIsReverse() == true)
                {
                    msg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
                }
          
                alreadyBooked = AccountCheckInformation.messageIsBooked(msg);
                reversePosting = AccountCheckInformation.messageRequiresReversePosting(msg);
                logger.debug("execute() reversePosting = " + reversePosting);
                logger.debug("execute() alreadyBooked = " + alreadyBooked);
            }
            else
            {
                logger.debug("execute() Status/Cancellation message identified - bypassing account check");
            }

            // For example, a booked message that needs no reverse posting skips this branch and
            // goes to the cancellation and bypass handling below.
            if (nonStatusOrCancellation && generatePostingEnabled && (!alreadyBooked || reversePosting))
            {
                String bookingAction = updateBookingAction(msg, accountCheckEnabled, alreadyBooked, reversePosting);
    
                if ("Check Account".equals(bookingAction))
                {
                    msg.setAction("Check Account");
                }
                else if ("Generate Posting and Hold".equals(bookingAction))
                {
                    msg.setAction("Generate Posting and Hold");
                }
                else
                {
                    // Any other result lands here, including the empty string returned when
                    // BOOKINGACTION is absent and the configured generate posting value.
                    msg.setAction("Generate Posting");
                    FilterService.returnMessageToReturnQueue(msg, true);
                }
            }
            else
            {
                logger.debug("execute() Message Name: " + msg.getMessageName());
                // Delayed posting applies only to cancellation types that are also flagged for
                // delayed booking; the second messageForDelayedBooking call below is just for
                // logging.
                if(delayedPostingEnabled && (FilterService.getCancellationMsgTypes().contains(msg.getMessageName()) && AccountCheckInformation.messageForDelayedBooking(msg))){
                    logger.debug("***ACCOUNTCHECK: delayedPostingEnabled : " + delayedPostingEnabled );
                    logger.debug("***ACCOUNTCHECK: AccountCheckInformation.messageForDelayedBooking(msg) : " + AccountCheckInformation.messageForDelayedBooking(msg));
                    if(AccountCheckInformation.messageRequiresReversePosting(msg))
                    {
                        // A cancellation that needs reverse posting gets no action at all here.
                        msg.setAction(null);
                        logger.debug("execute() setAction = null");
                    }
                    else
                    {
                        msg.setAction("Delayed Posting");
                    }
                }
                else if (!accountCheckServiceHelper.holdCancellation(msg, accountCheckEnabled,getIsReverse()))
                {
                    // holdCancellation may already have set "Original Message Returned/Rejected";
                    // that action is kept unless this is a cancellation that is itself rejected or
                    // returned.
                    String action = msg.getAction();
                    if(action == null || 
                            !action.equals("Original Message Returned/Rejected") ||
                            (FilterService.getCancellationMsgTypes().contains(msg.getMessageName()) && RejectionReturnChecker.messageRejectedOrReturned(msg))){
                        // handles the case with account check false and generate posting true
                        if (FilterService.getCancellationMsgTypes().contains(msg.getMessageName()) && !accountCheckEnabled && generatePostingEnabled)
                        {
                            // With account check on, holdCancellation has already decided for
                            // cancellations, so the original is reversed directly only when
                            // account check is off.
                            accountCheckServiceHelper.reverseOriginalPosting(msg, getIsReverse(), getAccountCheckNode());
                        }
                        msg.setAction("Bypass Account Check");
                        if(FilterService.getCancellationMsgTypes().contains(msg.getMessageName()) && internalProcessEnabled){
                            // This can overwrite the bypass action with "Original Message
                            // Returned/Rejected" when the original was settled internally.
                            accountCheckServiceHelper.isOriginalMsgProcessedInternally(msg);
                        }
                    }
                    // Every non-held message in this branch is returned with false, whichever
                    // inner path ran.
                    FilterService.returnMessageToReturnQueue(msg, false);
                }
                else
                {
                    // holdCancellation found the original booked or reversed, so the cancellation
                    // waits for the account check.
                    msg.setAction("Await A/C Check");
                }
            }
        }
    }

    /**
     * This method is to determine the booking action and posting method.
     *
     * @param accountCheckEnabled
     *            - boolean value of Account Check switch.
     * @throws MessageException
     *             the message exception
     */
    private String updateBookingAction(Message msg, boolean accountCheckEnabled, boolean alreadyBooked,
            boolean reversePosting) throws MessageException
    {
        // Stays empty when the message has no BOOKINGACTION field; execute then treats the message
        // as Generate Posting.
        String bookingAction = "";
        boolean amountHoldEnabled = false;
        boolean modifyBeneAcctEnabled = false;
        
        try {
            final String hostId = msg.getString(Fields.HOSTID.getName()); // hostId field for message
            final long customerId = CommonCSMUtil.getCustomerId(msg); // customer Id for party
            // Switch codes for amount hold and for changing the beneficiary account;
            // amountHoldEnabled is only logged.
            amountHoldEnabled = accountCheckInformation.featureIsOn("CORE000073", hostId, customerId);
            modifyBeneAcctEnabled = accountCheckInformation.featureIsOn("CORE000074", hostId, customerId);
            
            logger.debug("execute() amountHoldEnabled = " + amountHoldEnabled);
        }
        catch (MeridianException e1)
        {
            logger.warn("Failed to retrieve switchable feature information for account checking");
        }

        if (msg.fieldExists(Fields.BOOKINGACTION.getName()))
        {
            boolean checkFailed = AccountCheckInformation.messageFailedCheck(msg);
            boolean reverseBooked = AccountCheckInformation.bookingReversed(msg);
            final String validationStatus = msg.getString(Fields.VALIDATIONSTATUS.getName());
            final String errorDetails = msg.getString(Fields.ERRORDETAILS.getName());
            
            // An existing booking action is reused only for a message that is not booked, has not
            // failed its check and has not been reversed.
            if (alreadyBooked == false && checkFailed == false && reverseBooked == false)
            {
                bookingAction = msg.getString(Fields.BOOKINGACTION.getName());
            }
            else if(checkFailed || reverseBooked) 
            {
                // After a failed check or reversed booking, the indicator is cleared unless
                // reverse posting is needed, in which case it is marked Booked so the posting is
                // reversed.
                if (reversePosting == false)
                {
                    msg.setField(Fields.BOOKINGINDICATOR.getName(), "");
                }
                else
                {
                   /*
                    * This needs to be reversed, make sure the message is flagged as booked
                    */
                   msg.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
                }
            }                          
            logger.debug("BookingAction = " + bookingAction);
            // For example, a booked message needing reversal keeps an empty action here, so it is
            // sent to Check Account when that is enabled.
            if (accountCheckEnabled && (bookingAction == null || bookingAction.trim().length()==0))
            {
                bookingAction = "Check Account";
            }
            else if(modifyBeneAcctEnabled && !Text.isBlank(validationStatus) && validationStatus.equals("I") && !Text.isBlank(errorDetails) && errorDetails.contains("MPM_AC"))
            {
                // Clears the validation status before the message returns to the account check.
                msg.setField(Fields.VALIDATIONSTATUS.name(), "");
                bookingAction = "Check Account";
            }
            else
            {
                /* Don't account check - generate posting only */
                bookingAction = getBookingActionGeneratePosting(msg);
                logger.debug("Will be performing " + bookingAction);
            }
            // Writes the chosen action back so a later pass through this method can reuse it.
            msg.setField(Fields.BOOKINGACTION.getName(), bookingAction);
        }
        logger.debug("updateBookingAction() returning bookingAction of '" + bookingAction + "'");
        return bookingAction;
    }

    public boolean getIsReverse()
    {
        return isReverse;
    }

    public void setIsReverse(boolean reverse)
    {
        logger.debug("setIsReverse() reverse " + reverse);
        // Instance state, so the value stays for later execute calls until it is set again.
        isReverse = reverse;
    }
    
    public String getAccountCheckNode()
    {
        return accountCheckNode;
    }
    
    /**
     * This node name is where reverseOriginalPosting inserts the original message after a
     * reversal.
     */
    public void setAccountCheckNode(String accountCheckNode)
    {
        this.accountCheckNode = accountCheckNode;
    }

    public void setBookingActionGeneratePosting(String bookingActionGeneratePosting)
    {
        this.bookingActionGeneratePosting = bookingActionGeneratePosting;
    }
    
    /**
     * The message argument is ignored; the configured value from setBookingActionGeneratePosting
     * is returned.
     */
    public String getBookingActionGeneratePosting(Message msg)
    {
        return bookingActionGeneratePosting;
    }
}
