package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F57a (Creditor Agent Account Id Was MX has a prefix
 * of Creditor Agent it is included in the names of the primitives methods coming
 * from pacsmessageadapter).
 *
 *
 */
public class F57aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	/**
	 * Reads the creditor agent account for F57a.
	 */
	public F57aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// The adapter method name is spelled "Prpty" here.
		return pacsMessageAdapter.getCdtrAgtAcctIdPrptyAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// This is the first of the four candidates the base rule checks.
		return pacsMessageAdapter.getCdtrAgtAcctIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getCdtrAgtAcctIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getCdtrAgtAcctIdUPIC();
	}
}
