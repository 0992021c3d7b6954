/*
 * Uses the same IMAD sub-message name as IMADMapper but fills the original-message side of the
 * target adapter. The IMAD is read once through FedMessageUtil and written as both the original
 * message id and the original transaction id, with no blank check.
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
public class InputMessageAccountabilityDataMapper extends AbstractIncomingSubMsgMapper {
    /**
     * Creates a new instance of InputMessageAccountabilityDataMapper.
     *
     * @param targetMessageAdapter The target message
     */
    public InputMessageAccountabilityDataMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.IMAD.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        // Reading the value once into a local variable means both original-id fields receive the
        // very same string.
        final String imad = FedMessageUtil.getImad(subMessage);
        targetMessageAdapter.setOriginalMessageId(imad);
        targetMessageAdapter.setOriginalTransactionId(imad);
    }
}
