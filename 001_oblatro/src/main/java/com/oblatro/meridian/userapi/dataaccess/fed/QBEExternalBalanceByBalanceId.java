package com.oblatro.meridian.userapi.dataaccess.fed;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * A Query By Example bean for the 'BalanceId' field.
 */
public class QBEExternalBalanceByBalanceId extends AbstractQueryByExample {

	/**
	 * The constructor leaves balanceId null until it is set.
	 */
	public QBEExternalBalanceByBalanceId() {
		super();
	}

	private String balanceId;

	public String getBalanceId() {
		return balanceId;
	}

	public void setBalanceId(String balanceId) {
		this.balanceId = balanceId;
	}
}
