/*
 * Writes the interbank settlement amount into the funds transfer amount field, scaled by 100 into
 * cents. No sub-message is produced when the amount is missing or zero.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;

/**
 * FUNDS TRANSFER AMOUNT
 */
public class FundsTransferAmountMapper extends AbstractOutgoingSubMsgMapper {

	public FundsTransferAmountMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.FUNDS_TRANSFER_AMOUNT.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		
		BigDecimal amount = pacsMessageAdapter.getInterBankSettlementAmtValue();
		
		// Because the comparison uses doubleValue, an amount written as 0.00 also counts as zero
		// and skips the block.
		if( amount== null || amount.doubleValue() == 0)
			return null;
		// Amount is sent in cents
		double amountDbl = amount.doubleValue() * 100;

		// The value is stored as a double with no rounding or conversion to a whole number, so
		// 125.50 is written as 12550.0.
		subMessage.setField(FedFields.FUNDS_TRANSFER_AMOUNT.getName(), amountDbl);

		return subMessage;
	}

}
