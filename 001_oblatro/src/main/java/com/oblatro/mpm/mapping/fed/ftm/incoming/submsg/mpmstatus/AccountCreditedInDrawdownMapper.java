/*
 * Copies the drawdown credit account number from the incoming sub-message into a user-defined
 * field of the target message as a zero-padded string of at least nine digits. An empty
 * sub-message writes nothing.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import org.apache.log4j.Logger;

public class AccountCreditedInDrawdownMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Used only for the debug trace of the formatted account value.
     */
    private static Logger logger = Logger.getLogger(AccountCreditedInDrawdownMapper.class);

    public AccountCreditedInDrawdownMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        // The FedSubMessage wrapper supplies isEmpty, so an empty sub-message returns before any
        // field is read.
        final FedSubMessage fedSubMessage = new FedSubMessageImpl(subMessage);
        if (fedSubMessage.isEmpty()) {
            return;
        }

        final Double accountCreditedDouble = subMessage.getDouble(FedFields.DRAWDOWN_CREDIT_ACCOUNT.getName());
        // intValue truncates the number before %09d pads it. Example: 12345.0 becomes "000012345",
        // and a value with more than nine digits keeps every digit.
        final String accountCredited = String.format("%09d", Integer.valueOf(new Double(accountCreditedDouble.doubleValue()).intValue()));
        logger.debug("Account credited is " + accountCredited);
        if (!Text.isBlank(accountCredited)) {
            // The key here is the sub-message name itself, not a UserDefinedFields constant.
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName(), accountCredited);
        }
    }
}
