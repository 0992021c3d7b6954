/*
 * Copies ARUCS UTL1 totals from the cleared UTL1 submessage into the PACS adapter. The credit
 * value total becomes the original control sum, and the credit item count becomes the number of
 * transactions. A blank field leaves its target unset.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.arucs;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingArucsUtl1Mapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingArucsUtl1Mapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException, NumberFormatException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping BACS UTL1 fields");
        }
        PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();
        mapFieldFromSubMessage(incomingBacsFieldMapperConfig, BACSSubmessage.UTL1_CLEARED, BACSFields.UTL1_CREDIT_VALUE_TOTAL, s -> pacsMessageAdapter.setOriginalControlSum(BACSUtil.getAmount(s)));
        // The count is parsed with new Long, so "42" becomes 42. The helper does not trim
        // submessage values, so any non-digit character makes the parse fail.
        mapFieldFromSubMessage(incomingBacsFieldMapperConfig, BACSSubmessage.UTL1_CLEARED, BACSFields.UTL1_CREDIT_ITEM_COUNT, s -> pacsMessageAdapter.setNoOfTransactions(new Long(s)));
    }
}
