package com.oblatro.meridian.runtime.filter.events;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.csm.event.OriginalMessageExtractor;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageTypeExtractor;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Responsible for generating the Events block (<MPMEvent>) and adding it to messages
 * as they are processed.
 * <p/>
 * The filter is configured with three parameters:
 * <ul>
 * 	<li> eventIdentifier : The identifier of the MPMEvent to tag the message with.
 * 	<li> meridianMessageType : Event tagging applies only to this message type.
 * E.g. Reject.
 * 	<li> eventGenerationNodeName : The node to send the message to. Leave this blank to
 * not send the message on. Only payment messages and debit messages are sent.
 * </ul>
 */
@Deprecated
public class EventGenerationFilter extends AbstractMessageFilter
{
	public static final String _revision = "$Id: EventGenerationFilter.java,v 1.9 2014-12-22 09:37:29 devuser Exp $";
	private static Logger logger = Logger.getLogger(EventGenerationFilter.class.getName());
	private EventGenerationHelper helper;

	private String eventGenerationNodeName = null;
	private String eventIdentifier = null;
	private String meridianMessageType = null;

	/**
	 * Executes the filter.
	 *
	 * @param	msg the message to operate with
	 * @param	context the transaction context
	 * @param 	sessionContext the session in which the process is being carried out
	 * @exception TransactionalException exceptional condition
	 * @return	the filter result
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
	{
		info("EventGenerationFilter.execute() called");
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		// eventIdentifier is checked before msg is null-checked, so a filter with no identifier
		// returns the unchanged result even for a null message.
		if (Text.isBlank(eventIdentifier))
		{
			debug("Event Identifier not set, no event information available");
			return fr;
		}

		if (msg == null)
		{
			return fr;
		}

		// Bespoke code to cope with Step2
		// For Step2, we have to wait for another message to come along before we
		// send the event. (XXXStatus - SETTLEMENT_CONFIRMED)

		String externalMessageTypeMsgInProcess = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
		String direction = msg.getString(Fields.DIRECTION.getName());

		// Ignore received Status messages of type PARTIAL or RECEIVED
		if (STATUS_MSG_TYPES.contains(msg.getMessageName()))
		{
			StatusType statusType = StatusTypeIdentifier.getStatusType(msg);
			// Incoming MPMStatus messages with PARTIAL or RECEIVED status are intermediate states
			// and produce no event; only this direction and external type are skipped.
			if ((statusType.equals(StatusType.PARTIAL) || statusType.equals(StatusType.RECEIVED)) && direction.equals("I") && externalMessageTypeMsgInProcess.equals(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType()))
			{
				return fr;
			}
			
			// A STEP2 return on a direct debit is skipped here because its event is raised later
			// by the RETURN_SETTLEMENT_CONFIRMED status.
			if (statusType.equals(StatusType.RETURN))
			{					
				Message originalCTOrDD = CommonCSMUtil.getOriginalPaymentOrDebit(msg);
				if (CommonCSMUtil.isDirectDebit(originalCTOrDD) && msg.getString(Fields.NETWORK.getName()).equals(CSMNetwork.STEP2.getName()))
				{		
					// Ignore processing because the event will be generated by a RETURN_SETTLEMENT_CONFIRMED message
					return fr;
				}
			}
		}
		
		// ignore MPMDebit if any of the below conditions are true
		if (externalMessageTypeMsgInProcess != null && externalMessageTypeMsgInProcess.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType()))
		{
			// Step2 - bespoke code to delay sending the event till SETTLEMENT_CONFIRMED
			// FED - bespoke code to delay sending the event till MPMStatus is created
			String network = msg.getString(Fields.NETWORK.getName());
			// STEP2 and FED debits are held back; their event comes from a later status message
			// (settlement confirmation or MPMStatus), not from the debit itself.
			if (CSMNetwork.STEP2.equals(network) || CSMNetwork.FED.equals(network))
			{
				return fr;
			}
			
			String eventIdPrefix = getEventIdPrefix(msg);
			// Direction picks the expected suffix: an incoming debit accepts only
			// "<prefix>RECEIVED", anything else only "<prefix>TRANSMITTED". For example, with the
			// prefix DIRECT_DEBIT_ and direction I, only DIRECT_DEBIT_RECEIVED goes on.
			if (direction != null && direction.equals(Direction.INCOMING.getDirection()))
			{
				if (!eventIdentifier.equals(eventIdPrefix + "RECEIVED"))
				{
					return fr;
				}
			}
			else
			{
				if (!eventIdentifier.equals(eventIdPrefix + "TRANSMITTED"))
				{
					return fr;
				}
			}
		}
		
		// handle Event tagging of  MPMStatuses  incoming direction only
		if (direction != null && direction.equals("I") && externalMessageTypeMsgInProcess != null && externalMessageTypeMsgInProcess.equals(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType()))
		{
			String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());			
			// Without an original transaction id there is nothing to relate the status to, so the
			// per-type checks are skipped and the status goes straight to the main processing.
			if (!Text.isBlank(originalTxId))
			{				
				String eventIdPrefix = getEventIdPrefix(msg);
				
				String messageTypeOriginalMsgFirstLevel = new ShallowOriginalMessageTypeExtractor().execute(msg);
				logger.debug("messageTypeOriginalMsgFirstLevel: " + messageTypeOriginalMsgFirstLevel);
				logger.debug("meridianMessageType: " + meridianMessageType);
				// for SETTLEMENT_CONFIRMED only accept the event matching the original message type and direction
				if (StatusTypeIdentifier.getStatusType(msg).equals(StatusType.SETTLEMENT_CONFIRMED))
				{					
					if (messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType()))
					{		
						Message originalMessage = CommonCSMUtil.getOriginalPaymentOrDebit(msg);
						// For a debit, direction is read from the underlying payment or debit;
						// reversals and returns read it from the direct original instead.
						if (originalMessage.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(Direction.INCOMING.getDirection()))
						{
							if (!eventIdentifier.equals(eventIdPrefix + "RECEIVED"))
							{
								return fr;
							}
						}
						else
						{
							if (!eventIdentifier.equals(eventIdPrefix + "TRANSMITTED"))
							{
								return fr;
							}
						}
					} 
					else if (messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType()))
					{
						Message originalMessage = CommonCSMUtil.getOriginalMessage(msg);
						if (originalMessage.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(Direction.INCOMING.getDirection()))
						{
							if (!eventIdentifier.equals(eventIdPrefix + "REVERSAL_RECEIVED"))
							{
								return fr;
							}
						}
						else
						{
							if (!eventIdentifier.equals(eventIdPrefix + "REVERSAL_TRANSMITTED"))
							{
								return fr;
							}			
						}
					}
					else if (messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.RETURN.getType()))
					{
						Message originalMessage = CommonCSMUtil.getOriginalMessage(msg);
						if (originalMessage.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(Direction.INCOMING.getDirection()))
						{
							if (!eventIdentifier.equals(eventIdPrefix + "RETURN_RECEIVED"))
							{
								return fr;
							}
						}
						else
						{
							if (!eventIdentifier.equals(eventIdPrefix + "RETURN_TRANSMITTED"))
							{
								return fr;			
							}				
						}
					}
					else
					{						
						// Ignore all remaining original message types
						return fr; 
					}
				}
				// For SETTLEMENT_REJECTED only accept the rejection event matching the original message type
				else if (StatusTypeIdentifier.getStatusType(msg).equals(StatusType.SETTLEMENT_REJECTED))
				{			
					if (messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType()))
					{																	
						if (!eventIdentifier.equals(eventIdPrefix + "REVERSAL_REJECTED"))
						{
							return fr;
						}												
					}
					else if (messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType()))
					{																													
						if (!eventIdentifier.equals(eventIdPrefix + "REJECT_RECEIVED"))
						{
							return fr;
						}						
					}
					else if (messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.RETURN.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "RETURN_REJECTED"))
						{
							return fr;			
						}				
					}
					else
					{						
						// Ignore all remaining original message types
						return fr; 
					}					
				}
				// incoming POSITIVE_RESPONSE for an MPMDebit only accepts the TRANSMITTED event
				else if (StatusTypeIdentifier.getStatusType(msg).equals(StatusType.POSITIVE_RESPONSE) && isIncoming(msg) &&
						messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType()))
				{
					if (!eventIdentifier.equals(eventIdPrefix + "TRANSMITTED"))
					{
						return fr;
					}						
				}
				
				// REJECT as an event
				else if (meridianMessageType.equals("Reject"))
				{
					if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType()))
					{									
						if (!eventIdentifier.equals(eventIdPrefix + "CANCELLATION_REJECTED"))
						{
							return fr;
						}						
					}
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.POSITIVEANSWER.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "POSITIVE_RESOLUTION_REJECTED"))
						{
							return fr;
						}
					}
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.RETURN.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "RETURN_REJECTED"))
						{
							return fr;
						}
					}
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMRESOLUTION.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "NEGATIVE_RESOLUTION_REJECTED"))
						{
							return fr;
						}
					}
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "REJECT_RECEIVED"))
						{
							return fr;
						}
					}
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "REJECT_RECEIVED"))
						{
							return fr;
						}
					}					
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "REVERSAL_REJECTED"))
						{
							return fr;
						}
					}
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType()) &&
						(msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.QATCH.getName()) ||
						 msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.EGACH.getName()) ||
						 msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.STEP2.getName()) ||
						 msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.FED.getName())))
					{	
						// get first level original message type
						List<Message> originalMsgList = new ShallowOriginalMessageListExtractor().execute(msg);
						if (originalMsgList == null || originalMsgList.size() == 0)
						{
							// A status answering another status must lead back to at least one
							// original; if none is found the transaction fails instead of the
							// event being guessed.
							throw new CommonTransactionalException("Unable to get first level original message type.");
						}
						StatusType type = StatusTypeIdentifier.getStatusType(originalMsgList.get(0));
						
						// Statuses not listed fall through to the main processing with no suffix
						// check.
						switch (type)
						{
							// Always tag REJECT_REJECTED for any of these statuses
							case REJECT:
							case REFUSAL:						
								if (!eventIdentifier.equals(eventIdPrefix + "REJECT_REJECTED"))
								{
									return fr;
								}
								break;
							// Always tag RETURN_REJECTED for any of these statuses
							case RETURN:							
								if (!eventIdentifier.equals(eventIdPrefix + "RETURN_REJECTED"))
								{
									return fr;
								}
								break;
							// Always tag POSITIVE_RESOLUTION_REJECTED for any of these statuses	
							case POSITIVE_RESOLUTION:
								if (!eventIdentifier.equals(eventIdPrefix + "POSITIVE_RESOLUTION_REJECTED"))
								{
									return fr;
								}
								break;
							case POSITIVE_RESPONSE:
								if (!eventIdentifier.equals(eventIdPrefix + "ACCEPTANCE_REJECTED"))
								{
									return fr;
								}
								break;
							// Negative responses are not tagged
							case NEGATIVE_RESPONSE:			
								return fr;
							// Ignore all remaining message types (out of scope)									
							default:													
								break;
						}
					}	
				}
				// RETURN as an event
				else if (meridianMessageType.equals("Return"))
				{
					if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "RETURN_RECEIVED"))
						{
							return fr;
						}
					}													
					else if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType()) && 
							 																		 (msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.QATCH.getName()) ||
						 																			  msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.EGACH.getName())))
					{
						// only the CANCELLATION_RETURNED event applies here
						if (!eventIdentifier.equals(eventIdPrefix + "CANCELLATION_RETURNED"))
						{
							return fr;
						}
					}	
				}
				// MPMDebit SETTLEMENT_CONFIRMED - accept the event matching the direction of the original message
				else if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()) && 
						StatusTypeIdentifier.getStatusType(msg).equals(StatusType.SETTLEMENT_CONFIRMED))
				{	
					Message originalMessage = CommonCSMUtil.getOriginalPaymentOrDebit(msg);
					if (originalMessage.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(Direction.INCOMING.getDirection()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "RECEIVED"))
						{
							return fr;
						}
					}
					else
					{
						if (!eventIdentifier.equals(eventIdPrefix + "TRANSMITTED"))
						{
							return fr;
						}
					}
				}
			}
		}

		// bespoke code outbound only for REJECT as an event on EGACH
		else if (direction != null && direction.equals("O") &&
				 msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.EGACH.getName()) &&
				 meridianMessageType.equals("Reject"))
		{
			if (externalMessageTypeMsgInProcess != null && externalMessageTypeMsgInProcess.equals(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType()))
			{
				String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());			
				if (!Text.isBlank(originalTxId))
				{				
					String eventIdPrefix = getEventIdPrefix(msg);				
					String messageTypeOriginalMsgFirstLevel = new ShallowOriginalMessageTypeExtractor().execute(msg);
					if (messageTypeOriginalMsgFirstLevel.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType()))
					{
						if (!eventIdentifier.equals(eventIdPrefix + "REJECT_TRANSMITTED"))
						{
							return fr;
						}
					}
				}
			}
		}

		//
		// Main loop
		//

		Event.EventDescriptor eventDescriptor = Event.getEventDescriptor(eventIdentifier);
		String msgType = msg.getMessageName();
		
		// When meridianMessageType is blank the filter applies to every message type; a status
		// message whose status matches the configured type counts as a match even though its
		// message name differs.
		if (!Text.isBlank(meridianMessageType) && !meridianMessageType.equals(msgType) && !knownPseudoStatusMessageType(msg))
		{
			// Only debug if the filter is trying to filter according to message type and is not a generic filter
			// that will apply to all (i.e. meridianMessageType is blank)
			if (eventIdentifier != null && eventIdentifier.length() > 0)
			{
				debug("Filter event is not applicable for message type '" + msgType + "'" + (Text.isBlank(meridianMessageType) ? ", applies to all valid message types" : " only applies to " + meridianMessageType));
			}
		}
		else
		{
			// The helper is created lazily unless one was injected through setHelper.
			if (helper == null)
			{
				helper = new EventGenerationHelper();
			}

			// filter out specific status types as events for specific payment types
			if (STATUS_MSG_TYPES.contains(msg.getMessageName()))
			{
				boolean pseudoStatusMessageType = knownPseudoStatusMessageType(msg);
				if (pseudoStatusMessageType)
				{
					StatusType statusType = StatusTypeIdentifier.getStatusType(msg);
					// a REFUSAL is compared with the configured message type as a REJECT
					if (statusType.equals(StatusType.REFUSAL))
					{
						statusType = StatusType.REJECT;
					}
					// A pseudo status passes only when its status equals the configured type
					// (REFUSAL counted as REJECT), is SETTLEMENT_CONFIRMED or SETTLEMENT_REJECTED,
					// or is an incoming POSITIVE_RESPONSE; every other status returns without
					// tagging.
					if (!statusType.getType().equalsIgnoreCase(meridianMessageType)&&
						!statusType.equals(StatusType.SETTLEMENT_CONFIRMED) && 
						!statusType.equals(StatusType.SETTLEMENT_REJECTED) &&
						(!statusType.equals(StatusType.POSITIVE_RESPONSE) ||
						 !isIncoming(msg)))
					{
						return fr;
					}
				}
			}

			debug("Getting event information for event identifier " + eventIdentifier + " to add to message");

			// Attach the MPMEvent block if the message is a payment or direct debit
			if (CommonCSMUtil.isPaymentOrDirectDebit(msg))
			{					
				Event.EventType applicableEventTypeForMessage = Event.getEventType(msg);
				// ignore attempting to tag a message with an event of another event type
				if (applicableEventTypeForMessage != eventDescriptor.getEventType())
				{
					return fr;
				}
				modifyEventBlock(msg, eventIdentifier);	
			}
			
			// For status, cancellation and resolution messages,
			// modify the relevant original payment or debit with the MPMEvent block and relay it
			if (STATUS_MSG_TYPES.contains(msg.getMessageName()) ||
				CANCELLATION_MSG_TYPES.contains(msg.getMessageName()) ||
				msg.getMessageName().equals("ISO20022_MPMResolution"))
			{
				Event.EventType eventType = eventDescriptor.getEventType();

				debug("Find the original message(s)");
				
				boolean eventSetOnSource = false;
				Map<String, String> originalMsgInfoList = helper.findOriginalMessage(msg);
				if (originalMsgInfoList != null && !originalMsgInfoList.isEmpty())
				{
					Iterator<String> iter = originalMsgInfoList.keySet().iterator();
					while (iter.hasNext())
					{
						String msgId = iter.next();
						String queue = originalMsgInfoList.get(msgId);											
						MessageImpl originalMsg = getMessageById(msgId, context, queue);	
												
						// The event type is taken from the payment or debit that the original
						// leads back to, not from the original itself, so a status on a reversal
						// is grouped with its underlying payment.
						Message paymentOrDebit = CommonCSMUtil.getOriginalPaymentOrDebit(originalMsg);  
						Event.EventType applicableEventForOriginalMessage = Event.getEventType(paymentOrDebit);
						// skip original messages of another event type
						if (applicableEventForOriginalMessage !=  eventType)
						{
							continue;
						}
						// ensure that when there are multiple source messages that only one of them gets set as the source of the event
						if (!eventSetOnSource) 
						{
							// The status message itself is not tagged when the helper reports an
							// automatic on-us reject or return, but reasons may still be added and
							// the originals are still updated.
							if (!helper.isEventAutoRejectReturnOnUs(msg))
							{
								modifyEventBlock(msg, eventIdentifier);
							}							
							debug("Add any missing error codes and reasons to the MPMEvent block");
							
							StatusType statusType = StatusTypeIdentifier.getStatusType(msg);
							// Inbound SETTLEMENT_CONFIRMED needs no reason code
							if (msg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(Direction.INCOMING.getDirection()) &&
									!statusType.equals(StatusType.SETTLEMENT_CONFIRMED))
							{
								helper.addReasonsToEventBlock(msg);
							}
							
							eventSetOnSource = true;
						}

						if (paymentOrDebit != null)
						{
							// Add the MPMEvent block to the original message.
							debug("Add the MPMEvent block to the original message");

							StatusType statusType = StatusTypeIdentifier.getStatusType(msg);
							// the event is not added when an MPMReversal is rejected
							if (originalMsg.getString(Fields.MERIDIANMESSAGETYPE.getName()).equals(PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType()) && 
									statusType.equals(StatusType.SETTLEMENT_REJECTED))
							{
								// no event is set on original message
							}
							else
							{
								EventUtil.copyEvent(msg, paymentOrDebit);
							}
							((MessageImpl) paymentOrDebit).setAction("MPMEvent Updated");

							// The original is saved before it is forwarded, so the node receives
							// the version that carries the event.
							updateMessage(paymentOrDebit,context);							
							sendEventToBackOfficeIfRequired(paymentOrDebit, context);
						}
					}
				}
				else
				{
					warn("Original message not found");
				}
			}
			else
			{
				sendEventToBackOfficeIfRequired(msg, context);
			}
		}
		info("EventGenerationFilter.execute() complete");
		return fr;
	}

	/**
	 * The prefix is CREDIT_TRANSFER_ when the original extraction finds at least one payment,
	 * otherwise DIRECT_DEBIT_; so a message with no payment among its originals is always treated
	 * as a debit.
	 */
	private String getEventIdPrefix(Message msg) throws DataTypeException, MessageException, CommonTransactionalException
	{
		String eventIdPrefix;
		@SuppressWarnings("rawtypes")
		List msgList = new ArrayList();
		msgList.add(msg);
		OriginalMessageExtractor origMsgExtractor = new OriginalMessageExtractor();
		origMsgExtractor.execute(msgList, false);
		// if we're processing a credit transfer (a.k.a payment),
		if (origMsgExtractor.getPaymentList().size() > 0)
		{
			eventIdPrefix = "CREDIT_TRANSFER_";
		}
		// or if we're processing a direct debit					
		else
		{
			eventIdPrefix = "DIRECT_DEBIT_";
		}
		return eventIdPrefix;
	}

