/*
 * Finds the external message type of the message that a given message refers to. It uses the same
 * three-way dispatch as the list extractor: bulk, multiple transactions, or single original by
 * transaction id. A plain class, created with new by OriginalMessageExtractor; it gets MessageDA
 * from the application context on each lookup. It returns null when no original with a type is
 * found.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ShallowOriginalMessageTypeExtractor
{
	private static final Logger logger = Logger.getLogger(ShallowOriginalMessageTypeExtractor.class);

	/**
	 * Bulk takes precedence over multiple transactions. Any exception, including a
	 * CommonTransactionalException thrown below, is rethrown with a fixed text and no cause.
	 */
	public String execute (Message message) throws CommonTransactionalException {
		String externalMessageType= null;
		try {
			if (CommonCSMUtil.isBulk(message))
			{
				externalMessageType = getOriginalPacsMessageTypeFromList(message, true);
			}
			else if(CommonCSMUtil.hasMultipleTransactions(message))
			{
				externalMessageType = getOriginalPacsMessageTypeFromList(message, false);
			}
			else
			{
				externalMessageType = getOriginalPacsMessageType(message);
			}
		}catch (Exception e) {
			throw new CommonTransactionalException("Unable to get first level original message type.");
		}
		return externalMessageType;
	}

	private String getOriginalPacsMessageTypeFromList(Message sourceMessage,
			boolean isBulk) throws CommonTransactionalException
			{
		String externalMessageType= null;
		
		try
		{

			List<MessageDomainObject> messageList = CommonCSMUtil.getMessageList(sourceMessage,isBulk);
			if(messageList != null)
			{
				logger.debug(Codec.structuredListToString("Messages retrieved", messageList));				
				
				Iterator<MessageDomainObject> messageIterator = messageList.iterator();

				// Stops at the first original that has a non-null external type. For example, if
				// the first id loads nothing and the second loads a message with its type set, the
				// second's type is returned and the rest are never loaded.
				while(messageIterator.hasNext() && externalMessageType == null)
				{
					Message original = browseMessageFromDomainObject(messageIterator);
					if(original != null)
					{
						externalMessageType = original.getString(Fields.EXTERNALMESSAGETYPE.getName());
					}
				}
			}
		}
		catch (Exception e)
		{
			String errorMessage = "Exception occured while trying to get the original message";
			logger.error(errorMessage,e);
			throw new CommonTransactionalException(errorMessage,e);
		}
		return externalMessageType;
			}

	/**
	 * Advances the caller's iterator itself, so each call uses up one element; the loop's hasNext
	 * check keeps this within bounds.
	 */
	private Message  browseMessageFromDomainObject(
			Iterator<MessageDomainObject> messageIterator) {
		MessageDomainObject result= messageIterator.next();
		long messageId = result.getMessageId();
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		logger.debug("Returning message with messageId " + messageId);
		return messageDA.getByMessageID(messageId);
	}

	private String getOriginalPacsMessageType(
			Message sourceMessage) throws CommonTransactionalException
			{
		String externalMessageType= null;
		try
		{
			// The original transaction id comes from CommonCSMUtil here, not from the message
			// field directly.
			String originalTxId = CommonCSMUtil.getOriginalTxId(sourceMessage);
			MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
			Message original = messageDA.getByTransactionID(originalTxId);
			// No original found leaves the result null rather than raising an error.
			if(original != null)
			{
				externalMessageType = original.getString(Fields.EXTERNALMESSAGETYPE.getName());
			}
		}
		catch (Exception e)
		{
			String errorMessage = "Exception occured while trying to get the original message";
			logger.error(errorMessage,e);
			throw new CommonTransactionalException(errorMessage,e);
		}
		return externalMessageType;
			}
}
