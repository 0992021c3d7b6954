/*
 * Adapts a CreditTransfer message to the CTPayment interface. Each getter reads the value from the
 * wrapped message, logs it at debug level and returns it. setAction is the only setter that writes
 * to the message. setAmount, setCurrencyCode and setIBAN only log the value they were given.
 */
package com.oblatro.mpm.model.impl;

import com.oblatro.mpm.message.CreditTransfer;
import com.oblatro.mpm.model.CTPayment;

import org.apache.log4j.Logger;

/**
 * Implementation of a Credit Transfer Payment
 *
 */
public class CTPaymentImpl implements CTPayment {

	/**
	 * Logger keyed to the runtime class, so a subclass logs under its own name.
	 */
	private Logger log = Logger.getLogger(this.getClass());

	/**
	 * Wrapped message, set once by the constructor; every getter and setAction dereference it, so
	 * a null passed in fails with NullPointerException on first use.
	 */
	private CreditTransfer msg;
	
	public CTPaymentImpl(CreditTransfer pMsg) {
		msg = pMsg;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#setAction(java.lang.String)
	 */
	@Override
	public void setAction(String pAction) {
		log.debug("CTPaymentImpl.setAction() to: " + pAction);
		msg.setAction(pAction);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#getAmount()
	 */
	@Override
	public double getAmount() {
		// Read once into a local so the logged value and the returned value come from the same
		// call.
		double msgAmount = msg.getAmount();
		log.debug("CTPaymentImpl.getAmount() returning: " + msgAmount);
		return msgAmount;
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#getAction()
	 */
	@Override
	public String getAction() {
		String msgAction = msg.getAction();
		log.debug("CTPaymentImpl.getAction() returning: " + msgAction);
		return msgAction;
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#setAmount(double)
	 */
	@Override
	public void setAmount(double pAmount) {
		// Only logs; the wrapped message keeps its amount, so getAmount goes on returning the
		// message's value.
		log.debug("CTPaymentImpl.setAmount() NOT setting amount to: " + pAmount);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#getCurrencyCode()
	 */
	@Override
	public String getCurrencyCode() {
		String msgCurrencyCode = msg.getCurrencyCode();
		log.debug("CTPaymentImpl.getCurrencyCode() returning: " + msgCurrencyCode);
		return msgCurrencyCode;
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#getIBAN()
	 */
	@Override
	public String getIBAN() {
		String msgIBAN = msg.getIBAN();
		log.debug("CTPaymentImpl.getIBAN() returning: " + msgIBAN);
		return msgIBAN;
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#setCurrencyCode(java.lang.String)
	 */
	@Override
	public void setCurrencyCode(String pCurrencyCode) {
		log.debug("CTPaymentImpl.setCurrencyCode() NOT setting CurrencyCode to: " + pCurrencyCode);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.model.CTPayment#setIBAN(java.lang.String)
	 */
	@Override
	public void setIBAN(String pIBAN) {
		log.debug("CTPaymentImpl.setIBAN() NOT setting IBAN to: " + pIBAN);
	}

}
