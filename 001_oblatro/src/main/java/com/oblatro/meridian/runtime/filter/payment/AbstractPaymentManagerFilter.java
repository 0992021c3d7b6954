/*
 * Shared helpers for payment filters: raising alerts, keeping the comma-separated ErrorDetails
 * field of a message, recording the bypass-release-time-hold external reference, and resolving
 * time zones. Each fireAlert overload ends in the String/ShadowAccount form. That form looks up
 * the host group from HostID, gets an Alerter for the alert code and group, sends an AlertInfo,
 * and then appends the code to ErrorDetails. Subclasses such as the cycle-check filter call
 * fireAlert, addExternalReference and the time zone lookups from their execute methods. Apart from
 * the logger and a constant, no state is held between calls.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEMarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;

import org.apache.log4j.Logger;

/**
 * Abstract Payment Manager Filter class, contains common functionality that are re-used by other Filters.
 *
 */
public abstract class AbstractPaymentManagerFilter extends AbstractMessageFilter {

	/**
	 * Built from getClass(), so log lines carry the concrete subclass name; a subclass that
	 * declares its own logger field hides this one.
	 */
	protected final Logger logger = Logger.getLogger(getClass());

	/**
	 * Reference type under which addExternalReference stores a "true" key for a message among the
	 * external reference keys.
	 */
	protected static final String BY_PASS_RELEASE_TIME_HOLD = "ByPassReleaseTimeHold";

	/**
	 * Retrieves the applicable payment release.
	 */
	public PaymentRelease getPaymentRelease(final Message msg) {
		// The MessageHelper bean is fetched from the application context on every call, not held
		// in a field.
		final MessageHelper messageHelper = AppContextManager.getBean(MessageHelper.class);
		return messageHelper.getPaymentRelease(msg);
	}
	
	/**
	 * When the message already carries AlertType meta data, that meta data is overwritten with
	 * this code and the code is recorded in ErrorDetails here. The delegated call records it
	 * again, but setErrorLineOnMessage leaves the field unchanged when the code is already there.
	 * Without that meta data, the code is recorded only after the alert is sent.
	 */
	public void fireAlert(String errorCode, final Message msg) throws MessageException, FilterException {
		
		if (msg.containsMetaData("AlertType")) {
			((MessageImpl) msg).setMetaData("AlertType", errorCode);  
			setErrorLineOnMessage(errorCode, msg);
		}
		fireAlert(errorCode, msg, null);

	}
	
	/**
	 * Works like the String form, using the alert type's toString() as the code and passing no
	 * shadow account.
	 */
	public void fireAlert(final AlertType alertType, final Message msg) throws MessageException, FilterException {
		if (msg.containsMetaData("AlertType")) {
			((MessageImpl) msg).setMetaData("AlertType", alertType.toString());  
			setErrorLineOnMessage(alertType, msg);
		}
		fireAlert(alertType, msg, null);

	}

	/**
	 * Converts the type to its string code so that every alert takes the same path.
	 */
	public void fireAlert(final AlertType alertType, final Message msg, final ShadowAccount shadowAccount) throws MessageException, FilterException {

		final String alertError = alertType.toString();
		fireAlert(alertError, msg, shadowAccount);

	}

	/**
	 * Fires an alert for a specified alert type and populates the info with the relevant shadow account and message.
	 *
	 * @param alertError
	 * @param msg
	 * @param shadowAccount
	 */
	public void fireAlert(final String alertError, final Message msg, final ShadowAccount shadowAccount) 
		throws MessageException, FilterException {

		// The host group is found by the message's HostID, and the Alerter bean is requested with
		// the alert code and that group's id as arguments.
		final String hostId = msg.getString("HostID");

		final QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
		qbe.setHostId(hostId);
		final HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
		final Alerter alerter = AppContextManager.getBean(Alerter.class, alertError,
				Integer.valueOf(hostGroup.getHostGroupId()));

		final AlertInfo alertInfo = new AlertInfo();
		alertInfo.setMsg(msg);
		alertInfo.setAlertType(alertError);
		
		if (shadowAccount != null) {
			alertInfo.setShadowAccount(shadowAccount);
		}
		// The workflow is copied only when the field exists and holds non-blank text.
		if (msg.fieldExists(Fields.WORKFLOW.getName()) && 
				!Text.isBlank(msg.getString(Fields.WORKFLOW.getName()))) {
			alertInfo.setMessageWorkflow(msg.getString(Fields.WORKFLOW.getName()));
		}

		// Any failure from the alerter, checked or not, is wrapped in a FilterException; in that
		// case this method does not update ErrorDetails.
		try {
			alerter.send(alertInfo);
		} catch (final Exception e) {
		      throw new FilterException(e);
		}
		setErrorLineOnMessage(alertError, msg);
		
	}

	/**
	 * Adds an error line to a Payment message.
	 *
	 * @param alertType
	 * @param msg
	 */
	protected void setErrorLineOnMessage(final AlertType alertType, final Message msg) throws MessageException {
		final String alertError = alertType.toString();
		setErrorLineOnMessage(alertError, msg);
	}
	
