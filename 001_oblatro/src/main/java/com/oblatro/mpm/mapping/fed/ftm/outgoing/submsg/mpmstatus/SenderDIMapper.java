/*
 * Fills the sender DI sub-message from the instructing agent. The clearing-system member id
 * becomes the ABA field as a double, and the name-and-address value becomes the short name, cut to
 * width 18 by getFixLength. The short name is set on every call, while ABA is set only for a
 * non-blank numeric member id.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class SenderDIMapper extends AbstractOutgoingSubMsgMapper {

    public SenderDIMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    private static int ABA_LENGTH = 9;
    private static int SHORTNAME_LENGTH = 18;

    @Override
    public String getSubMessageName() {

        return FtmSubMessages.SENDER_DI.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        String memberId = pacsMessageAdapter.getInstgAgtFinInstnIdClrSysMmbId();
        String memberName = pacsMessageAdapter.getInstgAgtFinInstnIdNmAndAdr();

        // The blank and numeric checks keep parseDouble from throwing; "011000015" is stored as
        // 1.1000015E7, without its leading zero.
        if (!Text.isBlank(memberId) && Text.isNumeric(memberId)) {

            subMessage.setField(FedFields.ABA.getName(), Double.parseDouble(memberId));
        }

        // Written on every call, even when the adapter returns no name for the instructing agent.
        subMessage.setField(FedFields.SHORTNAME.getName(), getFixLength(memberName, SHORTNAME_LENGTH));

        return subMessage;
    }

}
