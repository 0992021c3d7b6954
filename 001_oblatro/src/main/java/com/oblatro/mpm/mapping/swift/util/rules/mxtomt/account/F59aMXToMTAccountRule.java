/*
 * Reads the same creditor account getters as F58aMXToMTAccountRule, so both rules return the same
 * string for one adapter; the inherited translate lists IBAN, BBAN, UPIC and proprietary ids in
 * that order.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F59a (Beneficiary Customer Account ID, taken from
 * the creditor account).
 *
 *
 */
public class F59aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	public F59aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// Only an 8-character value starting with CH adds the second leading slash.
		return pacsMessageAdapter.getCdtrAcctIdPrtryAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		return pacsMessageAdapter.getCdtrAcctIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getCdtrAcctIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getCdtrAcctIdUPIC();
	}


}
