/*
 * Runs as a prototype-scoped chain command that checks the values, rather than the lengths, of
 * selected payment fields. execute builds a PACS adapter and reads the message type, then
 * doValidation passes both to FieldValueValidatorHelper. The helper appends failures to the
 * ErrorList it shares with this class. A non-empty list turns the result into STOP with a
 * FieldFormatError alert; otherwise the chain continues.
 */
package com.oblatro.fbpm.bacs.validation.value;

import com.oblatro.meridian.devtools.ErrorList;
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
public class FieldValueValidator extends AbstractCommand{

 /**
  * Passed by reference to the helper, so errors the helper adds are the ones execute checks.
  */
 private ErrorList errorList = new ErrorList();

 private static final Logger LOGGER = LoggerFactory.getLogger(FieldValueValidator.class);

 private ChainResult chainResult = new ChainResult();

 private ChainResultHolder chainResultHolder = new ChainResultHolder();

 @Autowired
 private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

 /**
  * Declared after errorList on purpose, because initializers run in order and an earlier position
  * would hand the helper null.
  */
 private FieldValueValidatorHelper fieldValueValidatorHelper = new FieldValueValidatorHelper(errorList);

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.userapi.chain.AbstractCommand#execute(java.lang.Object[])
	 *
	 * Method to perform the Validation
	 *
	 */
	@Override
	public ChainResult execute (Object... args) throws CommandException{
		// Without a message argument the command throws rather than producing a chain result.
		if (args == null || args.length < 1)
		    throw new IllegalStateException("Cannot find message to validate");

		// Defaults to NEXT on each call; only errors found below change it.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		Message message = (Message)args[0];

		try {
		    // Adapter creation sits inside the try, so a MessageException raised while building it
		    // or reading the type is caught and logged like one raised during validation.
		    PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		    String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

			doValidation(pacsMessageAdapter, meridianMessageType);

			// For example, a purpose code of "02" on a debit message adds one error, which sets
			// STOP and attaches the list under "ChainResultHolder".
			if (errorList != null && !errorList.isEmpty()) {
			    chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			    chainResultHolder.setAlertType(AlertType.FieldFormatError);
			    chainResultHolder.setErrorList(errorList);
			    chainResult.add("ChainResultHolder",chainResultHolder);
			}

		} catch (MessageException e) {
			    // After a MessageException the error check is skipped and the result returns with
			    // status NEXT.
			    LOGGER.error("Exception while validating modulo for "+message.getMessageId());
			}

		return chainResult;
	}

	/**
	 * @param pacsMessageAdapter
	 * @param meridianMessageType 
	 */
	private void doValidation(final PacsMessageAdapter pacsMessageAdapter, final String meridianMessageType) {


	    // The five checks run in a fixed sequence, and each adds at most one error.
	    fieldValueValidatorHelper.validateDbtrAcctIdPrtryAcctId(pacsMessageAdapter);
	    fieldValueValidatorHelper.validateCdtrAcctIdPrtryAcctId(pacsMessageAdapter);
	    fieldValueValidatorHelper.validatePurposeCode(pacsMessageAdapter, meridianMessageType);
	    fieldValueValidatorHelper.validateInterBankSettlementAmtValue(pacsMessageAdapter, meridianMessageType);
	    fieldValueValidatorHelper.validatePaymentInstructorId(pacsMessageAdapter, meridianMessageType);
	}

}
