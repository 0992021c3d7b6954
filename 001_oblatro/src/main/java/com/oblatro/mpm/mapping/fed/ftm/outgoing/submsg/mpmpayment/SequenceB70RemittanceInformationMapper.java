package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This class is responsible for mapping Sequence B70 Remittance Information fields
 * to the specified MPM sub message field.
 *
 */
public class SequenceB70RemittanceInformationMapper extends AbstractSequenceBAddressMapper {


    public SequenceB70RemittanceInformationMapper(PacsMessageAdapter pacsMessage) {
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
        return FtmSubMessages.SEQUENCEB70_REMITTANCE_INFORMATION.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.
     * AbstractSequenceBAddressMapper #getUserDefinedValue()
     */
    @Override
    public String getUserDefinedValue() {
        // The raw remittance information value is read from the 7070 user defined field, and the
        // base address mapper treats it like an address.
        return pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_7070_REMITTANCE_INFORMATION.getName());
    }

}
