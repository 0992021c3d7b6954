/*
 * Sets the local instrument on the target PACS adapter from the business function and transaction
 * type codes of the BUSINESSFUNCTION sub-message.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapper responsible for handling the Outgoing to Incoming BUSINESSFUNCTION sub-message in mpmstatus mapping definition
 * file.
 * 
 * <b>Source Sub-message</b> OUTGOING/BUSINESSFUNCTION
 * <p>
 * <b>Target Sub-message</b> INCOMING/BUSINESSFUNCTION
 * 
 */
public class BusinessFunctionMapper extends AbstractIncomingSubMsgMapper
{

    public BusinessFunctionMapper(final PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.BUSINESS_FUNCTION.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        // Both codes are read before either is written, because the combined value needs the
        // business function.
        final String businessFunctionCode = subMessage.getString(FedFields.BUSINESS_FUNCTION.getName());
        final String transactionTypeCode = subMessage.getString(FedFields.TRANSACTION_TYPE_CODE.getName());
        if (!Text.isBlank(businessFunctionCode))
        {
            // The business function alone becomes the local instrument, for example "ABC".
            targetMessageAdapter.setLocalInstrument(businessFunctionCode);
        }
        if (!Text.isBlank(transactionTypeCode))
        {
            // A non-blank transaction type replaces that value with the two codes joined without a
            // separator, so "ABC" and "01" give "ABC01". This second call overwrites the first, so
            // the order of the two checks matters.
            targetMessageAdapter.setLocalInstrument(businessFunctionCode + transactionTypeCode);
        }
    }
}
