/*
 * Splits the message disposition user-defined field into format version, test/production code,
 * duplication code and status indicator, but only when the inherited direction is INCOMING.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class MessageDispositionMapper extends AbstractOutgoingSubMsgMapper {

	public MessageDispositionMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
	
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.MESSAGEDISPOSITION.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		// Always returns the submessage, never null. It stays unfilled when the field is blank or
		// the direction is not INCOMING.
		if (Text.isBlank(pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.MESSAGEDISPOSITION.getName())) == false) {
			if (direction == Direction.INCOMING) {
				String messageDisposition = pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.MESSAGEDISPOSITION.getName());

				// The value needs at least four characters. "30XYZ" gives format version 30.0,
				// codes X and Y, and status Z from the last character; for a four-character value,
				// that last character is the duplication code character again.
				subMessage.setField(FedFields.FORMATVERSION.getName(), Double.parseDouble(messageDisposition.substring(0, 2)));
				subMessage.setField(FedFields.TESTPRODUCTIONCODE.getName(), messageDisposition.substring(2, 3));
				subMessage.setField(FedFields.MSGDUPLICATIONCODE.getName(), messageDisposition.substring(3, 4));
				subMessage.setField(FedFields.MESSAGE_STATUS_INDICATOR.getName(), messageDisposition.substring(messageDisposition.length()-1));
			}
		}
		return subMessage;
	}

}
