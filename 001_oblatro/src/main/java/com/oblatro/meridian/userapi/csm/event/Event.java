/*
 * Classifies payment events along two axes, an EventType (credit transfer or direct debit) and an
 * EventMessageType that carries a message-type string. Each credit transfer and direct debit event
 * constant fixes both values in its constructor and exposes them through EventDescriptor.
 * getEventDescriptor turns an event name into one of those constants by trying the credit transfer
 * enum first and the direct debit enum second. getEventType classifies a Message through
 * CommonCSMUtil checks, testing for a payment before a direct debit. Mandate events carry only a
 * message type, and getEventDescriptor never returns them.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

/**
 * @APIPublic
 * 
 * <p>The Event class provides constants and enums for generating payment events.
 * This class contains 5 key definitions:</p>
 * 
 * <ul>
 * <li><b>EventType</b>: Whether the event is "Credit Transfer" or "Debit".</li>
 * <li><b>EventMessageType</b>: The ISO 20022 Message Type.</li>
 * <li><b>EventDescriptor</b>: Interface for all Event Types.</li>
 * <li><b>CREDIT_TRANSFER_EVENT</b>: Enumeration for credit transfer events.</li>
 * <li><b>DIRECT_DEBIT_EVENT</b>: Enumeration for direct debit events.</li>
 * </ul>
 * 
 * @MappedResource
 */
public class Event
{
    
    /**
     * <p>Returns the MPM event descriptor for a specific event type.</p> 
     * 
     * @param aEvent the event
     * @return the event descriptor
     */
    public static EventDescriptor getEventDescriptor(String aEvent)
    {
        // Blank names are answered with null before any enum lookup is tried.
        if (Text.isBlank(aEvent))
        {
            return null;
        }
        
        try
        {
            // The match is exact and case-sensitive against constant names, and this enum is tried
            // first. REJECT_POSTING_RETRY and RETURN_POSTING_RETRY exist in both event enums, so
            // those two names always resolve to the credit transfer constants, with EventType
            // CREDIT_TRANSFER. The direct debit constants of the same names are never returned by
            // this method.
            return (Event.CREDIT_TRANSFER_EVENT)Enum.valueOf(Event.CREDIT_TRANSFER_EVENT.class, aEvent);
        }
        catch (IllegalArgumentException e)
        {
            try
            {
                // Reached only after the credit transfer lookup has thrown. A second miss also
                // ends in null, so an unknown name yields null rather than an exception. A mandate
                // name such as MANDATE_ACCEPT_RECEIVED yields null as well.
                return (DIRECT_DEBIT_EVENT)Enum.valueOf(Event.DIRECT_DEBIT_EVENT.class, aEvent);
            }
            catch (IllegalArgumentException ee)
            {
                // If we get here, the event is not valid on either Event enum.
                // Return null
                return null;
            }
        }
    }
        
    /**
     * <p>Returns the EventType for a specific Message (Credit Transfer, etc)</p> 
     * 
     * @param aMessage the message
     * @return the event type
     * @throws MessageException on failure
     */
    public static EventType getEventType(Message aMessage) throws MessageException
    {
        // The payment test runs first, so a message for which both utility checks would succeed is
        // classified as CREDIT_TRANSFER.
        boolean isCreditTransfer = CommonCSMUtil.isPayment(aMessage);
        if (isCreditTransfer)
        {
            return EventType.CREDIT_TRANSFER;
        }
        
        // Checked only when the message is not a payment; a message that passes neither check gets
        // null, so callers must handle a missing type.
        boolean isDirectDebit = CommonCSMUtil.isDirectDebit(aMessage);
        if (isDirectDebit)
        {
            return EventType.DIRECT_DEBIT;
        }
        
        // No other event type is supported yet
        return null;    
    }
    
    /**
     * Every CREDIT_TRANSFER_EVENT constant is built with CREDIT_TRANSFER and every
     * DIRECT_DEBIT_EVENT constant with DIRECT_DEBIT, so an event's type always matches the enum it
     * belongs to.
     */
    public static enum EventType
    {
        CREDIT_TRANSFER,
        DIRECT_DEBIT
    }
    
