/*
 * Fills the pacs totals from the cleared UTL1 sub-message of a BACS debit: the number of
 * transactions comes from the debit item count and the control sum from the debit value total.
 * Each field goes through mapFieldFromSubMessage with a lambda that writes into the config's
 * adapter.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.debit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSSubmessage;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapping BACS Debit Utl1 Message fields
 * to the pacs message.
 */
public class IncomingDebitUtl1Mapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingDebitUtl1Mapper.class);

    public IncomingDebitUtl1Mapper() {
        super();
    }

    @Override
    public void map(final IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig)
            throws MappingException {
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping BACS UTL1 fields");
        }
        // new Long(s) parses the item count as a decimal string, so "000042" becomes 42, while
        // text that is not a plain number throws NumberFormatException out of map; the value total
        // goes through the same BACSUtil.getAmount conversion used for the data record amount.
        final PacsMessageAdapter pacsMessageAdapter = incomingBacsFieldMapperConfig.getPacsMessageAdapter();

        //debit item count
        mapFieldFromSubMessage(incomingBacsFieldMapperConfig, BACSSubmessage.UTL1_CLEARED,
                BACSFields.DEBIT_ITEM_COUNT, s -> pacsMessageAdapter.setNoOfTransactions(new Long(s)));

        //Total Value of Debit Entries
        mapFieldFromSubMessage(incomingBacsFieldMapperConfig, BACSSubmessage.UTL1_CLEARED,
            BACSFields.DEBIT_VALUE_TOTAL, s -> pacsMessageAdapter.setControlSum(BACSUtil.getAmount(s)));

    }

}
