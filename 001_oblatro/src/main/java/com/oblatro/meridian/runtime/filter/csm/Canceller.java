package com.oblatro.meridian.runtime.filter.csm;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.message.NullMessage;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.RejectionReturnChecker;
import com.oblatro.meridian.util.csm.WindowChecker;
import com.oblatro.meridian.util.csm.WindowCheckerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *         Base class for handling CSM cancellations. To use, create an
 *         instance (or a subclass instance) and call its cancel() method.
 */
public class Canceller {

	public static final String _revision = "$Id: Canceller.java,v 1.4 2014-08-05 12:55:26 devuser Exp $";
	
	protected Logger logger = Logger.getLogger(getClass().getName());

	@VisibleForTesting
	static final String ORIGINAL_REF = Fields.TRNO.getName();

	protected static final Collection<String> UNSENT_STATUSES = ImmutableList.of("C", "Q", "U");

	protected MessageDA messageDA;

	protected MessageHelper helper;

	protected boolean underTest;

	protected WindowChecker checker;

	protected PacsMessageAdapter pacsMessageAdapter;

	protected Message original = null;

	Canceller(MessageDA da, MessageHelper mh, WindowChecker wc, PacsMessageAdapter adapter, boolean underTest) {
		messageDA = da;
		helper = mh;
		checker = wc;
		this.underTest = underTest;
		this.pacsMessageAdapter = adapter;
	}

	/**
	 * Subclasses (such as RTGSCanceller) which use this public constructor must
	 * be initialised with a WindowChecker.
	 * 
	 * @param da
	 *            Used to obtain a MessageDomainObject
	 * @param mh
	 *            The MessageHelper instance to use.
	 * @param wc
	 *            An instance of a WindowChecker
	 */
	public Canceller(MessageDA da, MessageHelper mh, WindowChecker wc, PacsMessageAdapter adapter) {
		this(da, mh, wc, adapter, false);
	}
	
	protected String getOriginalReference(Message cancellation) throws DataTypeException, MessageException,
		NotFoundException {
		String originalRef = null;
		
		if (cancellation.fieldExists(ORIGINAL_REF))
			originalRef = cancellation.getString(ORIGINAL_REF);
		debug("originalRef (TRNO) is " + originalRef);

		// if we have no original reference, we are unable to handle this
		if (Text.isBlank(originalRef))
			throw new NotFoundException("Attempting to process a CSM cancellation message (" + getMessageName()
					+ ") which has no original transaction reference (" + ORIGINAL_REF + " = " + originalRef + ").");
		
		return originalRef;
	}

	/**
	 * The reference passed in is replaced by the cancellation's TRNO whenever that field exists,
	 * so the parameter is only used when TRNO is absent.
	 */
	protected Message getOriginalMessage(Message cancellation, String originalRef) throws DataTypeException, MessageException,
			NotFoundException {
		if (cancellation.fieldExists(ORIGINAL_REF))
			originalRef = cancellation.getString(ORIGINAL_REF);
		debug("originalRef (TRNO) is " + originalRef);
		// if we have no original reference, we are unable to handle the
		// cancellation
		if (Text.isBlank(originalRef))
			throw new NotFoundException("Attempting to process a CSM cancellation message (" + getMessageName()
					+ ") which has no original transaction reference (" + ORIGINAL_REF + " = " + originalRef + ").");

		// get original message
		Message originalMessage = messageDA
				.getByTRN(originalRef, CSMFilterConstants.MESSAGES_FULLY_VALIDATED);
		// Fall back to a lookup by transaction ID when no fully validated message carries this
		// TRN.
		if (originalMessage == null) {
			originalMessage = messageDA.getByTransactionID(originalRef);
		}
		return originalMessage;
	}

