package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * The <code>F102SwiftAddressMapper</code> class retrieves the BIC from the
 * pacs.002 message and maps it as Swift Address field of the target message,
 * using the MT019 specific field for MT019 messages.
 *
 */
public class F102SwiftAddressMapper extends AbstractOutgoingSwiftFieldsMapper {
    @Override
    protected Message doMapping() throws MessageException {
        String externalMessageType = targetMessage.getString(Fields.EXTERNALMESSAGETYPE.getName());
        // Throws NullPointerException if the external message type is missing.
        if (externalMessageType.equals("MT019")) {
            targetMessage.setField(SWIFTFields.F102_MT019.getName(), pacsMessageAdapter.getStsOrgtrIdOrgIdBIC());
        } else {
            targetMessage.setField(SWIFTFields.F102.getName(), pacsMessageAdapter.getStsOrgtrIdOrgIdBIC());
        }
        return targetMessage;
    }
}
