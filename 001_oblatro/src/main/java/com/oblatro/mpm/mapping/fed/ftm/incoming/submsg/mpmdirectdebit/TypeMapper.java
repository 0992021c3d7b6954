/*
 * Copies the type and subtype codes of the type/subtype sub-message into two separate user defined
 * fields on the target, each as a zero-padded two-digit string.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Maps the type/subtype sub-message onto the target pacs message
 */
public class TypeMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public TypeMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.TYPE.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final double typeDbl = subMessage.getDouble(FedFields.TYPE.getName());
        // The double is truncated to an int and padded to two digits, so 10.0 becomes "10" and 2.0
        // becomes "02"; values of 100 or more keep all their digits.
        final String typeStr = String.format("%02d", new Double(typeDbl).intValue());

        final double subtypeDbl = subMessage.getDouble(FedFields.SUBTYPE.getName());
        final String subtypeStr = String.format("%02d", new Double(subtypeDbl).intValue());

        // The two fields are written independently, and neither write depends on the other value.
        targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName(), typeStr);
        targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName(), subtypeStr);
    }

}
