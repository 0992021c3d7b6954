/*
 * Supplies the mapper chain that turns an incoming BACS ARUDD message into an ISO 20022 return.
 * The base class runs the mappers in list order against one shared config.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping;
import com.oblatro.fbpm.bacs.mapping.incoming.arudd.IncomingAruddDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.arudd.IncomingAruddUtl1Mapper;
import com.oblatro.fbpm.bacs.mapping.incoming.common.automatedreturn.IncomingReturnHeaderMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.common.automatedreturn.IncomingReturnMandatoryFieldsMapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Class BACS_ARUDD_To_ISO20022_Return.
 */
@Component
public class BACS_ARUDD_To_ISO20022_Return extends AbstractIncomingBacsMapping
{
    /** The Constant LOGGER. */
    private static Logger LOGGER = LoggerFactory.getLogger(BACS_ARUDD_To_ISO20022_Return.class);

    @Override
    public List<IncomingBacsFieldsMapper> getFieldMappers()
    {

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Adding Field Mappers for Transforming BACS_ARUDD To ISO20022_Return");
        }

        // A fresh list of new mappers is built per call. The order is return header, ARUDD data
        // record, ARUDD UTL1, then the return mandatory fields last.
        final List<IncomingBacsFieldsMapper> mappers = new ArrayList<>();
        mappers.add(new IncomingReturnHeaderMapper());
        mappers.add(new IncomingAruddDataRecordMapper());
        mappers.add(new IncomingAruddUtl1Mapper());
        mappers.add(new IncomingReturnMandatoryFieldsMapper());

        return mappers;
    }
}
