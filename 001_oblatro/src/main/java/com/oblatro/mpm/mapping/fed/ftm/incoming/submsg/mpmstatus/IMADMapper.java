/*
 * Reads the IMAD of the incoming sub-message through FedMessageUtil and writes it to the target
 * adapter as both the message id and the status id. The value is not checked for blank before it
 * is set.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * FEDWIRE to ISO Message Mapping
 *
 */
public class IMADMapper extends AbstractIncomingSubMsgMapper {
    /**
     * Creates a new instance of IMADMapper.
     *
     * @param targetMessageAdapter The target message
     */
    public IMADMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.IMAD.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        // Each setter gets the result of its own getImad call on the same sub-message, not a
        // shared local value.
        targetMessageAdapter.setMessageId(FedMessageUtil.getImad(subMessage));
        targetMessageAdapter.setStatusId(FedMessageUtil.getImad(subMessage));
    }
}
