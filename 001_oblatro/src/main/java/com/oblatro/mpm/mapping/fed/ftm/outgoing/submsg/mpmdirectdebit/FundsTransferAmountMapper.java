/*
 * Fills the funds-transfer-amount sub message from the PACS interbank settlement amount, scaled by
 * 100 into a double. A missing amount still writes the field, as 0.0, rather than leaving it
 * unset.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;

public class FundsTransferAmountMapper extends AbstractOutgoingSubMsgMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            message adapter
	 */
	public FundsTransferAmountMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		final BigDecimal amt = pacsMessageAdapter.getInterBankSettlementAmtValue();
		if (amt == null) {
			subMessage.setField(FedFields.FUNDS_TRANSFER_AMOUNT.getName(), 0.0);
		} else {
			// The multiplication is done in double arithmetic, so 125.50 becomes 12550.0.
			final double amtDbl = amt.doubleValue() * 100;
			subMessage.setField(FedFields.FUNDS_TRANSFER_AMOUNT.getName(), amtDbl);
		}

		// Both branches return the same subMessage instance inherited from the base class.
		return subMessage;
	}
}
