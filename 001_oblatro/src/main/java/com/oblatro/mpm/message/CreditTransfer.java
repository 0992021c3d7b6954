package com.oblatro.mpm.message;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.exception.InvalidMessageException;

import org.apache.log4j.Logger;

/**
 * Wraps a message whose external type is CreditTransfer and reads its fields without letting read
 * failures escape.
 */
public class CreditTransfer {

	private Message sourceMsg;
	public static final String AMOUNT = "Amount";
	public static final String MESSAGE_NAME = "CreditTransfer";
	public static final String CURRENCY_CODE = "CurrencyCode";

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Only a message of type CreditTransfer is accepted; any other type, or a failure reading the
	 * type, becomes an InvalidMessageException.
	 */
	public CreditTransfer(Message sourceMsg) throws InvalidMessageException {
		try {
			if (!MESSAGE_NAME.equals(sourceMsg
					.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
				throw new InvalidMessageException(
						"Class only supports message type " + MESSAGE_NAME);
			}
		} catch (MeridianException e) {
			throw new InvalidMessageException(
					"Unable to initialise CreditTransfer: " + e);
		}

		this.sourceMsg = sourceMsg;
	}

	public double getAmount() {

		// Any failure, including one while formatting, yields 0.0, so a zero result cannot be told
		// apart from a real zero amount.
		try {
			// Get the 'Amount' value as a double
			double dblAmount = sourceMsg.getDouble(AMOUNT);
			Double amntDbl = new Double(dblAmount);

			log.debug("**CDB Amount** Amount is:" + amntDbl.toString());

			// Get the currency code for this message to see if we need to
			// reformat the returned value
			String ccy = sourceMsg.getString(CURRENCY_CODE);
			// The stored amount is in minor units and is shifted to major units here, for example
			// 12345 in a two-digit currency becomes 123.45.
			dblAmount = formatAmountForCurrency(ccy, dblAmount);

			log.debug("**CDB Amount** Amount for currency is:"
					+ Double.toString(dblAmount));

			return dblAmount;
		} catch (Exception e) {
		}
		return 0.0;
	}

	public void setAction(String action) {
		// Throws ClassCastException if the wrapped message is not a MessageImpl.
		MessageImpl mImpl = (MessageImpl) sourceMsg;
		mImpl.setAction(action);
		log.debug("Message action after GenericPayment.setAction() is:"
				+ sourceMsg.getAction());
	}

	public String getAction() {
		return sourceMsg.getAction();
	}

	/**
	 * this method safely retrieves the 'CurrencyCode' field from the message to
	 * allow subscribers to easily obtain this value
	 * 
	 * @return the currency code, or an empty string if it cannot be read
	 */
	public String getCurrencyCode() {
		String msgCurrencyCode = "";

		try {
			msgCurrencyCode = sourceMsg.getString("CurrencyCode");

			log.debug("CreditTransfer.getCurrencyCode() returning: "
					+ msgCurrencyCode);
		} catch (DataTypeException e) {
			log.debug(
					"DataTypeException: CreditTransfer.getCurrencyCode() failed to get CurrencyCode",
					e);
		} catch (MessageException e) {
			log.debug(
					"MessageException: CreditTransfer.getCurrencyCode() failed to get CurrencyCode",
					e);
		}

		return msgCurrencyCode;
	}

	/**
	 * this method safely retrieves the 'IBAN' field from the message to allow
	 * subscribers to search on this value if supplied.
	 * 
	 * @return the IBAN, or an empty string if it cannot be read
	 */
	@SuppressWarnings("deprecation")
	public String getIBAN() {
		String msgIBAN = "";

		try {
			// first get nested block: pacs_008_001_01
			final Message source_CreditTransfer = sourceMsg
					.getMessage("pacs_008_001_01");

			// second get nested block: CdtTrfTxInf
			final RepeatBlock source_CdtTrfTxInf = source_CreditTransfer
					.getRepeatBlock("CdtTrfTxInf");

			// Only the first CdtTrfTxInf, CdtrAcct and Id entries are read; later repeats are
			// ignored.
			if (source_CdtTrfTxInf.next()) {
				// third get nested block: CdtrAcct
				final RepeatBlock source_CdtrAcct = source_CdtTrfTxInf
						.getRepeatBlock("CdtrAcct");

				if (source_CdtrAcct.next()) {
					// fourth get nested block: Id
					final RepeatBlock source_Id = source_CdtrAcct
							.getRepeatBlock("Id");

					if (source_Id.next()) {
						// finally retrieve value of IBAN field
						msgIBAN = source_Id.getString("IBAN");
					} else {
						log.debug("CreditTransfer.getIBAN() - Repeat block Id not found");
					}
				} else {
					log.debug("CreditTransfer.getIBAN() - Repeat block CdtrAcct not found");
				}
			} else {
				log.debug("CreditTransfer.getIBAN() - Repeat block CdtTrfTxInf not found");
			}
		} catch (DataTypeException e) {
			log.debug(
					"DataTypeException: CreditTransfer.getIBAN() failed to get IBAN",
					e);
		} catch (MessageException e) {
			log.debug(
					"MessageException: CreditTransfer.getIBAN() failed to get IBAN",
					e);
		} catch (UnsupportedOperationException e) {
			log.debug(
					"UnsupportedOperationException: CreditTransfer.getIBAN() failed to get IBAN",
					e);
		}

		log.debug("CreditTransfer.getIBAN() returning: " + msgIBAN);
		return msgIBAN;
	}

	/**
	 * Shifts the decimal point of the amount by the default fraction digits
	 * of the given currency.
	 * 
	 * @param currencyCode
	 * @param hdrAmount
	 * @return amount formatted as a <code>double</code>
	 * 
	 */
	private double formatAmountForCurrency(String currencyCode,
			final double hdrAmount) {
		// Stays null when the currency code is null or not three characters long, so the parse
		// below fails and the fallback division by 100 is used.
		String amount = null;
		log.debug("formatAmount(): currencyCode = '" + currencyCode
				+ "' amount = '" + hdrAmount + "'");

		// format the amount
		if ((currencyCode != null) && (currencyCode.length() == 3)) {
			// Any fraction in the stored amount is truncated before shifting, for example 12345.9
			// is treated as 12345.
			long lngAmount = new Double(hdrAmount).longValue();

			amount = Long.toString(lngAmount);
			log.debug("formatAmount(): formatting: " + amount);

			int fractionDigits = 2;

			// Now we know we have a valid string we can lookup the currency
			final CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);
			// Got ourselves the currency object, now we know how many digits to
			// move
			fractionDigits = currencyObj.getDefaultFractionDigits();

			// OK...so now we contruct a formatted string
			int lenAmount = amount.length();
			// Pads short amounts with zeros, for example 5 with two digits becomes 0.05 and 7 with
			// three digits becomes 0.007.
			if (lenAmount > fractionDigits) {
				// cc ---------- x.yy
				amount = amount.substring(0, lenAmount - fractionDigits) + "."
						+ amount.substring(lenAmount - fractionDigits);
			} else if (lenAmount == fractionDigits) {
				// 0.yy
				amount = "0." + amount;
			} else if (((fractionDigits == 2) && (lenAmount == 1))
					|| ((fractionDigits == 3) && (lenAmount == 2))) {
				// 0.0------------y(y)
				amount = "0.0" + amount;
			} else if ((fractionDigits == 3) && (lenAmount == 1)) {
				// 0.00---------------y
				amount = "0.00" + amount;
			}
		}
		log.debug("formatAmount(): reformatted: " + currencyCode + " " + amount);
		double dblAmount;
		// A negative amount keeps its sign inside the digit string, so -5 with two digits becomes
		// "0.0-5", which fails to parse and falls back to dividing by 100.
		try {
			dblAmount = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			log.debug("formatAmount(): failed to format defaluting to dividing by 100",
					e);
			dblAmount = hdrAmount / 100;
		}
		log.debug("formatAmount(): returning: " + dblAmount);
		return dblAmount;
	}
}
