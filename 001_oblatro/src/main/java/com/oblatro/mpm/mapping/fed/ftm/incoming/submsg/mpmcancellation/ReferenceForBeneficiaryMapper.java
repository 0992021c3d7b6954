/*
 * Copies the beneficiary reference from the sub-message into the target's original end-to-end id.
 * A blank reference leaves that id unset.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class ReferenceForBeneficiaryMapper extends AbstractIncomingSubMsgMapper
{

    public ReferenceForBeneficiaryMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        // The field is read twice, once for the blank check and once for the value.
        if(!Text.isBlank(subMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName())))
        {

            targetMessageAdapter.setOriginalEndToEndId(subMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName()));
        }
    }
}
