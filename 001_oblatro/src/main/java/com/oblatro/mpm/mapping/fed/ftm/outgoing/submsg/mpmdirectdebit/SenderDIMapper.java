/*
 * Fills the sender DI sub message from the group header's instructing agent. Its clearing-system
 * member id becomes the ABA field, and its member name becomes the short name after passing
 * through getFixLength with 18.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class SenderDIMapper extends AbstractOutgoingSubMsgMapper {

    /**
     * Class constructor.
     * 
     * @param pacsMessageAdapter
     *            message adapter
     */
    public SenderDIMapper(final PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    private static int SHORTNAME_LENGTH = 18;

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.SENDER_DI.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        final String memberId = pacsMessageAdapter.getGrpHdrInstgAgtClrSysMemId();
        final String memberName = pacsMessageAdapter.getGrpHdrInstgAgtClrSysMemNm();

        // ABA is set only for a non-blank id that Text.isNumeric accepts, and it is stored as a
        // double, so "021000021" becomes 21000021.0.
        if (!Text.isBlank(memberId) && Text.isNumeric(memberId)) {
            subMessage.setField(FedFields.ABA.getName(), Double.parseDouble(memberId));
        }
        // The short name is written whether or not ABA was set.
        subMessage.setField(FedFields.SHORTNAME.getName(), getFixLength(memberName, SHORTNAME_LENGTH));

        return subMessage;
    }

}
