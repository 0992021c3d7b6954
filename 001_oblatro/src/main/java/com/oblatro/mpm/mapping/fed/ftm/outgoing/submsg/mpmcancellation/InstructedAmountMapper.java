/*
 * Maps the original instructed amount and currency into the instructed amount sub-message.
 * Outgoing messages format the adapter's amount with two decimals and a comma separator. Other
 * directions copy the amount string from the user-defined field named after the AMOUNT field. The
 * currency code is written whenever mapping gets that far, even when there is no amount.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

/**
 * INSTRUCTED AMOUNT
 */
public class InstructedAmountMapper extends AbstractOutgoingSubMsgMapper 
{

	private static int CURRENCY_CODE_LENGTH = 3;
	
	public InstructedAmountMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.INSTRUCTED_AMOUNT.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {
		
		String currency = pacsMessageAdapter.getOrgnlInstdAmtCcy();
		BigDecimal amount = pacsMessageAdapter.getOrgnlInstdAmt();
		// Only incoming messages skip the block when both amount and currency are absent; outgoing
		// ones go on and still set the currency field.
		if(amount==null && Text.isBlank(currency) && this.direction == Direction.INCOMING){
			return null;
		}
		
		if(amount!=null)
		{
			if(direction== Direction.OUTGOING)
			{
				NumberFormat formatter = new DecimalFormat("#0.00");
				String amtString = formatter.format(amount);
				
				// Decimal separator is sent as a comma
				amtString = amtString.replace(",","").replace(".",",");
				// A formatter output of '1234.50' is written as '1234,50'.
				subMessage.setField(FedFields.AMOUNT.getName(),  amtString );
			}
			else {
				// In this branch the adapter's amount only shows that an amount exists; the value
				// written comes from the user-defined map and is null if that key is absent.
				UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
				if(userDef==null)
					return null;
				Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
				if(userDefMap==null)
					return null;
				String amountStr = userDefMap.get(FedFields.AMOUNT.getName());
				subMessage.setField(FedFields.AMOUNT.getName(),  amountStr );
				
			}
			
		}
		subMessage.setField(FedFields.CURRENCYCODE.getName(), getFixLength(currency, CURRENCY_CODE_LENGTH));
		
		return subMessage;
	}

}
