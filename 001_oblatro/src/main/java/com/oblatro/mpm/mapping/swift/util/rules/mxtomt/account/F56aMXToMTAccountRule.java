package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F56a (Intermediary Agent 1 Account Id was MX has a
 * prefix of Intermediary Agent 1 it will be included in the names of the
 * primitives methods coming from pacsmessageadapter).
 *
 *
 */
public class F56aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	/**
	 * Reads the intermediary agent 1 account for F56a.
	 */
	public F56aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// The adapter method name is spelled "Prpty" here.
		return pacsMessageAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();
	}

	@Override
	protected String getAccountIdIBAN() {
		// This is the first of the four candidates the base rule checks.
		return pacsMessageAdapter.getIntermediaryAgent1AcctIdIBAN();
	}

	@Override
	protected String getAccountIdBBAN() {
		return pacsMessageAdapter.getIntermediaryAgent1AcctIdBBAN();
	}

	@Override
	protected String getAccountIdUPIC() {
		return pacsMessageAdapter.getIntermediaryAgent1AcctIdUPIC();
	}
}
