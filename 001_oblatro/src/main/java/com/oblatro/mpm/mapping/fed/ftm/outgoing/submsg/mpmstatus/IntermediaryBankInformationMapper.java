/*
 * Supplies the intermediary bank information name through getUserDefinedFields, leaving the
 * mapping itself to AbstractInformationMapper.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class IntermediaryBankInformationMapper extends AbstractInformationMapper
{

    public IntermediaryBankInformationMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getUserDefinedFields()
    {
        return FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName();
    }
}
