/*
 * Copies bank party fields from an original submessage into an empty target submessage. It is the
 * same copy that AbstractInstitutionMapper performs for INCOMING, offered here as a standalone
 * call that takes both messages.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class BankMapper {
	
	public Message map(Message subMessage, Message originalSubMessage) throws MessageException {
		FedSubMessage fedSubMessage = new FedSubMessageImpl(subMessage);
		// A target that already has content, or a null original, is returned as is, so existing
		// fields are never overwritten.
		if (!fedSubMessage.isEmpty()) {
			return subMessage;
		}
		if (originalSubMessage == null) {
			return subMessage;
		}
		String origIdCode = originalSubMessage.getString(FedFields.ID_CODE.getName());
		String origIdentifier = originalSubMessage.getString(FedFields.IDENTIFIER.getName());
		String origName = originalSubMessage.getString(FedFields.NAME.getName());
		String addressLine1 = originalSubMessage.getString(FedFields.ADDRESSLINE1.getName());
		String addressLine2 = originalSubMessage.getString(FedFields.ADDRESSLINE2.getName());
		String addressLine3 = originalSubMessage.getString(FedFields.ADDRESSLINE3.getName());

		// ID_CODE is copied whatever its value. The identifier, name and three address lines are
		// set only when Text.isBlank reports them non-blank; the others stay unset.
		subMessage.setField(FedFields.ID_CODE.getName(), origIdCode);
		if (Text.isBlank(origIdentifier) == false) {
			subMessage.setField(FedFields.IDENTIFIER.getName(), origIdentifier);					
		}
		if (Text.isBlank(origName) == false) {
			subMessage.setField(FedFields.NAME.getName(), origName);					
		}
		if (Text.isBlank(addressLine1) == false) {
			subMessage.setField(FedFields.ADDRESSLINE1.getName(), addressLine1);					
		}
		if (Text.isBlank(addressLine2) == false) {
			subMessage.setField(FedFields.ADDRESSLINE2.getName(), addressLine2);					
		}
		if (Text.isBlank(addressLine3) == false) {
			subMessage.setField(FedFields.ADDRESSLINE3.getName(), addressLine3);					
		}
		return subMessage;
	}
}
