package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This class is responsible for mapping Sequence B57 Account With Institution fields
 * to the specified MPM sub message field.
 *
 */
public class SequenceB57AccountWithInstitutionMapper extends AbstractSequenceBAddressMapper {


    public SequenceB57AccountWithInstitutionMapper(PacsMessageAdapter pacsMessage) {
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
        return FtmSubMessages.SEQUENCEB57_ACCOUNT_WITH_INSTITUTION.getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.
     * AbstractSequenceBAddressMapper #getUserDefinedValue()
     */
    @Override
    public String getUserDefinedValue() {
        // The raw account with institution value is read from the 7057 user defined field, and the
        // base address mapper turns it into sub message fields.
        return pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_7057_ACCOUNT_WITH_INSTITUTION.getName());
    }

}
