/*
 * Reads the numeric message type and subtype from the sub-message. It zero-pads each to two digits
 * and always stores both as separate user-defined fields on the target adapter.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class TypeMapper extends AbstractIncomingSubMsgMapper
{

    public TypeMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.TYPE.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        double typeDbl = subMessage.getDouble(FedFields.TYPE.getName());
        // intValue truncates any fraction before %02d pads. For example, 15.0 gives "15", and 2.0
        // gives "02".
        String typeStr = String.format("%02d", new Double(typeDbl).intValue());

        double subtypeDbl = subMessage.getDouble(FedFields.SUBTYPE.getName());
        String subtypeStr = String.format("%02d", new Double(subtypeDbl).intValue());

        // Both fields are written on every call, even when the source values are zero, which gives
        // "00".
        targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName(), typeStr);
        targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subtypeStr);
    }
}
