/*
 * Sets up the base SWIFT mapping pipeline for an ACKNAK source and produces an MPMStatus target.
 * It stamps the external type, internal type and incoming direction on the target. It then runs
 * five field mappers for block 1 and fields 177, 451, 405 and 108. Finally it sets the creation
 * time and the original message name id through the PACS adapter. Unlike the MT012 and MT019
 * mappings, it sets no group status.
 */
package com.oblatro.mpm.mapping.swift.incoming;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.IncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F108MessageUserReferenceMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F177DateTimeMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F405RejectionReasonMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.F451AcceptRejectMapper;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmstatus.SwiftBlock1Mapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class SWIFT_ACKNAK_To_ISO20022_MPMStatus extends AbstractIncomingSwiftMapping {

    private final Logger logger = Logger.getLogger(SWIFT_ACKNAK_To_ISO20022_MPMStatus.class);

    @Override
    public List<IncomingSwiftFieldsMapper> getFieldMappers() {
        logger.debug("Entering SWIFT Fields transformation for SWIFT ACKNAK to ISO20022 MPMStatus");
        List<IncomingSwiftFieldsMapper> mappers = new ArrayList<>();
        mappers.add(new SwiftBlock1Mapper());
        mappers.add(new F177DateTimeMapper());
        mappers.add(new F451AcceptRejectMapper());
        mappers.add(new F405RejectionReasonMapper());
        mappers.add(new F108MessageUserReferenceMapper());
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
        setCreationDateTime();
        setOriginalMessageNameId();
    }

    private void setOriginalMessageNameId() {
        // The original message name id is fixed to the PACS_008_001_01MPM type, whatever the
        // source holds.
        pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_008_001_01MPM.getType());
    }

    private void setCreationDateTime() {
        // The time is taken when this step runs, in the JVM's default time zone, and is not read
        // from field 177.
        Calendar now = Calendar.getInstance();
        pacsMessageAdapter.setCreationDateTime(now);
    }
}
