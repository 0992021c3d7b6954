/*
 * Copies the local instrument code and the proprietary code of the sub-message into two separate
 * user-defined fields. These fields are keyed by UserDefinedFields constants rather than by the
 * sub-message name. Each field is written only when its source is non-blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * FEDWIRE to ISO Message Mapping
 *
 */
public class LocalInstrumentMapper extends AbstractIncomingSubMsgMapper {
    /**
     * Creates a new instance of LocalInstrumentMapper.
     *
     * @param targetMessageAdapter The target message
     */
    public LocalInstrumentMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.LOCALINSTRUMENT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final String localInstrumentCode = subMessage.getString(FedFields.LOCALINSTRUMENT_CODE.getName());
        final String proprietaryCode = subMessage.getString(FedFields.PROPRIETARY_CODE.getName());

        // The two checks are independent, so either code can be written alone. When both are
        // blank, nothing is set.
        if (!Text.isBlank(localInstrumentCode)) {
            targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName(), localInstrumentCode);
        }
        if (!Text.isBlank(proprietaryCode)) {
            targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName(), proprietaryCode);
        }
    }
}
