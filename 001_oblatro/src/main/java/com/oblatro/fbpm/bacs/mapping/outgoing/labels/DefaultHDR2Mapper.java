/*
 * Builds the HDR2 label sub-message of an outgoing BACS message for a pacs payment or a mandate.
 * Each map method fetches HDR2 through BacsService, writes fixed record settings and returns the
 * sub-message, and BacsService.isSubmission chooses the branch. For a pacs message that is not a
 * submission, block and record lengths are overwritten, and two fields are copied from a stored
 * copy of the original message found by the first transaction id.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.labels;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BacsService;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultHDR2Mapper")
public class DefaultHDR2Mapper implements OutgoingBacsFieldsMapper {

    @Autowired
	private BacsService bacsServiceImpl;

    @Override
	public Message map(Message sourceMessage, Message targetMessage,
                            PacsMessageAdapter pacsMessageAdapter) throws MappingException {

		Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
				targetMessage, BACSSubmessage.HDR2);// HDR2

		setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "HDR");
		setField(targetSubMessage, BACSFields.LABEL_NUMBER, "2");
		setField(targetSubMessage, BACSFields.RECORDFORMAT, "F");
		// For submission Blocklength should be "blank"
		setField(targetSubMessage, BACSFields.BLOCKLENGTH, "");
		setField(targetSubMessage, BACSFields.RECORDLENGTH, "00100");
		setField(targetSubMessage, BACSFields.BUFFEROFFSET, "00");
		// on submission
		if (bacsServiceImpl.isSubmission(targetMessage)) {
			setField(targetSubMessage, BACSFields.RESERVED_HDR2, "");
			setField(targetSubMessage, BACSFields.RESERVED2_HDR2, "");
		} else {

			// Overwrites the blank block length and the record length of 00100 written above, so
			// outside submission both end as 00120.
			setField(targetSubMessage, BACSFields.BLOCKLENGTH, "00120");
			setField(targetSubMessage, BACSFields.RECORDLENGTH, "00120");

			// Only index 0 of the transaction id array is read, so the adapter must carry at least
			// one id.
			Message originalMessage = bacsServiceImpl.getBacsMessageCopy(
					targetMessage, pacsMessageAdapter.getTransactionId()[0]);
			Message originalSubMessage = bacsServiceImpl
					.getTargetSubMessage(originalMessage,
                                            BACSSubmessage.HDR2);
			// Reserved and volume indicator values come from the original HDR2; the remaining
			// cleared reserved fields are blanked below.
			setFieldFromOriginal(originalSubMessage, targetSubMessage,
					BACSFields.RESERVED_HDR2_CLEARED);
			setFieldFromOriginal(originalSubMessage, targetSubMessage,
					BACSFields.VOLUME_INDICATOR);

			setField(targetSubMessage, BACSFields.RESERVED2_HDR2_CLEARED, "");
			setField(targetSubMessage, BACSFields.RESERVED3_HDR2_CLEARED, "");

		}

		return targetSubMessage;
	}

	/**
	 * Writes the same defaults as the pacs map. Outside submission the reserved fields are not
	 * written here at all.
	 */
	@Override
	public Message map(Message sourceMessage, Message targetMessage,
			MandateMessageAdapter mandateMessageAdapter) throws MappingException {
		Message targetSubMessage = bacsServiceImpl.getTargetSubMessage(
				targetMessage, BACSSubmessage.HDR2);// HDR2

		setField(targetSubMessage, BACSFields.LABEL_IDENTIFIER, "HDR");
		setField(targetSubMessage, BACSFields.LABEL_NUMBER, "2");
		setField(targetSubMessage, BACSFields.RECORDFORMAT, "F");
		setField(targetSubMessage, BACSFields.BLOCKLENGTH, "");
		setField(targetSubMessage, BACSFields.RECORDLENGTH, "00100");
		setField(targetSubMessage, BACSFields.BUFFEROFFSET, "00");

		if (bacsServiceImpl.isSubmission(targetMessage)) {
			setField(targetSubMessage, BACSFields.RESERVED_HDR2, "");
			setField(targetSubMessage, BACSFields.RESERVED2_HDR2, "");
		}
		return targetSubMessage;
	}

}
