/*
 * Declares, with no implementation, operations that take a Message (or an id, key or type value)
 * and return boolean checks, other Message objects, lists of Message or MessageDomainObject
 * records, type mappings or string values. Each method declares its own mix of exceptions,
 * including MessageException, TransactionalException, CommonTransactionalException,
 * RepositoryCacheException, CommunicationException, ParseException and CommandException, so
 * callers need catch clauses per method. The interface holds no state and sets no call order; both
 * belong to whatever implements it.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface CommonCSMService {

	/**
	 * Retrieves the original message 
	 * 
	 * @param message
	 *            Can be Cancellation or return message
	 * @return the original collection message related to this message
	 * @throws TransactionalException
	 */
	Message getOriginalCollectionMessage(Message message)
			throws TransactionalException;

	/**
	 * Declares MeridianException rather than the MessageException used by the neighbouring checks,
	 * so a caller that catches only MessageException must also handle this type.
	 */
	boolean isDelayedPosting(Message message) throws MeridianException;

	boolean isMessageDirectDebit(Message message) throws MessageException;

	boolean isMessagePaymentOrDirectDebit(Message message)
			throws MessageException;

	boolean isMessagePaymentNotification(Message message)
			throws MessageException;

	/**
	 * Declares CommonTransactionalException, while getOriginalCollectionMessage above declares
	 * TransactionalException, so the two lookups need different catch clauses.
	 */
	Message getOriginalPaymentOrDebitMessage(Message message)
			throws CommonTransactionalException;

	/**
	 * Returns void, so any result can show only through changes to the two passed Message objects
	 * or to the implementation's own state.
	 */
	void setUserDefinedFieldMessage(String string, Message message,
			Message mtmessage) throws MessageException;

	Message getCounterpartyMessageService(Message message)
			throws MessageException;

	boolean isMessagePayment(Message message) throws MessageException;

	Message getOrigMsg(Message message) throws CommonTransactionalException;

	boolean isMessageCancellation(Message message) throws MessageException;

	boolean isMessageReversal(Message message) throws MessageException;

	/**
	 * Takes the status strings as a Collection, so callers may pass a List or a Set, and receive
	 * the result as a List.
	 */
	List<Message> getFeedbackListMessage(Message message,
			Collection<String> acceptedStatuses) throws MessageException;

	/**
	 * Has the same (Message, String) to boolean shape as hasExternalReferenceKey further down; the
	 * interface does not tie the two together, so each implementation decides how they relate.
	 */
	boolean hasExternalRefKey(Message recalledMsg, String string);

	/**
	 * Receives a Message and also returns one; whether the returned object is the same instance is
	 * up to the implementation.
	 */
	Message convertDataFieldsToMsgObj(Message msgObj, String value, String dataName) throws MessageException, RepositoryCacheException;

	boolean isBulkMsg(Message recallMsg) throws MessageException;

	/**
	 * The boolean status flag is passed straight through the signature; its meaning is fixed by
	 * the implementation.
	 */
	List<MessageDomainObject> getSourceMessageList(Message message, boolean status)
			throws TransactionalException;

	Map<String, String> getUserDefinedFieldsDefinitionMap(PacsMessageAdapter message);

	boolean isOriginalMessageDirectDebit(Message message)
			throws MessageException, CommonTransactionalException;

	boolean isIncomingDirectDebit(Message message) throws MessageException;

    boolean isIncoming(Message message) throws MessageException;
    
    boolean isSWIFTGeneric(Message message) throws MessageException;
    
	/**
	 * The varargs parameter lets callers pass zero or more extra objects; with none, Java passes
	 * an empty array rather than null, unless a caller passes null explicitly.
	 */
	Message getOriginalPaymentOrDebit(Message message,
			Object... incomingMessage) throws CommonTransactionalException;

	Message getCancellationMessage(Message message) throws CommonTransactionalException;

	/**
	 * Takes a primitive long, so an absent id cannot be passed as null.
	 */
	Message getOriginalMessageByMessageId(long originalMessageNumber)
			throws CommonTransactionalException;

	Message getOriginalMessage(Message message) throws CommonTransactionalException;

	List<Message> getOriginalPaymentOrDebitList(Message message,boolean status)
			throws CommonTransactionalException;

	PacsUtil.MeridianPacsType getOriginalMessagesPacsType(Message isoMessage)
			throws MessageException, CommonTransactionalException;

    /**
     * Adds an isSettlement flag to the Message argument, unlike getOriginalMessagesPacsType above,
     * and declares only CommonTransactionalException.
     */
    PacsUtil.MeridianPacsType getOriginalPacsMessageTypeFromList(Message isoMessage, boolean isSettlement)
            throws CommonTransactionalException;

    /**
     * Takes an Iterator, so an implementation may advance it and the caller's iterator position
     * can change after the call.
     */
    Message browseMessageFromDomainObject(Iterator<MessageDomainObject> msgIt);

    List<MessageDomainObject> getOriginalMessagesByBatchId(String batchId) throws TransactionalException;

    List<MessageDomainObject> getOriginalMessagesByMessageId(Message isoMessage) throws TransactionalException;

    List<MessageDomainObject> getOriginalMessagesByTxIds(Message isoMessage) throws TransactionalException;

	boolean hasMultipleTransactions(Message isoMessage) throws MessageException;

	long getCustomerId(Message ppayMessage) throws MessageException;

	boolean isFeedbackMessage(Message message) throws MessageException;

	boolean isRejectMessage(Message message) throws MessageException, CommonTransactionalException;

	boolean isEventChargeable(String eventCode, String outgoingMessageType);

	/**
	 * One of three getCanonicalMessageType overloads, picked at compile time by argument type; a
	 * bare null literal matches all three and is rejected as ambiguous unless cast.
	 */
	CanonicalMessageType getCanonicalMessageType(PacsUtil.MeridianPacsType origPacsMessageType);

	CanonicalMessageType getCanonicalMessageType(Message message);

	CanonicalMessageType getCanonicalMessageType(String partyFdCode);

	/**
	 * Maps in the opposite direction to the first getCanonicalMessageType overload, from
	 * CanonicalMessageType back to MeridianPacsType.
	 */
	PacsUtil.MeridianPacsType getMeridianMessageType(CanonicalMessageType canonicalMessageType);

	Calendar getTodayDate(Message CSMServiceMsg) throws MessageException;

	void resetCancellationMessage(Message message)
			throws CommonTransactionalException, MessageException;
	
	String getMessageDuplicationCode(Message message) throws MessageException, CommonTransactionalException;
	
	boolean hasExternalReferenceKey(Message message, String key);
	
	void deleteExternalReferenceKeys(Message message, String value);
	
    PacsUtil.MeridianPacsType getMeridianPacsType(Message message) throws MessageException;
    
    boolean isStatusFromDebit(Message message);
    
    boolean isFEDDirectDebit(Message message) throws MessageException;
    
    /**
     * Declares ParseException from java.text together with CommandException and MessageException,
     * so callers must handle all three checked types.
     */
    boolean isReturnWindowOpen(int counterPartyRSCBMessageType, String csmProduct, Message originalMessage) throws ParseException, CommandException, MessageException;
 
    boolean isPaymentOrDirectDebit(Message cancellation) throws MessageException;
    
    ExternalReferenceKeys getExternalReferenceKeys(Message message, String key);
    
    String getCSMTransactionId(Message message) throws MessageException;
    
    String getTransactionIdForCsmOriginalMessage(Message message) throws MessageException;
    
    /**
     * Looks up by a String key instead of a Message and can raise RepositoryCacheException.
     */
    Message getCSMOriginalMessage(String key) throws MessageException, RepositoryCacheException;
    
    /**
     * Adds CommunicationException to the exceptions of getCSMOriginalMessage and returns text
     * instead of a Message.
     */
    String getCSMOriginalMessageAsText(Message message) throws MessageException, RepositoryCacheException, CommunicationException;
    
    boolean isPayment(Message message) throws MessageException;
    
    boolean isDirectDebit(Message message) throws MessageException;

    /**
     * The final modifier on parameters in an interface is not part of the signature, so
     * implementations may omit it.
     */
    boolean isSettlementChannelRTGS(final Message isoMessage) throws MessageException;
    
    boolean hasOriginalCtOrDd(final Message message) throws TransactionalException;

    boolean isPositiveAnswer(final Message message) throws TransactionalException;

    boolean isReturn(final Message message) throws TransactionalException;

    boolean hasCancellationMessage(final Message message) throws MessageException;
    
    /**
     * Unlike getCancellationMessage, declares MessageException rather than
     * CommonTransactionalException.
     */
    Message getCancellationMsgByStatusRequest(Message message) throws MessageException;
}
