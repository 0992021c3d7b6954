/*
 * Sets the NostroAccount field of a payment message from a shadow account matched on currency,
 * holding bank BIC and host ID. The BIC is the destination address for outgoing messages and the
 * sender address otherwise. For MT210 and MT950 types the currency is read from the message body
 * instead of CurrencyCode. An exception inside the lookup is logged and swallowed, leaving the
 * field unset, and the result is still 0.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEShadowAccount;
import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.List;

import org.apache.log4j.Logger;

public class SetNostroAccountFilter extends AbstractPaymentManagerFilter {
	private static final String OUTGOING_TO_SWIFT = "O";
	private static final String MT210 = "MT210";
	private static final String MT950 = "MT950";

	private static final Logger logger = Logger.getLogger(SetNostroAccountFilter.class);

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		filterResult.setMessage(message);
		double messageId = message.getDouble("MessageID");
		try {
			String messageDirection = message.getString("Direction");
			logger.debug("Direction of the message " + messageId + " received " + messageDirection);
			String destinationAddress = null;
			// Only "O", in any case, counts as outgoing. A null Direction throws here and ends in
			// the catch below.
			if (messageDirection.equalsIgnoreCase(OUTGOING_TO_SWIFT)) {
				destinationAddress = message.getString("DestinationAddress");
			} else {
				destinationAddress = message.getString("SenderAddress");
			}

			String currency = message.getString("CurrencyCode");
			String hostId = message.getString("HostID");

			String externalMessageType = message.getString("ExternalMessageType");

			if (externalMessageType.equalsIgnoreCase(MT210)) {
				// Get the currency from the Message details block; the first entry is skipped
				RepeatBlock messageDetailsBlock = message.getRepeatBlock("MessageDetails");
				// The first next() consumes the first entry without reading it. The loop then
				// takes the currency from the first later entry whose trimmed CcyAmount has at
				// least three characters, so "EUR1000,00" gives "EUR". If no entry qualifies,
				// CurrencyCode is kept.
				if (messageDetailsBlock.next()) {
					while (messageDetailsBlock.next()) {
						String ccyAmount = messageDetailsBlock.getString("CcyAmount");
						if (ccyAmount != null && ccyAmount.trim().length() >= 3) {
							String ccy = ccyAmount.substring(0, 3);
							currency = ccy;
							break;
						}
					}
				}
			}

			if (externalMessageType.equalsIgnoreCase(MT950)) {
				// Get the currency from CloBalM
				String closingBalance = message.getString("CloBalM");
				// The currency is taken from zero-based positions 7 to 9 of CloBalM, which is why
				// at least ten characters are required. A shorter or null value keeps the earlier
				// currency.
				if (closingBalance != null && closingBalance.trim().length() >= 10) {
					currency = closingBalance.substring(7, 10);
				}
			}

			QBEShadowAccount qbe = new QBEShadowAccount();
			qbe.setCurrency(currency);
			qbe.setHoldingBankBIC(destinationAddress);
			qbe.setHostId(hostId);
			List<ShadowAccount> shadowAccountList = (List<ShadowAccount>) ShadowAccount.find(qbe);

			if (shadowAccountList != null && !shadowAccountList.isEmpty()) {
				// When several shadow accounts match, the first one returned by find is used.
				ShadowAccount shadowAccount = shadowAccountList.get(0);
				message.setField("NostroAccount", shadowAccount.getAccountNumber());
			} else {
				logger.error(
						"Could not find a Nostro/Shadow Account details for the combination, DestinationAddress "
								+ destinationAddress + " Currency - " + currency + " hostId " + hostId);
				// With no match, a fixed fallback account value is set instead of failing the
				// filter, and the miss is only logged.
				message.setField("NostroAccount", "MSYS999GB");
			}

		} catch (Exception e) {
			logger.error("Excepion ocurred while trying to Set a nostro account on the MessageId " + messageId, e);
		}
		return filterResult;
	}
}
