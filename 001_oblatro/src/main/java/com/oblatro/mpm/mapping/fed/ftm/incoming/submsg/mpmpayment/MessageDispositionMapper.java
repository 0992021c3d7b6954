/*
 * Packs the message-disposition sub-message into one user-defined field named after the
 * sub-message. The format version, test/production code, duplication code and status indicator are
 * concatenated in that order with no separators.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class MessageDispositionMapper extends AbstractIncomingSubMsgMapper {

    public MessageDispositionMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }


    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.MESSAGEDISPOSITION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        double formatVersionDbl = subMessage.getDouble(FedFields.FORMATVERSION.getName());
        // intValue drops any fraction, and %02d pads to two digits; for example, 3.0 becomes "03"
        // and 30.0 becomes "30".
        String formatVersion = String.format("%02d", new Double(formatVersionDbl).intValue());
        String testProductionCode = subMessage.getString(FedFields.TESTPRODUCTIONCODE.getName());
        String orgnlIncomingDIMessage = " ";
        String messageDuplicationCode = subMessage.getString(FedFields.MSGDUPLICATIONCODE.getName());
        // A blank duplication code becomes a single space, so the status indicator does not shift
        // into its place. For example, "30", "T", blank and "P" give "30T P".
        if(Text.isBlank(messageDuplicationCode)){
            messageDuplicationCode=orgnlIncomingDIMessage;
        }
        String messageStatusIndicator = subMessage.getString(FedFields.MESSAGE_STATUS_INDICATOR.getName());
       
        targetMessageAdapter.setUserDefinedFields(FtmSubMessages.MESSAGEDISPOSITION.getName(),
            formatVersion + testProductionCode + messageDuplicationCode + messageStatusIndicator);
    }

}
