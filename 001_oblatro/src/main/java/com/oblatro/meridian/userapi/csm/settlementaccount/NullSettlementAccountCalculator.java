/*
 * Fallback calculator that the factory returns for message or status types it does not handle.
 * perform only writes the message name to the debug log and leaves the settlement account
 * untouched.
 */
package com.oblatro.meridian.userapi.csm.settlementaccount;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.SettlementAccountCalculator;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;

import org.apache.log4j.Logger;

public class NullSettlementAccountCalculator extends SettlementAccountCalculator {
	private static final Logger logger = Logger.getLogger(NullSettlementAccountCalculator.class);
	
	@Override
	public void perform(Message message, SettlementAccount settlementAccount) throws TransactionalException {
		String messageName = message.getMessageName(); 
		logger.debug("Settlement account balances are not updated for this message " + messageName);
	}

}
