package com.oblatro.fbpm.bacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.util.Calendar;
import java.util.List;

public interface BacsService {

    /**
     * Get the message ID for the message
     * 
     * @param message
     * @return Message Reference Id for the message
     * @throws MappingException
     * @throws MessageException
     */
    String getMessageId(Message message) throws MappingException, MessageException;

    /**
     * Method to get the origin Submission
     * @param msg
     * @param bacsSubmessageType
     * @return
     * @throws MappingException
     */
    Message getTargetSubMessage(Message msg, BACSSubmessage bacsSubmessageType)
        throws MappingException;

    /**
     * Check if in flight message is one of the submission types
     * @param message to check
     * @return true or false boolean
     */
    boolean isSubmission(Message message);

    /**
     * Add a new data record to a repeat block
     * @param submessageType
     * @param repeatBlock
     * @return
     * @throws RepositoryCacheException
     * @throws MessageException
     */
    Message addToRepeatBlock(BACSSubmessage submessageType, RepeatBlock repeatBlock)
        throws RepositoryCacheException, MessageException;

    /**
     * Get Date in Simple format from Julian Date Format
     * 
     * @param julianDateString
     * @return
     */
    String getSimpleDateFromJulianFormat(String julianDateString);

    /**
     * Get Date in Calendar format from Julian Date Format
     *
     * @param julianDateString
     * @return
     */
    Calendar getDateFromJulianFormat(String julianDateString);

    /**
     * Get String equivalent of the calendar date in generic format
     *
     * @param date
     * @return
     */
    String getDateInGenericFormat(Calendar date);

    /**
     * Get Message transformer for the passed Repository ID
     * 
     * @param transformerId
     * @return
     * @throws MeridianException
     */
    MessageTransformer getMessageTransformer(long transformerId) throws MeridianException;

    /**
     * Get BACS Based message transformer properties for the passed Repository
     * ID
     *
     * @param transformerId
     * @return
     */
    MessageTransformerProperties getBacsMessageTransformerProperties(long transformerId);

    /**
     * Get a List of split messages
     * @param messageId
     * @param profileId
     * @return
     * @throws BatchFileActionException
     * @throws MeridianException
     */
    List<Message> getSplitMessages(Long messageId, Long profileId)
        throws BatchFileActionException, MeridianException;

    /**
     * Returns a new transaction ID that BACS expects.
     *
     * @param message <code>BACS_Submission</code> in flight.
     * @return the new ID.
     * @throws MessageException
     */
    String getTransactionId(Message message) throws MessageException;

    /**
     * Return the notification ID
     * @param message to inspect
     * @return
     * @throws MappingException
     * @throws MessageException
     */
    String getNotificationId(Message message) throws MappingException, MessageException;

    /**
     * Get the sub message of the given type from the repeat block of the message
     * @param msg
     * @param bacsSubmessageType
     * @return
     * @throws MappingException
     */
    Message getSubMessageFromRepeatBlock(Message msg, BACSSubmessage bacsSubmessageType)
        throws MappingException;

    /**
     * Method to get a copy of the BACS message for the given message reference ID
     * @param msg
     * @param msgRefId
     * @return
     * @throws MappingException
     */
    Message getBacsMessageCopy(Message msg, String msgRefId) throws MappingException;

    /**
     * This method is to get the related Outward Submission message ID for the return notification 
     * @param msg
     * @return
     * @throws MappingException
     */
    String getOriginalMessageId(Message msg) throws MappingException;

    /**
     * This method is to get the related Outward Submission message for the return notification 
     * @param msg
     * @return
     * @throws MappingException
     */
    Message getOriginalMessage(Message msg) throws MappingException;

    /**
     * Check if the inbounding payment advice is a notification
     * @param inboundingMessage
     * @return boolean
     * @throws MessageException
     * @throws MappingException
     */
    boolean isNotification(Message inboundingMessage) throws MessageException, MappingException;

    /**
     * Get the input report message Id
     * @param message
     * @return String
     * @throws MessageException
     */
    String getInputReportMsgId(Message message) throws MessageException;

    /**
     * This method is to serialize the Message to a String
     *
     * @param msg the message
     * @return String
     * @throws MessageException
     */
    public String serialize(Message msg) throws MessageException;

    /**
     * This method is to de-serialize the mandate string to a Message
     * @param mndtInitnMsg
     * @param profile
     * @return Message
     */
    public Message deserializeMandate(String mndtInitnMsg, String profile);

    /**
     * This method is to check if the debit mandate is batchable
     * @return Boolean
     * @throws MeridianException 
     */
    public boolean isDebitMandateBatchable(String mandateRefID, String accountNumber, String sortCode,
        Message mndtInitnMsg) throws MeridianException;

    /**
     * This method is to check if the credit mandate is batchable
     * @return Boolean
     * @throws MessageException
     */
    public boolean isCreditMandateBatchable(String mandateRefID, String accountNumber,
        String sortCode) throws MessageException;
}
