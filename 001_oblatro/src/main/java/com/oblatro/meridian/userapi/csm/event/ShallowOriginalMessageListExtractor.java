/*
 * Loads the original messages a given message refers to and returns them as a list. A bulk message
 * or one with multiple transactions is resolved through CommonCSMUtil.getMessageList, and each
 * domain object is then loaded by message id. Any other message is looked up by its original
 * transaction id field. Any failure surfaces as CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ShallowOriginalMessageListExtractor {

	private static final Logger logger = LoggerFactory.getLogger(ShallowOriginalMessageListExtractor.class);


	/**
	 * Bulk is checked before multiple transactions, so a bulk message that also has several
	 * transactions takes the bulk lookup. Any exception is replaced by one with a fixed text and
	 * no cause, so the original error is not kept.
	 */
	public List<Message> execute(Message msg) throws CommonTransactionalException {
		List<Message> messagesList = null;
		try {
			if (CommonCSMUtil.isBulk(msg)) {
				messagesList = getOriginalMessageList(msg, true);
			}
			else if (CommonCSMUtil.hasMultipleTransactions(msg)) {
				messagesList = getOriginalMessageList(msg, false);
			}
			else {
				Message message = getShallowOriginalMessage(msg);
				// The single lookup result is added as it stands, whatever getByTransactionID
				// returned.
				messagesList =  new ArrayList<>();
				messagesList.add(message);
			}
		}catch (Exception e) {
			throw new CommonTransactionalException("Unable to get first level original message type.");
		}
		return messagesList;
	}

	private List<Message> getOriginalMessageList(Message msg, boolean isBulk) throws TransactionalException {
		List<Message> messageList = new ArrayList<>();
		// A null list from the lookup gives an empty result rather than an error.
		List<MessageDomainObject> messageDOList = CommonCSMUtil.getMessageList(msg, isBulk);
		if (messageDOList != null) {
			Iterator<MessageDomainObject> iter = messageDOList.iterator();

			while (iter.hasNext()) {
				Message originalMessage = browseMessageFromDomainObject(iter.next());
				messageList.add(originalMessage);
			}
		}
		return messageList;
	}

	/**
	 * Fetches the MessageDA bean on each call and loads the full message by the domain object's
	 * id.
	 */
	private Message  browseMessageFromDomainObject(MessageDomainObject msgDO) {
		long messageId = msgDO.getMessageId();
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		logger.debug("Returning message with messageId " + messageId);
		return messageDA.getByMessageID(messageId);
	}

	private Message getShallowOriginalMessage(Message msg)
			throws CommonTransactionalException {
		try {
			// Reads the field straight from the message rather than through
			// CommonCSMUtil.getOriginalTxId, which the type extractor uses.
			String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());
			MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
			Message original = messageDA.getByTransactionID(originalTxId);
			return original;
		} catch (Exception e) {
			String errorMessage = "Exception occured while trying to get the original message";
			logger.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}
	}
}
