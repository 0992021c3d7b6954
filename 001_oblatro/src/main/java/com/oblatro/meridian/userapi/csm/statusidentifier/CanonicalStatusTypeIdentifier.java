/*
 * Classifies status messages for the CANONICAL network by adding a few rules ahead of the
 * inherited QATCH classification. The type method first returns INVALID for anything that is not
 * an ISO20022 MPM status message with an MPM status adapter. It then checks the group status, the
 * transaction status and the first reason code, and passes any case these rules do not settle to
 * super.type. Any exception raised on the way, including one from the superclass, is logged and
 * rethrown wrapped in CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm.statusidentifier;

import com.oblatro.fbpm.qatch.statusidentifier.QATCHStatusTypeIdentifier;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, and the network value is the key
 * under which StatusTypeIdentifierServiceLocator caches this identifier.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "CANONICAL")
public class CanonicalStatusTypeIdentifier extends QATCHStatusTypeIdentifier {

	private static final Logger logger = Logger.getLogger(CanonicalStatusTypeIdentifier.class);

	@Override
	public StatusType type(Message message) throws CommonTransactionalException {

		try {
			String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
			PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);
			if (meridianPacsType != PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS) {
				return StatusType.INVALID;
			}
			// The cast throws ClassCastException for a message that is not an XmlMessage, and the
			// catch below wraps it.
			PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
			if (!(messageAdaptor instanceof MPMStatusPacsMessageAdapter)) {
				return StatusType.INVALID;
			}
			String transactionStatus = messageAdaptor.getTransactionStatus();
			String groupStatus = messageAdaptor.getGroupStatus();
			String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode();
			String originalTransactionId = messageAdaptor.getOriginalTransactionId();
			logger.debug("transactionStatus : " + transactionStatus + " : originalTransactionId : "
					+ originalTransactionId);

			// A PART group with non-blank statuses is a positive resolution only for transaction
			// RJCT with first reason CANC or FOCR. For example, PART, RJCT and [CANC] give
			// POSITIVE_RESOLUTION, while PART with transaction ACCP falls through to super.type.
			if (!Text.isBlank(groupStatus) && !Text.isBlank(transactionStatus) && groupStatus.equalsIgnoreCase("PART")) {
				if (transactionStatus.equalsIgnoreCase("RJCT") && reasonInfo != null && reasonInfo.length > 0
						&& (reasonInfo[0].equalsIgnoreCase("CANC") || reasonInfo[0].equalsIgnoreCase("FOCR"))) {
					return StatusType.POSITIVE_RESOLUTION;
				}
			} else if (reasonInfo != null && reasonInfo.length > 0) {
				if (reasonInfo[0].equalsIgnoreCase("FOCR")) {
					return StatusType.POSITIVE_RESOLUTION;
				}
			} else {
				// Group RTRN or RJCT is mapped directly only when the message carries no reason
				// codes at all.
				if ("RTRN".equalsIgnoreCase(groupStatus)) {
					return StatusType.RETURN;
				} else if ("RJCT".equalsIgnoreCase(groupStatus)) {
					return StatusType.REJECT;
				}
			}
			return super.type(message);

		} catch (Exception e) {
			String errorMessage = "Exception occured while trying to identify the status type (Return/Rejet/PositiveResolution for a Status Message ";
			logger.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}
	}
}
