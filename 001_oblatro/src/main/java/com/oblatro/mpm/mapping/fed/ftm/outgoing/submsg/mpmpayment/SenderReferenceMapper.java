/*
 * Copies the adapter's payment instructor id into the sender reference field, passed through
 * getFixLength with length 16.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * This class is responsible for mapping Sender Reference fields to the
 * specified MPM sub message field.
 *
 */
public class SenderReferenceMapper extends AbstractOutgoingSubMsgMapper {

	public SenderReferenceMapper(PacsMessageAdapter pacsMessage) {
		super(pacsMessage);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.SENDER_REFERENCE.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		String value = pacsMessageAdapter.getPaymentInstructorId();

		// getFixLength is called only for a non-blank id, and a blank id leaves the sender
		// reference field unset.
		if (!Text.isBlank(value)) {
			int SENDER_REFERENCE_LENGTH = 16;
			subMessage.setField(FedFields.SENDER_REFERENCE.getName(), getFixLength(value, SENDER_REFERENCE_LENGTH));
		}
		// The same subMessage instance is returned whether or not the field was set.
		return subMessage;
	}
}
