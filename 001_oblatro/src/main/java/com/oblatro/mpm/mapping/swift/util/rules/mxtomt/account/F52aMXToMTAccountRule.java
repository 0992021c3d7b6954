package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F52a (Dbtr Agent Account Id Was MX has a prefix of
 * Dbtr it is included in the names of the primitives methods coming from
 * pacsmessageadapter).
 *
 *
 */
public class F52aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	/**
	 * Reads the debtor agent account rather than the debtor account.
	 */
	public F52aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// The adapter method name is spelled "Prpty" for this agent.
		return pacsMessageAdapter.getDbtrAgtAcctIdPrptyAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// This is the first candidate the base rule checks, ahead of BBAN, UPIC and proprietary.
		return pacsMessageAdapter.getDbtrAgtAcctIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getDbtrAgtAcctIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getDbtrAgtAcctIdUPIC();
	}
}
