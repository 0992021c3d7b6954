/*
 * Supplies the intermediary-bank sub-message name through getUserDefinedFields, while the mapping
 * itself comes from AbstractUserBankMapper.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class IntermediaryBankMapper extends AbstractUserBankMapper
{

    public IntermediaryBankMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getUserDefinedFields()
    {
        return FtmSubMessages.INTERMEDIARYBANK.getName();
    }
}
