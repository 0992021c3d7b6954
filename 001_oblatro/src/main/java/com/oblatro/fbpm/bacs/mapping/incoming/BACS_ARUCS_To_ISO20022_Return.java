/*
 * Supplies the mapper chain that turns an incoming BACS ARUCS message into an ISO 20022 return.
 * The base class runs these mappers in list order over one config shared by all of them.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping;
import com.oblatro.fbpm.bacs.mapping.incoming.arucs.IncomingArucsDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.arucs.IncomingArucsUtl1Mapper;
import com.oblatro.fbpm.bacs.mapping.incoming.common.automatedreturn.IncomingReturnHeaderMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.common.automatedreturn.IncomingReturnMandatoryFieldsMapper;
import com.oblatro.meridian.userapi.MessageException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Class BACS_ARUCS_To_ISO20022_Return.
 */
@Component
public class BACS_ARUCS_To_ISO20022_Return extends AbstractIncomingBacsMapping
{

    /** The Constant LOGGER. */
    private static Logger LOGGER = LoggerFactory.getLogger(BACS_ARUCS_To_ISO20022_Return.class);

    /*
     * (non-Javadoc)
     *
     * @see
     * com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping#getFieldMappers()
     */
    @Override
    public List<IncomingBacsFieldsMapper> getFieldMappers() throws MessageException
    {

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Adding Field Mappers for Transforming BACS_ARUCS To ISO20022_Return");
        }

        // Each call builds a fresh list of new mapper instances. The order is return header, ARUCS
        // data record, ARUCS UTL1, and the return mandatory-fields mapper last.
        final List<IncomingBacsFieldsMapper> mappers = new ArrayList<>();
        mappers.add(new IncomingReturnHeaderMapper());
        mappers.add(new IncomingArucsDataRecordMapper());
        mappers.add(new IncomingArucsUtl1Mapper());
        mappers.add(new IncomingReturnMandatoryFieldsMapper());

        return mappers;
    }
}
