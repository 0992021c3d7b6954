package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.RejectionReturnChecker;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter checks whether the cancellation of a message has been rejected or
 * returned and, if so, clears the cancellation from the message and resubmits it.
 *
 */
@Component
@Scope("prototype")
public class CSMVerifyCancellationStatusFilter extends AbstractMessageFilter {
	static public final String _revision =
			"$Id: CSMVerifyCancellationStatusFilter.java,v 1.2 2014-10-09 09:34:13 devuser1 Exp $";

	/**
	 * Logging setup.
	 */
	private Logger logger = null;

	public CSMVerifyCancellationStatusFilter() {
		logger = Logger.getLogger(getClass());
	}

	/**
	 * execute() will call each of the various processing methods required for some
	 * Incoming and Outgoing messages and will also take account of provided Message Type.
	 * @param message An instance of a class implementing the Message interface
	 * @param context An instance of a class implementing the FilterContext interface
	 * @param sessionContext An instance of a class implementing the SessionContext interface
	 * @return The FilterResult class holding any updates to the message
	 */
	@Override
	public FilterResult execute(final Message message, final FilterContext context,
			final SessionContext sessionContext) throws TransactionalException {
		debug("execute() method called");

		final FilterResult filterResult = new FilterResult();

		filterResult.setMessage(message);
		filterResult.setResult(0);

		// Cancellations and statuses themselves are skipped. A payment whose cancellation was
		// rejected or returned is transmitted on the current node, and the result is set to 2.
		if (message != null && !CANCELLATION_MSG_TYPES.contains(message.getMessageName()) && !STATUS_MSG_TYPES.contains(
				message.getMessageName()) && cancellationRejected(message)) {
			transmitMessage(message, context, context.getNodeName());
			filterResult.setResult(2);
		}

		debug("execute() method complete");
		return filterResult;
	}

	private boolean cancellationRejected(final Message msg) throws TransactionalException {
		final String cancellationTxId = msg.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
		boolean cancellationRejected = false;

		// A null or whitespace-only cancellation transaction id means there is no cancellation to
		// check, so the method returns false.
		if (cancellationTxId != null && cancellationTxId.trim().length() > 0) {
			boolean accountCheckingEnabled = false;

			debug("Identified cancellation with transaction Id '" + cancellationTxId + "'");

			try {
				final String hostId = msg.getString(Fields.HOSTID.getName());
				final long customerId = getCustomerId(msg);

				// If the feature lookup throws, account checking is treated as off, which makes
				// any rejected or returned cancellation count as rejected.
				accountCheckingEnabled = accountCheckInformation.featureIsOn("CORE000064", hostId, customerId);

				debug("cancellationRejected() generatePostingEnabled = " + accountCheckingEnabled);
			} catch (MeridianException e) {
				logger.warn("Failed to retrieve switchable feature information for account checking");
			}

			final MessageDA mda = AppContextManager.getBean(MessageDA.class);

			final Message cancellation = mda.getByTransactionID(cancellationTxId);

			if (cancellation != null) {
				if (RejectionReturnChecker.messageRejectedOrReturned(cancellation)) {
					//Action rejected when generatePostings not set
					cancellationRejected = !accountCheckingEnabled || AccountCheckInformation.messageIsBooked(msg);
				}
			}

			if (cancellationRejected) {
				debug("cancellationRejected() clearing cancelled flag and removing cancellation errors");
				// Clear this so that the message can be cleared of cancellation errors
				// and resubmitted
				msg.setField(Fields.CANCEL.getName(), "");

				// The cancellation must be non-null here, because cancellationRejected is only set
				// inside the null check above.
				removeCancellationErrors(msg, cancellation);
			}
		}

		debug("cancellationRejected() cancellationRejected = " + cancellationRejected);

		return cancellationRejected;
	}

	private void removeCancellationErrors(final Message original, final Message cancellation) throws
			MessageException {
		final PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) cancellation);
		final String[] cancellationErrorList = pacsMessageAdapter.getCancellationInfoReasonCode();
		String errorDetails = original.getString(Fields.ERRORDETAILS.getName());

		debug("removeCancellationErrors() errorDetails = " + errorDetails);

		// Codes that came from the cancellation are dropped and the remaining order is kept. For
		// example, "A1,B2,C3" minus {B2} gives "A1,C3". A null value is left untouched.
		if (errorDetails != null) {
			final Collection<String> cancellationErrorCodes = getErrorCodes(cancellationErrorList);
			final String[] errorList = errorDetails.split(",");

			errorDetails = "";

			for (int i = 0; i < errorList.length; i++) {
				final String error = errorList[i];

				if (!cancellationErrorCodes.contains(error)) {
					if (errorDetails.length() > 0) {
						errorDetails += ("," + error);
					} else {
						errorDetails = error;
					}
				}
			}

			debug("removeCancellationErrors() updated errorDetails = " + errorDetails);

			original.setField(Fields.ERRORDETAILS.getName(), errorDetails);
		}
	}

	/**
	 * Returns a collection containing the values from the passed in
	 * error list.
	 *
	 * @param pErrorList String array of error codes
	 * @return Collection of strings containing error code values
	 */
	private static Collection<String> getErrorCodes(final String[] pErrorList) {
		final Collection<String> acceptedErrorCodes = new HashSet<String>();

		// A null array yields an empty set, so no error codes are removed.
		if (pErrorList != null) {
			for (int i = 0; i < pErrorList.length; i++) {
				final String nextError = pErrorList[i];
				acceptedErrorCodes.add(nextError);
			}
		}
		return acceptedErrorCodes;
	}

	private void debug(final String s) {
		logger.debug(s);
	}
}
