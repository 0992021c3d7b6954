/*
 * Reads the numeric type and subtype from the incoming sub-message and writes each one as a
 * zero-padded string of at least two digits into its own user-defined field on the target pacs
 * message.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class TypeMapper extends AbstractIncomingSubMsgMapper {

    public TypeMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.TYPE.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final double typeDbl = subMessage.getDouble(FedFields.TYPE.getName());
        // intValue truncates any fraction before formatting, and %02d only pads, so a value of 3.0
        // gives "03", 10.0 gives "10" and 123.0 keeps all three digits as "123".
        final String typeStr = String.format("%02d", Integer.valueOf(new Double(typeDbl).intValue()));
        final double subtypeDbl = subMessage.getDouble(FedFields.SUBTYPE.getName());
        // Same conversion as for the type, so a subtype of 0.0 is written as "00".
        final String subtypeStr = String.format("%02d", Integer.valueOf(new Double(subtypeDbl).intValue()));

        targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName(), typeStr);
        targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subtypeStr);
    }
}
