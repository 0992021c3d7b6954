/*
 * Supplies the SWIFT MT012 variant of the MPM status mapping, which ISO20022_MPMStatus_To_SWIFTMT
 * selects for the message name SWIFT_MT012. Besides the external type, it sets the Meridian
 * message type to the MPM status type and the direction to outgoing, so the produced message
 * carries both. Its six field mappers add the input time, the input and user references, the SWIFT
 * address, the service code and the sender payment release information.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F102SwiftAddressMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F106MessageInputReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F175InputTimeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt012.F103ServiceCodeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt012.F114PaymentReleaseInfoSenderMapper;

import java.util.ArrayList;
import java.util.List;

import uk.ltd.getahead.dwr.util.Logger;

public class ISO20022_MPMStatus_To_SWIFT_MT012 extends AbstractOutgoingSwiftMapping
{

    /**
     * This logger comes from the DWR utility package, not log4j as in MT010, and is used only by
     * the debug call below.
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Unlike the ACK/NAK header, which uses the SWIFT_ACKNAK type and an incoming direction, MT012
     * uses the ISO20022_MPMSTATUS type and an outgoing direction.
     */
    @Override
    public void doMappingDefaultHeaders() throws MessageException, RepositoryCacheException
    {
        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MT012");
        targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
        targetMessage.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
    }

    @Override
    public List<OutgoingSwiftFieldsMapper> getFieldMappers()
    {
        logger.debug("Entering SWIFT Fields transformation for SWIFT MT012 to ISO20022 MPMStatus");
        // A new list is built on each call, and the two mt012-specific mappers come last, after
        // the four common ones.
        List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<OutgoingSwiftFieldsMapper>();
        mappers.add(new F175InputTimeMapper());
        mappers.add(new F106MessageInputReferenceMapper());
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new F102SwiftAddressMapper());
        mappers.add(new F103ServiceCodeMapper());
        mappers.add(new F114PaymentReleaseInfoSenderMapper());
        return mappers;
    }
}
