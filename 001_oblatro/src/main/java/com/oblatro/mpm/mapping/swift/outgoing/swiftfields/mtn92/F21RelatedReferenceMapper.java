/*
 * Copies the original message identification from the inherited pacs adapter into field 21 of the
 * inherited target message, then returns that same target message.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mtn92;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import org.apache.log4j.Logger;

/**
 *
 * Mapping 21 Related Reference. Taken from original message identification.
 */
public class F21RelatedReferenceMapper extends AbstractOutgoingSwiftFieldsMapper
{
    private final Logger logger = Logger.getLogger(getClass());

    @Override
    protected Message doMapping() throws MessageException
    {
        String originalMsgId = pacsMessageAdapter.getOriginalMessageId();
        targetMessage.setField(SWIFTFields.F21.getName(), originalMsgId);
        // The value is set as returned, with no blank or null check, so an empty original ID gives
        // an empty field 21.
        return targetMessage;
    }
}
