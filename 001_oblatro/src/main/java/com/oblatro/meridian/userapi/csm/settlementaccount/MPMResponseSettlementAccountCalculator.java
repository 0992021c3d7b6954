/*
 * Handles positive responses to MPM status messages. The amount is the original interbank
 * settlement amount carried in the status, and it increases debit for outgoing messages or credit
 * for incoming ones.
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

public class MPMResponseSettlementAccountCalculator extends SettlementAccountCalculator {
	@Override
	public void perform(Message message, SettlementAccount sa) throws TransactionalException {
		
		PacsMessageAdapter messageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		double interbankSettlementAmount = messageAdapter.getOrgnlIntrBkSttlmAmtStatus().doubleValue();		
		String direction = message.getString(Fields.DIRECTION.getName());
		// Uses the same direction mapping as the payment calculator; for example, an INCOMING
		// response carrying 80.00 calls increaseCreditValue(sa, 80.0), and any other direction
		// changes nothing.
		switch (Direction.fromString(direction)) {
		case OUTGOING:
			increaseDebitValue(sa, interbankSettlementAmount);
			break;
		case INCOMING:
			increaseCreditValue(sa, interbankSettlementAmount);
			break;
		default:
			break; // do nothing
		}
	}
}
