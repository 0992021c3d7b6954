package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This class is responsible for mapping Sequence B56A Intermediary fields
 * to the specified MPM sub message field.
 *
 */
public class SequenceB56AIntermediaryMapper extends AbstractSequenceBAddressMapper {


    public SequenceB56AIntermediaryMapper(PacsMessageAdapter pacsMessage) {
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
        return FtmSubMessages.SEQUENCEB56A_Intermediary.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.
     * AbstractSequenceBAddressMapper #getUserDefinedValue()
     */
    @Override
    public String getUserDefinedValue() {
        // The raw intermediary institution value is read from the 7056 user defined field, and the
        // base address mapper turns it into sub message fields.
        return pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_7056_INTERMEDIARY_INSTITUTION.getName());
    }

}
