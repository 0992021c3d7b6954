/*
 * Derives the local instrument of the target message from the business function code and the
 * transaction type code of the incoming submessage.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for 'Business Function' submessage sections
 */
public class BusinessFunctionMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param sourceMessageAdapter Source message adapter
     */
    public BusinessFunctionMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BUSINESS_FUNCTION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String businessFunctionCode = subMessage.getString(FedFields.BUSINESS_FUNCTION.getName());
        String transactionTypeCode = subMessage.getString(FedFields.TRANSACTION_TYPE_CODE.getName());
        if (!Text.isBlank(businessFunctionCode)) {
            targetMessageAdapter.setLocalInstrument(businessFunctionCode);
        }

        // When a transaction type code is present, it overwrites the value set above with the two
        // codes joined. A business function "AB" with type "12" gives "AB12", while a blank type
        // leaves "AB" as set. The combined code is written last, so it wins.
        if (!Text.isBlank(transactionTypeCode)) {
            targetMessageAdapter.setLocalInstrument(businessFunctionCode + transactionTypeCode);
        }

    }

}
