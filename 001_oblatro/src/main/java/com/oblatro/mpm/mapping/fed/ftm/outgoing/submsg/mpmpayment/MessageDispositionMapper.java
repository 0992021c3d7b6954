/*
 * For the incoming direction only, splits the user-defined message-disposition value into four
 * fields: format version, test/production code, duplication code and status indicator. In every
 * other case the submessage is returned without these fields, not as null.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class MessageDispositionMapper extends AbstractOutgoingSubMsgMapper {

    public MessageDispositionMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.MESSAGEDISPOSITION.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        // map only for incoming.
        if (!Text.isBlank(pacsMessageAdapter.getUserDefinedFields(
                FtmSubMessages.MESSAGEDISPOSITION.getName())) && direction == Direction.INCOMING) {

            String messageDisposition =
                    pacsMessageAdapter.getUserDefinedFields(
                            FtmSubMessages.MESSAGEDISPOSITION.getName());

            // Characters 0 and 1 are parsed as a double, characters 2 and 3 are taken singly, and
            // the last character becomes the status. For "12ABXC" this gives 12.0, A, B and C,
            // with X ignored. The value needs at least four characters and a numeric prefix, or
            // substring or parseDouble throws. With exactly four characters, the duplication and
            // status fields both get character 3.
            subMessage.setField(FedFields.FORMATVERSION.getName(),
                    Double.parseDouble(messageDisposition.substring(0, 2)));
            subMessage.setField(FedFields.TESTPRODUCTIONCODE.getName(),
                    messageDisposition.substring(2, 3));
            subMessage.setField(FedFields.MSGDUPLICATIONCODE.getName(),
                    messageDisposition.substring(3, 4));
            subMessage.setField(FedFields.MESSAGE_STATUS_INDICATOR.getName(),
                    messageDisposition.substring(messageDisposition.length() - 1));
        }
        return subMessage;
    }

}
