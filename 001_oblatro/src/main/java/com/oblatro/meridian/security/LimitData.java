package com.oblatro.meridian.security;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.regex.Pattern;

/**
 * An authorisation limit of a role or user: the amount (in a currency) up to which the action may
 * be performed on messages of the queue, or unlimited ("Y").
 */
public class LimitData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String limitQueue;
	private String limitAction;
	private BigDecimal limitAmount;
	private String limitCurrency;
	private String limitUnlimited;

	public String getLimitQueue() {
		return limitQueue;
	}

	public void setLimitQueue(String limitQueue) {
		this.limitQueue = limitQueue;
	}

	public String getLimitAction() {
		return limitAction;
	}

	public void setLimitAction(String limitAction) {
		this.limitAction = limitAction;
	}

	public BigDecimal getLimitAmount() {
		return limitAmount;
	}

	public void setLimitAmount(BigDecimal limitAmount) {
		this.limitAmount = limitAmount;
	}

	/**
	 * Sets the amount from its text ('.' or ',' as the decimal separator), scaled to the currency's
	 * minor units when the currency is a known ISO code.
	 */
	public void setLimitAmount(String amount, String currency) {
		BigDecimal value = new BigDecimal(amount.trim().replace(',', '.'));
		if (currency != null) {
			try {
				int digits = Currency.getInstance(currency.trim()).getDefaultFractionDigits();
				if (digits >= 0) {
					value = value.setScale(digits, RoundingMode.HALF_UP);
				}
			} catch (IllegalArgumentException e) {
				// not an ISO currency code: keep the amount as given
			}
		}
		this.limitAmount = value;
	}

	/**
	 * Sets the amount from text that the pattern (the limit amount format, which allows ',' as the
	 * decimal separator) accepts, as {@link #setLimitAmount(String, String)} does.
	 */
	public void setLimitAmount(String amount, String currency, Pattern amountPattern) {
		if (!amountPattern.matcher(amount.trim()).matches()) {
			throw new IllegalArgumentException("Invalid limit amount '" + amount + "'");
		}
		setLimitAmount(amount, currency);
	}

	public String getLimitCurrency() {
		return limitCurrency;
	}

	public void setLimitCurrency(String limitCurrency) {
		this.limitCurrency = limitCurrency;
	}

	/** "Y" when the limit is unlimited. */
	public String getLimitUnlimited() {
		return limitUnlimited;
	}

	public void setLimitUnlimited(String limitUnlimited) {
		this.limitUnlimited = limitUnlimited;
	}

	public String toString() {
		return "LimitData[queue=" + limitQueue + ", action=" + limitAction + ", amount=" + limitAmount
				+ ", currency=" + limitCurrency + ", unlimited=" + limitUnlimited + "]";
	}
}
