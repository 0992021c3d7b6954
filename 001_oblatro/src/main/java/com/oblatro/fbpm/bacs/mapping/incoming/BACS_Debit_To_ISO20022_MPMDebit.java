/*
 * Supplies the mapper chain that turns an incoming BACS debit into an ISO 20022 MPM debit. The
 * base class applies the mappers in list order over a single shared config.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping;
import com.oblatro.fbpm.bacs.mapping.incoming.common.IncomingMandatoryFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.common.IncomingUHL1Mapper;
import com.oblatro.fbpm.bacs.mapping.incoming.debit.IncomingDebitDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.debit.IncomingDebitHeaderMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.debit.IncomingDebitUtl1Mapper;
import com.oblatro.meridian.userapi.MessageException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Class BACS_Debit_To_ISO20022_MPMDebit.
 */
@Component
public class BACS_Debit_To_ISO20022_MPMDebit extends AbstractIncomingBacsMapping
{
    /** The Constant LOGGER. */
    private static Logger LOGGER = LoggerFactory.getLogger(BACS_Debit_To_ISO20022_MPMDebit.class);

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
            LOGGER.debug("Adding Field Mappers for Transforming BACS_Debit To ISO20022_MPMDebit");
        }

        // Each call returns a new list of new mappers. The order is debit header, debit data
        // record, debit UTL1, UHL1, then the shared mandatory-fields mapper last, matching the
        // credit chain's order.
        final List<IncomingBacsFieldsMapper> mappers = new ArrayList<>();

        mappers.add(new IncomingDebitHeaderMapper());
        mappers.add(new IncomingDebitDataRecordMapper());
        mappers.add(new IncomingDebitUtl1Mapper());
        mappers.add(new IncomingUHL1Mapper());
        mappers.add(new IncomingMandatoryFieldsMapper());

        return mappers;
    }
}
