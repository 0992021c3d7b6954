/*
 * Releases a held direct debit collection once a mandate amendment has been written. The execute
 * step passes every message through with result 0. The real work runs in postWriteExecute: for
 * amendment requests it reads the collection message id from the mandate's user defined fields and
 * looks that collection up on two entry check hold queues in turn. If the mandate type and the
 * collection's check settings call for it, the collection is marked with the release action and
 * transmitted. Any failure while fetching or transmitting is rethrown as a NodeException that
 * carries the collection id.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateCollectionReleaseFilter extends AbstractEMandateFilter {

	private static Logger LOGGER = LoggerFactory.getLogger(MandateCollectionReleaseFilter.class);

	@Autowired
	private MandateService mandateServiceImpl;

	@Autowired
	private MandateMessageAdapterFactoryImpl mandateMessageAdapterFactoryImpl;

	@Autowired
	private FlowAgnosticNode flowAgnosticNode;

	@Override
	public FilterResult execute(Message selectedMessage, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
		// Result 0 with the unchanged message; nothing is decided at this stage, and the release
		// is done in postWriteExecute instead.
		FilterResult result = new FilterResult(selectedMessage);
		result.setResult(0);
		return result;
	}

	@Override
	public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		// Only amendment requests can release a collection; initiations, cancellations and any
		// other request type pass through without effect.
		RequestType request = mandateServiceImpl.getRequestType(msg);
		if (RequestType.MANDATE_AMENDMENT.equals(request)) {
			releaseHeldCollection(context, msg);
		}

	}

	private void releaseHeldCollection(FilterContext filterContext, Message mandateMessage) throws TransactionalException {
		String collectionMsgId = retrieveCollectionMessageId(mandateMessage);
		LOGGER.debug("Retrieved collection message Id {}", collectionMsgId);

		// An amendment with no collection id in its user defined fields has no held collection to
		// release, so it returns quietly instead of attempting a lookup that would fail.
		if (Text.isBlank(collectionMsgId)) {
			return;
		}

		// Every exception from the lookup, the type check or the transmit, including the not-found
		// case, is wrapped together with the collection id so the failing message can be traced.
		try {
			Message collectionMessage = retrieveHeldCollectionMessage(collectionMsgId);
			String mandateType = mandateMessage.getString(MandateFields.MANDATE_TYPE.getName());
			// For example, a credit mandate whose collection has outgoing validation disabled
			// gives false here, so the collection is not released by this filter.
			if (shouldReleaseCollection(mandateType, collectionMessage)) {
				// The release action is set on the found message before it is handed to
				// transmitMessage.
				collectionMessage.setAction(Action.RELEASE.getAction());
				flowAgnosticNode.transmitMessage(collectionMessage);
			}
		} catch (Exception e) {
			throw new NodeException("Problem encountered trying to transmit message with id " + collectionMsgId, e);
		}

	}

	private boolean shouldReleaseCollection(String mandateType, Message collectionMessage) {
		// True for a credit mandate whose collection has outgoing collection validation enabled,
		// or for a debit mandate whose collection has the incoming mandate check enabled. Any
		// other mandate type, including null, gives false.
		return ((MandateType.CREDIT.getValue().equals(mandateType)) && isOutgoingCollectionValidationEnabled(collectionMessage)) || (MandateType.DEBIT.getValue().equals(mandateType) && isIncomingMandateCheckEnabled(collectionMessage));
	}

	private String retrieveCollectionMessageId(Message message) throws MessageException {
		XmlMessage xmlMessage = (XmlMessage) message;
		MandateMessageAdapter mandateMessageAdapter = mandateMessageAdapterFactoryImpl.getMandateMessageAdapter(xmlMessage);
		String collectionMsgId = mandateMessageAdapter.getUserDefinedFields(MandateUserDefinedFields.COLLECTION_MSG_ID.getName());
		return collectionMsgId;
	}

	private Message retrieveHeldCollectionMessage(String collectionMessageId) throws Exception {
		// The standard entry check hold queue is browsed first; the CSM queue is tried only when
		// the first has no message with this id.
		Message heldCollectionMsg = flowAgnosticNode.browseMessage(Queue.ENTRYCHECKHOLD.getNodeName(), collectionMessageId);
		if (heldCollectionMsg == null) { // fall back to the CSM entry check hold queue
			heldCollectionMsg = flowAgnosticNode.browseMessage(Queue.ENTRYCHECKHOLD_INCSM.getNodeName(), collectionMessageId);
		}
		// A collection missing from both queues is an error rather than a skip, so a referenced
		// collection that cannot be found fails the post-write step.
		if (heldCollectionMsg == null) {
			throw new MessageNotFoundException("Unable to find collection message with messageId " + collectionMessageId);
		}

		return heldCollectionMsg;
	}
}
