/*
 * Party implementation with no state: the getters return null or 0 whatever was set, and the
 * setters ignore their argument.
 */
package com.oblatro.mpm.model.impl;

import com.oblatro.mpm.model.Party;

/**
 * Implementation of a Party object
 *
 */
public class PartyImpl implements Party {

	@Override
	public String getAccountID() {
		return null;
	}

	@Override
	public int getPartyID() {
		return 0;
	}

	@Override
	public String getPartyName() {
		return null;
	}

	@Override
	public void setAccountID(String pAccountID) {
	}

	@Override
	public void setPartyID(int pPartyID) {
		
	}

	@Override
	public void setPartyName(String pPartyName) {
		
	}

}
