package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * F50a has a dbtr account and hence called dbtr in pacsmessage adapter.
 * This value is retrieved and the rule specified in the abstract class is
 * implemented through these methods.
 *
 */
public class F50aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	/**
	 * Reads the debtor account, the same fields used by F52aMXToMTAccountRule_Dbtr.
	 */
	public F50aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// The proprietary ID also decides whether the CHIPS double slash is added.
		return pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// This is the first candidate the base rule checks.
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
