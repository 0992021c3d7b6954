package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* The <code>F13CTimeIndicationMapper</code> class contains the logic to process and
* convert the request or indication in ISO 8601 compliant date time format 
* to the SWIFT compliant ASCII time format for SWIFT field 13C.
*
*/
public class F13CTimeIndicationMapper extends AbstractOutgoingSwiftFieldsMapper {

	private final Logger logger = LoggerFactory.getLogger(F13CTimeIndicationMapper.class);
	private final String TIME = "Time";
	private final String TIME_INDICATION = "TimeIndication";

	@Override
	protected Message doMapping() throws MessageException {
		final RepeatBlock rbTime = targetMessage.getRepeatBlock(TIME);
		// Each present time adds its own repeat-block element, in the order debit, credit, CLS.
		if (pacsMessageAdapter.getSettlementTimeIndicationDbtDtTm() != null) {
			setTimeIndication(rbTime, pacsMessageAdapter.getSettlementTimeIndicationDbtDtTm(), SWIFTFieldCodes.SNDTIME.getCode());
		}
		if (pacsMessageAdapter.getSettlementTimeIndicationCdtDtTm() != null) {
			setTimeIndication(rbTime, pacsMessageAdapter.getSettlementTimeIndicationCdtDtTm(), SWIFTFieldCodes.RNCTIME.getCode());
		}
		if (pacsMessageAdapter.getSettlementTimeRequestCLSTm() != null) {
			setTimeIndication(rbTime, pacsMessageAdapter.getSettlementTimeRequestCLSTm(), SWIFTFieldCodes.CLSTIME.getCode());
		}
		return targetMessage;
	}

	/**
	 * Adds a new time indication element to the repeat block.
	 * 
	 * @param rbTime the time repeat block
	 * @param timeIndicationCal the date time to convert
	 * @param swiftFieldCode the time indication code
	 * @return the repeat block
	 * @throws MessageException
	 */
	private RepeatBlock setTimeIndication(RepeatBlock rbTime, Calendar timeIndicationCal, String swiftFieldCode) throws MessageException {
		final String timeIndication = convertMxDateTimeToMtTimeOffset(timeIndicationCal, swiftFieldCode);
		rbTime.addElement();
		rbTime.setField(TIME_INDICATION, timeIndication);
		return rbTime;
	}

	/**
	 * @param dateTime the date time to convert
	 * @param code the time indication code
	 * @return The swift field named timeIndication
	 */
	private String convertMxDateTimeToMtTimeOffset(Calendar dateTime, String code) throws MessageException {
		int hourOfDay = dateTime.get(Calendar.HOUR_OF_DAY);
		int minuteOfDay = dateTime.get(Calendar.MINUTE);
		String strMinuteOfDay = Integer.toString(minuteOfDay);
		String strHourOfDay = Integer.toString(hourOfDay);
		if (strMinuteOfDay.length() < 2) {
			strMinuteOfDay = "0" + strMinuteOfDay;
		}
		if (strHourOfDay.length() < 2) {
			strHourOfDay = "0" + strHourOfDay;
		}
		final String indication = strHourOfDay + strMinuteOfDay;
		String sign = "+";
		int offsetInMillis = getOffset(dateTime, code);
		if (offsetInMillis < 0) {
			sign = "-";
			offsetInMillis = -offsetInMillis;
		}
		// Example: -18000000 ms becomes sign "-", 5 h, 0 min, giving "-0500".
		final int offsetHours = offsetInMillis / 1000 / 60 / 60;
		final int offsetMinutes = (offsetInMillis - offsetHours * 1000 * 60 * 60) / 1000 / 60;
		String strOffsetMinutes = Integer.toString(offsetMinutes);
		String strOffsetHours = Integer.toString(offsetHours);
		if (strOffsetMinutes.length() < 2) {
			strOffsetMinutes = "0" + strOffsetMinutes;
		}
		if (strOffsetHours.length() < 2) {
			strOffsetHours = "0" + strOffsetHours;
		}
		final String offset = strOffsetHours + strOffsetMinutes;
		final String timeIndication = code + indication + sign + offset;
		if (logger.isDebugEnabled()) {
			logger.debug("offset = " + offset);
			final String offsetTime = offset.substring(0, 2) + ":" + offset.substring(2, 4);
			// Debug-only format; "SS" is milliseconds in SimpleDateFormat, which only affects the
			// log.
			final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:SS" + sign + offsetTime);
			logger.debug("cal: [" + sdf.format(dateTime.getTime()) + "]");
			logger.debug("timeIndication " + timeIndication);
		}
		return timeIndication;
	}

	/**
	 * Method to calculate the offset for a time indication: the zone offset of
	 * the date time for outgoing messages, otherwise the offset of the incoming message.
	 * 
	 * @return offset
	 * @throws MessageException
	 */
	private int getOffset(Calendar dateTime, String code) throws MessageException {
		final String direction = targetMessage.getString(Fields.DIRECTION.getName());
		if (direction.equals(Direction.OUTGOING.getDirection())) {
			// ZONE_OFFSET excludes daylight saving, so summer times show the standard offset.
			return dateTime.get(Calendar.ZONE_OFFSET);
		}
		return getOriginalOffset(code);
	}

	/**
	 * Method to get offset from the incoming message
	 * 
	 * @param code the time indication code
	 * @return offset
	 * @throws MessageException
	 */
	private int getOriginalOffset(String code) throws MessageException {
		final RepeatBlock rb = originalSwiftCopy.getRepeatBlock(TIME);
		final Iterator rbIter = rb.iterator();
		while (rbIter.hasNext()) {
			final Message originalMessage = (Message)rbIter.next();
			final String originalTimeIndication = originalMessage.getString(SWIFTFields.F13.getName());
			// Assumes a 9-character code, a 4-digit time and a sign at index 13; shorter values
			// throw StringIndexOutOfBoundsException.
			final String originalTmeIndicationCode = originalTimeIndication.substring(0, 9);
			if (code.equals(originalTmeIndicationCode)) {
				// Only offset hours are read; any offset minutes are ignored, e.g. "+0530" yields
				// 5 h.
				final int originalOffset = Integer.parseInt(originalTimeIndication.substring(14, 16));
				final String sign = originalTimeIndication.substring(13, 14);
				int offsetInMillis = originalOffset * 3600 * 1000;
				if (sign.equals("-")) {
					offsetInMillis = -offsetInMillis;
				}
				return offsetInMillis;
			}
		}
		// No matching code in the original gives a "+0000" offset.
		return 0;
	}
}
