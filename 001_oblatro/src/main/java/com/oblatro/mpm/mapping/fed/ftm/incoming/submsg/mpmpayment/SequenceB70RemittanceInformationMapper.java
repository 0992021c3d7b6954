/*
 * Tells the inherited sequence B mapping which incoming sub-message to read and which user-defined
 * field of the target pacs message receives its remittance information; the mapping steps
 * themselves come from the parent class.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * class to map SequenceB70RemittanceInformation from incoming message to the
 * target message.
 *
 */
public class SequenceB70RemittanceInformationMapper extends AbstractSequenceBAddressMapper {

    public SequenceB70RemittanceInformationMapper(PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    /**
     * Key under which the parent looks up the incoming sub-message.
     */
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.SEQUENCEB70_REMITTANCE_INFORMATION.getName();
    }

    /**
     * Name of the user-defined field on the target message that the parent writes to.
     */
    @Override
    public String getUserDefinedName() {
        return UserDefinedFields.FED_7070_REMITTANCE_INFORMATION.getName();
    }

}