    /**
     * <p>Messages type generated or received by an event.</p> 
     * 
     * @MappedResource
     */
    public static enum EventMessageType
    {
        /**
         * The strings are not unique and follow no single pattern. RESPONSE and ACCEPT both give
         * "ISO20022_MPMStatus", so looking up a constant from its string cannot tell those two
         * apart. Four constants use bare words instead of the ISO20022_MPM prefix: REJECT, RETURN,
         * POSITIVE_RESOLUTION and REVERSAL.
         */
        CREDIT_TRANSFER("ISO20022_MPMPayment"),
        DIRECT_DEBIT("ISO20022_MPMDebit"),
        CANCELLATION("ISO20022_MPMCancellation"),
        REJECT("Reject"),
        RETURN("Return"),
        NEGATIVE_RESOLUTION("ISO20022_MPMResolution"),
        POSITIVE_RESOLUTION("PositiveResolution"),
        REVERSAL("Reversal"),
        RESPONSE("ISO20022_MPMStatus"),
        ACCEPT("ISO20022_MPMStatus"),
        PAYMENT_NOTIFICATION("ISO20022_MPMPaymentNotification"),
        MANDATE_INIT("ISO20022_MPMMandateInitiation"),
        MANDATE_AMEND("ISO20022_MPMMandateAmendment"),
        MANDATE_CANCEL("ISO20022_MPMMandateCancellation"),
        MANDATE_ACCEPT("ISO20022_MPMMandateAcceptance");

        /**
         * Set once by the constructor; the enum has no setter, so each constant keeps the string
         * it was declared with.
         */
        private String messageType;

        private EventMessageType(String aMessageType)
        {
            this.messageType = aMessageType;
        }

        /**
         * Returns the declared string unchanged. For example, NEGATIVE_RESOLUTION gives
         * "ISO20022_MPMResolution" while POSITIVE_RESOLUTION gives "PositiveResolution".
         */
        public String getMessageType()
        {
            return messageType;
        }
    }
    
    /**
     * <p>Additional reason codes for an event.</p>
     * 
     * @MappedResource
     */
    public static enum AdditionalReasonCode
    {
        /**
         * Each code string equals its constant's name. The descriptions are not unique:
         * MPM_AUTHORISATIONREJECTED and MANDATEAUTHORISATIONREJECTED share "Authorisation
         * rejected", so a description alone does not identify the code.
         */
        MPM_AUTHORISATIONREJECTED("MPM_AUTHORISATIONREJECTED", "Authorisation rejected"),
        MPM_COMPLIANCEFAILED("MPM_COMPLIANCEFAILED", "Failed compliance check"),
        MANDATEAUTHORISATIONREJECTED("MANDATEAUTHORISATIONREJECTED", "Authorisation rejected"),
        KYCFAILED("KYCFAILED", "Failed KYC check");
        
        private String additionalReasonCode;
        private String additionalReasonDescription;

        private AdditionalReasonCode(String additionalReasonCode, String additionalReasonDescription)
        {
            this.additionalReasonCode = additionalReasonCode;
            this.additionalReasonDescription = additionalReasonDescription;
        }

        /**
         * Returns the stored field rather than name(). For the four constants here the two are the
         * same text, but renaming a constant would leave this value unchanged.
         */
        public String getAdditionalReasonCode()
        {
            return this.additionalReasonCode;
        }
        
        public String getAdditionalReasonDescription()
        {
            return this.additionalReasonDescription;
        }
    }
    