	/**
	 * Public getMessage(messageId, queue) method.
	 * <p/>
	 * Fetches a message by its id from the given queue.
	 *
	 * @param messageId The message id to find.
	 * @param context The filter context in which to find the message
	 * @param queue The queue to find the message on.
	 * @return Message
	 */
	public MessageImpl getMessage(String messageId, FilterContext context, String queue) throws TransactionalException
	{
		return getMessageById(messageId, context, queue);
	}

	/**
	 * Only ISO20022_MPMPayment and ISO20022_MPMDebit messages are inserted, and only when a
	 * non-blank node name is set. An insert failure is logged and not rethrown, so the filter
	 * still succeeds.
	 */
	private void sendEventToBackOfficeIfRequired(Message msg, FilterContext context)
	{
		if (msg != null)
		{
			String msgType = msg.getMessageName();
			if ("ISO20022_MPMPayment".equals(msgType) ||
				"ISO20022_MPMDebit".equals(msgType))
			{
				if (eventGenerationNodeName == null || eventGenerationNodeName.trim().length() <= 0)
				{
					// No node configured, simply return.
					return;
				}

				// Insert a MPM canonical message on the queue where the backoffice listens for events.
				try
				{
					insertMessage(msg, context, eventGenerationNodeName);
				}
				catch (TransactionalException e)
				{
					logger.error("Unable to insert event message on node " + eventGenerationNodeName, e);
				}
			}
			else
			{
				// only canonical payment and debit messages can be sent as events
				info ("Cannot send non canonical message as event");
			}
		}
		else
		{
			info("Cannot send null message as event");
		}
	}
	
