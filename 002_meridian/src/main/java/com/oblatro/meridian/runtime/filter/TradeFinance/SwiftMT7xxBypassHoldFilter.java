/*
 * Decides, for an incoming trade-finance SWIFT message, whether it may skip the detail and
 * extension hold. execute takes the MT type from the message name. For an extension type it looks
 * up an index MT798 in the awaiting-release queue. For a detail type it checks whether any index
 * MT798 ids already exist for the same InternalReference. A match sets the
 * BYPASS_DETAILANDEXTENSION_HOLD action on the message. The returned result carries the message
 * passed in, with result 0.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.List;

import org.apache.log4j.Logger;

public class SwiftMT7xxBypassHoldFilter extends ProcessTradeFinanceMessagesFilter {

	public static final String _revision = "$Id: SwiftMT7xxBypassHoldFilter.java,v 1.1 2013-06-25 12:09:20 devuser Exp $";
	
	private static Logger logger = Logger.getLogger(SwiftMT7xxBypassHoldFilter.class.getName());

	private static final String AWAITINGRELEASEQUEUE_DEFAULT = "ReleaseSplitMessages";
	private String awaitingReleaseQueue = null;

	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		String msgRef = null;

		// Read again on every call, so a blank or missing AwaitingReleaseQueue property falls back
		// to ReleaseSplitMessages for this message.
		setAwaitingReleaseQueue((String) props.get("AwaitingReleaseQueue"));

		// Keeps everything from the first "MT" onward, e.g. SWIFT_SCORE_MT700 gives MT700. A name
		// without "MT" makes indexOf return -1, and substring(-1) throws.
		String inputMessageType = msg.getMessageName().substring(msg.getMessageName().indexOf("MT"));

		if (swiftScoreMessageTypes.isExtensionMessageType(inputMessageType)) {

			msgRef = msg.getString("InternalReference");
			Number indexMessageId = getIndexMT798MessageId(msgRef, getAwaitingReleaseQueue(), inputMessageType, "B2C");
			if (indexMessageId != null) {
				((MessageImpl) msg).setAction("BYPASS_DETAILANDEXTENSION_HOLD");
				logger.debug(msg.getDouble("MessageID") + " (" + inputMessageType + ") bypasses the Detail and Extension Hold.");
			}
			
		} else if( swiftScoreMessageTypes.isDetailMessageType(inputMessageType) ) {
			//if the index already exists, don't put detail message on hold
			msgRef = msg.getString("InternalReference");
			// Unlike the extension branch, no queue is passed here. Any non-empty list of index
			// ids is enough to bypass.
			List<Number> indexMsgCreated = getIndexMT798MessageIds(msgRef, inputMessageType, "B2C");
			if(indexMsgCreated != null && indexMsgCreated.size() != 0) {
				logger.debug("Index is already existing.. Bypass Hold");
				((MessageImpl) msg).setAction("BYPASS_DETAILANDEXTENSION_HOLD");
			}
		}
		
		return fr;
	}
	

	public String getAwaitingReleaseQueue() {
		return awaitingReleaseQueue;
	}


	public void setAwaitingReleaseQueue(String awaitingReleaseQueue) {
		if (!Text.isBlank(awaitingReleaseQueue)) {
			this.awaitingReleaseQueue = awaitingReleaseQueue;
		}
		else {
			this.awaitingReleaseQueue = AWAITINGRELEASEQUEUE_DEFAULT;
		}
	}
}
