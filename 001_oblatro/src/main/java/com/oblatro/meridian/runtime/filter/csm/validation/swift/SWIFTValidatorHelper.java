/*
 * Supports SWIFTValidator in three steps: converting a message to SWIFT form, running the SWIFT
 * validation engine, and finding display texts for an error code. Conversion uses a new
 * TransformationMappingService and then escapes line breaks in the result in place. Error texts
 * are looked up first in the user's error bundle. When that key is absent, the code itself becomes
 * the short text, the error is flagged NVR, and the long text comes from the SWIFT error bundle
 * through an override-then-default chain.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.EnvPropertiesLoader;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.validation.swift.SwiftValidationEngine;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
class SWIFTValidatorHelper {

	private static final String SWIFT_VAL_ERROR = "Failed to validate SWIFT message.";

	private static final String ERROR_BUNDLE = "error";
	private static final String ERROR_BUNDLE_FORMAT = "error.meridian.%s";
	private static final String SWIFT_ERROR_BUNDLE_FORMAT = "swift.%s";
	private static final String SWIFT_ERROR_BUNDLE_FORMAT_OVERRIDE = "swift.%s.%s";
	private static final String VALIDATION_ERROR_BUNDLE = "validationErrorText.properties";

	private static final String SWIFT_PREFIX = "SWIFT_";
	private static final String EMPTY_PREFIX = "";

	private static final String GENERIC_LONG_TEXT = "An error has occured";
	private static final String SWIFT_VAL_ERROR_BUNDLE = "resources/i18n/swift/swiftValidationErrorCodes";

	Message transformToSwift(Message message) throws TransactionalException {

		TransformationMappingService transformationMappingService = new TransformationMappingServiceImpl();
		Message swiftMessage = transformationMappingService.execute(message);
		return setMeridianCompatible(swiftMessage);
	}

	// Escapes line breaks in plain text fields, recursing into repeat blocks
	private Message setMeridianCompatible(Message swiftMessage) throws DataTypeException {
		// Works on the message in place and returns the same instance. Only simple fields with
		// attribute type 0 and non-blank text change: for example, A, newline, B becomes A,
		// backslash, n, B.
		Iterator iterator = swiftMessage.iterator();
		while (iterator.hasNext()) {
			Field nextField = (Field) iterator.next();

			// element type 3: simple field
			if (nextField.getElementType() == 3) {
				String fieldValue = nextField.getString();
				if (nextField.getFieldAttributes().type == 0) {
					if (!Text.isBlank(fieldValue)) {
						nextField.set(fieldValue.replace("\n", "\\n"));
					}
				}

			// element type 2: repeat block
			} else if (nextField.getElementType() == 2) {

				RepeatBlock rb = (RepeatBlock) nextField;
				Iterator iter = rb.iterator();
				while (iter.hasNext()) {
					// Each repeat-block entry is handled as a nested message, so blocks nested to
					// any depth are covered.
					setMeridianCompatible((Message) iter.next());
				}
			}
		}

		return swiftMessage;

	}

	List<ErrorDetails> validateByEngine(Message swiftMessage) throws TransactionalException {

		// A new engine is created and initialised on every call, using the static data cache and a
		// default transformer.
		SwiftValidationEngine swiftValidationEngine = new SwiftValidationEngine();
		StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
		try {
			swiftValidationEngine.init(staticDataCacheFactory.getDataCache(),
					new MessageTransformerImpl(new MessageTransformerProperties()));
			return swiftValidationEngine.validate(swiftMessage);
		} catch (MeridianException e) {

			// Any MeridianException from init or validate reaches callers as a
			// CommonTransactionalException carrying this fixed text.
			throw new CommonTransactionalException(SWIFT_VAL_ERROR);

		}

	}

	SWIFTError getSwiftError(String swiftType, String code, User user) {

		ResourceBundle errorBundle = AppConfig.getBundle(ERROR_BUNDLE, user);
		try {
			Environment environment = AppContextManager.getBean(Environment.class);
			EnvPropertiesLoader validationErrorLoader = new EnvPropertiesLoader(environment, VALIDATION_ERROR_BUNDLE);
			// A missing key here throws MissingResourceException, which switches to the NVR branch
			// below; otherwise the long text comes from validationErrorText.properties.
			String shortText = errorBundle.getString(String.format(ERROR_BUNDLE_FORMAT, code));
			String longText = validationErrorLoader.getProperty(code);
			return new SWIFTError(shortText, longText, false);
		} catch (MissingResourceException e) {
			String longText = getLongTextForSwiftErrorCode(swiftType, code);
			// The raw code serves as the short text because the error bundle has no entry for it.
			return new SWIFTError(code, longText, true);
		}
	}

	private String getLongTextForSwiftErrorCode(String swiftType, String code) {

		ResourceBundle swiftErrorBundle = ResourceBundle.getBundle(SWIFT_VAL_ERROR_BUNDLE);
		try {
			// Every SWIFT_ occurrence is removed from the message name; for example, name
			// SWIFT_MT103 with code T13 gives the key swift.T13.MT103.
			String type = swiftType.replace(SWIFT_PREFIX, EMPTY_PREFIX);
			return swiftErrorBundle.getString(String.format(SWIFT_ERROR_BUNDLE_FORMAT_OVERRIDE, code, type));
		} catch (MissingResourceException e) {
			// With no type-specific override, the lookup falls back to the plain swift.<code> key.
			return getLongTextForSwiftErrorCodeNoOverride(code);
		}
	}

	private String getLongTextForSwiftErrorCodeNoOverride(String code) {

		ResourceBundle swiftErrorBundle = ResourceBundle.getBundle(SWIFT_VAL_ERROR_BUNDLE);
		try {
			return swiftErrorBundle.getString(String.format(SWIFT_ERROR_BUNDLE_FORMAT, code));
		} catch (MissingResourceException e) {
			// Last fallback, so a long text is returned even for unknown codes.
			return GENERIC_LONG_TEXT;
		}
	}

}
