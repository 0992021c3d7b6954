package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public abstract class AbstractUserBankMapper extends AbstractOutgoingSubMsgMapper {

	public AbstractUserBankMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
    
    private static String ASTERISK = "\\*";
    
    private static int IDCODE_LENGTH = 1;
    private static int IDENTIFIER_LENGTH = 34;
    private static int NAME_LENGTH = 35;
    private static int ADDRESS_LENGTH = 35;
    
    @Override
	protected Message doMapping() throws MessageException {

        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
        
        if(userDef == null)
        	return null;
        
        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        
        if(userDefMap == null)
        	return null;

        String infoSplit = userDefMap.get(getUserDefinedFields());
        
        if(Text.isBlank(infoSplit))
        	return null;      
        
        // segments: ID code + identifier, name, address lines 1 to 3
        String[] infoArr = infoSplit.split(AbstractUserBankMapper.ASTERISK);
        
        // This check is needed because a value made only of asterisks is not blank yet splits to
        // an empty array, since String.split drops trailing empty strings.
        if (infoArr.length >= 1) {
			// The ID code is taken from the whole first segment fitted to width 1, and the
			// identifier from everything after the first character, so "B12345" gives identifier
			// "12345". A one-character or empty first segment, such as one produced by a leading
			// asterisk, sets only the ID code.
			if(infoArr[0].length() > 1)
			{
				subMessage.setField(FedFields.ID_CODE.getName(), getFixLength(infoArr[0], IDCODE_LENGTH));
				subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(infoArr[0].substring(1), IDENTIFIER_LENGTH));
			}
			else
			{
				subMessage.setField(FedFields.ID_CODE.getName(), getFixLength(infoArr[0], IDCODE_LENGTH));
			}
		}
        
        // Each later field is set only when its segment exists, so "B1*Name" sets the ID code, the
        // identifier and the name and leaves all address lines unset.
        if (infoArr.length >= 2) {
			subMessage.setField(FedFields.NAME.getName(), getFixLength(infoArr[1], NAME_LENGTH));
		}
        
        if (infoArr.length >= 3) {
			subMessage.setField(FedFields.ADDRESSLINE1.getName(), getFixLength(infoArr[2], ADDRESS_LENGTH));
		}
        
        if (infoArr.length >= 4) {
			subMessage.setField(FedFields.ADDRESSLINE2.getName(), getFixLength(infoArr[3], ADDRESS_LENGTH));
		}
        
        if (infoArr.length >= 5) {
			subMessage.setField(FedFields.ADDRESSLINE3.getName(), getFixLength(infoArr[4], ADDRESS_LENGTH));
		}

		return subMessage;
	}
    
        
    public abstract String getUserDefinedFields();

	@Override
	public String getSubMessageName() {
		return getUserDefinedFields();
	}
}
