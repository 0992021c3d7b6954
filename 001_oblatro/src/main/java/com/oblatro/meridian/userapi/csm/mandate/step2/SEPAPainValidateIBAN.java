/*
 * Chain command that validates a mandate's debtor and creditor IBANs for the message's direct
 * debit scheme. execute takes both IBANs from the mandate message adapter and the scheme from a
 * message field, then asks CSMIBANValidatorHelper for an alert. A non-null alert fails the check:
 * it is stored under IBAN_VALIDATION_FAILURE with a STOP status and appended to ErrorDetails. The
 * last alert and the last adapter are kept on the instance, so one instance carries state between
 * calls.
 */
package com.oblatro.meridian.userapi.csm.mandate.step2;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.CSMIBANValidatorHelper;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.MandateFields;

import org.apache.log4j.Logger;

public class SEPAPainValidateIBAN extends AbstractCommand {

	private static final Logger logger = Logger.getLogger(SEPAPainValidateIBAN.class);
	private static final String IBAN_VALIDATION_FAILURE = "IBAN_VALIDATION_FAILURE";
	/**
	 * Set by every validateIBAN call and null after a pass; execute and getError read it
	 * afterwards, so it reflects only the latest check.
	 */
	private AlertType error;
	private MandateMessageAdapter messageAdapter;
	private CSMIBANValidatorHelper csmIbanValidatorHelper;

	public SEPAPainValidateIBAN(boolean nonFailFast) {
		super(nonFailFast);
	}

	/**
	 * Creates the helper on first use unless one was supplied through setCSMIBANValidatorHelper,
	 * and returns true only when the helper reports no alert.
	 */
	public boolean validateIBAN(String debtor, String creditor, String network) {
		if (csmIbanValidatorHelper == null) {
			csmIbanValidatorHelper = new CSMIBANValidatorHelper();
		}
		error = csmIbanValidatorHelper.validateDebtorCreditorIBAN(debtor, creditor, network);
		return (error == null);
	}

	public String getCreditorAccount(Message message) throws MessageException {
		// Overwrites the shared adapter field, as getDebtorAccount does; both need an XmlMessage
		// for the cast in getMessageAdapter.
		messageAdapter = getMessageAdapter(message);
		return messageAdapter.getCreditorAccountIBAN();
	}

	public String getDebtorAccount(Message message) throws MessageException {
		messageAdapter = getMessageAdapter(message);
		return messageAdapter.getDebtorAccountIBAN();
	}

	public MandateMessageAdapter getMessageAdapter(Message message) throws MessageException {
		return MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) message);
	}

	public String getNetwork(Message message) throws DataTypeException, MessageException {
		return message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
	}

	public AlertType getError() {
		return error;
	}

	public void setCSMIBANValidatorHelper(CSMIBANValidatorHelper helper) {
		this.csmIbanValidatorHelper = helper;
	}

	public void setErrorLineOnMessage(AlertType alertType, Message msg) throws MessageException {
		String alertError = alertType.toString();
		setErrorLineOnMessage(alertError, msg);

	}

	/**
	 * Adds the alert name to the comma-separated ErrorDetails unless an existing entry already
	 * contains it; if the field is empty or missing, the name alone is written.
	 */
	protected void setErrorLineOnMessage(String alertError, Message msg) throws MessageException {
		String currentErrorDetails = msg.getString("ErrorDetails");
		if ((currentErrorDetails != null) && (currentErrorDetails.trim().length() > 0)) {
			String[] errorCodeArray = currentErrorDetails.split(",");
			boolean alreadyContainsThisErrorCode = false;
			if ((errorCodeArray != null) && (errorCodeArray.length > 0)) {
				for (int i = 0; i < errorCodeArray.length; i++) {
					String errorCode = errorCodeArray[i];
					if ((errorCode != null) && (errorCode.trim().length() > 0) && (errorCode.indexOf(alertError) >= 0)) {
						alreadyContainsThisErrorCode = true;
						break;
					}
				}
			}
			if (!alreadyContainsThisErrorCode) {
				alertError = currentErrorDetails + "," + alertError;
			} else {
				alertError = currentErrorDetails;
			}
		}
		msg.setField("ErrorDetails", alertError);
	}

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult chainResult = new ChainResult();
		Message msg = (Message) args[0];
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		// Validation Check for debtor and creditor IBAN
		try {
			// Arguments are evaluated left to right (debtor IBAN, creditor IBAN, then scheme), so
			// a failure reading the debtor stops before the others are read.
			if (!validateIBAN(getDebtorAccount(msg), getCreditorAccount(msg), getNetwork(msg))) {
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResult.add(IBAN_VALIDATION_FAILURE, error);
				setErrorLineOnMessage(error, msg);
			}
		} catch (DataTypeException de) {
			logger.info("Data exception while validating IBAN.", de);
			throw new CommandException(de);
		} catch (MessageException me) {
			logger.info("Message exception while validating IBAN.", me);
			throw new CommandException(me);
		}
		return chainResult;
	}
}
