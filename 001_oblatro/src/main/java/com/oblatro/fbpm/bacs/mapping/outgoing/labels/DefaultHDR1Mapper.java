/*
 * Builds the HDR1 label sub-message of an outgoing BACS message, for either a pacs payment or a
 * mandate. Both map methods fetch HDR1 from the target through BacsService, write fixed values and
 * values read from the target's VOL sub-message, and return that same sub-message. Dates come from
 * the adapter's creation time and from an expiration six days ahead, formatted by
 * BACSUtil.getDateInJulianFormat. For a cleared pacs message, a stored copy of the original BACS
 * message is fetched by the first transaction id, and some HDR1 fields are then taken from it,
 * overwriting the defaults written first.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.labels;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.TimeZoneService;

import java.util.Calendar;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultHDR1Mapper")
public class DefaultHDR1Mapper implements OutgoingBacsFieldsMapper {

    /**
     * Supplies the HDR1 sub-message of a target and, on the cleared path, the stored copy of the
     * original BACS message.
     */
    @Autowired
	private BacsService bacsServiceImpl;

	/**
	 * Resolves the host's time zone and today's date in it, used only for the mandate expiration
	 * date.
	 */
	@Autowired
	private TimeZoneService timeZoneServiceImpl;

	@Override
    public Message map(Message sourceMessage, Message targetMessage,
			PacsMessageAdapter pacsMessageAdapter) throws MappingException {

		// Order matters: every default is written first, and the cleared block then overwrites
		// volume serial number, file section number and accessibility. If the cleared block ran
		// before the defaults, those values would be lost.
		Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
				targetMessage, BACSSubmessage.HDR1);// HDR1

		setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "HDR");
		setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
		// Read from the VOL sub-message, so VOL must already be in the target before HDR1 is
		// mapped.
		setField(targetSubMessage, BACSFields.VOLUME_SERIAL_NUMBER,
				getVOL1_F7(targetMessage));
		setField(targetSubMessage, BACSFields.SET_IDENTIFICATION,
				getVOL1_F3(targetMessage));
		setField(targetSubMessage, BACSFields.FILE_SECTION_NUMBER, "0001");
		setField(targetSubMessage, BACSFields.FILE_SEQUENCE_NUMBER, "0001");
		setField(targetSubMessage, BACSFields.GENERATION_NUMBER, "");
		setField(targetSubMessage, BACSFields.GENERATION_VERSION_NUMBER, "");
		setField(targetSubMessage, BACSFields.CREATION_DATE,
				getCreationDate(pacsMessageAdapter));
		// The six days are added to the interbank settlement date, not to the creation date used
		// just above.
		setField(targetSubMessage, BACSFields.EXPIRATION_DATE,
				getExpirationDate(pacsMessageAdapter));
		setField(targetSubMessage, BACSFields.ACCESSIBILITY, "");
		setField(targetSubMessage, BACSFields.BLOCK_COUNT, "000000");
		setField(targetSubMessage, BACSFields.SYSTEM_CODE, "");
		setField(targetSubMessage, BACSFields.RESERVED_HDR1, "");

		// Cleared is decided by BACSUtil.isCleared on the target, while the other label mappers
		// here branch on BacsService.isSubmission.
		if (BACSUtil.isCleared(targetMessage)) {

			// Only index 0 of the adapter's transaction id array is used, so at least one id is
			// required; an empty array throws ArrayIndexOutOfBoundsException.
			Message originalMessage = bacsServiceImpl.getBacsMessageCopy(
					targetMessage, pacsMessageAdapter.getTransactionId()[0]);
			Message originalSubMessage = bacsServiceImpl
					.getTargetSubMessage(originalMessage,
                                            BACSSubmessage.HDR1);

			setFieldFromOriginal(originalSubMessage, targetSubMessage,
					BACSFields.VOLUME_SERIAL_NUMBER);
			setField(targetSubMessage, BACSFields.GENERATION_NUMBER_CLEARED,
					"");
			setField(targetSubMessage,
					BACSFields.GENERATION_VERSION_NUMBER_CLEARED, "");

			setFieldFromOriginal(originalSubMessage, targetSubMessage,
					BACSFields.FILE_SECTION_NUMBER);
			// Replaces the blank accessibility written above with the trimmed VOL accessibility
			// value.
			setField(targetSubMessage, BACSFields.ACCESSIBILITY,
					getVOL1_F4(targetMessage));

		}
		return targetSubMessage;
	}

	/**
	 * Same field layout as the pacs map but with no cleared branch. The creation date comes from
	 * the mandate adapter, and the expiration date from today's date in the source message's host
	 * time zone.
	 */
	@Override
	public Message map(Message sourceMessage, Message targetMessage,
			MandateMessageAdapter mandateMessageAdapter)
			throws MappingException, MessageException {
		Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
				targetMessage, BACSSubmessage.HDR1);// HDR1

		setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "HDR");
		setField(targetSubMessage, BACSFields.LABEL_NUMBER, "1");
		setField(targetSubMessage, BACSFields.VOLUME_SERIAL_NUMBER,
				getVOL1_F7(targetMessage));
		setField(targetSubMessage, BACSFields.SET_IDENTIFICATION,
				getVOL1_F3(targetMessage));
		setField(targetSubMessage, BACSFields.FILE_SECTION_NUMBER, "0001");
		setField(targetSubMessage, BACSFields.FILE_SEQUENCE_NUMBER, "0001");
		setField(targetSubMessage, BACSFields.GENERATION_NUMBER, "");
		setField(targetSubMessage, BACSFields.GENERATION_VERSION_NUMBER, "");
		setField(targetSubMessage, BACSFields.CREATION_DATE,
				getCreationDate(mandateMessageAdapter));
		setField(targetSubMessage, BACSFields.EXPIRATION_DATE,
				getExpirationDate(sourceMessage));
		setField(targetSubMessage, BACSFields.ACCESSIBILITY, "");
		setField(targetSubMessage, BACSFields.BLOCK_COUNT, "000000");
		setField(targetSubMessage, BACSFields.SYSTEM_CODE, "");
		setField(targetSubMessage, BACSFields.RESERVED_HDR1, "");

		return targetSubMessage;
	}

	private String getCreationDate(PacsMessageAdapter pacsMessageAdapter) {
		Calendar creationDate = pacsMessageAdapter.getCreationDateTime();
		return BACSUtil.getDateInJulianFormat(creationDate);
	}

	private String getCreationDate(MandateMessageAdapter mandateMessageAdapter) {
		Calendar creationDate = mandateMessageAdapter.getCreationDateTime();
		return BACSUtil.getDateInJulianFormat(creationDate);
	}

	// Expiration is six days after the settlement date
	private String getExpirationDate(PacsMessageAdapter pacsMessageAdapter) {
		Calendar date = pacsMessageAdapter.getInterBankSettlementDate();
		// Calendar.add carries the days into the month and year, so 28 February in a non-leap year
		// becomes 6 March.
		date.add(Calendar.DAY_OF_MONTH, 6);
		return BACSUtil.getDateInJulianFormat(date);
	}

	// Expiration is six days after today in the host's time zone
	private String getExpirationDate(Message sourceMessage) throws MessageException {
		// The host id is read from the HOST_ID field of the source message, and TimeZoneService
		// turns it into a zone name. A MessageException from that read propagates to map.
		String timeZone = timeZoneServiceImpl
				.getTimeZone(sourceMessage
						.getString(MandateFields.HOST_ID
								.getName()));
		Calendar date = timeZoneServiceImpl.getDateInTimeZone(new Date(),
											timeZone);
		date.add(Calendar.DAY_OF_MONTH, 6);
		return BACSUtil.getDateInJulianFormat(date);
	}

	/**
	 * Wraps the trimmed VOL owner identification between A and S; for example, an owner
	 * identification of " 123456 " gives "A123456S". A MessageException from reading VOL is
	 * rethrown as MappingException.
	 */
	private String getVOL1_F7(Message targetMessage) throws MappingException {
		StringBuilder builder = new StringBuilder();
		try {
			Message message = targetMessage.getMessage(BACSSubmessage.VOL
					.getName());
			builder.append("A");
			builder.append(
					message.getString(
                        BACSFields.OWNER_IDENTIFICATION.getName())
                        .trim());
			builder.append("S");
		} catch (MessageException e) {
			throw new MappingException(e);
		}
		return builder.toString();
	}

	/**
	 * Keeps every character of the trimmed serial number, unlike the UHL1 mapper's method of the
	 * same name, which drops the first three.
	 */
	private String getVOL1_F3(Message targetMessage) throws MappingException {
		try {
			Message message = targetMessage.getMessage(BACSSubmessage.VOL
					.getName());
			return message.getString(BACSFields.SERIALNUMBER.getName()).trim();
		} catch (MessageException e) {
			throw new MappingException(e);
		}

	}
	/**
	 * Used only on the cleared pacs path; a read failure becomes MappingException.
	 */
	private String getVOL1_F4(Message targetMessage) throws MappingException {
	    try {
	        Message message = targetMessage.getMessage(BACSSubmessage.VOL
                    .getName());
            return message.getString(BACSFields.ACCESSIBILITY.getName()).trim();
        } catch (MessageException e) {
            throw new MappingException(e);
        }
	}

}
