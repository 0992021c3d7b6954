/*
 * Supplies the intermediary bank advice information name through getUserDefinedFields, leaving the
 * mapping itself to AbstractAdviceInformationMapper.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class IntermediaryBankAdviceInformationMapper extends AbstractAdviceInformationMapper
{

    public IntermediaryBankAdviceInformationMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getUserDefinedFields()
    {
        return FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName();
    }
}
