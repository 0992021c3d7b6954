/*
 * Records, finds and removes the "PostingClass" external reference keys that tie a message id to
 * the class name of a posting handler, and builds the status message of a posted message. The add
 * methods store the handler's class name under a message id. getExternalReferenceForAfterPost
 * reads it back for payment, debit or payment notification messages, and
 * deleteExternalReferenceForAfterPost removes it, so all three must agree on the id and the
 * reference type. For status messages, a positive resolution or return found by the original
 * transaction id is rewritten through PACS message adapters. FED statuses get the charge deducted
 * from the settlement amount and event fields set, while other positive resolutions get the
 * returned instructed amount and copied user defined fields.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;

/**
 * Helper for account posting. It writes, reads and deletes the posting class entries in the External Reference
 * Keys table used by afterPost, and prepares the status message of a posted message.
 */

@Component
public class AccountPostingServiceHelper
{

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountPostingServiceHelper.class);
    /**
     * Reference type shared by every write, read and delete below; a key written under another
     * type would not be found by getExternalReferenceForAfterPost or
     * deleteExternalReferenceForAfterPost.
     */
    private static final String POSTING_CLASS = "PostingClass";

    /**
     * Used to decide whether a status event is chargeable on its network and to find the original
     * payment or debit of a rejection.
     */
    @Autowired
    private CommonCSMService commonCSMService;

    /**
     * Wraps messages in PACS adapters; every message handed to it here is first cast to
     * XmlMessage, so any other Message type fails with ClassCastException.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * Classifies status messages as return, positive resolution, negative response or positive
     * response; the result picks the branch in getStatusMessageAndUpdateUserDefinedFields and
     * shouldAddExternalRefKeys.
     */
    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;


    /**
     * Adds the posting class external reference key which afterPost will need, for the original payment or debit
     * of a submitted posting, or for every message of a bulk submitted posting.
     * 
     * @param postingResult
     * @param posting
     * 
     * @throws AccountPostingRuntimeException If the external reference keys could not be added.
     */
    public void addExternalReferenceForAfterPost(final AccountPostingResult postingResult,
            final AccountPostingHandler posting)
    {
        final Message msg;
        // Starts at 0, so the error message below reads 0 when the failure comes before any
        // message id is read.
        long messageId = 0L;
        LOGGER.debug("Adding external reference key for message ");
        try
        {
            // The handler's fully qualified class name is what gets stored as the reference key.
            final String postingName = posting.getClass().getName();

            if (postingResult.getStatus() == AccountPostingResult.Status.SUBMITTED)
            {
                // For a SUBMITTED result the key goes on the original payment or debit of the
                // posted message, not on the posted message itself; the posted message's id is
                // only logged.
                final CommonPostingHelper commonPostingHelper = AppContextManager
                        .getBean(CommonPostingHelper.class);
                msg = commonPostingHelper.getOriginalPaymentOrDebit(postingResult.getMessage());
                // Message ids are read as doubles and cast to long, which drops any fractional
                // part.
                messageId = (long) postingResult.getMessage().getDouble(Fields.MESSAGEID.getName());
                LOGGER.debug("Adding external reference key for message id " + messageId);
                final long originalPaymentOrDebitId = (long) msg.getDouble(Fields.MESSAGEID.getName());
                final ExternalReferenceKeys externalReferenceKeys = new ExternalReferenceKeys();
                externalReferenceKeys.setMessageId(originalPaymentOrDebitId);
                externalReferenceKeys.setReferenceType(POSTING_CLASS);
                externalReferenceKeys.setReferenceKey(postingName);
                externalReferenceKeys.add();
                LOGGER.debug("Added external reference key for message id " + messageId);
            }

            // A SUBMITTED result stops here because it is not BULK_SUBMITTED; statuses other than
            // these two add nothing at all.
            if (postingResult.getStatus() != AccountPostingResult.Status.BULK_SUBMITTED)
            {
                return;
            }

            // In the bulk case the result message is treated as the rejection whose network and
            // original status decide whether any keys are written.
            final Message rejectionMessage = postingResult.getMessage();

            if (shouldAddExternalRefKeys(rejectionMessage, postingResult))
            {
                messageId = (long) rejectionMessage.getDouble(Fields.MESSAGEID.getName());
                LOGGER.debug("Adding external reference key for BULK_SUBMITTED messageid " + messageId);
                // One key per listed id, each carrying the same handler class name; a null list
                // writes nothing, and the id logged in the loop is the rejection's, not the one
                // being keyed.
                final List<Long> messageIdList = postingResult.getMessageIds();
                if (messageIdList != null)
                {
                    final Iterator<Long> messageIterator = messageIdList.iterator();

                    while (messageIterator.hasNext())
                    {
                        final long originalMessageId = messageIterator.next().longValue();

                        final ExternalReferenceKeys externalReferenceKeys = new ExternalReferenceKeys();
                        externalReferenceKeys.setMessageId(originalMessageId);
                        externalReferenceKeys.setReferenceType(POSTING_CLASS);
                        externalReferenceKeys.setReferenceKey(postingName);
                        externalReferenceKeys.add();
                        LOGGER.debug("Added external reference key for BULK_SUBMITTED messageid " + messageId);
                    }
                }
            }
        }
        catch (final Exception e)
        {
            // Any failure, including one from an add call, is rethrown unchecked; keys already
            // added earlier in the loop are not removed here.
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to add ExternalReference record for afterPost method use for messageId "
                            + messageId,
                    e);
        }
    }

    /**
     * Adds the posting class external reference key for the posted message itself when the posting was submitted.
     * 
     * @param postingResult
     * @param posting
     * @throws MessageException
     */
    public void addExternalReferenceForAfterPostForWithoutOriginalMessage(
            final AccountPostingResult postingResult, final AccountPostingHandler posting)
            throws MessageException
    {
        // Unlike addExternalReferenceForAfterPost, the key goes on the posted message's own id,
        // nothing is written for BULK_SUBMITTED, and exceptions from add propagate unwrapped.
        final String postingName = posting.getClass().getName();

        if (postingResult.getStatus() == AccountPostingResult.Status.SUBMITTED)
        {
            final long messageId = (long) postingResult.getMessage().getDouble(Fields.MESSAGEID.getName());
            LOGGER.debug("Adding external reference key for message id " + messageId);

            final ExternalReferenceKeys externalReferenceKeys = new ExternalReferenceKeys();
            externalReferenceKeys.setMessageId(messageId);
            externalReferenceKeys.setReferenceType(POSTING_CLASS);
            externalReferenceKeys.setReferenceKey(postingName);
            externalReferenceKeys.add();

            LOGGER.debug("Added external reference key for message id " + messageId);
        }
    }

    /**
     * Returns the status message of the given message with its amounts and user defined fields updated. Returns
     * null if the status message is neither a FED return or positive resolution nor a positive resolution.
     */
    public Message getStatusMessageAndUpdateUserDefinedFields(final Message msg) throws MessageException,
            AccountPostingException, CommonTransactionalException
    {

        // getStatusMsg prefers a positive resolution over a return for the same original
        // transaction id.
        Message statusMessage = getStatusMsg(msg);
        if (statusMessage != null)
        {
            final StatusType type = statusTypeIdentifierServiceImpl.getStatusType(statusMessage);
            final String network = statusMessage.getString(Fields.NETWORK.getName());

            // FED branch, taken for both returns and positive resolutions: a chargeable event
            // first has its charge deducted, then the event user defined fields are filled from
            // the updated amounts.
            if (CSMNetwork.FED.getName().equals(network)
                    && (type == StatusType.RETURN || type == StatusType.POSITIVE_RESOLUTION))
            {
                // Must run before updateChargeUserDefinedFields, which reads the interbank
                // settlement amount and charges amount back from the status message this call
                // rewrites.
                statusMessage = updateReturnedInterbankSettlementAmount(msg, statusMessage);
                statusMessage = updateChargeUserDefinedFields(statusMessage, msg);
            }
            else if (type == StatusType.POSITIVE_RESOLUTION)
            {
                statusMessage = setReturnedInstructedAmountOfStatusWithCharges(msg, statusMessage);
                statusMessage = UserDefinedFieldsUtil.copyUserDefinedFields(msg, statusMessage);
            }
            else
            {
                // Any other combination, such as a non-FED return, is discarded, so callers get
                // null just as when no status message exists.
                statusMessage = null;
            }
        }

        return statusMessage;

    }

    /**
     * Returns the "PostingClass" key written by the add methods; only payment, debit and payment
     * notification messages are accepted. Both exceptions thrown inside the try are caught by the
     * catch below and rethrown under its generic message, with the specific one kept as the cause.
     */
    public ExternalReferenceKeys getExternalReferenceForAfterPost(final Message message)
    {
        final long messageId;
        long value = 0L;
        try
        {
            final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
            // Only these three PACS types are looked up; any other type is refused before the
            // table is queried.
            if (meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT
                    || meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT
                    || meridianPacsType == PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION)
            {
                value = (long) message.getDouble(Fields.MESSAGEID.getName());
                messageId = value;
            }
            else
            {
                throw new AccountPostingRuntimeException(
                        "Cannot perform afterPost for a Non-Payment or Non-Debit Messaage. "
                                + "Attempt to perform afterPost for the message Type "
                                + meridianPacsType.getType()
                                + " with the messageId "
                                + value);
            }

            final QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
            qbe.setMessageId(messageId);
            qbe.setReferenceType(POSTING_CLASS);

            // The query matches on message id and reference type; the handler class name is the
            // value being read.
            final ExternalReferenceKeys externalReferenceKeys = ExternalReferenceKeys.read(qbe);

            // A missing key, whether never added or already deleted, ends in an exception rather
            // than a null return.
            if (externalReferenceKeys == null)
            {
                throw new AccountPostingRuntimeException("No External Reference Found for the MessageId " + value
                        + ". Cannot create a Posting Template object.");
            }

            return externalReferenceKeys;
        }
        catch (final Exception e)
        {
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to get ExternalReference record for afterPost method use for messageId "
                            + value,
                    e);
        }
    }

    /**
     * Delete the external references keys.
     */
    public void deleteExternalReferenceForAfterPost(final Message message) throws CommonTransactionalException
    {
        final long messageId;
        long value = 0L;
        try
        {
            // Unlike the read method, no message type check is made before the lookup by id and
            // "PostingClass".
            value = (long) message.getDouble(Fields.MESSAGEID.getName());
            messageId = value;

            final QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
            qbe.setMessageId(messageId);
            qbe.setReferenceType(POSTING_CLASS);

            final ExternalReferenceKeys externalReferenceKeys = ExternalReferenceKeys.read(qbe);

            // If the read returns null, this call throws and the catch below wraps the failure.
            externalReferenceKeys.delete();
        }
        catch (final Exception e)
        {
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to get ExternalReference record for afterPost method use for messageId "
                            + value,
                    e);
        }
    }

    /**
     * Writes event user defined fields onto the FED status message, using the back office message
     * for the date and the status message for amounts and charges.
     */
    private Message updateChargeUserDefinedFields(Message statusMessage, final Message backOfficeMessage)
            throws MessageException
    {
        final PacsMessageAdapter statusMessageAdapter = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) statusMessage);
        final PacsMessageAdapter backOfficeMessageAdapter = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) backOfficeMessage);

        // Set EventSettlementDate
        final Calendar interbankSettlementDate = backOfficeMessageAdapter.getPacsDocumentAdapter()
                .getInterBankSettlementDate();

        // The back office settlement date only decides whether the field is set; the value written
        // is today's date in the message's time zone, in dashed year-month-day form.
        if (interbankSettlementDate != null)
        {
            final DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            statusMessageAdapter.setUserDefinedFields("EventSettlementDate",
                    sdf.format(getTodayDateNoTime(backOfficeMessageAdapter.getPacsMessage()).getTime()));
        }
        // Set returned interbank Settlement Amount
        final BigDecimal rtrdIntrbnkSttlmntAmt = statusMessageAdapter.getInterBankSettlementAmtValue();
        // Absent, zero or negative amounts leave EventSettlementAmount and EventSettlementCcy
        // unset; BigDecimal.toString keeps the scale, so 97.50 is written as "97.50".
        if (rtrdIntrbnkSttlmntAmt != null && rtrdIntrbnkSttlmntAmt.compareTo(BigDecimal.ZERO) > 0)
        {
            statusMessageAdapter.setUserDefinedFields("EventSettlementAmount", rtrdIntrbnkSttlmntAmt.toString());
            final String rtrdIntrbnkSttlmntCcy = statusMessageAdapter.getInterBankSettlementCcy();
            statusMessageAdapter.setUserDefinedFields("EventSettlementCcy", rtrdIntrbnkSttlmntCcy);
        }
        // Set charge amount
        final BigDecimal chargesAmount = statusMessageAdapter.getChargesAmount();
        // Same rule for charges: the charge fields are written only for a positive charges amount.
        if (chargesAmount != null && chargesAmount.compareTo(BigDecimal.ZERO) > 0)
        {
            statusMessageAdapter.setUserDefinedFields("EventChargeAmount", chargesAmount.toString());
            final String chargesCcy = statusMessageAdapter.getChargesCurrency();
            statusMessageAdapter.setUserDefinedFields("EventChargeCcy", chargesCcy);
        }

        // The adapter's message is returned and replaces the caller's reference.
        statusMessage = statusMessageAdapter.getPacsMessage();

        return statusMessage;
    }

    /**
     * Deducts the back office charge from the original total interbank settlement amount on the
     * status message when its event is chargeable on the status message's network; otherwise no
     * field is changed.
     */
    private Message updateReturnedInterbankSettlementAmount(final Message backOfficeMessage,
            final Message statusMessage) throws MessageException
    {
        boolean isChargeable = false;

        final PacsMessageAdapter backOfficeMessageAdapter = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) backOfficeMessage);
        final PacsMessageAdapter statusMessageAdapter = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) statusMessage);

        final PacsEvent event = statusMessageAdapter.getMpmEvent();

        // A status without an event is treated as not chargeable, and the service is not asked.
        isChargeable = event != null && commonCSMService.isEventChargeable(event.getName(),
                statusMessage.getString(Fields.NETWORK.getName()));

        if (event != null && isChargeable)
        {
            final List<String> charges = backOfficeMessageAdapter.getPacsDocumentAdapter().getCharges();
            // getCharges is only tested for null; the values actually used come from the charges
            // information map.
            if (charges != null)
            {
                final List<Map> chargesInformation = backOfficeMessageAdapter.getPacsDocumentAdapter()
                        .getChargesInformationMap();
                if (chargesInformation != null && chargesInformation.size() > 0)
                {
                    // Only the first charge entry is used, through its "CurrencyCode" and "Amount"
                    // entries.
                    final String chargeCurrency = chargesInformation.get(0).get("CurrencyCode").toString();

                    final Double chargeAmount = Double.parseDouble(chargesInformation.get(0).get("Amount").toString());

                    final Double originalInterbankSettlementAmount = backOfficeMessageAdapter
                            .getTotalInterBankSettlementAmount().doubleValue();

                    // Example: a total of 100.00 less a charge of 2.50 gives 97.50, later set to
                    // two decimals with half-up rounding to absorb binary double error.
                    final Double returnedInterbankSettlementAmount = originalInterbankSettlementAmount
                            - chargeAmount;

                    final PaymentTransactionInformation1[] paymentTxInfoArray = ((MPMStatusPacsDocumentAdapter) statusMessageAdapter
                            .getPacsDocumentAdapter()).getTransactionInfoAndStatus();

                    if (paymentTxInfoArray != null)
                    {
                        for (int i = 0; i < paymentTxInfoArray.length; i++)
                        {
                            // Existing charges information on every transaction is cleared, so
                            // only the single charge set next remains on the status.
                            paymentTxInfoArray[i].setChrgsInfArray(null);
                        }
                    }

                    ((MPMStatusPacsMessageAdapter) statusMessageAdapter).setChargesAmountInformation(
                            new BigDecimal(chargeAmount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP),
                            chargeCurrency);

                    statusMessageAdapter.setInterbankSettlementAmount(new BigDecimal(
                            returnedInterbankSettlementAmount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP));

                    // The returned amount is stated in the charge currency, and the charge bearer
                    // is fixed to CRED whenever a charge was deducted.
                    statusMessageAdapter.setInterbankSettlementAmountCcy(chargeCurrency);
                    statusMessageAdapter.setChargeBearer("CRED");
                }
            }
        }

        // The adapter's message is returned whether or not anything was changed.
        return statusMessageAdapter.getPacsMessage();
    }

    /**
     * Returns today's date calendar object without any time value.
     */
    private Calendar getTodayDateNoTime(final Message msg)
    {
        Calendar todayDateCalendar = null;

        // Today comes from the system clock and is cut to a date in the message's zone, so the
        // same instant can give different days for messages in different zones.
        try
        {
            // Get time zone of message
            final String timeZone = TimeZoneUtil.getTimeZone(msg);

            // Convert today's date to message time zone
            todayDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
        }
        catch (final MessageException e)
        {
            // The time zone could not be read; null is returned.
        }

        return todayDateCalendar;
    }

    /**
     * Sets the target's returned instructed amount from the source's interbank settlement amount
     * and currency, and returns the target object itself.
     */
    private Message setReturnedInstructedAmountOfStatusWithCharges(final Message source, final Message target)
            throws MessageException
    {
        final PacsMessageAdapter adapterSource = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) source);
        final PacsMessageAdapter adapterTarget = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) target);

        // For an outgoing positive resolution, the source interbank settlement amount becomes the returned
        // instructed amount of the target.
        if (CSMFilterConstants.POSITIVE_RESOLUTIONS_HANDLED.contains(target
                .getString(Fields.EXTERNALMESSAGETYPE.getName()))
                && target.getString(Fields.DIRECTION.getName()).equals("O"))
        {
            final String eventSettlementCcy = adapterSource.getUserDefinedFields("EventSettlementCcy");
            // The source is used only when it already carries EventSettlementCcy; a blank value
            // leaves the target unchanged.
            if (!Text.isBlank(eventSettlementCcy))
            {
                adapterTarget.setReturnedInstructedAmount(adapterSource.getInterBankSettlementAmtValue(),
                        adapterSource.getInterBankSettlementAmtCcy());
            }
        }

        return target;
    }

    /**
     * Returns the positive resolution status message for the message's transaction, otherwise its return message,
     * or null if there is none.
     * 
     * @throws MessageException
     */
    private Message getStatusMsg(final Message msg) throws AccountPostingException, DataTypeException,
            MessageException
    {
        // The status message is found by matching this message's transaction id against the status
        // messages' original transaction id.
        final String origTxID = msg.getString(Fields.TRANSACTIONID.getName());

        final MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        Message statusMessage = messageDA.getByOriginalTransactionID(origTxID,
                CSMFilterConstants.POSITIVE_RESOLUTIONS_HANDLED);

        // A return is searched only when no positive resolution exists.
        if (statusMessage == null)
        {
            statusMessage = messageDA.getByOriginalTransactionID(origTxID, CSMFilterConstants.RETURN_HANDLED);
        }

        return statusMessage;
    }

    /*
     * For FED rejections with an original status message, the keys are not added when that status is a negative
     * response, positive response or return, unless the booking of the original CT/DD was reversed and the status
     * is not a negative response.
     */
    private boolean shouldAddExternalRefKeys(final Message rejectionMessage,
            final AccountPostingResult postingResult) throws MessageException, CommonTransactionalException
    {

        // Non-FED rejections always get their keys.
        if (!CSMNetwork.FED.getName().equals(rejectionMessage.getString(Fields.NETWORK.getName())))
        {
            return true;
        }

        final Message originalStatus = postingResult.getOriginalStatusMessage();
        if (originalStatus == null)
        {
            return true;
        }
        final StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(originalStatus);
        // Trace: FED with original status RETURN and booking indicator "Booking Reversed" skips
        // this block and returns true; the same status with any other indicator returns false;
        // NEGATIVE_RESPONSE returns false either way; other status types return true.
        if (!isCTorDDBooked(rejectionMessage)
                || statusType == StatusType.NEGATIVE_RESPONSE)
        {
            switch (statusType)
            {
                case NEGATIVE_RESPONSE:
                case POSITIVE_RESPONSE:
                case RETURN:
                    return false;

                default:
                    return true;
            }
        }

        return true;

    }

    /**
     * True only when the original payment or debit carries the booking indicator exactly "Booking
     * Reversed"; null or any other value gives false.
     */
    private boolean isCTorDDBooked(final Message rejectionMessage) throws MessageException,
            CommonTransactionalException
    {
        Message orgnlMsg;
        orgnlMsg = commonCSMService.getOriginalPaymentOrDebit(rejectionMessage);
        final String bookingIndicator = orgnlMsg.getString(Fields.BOOKINGINDICATOR.getName());
        if (bookingIndicator != null && bookingIndicator.equals("Booking Reversed"))
        {
            return true;
        }
        return false;
    }
}
