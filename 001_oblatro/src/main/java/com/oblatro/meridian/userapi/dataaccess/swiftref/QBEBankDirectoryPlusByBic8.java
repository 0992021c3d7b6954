/*
 * Query-by-example holder that keeps its own bic8 value alongside whatever
 * QBEBankDirectoryPlusByBic provides.
 */
package com.oblatro.meridian.userapi.dataaccess.swiftref;

public class QBEBankDirectoryPlusByBic8 extends QBEBankDirectoryPlusByBic{
	private String		bic8;

	public String getBic8() {
		return bic8;
	}
	public void setBic8(String bic8) {
		this.bic8 = bic8;
	}

}
