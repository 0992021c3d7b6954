/*
 * Produces the VOL label of a debit return by running the default pacs VOL mapping and then
 * setting the owner identification from the debtor organisation's other id.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultVOLMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class DebitReturnVOLMapper.
 * 
 * Mapper for VOL record of BACS file in a debit return    
 * 
 * Owner Identification is Debtor ID
 */
@Component("debitReturnVOLMapper")
public class DebitReturnVOLMapper implements OutgoingBacsFieldsMapper {

    /**
     * Supplies the fixed VOL fields and the serial number, plus the serial number and
     * accessibility copied back for cleared messages.
     */
    @Autowired
    private DefaultVOLMapper defaultVOLMapper;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
        throws MappingException {

        // Runs first so that the owner identification is written into the submessage it returns.
        Message targetSubMessage = defaultVOLMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
        
        setField(targetSubMessage, 
            BACSFields.OWNER_IDENTIFICATION, 
            pacsMessageAdapter.getDbtrOrgIdOthrId());

        return targetSubMessage;
    }

}
