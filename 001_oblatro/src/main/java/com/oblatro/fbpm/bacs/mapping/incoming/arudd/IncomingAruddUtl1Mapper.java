/*
 * Copies ARUDD UTL1 totals from the cleared UTL1 submessage into the PACS adapter, using the debit
 * fields. The debit item count becomes the number of transactions, and the debit value total
 * becomes the original control sum. A blank field leaves its target unset.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.arudd;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingAruddUtl1Mapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingAruddUtl1Mapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping BACS UTL1 fields");
        }
        PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
        // The count is parsed untrimmed with new Long. A non-numeric value throws
        // NumberFormatException, which the helper does not wrap.
        mapFieldFromSubMessage(incomingBacsFieldMapperConfig, BACSSubmessage.UTL1_CLEARED, BACSFields.DEBIT_ITEM_COUNT, s -> pacsMessageAdapter.setNoOfTransactions(new Long(s)));
        // The conversion of the debit value total is left to BACSUtil.getAmount. The two calls are
        // independent of each other, so their order does not matter.
        mapFieldFromSubMessage(incomingBacsFieldMapperConfig, BACSSubmessage.UTL1_CLEARED, BACSFields.DEBIT_VALUE_TOTAL, s -> pacsMessageAdapter.setOriginalControlSum(BACSUtil.getAmount(s)));
    }
}
