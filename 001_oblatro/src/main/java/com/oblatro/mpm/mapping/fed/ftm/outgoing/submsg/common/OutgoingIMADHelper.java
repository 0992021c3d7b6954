/*
 * Splits a Fedwire message id into its IMAD parts and writes them onto a message the caller
 * supplies: characters 0–7 as input cycle date, 8–15 as input source and 16–21 as input sequence
 * number. getIMAD calls the three extractors, each of which returns null when the id is too short,
 * and stores the two numeric parts as doubles.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.apache.log4j.Logger;

public class OutgoingIMADHelper {

	private final Logger logger = Logger.getLogger(getClass());

	public Message getIMAD( String msgId, Message imadMessage ) throws DataTypeException, MessageException, NumberFormatException {

		// Processes the MsgId for outgoing Fedwire messages
		logger.debug("Got msgId='" + msgId + "'");

		// A blank id leaves the passed message untouched and returns null instead of the message.
		if (Text.isBlank(msgId)) {
			return null;
		}

		final String inputCycleDateStr = getInputCycleDate(msgId);
		logger.debug("Got inputCycleDateStr='" + inputCycleDateStr + "'");
		if (!Text.isBlank(inputCycleDateStr) && Text.isNumeric(inputCycleDateStr)) {
			imadMessage.setField(FedFields.INPUT_CYCLE_DATE.getName(), Double.parseDouble(inputCycleDateStr));
		}

		final String inputSourceStr = getInputSource(msgId);
		logger.debug("Got inputSourceStr='" + inputSourceStr + "'");
		// Unlike the numeric parts, the source is set without any check, so an id shorter than 16
		// characters sets it to null. Example: a 12-character id with a numeric prefix gets a
		// cycle date, a null source and no sequence number.
		imadMessage.setField(FedFields.INPUT_SOURCE.getName(), inputSourceStr);

		final String inputSequenceNumberStr = getInputSequenceNumber(msgId);
		logger.debug("Got inputSequenceNumberStr='" + inputSequenceNumberStr + "'");
		if (!Text.isBlank(inputSequenceNumberStr) && Text.isNumeric(inputSequenceNumberStr)) {
			imadMessage.setField(FedFields.INPUT_SEQUENCE_NUMBER.getName(), Double.parseDouble(inputSequenceNumberStr));
		}
		return imadMessage;
	}

	private String getInputSequenceNumber(String msgId) {
		// Characters 16 to 21 of the MsgId hold the input sequence number
		if (msgId.length() >= 22)
			return msgId.substring(16, 22);
		else
			return null;
	}

	protected String getInputSource(String msgId) {
		if (msgId.length() >= 16) {
			return msgId.substring(8, 16);
		} else {
			return null;
		}
	}

	protected String getInputCycleDate(String msgId) {
		if (msgId.length() >= 8 && Text.isNumeric(msgId.substring(0, 8))) {
			return msgId.substring(0, 8);
		} else {
			return null;
		}
	}
}
