/*
 * Reads the cleared UTL1 trailer submessage and sets the PACS group totals from it. The credit
 * value total becomes the control sum and the credit item count becomes the number of
 * transactions. Both go through mapFieldFromSubMessage with a conversion callback.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.credit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingCreditUtl1Mapper implements IncomingBacsFieldsMapper {
    private static Logger LOGGER = LoggerFactory.getLogger(IncomingCreditUtl1Mapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException, NumberFormatException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping BACS UTL1 fields");
        }

        PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();

        mapFieldFromSubMessage(
                incomingBacsFieldMapperConfig,
                BACSSubmessage.UTL1_CLEARED,
                BACSFields.UTL1_CREDIT_VALUE_TOTAL,
                s -> pacsMessageAdapter.setControlSum(BACSUtil.getAmount(s)));
        // Long.valueOf accepts only a plain signed number. A count such as 0000000012 gives 12,
        // while surrounding spaces throw the NumberFormatException that map declares.
        mapFieldFromSubMessage(
                incomingBacsFieldMapperConfig,
                BACSSubmessage.UTL1_CLEARED,
                BACSFields.UTL1_CREDIT_ITEM_COUNT,
                s -> pacsMessageAdapter.setNoOfTransactions(Long.valueOf(s)));
    }
}
