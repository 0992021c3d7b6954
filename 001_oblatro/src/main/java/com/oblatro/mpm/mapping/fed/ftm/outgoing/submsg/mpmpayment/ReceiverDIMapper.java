/*
 * Fills the ABA and short-name fields of the receiver DI sub message from the group header's
 * InstdAgt clearing-system member id and name. SenderDIMapper has the same shape but reads
 * InstgAgt.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * This class is responsible for mapping Receiver DI fields to the specified MPM
 * sub message field.
 *
 */
public class ReceiverDIMapper extends AbstractOutgoingSubMsgMapper {
    private static int ABA_LENGTH = 9;
    private static int SHORTNAME_LENGTH = 18;

    public ReceiverDIMapper(PacsMessageAdapter pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.RECEIVER_DI.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {
        String memberId = pacsMessageAdapter.getGrpHdrInstdAgtClrSysMemId();
        String memberName = pacsMessageAdapter.getGrpHdrInstdAgtClrSysMemNm();
		// ABA is written only for a non-blank id that Text.isNumeric accepts, which guards
		// Double.parseDouble; "123456789" is stored as 1.23456789E8. Any other id leaves ABA
		// unset.
		if (!Text.isBlank(memberId) && Text.isNumeric(memberId)) {
			subMessage.setField(FedFields.ABA.getName(), Double.parseDouble(memberId));
        }
        // The short name is set on every call, even for a blank member name, after getFixLength
        // with length 18.
        subMessage.setField(FedFields.SHORTNAME.getName(), getFixLength(memberName, SHORTNAME_LENGTH));

        return subMessage;
    }

}
