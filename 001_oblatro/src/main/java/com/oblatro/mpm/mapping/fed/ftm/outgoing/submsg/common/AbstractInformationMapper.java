/*
 * Fills a Fed free-text sub-message by splitting one long value into a first line plus repeated
 * additional-information elements. Incoming flows split a user-defined field on '*'. Outgoing
 * flows cut a string into fixed-width chunks whose widths subclasses may override. Subclasses
 * supply the source strings and the repeat block that receives the extra lines.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public abstract class AbstractInformationMapper extends AbstractOutgoingSubMsgMapper {
	public AbstractInformationMapper(PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected Message doMapping() throws MessageException {
		switch (direction) {
		case INCOMING:
			return mapIncoming();
		case OUTGOING:
			return mapOutgoing();
		default:
			return subMessage;
		}
	}

	private Message mapIncoming() throws MessageException {
		String value = getUserDefinedField();
		if (Text.isBlank(value))
			return subMessage;

		// The asterisk is escaped because split takes a regular expression; for example
		// "AAA*BBB*CCC" gives LINE1 AAA and two elements, BBB and CCC, and split drops trailing
		// empty pieces.
		String DELIMITER = "\\*";
		String[] valueList = value.split(DELIMITER);
		for (int i = 0; i < valueList.length; i++) {
			if (i == 0)
				subMessage.setField(FedFields.LINE1.getName(), valueList[i]);
			else {
				RepeatBlock rb = getRepeatBlock();
				Message msg = rb.addElement();
				msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), valueList[i]);
			}
		}

		return subMessage;
	}

	private Message mapOutgoing() throws MessageException {

		String value = getStringValueToSplit();
		if (Text.isBlank(value))
			return null;

		int maxLen = getFirstMaxLen();
		// At most six chunks are written, 30 characters for LINE1 and then up to five of 33, so
		// text past 195 characters is dropped. Example: 70 characters give 30 in LINE1, then
		// elements of 33 and 7.
		for (int i = 0; i <= 5; i++) {
			if (value == null || value.length() <= 0)
				break;

			if (i > 0)
				maxLen = getSucceedingMaxLen();

			// Fetched on every pass, including the first, which writes only LINE1, so it must be
			// available even for short values.
			RepeatBlock rb = getRepeatBlock();

			// A remainder exactly maxLen long takes the else branch and leaves an empty string,
			// which ends the loop on the next pass.
			if (value.length() < maxLen) {

				if (i == 0)
					subMessage.setField(FedFields.LINE1.getName(), value);
				else {
					Message msg = rb.addElement();
					msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), value);
				}
				value = null;
			} else {

				if (i == 0) {
					subMessage.setField(FedFields.LINE1.getName(), value.substring(0, maxLen));
				} else {
					Message msg = rb.addElement();
					msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), value.substring(0, maxLen));
				}

				value = value.substring(maxLen);
			}
		}

		return subMessage;
	}

	public abstract String getStringValueToSplit();

	public abstract String getUserDefinedField();

	public abstract RepeatBlock getRepeatBlock() throws MessageException, UnsupportedOperationException;

	protected int getFirstMaxLen() {
		return 30;
	}

	protected int getSucceedingMaxLen() {
		return 33;
	}
}
