/*
 * Sets up the base SWIFT mapping pipeline for an MT019 source and produces an MPMStatus target.
 * Default headers mark the target as an incoming MPMStatus. Eight field mappers then run: block 1,
 * fields 106, 108, 107 and 102, the field 175 input time, and fields 432 and 619. The mandatory
 * step sets the current creation time, the fixed original message name id and a constant RJCT
 * group status, unlike the ACSC set by the MT012 mapping.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F102SwiftAddressMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F106MessageInputReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F107MessageOutputReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F175InputTimeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F432AbortReasonMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F619VASCodeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.SwiftBlock1Mapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class SWIFT_MT019_To_ISO20022_MPMStatus extends AbstractIncomingSwiftMapping {

    private final Logger logger = Logger.getLogger(getClass());

    @Override
    public List<IncomingSwiftFieldsMapper> getFieldMappers() {
        logger.debug("Entering SWIFT Fields transformation for SWIFT MT019 to ISO20022 MPMStatus");
        List<IncomingSwiftFieldsMapper> mappers = new ArrayList<>();
        mappers.add(new SwiftBlock1Mapper());
        mappers.add(new F106MessageInputReferenceMapper());
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new F107MessageOutputReferenceMapper());
        mappers.add(new F102SwiftAddressMapper());
        mappers.add(new F175InputTimeMapper());
        mappers.add(new F432AbortReasonMapper());
        mappers.add(new F619VASCodeMapper());
        return mappers;
    }

    @Override
    public void doMappingDefaultHeaders() throws MessageException {
        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(),
            "MPMStatus");
        targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(),
            "ISO20022_MPMStatus");
        targetMessage.setField(Fields.DIRECTION.getName(),
            Direction.INCOMING.getDirection());
    }

    @Override
    public void doMappingMandatoryFields() throws MessageException {
        Calendar now = Calendar.getInstance();
        pacsMessageAdapter.setCreationDateTime(now);
        pacsMessageAdapter.setOriginalMessageNameId(
            PacsUtil.PacsType.PACS_008_001_01MPM.getType());
        // The group status is always RJCT for MT019 and does not depend on the abort reason mapped
        // from field 432.
        pacsMessageAdapter.setGroupStatus(GroupStatus.RJCT.getStatus());
    }
}
