/*
 * Fills the originator option F submessage by copying the identifier, name and three lines from
 * the inherited originalSubMessage into the inherited subMessage. The copy runs only when the
 * target is empty, and blank source values are skipped field by field.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class OriginatorOptionFMapper extends AbstractOutgoingSubMsgMapper {

	public OriginatorOptionFMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR_OPTION_F.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		FedSubMessage fedSubMessage = new FedSubMessageImpl(subMessage);
		
		// One with content, or a missing original, is returned unchanged rather than null.
		if (!fedSubMessage.isEmpty()) {
			return subMessage;
		}

		if (originalSubMessage == null) {
			return subMessage;
		}
		// Unlike BankMapper, the ID code is not read, and the lines are LINE1 to LINE3 rather than
		// ADDRESSLINE1 to 3.
		String identifier = originalSubMessage.getString(FedFields.IDENTIFIER.getName());
		String name = originalSubMessage.getString(FedFields.NAME.getName());
		String line1 = originalSubMessage.getString(FedFields.LINE1.getName());
		String line2 = originalSubMessage.getString(FedFields.LINE2.getName());
		String line3 = originalSubMessage.getString(FedFields.LINE3.getName());

		// Each field is set only when Text.isBlank reports it non-blank, so a blank value in the
		// original leaves that field absent in the target.
		if (Text.isBlank(identifier) == false) {
			subMessage.setField(FedFields.IDENTIFIER.getName(), identifier);					
		}
		if (Text.isBlank(name) == false) {
			subMessage.setField(FedFields.NAME.getName(), name);					
		}
		if (Text.isBlank(line1) == false) {
			subMessage.setField(FedFields.LINE1.getName(), line1);					
		}
		if (Text.isBlank(line2) == false) {
			subMessage.setField(FedFields.LINE2.getName(), line2);					
		}
		if (Text.isBlank(line3) == false) {
			subMessage.setField(FedFields.LINE3.getName(), line3);					
		}
		
		return subMessage;
	}

}
