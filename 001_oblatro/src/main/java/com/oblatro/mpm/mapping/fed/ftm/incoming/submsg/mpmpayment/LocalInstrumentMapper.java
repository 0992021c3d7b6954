/*
 * Stores the local-instrument code and the proprietary code of the local-instrument sub-message as
 * two user-defined fields of the target message. Each value is checked on its own, so one can be
 * written while the other, when blank, is skipped. No other target field is set.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class LocalInstrumentMapper extends AbstractIncomingSubMsgMapper {

    public LocalInstrumentMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.LOCALINSTRUMENT.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String localInstrumentCode = subMessage.getString(FedFields.LOCALINSTRUMENT_CODE.getName());
        String proprietaryCode = subMessage.getString(FedFields.PROPRIETARY_CODE.getName());
        // Keys come from UserDefinedFields rather than the sub-message name, so each code gets its
        // own entry.
        if (!Text.isBlank(localInstrumentCode)) {
            targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_3610_LOCALINTSTRUMENTCODE.getName(),
                localInstrumentCode);
        }
        if (!Text.isBlank(proprietaryCode)) {
            targetMessageAdapter.setUserDefinedFields(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName(),
                proprietaryCode);
        }

    }

}
