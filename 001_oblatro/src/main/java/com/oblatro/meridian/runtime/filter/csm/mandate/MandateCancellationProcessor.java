package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateCancellationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateInitiationMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.userapi.domainobjects.mandate.MigrationStatus;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.MandateUserDefinedFields;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.Calendar;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateCancellationProcessor extends AbstractMandateProcessor {

	/**
	 * This method processes a mandate cancellation. It sets the cancellation details (status, reason, creation date
	 * and validFrom date) on the current mandate message, clones it as a cancellation request and copies the user
	 * defined fields of the cancellation message to the clone.
	 *
	 * @param cancellationMessage
	 *            the cancellation message
	 * @returns the cloned mandate message
	 * @throws DataTypeException
	 * @throws MessageException
	 */

	public static Message processMandate(Message cancellationMessage, Message currentMandateMessage) throws DataTypeException, MessageException {
		// The mandate is marked cancelled and given the cancellation's reason and dates before it
		// is cloned, so the clone carries them; the clone is the same object, so both arguments
		// end up changed.
		setCancellationDetails(cancellationMessage, currentMandateMessage, true);
		Message clonedMandateMessage = cloneMandate(cancellationMessage, currentMandateMessage);
		// User defined fields are copied last, after cloneMandate has reset request type,
		// reference and authoriser, so only those fields come from the cancellation message.
		MandateUserDefinedFields.copyUserDefinedFields(cancellationMessage, clonedMandateMessage);
		return clonedMandateMessage;
	}

	/**
	 * This method applies the cancellation to the live parent mandate by setting the cancellation details and the
	 * reason for status on it.
	 *
	 * @param cancellationMessage
	 *            the cancellation message
	 * @returns the live parent mandate message
	 * @throws DataTypeException
	 * @throws MessageException
	 */

	public static Message activateLiveMandateCancellation(Message cancellationMessage, Message liveParentMandateMessage) throws DataTypeException,
			MessageException {
		// Unlike processMandate, the live parent keeps its original validFrom date and is changed
		// in place rather than cloned.
		setCancellationReason(cancellationMessage, liveParentMandateMessage);
		return liveParentMandateMessage;
	}

	/**
	 * This method sets the cancellation details and the reason from the cancellation message to the
	 * mandate message
	 *
	 */

	protected static Message setCancellationReason(Message cancellationMessage, Message currentMandateMessage) throws MessageException {
		setCancellationDetails(cancellationMessage, currentMandateMessage, false);
		setReasonForStatus(cancellationMessage, currentMandateMessage);
		return currentMandateMessage;
	}

	/**
	 * The reason and creation date come from a cancellation or an initiation adapter; any other
	 * adapter type, or a null cancellation message, leaves both null and only the status is set to
	 * cancelled.
	 */
	protected static Message setCancellationDetails(Message cancellationMessage, Message currentMandateMessage, boolean setValidFromDate) throws MessageException {
		String cancellationReason = null;
		Calendar cancellationCreationDate = null;

		if (cancellationMessage != null) {
			// The adapter type decides where the reason is read from, so a cancellation and an
			// initiation used as a cancellation source are both accepted.
			final MandateMessageAdapter mandateMessageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter( (XmlMessage)cancellationMessage );
			if ( mandateMessageAdapter instanceof MandateCancellationMessageAdapter )
			{
				cancellationReason = ((MandateCancellationMessageAdapter)mandateMessageAdapter).getCancellationReason();
				cancellationCreationDate = ((MandateCancellationMessageAdapter)mandateMessageAdapter).getCreationDateTime();
			}
			else if ( mandateMessageAdapter instanceof MandateInitiationMessageAdapter )
			{
				cancellationReason = ((MandateInitiationMessageAdapter)mandateMessageAdapter).getReason();
				// If the coded reason is blank the proprietary reason is used instead, which may
				// itself be null and then leaves the reason unset.
				if ( Text.isBlank( cancellationReason ) ) // try the proprietary reason
				{
					cancellationReason = ((MandateInitiationMessageAdapter)mandateMessageAdapter).getReasonPrtry();
				}
			}
		}

		// The current mandate is cast to an initiation adapter without a type check, so a mandate
		// that maps to another adapter type fails here with a ClassCastException.
		MandateInitiationMessageAdapter mandateInitiation = (MandateInitiationMessageAdapter)AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter((XmlMessage)currentMandateMessage);
		// The status is set to cancelled even when no reason or creation date was found.
		currentMandateMessage.setField(MandateFields.MANDATE_STATUS.getName(), MandateStatus.CANCELLED.getValue());
		if (cancellationReason != null) {
			// A non-null reason implies the cancellation message was non-null, so writing to it
			// here cannot hit a null message.
			cancellationMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), cancellationReason);
			cancellationMessage.setField(MandateFields.MIGRATION_STATUS.getName(), MigrationStatus.LIVE.getValue());
			mandateInitiation.setReasonPrtry( cancellationReason );
		}
		if ( cancellationCreationDate != null )
		{
			// The initiation creation date is taken from the cancellation only for a cancellation
			// adapter; an initiation source never changes it.
			mandateInitiation.setCreationDateTime( cancellationCreationDate );
		}
		if ( setValidFromDate ) // only for new mandates.
		{
			// Today's date is resolved in the time zone of the mandate's host, so it can differ
			// from the server's local date.
			mandateInitiation.setValidFrom(TimeZoneUtil.getTodaysDate(currentMandateMessage.getString(MandateFields.HOST_ID.getName())));
		}
		return currentMandateMessage;
	}

	/**
	 * This method marks the mandate message as cancelled, sets the reason from the cancellation message and sets the
	 * validFrom date to today's date of the mandate's host
	 *
	 */

	protected static Message setValidFromDate(Message cancellationMessage, Message currentMandateMessage) throws MessageException {
		// The cancellation message must map to a cancellation adapter; any other type throws a
		// ClassCastException.
		MandateCancellationMessageAdapter cancellationMessageAdapter = (MandateCancellationMessageAdapter) MandateMessageAdapterFactory
				.getMandateMessageAdapter((XmlMessage)cancellationMessage);
		String cancellationReason = cancellationMessageAdapter.getCancellationReason();
		MandateInitiationMessageAdapter mandateInitiation = (MandateInitiationMessageAdapter)MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage)currentMandateMessage);
		currentMandateMessage.setField(MandateFields.MANDATE_STATUS.getName(), MandateStatus.CANCELLED.getValue());
		mandateInitiation.setReason(cancellationReason);
		mandateInitiation.setValidFrom(TimeZoneUtil.getTodaysDate(currentMandateMessage.getString(MandateFields.HOST_ID.getName())));
		return currentMandateMessage;
	}

	/**
	 * This method turns the given mandate message into a cancellation request. For an initiation the mandate reference
	 * is kept as parent reference; the mandate reference and authoriser are reset and the reason is taken from the
	 * cancellation message. The system arrival time is also cleared to enable a new mandate to be stored.
	 *
	 */
	protected static Message cloneMandate(Message cancellationMessage, Message clonedMandateMessage) throws DataTypeException,
			MessageException {
		String requestType = clonedMandateMessage.getString(MandateFields.REQUEST_TYPE.getName());
		if( RequestType.MANDATE_INITIATION.getType().equals( requestType ) )
		{
			// Only an initiation keeps its reference as the parent reference; other request types
			// keep whatever parent reference they already had.
			clonedMandateMessage.setField(MandateFields.PARENT_MANDATE_REF_ID.getName(), clonedMandateMessage.getField(MandateFields.MANDATE_REF_ID.getName()));
		}
		clonedMandateMessage.setField(MandateFields.REQUEST_TYPE.getName(), RequestType.MANDATE_CANCELLATION.getType());
		// A zero reference and an empty authoriser mark the clone as a new, unauthorised record
		// rather than an update of the source mandate.
		clonedMandateMessage.setField(MandateFields.MANDATE_REF_ID.getName(), 0.0);
		clonedMandateMessage.setField(MandateFields.AUTHORISER_ID.getName(), "");
		// The reason is read from the cancellation message, which setCancellationDetails fills
		// only when a reason was found; otherwise it holds whatever was there before.
		clonedMandateMessage.setField(MandateFields.REASON_FOR_STATUS.getName(), cancellationMessage.getString(MandateFields.REASON_FOR_STATUS.getName()));
		Field sysArrivalTime = clonedMandateMessage.getField(MandateFields.SYSTEM_ARRIVAL_TIME.getName());
		// Clearing the arrival time lets the clone be stored as a new mandate.
		sysArrivalTime.setToNull();
		return clonedMandateMessage;
	}

}
