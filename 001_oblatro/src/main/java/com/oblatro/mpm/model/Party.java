package com.oblatro.mpm.model;

/**
 * Represents a generic Party to a Payment Message
 * 
 * Party ID - Organisation (SIC), Private (SIC), CustomerIndicatorNumber, ReferenceId
 */
public interface Party {
	/**
	 * The party ID is an int, so identifiers that are not numeric cannot be held.
	 */
	public int getPartyID();
	
	public void setPartyID(int pPartyID);
	
	public String getPartyName();
	
	public void setPartyName(String pPartyName);
	
	/**
	 * Account identifier is kept as a string.
	 */
	public String getAccountID();
	
	public void setAccountID(String pAccountID);
}
