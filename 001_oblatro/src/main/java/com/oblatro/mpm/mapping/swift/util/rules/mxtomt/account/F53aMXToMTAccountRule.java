package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F53a (Instructing Reimbursement Agent Account Id
 * Was MX has a prefix of Instructing Reimbursement it is included in the names
 * of the primitives methods coming from pacsmessageadapter).
 *
 *
 */
public class F53aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	/**
	 * Reads the instructing reimbursement agent account for F53a.
	 */
	public F53aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// If this is "CH" plus 8 characters in total, the base rule writes a double slash before
		// the account.
		return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// This is the first of the four candidates the base rule checks.
		return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdUPIC();
	}
}
