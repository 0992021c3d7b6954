package com.oblatro.meridian.userapi.rma;

import com.oblatro.meridian.userapi.Message;

/**
 * Dispatches on message type and direction; subclasses supply only the direction-specific checks.
 */
public abstract class AbstractSWIFTRMAValidator implements SWIFTRMAValidator {
	/**
	 * Performs RMA Validation on a Incoming FIN Message
	 * 
	 * @param message
	 *            the message
	 * @return true if success, false on failure
	 * @throws RMAValidationException
	 */
	@Override
	public abstract boolean validateIncoming(final Message message)
			throws RMAValidationException;

	/**
	 * Performs RMA Validation on a Outgoing FIN Message
	 * 
	 * @param message
	 *            the message
	 * @return true if success, false on failure
	 * @throws RMAValidationException
	 */
	@Override
	public abstract boolean validateOutgoing(final Message message)
			throws RMAValidationException;

	/**
	 * Performs RMA ValidationCheck Primary Method. Checks whether SWIFT RMA is
	 * applicable. If applicable then validates the Incoming/Outgoing messages
	 * 
	 * @see com.oblatro.meridian.userapi.rma.SWIFTRMAValidator#validate(com.oblatro.meridian.userapi.Message)
	 */
	@Override
	public boolean validate(final Message message)
			throws RMAValidationException {
		// Non-SWIFT messages and acknowledgements pass without any RMA lookup.
		String meridianMessageType;
		// Determine the Message Type. Only Perform SWIFT FIN RMA Validation on
		// a SWIFT FIN Message
		try {
			meridianMessageType = message
					.getString("MeridianMessageType");
			if (!meridianMessageType.startsWith("SWIFT_")) {
				return true;
			}
			// Acknowledgements do not require RMA check.
			if (meridianMessageType.equalsIgnoreCase("SWIFT_AckNak")) {
				return true;
			}
		} catch (Exception ex) {
			// Any failure reading the type, including a null type that fails startsWith, becomes
			// an RMAValidationException.
			throw new RMAValidationException(
					"Unable to obtain the MeridianMessageType of message. "
							+ message.getKey()
							+ ". Cannot validate the Message ");
		}

		String direction = null;
		try {
			// A missing Direction field throws here; a present but null value is caught by the
			// next check.
			direction = message
					.getField("Direction")
					.getString();
		} catch (Exception e) {
			throw new RMAValidationException(
					"Unable to obtain the direction of message. "
							+ message.getKey()
							+ ". Cannot validate the Message ");
		}

		if (direction == null) {
			throw new RMAValidationException(
					"Unable to determine the direction of the message. Cannot validate the Message");
		}

		// Only "I" in any case counts as incoming; every other value is treated as outgoing.
		if (direction.equalsIgnoreCase("I")) {
			return validateIncoming(message);
		} else {
			return validateOutgoing(message);
		}
	}

}
