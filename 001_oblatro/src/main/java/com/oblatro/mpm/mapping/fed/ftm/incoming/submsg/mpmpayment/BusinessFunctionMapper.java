/*
 * Sets the local instrument of the pacs target from the business function sub-message, combining
 * the business function code with the transaction type code when one is given.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class BusinessFunctionMapper extends AbstractIncomingSubMsgMapper {

    public BusinessFunctionMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BUSINESS_FUNCTION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        final String businessFunctionCode = subMessage.getString(FedFields.BUSINESS_FUNCTION.getName());
        final String transactionTypeCode = subMessage.getString(FedFields.TRANSACTION_TYPE_CODE.getName());

        // A business function code on its own is sent unchanged. When a transaction type code is
        // also present, a second call follows with the two codes joined, so "A1" and "B2" give
        // "A1B2".
        if (!Text.isBlank(businessFunctionCode)) {
            targetMessageAdapter.setLocalInstrument(businessFunctionCode);
        }

        if (!Text.isBlank(transactionTypeCode)) {
            targetMessageAdapter.setLocalInstrument(businessFunctionCode + transactionTypeCode);
        }

    }
}
