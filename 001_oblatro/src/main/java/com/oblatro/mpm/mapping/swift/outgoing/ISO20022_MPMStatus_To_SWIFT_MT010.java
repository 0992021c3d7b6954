/*
 * Supplies the SWIFT MT010 variant of the MPM status mapping. ISO20022_MPMStatus_To_SWIFTMT
 * chooses it when the message name found for the source transaction is SWIFT_MT010. Unlike the
 * ACK/NAK and MT012 variants, its header step sets only the external message type and leaves the
 * Meridian type and direction fields untouched. Its field mappers cover the input and user
 * references, message status, SWIFT address and priority.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F102SwiftAddressMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F106MessageInputReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt010.F104MessagePriorityMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt010.F431MessageStatusMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ISO20022_MPMStatus_To_SWIFT_MT010 extends AbstractOutgoingSwiftMapping
{
    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Only the external type MT010 is written here.
     */
    @Override
    public void doMappingDefaultHeaders() throws MessageException, RepositoryCacheException
    {
        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MT010");
    }

    @Override
    public List<OutgoingSwiftFieldsMapper> getFieldMappers()
    {
        logger.debug("Entering SWIFT Fields transformation for ISO20022 MPMStatus to SWIFT MT010");
        // A fresh list is built each time, and the debug line above logs every call.
        List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<OutgoingSwiftFieldsMapper>();
        mappers.add(new F106MessageInputReferenceMapper());
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new F431MessageStatusMapper());
        mappers.add(new F102SwiftAddressMapper());
        mappers.add(new F104MessagePriorityMapper());
        return mappers;

    }
}
