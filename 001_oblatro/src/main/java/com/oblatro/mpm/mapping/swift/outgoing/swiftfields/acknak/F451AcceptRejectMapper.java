package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * The <code>F451AcceptRejectMapper</code> class maps the Group Status
 * from the SWIFT pacs.002 Message to field 451 of the target message:
 * "0" when accepted (ACCP), "1" otherwise.
 *
 */
public class F451AcceptRejectMapper extends AbstractOutgoingSwiftFieldsMapper {

    @Override
    protected Message doMapping() throws MessageException {
        final String grpSts = pacsMessageAdapter.getGroupStatus();
        String acceptReject = "";
        // A blank group status leaves field 451 unset; any non-blank status other than ACCP,
        // compared ignoring case, maps to "1".
        if (!Text.isBlank(grpSts)) {
            if ("ACCP".equalsIgnoreCase(grpSts)) {
                acceptReject = '0' + "";
            } else {
                acceptReject = '1' + "";
            }
            targetMessage.setField(SWIFTFields.F451.getName(), acceptReject);
        }
        return targetMessage;
    }

}
