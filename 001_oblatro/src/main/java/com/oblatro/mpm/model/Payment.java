package com.oblatro.mpm.model;

import java.util.Date;
import java.util.List;

/**
 * Represents a generic Payment Message 
 * 
 * property - required y/n
 * 
 * - Message Type y
 * - PaymentReference y
 * - Beneficiary y
 * - Amount y
 * - CurrencyCode y
 * - ValueDate y
 * - OrderingParty
 * - Charges
 * - Remittance information
 * - RedirectInfo -> pointer to additional redirection information - implementation specifics
 */
public interface Payment {
	
	public void setAction(String pAction);
	
	public String getAction();

	/**
	 * Charges, routing info and remittance info are optional per the list above and may be absent.
	 */
	public List<Charge> getCharges();
	
	public void setCharges(List<Charge> lCharges);

	public Party getOrderingParty();
	
	public void setOrderingParty(Party pOrdParty);
	
	public Party getBeneficiaryParty();
	
	public void setBeneficiaryParty(Party pBeneParty);
	
	public RoutingInfo getRoutingInfo();
	
	public void setRoutingInfo(RoutingInfo pRoutingInfo);
	
	public List<String> getRemittanceInfo();
	
	public void setRemittanceInfo(List<String> lRemitInfo);	
	
	/**
	 * Amount is an int here, unlike CTPayment which exposes a double.
	 */
	public int getAmount();

	public void setAmount(int pAmount);
	
	public String getCurrencyCode();
	
	/**
	 * Takes no argument, so an implementation has no value to store.
	 */
	public void setCurrenyCode();
	
	/** The date on which the bank credits or debits the Settlement Account. */
	public Date getValueDate();
	
	public void setValueDate(Date pDate);
	
	/** Unique transaction reference - reverse payments will use the original transaction */
	public String getPaymentRef();
	
	public void setPaymentRef(String pPaymentRef);
}
