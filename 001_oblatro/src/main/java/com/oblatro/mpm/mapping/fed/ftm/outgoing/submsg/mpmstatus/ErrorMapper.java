/*
 * Fills the error sub-message from the adapter's status reason data. A category and a code are cut
 * out of the first proprietary reason code, and a free-text description comes from the additional
 * status reason information. The parsed values sit in instance fields that each doMapping call
 * overwrites. The inherited subMessage is returned whether or not any field was set.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class ErrorMapper extends AbstractOutgoingSubMsgMapper
{
    private String errorCategory = null;
    private String errorCode = null;
    private String errorDescription = null;
    
    private final int ERROR_CATEGORY_LENGTH = 1;
    private final int ERROR_CODE_LENGTH = 3;
    private final int PROPRIETARY_LENGTH = 7;

    public ErrorMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.ERROR.getName();
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        String[] proprietaryArray = pacsMessageAdapter.getStatusInfoReasonCode();
        
        // Category is the first character, code is characters 5 to 7
        if (!Text.isBlank(proprietaryArray[0]) && proprietaryArray[0].length()>=PROPRIETARY_LENGTH)
        {
            String proprietary= proprietaryArray[0];
            errorCategory = proprietary.substring(0,1);
            errorCode = proprietary.substring(4,7);
            
            subMessage.setField(FedFields.CATEGORY.getName(), getFixLength(errorCategory,ERROR_CATEGORY_LENGTH));
            subMessage.setField(FedFields.CODE.getName(), getFixLength(errorCode,ERROR_CODE_LENGTH));
        }

        // Error Description (from ISO20022 Additional status reason)
        // <AddtlStsRsnInf> DST: Certificate Validation Failed </AddtlStsRsnInf>
        errorDescription = pacsMessageAdapter.getAdditionalStatusReasonInfo();
        
        if(!Text.isBlank(errorDescription))
        {
            // The description is written as received, with no fixed width applied.
            subMessage.setField(FedFields.DESCRIPTION.getName(), errorDescription);
        }
        
        return subMessage;
    }
}
