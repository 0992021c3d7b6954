/*
 * Builds an MTn92 cancellation message from a message that is being cancelled and sends it to a
 * named node. cancel asks the repository cache for an empty slash-delimited SWIFT_MTn92 message
 * and copies the leading untagged fields of the original into it. It then fills in the type,
 * reference, date and status fields and embeds the original's block 4 text, which
 * fieldsOriginalMsg produces by serialising the original through a StandardSWIFT transformer. The
 * finished message goes out through the TX node. fieldsOriginalMsg sets the format name on the
 * injected transformer properties on every call.
 */
package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Implementation of the CancellationStrategy that sends an MTn92 cancellation message.
 * 
 */

@Component
public class MTn92CancellationStrategy implements CancellationStrategy {
	
	public static final String _revision = "$Id: MTn92CancellationStrategy.java,v 1.1 2012-04-24 13:07:42 mccallim Exp $";
	
	@Autowired
	private MessageTransformerProperties messageTransformerProperties;
	
	@Autowired
	private LookupUtil lookupUtil;
	
	public void init() throws FilterException {
	}
	
	@SuppressWarnings("rawtypes")
	public int cancel(FilterContext context, JdbcTemplate jt, int database,
			Message msg, Message msgToCancel, String cancellationNode) throws FilterException {
		try {
			RepositoryCache repCache = RepositoryCache.getInstance();
			MessageImpl n92 = (MessageImpl) repCache.getNewMessageSlashDelim("SWIFT", "SWIFT_MTn92");
			Iterator msgIterator = msgToCancel.iterator();
			Object element;
			// copy the untagged (header) fields, stopping at the first tagged field
			while (msgIterator.hasNext())
			{
				element = msgIterator.next();
				// Elements of the iteration that are not Field instances are skipped without
				// ending the copy.
				if(!(element instanceof Field))
				{
					continue;
				}
				Field field = (Field)element;
				FieldAttributes fa = field.getFieldAttributes();
				// The copy stops at the first field whose tag is non-empty, so any untagged field
				// after it is not copied.
				if(fa.tag != null && !fa.tag.equals("")) break;
				n92.setField(field);
			}
			String typeCan = (String)msgToCancel.getString("ExternalMessageType");
			// The type digit is the third character of the original type, so "MT541" gives "5" and
			// "MT592". The original type needs at least three characters here and five below.
			n92.setField("ExternalMessageType", "MT" + typeCan.substring(2, 3) + "92");
			n92.setField("MeridianMessageType", "SWIFT_MTn92");
			n92.setField("MessageID", 0.0);
			String trno = (String)msgToCancel.getString("TRNO");
			n92.setField("TransactionReference", trno);
			// The original's TRNO fills both the transaction and the related reference.
			n92.setField("RelatedReference", trno);
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			String dateOriginalMessage = sdf.format(msgToCancel.getDate("MessageExchangeTime"));
			// For "MT541" this gives "541", a literal backslash-n, and the yyMMdd form of the
			// original's exchange time.
			n92.setField("MT_Date_OriginalMsgS", typeCan.substring(2, 5) + "\\n" + dateOriginalMessage);
			n92.setField("MessageStatus", "U");
			n92.setField("Cancel", "Y");
			n92.setField("Narrative_OriginalMsg", "");
			n92.setField("SWIFTErrorCode", "");
			n92.setField("SWIFTErrorLine", "");
			n92.setField("MultipleMessageKey", "");
			n92.setField("MultipleMessageStatus", "I");
			n92.setField("MultipleMatchKey", "");
			n92.setField("Fields_OriginalMsg", fieldsOriginalMsg(context, msgToCancel));
			
			// send the cancellation message
			TXNode txNode = lookupUtil.getTXNode();
			txNode.transmitMessage(cancellationNode, n92);

			// Every successful send returns 0, the value of UPDATE_DISCARD.
			return UpdateStrategy.UPDATE_DISCARD;
		}
		catch (Exception ex) {
			// Any failure is wrapped in a FilterException, including a missing field or a type
			// string too short for the substrings above.
			throw new FilterException("Exception encountered cancelling message", ex);
		}
	}
	
	private String fieldsOriginalMsg(FilterContext context, Message message) throws ContextException,
	RepositoryCacheException, MessageException {
		messageTransformerProperties.setMessageFormatName("StandardSWIFT");
		MessageTransformer messageTransformer = context.getMessageTransformer(messageTransformerProperties);
		String msgText = messageTransformer.serialise(message);
		// block 4 body: start after "{4:" and its line break, end before the line break preceding "-}"
		int idxFrom = msgText.indexOf("{4:") + 5;
		int idxTo = msgText.indexOf("-}", idxFrom) - 2;
		String msgFields = msgText.substring(idxFrom, idxTo);
		char msgChar;
		StringBuffer sbMsg = new StringBuffer();
		// replace each CRLF with a literal "\n"
		for (int i = 0, len = msgFields.length(); i < len; ++i) {
			msgChar = msgFields.charAt(i);
			// A carriage return (13) becomes a literal backslash-n, and the character after it is
			// skipped on the assumption that it is the line feed.
			if (msgChar == 13) {
				sbMsg.append("\\n");
				++i;
			}
			else {
				sbMsg.append(msgChar);
			}
		}
		return sbMsg.toString();
	}
}
