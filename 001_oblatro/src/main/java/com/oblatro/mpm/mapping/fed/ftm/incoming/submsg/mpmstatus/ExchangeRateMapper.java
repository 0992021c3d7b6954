/*
 * Copies the exchange-rate field of the incoming sub-message into one user-defined field of the
 * target pacs adapter, keyed by the exchange-rate sub-message name. A "*" is appended as a
 * terminator.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * FEDWIRE to ISO Message Mapping
 *
 */
public class ExchangeRateMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Creates a new instance of ExchangeRateMapper.
     *
     */
    public ExchangeRateMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {
        final String exchangeRate = subMessage.getString(FedFields.EXCHANGE_RATE.getName());
        final String DELIMITER = "*";

        // A blank rate writes nothing, so the target gets no entry for this sub-message at all.
        // For example, "1.2345" is stored as "1.2345*".
        if (!Text.isBlank(exchangeRate)) {
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.EXCHANGE_RATE.getName(), exchangeRate + DELIMITER);
        }
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.EXCHANGE_RATE.getName();
    }
}
