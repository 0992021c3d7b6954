/*
 * Adapts a GenericPayment message to the Payment interface. Action, amount and the two parties are
 * read from the wrapped message, and setAction writes the action back. Each party getter builds a
 * new PartyImpl from the message's ID, account and name fields on every call. The remaining
 * getters return null, and the remaining setters do nothing.
 */
package com.oblatro.mpm.model.impl;

import com.oblatro.mpm.message.GenericPayment;
import com.oblatro.mpm.model.Charge;
import com.oblatro.mpm.model.Party;
import com.oblatro.mpm.model.Payment;
import com.oblatro.mpm.model.RoutingInfo;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation of a Payment Message from the MessageManager data model
 *
 */
public class PaymentImpl implements Payment {

	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Wrapped message, set once by the constructor; with a null message, the action, amount and
	 * party methods throw NullPointerException.
	 */
	private GenericPayment msg;

	public PaymentImpl(GenericPayment pMsg) {
		msg = pMsg;
	}

	@Override
	public void setAction(String pAction) {
		log.debug("PaymentImpl.setAction() to: " + pAction);
		msg.setAction(pAction);
	}

	@Override
	public String getAction() {
		// The message is read twice, once for the log and once for the return value.
		log.debug("PaymentImpl.getAction() returning: " + msg.getAction());
		return msg.getAction();
	}

	@Override
	public int getAmount() {
		log.debug("PaymentImpl.getAmount() returning: " + msg.getAmount());
		return msg.getAmount();
	}

	@Override
	public Party getBeneficiaryParty() {
		// A new object is built on each call, so two calls never share an instance and nothing set
		// on it reaches the message.
		Party bene = new PartyImpl();
		bene.setPartyID(msg.getBeneficiaryPartyID());
		bene.setAccountID(msg.getBeneficiaryAccountID());
		bene.setPartyName(msg.getBeneficiaryPartyName());
		return bene;
	}

	@Override
	public String getCurrencyCode() {
		return null;
	}

	@Override
	public Party getOrderingParty() {
		// Same three fields as the beneficiary, taken from the ordering side of the message.
		Party ord = new PartyImpl();
		ord.setPartyID(msg.getOrderingPartyID());
		ord.setAccountID(msg.getOrderingAccountID());
		ord.setPartyName(msg.getOrderingPartyName());
		return ord;
	}

	@Override
	public String getPaymentRef() {
		return null;
	}

	@Override
	public List<String> getRemittanceInfo() {
		return null;
	}

	@Override
	public RoutingInfo getRoutingInfo() {
		return null;
	}

	@Override
	public Date getValueDate() {
		return null;
	}

	@Override
	public void setAmount(int pAmount) {
	}

	@Override
	public void setBeneficiaryParty(Party pBeneParty) {
	}

	@Override
	public void setCharges(List<Charge> lCharges) {
	}

	@Override
	public void setCurrenyCode() {
	}

	@Override
	public void setOrderingParty(Party pOrdParty) {
	}

	@Override
	public void setPaymentRef(String pPaymentRef) {
	}

	@Override
	public void setRemittanceInfo(List<String> lRemitInfo) {
	}

	@Override
	public void setRoutingInfo(RoutingInfo pRoutingInfo) {
	}

	@Override
	public void setValueDate(Date pDate) {
	}

	@Override
	public List<Charge> getCharges() {
		return null;
	}

}
