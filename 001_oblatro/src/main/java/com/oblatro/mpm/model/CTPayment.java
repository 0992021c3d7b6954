/*
 * Declares the credit transfer payment view: get and set pairs for action, amount, currency code
 * and IBAN.
 */
package com.oblatro.mpm.model;

/**
 * Represents a generic Credit Transfer Payment Message 
 *
 */
public interface CTPayment {

	 /**
	  * Interface fields are implicitly public static final constants, so these four are shared
	  * values, not per-payment state.
	  */
	 public double amount = 0.0;
	 public String action = "";
	 public String currencyCode = "";
	 public String IBAN = "";

	public void setAction(String pAction);
	
	public String getAction();
	
	public double getAmount();
	
	public void setAmount(double pAmount);
	
	public void setCurrencyCode(String pCurrencyCode);
		
	public String getCurrencyCode();
	
	public void setIBAN(String pIBAN);
	
	public String getIBAN();

}
