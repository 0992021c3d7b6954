/*
 * Fills a Fed transaction summary request. doCreate sets the message identifier, then copies the
 * interface code, URC, endpoint id, traffic type and start and stop sequence numbers from a
 * TransactionSummaryMessageCreatorParams. Field names come from the key of each FormatIdField
 * constant, while the values come only from the params' getters, never from the constants'
 * defaults.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.params.TransactionSummaryMessageCreatorParams;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/** Class to create Fed Transaction Summary Request Message **/

public class TransactionSummaryRequestMessageCreator extends
		AbstractFedMessageCreator {
	/**
	 * Passes the facade and message name to AbstractFedMessageCreator; no state is kept here.
	 */
	public TransactionSummaryRequestMessageCreator(
			final RepositoryInstanceFacade repFacade, final String messageName) {
		super(repFacade, messageName);
	}

	@Override
	protected Message doCreate(final Message message, final Object parameters)
			throws NonTransactionalException {

		// Parameters of another type fail with ClassCastException, outside the wrapped exception
		// types.
		final TransactionSummaryMessageCreatorParams params = (TransactionSummaryMessageCreatorParams) parameters;

		try {

			// Set MID_ID
			message.setField(FedFields.MID_ID.getName(),
					FedMessageName.FTI0043.getMessageName());

			message.setField(
					TransactionSummaryMessageCreatorParams.FormatIdField.InterfaceCD
							.getKey(), params.getInterfaceCd());
			message.setField(
					TransactionSummaryMessageCreatorParams.FormatIdField.Urc
							.getKey(), params.getUrc());

			message.setField(
					TransactionSummaryMessageCreatorParams.FormatIdField.EndpointId
							.getKey(), params.getEndpointId());

			message.setField(
					TransactionSummaryMessageCreatorParams.FormatIdField.TrafficType
							.getKey(), params.getTrafficType());
			// Start and stop sequences are passed as ints, with no check that start does not
			// exceed stop.
			message.setField(
					TransactionSummaryMessageCreatorParams.FormatIdField.StartSequence
							.getKey(), params.getStartSequence());
			message.setField(
					TransactionSummaryMessageCreatorParams.FormatIdField.StopSequence
							.getKey(), params.getStopSequence());

		} catch (final DataTypeException e) {
			throw new NonTransactionalException(
					"Error setting fields of new FED message", e);
		} catch (final MessageException e) {
			throw new NonTransactionalException(
					"Error setting fields of new FED message", e);
		}

		// Reached only when every setField succeeded; the same message instance is returned.
		return message;
	}
}
