package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;

/**
 * Mapping logic from MT Field Accept Reject to PACS GroupStatus.
 *
 */
public class F451AcceptRejectMapper extends AbstractIncomingSwiftFieldsMapper
{

    /**
     * Mapper implementation.
     * 
     * @return the target message
     * @throws MessageException
     *             In case of a problem with the message (format issues etc)
     */
    @Override
    protected Message doMapping() throws MessageException
    {
        // Only "0" maps to ACCP. Any other value, including null or blank, maps to RJCT.
        String AcceptReject = sourceMessage.getString(SWIFTFields.F451.getName());
        String groupStatus = "";
        if ("0".equalsIgnoreCase(AcceptReject))
        {
            groupStatus = "ACCP";
        }
        else
        {
            groupStatus = "RJCT";
        }
        // groupStatus is always ACCP or RJCT at this point, so the group status is always set.
        if (!Text.isBlank(groupStatus))
        {
            pacsMessageAdapter.setGroupStatus(groupStatus);
        }
        return targetMessage;
    }
}
