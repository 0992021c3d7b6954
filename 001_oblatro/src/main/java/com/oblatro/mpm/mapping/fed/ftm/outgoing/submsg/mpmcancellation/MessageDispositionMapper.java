/*
 * Builds the message disposition sub-message from the user-defined field keyed by the
 * MESSAGEDISPOSITION sub-message name. The value is cut by position into format version,
 * test/production code, duplication code and status indicator, and each part is passed through
 * getFixLength before it is set. Nothing is produced when the content, map or value is missing or
 * blank, or when the direction is OUTGOING.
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

public class MessageDispositionMapper extends AbstractOutgoingSubMsgMapper {

	public MessageDispositionMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	private static int FORMAT_VERSION_LENGTH = 2;
	private static int TEST_PRODUCTION_CODE_LENGTH = 1;
	private static int MESSAGE_DUPLICATION_CODE_LENGTH = 1;
	private static int MESSAGE_STATUS_INDICATOR_LENGTH = 1;

	@Override
	protected Message doMapping() throws MessageException {
		
		UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
		if(userDef==null)
			return null;
		Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
		if(userDefMap==null)
			return null;
		String msgDisposition = userDefMap.get(FtmSubMessages.MESSAGEDISPOSITION.getName());
		if(Text.isBlank(msgDisposition))
			return null;

		if(direction == Direction.OUTGOING)
			return null;


		String formatVersion = "";
		String testProductionCode = "";
		String msgDuplicationCode = "";
		String msgStatusIndicator = "";

		// For '30PXS' the parts are '30', 'P', 'X' and 'S'; fewer than four characters make
		// substring throw StringIndexOutOfBoundsException, and exactly four leave an empty status
		// indicator.
		formatVersion			= msgDisposition.substring(0,2);
		testProductionCode		= msgDisposition.substring(2,3);
		msgDuplicationCode		= msgDisposition.substring(3,4);
		msgStatusIndicator      = msgDisposition.substring(4);

		// The format version is stored as a long, so a non-numeric version makes Long.parseLong
		// throw NumberFormatException before any field is set.
		subMessage.setField(FedFields.FORMATVERSION.getName(), 
				Long.parseLong( getFixLength(formatVersion, FORMAT_VERSION_LENGTH )   ) );

		subMessage.setField(FedFields.TESTPRODUCTIONCODE.getName(), 
				getFixLength(testProductionCode, TEST_PRODUCTION_CODE_LENGTH)   );
	
		subMessage.setField(FedFields.MSGDUPLICATIONCODE.getName(), 
				getFixLength(msgDuplicationCode, MESSAGE_DUPLICATION_CODE_LENGTH) );
	
		subMessage.setField(FedFields.MESSAGE_STATUS_INDICATOR.getName(), getFixLength(msgStatusIndicator, MESSAGE_STATUS_INDICATOR_LENGTH)  );
		return subMessage;
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.MESSAGEDISPOSITION.getName();
	}

}
