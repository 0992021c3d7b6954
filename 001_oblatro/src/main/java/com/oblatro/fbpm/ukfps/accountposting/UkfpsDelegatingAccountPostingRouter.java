/*
 * Picks the account posting router for incoming UKFPS MPMStatus messages, based on the status type
 * assigned by the status identifier service. Returns go to the injected default return router and
 * accept responses go to the accept router. Rejects get a router built on each call, which reads
 * the pacs transaction status and routes both the status message and its original payment.
 * Outgoing messages and any other status type are refused, and every failure inside getDelegate
 * surfaces as an AccountPostingRuntimeException.
 */
package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingRouter;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegating Account Posting Router Implementation Is an implementation of
 * {@link AccountPostingRouter} which delegates the logic to the specific
 * AccountPostingRouter
 * 
 *
 */
@Component
@AccountPostingSetting(messageTypes = { "ISO20022_MPMStatus" }, network = "UKFPS")
public class UkfpsDelegatingAccountPostingRouter extends DelegatingAccountPostingRouter {
	
private static final Logger LOGGER = LoggerFactory.getLogger(UkfpsDelegatingAccountPostingRouter.class);
	

	
	@Autowired
	private CommonCSMService commonCSMServiceImpl;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private FlowAgnosticNode flowAgnosticNode;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;	
	
	// Both routers share the AccountPostingRouter type. When several such beans exist, Spring
	// falls back to matching field names against bean names, so renaming these fields can change
	// which router is injected.
	@Autowired
	private AccountPostingRouter defaultReturnAccountPostingRouter;

	@Autowired
	private AccountPostingRouter acceptAccountPostingRouter;


	@Override
	protected AccountPostingRouter getDelegate(final Message message) {
		try {
			final Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
			// Outgoing status messages are refused here; the exception is caught below and
			// rethrown wrapped.
			if (Direction.OUTGOING.equals(direction)) {
				throw new UnsupportedOperationException("An outgoing UKFPS MPMStatus is not expected here.");
			}
			final StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
			AccountPostingRouter router;
			switch (statusType) {
				case RETURN: 
					router = defaultReturnAccountPostingRouter;
					break;
				case ACCEPT_RESPONSE: 
					router = acceptAccountPostingRouter; 
					break;
				case REJECT:
					// The lambda captures the status message passed to getDelegate and uses it for
					// the adapter and the original lookup, while error details are read from the
					// sourceMsg supplied at routing time.
					router = (sourceMsg, destinationRouter, scriptContext, context) -> {
						try {
							final PacsMessageAdapter messageAdaptor = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
							// Only an RJCT transaction status counts as a rejection; any other
							// value sends the message to received feedback.
							if (messageAdaptor.getTransactionStatus().equalsIgnoreCase("RJCT")) {
								final Message original = commonCSMServiceImpl.getOriginalMessage(message);
								original.setField(Fields.SEPAREJECTMSGID.getName(), message.getMessageId());
								// On the first pass the status message is outside
								// posting-in-progress. The original is stamped with the
								// rejected-by-CSM return queue and stored, and the status message
								// is marked Generate Posting and routed into posting-in-progress.
								if (!message.getString(Fields.QUEUE.getName()).equals(Queue.POSTINGINPROGRESS.getNodeName())) {
									message.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
									original.setField(Fields.RETURNQUEUE.getName(), ImmediatePaymentsQueue.REJECTED_BY_CSM.getNodeName());
									flowAgnosticNode.putMessage(original);
									destinationRouter.routeTo(Queue.POSTINGINPROGRESS.getNodeName());
								} else {
									// On a later pass inside posting-in-progress, empty error
									// details route the message to received feedback, and any
									// details route it to manual intervention.
									if (sourceMsg.getField(Fields.ERRORDETAILS.getName()).isEmpty()) {
										destinationRouter.routeTo(ImmediatePaymentsQueue.RECEIVED_FEEDBACK.getNodeName());
									} else {
										destinationRouter.routeTo(ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION.getNodeName());
									}
								}									
							} else {
								destinationRouter.routeTo(ImmediatePaymentsQueue.RECEIVED_FEEDBACK.getNodeName());
							}
						} catch (final Exception e) {
							throw new AccountPostingRuntimeException("Error encountered when routing message.", e);
						}
					};
					break;
				// Any other status type is refused and, like the outgoing case, wrapped by the
				// catch below.
				default:
					throw new UnsupportedOperationException("Error encountered.");
			}
			return router;	
		} catch (final Exception e) {
			throw new AccountPostingRuntimeException("Error encountered when routing message.", e);
		}
	}

}
