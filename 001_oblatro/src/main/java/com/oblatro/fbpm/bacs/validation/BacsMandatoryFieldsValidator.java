/*
 * Chain command that, for outgoing messages, flags a blank sequence type as a missing mandatory
 * field. execute reads the message's direction and runs the field checks into errorList. When
 * errors exist, it stops the chain and stores a ChainResultHolder, carrying the FieldMandatory
 * alert and the errors, under the key ChainResultHolder, where BacsValidator finds it by type.
 * Otherwise the chain goes on to the next command.
 */
package com.oblatro.fbpm.bacs.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BacsMandatoryFieldsValidator extends AbstractCommand {

	/**
	 * These fields live as long as the instance and are never reset here. Errors and chain status
	 * from one execute call therefore remain on the instance for later calls.
	 */
	private ErrorList errorList = new ErrorList();
	private static final Logger LOGGER = LoggerFactory.getLogger(BacsMandatoryFieldsValidator.class);

	private ChainResult chainResult = new ChainResult();
	private ChainResultHolder chainResultHolder = new ChainResultHolder();

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Override
	public ChainResult execute(final Object... args) throws CommandException {
		// A missing message argument fails with IllegalStateException, not CommandException.
		if (args == null || args.length < 1) {
			throw new IllegalStateException("Cannot find message to validate");
		} else {
			// NEXT is set first so it stands as the result both when no errors are found and when
			// a MessageException is caught and logged.
			chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);			
			final Message message = (Message) args[0];
			try {
				PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
				String direction = message.getString(Fields.DIRECTION.getName());
				// Incoming messages are not checked.
				if (direction.equals(Direction.OUTGOING.getDirection())){
					doValidation(adapter);
				}
				if (errorList != null && !errorList.isEmpty()) {
					chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
					chainResultHolder.setAlertType(AlertType.FieldMandatory);
					chainResultHolder.setErrorList(errorList);
					chainResult.add("ChainResultHolder", chainResultHolder);
				}
			} catch (MessageException e) {
				LOGGER.error("Exception while validating mandatory fields for " + message.getMessageId());
			}
			return chainResult;
		}
	}

	private void doValidation(PacsMessageAdapter adapter) {
		String sequenceType = adapter.getSequenceType();
		if (Text.isBlank(sequenceType)) {
			addError(XmlFieldsDetail.SEQUENCE_TYPE, sequenceType);
		}
	}

	private void addError(XmlFieldsDetail xmlFieldsDetail, String value) {
		String fieldName = xmlFieldsDetail.getXmlFieldName();
		// The parent name, field name and offending value locate the error, and the same text is
		// given for both message arguments of addError.
		FieldDetails fieldDetails = new FieldDetails(xmlFieldsDetail.getXmlParentFieldName(), xmlFieldsDetail.getXmlFieldName(), value);
		errorList.addError(fieldDetails, "Mandatory field " + fieldName + " is missing.",
				"Mandatory field " + fieldName + " is missing.");
	}

}
