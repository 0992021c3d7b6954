package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This class is responsible for mapping Sequence B59A Beneficiary Customer fields
 * to the specified MPM sub message field.
 *
 */
public class SequenceB59ABeneficiaryCustomerMapper extends AbstractSequenceBAddressMapper {


    public SequenceB59ABeneficiaryCustomerMapper(PacsMessageAdapter pacsMessage) {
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
        return FtmSubMessages.SEQUENCEB59A_BENEFICIARY_CUSTOMER.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.
     * AbstractSequenceBAddressMapper #getUserDefinedValue()
     */
    @Override
    public String getUserDefinedValue() {
        // The raw beneficiary customer value is read from the 7059 user defined field, and the
        // base address mapper turns it into sub message fields.
        return pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_7059_BENEFICIARY_CUSTOMER.getName());
    }

}
