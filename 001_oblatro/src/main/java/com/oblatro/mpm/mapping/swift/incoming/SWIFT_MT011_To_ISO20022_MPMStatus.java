/*
 * Sets up the base SWIFT mapping pipeline for an MT011 source and produces an MPMStatus target.
 * Default headers mark the target as an incoming MPMStatus. Six field mappers then run: block 1,
 * fields 106 and 108, input and output times from field 175, and field 107. The mandatory step
 * sets the creation time and the fixed original message name id through the PACS adapter, with no
 * group status.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F106MessageInputReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F107MessageOutputReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F175InputTimeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F175OutputTimeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.SwiftBlock1Mapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class SWIFT_MT011_To_ISO20022_MPMStatus extends AbstractIncomingSwiftMapping {

    private final Logger logger = Logger.getLogger(SWIFT_MT011_To_ISO20022_MPMStatus.class);

    @Override
    public List<IncomingSwiftFieldsMapper> getFieldMappers() {
        logger.debug("Entering SWIFT Fields transformation for SWIFT MT011 to ISO20022 MPMStatus");
        List<IncomingSwiftFieldsMapper> mappers = new ArrayList<>();
        mappers.add(new SwiftBlock1Mapper());
        mappers.add(new F106MessageInputReferenceMapper());
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new F175InputTimeMapper());
        mappers.add(new F175OutputTimeMapper());
        mappers.add(new F107MessageOutputReferenceMapper());
        return mappers;
    }

    @Override
    public void doMappingDefaultHeaders() throws MessageException {

        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMStatus");
        targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), "ISO20022_MPMStatus");
        targetMessage.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
    }

    @Override
    public void doMappingMandatoryFields() throws MessageException {

        Calendar now = Calendar.getInstance();
        pacsMessageAdapter.setCreationDateTime(now);
        // Fixed to the PACS_008_001_01MPM type for every MT011.
        pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_008_001_01MPM.getType());
    }
}
