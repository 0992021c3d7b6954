/*
 * Routes messages waiting in the awaiting-funds queue according to the user action on them.
 * Override, Resubmit and Cancel each go straight to a configured node. Delete first records, once
 * per message, an external reference key holding the message's current queue, then stamps the
 * action on the return queue field, marks the message for reversal and sends it to the posting
 * node. Any other action makes no routing call.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routing rule for Awaiting Funds queue.
 * 
 */
public class AwaitingFundsRouting extends AbstractRouting implements Routing { 
	 	
    private static final Logger log = LoggerFactory.getLogger(AwaitingFundsRouting.class);
	
    /**
	 * Routing nodes, initialised with the default node names.
	 */
	private String resubmitNode = Queue.BALANCE_CHECK.getNodeName();
	private String overrideNode = Queue.BALANCE_UPDATE.getNodeName();
	private String deleteNode = Queue.CSM_DELETE.getNodeName();
	private String reversePostingsNode = Queue.REVERSE_POSTING_CHECK.getNodeName();
	
	/**
	 * Reference type used both to look up an existing key and to store a new one, so the once-only
	 * check in addExternalReferenceKeys depends on the two matching.
	 */
	private final String ACTION_DELETE_NODE_REFERENCE_TYPE="ActionDeleteNode";

	/**
	 * Every argument replaces its queue default, so a null argument leaves that node null rather
	 * than falling back to the default name.
	 */
	public AwaitingFundsRouting(String resubmitNode, String overrideNode, String deleteNode, String reversePostingsNode) {
		this.resubmitNode = resubmitNode;
		this.overrideNode = overrideNode;
		this.deleteNode = deleteNode;
		this.reversePostingsNode = reversePostingsNode;
	}

	/**
	 * The routing method called by UAPI.
	 */
	@Override
	public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {
		String action = sourceMsg.getAction();
		// Actions are compared with exact, case-sensitive equals against the framework action
		// constants and the literal "Cancel".
		if (action.equals(Action.OVERRIDE.getAction())) {
			router.routeTo(overrideNode);
		} else if (action.equals(Action.DELETE.getAction())) {
			
			// Runs before any field is changed or the message is routed, so the Queue value read
			// inside is still the queue the message was deleted from.
			addExternalReferenceKeys(sourceMsg);
			Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
			// The action, Delete here, is kept as a LASTACTION attribute on the return queue field
			// rather than as a field of its own.
			field.setAttribute(Fields.LASTACTION.getName(), sourceMsg.getAction());
			
			sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
			router.routeTo(Queue.POSTING.getNodeName());
		} else if (action.equals(Action.RESUBMIT.getAction())) {
			router.routeTo(resubmitNode);
		} else if (action.equals("Cancel")) {
			router.routeTo(reversePostingsNode);
		}
	}
	
	private void addExternalReferenceKeys(Message message) {
		try {
			// A key is added only when none of this reference type exists for the message, so a
			// repeated delete keeps the first recorded queue.
			if (CommonCSMUtil.getExternalReferenceKeys(message, ACTION_DELETE_NODE_REFERENCE_TYPE) == null) {
				ExternalReferenceKeys extRefKey = new ExternalReferenceKeys();
				// If the ID cannot be read this is 0, and the key is still stored with that ID.
				long messageId = getMessageId(message);
				extRefKey.setMessageId(messageId);
				extRefKey.setReferenceType(ACTION_DELETE_NODE_REFERENCE_TYPE);
				String queue = message.getString(Fields.QUEUE.getName());
				extRefKey.setReferenceKey(queue);
				extRefKey.add();
			}
		} catch (MessageException me) {
			// Any message failure here is logged and swallowed, so the delete routing goes ahead
			// without the reference key.
			log.error("Message exception occurred while trying to retrieve the field Return Queue", me);
		}
	}
	
	private long getMessageId(Message message) {
		long messageId = 0L;
		try {
			// MessageID is read as a double and cast, so any fractional part is dropped, e.g.
			// 1234.0 becomes 1234.
			messageId = (long) message.getDouble("MessageID");
		} catch (MessageException me) {
			log.error("Message exception occurred while trying to retrieve Message ID", me);
		}
		return messageId;
	}
	
	private boolean isInPostingQueue(Message sourceMsg) {
		try {
			String originalTransactionId = sourceMsg.getString(Fields.ORIGINALTRANSACTIONID.getName());
			if (Text.isBlank(originalTransactionId)) {
				return false;
			}
			MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
			Message originalMessage = messageDA.getByTransactionID(originalTransactionId);
			String originalMessageQueue = null;
			if (originalMessage != null) {
				originalMessageQueue = originalMessage.getString(Fields.QUEUE.getName());
			}
			if (!Text.isBlank(originalMessageQueue) && 
				(originalMessageQueue.equals(Queue.PROCESSEDINCOMINGCSM.getNodeName()) || originalMessageQueue.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName())))
				return true;
		} catch (MessageException me) {
			log.error("Message exception occurred while trying to retrieve Original Transaction ID", me);
		}
		return false;
	}
}
