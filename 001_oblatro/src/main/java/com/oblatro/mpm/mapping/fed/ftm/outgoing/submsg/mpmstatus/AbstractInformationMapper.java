package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public abstract class AbstractInformationMapper extends AbstractOutgoingSubMsgMapper  {

	public AbstractInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
    
      private static String ASTERISK = "\\*";
      private static int LINE1_LENGTH = 30;
      private static int ADDRESS_LENGTH = 33;
    
    @Override
	protected Message doMapping() throws MessageException {
        
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
        if(userDef == null)
              return null;
        
        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        if(userDefMap == null)
              return null;
        
        
        String receiverInfoSplit = userDefMap.get(getUserDefinedFields());
        if(Text.isBlank(receiverInfoSplit))
              return null;  
        
        // A value made only of asterisks is not blank but splits to an empty array, so the loop
        // sets nothing and the sub-message is still returned.
        String[] receiverInfoArr = receiverInfoSplit.split(AbstractInformationMapper.ASTERISK);
        
        for (int i = 0; i < receiverInfoArr.length; i++) {
              if (i == 0){
                    subMessage.setField(FedFields.LINE1.getName(), getFixLength(receiverInfoArr[i], LINE1_LENGTH));
              }
              else {
                    RepeatBlock rb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                    Message msg = rb.addElement();
                    msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), getFixLength(receiverInfoArr[i], ADDRESS_LENGTH));
              }
        }
         
        
        return subMessage;        
	}




	public abstract String getUserDefinedFields();

	@Override
	public String getSubMessageName() {
		return getUserDefinedFields();
	}
}
