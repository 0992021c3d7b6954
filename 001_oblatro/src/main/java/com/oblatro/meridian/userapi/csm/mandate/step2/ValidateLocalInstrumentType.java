/*
 * Chain command that checks a mandate's local instrument code against stored LocalInstrumentType
 * records. validateLocalInstrumentType accepts a message with no code. Otherwise it builds a
 * query-by-example from the code, the network held in the adapter's NETWORK user-defined field and
 * the MPMDEBIT message type, and passes when LocalInstrumentType.read finds a match. execute turns
 * a failure into a STOP result carrying InvalidLocalInstrumentCode and appends that name to the
 * message's ErrorDetails field.
 */
package com.oblatro.meridian.userapi.csm.mandate.step2;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.mandate.MandateAlertType;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELocalInstrumentType;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;
import com.oblatro.meridian.util.MandateUserDefinedFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;

public class ValidateLocalInstrumentType extends AbstractCommand {

	private static final Logger logger = Logger.getLogger(ValidateLocalInstrumentType.class);
	private static final String INVALID_LOCAL_INSTRUMENT_CODE = "INVALID_LOCAL_INSTRUMENT_CODE";

	public ValidateLocalInstrumentType(boolean nonFailFast) {
		super(nonFailFast);
	}

	public boolean validateLocalInstrumentType(Message message) {
		QBELocalInstrumentType qbe = new QBELocalInstrumentType();
		try {
			// A blank or missing code passes without any lookup; the code is read once here and
			// again below for the query.
			if (!hasLocalInstrumentType(getLocalInstrument(message))) {
				return true;
			}
			qbe.setCode(getLocalInstrument(message));
			qbe.setCsmName(getNetwork(message));
			qbe.setMessageType(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());
		}

		catch (CommonTransactionalException e) {
			String errMsg = "Exception occured during setting of data in Local Instrument Type ";
			logger.error(errMsg);
		}
		// A non-null record means a stored entry matches, and null fails the validation. For
		// example, a code present in the message with no record for its network and MPMDEBIT
		// returns false.
		final LocalInstrumentType localInstrumentObj = LocalInstrumentType.read(qbe);
		if (localInstrumentObj == null) {
			return false;
		} else {
			return true;
		}

	}

	public boolean hasLocalInstrumentType(String localInstrumentCode) {
		return (!Text.isBlank(localInstrumentCode));
	}

	public String getLocalInstrument(Message message) throws CommonTransactionalException {
		String localInstrumentCode = null;
		try {
			MandateMessageAdapter messageAdapter = getMessageAdapter(message);
			localInstrumentCode = messageAdapter.getLocalInstrument();
		} catch (MessageException me) {
			throw new CommonTransactionalException(me);
		}
		return localInstrumentCode;
	}

	public MandateMessageAdapter getMessageAdapter(Message message) throws MessageException {
		MandateMessageAdapter messageAdapter = MandateMessageAdapterFactory
				.getMandateMessageAdapter((XmlMessage) message);
		return messageAdapter;
	}

	/**
	 * Unlike the other two commands, which read the DIRECT_DEBIT_SCHEME message field, this one
	 * takes the network from the adapter's NETWORK user-defined field.
	 */
	private String getNetwork(Message message) throws CommonTransactionalException {
		String network = null;
		try {
			MandateMessageAdapter messageAdapter = getMessageAdapter(message);
			network = messageAdapter.getUserDefinedFields(MandateUserDefinedFields.NETWORK.getName());

		} catch (MessageException me) {
			throw new CommonTransactionalException(me);
		}
		return network;
	}

	private void setErrorLineOnMessage(MandateAlertType alertType, Message msg) throws MessageException {
		String alertError = alertType.toString();
		setErrorLineOnMessage(alertError, msg);
	}

	/**
	 * Uses the same merge rule as the other commands: the alert name joins the comma-separated
	 * ErrorDetails list only if no entry contains it, so repeated failures on one message leave a
	 * single entry.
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
		// Validation Check for the local instrument code
		if (!validateLocalInstrumentType(msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(INVALID_LOCAL_INSTRUMENT_CODE, MandateAlertType.InvalidLocalInstrumentCode);
			try {
				setErrorLineOnMessage(MandateAlertType.InvalidLocalInstrumentCode, msg);
			} catch (MessageException me) {
				throw new CommandException(me);
			}
		}
		return chainResult;
	}
}
