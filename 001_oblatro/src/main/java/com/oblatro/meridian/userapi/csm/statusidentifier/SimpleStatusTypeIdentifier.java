/*
 * Classifies an ISO20022 MPM status message by its group status, window id and transaction status,
 * and decides whether the message is a rejection. The type method checks the message type and
 * adapter class first, then maps the ACTC, PART and RCVD group statuses directly. After that it
 * treats a GroupStatus.RJCT group, a non-blank window id or a GroupStatus.RJCT transaction status
 * as REJECT, and everything else as RETURN. Both methods log any exception and rethrow it wrapped
 * in CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm.statusidentifier;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class SimpleStatusTypeIdentifier implements StatusTypeIdentifier {

	private static Logger LOGGER = LoggerFactory.getLogger(SimpleStatusTypeIdentifier.class);

	@Override
	public StatusType type(final Message statusMessage) throws CommonTransactionalException {
		try {
			final String meridianMessageType = statusMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
			final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);

			if (meridianPacsType != PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS) {
				return StatusType.INVALID;
			}

			final PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) statusMessage);
			if (!(messageAdaptor instanceof MPMStatusPacsMessageAdapter)) {
				return StatusType.INVALID;
			}

			final String groupStatus = messageAdaptor.getGroupStatus();
			LOGGER.debug("groupStatus : " + groupStatus);
			// These checks run before the window id check, so a message with group ACTC is ACCEPT
			// even if it also carries a window id.
			if (groupStatus != null && groupStatus.equalsIgnoreCase("ACTC")) {
				return StatusType.ACCEPT;
			}
			if (groupStatus != null && groupStatus.equalsIgnoreCase("PART")) {
				return StatusType.PARTIAL;
			}
			if (groupStatus != null && groupStatus.equalsIgnoreCase("RCVD")) {
				return StatusType.RECEIVED;
			}

			// A window id with any non-whitespace content forces REJECT, whatever the group
			// status. If getGroupStatus returns null here, the equals call throws and the catch
			// wraps the error.
			final String windowId = messageAdaptor.getWindowId();
			if (messageAdaptor.getGroupStatus().equals(GroupStatus.RJCT)
					|| (windowId != null && windowId.trim().length() > 0)) {
				return StatusType.REJECT;
			}
			if (messageAdaptor.getTransactionStatus().equals(GroupStatus.RJCT)) {
				return StatusType.REJECT;
			}

			// Anything not matched above is classed as RETURN rather than INVALID.
			return StatusType.RETURN;
		} catch (final Exception e) {
			final String errorMessage = "Exception occured while trying to identify the status type (Reject/Return/PositiveResolution of a Status Message ";
			LOGGER.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}
	}

	@Override
	public boolean isRejection(Message status) throws CommonTransactionalException {
		// Starts at 0 so the error message below still has a value if reading MESSAGEID fails. The
		// double read from the message is truncated to a long.
		long messageId = 0;
		try {
			final String network = status.getString(Fields.NETWORK.getName());
			messageId = ((long) status.getDouble(Fields.MESSAGEID.getName()));
			if (network != null && network.trim().length() > 0) {
				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
						.getPacsMessageAdapter((XmlMessage) status);
				Map<String, String> transactionsReasonCodes = ((MPMStatusPacsMessageAdapter) pacsMessageAdapter)
						.getTransactionsReasonCodes();
				String groupStatus = pacsMessageAdapter.getGroupStatus();
				// Returns true only when per-transaction reason codes exist and the group status
				// is blank. For example, codes {tx1=AC01} with a blank group give true, and the
				// same codes with group PART give false.
				return !CollectionUtils.isEmpty(transactionsReasonCodes) && StringUtils.isBlank(groupStatus);
			} else {
				// This exception is caught just below and rewrapped, so callers see it as the
				// cause.
				throw new CommonTransactionalException(
						"No network type specified on the message with Message Id " + messageId);
			}
		} catch (Exception e) {
			final String errorMessage = "Exception occured while trying to identify the Status type for the message "
					+ messageId;
			LOGGER.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}
	}
}
