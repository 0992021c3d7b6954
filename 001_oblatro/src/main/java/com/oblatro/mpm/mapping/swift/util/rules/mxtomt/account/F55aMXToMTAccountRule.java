package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F55a (Third Reimbursement Agent Account Id
 * Was MX has a prefix of Third reimbursement it is included in the names
 * of the primitives methods coming from pacsmessageadapter).
 *
 *
 */
public class F55aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	/**
	 * Reads the third reimbursement agent account for F55a.
	 */
	public F55aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// If this is "CH" plus 8 characters in total, the base rule writes a double slash before
		// the account.
		return pacsMessageAdapter.getThirdReimbursementAgentAccountIdPrtryAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// This is the first of the four candidates the base rule checks.
		return pacsMessageAdapter.getThirdReimbursementAgentAccountIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getThirdReimbursementAgentAccountIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getThirdReimbursementAgentAccountIdUPIC();
	}
}