    /**
     * <p>Defines all Credit Transfer Events.</p>
     * 
     * @APIPublic
     * 
     * @MappedResource
     */
    public static enum CREDIT_TRANSFER_EVENT implements EventDescriptor
    {
        /**
         * Constant names are the strings getEventDescriptor accepts, so renaming or removing a
         * constant changes which event names resolve.
         */
        MANUAL_CREDIT_TRANSFER_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.CREDIT_TRANSFER),
        CREDIT_TRANSFER_TRANSMITTED(EventType.CREDIT_TRANSFER, EventMessageType.CREDIT_TRANSFER),
        CREDIT_TRANSFER_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.CREDIT_TRANSFER),
        INWARD_CREDIT_TRANSFER_DELETED(EventType.CREDIT_TRANSFER, EventMessageType.CREDIT_TRANSFER),
        OUTWARD_CREDIT_TRANSFER_DELETED(EventType.CREDIT_TRANSFER, EventMessageType.CREDIT_TRANSFER),
        
        // Credit Transfer Cancellation 
        MANUAL_CREDIT_TRANSFER_CUSTOMER_REVERSAL_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        MANUAL_CREDIT_TRANSFER_REVERSAL_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        MANUAL_CREDIT_TRANSFER_CANCELLATION_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        MANUAL_CREDIT_TRANSFER_CUSTOMER_CANCELLATION_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        CREDIT_TRANSFER_CANCELLATION_TRANSMITTED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        CREDIT_TRANSFER_CANCELLATION_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        CREDIT_TRANSFER_CANCELLATION_REJECTED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        CREDIT_TRANSFER_CANCELLATION_RETURNED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        INTRANSIT_CREDIT_TRANSFER_CANCELLATION_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        
        // Credit Transfer Reject
        MANUAL_CREDIT_TRANSFER_REJECT_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.REJECT),
        MANUAL_CREDIT_TRANSFER_CUSTOMER_REJECT_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.REJECT),
        AUTOMATIC_CREDIT_TRANSFER_REJECT_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.REJECT),
        CREDIT_TRANSFER_REJECT_TRANSMITTED(EventType.CREDIT_TRANSFER, EventMessageType.REJECT),
        CREDIT_TRANSFER_REJECT_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.REJECT),
        CREDIT_TRANSFER_REJECT_REJECTED(EventType.CREDIT_TRANSFER, EventMessageType.REJECT),

        // Credit Transfer Return
        MANUAL_CREDIT_TRANSFER_RETURN_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.RETURN),
        MANUAL_CREDIT_TRANSFER_CUSTOMER_RETURN_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.RETURN),
        AUTOMATIC_CREDIT_TRANSFER_RETURN_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.RETURN),
        CREDIT_TRANSFER_RETURN_TRANSMITTED(EventType.CREDIT_TRANSFER, EventMessageType.RETURN),
        CREDIT_TRANSFER_RETURN_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.RETURN),
        CREDIT_TRANSFER_RETURN_REJECTED(EventType.CREDIT_TRANSFER, EventMessageType.RETURN),
        
        // Credit Transfer Positive Resolution
        CREDIT_TRANSFER_POSITIVE_RESOLUTION_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.POSITIVE_RESOLUTION),
        CREDIT_TRANSFER_POSITIVE_RESOLUTION_TRANSMITTED(EventType.CREDIT_TRANSFER, EventMessageType.POSITIVE_RESOLUTION),
        CREDIT_TRANSFER_POSITIVE_RESOLUTION_REJECTED(EventType.CREDIT_TRANSFER, EventMessageType.POSITIVE_RESOLUTION),
        CREDIT_TRANSFER_POSITIVE_RESOLUTION_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.POSITIVE_RESOLUTION),
        
        // Credit Transfer Negative Resolution
        CREDIT_TRANSFER_NEGATIVE_RESOLUTION_CREATED(EventType.CREDIT_TRANSFER, EventMessageType.NEGATIVE_RESOLUTION),
        CREDIT_TRANSFER_NEGATIVE_RESOLUTION_TRANSMITTED(EventType.CREDIT_TRANSFER, EventMessageType.NEGATIVE_RESOLUTION),
        CREDIT_TRANSFER_NEGATIVE_RESOLUTION_REJECTED(EventType.CREDIT_TRANSFER, EventMessageType.NEGATIVE_RESOLUTION),
        CREDIT_TRANSFER_NEGATIVE_RESOLUTION_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.NEGATIVE_RESOLUTION),
        
        // Other Credit Transfer Events
        CREDIT_TRANSFER_POSTING_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.CREDIT_TRANSFER),
        /**
         * Each posting-retry constant here carries the message type of its matching group, for
         * example CANCELLATION_POSTING_RETRY carries CANCELLATION.
         */
        CANCELLATION_POSTING_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.CANCELLATION),
        REJECT_POSTING_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.REJECT),
        /**
         * This constant shares its name with a DIRECT_DEBIT_EVENT constant that carries
         * DIRECT_DEBIT instead. Because lookup tries this enum first, the name
         * "RETURN_POSTING_RETRY" always yields this constant, with RETURN.
         */
        RETURN_POSTING_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.RETURN),
        NEGATIVE_RESOLUTION_POSTING_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.NEGATIVE_RESOLUTION),
        POSITIVE_RESOLUTION_POSTING_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.POSITIVE_RESOLUTION),
        
        // Credit Transfer Accept
        CREDIT_TRANSFER_ACCEPTED(EventType.CREDIT_TRANSFER, EventMessageType.ACCEPT),
         
        // Payment Return
        RETURN_PAYMENT_NOTIFICATION_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.PAYMENT_NOTIFICATION),
        /**
         * Both payment return notification events carry PAYMENT_NOTIFICATION, not RETURN, even
         * though they sit apart from the return group.
         */
        RETURN_PAYMENT_NOTIFICATION_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.PAYMENT_NOTIFICATION),

        // Credit Transfer Payment Notification
        CREDIT_TRANSFER_PAYMENT_NOTIFICATION_RECEIVED(EventType.CREDIT_TRANSFER, EventMessageType.PAYMENT_NOTIFICATION),
        CREDIT_TRANSFER_PAYMENT_NOTIFICATION_RETRY(EventType.CREDIT_TRANSFER, EventMessageType.PAYMENT_NOTIFICATION);

        /**
         * These fields are package-private and not final. Only the constructor assigns them in
         * this file.
         */
        EventType eventType;
        EventMessageType eventMessageType;

        private CREDIT_TRANSFER_EVENT(EventType aEventType, EventMessageType aEventMessageType)
        {
            this.eventType = aEventType;
            this.eventMessageType = aEventMessageType;
        }

        /**
         * Returns the constructor argument, which is CREDIT_TRANSFER for every constant of this
         * enum.
         */
        @Override
        public EventType getEventType()
        {
            return this.eventType;
        }

        /**
         * Returns the constructor argument. Several constants can share one value, for example
         * every cancellation event returns CANCELLATION.
         */
        @Override
        public EventMessageType getEventMessageType()
        {
            return this.eventMessageType;
        }
    }
    
    /**
     * <p>Defines all Direct Debit Events.</p>
     * 
     * @APIPublic
     * 
     * @MappedResource
     */
    public static enum DIRECT_DEBIT_EVENT implements EventDescriptor
    {
        /**
         * getEventDescriptor consults this enum only after the credit transfer lookup has failed.
         * Any name also declared there is therefore unreachable through that method.
         */
        MANUAL_DIRECT_DEBIT_CREATED(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        DIRECT_DEBIT_TRANSMITTED(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        DIRECT_DEBIT_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        INWARD_DIRECT_DEBIT_DELETED(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        OUTWARD_DIRECT_DEBIT_DELETED(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        
        // Direct Debit Reversal
        MANUAL_DIRECT_DEBIT_CUSTOMER_REVERSAL_CREATED(EventType.DIRECT_DEBIT, EventMessageType.REVERSAL),
        MANUAL_DIRECT_DEBIT_REVERSAL_CREATED(EventType.DIRECT_DEBIT, EventMessageType.REVERSAL),
        DIRECT_DEBIT_REVERSAL_TRANSMITTED(EventType.DIRECT_DEBIT, EventMessageType.REVERSAL),
        DIRECT_DEBIT_REVERSAL_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.REVERSAL),
        DIRECT_DEBIT_REVERSAL_REJECTED(EventType.DIRECT_DEBIT, EventMessageType.REVERSAL),

        // Direct Debit Cancellation
        MANUAL_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        MANUAL_DIRECT_DEBIT_CANCELLATION_CREATED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        DIRECT_DEBIT_CANCELLATION_TRANSMITTED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        DIRECT_DEBIT_CANCELLATION_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        INTRANSIT_DIRECT_DEBIT_CANCELLATION_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        DIRECT_DEBIT_CANCELLATION_REJECTED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        DIRECT_DEBIT_CANCELLATION_RETURNED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        INTRANSIT_DIRECT_DEBIT_CANCELLATION_CREATED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        INTRANSIT_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED(EventType.DIRECT_DEBIT, EventMessageType.CANCELLATION),
        
        // Direct Debit Reject
        MANUAL_DIRECT_DEBIT_CUSTOMER_REJECT_CREATED(EventType.DIRECT_DEBIT, EventMessageType.REJECT),
        MANUAL_DIRECT_DEBIT_REJECT_CREATED(EventType.DIRECT_DEBIT, EventMessageType.REJECT),
        AUTOMATIC_DIRECT_DEBIT_REJECT_CREATED(EventType.DIRECT_DEBIT, EventMessageType.REJECT),
        DIRECT_DEBIT_REJECT_TRANSMITTED(EventType.DIRECT_DEBIT, EventMessageType.REJECT),
        DIRECT_DEBIT_REJECT_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.REJECT),
        DIRECT_DEBIT_REJECT_REJECTED(EventType.DIRECT_DEBIT, EventMessageType.REJECT),
        
        // Direct Debit Accept
        DIRECT_DEBIT_ACCEPTED(EventType.DIRECT_DEBIT, EventMessageType.ACCEPT),
        
        // Interbank Return
        MANUAL_DIRECT_DEBIT_CUSTOMER_RETURN_CREATED(EventType.DIRECT_DEBIT, EventMessageType.RETURN),
        MANUAL_DIRECT_DEBIT_RETURN_CREATED(EventType.DIRECT_DEBIT, EventMessageType.RETURN),
        AUTOMATIC_DIRECT_DEBIT_RETURN_CREATED(EventType.DIRECT_DEBIT, EventMessageType.RETURN),
        /**
         * This constant sits in the return group and carries RETURN, not REJECT, despite REJECT
         * appearing in its name.
         */
        INTRANSIT_DIRECT_DEBIT_REJECT_CREATED(EventType.DIRECT_DEBIT, EventMessageType.RETURN),
        DIRECT_DEBIT_RETURN_TRANSMITTED(EventType.DIRECT_DEBIT, EventMessageType.RETURN),
        DIRECT_DEBIT_RETURN_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.RETURN),
        DIRECT_DEBIT_RETURN_REJECTED(EventType.DIRECT_DEBIT, EventMessageType.RETURN),
        
        // Direct Debit Positive Resolution
        DIRECT_DEBIT_POSITIVE_RESOLUTION_CREATED(EventType.DIRECT_DEBIT, EventMessageType.POSITIVE_RESOLUTION),
        DIRECT_DEBIT_POSITIVE_RESOLUTION_TRANSMITTED(EventType.DIRECT_DEBIT, EventMessageType.POSITIVE_RESOLUTION),
        DIRECT_DEBIT_POSITIVE_RESOLUTION_REJECTED(EventType.DIRECT_DEBIT, EventMessageType.POSITIVE_RESOLUTION),
        DIRECT_DEBIT_POSITIVE_RESOLUTION_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.POSITIVE_RESOLUTION),
        
        // Direct Debit Negative Resolution
        DIRECT_DEBIT_NEGATIVE_RESOLUTION_CREATED(EventType.DIRECT_DEBIT, EventMessageType.NEGATIVE_RESOLUTION),
        DIRECT_DEBIT_NEGATIVE_RESOLUTION_TRANSMITTED(EventType.DIRECT_DEBIT, EventMessageType.NEGATIVE_RESOLUTION),
        DIRECT_DEBIT_NEGATIVE_RESOLUTION_REJECTED(EventType.DIRECT_DEBIT, EventMessageType.NEGATIVE_RESOLUTION),
        DIRECT_DEBIT_NEGATIVE_RESOLUTION_RECEIVED(EventType.DIRECT_DEBIT, EventMessageType.NEGATIVE_RESOLUTION),
        
        // Other Direct Debit Events
        DIRECT_DEBIT_POSTING_RETRY(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        /**
         * RETURN_POSTING_RETRY and REVERSAL_POSTING_RETRY carry DIRECT_DEBIT rather than RETURN or
         * REVERSAL. Only REJECT_POSTING_RETRY carries its own group's type.
         */
        RETURN_POSTING_RETRY(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        REVERSAL_POSTING_RETRY(EventType.DIRECT_DEBIT, EventMessageType.DIRECT_DEBIT),
        REJECT_POSTING_RETRY(EventType.DIRECT_DEBIT, EventMessageType.REJECT),
        
        // Direct Debit Response
        MANUAL_DIRECT_DEBIT_NEGATIVE_RESPONSE_CREATED(EventType.DIRECT_DEBIT, EventMessageType.RESPONSE),
        MANUAL_DIRECT_DEBIT_POSITIVE_RESPONSE_CREATED(EventType.DIRECT_DEBIT, EventMessageType.RESPONSE),
        /**
         * DIRECT_DEBIT_ACCEPTANCE_REJECTED is grouped with the responses and carries RESPONSE,
         * which reports the same message-type string as ACCEPT.
         */
        DIRECT_DEBIT_ACCEPTANCE_REJECTED(EventType.DIRECT_DEBIT, EventMessageType.RESPONSE);

        /**
         * The same package-private, non-final layout as the credit transfer fields, assigned only
         * by the constructor below.
         */
        EventType eventType;
        EventMessageType eventMessageType;

        private DIRECT_DEBIT_EVENT(EventType aEventType, EventMessageType aEventMessageType)
        {
            this.eventType = aEventType;
            this.eventMessageType = aEventMessageType;
        }

        @Override
        public EventType getEventType()
        {
            // Returns DIRECT_DEBIT for every constant of this enum.
            return this.eventType;
        }

        @Override
        public EventMessageType getEventMessageType()
        {
            return this.eventMessageType;
        }
    }

    /**
     * <p>Defines all the Mandate Events.</p> 
     * 
     * @MappedResource
     */
    public static enum MANDATE_EVENT
    {
        /**
         * This enum does not implement EventDescriptor and has no EventType. Accept, reject and
         * return receipts all carry MANDATE_ACCEPT, and both the cancellation events carry
         * MANDATE_CANCEL.
         */
        MANDATE_ACCEPT_RECEIVED(EventMessageType.MANDATE_ACCEPT),
        MANDATE_REJECT_RECEIVED(EventMessageType.MANDATE_ACCEPT),
        MANDATE_RETURN_RECEIVED(EventMessageType.MANDATE_ACCEPT),
        MANDATE_CANCELLATION_RECEIVED(EventMessageType.MANDATE_CANCEL),
        MANDATE_INITIATION_DELETED(EventMessageType.MANDATE_INIT),
        MANDATE_AMENDMENT_DELETED(EventMessageType.MANDATE_AMEND),
        MANDATE_CANCELLATION_DELETED(EventMessageType.MANDATE_CANCEL),
        MANDATE_AMENDMENT_RECEIVED(EventMessageType.MANDATE_AMEND);

        EventMessageType eventMessageType;

        private MANDATE_EVENT(EventMessageType eventMessageType)
        {
            this.eventMessageType = eventMessageType;
        }

        /**
         * The only accessor. Code working with a mandate event cannot treat it as an
         * EventDescriptor.
         */
        public EventMessageType getEventMessageType()
        {
            return eventMessageType;
        }
    }

    /**
     * <p>Defines an Event Descriptor, ideally an enum.</p> 
     * 
     * @APIPublic
     */
    public static interface EventDescriptor
    {
        /**
         * Both event enums in this class implement this interface. Callers of getEventDescriptor
         * can read the type and the message type without knowing which enum matched.
         */
        public EventType getEventType();
        public EventMessageType getEventMessageType();
    }
}
