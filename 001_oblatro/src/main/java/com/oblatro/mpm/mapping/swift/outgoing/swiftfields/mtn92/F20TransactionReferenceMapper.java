/*
 * Copies the message identification from the inherited pacs adapter into field 20 of the inherited
 * target message, then returns that same target message.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import org.apache.log4j.Logger;

/**
 * 
 * Mapping 20 Transaction Reference Number. Taken from the message identification.
 */
public class F20TransactionReferenceMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = Logger.getLogger(getClass());

    @Override
    protected Message doMapping() throws MessageException
    {

        String messageId = pacsMessageAdapter.getMessageId();
        // The value is set as returned, with no blank or null check, so an empty message ID gives
        // an empty field 20.
        targetMessage.setField(SWIFTFields.F20_202.getName(), messageId);
        return targetMessage;
    }
}
