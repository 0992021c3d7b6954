package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class BankToBankInformationMapper extends AbstractOutgoingSubMsgMapper {

	public BankToBankInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
    
      private static String ASTERISK = "\\*";
      private static int LENGTH = 35;
    
    @Override
	protected Message doMapping() throws MessageException {
        
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
        if(userDef == null)
              return null;
        
        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        if(userDefMap == null)
              return null;
        
        
        // The key is fixed here rather than taken from a subclass, and it is the same name that
        // getSubMessageName returns.
        String receiverInfoSplit = userDefMap.get(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName());
        if(Text.isBlank(receiverInfoSplit))
              return null;  
        
        String[] receiverInfoArr = receiverInfoSplit.split(BankToBankInformationMapper.ASTERISK);
        
        for (int i = 0; i < receiverInfoArr.length; i++) {
              if (i == 0){
                    subMessage.setField(FedFields.LINE1.getName(), getFixLength(receiverInfoArr[i], LENGTH));
              }
              else {
                    RepeatBlock rb = subMessage.getRepeatBlock(FedFields.LINE_RB.getName());
                    Message msg = rb.addElement();
                    msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), getFixLength(receiverInfoArr[i], LENGTH));
              }
        }
         
        
        return subMessage;        
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.BANK_TO_BANK_INFORMATION.getName();
	}
}
