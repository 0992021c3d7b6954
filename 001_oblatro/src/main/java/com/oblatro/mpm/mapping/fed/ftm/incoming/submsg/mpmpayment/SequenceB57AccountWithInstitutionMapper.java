package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * INCOMING
 * </p>
 * PURPOSE
 * </p>
 * This mapper is used to retrieve value from the MESSAGE to the creditTransferMessage.
 */
public class SequenceB57AccountWithInstitutionMapper extends AbstractSequenceBAddressMapper {
    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public SequenceB57AccountWithInstitutionMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * @return String
     */
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.SEQUENCEB57_ACCOUNT_WITH_INSTITUTION.getName();
    }
    
    /**
     * @return String
     */
    @Override
    public String getUserDefinedName() {
        // Names the user defined field that the base address mapper fills for account with
        // institution data.
        return UserDefinedFields.FED_7057_ACCOUNT_WITH_INSTITUTION.getName();
    }

}
