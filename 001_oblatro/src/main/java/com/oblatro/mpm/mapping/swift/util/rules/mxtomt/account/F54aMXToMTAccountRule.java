package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F54a (Instructed Reimbursement Agent Account Id
 * Was MX has a prefix of Instructed Reimbursement it is included in the names
 * of the primitives methods coming from pacsmessageadapter).
 *
 *
 */
public class F54aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	/**
	 * Reads the instructed reimbursement agent account for F54a.
	 */
	public F54aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// If this is "CH" plus 8 characters in total, the base rule writes a double slash before
		// the account.
		return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdPrtryAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// This is the first of the four candidates the base rule checks.
		return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getInstructedReimbursementAgentAccountIdUPIC();
	}
}
