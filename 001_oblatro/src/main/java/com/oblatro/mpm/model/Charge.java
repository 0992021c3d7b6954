/*
 * Declares get and set pairs for one charge on a payment: type and amount as ints, and currency,
 * account and narrative as strings.
 */
package com.oblatro.mpm.model;

/**
 * Represents the charge elements on a payment
 *
 */
public interface Charge {

	public int getChargeType();
	
	public void setChargeType(int pChargeType);
	
	public int getChargeAmount();
	
	public void setChargeAmount(int pChargeAmount);
	
	public String getChargeCurrency();
	
	public void setChargeCurrency(String pChargeCurrency);
	
	public String getChargeAccount();
	
	public void setChargeAccount(String pChargeAccount);
	
	public String getChargeNarrative();
	
	public void setChargeNarrative(String pChargeNarrative);
}
