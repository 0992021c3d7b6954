/*
 * Sets up the base SWIFT mapping pipeline for an MT010 source and produces an MPMStatus target.
 * The target gets the same type and incoming direction fields as the other status mappings. Six
 * field mappers then run, for block 1 and fields 106, 108, 431, 102 and 104. The mandatory step
 * sets the current creation time and a fixed original message name id through the PACS adapter. No
 * group status is set here.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F102SwiftAddressMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F104MessagePriorityMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F106MessageInputReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F431MessageStatusMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.SwiftBlock1Mapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class SWIFT_MT010_To_ISO20022_MPMStatus extends AbstractIncomingSwiftMapping {

    private final Logger logger = Logger.getLogger(getClass());

    @Override
    public List<IncomingSwiftFieldsMapper> getFieldMappers() {
        logger.debug("Entering SWIFT Fields transformation for SWIFT MT010 to ISO20022 MPMStatus");
        List<IncomingSwiftFieldsMapper> mappers = new ArrayList<>();

        mappers.add(new SwiftBlock1Mapper());
        mappers.add(new F106MessageInputReferenceMapper());
        mappers.add(new F108MessageUserReferenceMapper());
        mappers.add(new F431MessageStatusMapper());
        mappers.add(new F102SwiftAddressMapper());
        mappers.add(new F104MessagePriorityMapper());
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

        // Always the PACS_008_001_01MPM type, independent of the MT010 content.
        pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_008_001_01MPM.getType());
    }
}
