/*
 * Classifies BACS status messages into a StatusType and decides whether a status message counts as
 * a rejection. type first requires the message's Meridian type to be ISO20022 MPM status and its
 * adapter to be an MPMStatusPacsMessageAdapter. It then checks for a settlement-confirmed case,
 * then maps the group status, and finally falls back to an RTRN group or transaction status.
 * isRejection needs a non-blank network and reports a rejection when transaction reason codes
 * exist with a blank group status. Both methods obtain the adapter from the injected
 * pacsMessageAdapterFactoryImpl and wrap any failure in CommonTransactionalException.
 */
package com.oblatro.fbpm.bacs.statusidentifier;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * With prototype scope, Spring creates a fresh instance of this bean for each lookup.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "BACS")
public class BACSStatusTypeIdentifier implements StatusTypeIdentifier {

	private static final Logger logger = LoggerFactory.getLogger(BACSStatusTypeIdentifier.class);

	/**
	 * Compared case-sensitively against the group status and the transaction status to detect a
	 * return.
	 */
	private static final String RETURN = "RTRN";
	/**
	 * Key of the user-defined field that holds the pseudo message type.
	 */
	private static final String PSEUDO_MESSAGETYPE = "PseudoMessageType";

	/**
	 * Resolves the PACS adapter for a message; both public methods cast the message to XmlMessage
	 * before passing it here.
	 */
	@Autowired
	public MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier
	 * #type(com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public StatusType type(final Message message) throws CommonTransactionalException
	{
		// Any exception, including a ClassCastException from the XmlMessage cast, is caught below
		// and rethrown as CommonTransactionalException.
		try
		{
			final String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
			final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);
			// Anything other than an MPM status message yields INVALID rather than an exception.
			if (meridianPacsType != PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS)
			{
				return StatusType.INVALID; 
			}
			final PacsMessageAdapter messageAdaptor = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			if (!(messageAdaptor instanceof MPMStatusPacsMessageAdapter))
			{
				return StatusType.INVALID;
			}
			final String transactionStatus = messageAdaptor.getTransactionStatus();
			final String pseudoMessageType = messageAdaptor.getUserDefinedFields(PSEUDO_MESSAGETYPE);
			// Settlement confirmation takes priority over group status. For example, pseudo type
			// SETTLEMENT with transaction status "acsc" returns SETTLEMENT_CONFIRMED even when the
			// group status is RJCT. A transaction status other than ACSC falls through to the
			// group status checks.
			if (isPseudoMessageTypeSettlementOrReturn(pseudoMessageType))
			{
				if (!(Text.isBlank(transactionStatus)) && transactionStatus.equalsIgnoreCase("ACSC"))
				{
					return StatusType.SETTLEMENT_CONFIRMED;
				}
			}
			final String groupStatus = messageAdaptor.getGroupStatus();
			logger.debug("groupStatus : "+groupStatus);
			// The checks run in this order: ACTC (any case) or ACCP (exact case) gives ACCEPT,
			// then PART, RCVD and RJCT, all ignoring case. A null group status skips every one of
			// these.
			if (groupStatus!=null && (groupStatus.equalsIgnoreCase("ACTC") || groupStatus.equals("ACCP")))
			{
				return StatusType.ACCEPT;
			}
			else if (groupStatus!=null && groupStatus.equalsIgnoreCase("PART")) {
				return StatusType.PARTIAL;
			}

			else if (groupStatus!=null && groupStatus.equalsIgnoreCase("RCVD")) {
				return StatusType.RECEIVED;
			} 
			else if (groupStatus!=null && groupStatus.equalsIgnoreCase("RJCT")) {
				return StatusType.REJECT;
			}	
			else if (RETURN.equals(((MPMStatusPacsMessageAdapter) messageAdaptor).getGroupStatus()))
			{
				return StatusType.RETURN;
			}
			else if (RETURN.equals(((MPMStatusPacsMessageAdapter) messageAdaptor).getTransactionStatus()))
			{
				return StatusType.RETURN;
			}

			// For example, a null group status with transaction status ACSC but no settlement
			// pseudo type ends here as INVALID.
			return StatusType.INVALID;
		}
		catch (final Exception e)//NOSONAR
		{
			final String errorMessage = "Exception occured while trying to identify the status type (Reject/Return/PositiveResolution of a Status Message ";
			logger.error(errorMessage, e);
			throw new CommonTransactionalException(errorMessage, e);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier
	 * #isRejection(com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public boolean isRejection(final Message message) throws CommonTransactionalException
	{
		// Declared outside the try and set to 0 so the catch message can still include it when
		// reading the id fails.
		long messageId = 0;
		try
		{

			final String network = message.getString(Fields.NETWORK.getName());
			// The double value is truncated to a long.
			messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
			// The network must be non-blank after trimming. Otherwise the else branch throws, the
			// catch below rewraps that exception with the generic message, and the original is
			// kept as the cause.
			if (network != null && (network.trim()).length() > 0)
			{
				final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
				// This cast is unchecked: an adapter that is not an MPM status adapter raises
				// ClassCastException, which reaches callers as CommonTransactionalException.
				final Map<String, String> transactionsReasonCodes = ((MPMStatusPacsMessageAdapter) pacsMessageAdapter).getTransactionsReasonCodes();
				final String groupStatus = pacsMessageAdapter.getGroupStatus();
				// Rejection only when transaction reason codes exist and no group status is present
				if (!CollectionUtils.isEmpty(transactionsReasonCodes) && StringUtils.isBlank(groupStatus))
				{
					return true;
				}
			}
			else
			{
				throw new CommonTransactionalException("No network type specified on the message with Message Id " + messageId);
			}

		}
		catch (final Exception exception)//NOSONAR
		{
			final String errorMessage = "Exception occured while trying to identify the Status type for the message " + messageId;
			logger.error(errorMessage, exception);
			throw new CommonTransactionalException(errorMessage, exception);
		}

		// Reached when the network is present but there are no reason codes, or when the group
		// status is non-blank.
		return false;
	}

	/**
	 * Matches the value case-insensitively against getType() of four status types; blank input
	 * returns false before any comparison.
	 */
	private boolean isPseudoMessageTypeSettlementOrReturn(final String pseudoMessageType)
	{
		if (Text.isBlank(pseudoMessageType))
		{
			return false;
		}
		return (StatusType.SETTLEMENT_CONFIRMED.getType().equalsIgnoreCase(pseudoMessageType)) || (StatusType.SETTLEMENT.getType().equalsIgnoreCase(pseudoMessageType))
				|| (StatusType.RETURN.getType().equalsIgnoreCase(pseudoMessageType)) || (StatusType.REFUND.getType().equalsIgnoreCase(pseudoMessageType));
	}

}
