/*
 * Carries one set of settlement values behind the SSI interface as plain mutable fields: a type, a
 * currency code, an account text and two numeric identifiers. The accessors only store and return
 * values; the two long values read 0 and the three strings read null until they are set.
 */
package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.SSI;

public class SSIImpl implements SSI {

	private String ssiType;
	private String currencyCode;
	/**
	 * Stored under this shorter name and checked against no range, so a value of 0 cannot be told
	 * apart from one never set.
	 */
	private long accWithInst;
	private long beneficiary;
	private String beneficiaryAccount;

	@Override
    public String getSSIType() {
		return ssiType;
	}

	@Override
    public void setSSIType(String ssiType) {
		this.ssiType = ssiType;
	}

	@Override
    public String getCurrencyCode() {
		return currencyCode;
	}

	@Override
    public void setCurrencyCode(String currCode) {
		currencyCode = currCode;
	}

	@Override
    public long getAccountWithInstitution() {
		return accWithInst;
	}

	@Override
    public void setAccountWithInstitution(long accWithInst) {
		this.accWithInst = accWithInst;
	}

	@Override
    public long getBeneficiary() {
		return beneficiary;
	}

	@Override
    public void setBeneficiary(long beneficiary) {
		this.beneficiary = beneficiary;
	}

	@Override
    public String getBeneficiaryAccount() {
		return beneficiaryAccount;
	}

	@Override
    public void setBeneficiaryAccount(String beneficiaryAccount) {
		this.beneficiaryAccount = beneficiaryAccount;
	}

}
