/*
 * Handles MPM status messages of type positive resolution or return, which the factory routes
 * here, by decreasing one side of the account by the original interbank settlement amount.
 */
package com.oblatro.meridian.userapi.csm.settlementaccount;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.SettlementAccountCalculator;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.util.Fields;

public class MPMStatusSettlementAccountCalculator extends SettlementAccountCalculator {
	@Override
	public void perform(Message message, SettlementAccount sa) throws TransactionalException {
		PacsMessageAdapter messageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		double interbankSettlementAmount = messageAdapter.getOrgnlIntrBkSttlmAmtStatus().doubleValue();
		String direction = message.getString(Fields.DIRECTION.getName());
		
		// The sides are swapped relative to the payment calculator: OUTGOING decreases credit and
		// INCOMING decreases debit. An outgoing return of 50.00 calls decreaseCreditValue(sa,
		// 50.0), and other directions change nothing.
		switch (Direction.fromString(direction)) {
			case OUTGOING:
				decreaseCreditValue(sa, interbankSettlementAmount);
				break;
			case INCOMING:
				decreaseDebitValue(sa, interbankSettlementAmount);
				break;
			default:
				break; // do nothing
		}
	}

}
