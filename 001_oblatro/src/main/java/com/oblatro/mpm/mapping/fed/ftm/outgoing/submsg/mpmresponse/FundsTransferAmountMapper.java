/*
 * Maps the original interbank settlement amount from the PACS adapter into the funds transfer
 * amount sub-message as a double multiplied by 100. It returns null instead of the sub-message
 * when the amount is missing or zero.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmresponse;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;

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
		
        BigDecimal amt = pacsMessageAdapter.getOrgnlIntrBkSttlmAmtStatus();
        // The zero test goes through doubleValue, so 0, 0.00 and zero at any other scale all
        // return null, while negative amounts pass; for example 25.50 is written as 2550.0.
        if ( amt != null && amt.doubleValue() != 0) {
            // amount is sent scaled by 100
            double amtDbl = amt.doubleValue() * 100;
            subMessage.setField(FedFields.FUNDS_TRANSFER_AMOUNT.getName(), amtDbl);
        }         
        else
        {
                return null;
        }
		
		return subMessage;
	}

}