	/**
	 * ErrorDetails is treated as a comma-separated list of codes. A null or blank value is
	 * replaced by the new code alone; otherwise the code is appended unless some entry already
	 * contains it. Example: "A,B" with "C" becomes "A,B,C", while "A,B" with "B" stays "A,B".
	 */
	protected void setErrorLineOnMessage(final String alertError, final Message msg) throws MessageException {
		String errorLine = alertError;
		
		final String currentErrorDetails = msg.getString("ErrorDetails");

		if (currentErrorDetails != null && currentErrorDetails.trim().length() > 0) {
			final String[] errorCodeArray = currentErrorDetails.split(",");
			boolean alreadyContainsThisErrorCode = false;
			if (errorCodeArray != null && errorCodeArray.length > 0) {
				for (int i = 0; i < errorCodeArray.length; i++) {
					final String errorCode = errorCodeArray[i];
					if (errorCode != null && errorCode.trim().length() > 0) {
						if (errorCode.indexOf(alertError) >= 0) {
							alreadyContainsThisErrorCode = true;
							break;
						}
					}
				}
			}
			if (!alreadyContainsThisErrorCode) {
				errorLine = currentErrorDetails + "," + alertError;
			} else {
				errorLine = currentErrorDetails;
			}
		} 

		msg.setField("ErrorDetails", errorLine);

	}

	/**
	 * Removes an error line from a Payment message.
	 *
	 * @param alertType
	 * @param msg
	 */
	protected void removeErrorLineFromMessage(final AlertType alertType, final Message msg) throws MessageException {
		final String alertError = alertType.toString();
		final String currentErrorDetails = msg.getString("ErrorDetails");
		final StringBuffer newErrorDetails = new StringBuffer();
		
		// The list is rebuilt only when ErrorDetails is non-blank and contains the code. Entries
		// are compared after trimming, and the kept entries are joined with commas as they were.
		// Example: removing "B" from "A, B,C" gives "A,C".
		if (!Text.isBlank(currentErrorDetails) && currentErrorDetails.contains(alertError)) {
			final String[] errorList = currentErrorDetails.split(",");
			for (int i = 0; i < errorList.length; i++) {
				final String error = errorList[i];
				if (!error.trim().equals(alertError)) {
					if (newErrorDetails.length() > 0) {
						newErrorDetails.append("," + error);
					} else {
						newErrorDetails.append(error);
					}
				}
			}
		}
		
		msg.setField("ErrorDetails", newErrorDetails.toString());
	}

	
	protected void addExternalReference(final Message msg) throws DataTypeException, MessageException {
		
		// MessageID is read as a double and cast to a long for the key lookup.
		final long messageId = (long) msg.getDouble("MessageID");
		
		QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
		qbe.setMessageId(messageId);
		qbe.setReferenceType(BY_PASS_RELEASE_TIME_HOLD);

		// Reading first means that a repeated call for the same message finds the existing row and
		// only logs its value, instead of adding another row.
		ExternalReferenceKeys extRefKey = ExternalReferenceKeys.read(qbe);

		if (extRefKey == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Adding " + BY_PASS_RELEASE_TIME_HOLD + " (true) for message " + messageId);
			}
			extRefKey = new ExternalReferenceKeys();
			extRefKey.setMessageId(messageId);
			extRefKey.setReferenceType(BY_PASS_RELEASE_TIME_HOLD);
			extRefKey.setReferenceKey(Boolean.TRUE.toString());
			extRefKey.add();
		} else {
			if (logger.isDebugEnabled()) {
				final boolean byPassReleaseTimeHold = Boolean.parseBoolean(extRefKey.getReferenceKey());
				logger.debug("Found " + BY_PASS_RELEASE_TIME_HOLD + " (" + byPassReleaseTimeHold + ") for message "
						+ messageId);
			}
		}
		
	}
	
	/**
	 * HostID leads to a host group, whose centre id leads to the MarketCentre whose timezone is
	 * returned.
	 */
	protected String getHostTimeZone(final Message message) throws DataTypeException, MessageException {
		
		final String hostId = message.getString("HostID");
		final QBEHostGroupByHostId qbeHostGroupById = new QBEHostGroupByHostId();
		qbeHostGroupById.setHostId(hostId);
		final HostGroup objHostGroup = (HostGroup) HostGroup.read(qbeHostGroupById);
		
		final QBEMarketCentre qbe = new QBEMarketCentre();
		qbe.setId(objHostGroup.getCenterId());
		final MarketCentre objMarketCentre = (MarketCentre) MarketCentre.read(qbe);
		
		return objMarketCentre.getTimezone();
		
	}

	/**
	 * Resolves the time zone for the message's host and destination address.
	 */
	protected String getTimeZone(final Message message) throws DataTypeException, MessageException {
		
		// Unlike getHostTimeZone, this result depends on both HostID and DestinationAddress, as
		// passed to TimeZoneUtil.
		final String hostId = message.getString("HostID");
		final String destinationAddress = message.getString("DestinationAddress");
		
		return TimeZoneUtil.getTimeZone(hostId, destinationAddress);
		
	}

}
