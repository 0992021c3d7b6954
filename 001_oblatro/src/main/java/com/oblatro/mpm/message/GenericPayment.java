/*
 * Wraps a message whose ExternalMessageType field equals "GenericPayment" and exposes payment
 * values read from it. The constructor checks the type and casts the same object to XmlMessage, so
 * both references share one message. Every getter except getAction catches any exception and
 * returns a default instead, 0 for numbers and null for strings, so callers cannot tell a missing
 * field from a real 0 or null. setAction writes through to the underlying MessageImpl.
 */
package com.oblatro.mpm.message;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.exception.InvalidMessageException;

import org.apache.log4j.Logger;

public class GenericPayment {
	private Message sourceMsg;
	private XmlMessage xmlSourceMsg;
	public static final String AMOUNT = "Amount";
	public static final String MESSAGE_NAME = "GenericPayment";

	public static final String PAYMENT_REF = "PaymentRef";
	public static final String BENEFICIARY_PARTY = "BeneficiaryParty";
	/**
	 * Beneficiary and ordering parties share the attribute names "accountID" and "ID"; the element
	 * passed to getField tells them apart.
	 */
	public static final String BENEFICIARY_PARTY_ACCOUNT = "accountID";
	public static final String BENEFICIARY_PARTY_ID = "ID";
	public static final String ORDERING_PARTY = "OrderingParty";
	public static final String ORDERING_PARTY_ACCOUNT = "accountID";
	public static final String ORDERING_PARTY_ID = "ID";

	private Logger log = Logger.getLogger(this.getClass());

	public GenericPayment(Message sourceMsg) throws InvalidMessageException {
		try {
			if (!MESSAGE_NAME.equals(sourceMsg
					.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
				throw new InvalidMessageException(
						"Class only supports message type " + MESSAGE_NAME);
			}
		} catch (MeridianException e) {
			throw new InvalidMessageException(
					"Unable to initialise GenericPayment: " + e);
		}

		this.sourceMsg = sourceMsg;
		// A message that passes the type check but is not an XmlMessage makes this cast throw
		// ClassCastException, which the catch above does not cover.
		this.xmlSourceMsg = (XmlMessage) sourceMsg;
	}

	public long getPaymentID() {
		try {
			// The double ID is truncated to long, e.g. 1234.0 gives 1234; any read failure gives
			// 0.
			return Double.valueOf(sourceMsg
					.getDouble(Fields.MESSAGEID.getName())).longValue();
		} catch (Exception e) {
			return 0;
		}
	}

	public String getPaymentRef() {
		try {
			return sourceMsg.getString(PAYMENT_REF);
		} catch (Exception e) {
			return null;
		}
	}

	public int getAmount() {
		try {
			return xmlSourceMsg.getInt(AMOUNT);
		} catch (Exception e) {
			return 0;
		}
	}

	public int getBeneficiaryPartyID() {
		try {
			// Integer.valueOf parses the ID attribute text, so "42" gives 42; a missing field,
			// missing attribute or non-numeric text ends in the catch and returns 0.
			return Integer.valueOf(xmlSourceMsg.getField(BENEFICIARY_PARTY)
					.getAttribute(BENEFICIARY_PARTY_ID));
		} catch (Exception e) {
			return 0;
		}
	}

	public String getBeneficiaryAccountID() {
		try {
			return xmlSourceMsg.getField(BENEFICIARY_PARTY).getAttribute(
					BENEFICIARY_PARTY_ACCOUNT);
		} catch (Exception e) {
			return null;
		}
	}

	public String getBeneficiaryPartyName() {
		try {
			return xmlSourceMsg.getString(BENEFICIARY_PARTY);
		} catch (Exception e) {
			return null;
		}
	}

	public int getOrderingPartyID() {
		try {
			return Integer.valueOf(xmlSourceMsg.getField(ORDERING_PARTY)
					.getAttribute(ORDERING_PARTY_ID));
		} catch (Exception e) {
			return 0;
		}
	}

	public String getOrderingAccountID() {
		try {
			return xmlSourceMsg.getField(ORDERING_PARTY).getAttribute(
					ORDERING_PARTY_ACCOUNT);
		} catch (Exception e) {
			return null;
		}
	}

	public String getOrderingPartyName() {
		try {
			return xmlSourceMsg.getString(ORDERING_PARTY);
		} catch (Exception e) {
			return null;
		}
	}

	public void setAction(String action) {
		MessageImpl mImpl = (MessageImpl) sourceMsg;
		mImpl.setAction(action);
		log.debug("Message action after GenericPayment.setAction() is:"
				+ sourceMsg.getAction());
	}

	public String getAction() {
		return sourceMsg.getAction();
	}
}
