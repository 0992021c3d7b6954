/*
 * Puts a message on hold for funds when its settlement account's debit cap would be reached. The
 * helper first decides whether a cap check applies. It then finds the default settlement account
 * for the message and reads the settlement account that it names. Finally it tests the cap, and
 * when the cap is reached it sets the AWAITING_FUNDS action. A missing account at either step lets
 * the message continue unchanged. The result code is 0 in every case.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DebitCapFilter extends Filter {
	private static Logger LOGGER = LoggerFactory.getLogger(DebitCapFilter.class);

	/**
	 * DebitCapHelper is prototype-scoped, so each filter instance gets its own helper.
	 */
	@Autowired
	private DebitCapHelper debitCapHelper;

	@Override
	public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext)
			throws TransactionalException {
		FilterResult result;
		if (debitCapHelper.isDebitCapRequired(message)) {
			DefaultSettlementAccount defaultSettlementAccount = debitCapHelper
					.retrieveDefaultSettlementAccount(message);
			// Without a default account no cap can be checked, so the message passes on unchanged
			// rather than being held.
			if (defaultSettlementAccount == null) {
				LOGGER.debug("Couldn't find a default settlement account.");
				return new FilterResult(0, message);
			}
			// The default account's settlement account ID serves as the key for the balance
			// record.
			String balanceConfigId = defaultSettlementAccount.getSettlementAccountId();
			SettlementAccount settlementAccount = debitCapHelper.getSettlementAccountByBalanceConfigId(balanceConfigId);
			if (settlementAccount == null) {
				LOGGER.debug("Settlement account {} does not exist.", balanceConfigId);
				return new FilterResult(0, message);
			}
			// Only a reached cap changes the message; otherwise its action is left as it was.
			if (debitCapHelper.isDebitCapReached(message, settlementAccount)) {
				LOGGER.debug("Insufficient funds.");
				message.setAction(Action.AWAITING_FUNDS.getAction());
			}
		}
		result = new FilterResult(0, message);
		return result;
	}
}