	/**
	 * This is the method called by the client.
	 * 
	 * @param cancellation
	 *            The incoming cancellation.
	 * @return True if the filter chain should be stopped.
	 */
	public boolean cancel(Message cancellation) throws MeridianException {
		debug("In cancel method.");
		String originalRef = getOriginalReference(cancellation);
		this.original = getOriginalMessage(cancellation, originalRef);
		// Changing the cancellation reference to have a different suffix
		cancellation.setField(ORIGINAL_REF, originalRef + "-CANC");
		debug("Original message is "
				+ (original == null ? "null" : original.getMessageName() + " with ID " + original.getString("MessageID")
						+ " on node " + original.getString("Queue")));
		// If the original message can't be found in the DB, put the
		// cancellation message in
		// the manual intervention queue so staff can deal with it manually. We
		// also set up a
		// *NULL*
		// message which can be passed to domain-specific subclass
		// routines
		// ensuring that there will be no null pointer exception.
		if (this.original == null) {
			// Leaves a non-null original so getOriginalMessage() and subclass hooks never see null
			// after cancel() returns.
			this.original = NullMessage.getInstance();
			logger.error("Failed to get the original message for TRN " + originalRef
					+ ". Routing cancellation to manual intervention queue.");
			cancellation.setAction("SendToManualInterventionQueue");
			return true; // Stop processing
		}
		if (!settlementDateIsValid(original)) {
			logger.error("Settlement date not valid for this "
					+ "type of cancellation message. Routing cancellation to manual intervention queue.");
			cancellation.setAction(getInvalidSettlementDateAction());
			return true; // Stop processing
		}

		// Computed before the CANCEL flag is changed, so both flags reflect the original as it was
		// stored.
		boolean returnedOrRejected = RejectionReturnChecker.messageRejectedOrReturned(this.original);
		// work out if we need to cancel the original message (may already be
		// a cancellation)
		String cancelled = this.original.getString(Fields.CANCEL.getName());
		// Read before the flag is set below; the unsent and sent branches rely on this pre-update
		// value, not on "Y" just written.
		boolean alreadyCancelled = cancelled != null && cancelled.equals("Y");
		if (canMarkOriginalAsCancelled(alreadyCancelled, returnedOrRejected)) {
			debug("Marking original message as cancelled");
			this.original.setField(Fields.CANCEL.getName(), "Y");
		}

		String status = this.original.getString("MessageStatus");
		debug("Original message status is " + status);
		// The raw cast only suits the debug formatter's signature; the list is not modified.
		debug(Codec.structuredListToString("Unsent statuses", (List) UNSENT_STATUSES));
		// An unsent original (status C, Q or U) is dropped along with its cancellation and the
		// filter chain continues; all other cases stop the chain.
		if (!alreadyCancelled && !returnedOrRejected && UNSENT_STATUSES.contains(status)) {
			debug("Cancelling unsent message.");
			cancelUnsent(cancellation);
			return false;
		}
		updateAndProcessCancellationFromSentOriginal(cancellation, alreadyCancelled, returnedOrRejected);
		return true;
	}

	/**
	 * Hook for subclasses; the base class accepts every settlement date.
	 */
	protected boolean settlementDateIsValid(Message original) {
		return true;
	}

	protected String getInvalidSettlementDateAction() {
		return "SendToManualInterventionQueue";
	}

	/**
	 * Hook for subclasses; by default only an original neither already cancelled nor returned or
	 * rejected is flagged.
	 */
	protected boolean canMarkOriginalAsCancelled(boolean alreadyCancelled, boolean returnedOrRejected)
			throws DataTypeException, MessageException {
		return !alreadyCancelled && !returnedOrRejected;
	}

	/**
	 * Copies identifying and monetary fields from the original onto the cancellation and into the
	 * adapter before the action is decided, so downstream steps see the original's values.
	 */
	protected void updateAndProcessCancellationFromSentOriginal(Message cancellation, boolean alreadyCancelled,
			boolean returnedOrRejected) throws DataTypeException, MessageException {

		String originalTransactionId = original.getString(Fields.TRANSACTIONID.getName());
		String originalBatchMessageId = original.getString(Fields.BATCHMSGID.getName());
		cancellation.setField(Fields.ORIGINALTRANSACTIONID.getName(), originalTransactionId);
		pacsMessageAdapter.setOriginalTransactionId(originalTransactionId);
		pacsMessageAdapter.setOriginalMessageId(originalBatchMessageId);
		cancellation.setField(Fields.DIRECTION.getName(), original.getString(Fields.DIRECTION.getName()));
		cancellation.setField(Fields.VALUEDATE.getName(), original.getField(Fields.VALUEDATE.getName()));
		cancellation.setField(Fields.CURRENCYCODE.getName(), original.getField(Fields.CURRENCYCODE.getName()));
		cancellation.setField(Fields.AMOUNT.getName(), original.getField(Fields.AMOUNT.getName()));
		cancellation.setField(Fields.DESTINATIONADDRESS.getName(), original.getString(Fields.DESTINATIONADDRESS
				.getName()));

		if (!alreadyCancelled) {
			debug("Cancelling sent message (TxId='" + originalTransactionId + "')");
			cancelSent(cancellation, returnedOrRejected);
		} else {
			debug("Original message has already been cancelled.");
			cancellation.setAction("OriginalMessageCancelled");
		}
	}

