/*
 * Auto-processes cancellation messages from the back office. executeFilter builds a Canceller for
 * the message, asks it to cancel and to find the original message, then acts on what it returns.
 * An unsent original is transmitted with action "Cancel". A sent original is marked "Marked For
 * Cancellation" when allowed. If no original is found, the cancellation's action is set to say so.
 * getMessageTypes, getCanceller and processUnsentOriginal are the hooks a subclass overrides to
 * change which messages qualify and how they are handled.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.NullMessage;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.WindowChecker;
import com.oblatro.meridian.util.csm.WindowCheckerFactory;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackOfficeCancellationFilter extends AbstractMessageFilter {
	public static final String _revision = "$Id: BackOfficeCancellationFilter.java,v 1.9 2014-11-20 11:54:53 devuser Exp $";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(BackOfficeReversalFilter.class);
	
	/**
	 * Set through setCanceller or built lazily in executeFilter, and cleared at the end of a
	 * normal execution, so a Canceller serves one message at most.
	 */
	protected Canceller canceller;
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message cancellation, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		
		// All work is delegated to executeFilter so subclasses can share it while overriding only
		// the hooks.
		return executeFilter(cancellation, context, sessionContext);
	}
	
	/**
	 * Method to return message types
	 * 
	 * @return collection of message types
	 */
	protected Collection<String> getMessageTypes() {
		// Message names outside this collection pass through executeFilter untouched with result
		// 0.
		return CANCELLATION_MSG_TYPES;
	}
	
	/**
	 * Method for canceller
	 * 
	 * @param mda
	 * @param helper
	 * @param checker
	 * @param adapter
	 * @return canceller
	 */
	protected Canceller getCanceller(MessageDA mda, MessageHelper helper, WindowChecker checker, PacsMessageAdapter adapter) {
		// Factory hook; the default builds a plain Canceller from the data access, helper, network
		// window checker and PACS adapter.
		return new Canceller(mda, helper, checker, adapter);
	}
	
	/**
	 * Method to execute AbstractMessageFilter
	 * 
	 * @param cancellation
	 * @param context
	 * @param sessionContext
	 * @return filterResult
	 */
	protected FilterResult executeFilter(Message cancellation, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		// The result defaults to code 0 carrying the incoming message, which is what every skipped
		// path returns.
		FilterResult result = new FilterResult();
		LOGGER.debug("We have a " + (cancellation == null ? "null " : cancellation.getMessageName())  + 
		        " message." );
		result.setMessage(cancellation);
		result.setResult(0);
		if (cancellation != null) {
			
			String userActions = cancellation.getString(Fields.USERACTIONS.getName());
			
			LOGGER.debug("userActions " + userActions);
			
			// A "C" anywhere in USERACTIONS (Complete) stops automatic processing.
			if (getMessageTypes().contains(cancellation.getMessageName())) {
				// Pressing Complete stops the Cancellation being auto-processed
				if (userActions == null || userActions.indexOf("C") < 0) {
					
					// An injected canceller is kept; otherwise one is built for this message's
					// network and PACS adapter.
					if (canceller == null) {
						MessageDA mda = AppContextManager.getBean(MessageDA.class);
						MessageHelper helper = new MessageHelper();
						WindowChecker checker = WindowCheckerFactory.getInstance(cancellation.getString(Fields.NETWORK.getName()));
						PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)cancellation);
						canceller = getCanceller(mda, helper, checker, adapter);
					}
					
					boolean originalMessageSent = false;
					Message original;
					
					try {
						LOGGER.debug("Cancelling...");
						
						// cancel reports whether the original had already been sent;
						// getOriginalMessage is read after it and returns the NullMessage
						// singleton when none was found.
						originalMessageSent = canceller.cancel(cancellation);
						original = canceller.getOriginalMessage();
						
						LOGGER.debug("Canceller.cancel complete.  Original message is " + 
						        (original == NullMessage.getInstance() ? "null" : original.getMessageName() + " with action " 
						            + original.getAction()));
					} catch (MeridianException e) {
						// Lookup failures are rethrown as MessageNotFoundException, so the filter
						// fails instead of returning a result.
						throw new MessageNotFoundException(e);
					}
					// NullMessage is a singleton, so an identity comparison detects the
					// no-original case.
					if (original != NullMessage.getInstance()) {
						if (!originalMessageSent) {
							processUnsentOriginal(original, cancellation, context);
						} else {					
							// If the Original Message has already been cancelled we don't need to mark it as cancelled and can just close the message
							if ((cancellation.getAction() == null || 
									!(cancellation.getAction().equals("OriginalMessageCancelled") 
											|| cancellation.getAction().equals("OriginalMessageReturnedOrRejected"))
							) && canceller.canMarkOriginalAsCancelled(false, false)) {
								// Marking is skipped when the cancellation's action already
								// records that the original was cancelled, returned or rejected,
								// or when the canceller refuses.
								LOGGER.debug("Updating original message - marking it for cancellation");
								original.setAction("Marked For Cancellation");
								updateMessage(original, context);
							}
						}
					} else {
						// The cancellation keeps result 0 and is returned carrying this action.
						cancellation.setAction("No Original Message Found for Cancellation");
						result.setMessage(cancellation);
					}
				}
			}
		}
		// Reset canceller so the next execution builds a fresh one
		canceller = null;
		
		// Logs the message actually returned, which for every path is the incoming message.
		LOGGER.debug("Returning " + result.getMessage().getMessageName() + " with result code " + result.getResult());
		
		return result;
	}
	
	
	/**
	 * Method that is called if we have an Original Message that hasn't yet been sent
	 * 
	 * @param original
	 * @param cancellation
	 * @param context
	 * @throws TransactionalException
	 */
	protected void processUnsentOriginal(Message original, Message cancellation, FilterContext context) throws TransactionalException {
		LOGGER.debug("About to transmit original message with ID " + original.getDouble("MessageID"));
		
		// The service is looked up on each call rather than held in a field.
		EventService eventService = AppContextManager.getBean(EventService.class);
		
		// The cancellation's event is copied onto the original before the action changes and
		// before it is transmitted, so the original goes out carrying that event.
		eventService.copyEvent(cancellation, original);
		
		original.setAction("Cancel");
		transmitMessage(original, context);
	}
	
	/**
	 * Method to set canceller
	 * 
	 * @param c
	 */
	void setCanceller(Canceller c) {
		// c must be non-null, since its class name is logged; it is used only until the end of the
		// next executeFilter run.
		canceller = c;
		LOGGER.debug("Canceller set to " + canceller.getClass().getName());
	}
}
