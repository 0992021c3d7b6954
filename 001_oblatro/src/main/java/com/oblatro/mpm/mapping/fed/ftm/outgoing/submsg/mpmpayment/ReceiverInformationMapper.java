/*
 * Supplies the three inputs AbstractInformationMapper asks for on the receiver information sub
 * message. These are the InstrForNxtAgt instruction text to split, a user-defined field keyed by
 * this sub message's name, and the ADDITIONAL_INFORMATION_RB repeat block of the inherited
 * subMessage.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AbstractInformationMapper;

/**
 * This class is responsible for mapping Additional Information fields to the specified
 * MPM sub message field.
 *
 */
public class ReceiverInformationMapper extends AbstractInformationMapper {

    public ReceiverInformationMapper(PacsMessageAdapter pacsMessage) {
        super(pacsMessage);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.RECEIVER_INFORMATION.getName();
    }

    @Override
    public String getStringValueToSplit() {
        return pacsMessageAdapter.getInstrForNxtAgtInstrInf();
    }

    @Override
    public String getUserDefinedField() {
        return pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.RECEIVER_INFORMATION.getName());
    }

    @Override
    public RepeatBlock getRepeatBlock() throws MessageException, UnsupportedOperationException {
        // The repeat block is fetched from subMessage at call time, so subMessage must already
        // exist. A MessageException or UnsupportedOperationException from getRepeatBlock
        // propagates to the caller.
        RepeatBlock repeatBlock = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
        return repeatBlock;
    }

}
