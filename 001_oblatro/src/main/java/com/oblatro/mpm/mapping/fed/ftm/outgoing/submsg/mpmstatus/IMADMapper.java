/*
 * Builds the IMAD sub-message by handing the adapter's message id and the inherited subMessage to
 * an OutgoingIMADHelper, then keeping whatever message the helper returns. The helper is created
 * on first use unless setHelper supplied one beforehand, and that instance is reused on later
 * calls.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OutgoingIMADHelper;

public class IMADMapper extends AbstractOutgoingSubMsgMapper implements OutgoingFtmSubMessageMapper
{
    private OutgoingIMADHelper helper = null;

    public IMADMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.IMAD.getName();
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        String msgId = pacsMessageAdapter.getMessageId();

        if (helper == null)
            helper = new OutgoingIMADHelper();

        // Consolidated Outgoing IMAD generation logic
        subMessage = helper.getIMAD(msgId, subMessage);

        return subMessage;
    }

    public void setHelper(OutgoingIMADHelper helper)
    {
        this.helper = helper;
    }
}
