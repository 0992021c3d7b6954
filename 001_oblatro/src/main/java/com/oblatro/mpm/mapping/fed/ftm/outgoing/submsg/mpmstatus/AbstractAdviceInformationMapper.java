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

public abstract class AbstractAdviceInformationMapper extends AbstractOutgoingSubMsgMapper {

	public AbstractAdviceInformationMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}
    
      /**
       * This is a regex for a literal asterisk, because String.split takes a pattern and a bare
       * asterisk is a quantifier.
       */
      private static String ASTERISK = "\\*";
      private static int ADVICE_CODE_LENGTH = 3;
      private static int LINE1_LENGTH = 26;
      private static int ADDITIONAL_INFORMATION_LENGTH = 33;
    
    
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
        
        // first segment holds the advice code followed by line 1, the rest are additional lines
        String[] receiverInfoArr = receiverInfoSplit.split(AbstractAdviceInformationMapper.ASTERISK);
        
        
        for (int i = 0; i < receiverInfoArr.length; i++) {
              if (i == 0){
                    subMessage.setField(FedFields.ADVICE_CODE.getName(), getFixLength(receiverInfoArr[i].substring(0, 3), ADVICE_CODE_LENGTH));
                    if (receiverInfoArr[i].length() > 3)
                          subMessage.setField(FedFields.LINE1.getName(), getFixLength(receiverInfoArr[i].substring(3), LINE1_LENGTH));
              }
              else {
                    // Each later segment appends a new element, so the repeat block keeps segment
                    // order, and two adjacent asterisks inside the value still add an element
                    // holding an empty string.
                    RepeatBlock rb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
                    Message msg = rb.addElement();
                    msg.setField(FedFields.ADDITIONAL_INFORMATION.getName(), getFixLength(receiverInfoArr[i], ADDITIONAL_INFORMATION_LENGTH));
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
