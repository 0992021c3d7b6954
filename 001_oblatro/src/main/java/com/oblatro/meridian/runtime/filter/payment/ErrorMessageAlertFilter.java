/*
 * Turns messages named "Error" into alerts. execute picks an alert type, looks up the host group
 * for the fixed host id "MPM", builds an Alerter bean from that type and the group id, and sends
 * it an AlertInfo that wraps the message. A type set through setAlertType, or the "AlertType"
 * entry read in the constructor, takes precedence over the message's own "AlertType" metadata. If
 * sending fails with EmailException, a new Error message describing the failure is built and
 * passed to the filter context. Every return path gives result code 0 with the original message.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.EmailException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorMessageAlertFilter extends Filter {

	private static final Logger LOGGER = LoggerFactory.getLogger(ErrorMessageAlertFilter.class);
	/**
	 * Filter-wide alert type; when it is non-blank it overrides any per-message metadata.
	 */
	private String defaultType;
	/**
	 * Replaced each time an alert is sent and only read right after being set within the same
	 * call.
	 */
	private Alerter alerter;

	public ErrorMessageAlertFilter() {
		LOGGER.debug(" In Constructor");
		// A missing or empty AlertType entry leaves defaultType null, so per-message metadata
		// decides the type.
		if ((props != null) && (props.containsKey("AlertType"))) {
			String type = (String) props.get("AlertType");
			if ((type != null) && (type.length() > 0)) {
				LOGGER.debug(".Constructor: Non-null filter parameter found.  Setting default type to " + type);
				this.defaultType = type;
			}
		}
	}

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		LOGGER.debug("Start of filter");
		// Messages with any other name pass through untouched.
		if (message.getMessageName().equals("Error")) {
			LOGGER.debug("Message name: " + message.getMessageName());
			AlertInfo info = (AlertInfo) AppContextManager.getBean(AlertInfo.class);
			info.setMsg(message);
			// Precedence is a non-blank configured type first, then message metadata. If neither
			// exists, the AlertInfo keeps whatever type the bean came with and the alert is still
			// sent.
			if ((this.defaultType != null) && (this.defaultType.trim().length() > 0)) {
				info.setAlertType(this.defaultType);
			}
			else if (message.containsMetaData("AlertType")) {
				String alertType = message.getMetaData("AlertType");
				if ((alertType != null) && (alertType.trim().length() > 0)) {
					info.setAlertType(alertType);
				}
				else {
					// The metadata key is present but blank, so no alert is raised and the message
					// continues unchanged.
					return new FilterResult(0, message);
				}
			}

			try {
				// The host group lookup always uses this fixed id, whatever the message contains.
				String hostId = "MPM";
				LOGGER.debug("HostID: " + hostId);
				QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
				qbe.setHostId(hostId);
				HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
				// The chosen alert type and the host group id are passed to the bean as
				// constructor arguments.
				this.alerter = ((Alerter) AppContextManager.getBean(Alerter.class,
						new Object[] { info.getAlertType(), Integer.valueOf(hostGroup.getHostGroupId()) }));
				// After a successful send, the message's AlertType metadata is blanked. A later
				// pass through this filter with no default type then stops at the blank-metadata
				// return.
				this.alerter.send(info);
				LOGGER.debug("Alert raised.");
				((MessageImpl) message).setMetaData("AlertType", "");
			}
			catch (EmailException e) {
				String errorText = "Unable to send email. Exception:" + e.getMessage();
				LOGGER.error(errorText, e);

				// On email failure a fresh Error message is created from the repository cache and
				// linked to the failed message by key, node name and system name. It is then
				// routed through context.error, and the original message is still returned with
				// code 0.
				RepositoryCache repositoryCache = RepositoryCache.getInstance();
				MessageImpl errMsg = (MessageImpl) repositoryCache.getNewMessageBySystem("Meridian", "Error");
				errMsg.setField("MessageKey", message.getKey());
				errMsg.setField("Reason", errorText);
				errMsg.setField("PreviousNode", context.getNodeName());
				errMsg.setField("SystemName", message.getSystemName());
				context.error(errMsg, errorText);
			}
		}
		return new FilterResult(0, message);
	}

	public void setAlertType(String type) {
		this.defaultType = type;
	}

	public String getAlertType() {
		return this.defaultType;
	}

	/**
	 * Appends alertType to the comma-separated ErrorDetails field unless some entry already
	 * contains it as a substring. Example: ErrorDetails "A1,B2" with type "C3" gives "A1,B2,C3".
	 * Type "B" leaves "A1,B2" unchanged, because "B2" contains "B". Empty or blank ErrorDetails is
	 * replaced by the type alone.
	 */
	protected void setErrorLineOnMessage(String alertType, Message msg) throws MessageException {
		String alertError = alertType.toString();
		String currentErrorDetails = msg.getString("ErrorDetails");
		if ((currentErrorDetails != null) && (currentErrorDetails.trim().length() > 0)) {
			String[] errorCodeArray = currentErrorDetails.split(",");
			boolean alreadyContainsThisErrorCode = false;
			if ((errorCodeArray != null) && (errorCodeArray.length > 0)) {
				for (int i = 0; i < errorCodeArray.length; i++) {
					String errorCode = errorCodeArray[i];
					if ((errorCode != null) && (errorCode.trim().length() > 0) && (errorCode.indexOf(alertError) >= 0)) {
						alreadyContainsThisErrorCode = true;
						break;
					}
				}
			}
			if (!alreadyContainsThisErrorCode) {
				alertError = currentErrorDetails + "," + alertError;
			}
			else {
				alertError = currentErrorDetails;
			}
		}
		msg.setField("ErrorDetails", alertError);
	}
}
