/*
 * Supplies the settings for turning an MPM status into a SWIFT ACK/NAK message.
 * ISO20022_MPMStatus_To_SWIFTMT selects this class when the message name found for the source
 * transaction is SWIFT_AckNak, and then hands transform and postProcessing to it. It gives
 * AbstractOutgoingSwiftMapping two things: fixed header fields written on the target message, and
 * a list of field mappers.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak.F177DateTimeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak.F405RejectionReasonMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak.F451AcceptRejectMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak.FEmbeddedMessageMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F108MessageUserReferenceMapper;

import java.util.ArrayList;
import java.util.List;

public class ISO20022_MPMStatus_To_SWIFT_ACKNAK extends AbstractOutgoingSwiftMapping
{

    /**
     * Writes the three headers that do not depend on the source status: external type F21, the
     * SWIFT_ACKNAK Meridian type and an incoming direction.
     */
    @Override
    public void doMappingDefaultHeaders() throws MessageException
    {
        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "F21");
        targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.SWIFT_ACKNAK.getType());
        targetMessage.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
    }

    @Override
    public List<OutgoingSwiftFieldsMapper> getFieldMappers()
    {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<OutgoingSwiftFieldsMapper>();
        mappers.add(new F177DateTimeMapper());
        mappers.add(new F451AcceptRejectMapper());
        mappers.add(new F405RejectionReasonMapper());
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new FEmbeddedMessageMapper());
        return mappers;
    }
}
