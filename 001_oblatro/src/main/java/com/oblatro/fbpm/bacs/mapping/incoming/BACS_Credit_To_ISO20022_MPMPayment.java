/*
 * Supplies the mapper chain that turns an incoming BACS credit into an ISO 20022 MPM payment. The
 * base class runs each mapper in list order over one shared config.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping;
import com.oblatro.fbpm.bacs.mapping.incoming.common.IncomingMandatoryFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.common.IncomingUHL1Mapper;
import com.oblatro.fbpm.bacs.mapping.incoming.credit.IncomingCreditDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.credit.IncomingCreditHeaderMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.credit.IncomingCreditUtl1Mapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Class BACS_Credit_To_ISO20022_MPMPayment.
 */
@Component
public class BACS_Credit_To_ISO20022_MPMPayment extends AbstractIncomingBacsMapping
{

    /** The Constant LOGGER. */
    private static Logger LOGGER = LoggerFactory.getLogger(BACS_Credit_To_ISO20022_MPMPayment.class);

    /*
     * (non-Javadoc)
     *
     * @see
     * com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping#getFieldMappers()
     */
    @Override
    public List<IncomingBacsFieldsMapper> getFieldMappers()
    {

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Adding Field Mappers for Transforming BACS_Credit To ISO20022_MPMPayment");
        }

        // A fresh list of new mapper instances is made per call. The order is credit header,
        // credit data record, credit UTL1, UHL1, and the shared mandatory-fields mapper last.
        final List<IncomingBacsFieldsMapper> mappers = new ArrayList<>();

        mappers.add(new IncomingCreditHeaderMapper());
        mappers.add(new IncomingCreditDataRecordMapper());
        mappers.add(new IncomingCreditUtl1Mapper());
        mappers.add(new IncomingUHL1Mapper());
        mappers.add(new IncomingMandatoryFieldsMapper());

        return mappers;
    }
}
