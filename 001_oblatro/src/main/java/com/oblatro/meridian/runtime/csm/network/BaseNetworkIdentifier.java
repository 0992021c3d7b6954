/*
 * Gives network identifier subclasses shared helpers for reading a message's XML document through
 * a PacsDocumentAdapter, for finding stored messages by batch message id, and for resolving a
 * currency code. getCurrencyCode is where these meet: for CT/DD types it reads the message's own
 * currency field. For other types it takes the adapter's original message id, finds stored
 * messages with that batch message id, reloads the first match and reads its currency. The class
 * holds no state apart from its logger.
 */
package com.oblatro.meridian.runtime.csm.network;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMFilterHelper;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactoryImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * Shared code between network identifiers.
 * 
 * <p>
 * Base class for <code>BaseNetworkIdentifier</code> implementation.
 * </p>
 * 
 */
@Deprecated
public class BaseNetworkIdentifier {

	private static final Logger logger = Logger.getLogger(BaseNetworkIdentifier.class);

    /**
     * Only the batch message id is set on the query-by-example, so any stored message whose batch
     * id equals this message's original message id matches, and the list can be empty.
     */
    protected List<MessageDomainObject> getOriginalMessagesByMessageId(final Message message) {
        final PacsDocumentAdapter adapter = getPacsDocumentAdapter(message);

        final String originalMsgId = adapter.getOriginalMessageId();
        final QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMsgId);

        final List<MessageDomainObject> messageList = (List<MessageDomainObject>) MessageDomainObject.find(qbe);
        return messageList;
    }

    /**
     * The adapter comes from a factory bean fetched from the Spring context for each call, so
     * callers that use it twice build it twice.
     */
    protected PacsDocumentAdapter getPacsDocumentAdapter(final Message message) {
        final XmlObject xmlPacsObject = message.getXmlMessage().getXmlDocument();
        final PacsDocumentAdapter adapter = AppContextManager.getBean(PacsDocumentAdapterFactoryImpl.class).getPacsDocumentAdapter(xmlPacsObject);
        return adapter;
    }
    
	/**
	 * Returns the currencyCode based on the input message.
	 * 
	 * @param msg
	 * @return Message currency
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	protected String getCurrencyCode(final Message msg) throws MessageException, DataTypeException {
		// For messages other than CT/DD, the currency is taken from the originating CT/DD when one is found.
		Message originalMsg = msg;
		String currencyCode;
		String msgType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
		if (CSMFilterHelper.isMessageCTorDD(msgType)) {
			// Text.strDefault is given an empty string as the default for an absent currency.
			currencyCode = Text.strDefault(msg.getString(Fields.CURRENCYCODE.getName()),"");
		} else {
			List<MessageDomainObject> messageList = getOriginalMessagesByMessageId(msg);
			if ((messageList != null) && (messageList.size() > 0)) {
				MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
				// When several stored messages share the batch id, only the first one returned by
				// find is used.
				MessageDomainObject domainObject = (MessageDomainObject) messageList.get(0);
				long messageId = domainObject.getMessageId();
				originalMsg = messageDA.getByMessageID(messageId);				
			}else{
				// With no stored match, originalMsg is still msg, so the currency read below comes
				// from the message itself after this error is logged; nothing is thrown.
				final PacsDocumentAdapter adapter = getPacsDocumentAdapter(msg);
				String msgId = adapter.getMessageId();
				logger.error("The message [messageid = " + msgId + "] does not have an originating CT/DD.");
			}
			currencyCode = Text.strDefault(originalMsg.getString(Fields.CURRENCYCODE.getName()),"");
		}
		return currencyCode;
	}
    
}
