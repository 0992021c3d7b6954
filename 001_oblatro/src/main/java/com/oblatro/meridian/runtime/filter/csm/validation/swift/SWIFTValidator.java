/*
 * Converts a message to SWIFT form and runs the SWIFT engine on it through SWIFTValidatorHelper.
 * validate reduces the engine's errors to at most one Validation_Failure alert. validateForGUI
 * turns each error into an ErrorList entry with short and long texts, placing non-NVR errors on
 * fields through the SWIFT mapping and the PACS adapter.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.swift;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMGUIValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.SWIFTFieldDetails;
import com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping.SWIFTMapping;
import com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping.SWIFTMappingFactory;
import com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping.SWIFTNullMapping;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.library.ErrorDetails;

import java.util.ArrayList;
import java.util.List;

public class 	SWIFTValidator implements CSMValidator,CSMGUIValidator {

	/**
	 * All three collaborators are fetched from AppContextManager when an instance is built, so the
	 * application context must be ready before construction.
	 */
	private SWIFTValidatorHelper swiftValidatorHelper = AppContextManager.getBean(SWIFTValidatorHelper.class);
	private SWIFTMappingFactory swiftMappingFactory = AppContextManager.getBean(SWIFTMappingFactory.class);
	/**
	 * Used only by validateForGUI, to wrap the original message for field mapping.
	 */
	private MessageAdapterFactory MessageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
	
	@Override
	public List<AlertType> validate(Message message) throws TransactionalException {

		Message swiftMessage = swiftValidatorHelper.transformToSwift(message);
		List<ErrorDetails> errors = swiftValidatorHelper.validateByEngine(swiftMessage);
		List<AlertType> alertTypes = new ArrayList<AlertType>();
		// Any number of errors yields one alert, and no errors give an empty list rather than
		// null.
		if(!errors.isEmpty())
			alertTypes.add(AlertType.Validation_Failure);
		
		
		return alertTypes;
	}
	
	@Override
	public ErrorList validateForGUI(Message message, User user) throws TransactionalException {
		Message swiftMessage = swiftValidatorHelper.transformToSwift(message);
		SWIFTMapping swiftMapping = swiftMappingFactory.getMapping(swiftMessage);
		ErrorList errorList = new ErrorList();
		// When the converted message has no SWIFT mapping, the engine never runs and an empty
		// ErrorList is returned.
		if(swiftMapping instanceof SWIFTNullMapping)
			return errorList;
		List<ErrorDetails> errors = swiftValidatorHelper.validateByEngine(swiftMessage);
		

		// The adapter wraps the original message, not the SWIFT copy, so the input must be an
		// XmlMessage for this cast to succeed.
		PacsMessageAdapter pacsMessageAdapter = MessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		for (ErrorDetails errorDetail : errors) {
			SWIFTError swiftError = swiftValidatorHelper.getSwiftError(swiftMessage.getMessageName(), errorDetail.getErrorCode(), user);
			// NVR marks codes with no entry in the error bundle; those keep the engine's own
			// details, while the rest are placed on fields by the mapping.
			if (swiftError.isNVR()) {
				errorList.addError(errorDetail, swiftError.getShortText(), swiftError.getLongText());
				
			} else {
				SWIFTFieldDetails fileSwiftFieldDetails = swiftMapping.convertToSwiftFieldDetails(pacsMessageAdapter,
						errorDetail);
				errorList.addError(fileSwiftFieldDetails, swiftError.getShortText(), swiftError.getLongText());
			}
		}
		
		return errorList;
	}

}
