package com.oblatro.meridian.util;

import java.util.List;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * Helpers for SEPA bulk files.
 */
public class SepaBulkFileUtil {

	private SepaBulkFileUtil() {
	}

	/**
	 * The currency of the bulk: the currency code all its messages share.
	 *
	 * @throws IllegalArgumentException if the list is empty or the messages' currencies differ
	 */
	public static String getBulkCurrency(List<Message> messages) throws MessageException {
		String currency = null;
		for (Message message : messages) {
			String code = message.getString(Fields.CURRENCYCODE.getName());
			if (currency == null) {
				currency = code;
			} else if (!currency.equals(code)) {
				throw new IllegalArgumentException("Bulk holds messages in " + currency + " and " + code);
			}
		}
		if (currency == null) {
			throw new IllegalArgumentException("No currency: the bulk holds no messages");
		}
		return currency;
	}
}
