/*
 * Writes fixed values to the pacs target whatever the sub-message holds: one transaction and the
 * CLRG settlement method.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class DefaultValuesMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Every message mapped here is declared to carry exactly one transaction.
     */
    private static final long DEFAULT_NUMBER_OF_TRASACTIONS = 1L;
    private static final String DEFAULT_SETTLEMENT_METHOD = "CLRG";

    public DefaultValuesMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        // Returns the IMAD name, the same one IMADMapper returns; doMapping reads no field from
        // that sub-message.
        return FtmSubMessages.IMAD.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        
        
        targetMessageAdapter.setNoOfTransactions(DEFAULT_NUMBER_OF_TRASACTIONS);
        targetMessageAdapter.setSettlementMethod(DEFAULT_SETTLEMENT_METHOD);

    }
}
