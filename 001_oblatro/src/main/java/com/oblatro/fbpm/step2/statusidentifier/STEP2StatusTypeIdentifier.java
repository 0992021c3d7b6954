/*
 * Classifies STEP2 status messages into StatusType values and decides whether a status is a
 * rejection of a direct debit. Both methods read the XML through a pacs message adapter and the
 * "PseudoMessageType" user-defined field. type() first makes sure the message is an MPM status
 * message. It then checks, in order, settlement pseudo types, the PART group status combined with
 * the transaction status, other group statuses and the first reason code. As a last step it looks
 * up the original message by transaction id through MessageDA. Each method logs any exception and
 * rethrows it wrapped in CommonTransactionalException, and no state is kept between calls.
 */
package com.oblatro.fbpm.step2.statusidentifier;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.PseudoMessageTypes;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Scope("prototype")
@NetworkConfiguration(network = "STEP2")
public class STEP2StatusTypeIdentifier implements StatusTypeIdentifier {

	/**
	 * Name of the user-defined field that carries the pseudo message type, read by both type() and
	 * isRejection().
	 */
	private static final String PSEUDO_MESSAGETYPE = "PseudoMessageType";
	/**
	 * Logger for this class
	 */
	private static final Logger logger = Logger.getLogger(STEP2StatusTypeIdentifier.class);

	@Override
	public StatusType type(Message message) throws CommonTransactionalException {

		try {
			// PacsMessageAdapter is used to read XML messages
			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
			// The Meridian message name decides whether this is a status message at all.
			PacsUtil.MeridianPacsType meridianPacsType = pacsMessageAdapter.getMeridianMessageName();

			// Check the return status only for an ISO20022_MPMSTATUS message
			if (!PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.equals(meridianPacsType)) {
				// Any message other than an MPM status message is never classified further.
				return StatusType.INVALID;
			}

			// At this point we are sure we have a status message.
			// Now check if it is negative (i.e. the message is either a rejection or a return of an existing order)
			PacsMessageAdapter messageAdaptor = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) message);

			// Any adapter other than the MPM status adapter yields INVALID before any status field
			// is read.
			if (!(messageAdaptor instanceof MPMStatusPacsMessageAdapter)) {
				return StatusType.INVALID;
			}

			// Extract status information from the status message
			final String transactionStatus = messageAdaptor.getTransactionStatus();
			final String groupStatus = messageAdaptor.getGroupStatus();
			// Only the first reason code is examined anywhere below.
			final String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode(); 
			final String originalTransactionId = messageAdaptor.getOriginalTransactionId();
			logger.debug("STEP2StatusTypeIdentifier.type() : transactionStatus : " + transactionStatus
					+ " : originalTransactionId : " + originalTransactionId);
			// The pseudo message type is used both by the settlement check and by the PART/RJCT
			// branch.
			String pseudoMessageType = messageAdaptor.getUserDefinedFields(PSEUDO_MESSAGETYPE);
			logger.debug("STEP2StatusTypeIdentifier.type() : pseudoMessageType : " + pseudoMessageType);

			// PSEUDO_MESSAGETYPE check is needed only because of the existing architecture related to status
			// identification.
			if (isPseudoMessageTypeSettlementOrReturn(pseudoMessageType) && !Text.isBlank(transactionStatus)) {
				// Settlement-type pseudo messages map ACSC and RJCT case-insensitively; for
				// example, pseudo type RETURN with ACSC gives SETTLEMENT_CONFIRMED. Any other
				// transaction status falls through to the group-status checks below.
				if (transactionStatus.equalsIgnoreCase("ACSC")) {
					return StatusType.SETTLEMENT_CONFIRMED;
				} else if (transactionStatus.equalsIgnoreCase("RJCT")) {
					return StatusType.SETTLEMENT_REJECTED;
				}
			}

