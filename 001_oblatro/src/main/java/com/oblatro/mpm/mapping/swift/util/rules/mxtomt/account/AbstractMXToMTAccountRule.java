package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used by MxToMT classes to standardise the extraction of the
 * account information from the
 * Details provided in the MX transformations to MT.
 *
 *
 */
public abstract class AbstractMXToMTAccountRule implements Rule {

	/**
	 * Adapter of the message being translated; every account getter in the subclasses reads from
	 * it.
	 */
	protected PacsMessageAdapter pacsMessageAdapter;

	/* empty string used */
	private static final String EMPTY_STRING = "";

	// Slash present before account in MT, not present without account.
	private static final String SLASH = "/";

	// Defines the CHIPS id used in accounts
	private static final String CHIPS_ID = "CH";

	// The length of an account belonging to CHIPS.
	private static final int CHIPS_LENGTH = 8;

	/**
	 * Constructor of the abstract class. Uses the message adapter to access the
	 * information inside the pacs message.
	 *
	 * @param pacsMessageAdapter - PACS message adapter object
	 */

	public AbstractMXToMTAccountRule(PacsMessageAdapter pacsMessageAdapter) {
		// No null check, so the adapter is first used when translate() calls a getter.
		this.pacsMessageAdapter = pacsMessageAdapter;
	}

	/**
	 * Builds the MT account line, for example "/GB29NWBK60161331926819". It returns "" rather than
	 * a bare "/" when no account ID is present.
	 */
	@Override
	public String translate() {
		// The leading slash is only kept when an account is found. The blank result returns
		// EMPTY_STRING instead.
		StringBuilder account = new StringBuilder(SLASH);
		List<String> agentAccountList = new ArrayList<String>();
		// list in preference order
		agentAccountList.add(getAccountIdIBAN());
		// Candidates are listed as IBAN, BBAN, UPIC, then proprietary, and the first non-blank
		// value found is used.
		agentAccountList.add(getAccountIdBBAN());
		agentAccountList.add(getAccountIdUPIC());
		agentAccountList.add(getAccountIdPrtryAcctId());

		// if an account ID is initialized find the first one. Otherwise return
		// empty string.
		String	agentAccount = agentAccountList.stream()
				.filter(agent -> !Text.isBlank(agent))
				.findAny()
				.orElse(EMPTY_STRING);

		// Null or blank candidates were filtered out above, so reaching here means some account ID
		// exists.
		if (!Text.isBlank(agentAccount)) {
			// A proprietary ID of "CH" plus 8 characters in total, such as "CH123456", gets a
			// second slash: "//CH123456".
			if (!Text.isBlank(getAccountIdPrtryAcctId()) && getAccountIdPrtryAcctId().startsWith(CHIPS_ID)
					&& getAccountIdPrtryAcctId().length() == CHIPS_LENGTH) {
				// add the additional '/' before CHIPS id
				account.append(SLASH).append(agentAccount);
			} else if(!Text.isBlank(getAccountIdPrtryAcctId())) {
				// A non-CHIPS proprietary ID gets the single slash, for example "/ABC1".
				account.append(agentAccount); // not chips no '/' addition
			} else {
				account.append(agentAccount);//account present but not CHIPS
			}
			// Contains at least one slash followed by the chosen account.
			return account.toString();
		}
		return EMPTY_STRING;
	}

	/**
	 * The declared return IDType is Proprietary.
	 *
	 * @return the Proprietary ID.
	 */
	protected abstract String getAccountIdPrtryAcctId();

	/**
	 * May return null or blank, and the base rule then skips it.
	 */
	protected abstract String getAccountIdIBAN();

	protected abstract String getAccountIdBBAN();

	protected abstract String getAccountIdUPIC();
}
