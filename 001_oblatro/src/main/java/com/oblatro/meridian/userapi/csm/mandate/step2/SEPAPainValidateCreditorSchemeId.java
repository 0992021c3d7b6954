/*
 * Chain command that checks a mandate message's creditor scheme id against its direct debit
 * scheme. execute reads the id through the mandate message adapter and the scheme from a message
 * field. When a non-blank id fails, it marks the chain result STOP, records
 * CreditorSchemeIdValidationFailure, and appends that alert's name to the message's ErrorDetails
 * field.
 */
package com.oblatro.meridian.userapi.csm.mandate.step2;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.sepa.ValidateSchemeId;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.mandate.MandateAlertType;
import com.oblatro.meridian.util.MandateFields;

public class SEPAPainValidateCreditorSchemeId extends AbstractCommand {

	private static final String CREDITOR_SCHEME_ID_VALIDATION_FAILURE = "CREDITOR_SCHEME_ID_VALIDATION_FAILURE";

	public SEPAPainValidateCreditorSchemeId(boolean nonFailFast) {
		super(nonFailFast);
	}

	protected String getCreditorSchemeId(Message msg) throws MessageException {
		// The message must be an XmlMessage; otherwise the cast throws ClassCastException.
		MandateMessageAdapter messageAdapter = MandateMessageAdapterFactory
				.getMandateMessageAdapter((XmlMessage) msg);
		String schemeId = messageAdapter.getCreditorSchemeId();
		return schemeId;
	}

	public Object getAlertTypeForCreditorScheme() {
		return MandateAlertType.InvalidByIBAN;
	}

	public void setErrorLineOnMessage(MandateAlertType alertType, Message msg) throws MessageException {
		String alertError = alertType.toString();
		setErrorLineOnMessage(alertError, msg);

	}

	/**
	 * ErrorDetails holds comma-separated alert names. The new name is appended only if no existing
	 * entry contains it as a substring, and a missing or blank field is simply replaced. For
	 * example, "A,B" plus C becomes "A,B,C", while "A,B" plus B stays "A,B".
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
		// The message is expected as the first argument; the result starts as NEXT and changes
		// only when a check fails.
		Message msg = (Message) args[0];
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		String schemeId = null;
		String network = null;
		// Validation Check for creditor scheme id
		try {
			schemeId = getCreditorSchemeId(msg);
			network = msg.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
			ValidateSchemeId validateSchemeId = new ValidateSchemeId();

			// A blank scheme id is not checked and passes, and a new ValidateSchemeId is built for
			// every call.
			if (!Text.isBlank(schemeId) && !validateSchemeId.validateCreditorSchemeId(schemeId, network)) {
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResult.add(CREDITOR_SCHEME_ID_VALIDATION_FAILURE,
						MandateAlertType.CreditorSchemeIdValidationFailure);
				setErrorLineOnMessage(MandateAlertType.CreditorSchemeIdValidationFailure, msg);
			}
		} catch (MessageException me) {
			throw new CommandException(me);
		}
		return chainResult;
	}
}
