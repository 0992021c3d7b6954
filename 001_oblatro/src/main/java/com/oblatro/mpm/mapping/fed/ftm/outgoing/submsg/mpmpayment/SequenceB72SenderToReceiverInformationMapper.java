package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This class is responsible for mapping Sequence B72 Information fields
 * to the specified MPM sub message field.
 *
 */
public class SequenceB72SenderToReceiverInformationMapper extends AbstractSequenceBAddressMapper {


    public SequenceB72SenderToReceiverInformationMapper(PacsMessageAdapter pacsMessage) {
        super(pacsMessage);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.
     * AbstractSequenceBAddressMapper #getSubMessageName()
     */
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.SEQUENCEB72_SENDER_TO_RECEIVER_INFORMATION.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.
     * AbstractSequenceBAddressMapper #getUserDefinedValue()
     */
    @Override
    public String getUserDefinedValue() {
        // The raw sender to receiver information value is read from the 7072 user defined field,
        // and the base address mapper treats it like an address.
        return pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_7072_SENDER_TO_RECEIVER_INFORMATION.getName());
    }

}
