/*
 * Sorts a FED status message into a StatusType based on its group status. type first reads the
 * Meridian message type and only examines ISO20022_MPMSTATUS messages whose PACS adapter is an
 * MPMStatusPacsMessageAdapter. The group status codes RTRN, ACTC, RJCT and ACSC map to specific
 * results, and every other case returns INVALID. Any exception is logged and rethrown as
 * CommonTransactionalException. isRejection answers false for every message, so a rejection can
 * only be seen through the REJECT result of type.
 */
package com.oblatro.fbpm.fed.statusidentifier;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * User API : Identifies the type of status message.
 * 
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "FED")
public class FedStatusTypeIdentifier implements StatusTypeIdentifier {

	private static final Logger logger = Logger.getLogger(FedStatusTypeIdentifier.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier#
	 * isRejection(com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public boolean isRejection(Message theMessage) throws CommonTransactionalException {

		// The message is not inspected, so the answer is false even for messages that type would
		// classify as REJECT.
		return false;
	}

	/**
	 * Identifies the status message type for the mx status message.
	 * 
	 * @param theMessage
	 * @throws CommonTransactionalException
	 */
	@Override
	public StatusType type(Message theMessage) throws CommonTransactionalException {

		try {

			// This field decides whether the message is treated as an MPM status at all.
			String mrdMessageType = theMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());

			PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(mrdMessageType);

			// Any other message type, or an unknown one, skips classification and ends at INVALID.
			if (PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.equals(meridianPacsType)) {

				// The cast needs an XmlMessage; a ClassCastException here is caught below and
				// rethrown as CommonTransactionalException.
				PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) theMessage);

				if (adapter instanceof MPMStatusPacsMessageAdapter) {
					// Transaction status and original transaction id are only written to the debug
					// log and play no part in the decision.
					String transStatus = adapter.getTransactionStatus();
					String grpStatus = adapter.getGroupStatus();
					String[] statRsnInfs = adapter.getGroupStatusReasonInfo();
					String ogTxId = adapter.getOriginalTransactionId();
					logger.debug("transactionStatus : " + transStatus + " : originalTransactionId : " + ogTxId);

					// The comparisons ignore case, so "rtrn" also means RETURN, and a null group
					// status matches no branch and yields INVALID.
					if ("RTRN".equalsIgnoreCase(grpStatus)) {
						return StatusType.RETURN;
					} else if ("ACTC".equalsIgnoreCase(grpStatus)) {
						return StatusType.ACCEPT;
					} else if ("RJCT".equalsIgnoreCase(grpStatus)) {
						// A REFUSAL_FOR_REQUEST subtype takes precedence over any reason info, so
						// such a rejection is NEGATIVE_RESPONSE even when reasons are present.
						String subType = adapter.getUserDefinedFields(FedFields.SUBTYPE.getName());
						if (!Text.isBlank(subType) && subType.equalsIgnoreCase(FedSubtypes.REFUSAL_FOR_REQUEST.getCode()))
							return StatusType.NEGATIVE_RESPONSE;
						else if ((statRsnInfs == null) || (statRsnInfs.length <= 0)) {
							// A rejection with no reason info, null or an empty array, counts as a
							// positive resolution.
							return StatusType.POSITIVE_RESOLUTION;
						} else if (!Text.isBlank(statRsnInfs[0])) {
							// Only the first reason is checked; for example {"", "X"} has a blank
							// first entry, matches nothing and falls through to INVALID.
							return StatusType.REJECT;
						}
					} else if ("ACSC".equalsIgnoreCase(grpStatus)) {
						return StatusType.POSITIVE_RESPONSE;
					}
				}

			}

			return StatusType.INVALID;
		} catch (Exception e) {
			// The original exception is kept as the cause so the failing step stays visible to
			// callers.
			String errMsg = "Exception occured while trying to identify the status type (Return/Rejet/PositiveResolution for a Status Message ";
			logger.error(errMsg, e);
			throw new CommonTransactionalException(errMsg, e);
		}
	}

}
