/*
 * Reads the receiver's routing (ABA) number and short name from the sub-message. It sets them as
 * the instructed agent's clearing-system member id and member name on the target adapter.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class ReceiverDIMapper extends AbstractIncomingSubMsgMapper
{

    public ReceiverDIMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.RECEIVER_DI.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        double abaNumberDbl = subMessage.getDouble(FedFields.ABA.getName());
        // The number is truncated to an int and zero-padded to nine digits. For example,
        // 21000021.0 becomes "021000021", and a zero field yields "000000000".
        String abaNumber = String.format("%09d", new Double(abaNumberDbl).intValue());

        // The member id is set on every call. The name is set only when the short name has text.
        targetMessageAdapter.setInstructedAgentClearingSystemMemberid(abaNumber);
        if(!Text.isBlank(subMessage.getString(FedFields.SHORTNAME.getName()))) {
            targetMessageAdapter.setInstructedAgentClearingSystemMemberName(subMessage.getString(FedFields.SHORTNAME.getName()));
        }
    }

}
