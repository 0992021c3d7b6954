/*
 * Supplies the SWIFT MT011 variant of the MPM status mapping, which ISO20022_MPMStatus_To_SWIFTMT
 * selects for the message name SWIFT_MT011. It fixes the external message type and lists five
 * field mappers: the user, input and output references, and the input and output times.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F106MessageInputReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F175InputTimeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt011.F175OutputTimeMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt019.F107MessageOutputReferenceMapper;

import java.util.ArrayList;
import java.util.List;

public class ISO20022_MPMStatus_To_SWIFT_MT011 extends AbstractOutgoingSwiftMapping
{
    @Override
    public void doMappingDefaultHeaders() throws MessageException, RepositoryCacheException
    {
        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MT011");
    }

    @Override
    public List<OutgoingSwiftFieldsMapper> getFieldMappers()
    {
        List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<OutgoingSwiftFieldsMapper>();
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new F106MessageInputReferenceMapper());
        // The output reference mapper comes from the mt019 package and is shared with MT019, while
        // the output time mapper is specific to MT011.
        mappers.add(new F107MessageOutputReferenceMapper());
        mappers.add(new F175InputTimeMapper());
        mappers.add(new F175OutputTimeMapper());
        return mappers;
    }
}
