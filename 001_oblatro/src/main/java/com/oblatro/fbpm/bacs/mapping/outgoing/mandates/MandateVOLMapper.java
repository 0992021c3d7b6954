/*
 * Produces the VOL label for mandate messages by running the default VOL mapping and then adding
 * the owner identification from the instructing agent's other id.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.mandates;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultVOLMapper;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class MandateVOLMapper.
 * Mapper for VOL record of BACS file in Mandate messages. 
 * 
 * Changes from default mapping :
 * Owner Identification mapped from Instructing Agent
 */
@Component("mandateVOLMapper")
public class MandateVOLMapper implements OutgoingBacsFieldsMapper {

    /**
     * Supplies the serial number, label number and the other fixed VOL fields.
     */
    @Autowired
    private DefaultVOLMapper defaultVOLMapper;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, MandateMessageAdapter mandateMessageAdapter)
        throws MappingException, RepositoryCacheException, MessageException {

        // Must run first, because it returns the VOL submessage that the owner identification is
        // then written into. The mandate path of the default mapper does no cleared-message
        // handling.
        Message targetSubMessage = defaultVOLMapper.map(sourceMessage, targetMessage, mandateMessageAdapter);

        setField(targetSubMessage, BACSFields.OWNER_IDENTIFICATION, mandateMessageAdapter.getInstgAgtOthrId());

        return targetSubMessage;
    }
}
