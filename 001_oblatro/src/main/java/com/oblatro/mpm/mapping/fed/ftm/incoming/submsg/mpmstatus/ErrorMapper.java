/*
 * Copies error details from the ERROR sub-message into the status reason fields of the target PACS
 * adapter. doMapping always writes a proprietary reason built from the category and the code. It
 * adds the description as additional status reason info only when the description is non-blank.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapper responsible for handling the Outgoing to Incoming ERROR sub-message in mpmstatus mapping definition file.
 * 
 * <b>Source Sub-message</b> OUTGOING/ERROR
 * <p>
 * <b>Target Sub-message</b> INCOMING/ERROR
 * 
 */
public class ErrorMapper extends AbstractIncomingSubMsgMapper
{
    /**
     * Placed between category and code, so "X" and "12" become "X - 12".
     */
    private final static String ERRORCODE_SEPARATOR = " - ";

    public ErrorMapper(final PacsMessageAdapter targetMessageAdapter)
    {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.ERROR.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        final String category = subMessage.getString(FedFields.CATEGORY.getName());
        final String code = subMessage.getString(FedFields.CODE.getName());
        // Category and code are written without a blank check, unlike the description below.
        targetMessageAdapter.setStatusReasonProprietary(category + ERRORCODE_SEPARATOR + code);

        final String description = subMessage.getString(FedFields.DESCRIPTION.getName());
        // When the description is blank, this mapper makes no additional status reason call at
        // all.
        if (!Text.isBlank(description))
        {
            targetMessageAdapter.setAdditionalStatusReasonInfo(description);
        }
    }
}
