package com.oblatro.meridian.userapi.rma;

import com.oblatro.meridian.userapi.Message;

/** The interface SWIFTRMAValidator. Performs RMA Validation */
public interface SWIFTRMAValidator {

	/**
	 * Performs RMA Validation on a Incoming Message
	 * 
	 * @param message
	 *            the message
	 * @return true if success, false on failure
	 * @throws RMAValidationException
	 */
	boolean validateIncoming(final Message message)
			throws RMAValidationException;

	/**
	 * Performs RMA Validation on a Outgoing Message
	 * 
	 * @param message
	 *            the message
	 * @return true if success, false on failure
	 * @throws RMAValidationException
	 */
	boolean validateOutgoing(final Message message)
			throws RMAValidationException;

	/**
	 * Performs RMA ValidationCheck Primary Method. Checks wheather SWIFT RMA is
	 * applicable. if applicable validates the Incoming/Outgoing messages
	 * 
	 * @param message
	 *            the message
	 * @return true, if successful
	 * @throws RMAValidationException
	 */
	boolean validate(final Message message) throws RMAValidationException;

	/**
	 * 
	 * Do the actual RMA validation check.
	 * 
	 * @param customerId
	 *            Customer id to be used in RMA check
	 * @param rmaRecordType
	 *            RecordType for the RMA check
	 * @param swiftMessageType
	 *            SWIFT Message Type. e.g. MT103
	 * @param issuerBIC
	 *            issuerBIC. minimum is 8 bytes will be used for checking
	 * @param correspondentBIC
	 *            correspondentBIC.minimum is 8 bytes will be used for checking
	 * @param serviceName
	 *            Service Name to be used for Checking RMA
	 * @return true if success, false on failure
	 * @throws RMAValidationException
	 */
	boolean validate(final long customerId, final String rmaRecordType,
			final String swiftMessageType, final String issuerBIC,
			final String correspondentBIC, final String serviceName)
			throws RMAValidationException;

}
