/*
 * Fills the business-function sub-message from the adapter's local instrument code. The code is
 * written into a single field at a width of three through the inherited getFixLength, and the
 * inherited subMessage is returned after that field is set.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class BusinessFunctionMapper extends AbstractOutgoingSubMsgMapper
{

    public BusinessFunctionMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    /**
     * This is the width passed to getFixLength for the local instrument code.
     */
    private static int BUSINESS_FUNCTION_LENGTH = 3;

    @Override
    protected Message doMapping() throws MessageException
    {
        String localInstrumentCode = pacsMessageAdapter.getLocalInstrument();
        subMessage.setField(FedFields.BUSINESS_FUNCTION.getName(), getFixLength(localInstrumentCode,
            BUSINESS_FUNCTION_LENGTH));

        return subMessage;
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.BUSINESS_FUNCTION.getName();
    }
}
