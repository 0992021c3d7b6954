/*
 * Builds the receipt timestamp sub-message from a value stored under the sub-message's own name in
 * the adapter's user-defined field map. It maps only when the direction is not OUTGOING. The value
 * is then split into date, time and application id fields.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class ReceiptTimestampMapper extends AbstractOutgoingSubMsgMapper{

	public ReceiptTimestampMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
	
	private static int	RECEIPT_DATE_LENGTH = 4;
	private static int	RECEIPT_TIME_LENGTH = 4;
	private static int	APPLICATION_ID_LENGTH = 4;
	@Override
	protected Message doMapping() throws MessageException {

		final UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();

		// A missing user-defined content, a missing map or a blank entry each return null before
		// any field is set.
		if (userDef == null) {
			return null;
		}

		final Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();		

		if (userDefMap == null) {
			return null;
		}

		String receiptTimestamp = userDefMap.get(FtmSubMessages.RECEIPT_TIMESTAMP.getName());
		
		if(Text.isBlank(receiptTimestamp)) {
			return null;
		}
		
		// This check runs after the map lookup, so an outgoing message returns null even when a
		// timestamp is stored.
		if (direction == Direction.OUTGOING) {
			return null;
		}

		// Timestamp layout: date (4), time (4), then application id
		String receiptDt = "";
		String receiptTm = "";
		String applicationId = "";
		// The value must be at least 8 characters, or substring throws
		// StringIndexOutOfBoundsException. For example "01231430APPX" gives date "0123", time
		// "1430" and application id "APPX"; anything after position 8, of any length, goes to the
		// application id.
		receiptDt = receiptTimestamp.substring(0, 4);
		receiptTm = receiptTimestamp.substring(4, 8);
		applicationId = receiptTimestamp.substring(8);

		
		
		// Date and time are parsed to long after getFixLength, so characters that are not digits
		// raise NumberFormatException. The application id stays a string.
		subMessage.setField(FedFields.RECEIPT_DATE.getName(), Long.parseLong(getFixLength(receiptDt, RECEIPT_DATE_LENGTH)));
		subMessage.setField(FedFields.RECEIPT_TIME.getName(), Long.parseLong(getFixLength(receiptTm, RECEIPT_TIME_LENGTH)));
		subMessage.setField(FedFields.RECEIPT_APPLICATION_ID.getName(), getFixLength(applicationId, APPLICATION_ID_LENGTH));
		
		return subMessage;
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
	}
	
}