	private Message modifyEventBlock(Message msg, String eventIdentifier) throws MessageException
	{
		return modifyEventBlock(msg, eventIdentifier, null);
	}
	
	/**
	 * The event is always overwritten when the message has an adapter; a message with no adapter
	 * is returned unchanged.
	 */
	private Message modifyEventBlock(Message msg, String eventIdentifier, String source) throws MessageException
	{
		PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)msg);		
		if (pacsMessageAdapter != null)
		{
			getEventInformation(msg, eventIdentifier, pacsMessageAdapter, source);			
		}		
		return msg;
	}
	
	private void getEventInformation(Message msg, String eventIdentifier,
									 PacsMessageAdapter pacsMessageAdapter, String source)
		throws MessageException
	{	
		debug("Getting event information for event identifier " + eventIdentifier);
		// A null event from the helper leaves the message untouched; setting the event on a
		// message that is not canonical is logged instead of thrown.
		PacsEvent pacsEvent = helper.getEventInformation(eventIdentifier, source);
		if (pacsEvent != null)
		{
			debug("Setting event information on the message: " + pacsEvent);
			try
			{
				pacsMessageAdapter.setMpmEvent(pacsEvent);
			}
			catch (UnsupportedOperationException e)
			{
				logger.error("MPMEvent field is only supported on MPM canonical messages, not supported on mesage " + msg.getMessageName());
			}
		}
	}	
	
	private Message setEventBlock(Message msg, String eventIdentifier) throws MessageException
	{
		return setEventBlock(msg, eventIdentifier, null);
	}	
	
	/**
	 * Unlike modifyEventBlock, this keeps an existing MPMEvent and fills it in only when none is
	 * present.
	 */
	private Message setEventBlock(Message msg, String eventIdentifier, String source) throws MessageException
	{
		PacsMessageAdapter pacsMessageAdapter =
			PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)msg);
		if (pacsMessageAdapter != null)
		{
			try
			{
				if (pacsMessageAdapter.getMpmEvent() == null)
				{
					getEventInformation(msg, eventIdentifier, pacsMessageAdapter, source);
				}
				else
				{
					debug("MPMEvent data already present in current message, cannot be overwritten by this method.");
				}
			}
			catch (UnsupportedOperationException e)
			{
				logger.error("MPMEvent field is only supported on MPM canonical messages, not supported on mesage " + msg.getMessageName());
			}
		}
		return msg;
	}

	/**
	 * Reports whether a status message should be compared by its status rather than its message
	 * name: always for REJECT, RETURN or POSITIVE_RESOLUTION, and under the listed status and
	 * original-type conditions for debit and reversal types. A blank configured type or a message
	 * that is not a status gives false.
	 */
	public boolean knownPseudoStatusMessageType(Message msg) throws
		CommonTransactionalException,
		MessageException
	{	
		if (STATUS_MSG_TYPES.contains(msg.getMessageName())) 
		{
			if (!Text.isBlank(meridianMessageType))
			{
				if (meridianMessageType.equalsIgnoreCase(StatusType.REJECT.getType()) ||
					meridianMessageType.equalsIgnoreCase(StatusType.RETURN.getType()) ||
					meridianMessageType.equalsIgnoreCase(StatusType.POSITIVE_RESOLUTION.getType()))
				{				
					return true;
				}
				else if (StatusTypeIdentifier.getStatusType(msg).equals(StatusType.SETTLEMENT_CONFIRMED))
				{								
					if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()) ||
						meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType()))					
					{
						return true;
					}
				}	
				else if (StatusTypeIdentifier.getStatusType(msg).equals(StatusType.SETTLEMENT_REJECTED))
				{
					String messageTypeOriginalMsgFirstLevel =
						new ShallowOriginalMessageTypeExtractor().execute(msg);
					if (messageTypeOriginalMsgFirstLevel.equalsIgnoreCase(PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType()))
					{
						return true;
					}	
				}
				else if (isIncoming(msg) && StatusTypeIdentifier.getStatusType(msg).equals(StatusType.POSITIVE_RESPONSE) && 
						 meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets the eventHelper used by the filter
	 */
	public void setHelper(EventGenerationHelper pHelper)
	{
		helper = pHelper;
	}

	/**
	 * Gets the meridian message type.
	 *
	 * @return meridianMessageType.
	 */
	public String getMeridianMessageType()
	{
		return meridianMessageType;
	}

	/**
	 * Sets the meridian message type.
	 *
	 * @param meridianMessageType The meridian message type to set.
	 */
	public void setMeridianMessageType(String meridianMessageType)
	{
		this.meridianMessageType = meridianMessageType;
	}

	/**
	 * Gets the eventGenerationNodeName
	 *
	 * @return eventGenerationNodeName.
	 */
	public String getEventGenerationNodeName()
	{
		return eventGenerationNodeName;
	}

	/**
	 * Sets the eventGenerationNodeName
	 *
	 * @param EventGenerationNodeName The node to send the message to.
	 */
	public void setEventGenerationNodeName(String EventGenerationNodeName)
	{
		this.eventGenerationNodeName = EventGenerationNodeName;
	}
	
	/**
	 * Gets the event identifier.
	 *
	 * @return eventIdentifier.
	 */
	public String getEventIdentifier()
	{
		return eventIdentifier;
	}

	/**
	 * Sets the event identifier.
	 *
	 * @param eventIdentifier The event identifier to set.
	 */
	public void setEventIdentifier(String eventIdentifier)
	{
		this.eventIdentifier = eventIdentifier;
	}

	private void debug(String s)
	{
		logger.debug(s);
	}

	private void info(String s)
	{
		logger.info(s);
	}

	private void warn(String s)
	{
		logger.warn(s);
	}
}
