package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts the account information for F52a from the dbtr account instead of
 * the dbtr agent account.
 *
 */
public class F52aMXToMTAccountRule_Dbtr extends AbstractMXToMTAccountRule {

	/**
	 * Gives F52a the same debtor account fields that F50aMXToMTAccountRule uses.
	 */
	public F52aMXToMTAccountRule_Dbtr(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// This proprietary ID drives the CHIPS double-slash check in the base rule.
		return pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// The IBAN takes preference over the BBAN, UPIC and proprietary IDs.
		return pacsMessageAdapter.getDbtrAcctIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getDbtrAcctIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getDbtrAcctIdUPIC();
	}
}
