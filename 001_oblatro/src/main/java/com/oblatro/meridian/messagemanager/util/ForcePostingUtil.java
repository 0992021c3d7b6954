/*
 * Runs a chain of checks on one message and stops at the first that fails: the booking indicator,
 * then the host id and error details, then the host group read for the host, then each error code
 * parsed from the details. The message type used for lookups is the external message type, or the
 * message name when that is blank. Some failing checks are logged at debug or warn level.
 */
package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Decides whether the "Force Post" queue action may be offered for a message: its posting to the
 * back office must have failed, and every error the posting failed with must be enabled for force
 * posting in the force posting configuration of the message's host (host group, host, message
 * type, direction or both directions, error code).
 */
public class ForcePostingUtil {

	private static final Logger logger = Logger.getLogger(ForcePostingUtil.class);

	/**
	 * Passed to each readForcePostingConfig call as the required enabled value.
	 */
	private static final int ENABLED = 1;

	private ForcePostingUtil() {
	}

	public static boolean isForcePostingAllowed(Message message, MessageManagerFacade mmFacade)
			throws MessageException, RemoteException {
		String bookingIndicator = message.getString(Fields.BOOKINGINDICATOR.getName());
		// Either the posting-failed or the original-posting-failed indicator qualifies; any other
		// value, or none, ends the check.
		if (!AccountCheckInformation.BOOKING_INDICATOR_POSTING_FAILED.equals(bookingIndicator)
				&& !AccountCheckInformation.BOOKING_INDICATOR_ORIGINAL_POSTING_FAILED.equals(bookingIndicator)) {
			return false;
		}

		String hostId = message.getString(Fields.HOSTID.getName());
		String errorDetails = message.getString(Fields.ERRORDETAILS.getName());
		// Without a host id the host group cannot be read, and without error details there are no
		// codes to match.
		if (Text.isBlank(hostId) || Text.isBlank(errorDetails)) {
			return false;
		}

		QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
		qbe.setHostId(hostId);
		HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
		if (hostGroup == null) {
			logger.debug("No host group for host '" + hostId + "'; force posting not allowed");
			return false;
		}

		String messageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		if (Text.isBlank(messageType)) {
			messageType = message.getMessageName();
		}
		String direction = message.getString(Fields.DIRECTION.getName());

		List<String> errorCodes;
		try {
			errorCodes = Text.parseCsv(errorDetails);
		} catch (ParseException e) {
			logger.warn("Could not parse error details '" + errorDetails + "'; force posting not allowed");
			return false;
		}

		// Every code must be enabled, so the first code with no matching entry denies force
		// posting. If parsing yields no codes, the loop is skipped and true is returned.
		for (String errorCode : errorCodes) {
			// The message's own direction is tried first; the both-directions entry is read only
			// when that lookup returns null, because && stops early.
			if (mmFacade.readForcePostingConfig(hostGroup.getHostGroupId(), hostId, messageType, direction,
					errorCode, ENABLED) == null
					&& mmFacade.readForcePostingConfig(hostGroup.getHostGroupId(), hostId, messageType,
							Direction.BOTH.getDirection(), errorCode, ENABLED) == null) {
				logger.debug("Error '" + errorCode + "' is not enabled for force posting");
				return false;
			}
		}
		return true;
	}
}
