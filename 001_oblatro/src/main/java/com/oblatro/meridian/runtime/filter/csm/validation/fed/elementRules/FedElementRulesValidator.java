/*
 * Walks a message recursively and checks the length of each plain field against a rule chosen per
 * field, collecting one formatted error per failure. execute creates a fresh ErrorList and
 * ChainResult, and then processMessage descends through sub messages and repeat blocks.
 * validateFieldElement asks FedElementRuleTypeIdentifier for the rule, runs it on the value from
 * getFieldValue, and records a message built from the ElementRuleError template. The errorList and
 * the name of the most recently entered sub message are instance state shared across the
 * recursion. Any recorded error switches the chain to STOP and attaches the error list.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.fed.impl.FedMessageImpl;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class FedElementRulesValidator extends AbstractCommand {
	
	/**
	 * Result codes returned by each ElementRule. The four error codes carry MessageFormat
	 * templates taking the field name, sub message name, declared length and value, in that order.
	 * NULL_ERROR marks a pass and is never formatted.
	 */
	enum ElementRuleError {
		MANDATORY_FIXED("Field {0} in SubMessage {1} should have a fixed length of {2} : {0} value = {3}"),
		MANDATORY_VARIABLE("Field {0} in SubMessage {1} should have a maximum length of {2} : {0} value = {3}"),
		OPTIONAL_FIXED("Field {0} in SubMessage {1} should have a fixed length of {2} : {0} value = {3}"),
		OPTIONAL_VARIABLE("Field {0} in SubMessage {1} should have a maximum length of {2} : {0} value = {3}"),
		NULL_ERROR("Field passed the validation");
		
		String errorMessage;
		
		ElementRuleError(String errorMessage) {
			
			this.errorMessage = errorMessage;
		}
		
		public String getErrorMessage() {
			
			return errorMessage;
		}
	}
	
	/**
	 * Recreated on each execute call, so errors from one message do not carry into the next.
	 */
	private ErrorList errorList;
	protected ChainResult chainResult;
	protected ChainResultHolder chainResultHolder;
	
	/**
	 * Set on entry to a sub message and read when formatting errors. It is not restored after the
	 * recursive call returns, so parent fields checked later report the last sub message entered.
	 * It stays null for fields met before any sub message.
	 */
	private String subMessageName;
	
	/**
	 * Expects args[0] to be a MessageImpl. The status starts as NEXT and becomes STOP only if at
	 * least one field failed its rule.
	 */
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		try{

			MessageImpl fedMessage = (MessageImpl)args[0];
			
			chainResult = new ChainResult();
			chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
			
			errorList = new ErrorList();
			
			processMessage(fedMessage);
			
			if(errorList != null && !errorList.isEmpty()){

				chainResultHolder = new ChainResultHolder();
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResultHolder.setAlertType(AlertType.ElementRuleValidation);
				chainResultHolder.setErrorList(errorList);
				chainResult.add("ChainResultHolder", chainResultHolder);
			}
		} catch (MessageException e) {

			// DataTypeException and MetaDataException from the field checks also land here,
			// because processMessage declares only MessageException, so they must be subtypes of
			// it. The original exception is not attached to the new one.
			throw new CommandException("Error is encountered while executing Fed Element Rules Validation.");
		}

		 return chainResult;
	}
	
	/**
	 * Visits elements in the order getElementNames returns them, recursing into each nested
	 * message. Errors are therefore recorded depth-first, in document order.
	 */
	@SuppressWarnings("rawtypes")
	private void processMessage(MessageImpl fedMessage) throws MessageException {
		
		List elementNames = fedMessage.getElementNames();
		
		for (Object name : elementNames) {

			// Fields marked IsGenericHeader are skipped entirely. Any attribute value other than a
			// case-insensitive true keeps the element in the walk.
			String isGenericHeaderStr = FedMessageUtil.getFieldAttribute(fedMessage.getField((String)name),
			"IsGenericHeader");
			
			boolean isGenericHeader = Boolean.valueOf(isGenericHeaderStr);
		
			if(isGenericHeader) {
				
				continue;
			}
			
			Element element = (Element) fedMessage.getElement((String) name);

			// 1 = sub message, 2 = repeat block, 3 = field
			switch (element.getElementType()) {
			// FedMessageImpl wraps the sub message only to ask whether it is empty. Empty sub
			// messages are neither walked nor allowed to change subMessageName beyond this
			// assignment.
			case 1:

				subMessageName = (String)name;
				Message subMessage = fedMessage.getMessage(subMessageName);
				FedMessageImpl ftm = new FedMessageImpl(subMessage);

				if (!ftm.isEmpty())
					processMessage((MessageImpl)subMessage);

				break;

			case 2:

				// Each repeat block entry is itself a message and is walked with the same rules.
				// subMessageName is not changed for entries, so their errors name the enclosing
				// sub message.
				RepeatBlock repeatBlock = (RepeatBlock)element;
				Iterator rbIter = repeatBlock.iterator();

				while(rbIter.hasNext()) {
					MessageImpl rbMessage = (MessageImpl)rbIter.next();
					processMessage(rbMessage);
				}
				
				break;

			// Only field elements are validated. Element types other than 1, 2 and 3 fall through
			// the switch with no effect.
			case 3:
				
				validateFieldElement(fedMessage.getField((String)name));

				break;
			}

		}

	}
	
	/**
	 * Fields with fixed text are exempt, since their content is not checked against a length rule.
	 * Otherwise the rule is chosen per call, so each field is judged by its own metadata.
	 */
	private void validateFieldElement(Field field) throws DataTypeException, MetaDataException {
		
		FieldAttributes fa = field.getFieldAttributes();
		
		if (!Text.isBlank(fa.fixedText)) {
			
			return ;
		}
		
		ElementRule rule = FedElementRuleTypeIdentifier.getRuleType(field);
		// The value is read again below for the error text, so the rule and the message see the
		// same string built the same way.
		ElementRuleError error = rule.validate(getFieldValue(field));
		

		String fieldName = fa.name;
		int maxLength = fa.length;
        
		// NULL_ERROR has no case, so a passing field adds nothing. All four error cases build the
		// message identically and differ only in the template taken from the enum.
		switch(error) {
			case MANDATORY_FIXED:
				errorList.addError(AlertType.ElementRuleValidation, 
						MessageFormat.format(error.getErrorMessage(), fieldName, subMessageName, maxLength, getFieldValue(field)), 
						AlertType.ElementRuleValidation.getDescription());
				break;
			case MANDATORY_VARIABLE:
				errorList.addError(AlertType.ElementRuleValidation, 
						MessageFormat.format(error.getErrorMessage(), fieldName, subMessageName, maxLength, getFieldValue(field)), 
						AlertType.ElementRuleValidation.getDescription());
				break;
			case OPTIONAL_FIXED:
				errorList.addError(AlertType.ElementRuleValidation, 
						MessageFormat.format(error.getErrorMessage(), fieldName, subMessageName, maxLength, getFieldValue(field)), 
						AlertType.ElementRuleValidation.getDescription());
				break;
			case OPTIONAL_VARIABLE:
				errorList.addError(AlertType.ElementRuleValidation, 
						MessageFormat.format(error.getErrorMessage(), fieldName, subMessageName, maxLength, getFieldValue(field)), 
						AlertType.ElementRuleValidation.getDescription());
				break;
		}
	}
	
	/**
	 * For type 0 the stored string is returned. For type 1 the number is cast to long, which drops
	 * the fraction, and then zero-padded to the field length: length 5 and 42.9 give "00042". A
	 * number with more digits than the length is not cut, so 123456 with length 5 stays six
	 * characters and fails a fixed rule.
	 */
	private String getFieldValue(Field field) throws DataTypeException {
		
		FieldAttributes fa = field.getFieldAttributes();
		int length = fa.length;
		
		switch(fa.type) {
		
			// string field
			case 0: return field.getString();
			
			// numeric field, zero-padded to the field length
			case 1: return String.format("%0" + length + "d", (long)field.getDouble());
			
			// Any other field type yields null, which is passed to the rule as the value.
			default: return null;
		}
	}
}
