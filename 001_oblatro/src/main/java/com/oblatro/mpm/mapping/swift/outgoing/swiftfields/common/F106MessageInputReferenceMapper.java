package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * 
 * The <code> F106MessageInputReferenceMapper </code> class is used to map the
 * Original Payment Information Identification of SWIFT pacs.002 Message
 * to field 106 of the target message.
 *
 */
public class F106MessageInputReferenceMapper extends AbstractOutgoingSwiftFieldsMapper {

    @Override
    protected Message doMapping() throws MessageException {
        // Set unconditionally, even when the id is null or blank.
        targetMessage.setField(SWIFTFields.F106.getName(), pacsMessageAdapter.getOrgnlPmtInfId());
        return targetMessage;
    }

}
