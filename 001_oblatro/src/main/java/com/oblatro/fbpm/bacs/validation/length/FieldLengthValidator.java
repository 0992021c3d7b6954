/*
 * Runs as a prototype-scoped chain command that checks field lengths in a payment message and
 * tells the chain whether to continue. execute reads the message type, and doValidation builds a
 * PACS adapter over the message and hands it to FieldLengthValidatorHelper. The helper records
 * each failure in the ErrorList that both objects share. Any recorded error turns the returned
 * result into STOP with a FieldFormatError alert.
 */
package com.oblatro.fbpm.bacs.validation.length;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class FieldLengthValidator extends AbstractCommand{

 /**
  * Shared with the helper below, which writes its failures here; execute reads this same list
  * afterwards to pick the chain status.
  */
 private ErrorList errorList = new ErrorList();

 private static final Logger LOGGER = LoggerFactory.getLogger(FieldLengthValidator.class);

 private ChainResult chainResult = new ChainResult();

 private ChainResultHolder chainResultHolder = new ChainResultHolder();

 @Autowired
 private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

 /**
  * Must stay declared after errorList: field initializers run in textual order, so if this were
  * placed earlier the helper would receive null instead of the shared list.
  */
 private FieldLengthValidatorHelper fieldLengthValidatorHelper = new FieldLengthValidatorHelper(errorList);

	/**
	 * Execute method to perform the Validation
	 *
	 */
	@Override
	public ChainResult execute (Object... args) throws CommandException{
		// The first argument must be the message; with no arguments the command throws instead of
		// returning a result.
		if (args == null || args.length < 1)
		    throw new IllegalStateException("Cannot find message to validate");

		// Reset to NEXT on every call, so the returned result lets the chain continue unless an
		// error is recorded below.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		Message message = (Message)args[0];

		try {
			String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

			doValidation(message, meridianMessageType);

			// Any recorded error switches to STOP and attaches the list under the key
			// "ChainResultHolder"; for example, a 20-character debtor name adds one error, so this
			// branch runs.
			if (errorList != null && !errorList.isEmpty()) {
			    chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			    chainResultHolder.setAlertType(AlertType.FieldFormatError);
			    chainResultHolder.setErrorList(errorList);
			    chainResult.add("ChainResultHolder",chainResultHolder);
			}

		} catch (MessageException e) {
			    // A MessageException skips the error-list check, so the result keeps the NEXT
			    // status set above.
			    LOGGER.error("Exception while validating field length for "+message.getMessageId());
			}

		return chainResult;
	}

	/**
	 * @param message
	 * @param meridianMessageType
	 * @throws MessageException
	 */
	private void doValidation(final Message message, final String meridianMessageType) throws MessageException {

	    // The cast requires the message to be an XmlMessage; the adapter supplies every field
	    // value that the helper checks.
	    PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

		// Direction only gates the outgoing sequence-type check; the calls after it run for both
		// directions.
		String direction = message.getString(Fields.DIRECTION.getName());

		//Validate all the fields that are present only in outgoing BACS file.
		if (direction.equals(Direction.OUTGOING.getDirection())) {
	    	fieldLengthValidatorHelper.validateSequenceType(pacsMessageAdapter, meridianMessageType);
	    }

	    //Validate fields present in both incoming and outgoing BACS file.

	    fieldLengthValidatorHelper.validateDbtrAgtFinInstnClrSysMmbIdMmId(pacsMessageAdapter);
	    // Each check reads one field and adds at most one error, so a single message can collect
	    // several errors before execute inspects the list.
	    fieldLengthValidatorHelper.validateCrdtrAgtFinInstnClrSysMmbIdMmId(pacsMessageAdapter);
	    fieldLengthValidatorHelper.validateDbtrAcctIdPrtryAcctId(pacsMessageAdapter);
	    fieldLengthValidatorHelper.validateCdtrAcctIdPrtryAcctId(pacsMessageAdapter);
	    fieldLengthValidatorHelper.validatePurposeCode(pacsMessageAdapter, meridianMessageType);
	    fieldLengthValidatorHelper.validateRegulatoryReportingDetailsCodes(pacsMessageAdapter);
	    fieldLengthValidatorHelper.validateInterBankSettlementAmtValue(pacsMessageAdapter, meridianMessageType);
	    fieldLengthValidatorHelper.validateDbtrNm(pacsMessageAdapter, meridianMessageType);
	    fieldLengthValidatorHelper.validatePaymentInstructorId(pacsMessageAdapter);
	    fieldLengthValidatorHelper.validateCdtrNm(pacsMessageAdapter, meridianMessageType);
	}

	}