			// check the group status and transaction status
			if (!Text.isBlank(groupStatus) && !Text.isBlank(transactionStatus) && groupStatus.equalsIgnoreCase("PART")) {
				// This branch needs a non-blank group status of PART and a non-blank transaction
				// status. PDNG counts as a recall only when the first reason code is RCLL.
				if (transactionStatus.equalsIgnoreCase("PDNG")) {
					if (reasonInfo != null && reasonInfo.length > 0 && reasonInfo[0].equalsIgnoreCase("RCLL")) {
						return StatusType.RECALL;
					} else {
						return StatusType.INVALID;
					}
				} else if (transactionStatus.equalsIgnoreCase("RJCT")) {
					// RJCT with no reason codes is INVALID.
					if (reasonInfo != null && reasonInfo.length > 0) {
						// A CANC first reason wins over the pseudo type. Otherwise the pseudo type
						// picks REFUSAL, or REJECT for a reject or DNFPART type, and a blank
						// pseudo type gives PARTIAL. For example, group PART, status RJCT, reasons
						// ["AC04"] and no pseudo type gives PARTIAL.
						if (reasonInfo[0].equalsIgnoreCase("CANC")) {
							return StatusType.POSITIVE_RESOLUTION;
						} else if (!Text.isBlank(pseudoMessageType)) {
							if (StatusType.REFUSAL.getType().equalsIgnoreCase(pseudoMessageType)) {
								return StatusType.REFUSAL;
							} else if (StatusType.REJECT.getType().equalsIgnoreCase(pseudoMessageType)
									|| PseudoMessageTypes.DNFPART.getName().equalsIgnoreCase(pseudoMessageType)) {
								return StatusType.REJECT;
							} else {
								return StatusType.INVALID;
							}
						} else {
							return StatusType.PARTIAL;
						}
					} else {
						return StatusType.INVALID;
					}
				} else {
					// PART with any transaction status other than PDNG or RJCT is INVALID.
					return StatusType.INVALID;
				}
			} else if (!Text.isBlank(groupStatus)) {
				// This branch is reached when the group status is not PART or the transaction
				// status is blank. Only ACCP and RJCT are mapped, and other values drop to the
				// final INVALID.
				if (groupStatus.equalsIgnoreCase("ACCP")) {
					return StatusType.ACCEPT;
				} else if (groupStatus.equalsIgnoreCase("RJCT")) {
					return StatusType.REJECT;
				}
			} else if (reasonInfo != null && reasonInfo.length > 0) {
				// With no group status, reason codes decide: a FOCR first code is a positive
				// resolution, and any other first code is a return.
				if (reasonInfo[0].equalsIgnoreCase("FOCR")) {
					return StatusType.POSITIVE_RESOLUTION;
				} else {
					return StatusType.RETURN;
				}
			} else {

				// Get the original message transaction id from the status message
				final String origTxId = messageAdaptor.getOriginalTransactionId();

				// Check if there is an original message with same
				// originalTransactionId
				final Message originalMsg = AppContextManager.getBean(MessageDA.class).getByTransactionID(origTxId);

				// This is reached only when there is no group status and no reason code, and the
				// original is searched by the status message's original transaction id.
				if (originalMsg != null) {
					final String direction = originalMsg.getString(Fields.DIRECTION.getName());
					// The external message type is read from the status message, while the
					// direction comes from the original.
					final String origExtMsgType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
					// A null direction throws here, and the catch below wraps that exception.
					if (direction.equals("I")) {
						//Inbound original message of Auth or Payment leads to RETURN
						if (origExtMsgType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT)
								|| origExtMsgType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT)) {
							return StatusType.RETURN;
						} else {
							return StatusType.INVALID;
						}
					} else {
						//Outbound original message is not identified
						return StatusType.INVALID;
					}
				} else {
					// No original message with that transaction id means the status cannot be
					// classified.
					return StatusType.INVALID;
				}
			}

		} catch (Exception e) {
			// Failures from the adapter, the database lookup or the field reads all surface as one
			// CommonTransactionalException carrying this text.
			final String errorMessage = "Exception occured while trying to identify the status type (Return/Rejet/PositiveResolution for a Status Message ";
			logger.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}
		// Reached only when the group status is non-blank, is not handled by the PART branch, and
		// is neither ACCP nor RJCT, for example PDNG.
		return StatusType.INVALID;
	}

	/**
	 * True only for a non-blank pseudo type equal, ignoring case, to the SETTLEMENT_CONFIRMED,
	 * SETTLEMENT, RETURN or REFUND type name.
	 */
	private boolean isPseudoMessageTypeSettlementOrReturn(String pseudoMessageType) {
		if (Text.isBlank(pseudoMessageType)) {
			return false;
		} else {
			return (StatusType.SETTLEMENT_CONFIRMED.getType().equalsIgnoreCase(pseudoMessageType)
					|| StatusType.SETTLEMENT.getType().equalsIgnoreCase(pseudoMessageType)
					|| StatusType.RETURN.getType().equalsIgnoreCase(pseudoMessageType)
					|| StatusType.REFUND.getType().equalsIgnoreCase(pseudoMessageType));
		}
	}

	@Override
	public boolean isRejection(Message message) throws CommonTransactionalException {
		// Starts at 0 so the error text can still name a message id if reading fails before it is
		// set.
		long messageId = 0;
		try {

			// Read the network and message id of the message
			String network = message.getString(Fields.NETWORK.getName());
			// The message id is held as a double field and truncated to a long.
			messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

			// network info is required
			if (network != null && network.trim().length() > 0) {
				// PacsMessageAdapter is used to read XML messages
				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

				// A non-status adapter makes this cast throw ClassCastException, which the catch
				// below wraps.
				Map<String, String> transactionsReasonCodes = ((MPMStatusPacsMessageAdapter)pacsMessageAdapter).getTransactionsReasonCodes();
				boolean isOrigMessageDirectDebit = CommonCSMUtil.isOriginalMessageDirectDebit(message);
				// A status without per-transaction reason codes, or one whose original is not a
				// direct debit, is never a rejection.
				if (CollectionUtils.isEmpty(transactionsReasonCodes) || !isOrigMessageDirectDebit) {
					return false;					
				}	

				String groupStatus = pacsMessageAdapter.getGroupStatus();				
				String pseudoMessageType = pacsMessageAdapter.getUserDefinedFields(PSEUDO_MESSAGETYPE);

				// Unlike in type(), this comparison is case-sensitive, and a null group status
				// simply yields false.
				if ("PART".equals(groupStatus)) {
					if (isPseudoMsgTypeRejection(pseudoMessageType)) {
						return true;
					}
				}

			} else {
				// Thrown inside the try, so the catch rewraps it with the message-id text.
				throw new CommonTransactionalException("No network type specified on the message with Message Id " + messageId);
			}
		} catch (Exception e) {
			// Re throwing newly raised exception with additional descriptive information and passing original exception
			// as its cause
			final String errorMessage = "Exception occured while trying to identify the Status type for the message " + messageId;
			logger.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}
		// Any other combination, such as group status ACCP or PART with a non-reject pseudo type,
		// is not a rejection.
		return false;
	}

	/*
	 * Checks whether the pseudo message type is a reject or a refusal.
	 */
	private static boolean isPseudoMsgTypeRejection(String pseudoMessageType) {
		// Exact, case-sensitive match against the REJECT or REFUSAL name; a null pseudo type
		// returns false.
		if (PseudoMessageTypes.REJECT.getName().equals(pseudoMessageType)
				|| PseudoMessageTypes.REFUSAL.getName().equals(pseudoMessageType)) {
			return true;
		} else {
			return false;
		}		
	}

}
