/*
 * Decides whether a payment message should raise a back-office event and, if so, hands it to the
 * service for its network. execute skips on-us messages, messages where the generate-posting
 * feature is off, and Fed messages that are not funds transfers. Every other message goes to
 * getBackOfficeEventService, which returns a service only for the FED network. The message itself
 * is not altered, and every normal path returns it with result code 0.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.event.BackOfficeEventService;
import com.oblatro.meridian.userapi.csm.event.FedBackOfficeEventService;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Send event to back office filter class
 */
@Component
@Scope("prototype")
public class SendEventToBackOfficeFilter extends AbstractPaymentManagerFilter {

	/**
	 * Injected by Spring; if it is still null, getBackOfficeEventService looks the bean up from
	 * the application context and stores it here, so that lookup happens at most once per
	 * instance.
	 */
	@Autowired
	public FedBackOfficeEventService fedBackOfficeEventService;

	/**
	 * The constructor
	 */
	public SendEventToBackOfficeFilter() {
		super();

	}

	@Override
	public FilterResult execute(final Message message,
			final FilterContext filterContext, final SessionContext sessionContext)
			throws TransactionalException {
		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		filterResult.setMessage(message);

		try {
			boolean isGeneratePostingOn = Feature.GENERATE_POSTING_SWITCH.isOn(message);
			// Either condition on its own ends processing, and the unchanged message is returned
			// without any event being sent.
			if (OnUsUtil.isOnUs(message) || !isGeneratePostingOn) {
				return filterResult;
			}

			// If the message is Fed Message, then
			// process any fund transfer message only.
			// Fed acks and notifications are not processed
			String messageName = message.getMessageName();
			// Message names that are not Fed skip this test and go on to the network lookup, so
			// only Fed messages are filtered by funds-transfer type.
			if (FedMessageName.isFedMessage(messageName) &&
					!FedMessageName.forName(messageName).isFundsTransfer()) {
				return filterResult;
			}

			BackOfficeEventService backOfficeEventService = getBackOfficeEventService(message);
			/*if backOfficeEventService is null we return the filter result */
			if (backOfficeEventService != null) {
				backOfficeEventService.execute(message);
			}
		} catch (MeridianException e) {
			// Any MeridianException raised in the try block, not only one from the feature check,
			// is reported with this feature-related text.
			throw new CommonTransactionalException("Error encountered during checking of switchable "
					+ "feature " + Feature.GENERATE_POSTING_SWITCH.getCode());
		}


		return filterResult;
	}


	/**
	 * Get appropriate backOfficeEventService based on network
	 *
	 * @param message
	 * @return BackOfficeEventService
	 * @throws MessageException
	 *             if the network cannot be read from the message
	 */
	private BackOfficeEventService getBackOfficeEventService(final Message message)
			throws MessageException {
		String csm =
				CSMNetwork.stringValueOfIgnoreCase(message.getString(Fields.NETWORK.getName()));
		// CSMNetwork normalises the network before the switch. Only FED has a service; for any
		// other network null is returned and execute sends nothing.
		switch (csm) {
		case "FED":
			if (this.fedBackOfficeEventService == null) {
				this.fedBackOfficeEventService =
						AppContextManager.getBean(FedBackOfficeEventService.class);
			}
			return this.fedBackOfficeEventService;
		default:
			return null;
		}
	}
}