	protected void cancelUnsent(Message cancellation) {
		original.setAction("CancelledByBackOffice");
		cancellation.setAction("Discard");
	}

	/**
	 * Sets the action of a cancellation whose original message has already been
	 * sent: returned or rejected originals are flagged as such, an open
	 * cancellation window queues the cancellation for batching, otherwise it is
	 * routed to the manual intervention queue.
	 * 
	 * @param cancellation
	 *            The cancellation message object.
	 * @param returnedOrRejected
	 *            Whether the original message was returned or rejected.
	 * @throws DataTypeException
	 *             If field access fails
	 * @throws MessageException
	 *             If the cancellation date cannot be obtained
	 */
	protected void cancelSent(Message cancellation, boolean returnedOrRejected) throws DataTypeException,
			MessageException {

		String network = cancellation.getString("Network");
		String ccy = original.getString("CurrencyCode");
		debug("Cancelling sent message.  Network is " + network + "; currency is " + ccy);
		Date valueDate = helper.getFieldAsDate(cancellation, "ValueDate");
		debug("Value date is " + cancellation.getString("ValueDate"));

		// Outside tests the checker passed to the constructor is replaced by the network's
		// checker; under test the injected one is kept.
		if (!underTest) {
			checker = WindowCheckerFactory.getInstance(network);
			debug("Got WindowChecker.");
		}
		// Returned or rejected takes precedence over the window check, so the window is not
		// consulted for such originals.
		if (returnedOrRejected) {
			debug("Original message has been returned or rejected.");
			cancellation.setAction("OriginalMessageReturnedOrRejected");
		} else if(checkWindowIsOpen(cancellation, valueDate, ccy)){
			debug("Cancellation window is open.");
			cancellation.setAction("QueueForBatching");
		} else {
			debug("Cancellation window is closed.");
			cancellation.setAction("SendToManualInterventionQueue");
		}
	}

	/**
	 * Outside tests, any failure while querying the repository is logged and treated as a closed
	 * window, which routes the cancellation to manual intervention.
	 */
	private boolean checkWindowIsOpen(Message message, Date valueDate, String ccy) throws DataTypeException,
			MessageException {
		boolean windowIsOpen = false;

		if (!underTest) {
			PaymentReleaseCriteriaImpl criteria = getReleaseCriteria(message, ccy);
			try {
				RepositoryInstanceFacade repFacade = AppContextManager.getBean(RepositoryInstanceFacade.class);
				windowIsOpen = repFacade.checkWindowIsOpen(criteria, valueDate);
			} catch (Exception e) {
				logger.error("Unable to verify if window is open", e);
			}
		} else {
			windowIsOpen = checker.cancellationWindowIsOpen(valueDate, ccy);
		}
		return windowIsOpen;
	}

	private PaymentReleaseCriteriaImpl getReleaseCriteria(Message message, String ccy) throws DataTypeException,
			MessageException {
		PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();
		criteria.setCurrency(ccy);
		// The customer ID is fixed at 1 for every cancellation.
		criteria.setCustomerId(1L);
		criteria.setHostId(message.getString(Fields.HOSTID.getName()));	
		criteria.setNetwork(message.getString(Fields.NETWORK.getName()));
		criteria.setDestinationAddress(message.getString(Fields.DESTINATIONADDRESS.getName()));
		// Message type is the cancellation type, while transaction type is the message's own
		// external message type.
		criteria.setExternalMessageType(getMessageType());
		criteria.setDirection(message.getString(Fields.DIRECTION.getName()));
		PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		criteria.setLocalInstrumentType(adapter.getLocalInstrument());
		criteria.setSequenceType(adapter.getSequenceType());
		String originalMessageExternalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		criteria.setTransactionType(originalMessageExternalMessageType);
		return criteria;
	}

	/**
	 * Called from cancel; returns a suitable name to be used for the cancelled
	 * message type.
	 * 
	 * @return The message type name.
	 */
	protected String getMessageName() {
		return "ISO20022_Cancellation";
	}
	
	protected String getMessageType() {
		return PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType();
	}

	/**
	 * Under test, messages are also printed to standard output whether or not debug logging is
	 * enabled.
	 */
	protected void debug(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(this.getClass().getName() + ": " + s);
		}
		if (underTest) {
			System.out.println(s);
		}
	}

	/**
	 * Return the original message. Before cancel() is called this is null; if
	 * cancel() found no original message it is the NullMessage instance.
	 */
	public Message getOriginalMessage() {
		return this.original;
	}

}
