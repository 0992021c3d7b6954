/*
 * Copies the beneficiary reference from the original sub-message into the new one. No original
 * sub-message, or an empty one, leaves the new sub-message without the field. Otherwise the value
 * is set as read, with no blank check.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * Mapper for ReferenceForBeneficiary element of funds transfer message. The beneficiary reference is copied from the
 * original submessage.
 * 
 */
public class ReferenceForBeneficiaryMapper extends AbstractOutgoingSubMsgMapper {

    public ReferenceForBeneficiaryMapper(PacsMessageAdapter pacsMessageAdapter) {
        // call super constructor
        super(pacsMessageAdapter);

    }

    
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
    }
    
    @Override
    protected Message doMapping() throws MessageException {
        
        // A null original gives back the untouched subMessage, not null, so callers always receive
        // a sub-message from this mapper.
        if (originalSubMessage == null)
            return subMessage;
       
        // The wrapper is used only for the emptiness test; the value is read from
        // originalSubMessage itself.
        FedSubMessage ftm = new FedSubMessageImpl(originalSubMessage);     
        if (ftm.isEmpty())
            return subMessage;
        
        //get the field value in original submessage
        String value = originalSubMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName());
        
        // Unlike OriginatorMapper, this does not skip blank values, so whatever getString returns
        // for the reference is written.
        subMessage.setField(FedFields.BENEFICIARY_REFERENCE.getName(), value);
        
        return subMessage;
        
    }
    
}
