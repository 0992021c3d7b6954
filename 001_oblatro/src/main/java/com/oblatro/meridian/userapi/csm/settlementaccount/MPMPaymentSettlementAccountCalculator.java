/*
 * Adjusts a settlement account for an MPM payment by its interbank settlement amount. It increases
 * the debit side for outgoing messages and the credit side for incoming ones.
 */
package com.oblatro.meridian.userapi.csm.settlementaccount;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.SettlementAccountCalculator;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.util.Fields;

public class MPMPaymentSettlementAccountCalculator extends SettlementAccountCalculator {
	@Override
	public void perform(Message message, SettlementAccount sa) throws TransactionalException {
		String direction = message.getString(Fields.DIRECTION.getName());
		// Unlike the status calculators, this one takes the adapter factory from the application
		// context; the message must be an XmlMessage or the cast throws ClassCastException.
		MessageAdapterFactory pacsMessageAdapterFactoryImpl =  AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
		PacsMessageAdapter messageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)message);
		double interbankSettlementAmount = messageAdapter.getInterBankSettlementAmtValue().doubleValue();
		
		// For example, an OUTGOING payment of 250.00 calls increaseDebitValue(sa, 250.0); a
		// direction that maps to neither constant leaves the account unchanged, although the
		// amount has already been read.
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
