package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.csm.qatch.PurposeCode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Simple Custom Filter for doing a funds check on the outgoing message through
 * the node qualifier.
 */
@Component
@Scope(value="prototype")
public class IBQAccountCheckFilter extends Filter {
	
	/** revision information */
	public static final String _revision = "$Id: IBQAccountCheckFilter.java,v 1.1 2012-04-24 13:07:38 jdoe Exp $";
	
	private static Logger LOGGER = LoggerFactory.getLogger(IBQAccountCheckFilter.class.getName());	

	@Autowired
	private AccountCheckService accountCheckService;
	
	@Autowired
	private AccountCheckInformation accountCheckInformation;
	
	private boolean isReverse = false;
	
	private String accountCheckNode = "AccountCheck";
	
	/**
	 * Execute the account check on the outbound message.
	 * Process is done by delegating to the AccountCheckService
	 * and reusing the account checker
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public FilterResult execute(final Message msg,
			final FilterContext context,
			final SessionContext sessionContext)
			throws TransactionalException {
		// Reads the reverse flag through its getter, so a value set through setIsReverse before
		// execution is what the service sees.
		logger.debug("IBQAccountCheckFilter:execute() called with isReverse = " + getIsReverse());
		
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		// The three settings are pushed onto the shared service before execute, because the
		// service reads them during that call; reordering them after execute would make it run
		// with the previous values.
		accountCheckService.setAccountCheckNode(getAccountCheckNode());
		// The booking action is derived per message from host and customer, so it is recomputed on
		// every execution rather than cached.
		accountCheckService.setBookingActionGeneratePosting(getBookingActionGeneratePosting(msg));
		accountCheckService.setIsReverse(getIsReverse());
		accountCheckService.execute(msg);
		fr.setMessage(msg);
		return fr;
	}
	
	/**
	 * Determine the booking action for posting based on the CSM setting
	 * @param msg the message to be processed
	 * @return the booking action
	 */
	public String getBookingActionGeneratePosting(final Message msg) {
		// Stays empty when the feature lookup throws, so callers receive an empty booking action
		// instead of an exception.
		String bookingAction = "";
		boolean amountHoldEnabled = false;	
		try {
			String hostId = msg.getString(Fields.HOSTID.getName());
			long customerId = CommonCSMUtil.getCustomerId(msg);
			// With the feature on, the booking action comes from the purpose code of this message;
			// with it off, a fixed action is used.
			amountHoldEnabled = accountCheckInformation.featureIsOn("CORE000073", hostId, customerId);
			LOGGER.debug("execute() amountHoldEnabled = " + amountHoldEnabled);
			if (amountHoldEnabled) {
				// The purpose code bean is fetched from the application context on each call and
				// initialised from this message before it is asked for the booking action.
				final PurposeCode purposeCode = AppContextManager.getBean(PurposeCode.class);
				purposeCode.initializePurposeCodeFromMessage(msg);
				bookingAction = purposeCode.getBookingActionGeneratePosting(msg);
			}
			else {
				bookingAction = "Generate Posting";
			}
			LOGGER.debug("Will be performing " + bookingAction);
		}
		catch (final MeridianException e) {
			LOGGER.warn("Failed to retrieve switchable feature information for account checking");
		}
		LOGGER.debug("updateBookingAction() returning bookingAction of '" + bookingAction + "'");
		return bookingAction;
	}
	
	/**
	 * Getter for the isReverse attribute.
	 * @return the isReverse
	 */
	public boolean getIsReverse() {
		return this.isReverse;
	}

	/**
	 * Setter for the isReverse attribute of the object.
	 * @param reverse
	 *            the isReverse to set
	 */
	public void setIsReverse(String reverse) {
		// Any text other than "true" in any letter case, including null, leaves the flag false.
		isReverse = Boolean.parseBoolean(reverse);
	}
	
	/**
	 * Getter for the accountCheckNode attribute.
	 * @return the accountCheckNode
	 */
	public String getAccountCheckNode() {
		return this.accountCheckNode;
	}

	/**
	 * Setter for the accountCheckNode attribute of the object.
	 * @param accountCheckNode
	 *            the accountCheckNode to set
	 */
	public void setAccountCheckNode(final String accountCheckNode) {
		this.accountCheckNode = accountCheckNode;
	}
}
