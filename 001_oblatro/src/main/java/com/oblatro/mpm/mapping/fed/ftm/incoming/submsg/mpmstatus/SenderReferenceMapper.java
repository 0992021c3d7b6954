/*
 * Sets the original instructor id from the sender reference sub-message, falling back to the
 * previous message identifier read from the related sub-message that getRelatedSubMessageName
 * names.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class SenderReferenceMapper extends AbstractIncomingSubMsgMapper {

	public SenderReferenceMapper(PacsMessageAdapter messageAdapter) {
		super(messageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.SENDER_REFERENCE.getName();
	}

	@Override
	protected String getRelatedSubMessageName() {
		return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		String senderReference = subMessage.getString(FedFields.SENDER_REFERENCE.getName());
		String prevMessageIdentifier = relatedSubMessage.getString(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName());
		// A non-blank sender reference wins; only when it is blank is the previous message
		// identifier used, passed through getFixLength with a limit of 16, and when both are blank
		// nothing is written.
		if (!Text.isBlank(senderReference)) {
			targetMessageAdapter.setOriginalInstructorId(senderReference);
		} else if (!Text.isBlank(prevMessageIdentifier)) {
			final int MAX_LENGTH = 16;
			targetMessageAdapter.setOriginalInstructorId(getFixLength(prevMessageIdentifier, MAX_LENGTH));
		}
	}
}
