/*
 * Produces the VOL label of a credit return by running the default pacs VOL mapping, including its
 * cleared-message handling, and then setting the owner identification from the creditor
 * organisation's other id.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultVOLMapper;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class CreditReturnVOLMapper.
 * 
 * Mapper for VOL record of BACS file in a credit return    
 * 
 * Owner Identification mapped from Creditor ID
 */
@Component("creditReturnVOLMapper")
public class CreditReturnVOLMapper implements OutgoingBacsFieldsMapper {

    /**
     * Supplies the fixed VOL fields and the serial number.
     */
    @Autowired
    private DefaultVOLMapper defaultVOLMapper;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
        throws MappingException, RepositoryCacheException, MessageException {
        
        // Runs first; the owner identification below is added to the submessage it returns.
        Message targetSubMessage = defaultVOLMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
        
        setField(targetSubMessage, 
            BACSFields.OWNER_IDENTIFICATION, 
            pacsMessageAdapter.getCdtrOrgIdOthrId());

        return targetSubMessage;
    }

}
