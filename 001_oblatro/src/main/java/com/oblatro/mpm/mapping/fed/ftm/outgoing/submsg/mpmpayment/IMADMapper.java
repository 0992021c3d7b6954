package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OutgoingIMADHelper;

/**
 * <p>
 * Maps payment parameters to the IMAD submessage.
 * </p>
 */
public class IMADMapper extends AbstractOutgoingSubMsgMapper implements OutgoingFtmSubMessageMapper {

    /**
     * Created on first mapping unless one is injected through setHelper.
     */
    private OutgoingIMADHelper helper = null;

    /**
     * <p>
     * Creates the IMAD submessage mapper.
     * </p>
     * 
     * @param pacsMessageAdapter - message adapter
     */
    public IMADMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {

        return FtmSubMessages.IMAD.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        String msgId = pacsMessageAdapter.getMessageId();

        // Lazy creation keeps a helper set beforehand from being replaced.
        if (helper == null) {
            helper = new OutgoingIMADHelper();
        }
        // The helper builds the IMAD from the message id and returns the submessage to use from
        // then on.
        subMessage = helper.getIMAD(msgId, subMessage);
        return subMessage;
    }

    /**
     * Sets the helper used to build the IMAD.
     * 
     * @param helper to set
     */
    public void setHelper(OutgoingIMADHelper helper) {

        this.helper = helper;
    }
}
