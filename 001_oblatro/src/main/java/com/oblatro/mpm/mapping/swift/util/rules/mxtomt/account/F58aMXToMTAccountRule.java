/*
 * Feeds the creditor account ids from the pacs message adapter to the inherited translate, which
 * yields one non-blank id behind a slash, or an empty string if all are blank.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * Extracts information for F58a (Creditor Account ID).
 *
 *
 */
public class F58aMXToMTAccountRule extends AbstractMXToMTAccountRule {

	public F58aMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	protected String getAccountIdPrtryAcctId() {
		// Also drives the CHIPS check: with the other ids blank, CH123456 comes out as //CH123456.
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
