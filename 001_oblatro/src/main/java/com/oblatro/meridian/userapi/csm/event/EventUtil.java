package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.events.EventGenerationHelper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianExternalMessageName;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.event.Event.EventMessageType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.ErrorCodeDefinitionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds static helpers that derive the MPM event type from a canonical message and write the
 * resulting event onto messages. The one abstract member lets a Spring bean expose copyEvent
 * through an instance.
 */
public interface EventUtil {
	static final Logger LOGGER = LoggerFactory.getLogger(EventUtil.class);

	/**
	 * Populate the source message's mpmEvent onto the target message.
	 *
	 * @param source - The canonical message that provides the source of the mpm event.
	 * @param target - The canonical message that has not yet had the mpm event added to
	 *               it.
	 */
	static void copyEvent(Message source, Message target) throws MessageException {
		// Even if the source has a valid mpmEvent field, if the target cannot have an mpmEvent,
		// it will fail to copy.
		MessageAdapterFactory pacsMessageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
		// Both casts throw ClassCastException unless the messages are XmlMessage instances. That
		// exception is not caught below.
		PacsMessageAdapter pacsMessageAdapterSource = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) source);
		PacsMessageAdapter pacsMessageAdapterTarget = pacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) target);
		try {
			// Only UnsupportedOperationException from the setter is absorbed. In that case the
			// target keeps whatever event it had and the caller gets no exception.
			pacsMessageAdapterTarget.setMpmEvent(pacsMessageAdapterSource.getMpmEvent());
		} catch (UnsupportedOperationException e) {
			LOGGER.error("Source Message Id " + pacsMessageAdapterSource.getMessageId());
			LOGGER.error("Target Message Id " + pacsMessageAdapterTarget.getMessageId());
			LOGGER.error("MPMEvent field is only supported on MPM canonical messages, not supported on mesage " + target.getMessageName(), e);
		}
	}

	/**
	 * Get the type of event for the given canonical message (Payment, Reversal, Negative
	 * Resolution etc.) and related payment or debit message
	 */
	static String getTypeOfEvent(Message canonicalMsg, Message originalPaymentOrDebitMsg, String firstLevelMsgType)
			throws DataTypeException, MessageException, CommonTransactionalException {
		// Stays null when no branch matches, for example a status message whose external name is
		// none of RETURN, POSITIVEANSWER or MPMSTATUS. Callers must handle a null result.
		String typeOfEvent = null;
		// The pacs type drives every branch below once an original message is given. Later equals
		// calls on it assume the lookup never returns null.
		final MeridianPacsType pacsTypeOfCanonicalMsg = MeridianPacsType.getMerdianPacsType(canonicalMsg.getString(Fields.MERIDIANMESSAGETYPE.getName()));
		LOGGER.debug("Canonical pacs type {}", pacsTypeOfCanonicalMsg);
		// With no linked original, only the canonical message's own kind and direction decide the
		// result. It can only be a plain transmitted or received transfer or debit event.
		if (originalPaymentOrDebitMsg == null) {
			// This means we will need to consider the canonical message for
			// determining the event type rather than looking at payment or debit message
			// which is linked to it.
			if (CommonCSMUtil.isPayment(canonicalMsg)) {
				// Direction "O" counts as transmitted, matched case-insensitively. Any other
				// value, including "I", counts as received. A missing direction field would make
				// this call throw.
				if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
					typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_TRANSMITTED.name();
				} else {
					typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RECEIVED.name();
				}
			} else {
				if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
					typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_TRANSMITTED.name();
				} else {
					typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name();
				}
			}
			return typeOfEvent;
		}
		if (CommonCSMUtil.isPayment(originalPaymentOrDebitMsg)) {
			// This means original message is payment
			if (pacsTypeOfCanonicalMsg.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
				if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
					typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_TRANSMITTED.name();
				} else {
					typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_RECEIVED.name();
				}
			} else if (pacsTypeOfCanonicalMsg.equals(MeridianPacsType.ISO20022_MPMSTATUS)) {
				// Either Status or Return or Positive Resolution
				MeridianExternalMessageName meridianExternalMessageName = getMeridianExternalMessageName(canonicalMsg);
				LOGGER.debug("Original is payment, Canonical meridianExternalMessageName {}", meridianExternalMessageName);
				if (meridianExternalMessageName == MeridianExternalMessageName.RETURN) {
					if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
						typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_TRANSMITTED.name();
					} else {
						typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_RECEIVED.name();
					}
				} else if (meridianExternalMessageName == MeridianExternalMessageName.POSITIVEANSWER) {
					if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
						typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_TRANSMITTED.name();
					} else {
						typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_RECEIVED.name();
					}
				} else if (meridianExternalMessageName == MeridianExternalMessageName.MPMSTATUS) {
					if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
						typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_TRANSMITTED.name();
					} else if (MeridianExternalMessageName.POSITIVEANSWER.getType().equalsIgnoreCase(firstLevelMsgType)) {
						typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_REJECTED.name();
					} else if (MeridianExternalMessageName.RETURN.getType().equalsIgnoreCase(firstLevelMsgType)) {
						typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_REJECTED.name();
					} else {
						// An inbound status with no matching first-level type falls back to the
						// status type. Only POSITIVE_RESOLUTION changes the outcome here, and
						// everything else counts as a reject received.
						if (StatusType.POSITIVE_RESOLUTION.equals(StatusTypeIdentifier.getStatusType(canonicalMsg))) {
							typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_RECEIVED.name();
						} else {
							typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_REJECT_RECEIVED.name();
						}
					}
				}
			} else if (pacsTypeOfCanonicalMsg.equals(MeridianPacsType.ISO20022_MPMRESOLUTION)) {
				if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
					typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_NEGATIVE_RESOLUTION_TRANSMITTED.name();
				} else {
					typeOfEvent = Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_NEGATIVE_RESOLUTION_RECEIVED.name();
				}
			}
		} else {
			// This means original message is DIRECT DEBIT
			if (pacsTypeOfCanonicalMsg.equals(MeridianPacsType.ISO20022_MPMCANCELLATION)) {
				if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
					typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_TRANSMITTED.name();
				} else {
					typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_CANCELLATION_RECEIVED.name();
				}
			} else if (pacsTypeOfCanonicalMsg.equals(MeridianPacsType.ISO20022_MPMSTATUS)) {
				// Either Status or Return or Positive Resolution
				MeridianExternalMessageName meridianExternalMessageName = getMeridianExternalMessageName(canonicalMsg);
				LOGGER.debug("Original is debit, Canonical meridianExternalMessageName {}", meridianExternalMessageName);
				if (meridianExternalMessageName == MeridianExternalMessageName.RETURN) {
					if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
						typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_TRANSMITTED.name();
					} else {
						typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_RECEIVED.name();
					}
				} else if (meridianExternalMessageName == MeridianExternalMessageName.POSITIVEANSWER) {
					if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
						typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSITIVE_RESOLUTION_TRANSMITTED.name();
					} else {
						typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSITIVE_RESOLUTION_RECEIVED.name();
					}
				} else if (meridianExternalMessageName == MeridianExternalMessageName.MPMSTATUS) {
					StatusType statusType = StatusTypeIdentifier.getStatusType(canonicalMsg);
					LOGGER.debug("Canonical status type {}", statusType);
					// A settlement confirmation on a debit reports the event of the message it
					// settles. Direction therefore comes from the original debit, not from the
					// status.
					if (statusType.equals(StatusType.SETTLEMENT_CONFIRMED)) {
						if (MeridianExternalMessageName.MPMDEBIT.getType().equalsIgnoreCase(firstLevelMsgType)) {
							if (originalPaymentOrDebitMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
								typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_TRANSMITTED.name();
							} else {
								typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name();
							}
						} else if (MeridianExternalMessageName.MPMREVERSAL.getType().equalsIgnoreCase(firstLevelMsgType)) {
							if (originalPaymentOrDebitMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
								typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_TRANSMITTED.name();
							} else {
								typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REVERSAL_RECEIVED.name();
							}
						} else if (MeridianExternalMessageName.RETURN.getType().equalsIgnoreCase(firstLevelMsgType)) {
							// This test is inverted compared with its siblings. An inbound
							// original debit is answered by a return that this side transmits, so
							// "I" maps to RETURN_TRANSMITTED.
							if (originalPaymentOrDebitMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("I")) {
								typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_TRANSMITTED.name();
							} else {
								typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RETURN_RECEIVED.name();
							}
						}
					} else if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
						typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_TRANSMITTED.name();
					} else {
						typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_REJECT_RECEIVED.name();
					}
				}
			} else if (pacsTypeOfCanonicalMsg.equals(MeridianPacsType.ISO20022_MPMRESOLUTION)) {
				if (canonicalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase("O")) {
					typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_NEGATIVE_RESOLUTION_TRANSMITTED.name();
				} else {
					typeOfEvent = Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_NEGATIVE_RESOLUTION_RECEIVED.name();
				}
			}
		}

		return typeOfEvent;
	}

	/**
	 * Get MeridianExternal message for the given canonical message
	 */
	static MeridianExternalMessageName getMeridianExternalMessageName(Message canonicalMsg) throws DataTypeException, MessageException {
		// Re-parses the pacs document each time it is called. The external name comes from the
		// document contents, not from the MERIDIANMESSAGETYPE field.
		XmlObject xmlObject = PacsUtil.getPacsDocument((XmlMessage) canonicalMsg);
		PacsDocumentAdapter pacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(xmlObject);
		MeridianExternalMessageName meridianExternalMessageName = pacsDocumentAdapter.getMeridianExternalMessageName();
		return meridianExternalMessageName;
	}

	/**
	 * Populate mpm event for the given canonical message and event
	 */
	static void populateMPMEvent(Message message, String typeOfEvent) throws MessageException {
		EventUtil.populateMPMEvent(message, typeOfEvent, null);
	}

	/**
	 * Populate mpm event for the given canonical message and event
	 *
	 * @param pacsAdditionalReasonList additional reasons to add to the event, may be null
	 */
	static void populateMPMEvent(Message message, String typeOfEvent, List<PacsAdditionalReason> pacsAdditionalReasonList) throws MessageException {
		PacsMessageAdapter pacsMessageAdpator = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

		EventGenerationHelper helper = new EventGenerationHelper();
		PacsEvent event = null;
		// The event is always attributed to "SYSTEM". When the helper knows no event for
		// typeOfEvent, the message is left untouched.
		event = helper.getEventInformation(typeOfEvent, "SYSTEM");
		if (event == null)
			return;

		// Add any given additional reasons to the event
		if (pacsAdditionalReasonList != null && !pacsAdditionalReasonList.isEmpty()) {
			for (PacsAdditionalReason reason : pacsAdditionalReasonList) {
				event.addAdditionalReason(reason);
			}
		}
		pacsMessageAdpator.setMpmEvent(event);

	}

	/**
	 * Map from the Canonical Message Type (MPMPAYMENT, MPMDEBIT, etc...) to the
	 * EventMessage Type (CREDIT_TRANSFER, DIRECT_DEBIT, etc...).
	 */
	class CanonicalMsgTypeToEventMsgTypeAdapter {
		/**
		 * Created lazily under the class lock in getInstance. After construction the map is only
		 * read.
		 */
		static CanonicalMsgTypeToEventMsgTypeAdapter instance = null;
		Map<CanonicalMessageType, EventMessageType> mapCanonicalToEventMessageType = new HashMap<CanonicalMessageType, EventMessageType>();

		private CanonicalMsgTypeToEventMsgTypeAdapter() {
			mapCanonicalToEventMessageType.put(CanonicalMessageType.MPMPAYMENT, EventMessageType.CREDIT_TRANSFER);
			mapCanonicalToEventMessageType.put(CanonicalMessageType.MPMDEBIT, EventMessageType.DIRECT_DEBIT);
			mapCanonicalToEventMessageType.put(CanonicalMessageType.MPMCANCELLATION, EventMessageType.CANCELLATION);
			mapCanonicalToEventMessageType.put(CanonicalMessageType.REJECT, EventMessageType.REJECT);
			mapCanonicalToEventMessageType.put(CanonicalMessageType.RETURN, EventMessageType.RETURN);
			mapCanonicalToEventMessageType.put(CanonicalMessageType.POSITIVEANSWER, EventMessageType.POSITIVE_RESOLUTION);
			mapCanonicalToEventMessageType.put(CanonicalMessageType.MPMRESOLUTION, EventMessageType.NEGATIVE_RESOLUTION);
		}

		public static synchronized CanonicalMsgTypeToEventMsgTypeAdapter getInstance() {
			if (instance == null) {
				instance = new CanonicalMsgTypeToEventMsgTypeAdapter();
			}
			return instance;
		}

		public EventMessageType convert(final CanonicalMessageType canonicalMessageType) {
			// Returns null for canonical types not mapped above.
			return mapCanonicalToEventMessageType.get(canonicalMessageType);
		}
	}

	/**
	 * Simple cache for avoiding the expense of iterating the set of loaded events for each
	 * time we need to identify the events for a message type.
	 */
	class EventsForMessageTypeCache extends ConcurrentHashMap<CanonicalMessageType, List<Event.EventDescriptor>> {
		private static EventsForMessageTypeCache instance;

		private EventsForMessageTypeCache() {
			super();
		}

		public static synchronized EventsForMessageTypeCache getInstance() {
			if (instance == null) {
				instance = new EventsForMessageTypeCache();
			}
			return instance;
		}
	}

	/***
	 * Gets the list of MPM events for the given canonical message type.
	 *
	 * @param messageType The type of the canonical message for which to get the MPM
	 *                    events.
	 * @return the list of MPM events that could trigger on the given message type.
	 */
	static List<Event.EventDescriptor> getMPMEventsForMessageTypes(final CanonicalMessageType messageType) {
		List<Event.EventDescriptor> eventListForMessageType = null;
		EventsForMessageTypeCache cache = EventsForMessageTypeCache.getInstance();

		// Try to get from the cache first, if not in the cache "cache miss", then build
		// the list.
		eventListForMessageType = cache.get(messageType);

		// Two threads can both miss and build the list at the same time. Both builds produce equal
		// contents, so the last put wins without affecting the result.
		if (eventListForMessageType == null) {
			// Cache miss, we'll have to build the list.
			eventListForMessageType = new ArrayList<Event.EventDescriptor>();
			List<Event.EventDescriptor> eventsDescriptors = getAllEvents();
			CanonicalMsgTypeToEventMsgTypeAdapter adapter = CanonicalMsgTypeToEventMsgTypeAdapter.getInstance();
			for (Event.EventDescriptor event : eventsDescriptors) {
				// An unmapped message type makes convert return null. Equals then never matches,
				// so an empty list is cached for that type.
				if (event.getEventMessageType().equals(adapter.convert(messageType))) {
					eventListForMessageType.add(event);
				}
			}
			// Don't forget to add this list of events to the cache for future use.
			cache.put(messageType, eventListForMessageType);
		}
		return eventListForMessageType;
	}

	/**
	 * Build the list of all "available" MPM events for Credit Transfer and Direct Debit
	 * canonical messages.
	 *
	 * @return An array list containing all of the known event descriptors.
	 */
	static List<Event.EventDescriptor> getAllEvents() {
		// Credit transfer descriptors come first, then direct debit ones. The lists built from
		// this keep that order.
		List<Event.CREDIT_TRANSFER_EVENT> ctEvents = Arrays.asList(Event.CREDIT_TRANSFER_EVENT.values());
		List<Event.DIRECT_DEBIT_EVENT> ddEvents = Arrays.asList(Event.DIRECT_DEBIT_EVENT.values());
		List<Event.EventDescriptor> events = new ArrayList<Event.EventDescriptor>();
		events.addAll(ctEvents);
		events.addAll(ddEvents);
		return events;

	}

	/**
	 * Sets the additional Reason Code block for Direct Debit messages
	 *
	 * @param sourceMessage   : Payload containing reason code
	 * @param originalCTOrDD : payment to update MPMEvent
	 */
	static void setDirectDebitReasonCodes(Message sourceMessage, Message originalCTOrDD) throws TransactionalException {
		// Retrieve the reason codes contained in the message
		PacsMessageAdapter targetMessageAdaptor = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) originalCTOrDD);
		// May be null when the source has no status or reversal reason codes. In that case a null
		// reason gets added or set below.
		PacsAdditionalReason additionalReasonBlock = getAdditionalRsnCdeBlock(sourceMessage, originalCTOrDD);

		// Check for any existing event data
		PacsEvent mpmEventTarget = targetMessageAdaptor.getMpmEvent();
		// An existing event with no reason list gets the block added. Otherwise a fresh
		// single-entry list replaces any existing reasons. A null event reaches the else branch
		// and throws NullPointerException.
		if (mpmEventTarget != null && mpmEventTarget.getAdditionalReason() == null) {
			mpmEventTarget.addAdditionalReason(additionalReasonBlock);
		} else {
			List<PacsAdditionalReason> additionalReasonList = new ArrayList<PacsAdditionalReason>();
			additionalReasonList.add(additionalReasonBlock);
			mpmEventTarget.setAdditionalReason(additionalReasonList);
		}
		targetMessageAdaptor.setMpmEvent(mpmEventTarget);
	}

	/**
	 * Builds a reason only from status or reversal adapters, and only from the first key in
	 * reasonCodes. Which key comes first depends on the map's iteration order. Returns null when
	 * there are no codes.
	 */
	static PacsAdditionalReason getAdditionalRsnCdeBlock(Message sourceMessage, Message originalCTOrDD) throws TransactionalException {
		PacsAdditionalReason addtnlRsn = null;
		Map<String, String> reasonCodes = null;
		PacsMessageAdapter sourceMessageAdaptor = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMessage);
		if (sourceMessageAdaptor instanceof MPMStatusPacsMessageAdapter) {
			reasonCodes = sourceMessageAdaptor.getStatusReasonInfo();
		} else if (sourceMessageAdaptor instanceof MPMReversalPacsMessageAdapter) {
			reasonCodes = sourceMessageAdaptor.getReversalReasonInfo();
		}

		if (reasonCodes != null) {
			// only the first reason code entry is used
			Iterator<String> iter = reasonCodes.keySet().iterator();
			if (iter.hasNext()) {
				addtnlRsn = new PacsAdditionalReason();
				String code = iter.next();
				String reason = reasonCodes.get(code);
				// Blank reason text is looked up from the defaults for the code. If the lookup is
				// blank as well, only the code is set.
				if (Text.isBlank(reason)) {
					// There is no reason text, so we will try to populate it based on
					// the reason code using the defaults
					reason = ErrorCodeDefinitionHelper.getErrorCodeDescription(sourceMessage, originalCTOrDD, code);
				}

				addtnlRsn.setCode(code);
				if (!Text.isBlank(reason)) {
					addtnlRsn.setReason(reason);
				}
			}
		}
		return addtnlRsn;
	}

	/**
	 * Instance entry point that lets the static copy be reached through an injected bean.
	 */
	public void copyMpmEvent(Message source, Message target) throws MessageException;
}
