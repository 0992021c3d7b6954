package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Result represents the result of a posting call defined by
 * {@link AccountPostingHandler#postIncoming(Message, AccountPostingContext)},
 * {@link AccountPostingHandler#postOutgoing(Message, AccountPostingContext)} or
 * {@link AccountPostingHandler#afterPost(Message, AccountPostingContext)}.</br>
 * It contains the informations relatives to the transaction and the produced message as well (if it exists).
 */
public class AccountPostingResult {

    /**
     * Shared singletons: callers must not mutate them, since setStatus or addDetails on one
     * changes it for every user.
     */
    public static final AccountPostingResult POSTING_DISABLED = new AccountPostingResult();
    public static final AccountPostingResult POSTING_NOT_SUBMITTED = new AccountPostingResult();
    public static final AccountPostingResult SUCCESS_RESULT = new AccountPostingResult();
    public static final AccountPostingResult BACK_OFFICE_BOOKED = new AccountPostingResult();
    public static final AccountPostingResult UNKNOWN = new AccountPostingResult();

    static {
        POSTING_DISABLED.setStatus(AccountPostingResult.Status.SKIPPED);
        POSTING_DISABLED.addDetails("PostingSwitchableFeatureDisabled", "The Posting Switchable feature is OFF ");
        SUCCESS_RESULT.setStatus(AccountPostingResult.Status.SUCCESS);
        BACK_OFFICE_BOOKED.setStatus(AccountPostingResult.Status.SKIPPED);
        BACK_OFFICE_BOOKED.addDetails("BackOfficeBooked", "Message booked in back office");
        POSTING_NOT_SUBMITTED.setStatus(Status.NOT_SUBMITTED);
        UNKNOWN.setStatus(Status.UNKNOWN);
    }

    /**
     * Set of identifiers containing : <br/> 
     * - The identifiers of received messages of type uplAdvice creation or claimAdvice creation 
     * for which no liability was found <br/> OR  <br/>
     * - The identifiers of settlement created during bulk posting.
     */
    private List<Long> messageIds = new ArrayList<>();

    /**
     * Replaces the list reference as given, so a null here makes getMessageIds return null.
     */
    public void setMessageIds(List<Long> messageIds) {
        this.messageIds = messageIds;
    }

    public List<Long> getMessageIds() {
        return messageIds;
    }

    /**
     * SUBMITTED and BULK_SUBMITTED mean the work was handed off and the final outcome comes later.
     */
    public enum Status {
        /**
         * The message has been submitted.
         */
        SUBMITTED,
        /**
         * The message has not been submitted.
         */
        NOT_SUBMITTED, 
        /**
         * The posting is the result of a success processing.
         */
        SUCCESS,
        /**
         * The posting is the result of a failed processing.
         */
        FAILED,
        /**
         * The posting is the result of a skipped processing.
         */
        SKIPPED,
        /**
         * A bulk of messages has been submitted.
         */
        BULK_SUBMITTED,
        /**
         * The result is unknown
         */
        UNKNOWN }

    /**
     * Null when built with the no-argument constructor until setStatus is called.
     */
    private Status status;
    private Map<String, String> details;
    
    /**
     * This field is used to store a posted message, if one.
     */
    private Message message;
    /**
     * This field is used to store the original message received. If
     * {@link AccountPostingHandler#afterPost(Message, AccountPostingContext)} is
     * called this field represents the original incoming message.
     */
    private Message originalMessage;
    /**
     * This field is used to store the original cancellation message received. If
     * {@link AccountPostingHandler#afterPost(Message, AccountPostingContext)} is called this field represents the
     * original cancellation message.
     */
    private Message originalCancellation;
    /**
     * This field is used to store the original status message received. If
     * {@link AccountPostingHandler#afterPost(Message, AccountPostingContext)} is called this field represents the
     * original status message.
     */
    private Message originalStatus;

    /**
     * Every constructor chains here so details is never null.
     */
    public AccountPostingResult() {
        details = new HashMap<String, String>();
    }

    public AccountPostingResult(Status status, Message message) {
        this();
        this.status = status;
        this.message = message;
    }

    public AccountPostingResult(Status status, Message message, Message originalMessage) {
        this();
        this.status = status;
        this.message = message;
        this.originalMessage = originalMessage;
    }

    public AccountPostingResult(Status status, Message message, Message originalStatus, Message originalMessage) {
        this();
        this.status = status;
        this.message = message;
        this.originalStatus = originalStatus;
        this.originalMessage = originalMessage;
    }

    public AccountPostingResult(Status status) {
        this();
        this.status = status;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Map<String, String> getDetails() {
        return details;
    }

    /**
     * @param key the key
     * @param value the value
     */
    public void addDetails(String key, String value) {
        // A repeated key overwrites the earlier value.
        details.put(key, value);
    }

    /**
     * @param key the key
     * @param value the value to format
     * @param args the argument to put in the formatted value.
     */
    public void addDetails(String key, String value, Object... args) {
        // Uses MessageFormat syntax, e.g. value "Amount {0} on {1}" with args 10, "ACC" gives
        // "Amount 10 on ACC"; single quotes in value escape text.
        String fomattedText = MessageFormat.format(value, args);
        addDetails(key, fomattedText);
    }

    /**
     * Return original message, if any.
     * 
     * @return Original message or <code>null</code> if not defined.
     */
    public Message getOriginalMessage() {
        return originalMessage;
    }

    /**
     * Set original incoming message.
     * 
     * @param originalMessage the original incoming message.
     */
    public void setOriginalMessage(Message originalMessage) {
        this.originalMessage = originalMessage;
    }

    /**
     * Return original cancellation message, if any.
     * 
     * @return Original cancellation message or <code>null</code> if not defined.
     */
    public Message getOriginalCancellation() {
        return originalCancellation;
    }

    /**
     * Set original cancellation message.
     * 
     * @param originalCancellation the original cancellation message.
     */
    public void setOriginalCancellation(Message originalCancellation) {
        this.originalCancellation = originalCancellation;
    }

    @Override
    public String toString() {
        // Reflects over all fields, so it includes the nested messages and can be long.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Return original status message when
     * {@link AccountPostingHandler#afterPost(Message, AccountPostingContext)} is called.
     * 
     * @return the original status message or <code>null</code> if not defined.
     */
    public Message getOriginalStatusMessage() {
        return originalStatus;
    }

    /**
     * Set original status message for {@link AccountPostingHandler#afterPost(Message, AccountPostingContext)}.
     * 
     * @param originalStatus the original status message.
     */
    public void setOriginalStatusMessage(Message originalStatus) {
        this.originalStatus = originalStatus;
    }
}
