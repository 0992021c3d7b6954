/*
 * Supplies the SWIFT MT019 variant of the MPM status mapping, which ISO20022_MPMStatus_To_SWIFTMT
 * selects for the message name SWIFT_MT019. Its header step fixes only the external message type.
 * Its field mapper list has seven entries, the most of the five variants: the user and input
 * references, SWIFT address, output reference, input time, abort reason and VAS code.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F102SwiftAddressMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F106MessageInputReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F175InputTimeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt019.F107MessageOutputReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt019.F432AbortReasonMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt019.F619VASCodeMapper;

import java.util.ArrayList;
import java.util.List;

public class ISO20022_MPMStatus_To_SWIFT_MT019 extends AbstractOutgoingSwiftMapping
{

    /**
     * No Meridian type or direction is written here, unlike the ACK/NAK and MT012 variants.
     */
    @Override
    public void doMappingDefaultHeaders() throws MessageException
    {
        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MT019");
    }

    @Override
    public List<OutgoingSwiftFieldsMapper> getFieldMappers() 
    {
        // The output reference, abort reason and VAS code mappers come from the mt019 package, and
        // the other four are common mappers also used by other variants.
        List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<OutgoingSwiftFieldsMapper>();
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new F102SwiftAddressMapper());
        mappers.add(new F106MessageInputReferenceMapper());
        mappers.add(new F107MessageOutputReferenceMapper());
        mappers.add(new F175InputTimeMapper());
        mappers.add(new F432AbortReasonMapper());
        mappers.add(new F619VASCodeMapper());
        return mappers;
    }
}
