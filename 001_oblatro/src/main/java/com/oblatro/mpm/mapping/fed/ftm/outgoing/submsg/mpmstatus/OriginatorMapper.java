/*
 * Copies the originator's id code, identifier, name and three address lines from the original
 * sub-message into the new one. A field is copied only when its original value is not blank, so a
 * blank source never overwrites or adds a field. When there is no original sub-message, or it is
 * empty, the new sub-message is returned without any of these fields.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * Mapper for Originator element of funds transfer message. The fields are copied from the original submessage.
 * 
 */
public class OriginatorMapper extends AbstractOutgoingSubMsgMapper {

    public OriginatorMapper(PacsMessageAdapter pacsMessageAdapter) {
        // call super constructor
        super(pacsMessageAdapter);

    }

    
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.ORIGINATOR.getName();
    }
    
    @Override
    protected Message doMapping() throws MessageException {
        
        // Without an original sub-message there is nothing to copy, so the untouched subMessage is
        // returned rather than null.
        if (originalSubMessage == null)
            return subMessage;

        // The original is wrapped in a FedSubMessageImpl only to test isEmpty; the field reads
        // below still go to originalSubMessage directly.
        FedSubMessage ftm = new FedSubMessageImpl(originalSubMessage);     
        if (ftm.isEmpty())
            return subMessage;
        
        //get the field values in original submessage
        String idCode = originalSubMessage.getString(FedFields.ID_CODE.getName());
        // All six values are read before any are written, and each is checked on its own below, so
        // a missing identifier does not stop the name or address lines from being copied.
        String identifier = originalSubMessage.getString(FedFields.IDENTIFIER.getName());
        String name = originalSubMessage.getString(FedFields.NAME.getName());
        String addressLine1 = originalSubMessage.getString(FedFields.ADDRESSLINE1.getName());
        String addressLine2 = originalSubMessage.getString(FedFields.ADDRESSLINE2.getName());
        String addressLine3 = originalSubMessage.getString(FedFields.ADDRESSLINE3.getName());
            
        //Mapping idCode, identifier, name, addressLine1, addressLine2 and addressLine3
        // if they are not blank
        if (!Text.isBlank(idCode))
            subMessage.setField(FedFields.ID_CODE.getName(), idCode);
        
        if (!Text.isBlank(identifier))
            subMessage.setField(FedFields.IDENTIFIER.getName(), identifier);
        
        if (!Text.isBlank(name))
            subMessage.setField(FedFields.NAME.getName(), name);
        
        if (!Text.isBlank(addressLine1))
            subMessage.setField(FedFields.ADDRESSLINE1.getName(), addressLine1);
        
        if (!Text.isBlank(addressLine2))
            subMessage.setField(FedFields.ADDRESSLINE2.getName(), addressLine2);
        
        if (!Text.isBlank(addressLine3))
            subMessage.setField(FedFields.ADDRESSLINE3.getName(), addressLine3);
        
        // The same subMessage is returned whether zero or all six fields were copied.
        return subMessage;
        
    }
    
}
