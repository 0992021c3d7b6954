/*
 * Fills the business-function submessage from the adapter's local instrument code. The code passes
 * through the inherited getFixLength with length 3 into the business-function field. When the code
 * is non-blank and at least six characters long, its fourth to sixth characters also become the
 * transaction type code.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class BusinessFunctionMapper extends AbstractOutgoingSubMsgMapper {

    private static int BUSINESS_FUNCTION_LENGTH = 3;

    public BusinessFunctionMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.BUSINESS_FUNCTION.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        String localInstrumentCode = pacsMessageAdapter.getLocalInstrument();
        subMessage.setField(FedFields.BUSINESS_FUNCTION.getName(),
                getFixLength(localInstrumentCode, BUSINESS_FUNCTION_LENGTH));
        // Codes shorter than six characters get no transaction type. For "ABCDEFGH" the substring
        // from 3 to 6 yields "DEF", and the characters after it are ignored.
        if (!Text.isBlank(localInstrumentCode) && localInstrumentCode.length() >= 6) {
            subMessage.setField(FedFields.TRANSACTION_TYPE_CODE.getName(),
                    localInstrumentCode.substring(3, 6));
        }

        return subMessage;
    }
}
