package com.oblatro.meridian.util;

import java.util.List;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldDefinition;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

/**
 * Copies the user defined fields (the UsrDfndFlds of the pacs transaction) from one message to
 * another. Only fields with a value are copied, so a copy never clears a field of the target;
 * messages that are not XML pacs messages are left as they are.
 */
public class UserDefinedFieldsUtil {

	private UserDefinedFieldsUtil() {
	}

	/**
	 * Copies every user defined field of the source message into the target message.
	 *
	 * @return the target message
	 */
	public static Message copyUserDefinedFields(Message sourceMessage, Message targetMessage)
			throws MessageException {
		if (sourceMessage instanceof XmlMessage && targetMessage instanceof XmlMessage) {
			copyUserDefinedFields(PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMessage),
					PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) targetMessage));
		}
		return targetMessage;
	}

	/**
	 * Copies every user defined field of the source adapter's message, in document order, into the
	 * target adapter's message.
	 */
	public static void copyUserDefinedFields(PacsMessageAdapter sourceAdapter, PacsMessageAdapter targetAdapter) {
		UserDefinedFieldContent content = sourceAdapter.getUserDefinedFieldContent();
		List<UserDefinedFieldDefinition> fields = content == null ? null : content.getUserDefinedFieldDefinitionList();
		if (fields == null) {
			return;
		}
		for (UserDefinedFieldDefinition field : fields) {
			if (!Text.isBlank(field.getName()) && !Text.isBlank(field.getValue())) {
				targetAdapter.setUserDefinedFields(field.getName(), field.getValue());
			}
		}
	}

	/**
	 * Copies the one user defined field of the source message into the target message.
	 */
	public static void copySpecificUserDefinedField(Message sourceMessage, Message targetMessage, String fieldName)
			throws MessageException {
		if (sourceMessage instanceof XmlMessage && targetMessage instanceof XmlMessage) {
			String value = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMessage)
					.getUserDefinedFields(fieldName);
			if (!Text.isBlank(value)) {
				PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) targetMessage)
						.setUserDefinedFields(fieldName, value);
			}
		}
	}
}
