package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.properties.MeridianProperty;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.userapi.library.ValidationEngine;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.swift.SwitchableFeatures;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This provides an implementation of the ValidationEngine interface
 * that supports SWIFT messages. Many message fields are validated as
 * part of one validation pass, and the errors found are returned as
 * a list of ErrorDetails objects.
 */
public class SwiftValidationEngine implements ValidationEngine {

	/**
	 * Allow Revision loading.
	 */
	public static final String _revision = "$Id: SwiftValidationEngine.java,v 1.37 2013-11-26 18:09:40 devuser Exp $";

	/**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(SwiftValidationEngine.class
			.getName());

	/**
	 * Cache of static data for SWIFT.
	 */
	private StaticDataCache staticDataCache;

	/**
	 * MessageTransformer for getting DFD.
	 */
	private MessageTransformer transformer;

	/**
	 * The key is the DFD version, value is a copy of the DFD message.
	 */
	private Map dfdVersions = new HashMap();

	/** Application properties. */
	private Properties meridianProps;

	/** Library mode. */
	private boolean isLibraryMode = false;

	/**
	 * List of the tags for Header Block 3.
	 */
	private final String[] block3 = { "B3ServiceId", "B3BankingPriority",
			"B3MUR", "B3Validation", "B3ServiceTypeId", "B3End2EndTxnRef",
			"B3AddresseeInfo" };

	/** Stores the host ID. */
	private String hostId = null;

	/** Stores the thread ID. */
	private Long threadId = null;

	/**
	 *Configuration to specify if header BICs need to be validated.
	 */
	public static final String VALIDATE_SWIFT_HEADER_BICS = "meridian.validate.swiftHeaderBics";

	/** Configuration to specify if NVR rules need to be turned off. */
	public static final String TURNOFF_NVR = "development.turnOffNvr";

	/**
	 * Initialises the engine with the static data cache and the
	 * MessageTransformer used to get the DFD.
	 */
	public void init(StaticDataCache staticDataCache,
			MessageTransformer transformer) {
		this.staticDataCache = staticDataCache;
		this.transformer = transformer;

		try {
			RepositoryCache repCache = RepositoryCache.getInstance();
			meridianProps = repCache.getProperties();
		} catch (RepositoryCacheException e) {
			logger.error("Unable to retrieve an instance of the Repository Cache");
		} catch (PropertiesException e) {
			logger.error("Unable to retrieve application properties from the Repository Cache");
		}
		this.isLibraryMode = MeridianProperty.isLibraryMode();
	}

	/**
	 * <p>Get the DFD message. If there's an old version being stored against
	 * the specified message, return that version of the DFD. Otherwise
	 * retrieve the DFD using the MessageTransformer object specified in the
	 * <code>init()</code> method. If the MessageTransformer can't find the
	 * specified DFD message, throw an exception.</p>
	 * <p>This method is synchronized so that concurrent callers share the
	 * cache of DFD versions safely.</p>
	 * @param message the SWIFT message being validated
	 * @return the retrieved DFD
	 */
	private synchronized Message getDfd(Message message)
			throws NoMessageDefinitionException, RepositoryCacheException {
		logger.debug("SwiftValidationEngine.getDfd() called");
		String messageName = message.getMessageName();
		String version;
		int pos = messageName.indexOf('/');

		// Get the version number. If not present, just append
		// to the DFD message name - no need for the '/' character
		if (pos == -1)
			version = "";
		else
			version = messageName.substring(pos + 1);

		// The cache is keyed by version only, not by system name, so the first DFD fetched for a
		// version is reused for every system that asks for that version.
		Message dfd = (Message) dfdVersions.get(version);

		// Got it already
		if (dfd != null)
			logger.debug("SwiftValidationEngine.getDfd() using cached DFD version '"
					+ version + "'");
		// Need to go to the MessageTransformer to get the specified version
		// of the DFD message
		else {
			String dfdName;

			logger.debug("SwiftValidationEngine.getDfd() getting DFD version '"
					+ version + "' from MessageTransformer");

			// Either append '/version', or nothing at-all
			if (version.equals(""))
				dfdName = "DFD";
			else
				dfdName = "DFD/" + version;

			// A null result is never cached; the lookup is retried on the next call and throws
			// each time.
			dfd = transformer.getUnpopulatedMessageSlashDelim(message
					.getSystemName(), dfdName);
			logger.debug("SwiftValidationEngine.getDfd() got DFD version '"
					+ version + "'  from MessageTransformer");

			// Found, so store for best performance if called again
			if (dfd != null)
				dfdVersions.put(version, dfd);
			else
				throw new NoMessageDefinitionException(
						"Can't find DFD version '" + version
								+ "' to validate message type '" + messageName
								+ "'");
		}

		return dfd;
	}

	/**
	 * Validate a SWIFT message and return a list of ErrorDetails instances.
	 * This method doesn't return the narrative for error codes. If this is
	 * required, the validate(Message dataMessage, boolean expandError)
	 * method should be used instead.
	 * @see ValidationEngine#validate(Message dataMessage).
	 */
	public List validate(Message message) throws MeridianException {
		return validate(message, false);
	}

	/**
	 * 
	 * See above method for details. If expandError is true, then details
	 * of the error in words will be returned in the ErrorDetails instance.
	 */
	public List validate(Message message, boolean incErrNarrative)
			throws MeridianException {

		List errors = new LinkedList();

		// The host ID is registered against the current thread so static data lookups and
		// switchable features during this pass can see it; hostId and threadId are instance
		// fields, so concurrent validate calls on one engine overwrite each other's values.
		hostId = message.getString("HostID");
		threadId = Thread.currentThread().getId();
		// Every return after this point should be preceded by removeHostIdInMap; the MT0xx early
		// return below and any exception thrown later leave this thread's entry in the map.
		staticDataCache.addHostIdToMap(threadId, hostId);

		String messageName = message.getMessageName();

		// MT0xx messages are not validated
		if (messageName.startsWith("SWIFT_MT0"))
			return errors;

		// Create the empty list of lists to hold the exploded out message
		// fields. Fields with the same multi-choice group are placed in an
		// individual list, and are then handled accordingly when they
		// are eventually validated.
		List explodedMsg = new LinkedList();

		// This is the set of sequences that are currently used
		// in the message being validated
		Set sequencesPresent = new HashSet();

		// Be sure the header fields are present and correct

		// Header BICs are only validated when
		// meridian.validate.swiftHeaderBics is set to true
		if (meridianProps != null
				&& meridianProps
						.getProperty(SwiftValidationEngine.VALIDATE_SWIFT_HEADER_BICS) != null
				&& meridianProps
						.getProperty(SwiftValidationEngine.VALIDATE_SWIFT_HEADER_BICS)
						.equalsIgnoreCase("true")) {
			validateHeader(message, "SenderAddress", errors);
			validateHeader(message, "DestinationAddress", errors);
		}

		// Block 3 is always checked, unlike the sender and destination BICs, which depend on the
		// property above.
		validateHeader(message, "block3", errors);

		// Now other validation, stored internally.
		explodeMsg(message, explodedMsg, errors, sequencesPresent);

		// Fetched after exploding, so structural errors are already in the list if the DFD is
		// missing, but the exception discards them.
		Message dfd = getDfd(message); // Throws an exception
										// if not found

		// Iterate through all the exploded lists
		// making sure the data is OK
		validateExploded(message, dfd, explodedMsg, errors, sequencesPresent);

		// Only if basic format is ok, then,
		// do these formatting / more semantic checks
		if (errors.size() == 0) {
			// When encountering Qualifiers, if there is any relation between
			// any two SWIFT fields in a message depending on their qualifier
			// the QualifierValidator class will be called
			MeridianInstallationProperties props = MeridianInstallationProperties
					.getInstance();
			String swiftQualifierEnabled = props
					.getProperty("meridian.validate.swiftQualifier");
			String internalMsgType = message
					.getMetaData("InternalMessageType");

			// if we're validating a SWIFT message & swift qualifiers validation
			// property is switched ON
			if (!Text.isBlank(swiftQualifierEnabled)
					&& swiftQualifierEnabled.equals("true")
					&& !Text.isBlank(internalMsgType)) {

				QualifierValidator validateQualifier = new QualifierValidator();

				// validate the fields present inside the message
				validateQualifier.validate(message, explodedMsg, errors);
			}
		}

		// Only if semantic checks are ok, then,
		// go to NVR
		if (errors.size() == 0) {
			// Do not look up for NVR rules if development.turnOffNvr is true
			boolean skipNVR = (meridianProps != null
					&& meridianProps.getProperty(TURNOFF_NVR) != null && meridianProps
					.getProperty(TURNOFF_NVR).equalsIgnoreCase("true"));

			if (!skipNVR) {
				// go to NVR....
				validateFieldRules(message, errors);
			}

			// Validate the message length
			if (exceedsMaxLength(message)) {
				logger.debug("SwiftValidationEngine - validate():Message Length Exceeded..");
				// M50 is the only error added here that never goes through ErrorCode.set, so no
				// field carries its error code.
				errors.add(new ErrorDetails("M50", "Message Length"));
			}
		}

		staticDataCache.removeHostIdInMap(threadId);

		// If the narrative hasn't been asked for, then
		// we don't need to look up and expand the error text.
		if (!incErrNarrative)
			return errors;
		else {

			// If we're here, then we will want to get the actual text for the
			// error messages (so should be expanding error the messages)
			String narrative = null;

			logger.debug("validate(): 1. have validated message.");

			// only do this if we have an actual list of errors
			if (errors.size() != -1)
				expandErrors(message, errors, dfd);
		}

		return (errors);
	}

	/**
	 * Validate the content, security and structure of the block has content.
	 * 
	 * @param message
	 *            The Map containing DFD Fields.
	 * @param fieldName
	 *            Pass a field that is to be validated.
	 * @param errors
	 *            List contains the errors passed in the message.
	 * @throws MeridianException
	 *             if any error occurs.
	 */
	private void validateHeader(Message message, String fieldName, List errors)
			throws MeridianException {

		Field bicField = null;

		if (logger.isDebugEnabled())
			logger.debug("Validating field(s) " + fieldName
					+ " in message " + message.getMessageName());

		// BIC codes
		if (fieldName.equals("SenderAddress")
				|| fieldName.equals("DestinationAddress")) {
			bicField = message.getField(fieldName);
			String BIC = bicField.getString();
			SwiftAddress addressEngine = new SwiftAddress();
			addressEngine.init(staticDataCache);

			// If it's twelve characters long, strip out the
			// ninth character
			if (BIC.length() == 12) {
				String shortBIC = BIC.substring(0, 8);
				String bicBranch = BIC.substring(9);
				BIC = shortBIC + bicBranch;
			}

			if (BIC.length() != 8 && BIC.length() != 11)
				ErrorCode.set(fieldName, "INVALID_BIC", errors, message, "");
			else {
				String validateBIC = addressEngine.validateBIC(BIC);
				// These are reference comparisons, so a match only happens when validateBIC
				// returns the identical String instances, such as interned literals.
				if (validateBIC == "INVALID_BIC") {
					ErrorCode.set(fieldName, "INVALID_BIC", errors, message, "");
				} else if (validateBIC == "INACTIVE_BIC") {
					ErrorCode.set(fieldName, "INACTIVE_BIC", errors, message, "");
				}
			}

			if (logger.isDebugEnabled()) {
				if (bicField.getErrorCode() == null)
					logger.debug("BIC address " + BIC + " on field "
							+ fieldName + " is valid");
				else if (bicField.getErrorCode().equalsIgnoreCase("INVALID_BIC"))
					logger.debug("BIC address " + BIC + " on field "
							+ fieldName + " is invalid");
				else if (bicField.getErrorCode()
						.equalsIgnoreCase("INACTIVE_BIC"))
					logger.debug("BIC address " + BIC + " on field "
							+ fieldName + " is inactive");
			} // debug
		} else if (fieldName.equals("block3")) {
			Matcher matcher = null;
			boolean hasTag111 = true;
			boolean hasTag121 = true;
			String headerFieldName = "";

			// Each block 3 field is matched against its own ValidationArguments regex; fields that
			// are empty or have no pattern are skipped.
			for (int i = 0; i < block3.length; i++) {
				bicField = message.getField(block3[i]);
				// Display the header field names in the
				// details of the error
				headerFieldName = block3[i];

				if (block3[i].equalsIgnoreCase("B3ServiceTypeId")) {
					// Tags 111 and 121 are reported as ":111:" and ":121:" so the error names the
					// SWIFT tag rather than the internal field name.
					headerFieldName = ":111:";
					if (bicField.isEmpty()) {
						hasTag111 = false;
					}
				}
				if (block3[i].equalsIgnoreCase("B3End2EndTxnRef")) {
					headerFieldName = ":121:";
					if (bicField.isEmpty()) {
						hasTag121 = false;
					}
				}
				if (!bicField.isEmpty()) {
					String validateString = bicField.getString();
					String validationArgument = bicField
							.getMetaData("ValidationArguments");
					if (validationArgument != null
							&& !validationArgument.equals("")) {

						matcher = Pattern.compile(validationArgument)
								.matcher(validateString);
						if (!matcher.matches())
							ErrorCode.set(headerFieldName,
									"FIELD_FORMAT_ERROR", errors, message,
									"");
					}
				}
			}
			// Without tag 121, the UETR is required for MT103, MT202
			// and MT205
			if (!hasTag121) {
				String msgName = message.getMessageName();

				// Before mandating UETR presence, lookup if the switch
				// CORE000103 is switched on/off for the particular Org
				boolean isBypassUetrSwitchableOn = (SwitchableFeatures
						.getSwitchStatus("CORE000103", "N", hostId) == null) ? false
						: SwitchableFeatures.getSwitchStatus("CORE000103",
								"N", hostId).equalsIgnoreCase("Y");

				// With the bypass on, a missing :121: on MT103, MT202 or MT205 is not reported
				// here, though the :111: rule below still applies.
				if (!isBypassUetrSwitchableOn
						&& (msgName.equals("SWIFT_MT103")
								|| msgName.equals("SWIFT_MT202") || msgName
								.equals("SWIFT_MT205")))
					ErrorCode.set(":121:",
							"MISSING_UETR", errors, message, "");
			}
			// Tag 121 is only allowed on MT103, MT202 and MT205
			else {
				String msgName = message.getMessageName();
				if (!(msgName.equals("SWIFT_MT103")
						|| msgName.equals("SWIFT_MT202") || msgName
						.equals("SWIFT_MT205")))
					ErrorCode.set(":121:",
							"UETR_NOT_ALLOWED", errors, message, "");
			}

			// Tag 111 requires tag 121
			if (hasTag111 && !hasTag121)
				ErrorCode.set(":121:", "MISSING_HEADER", errors, message,
						"");
		}
	}

	/**
	 * Validates a single header BIC field.
	 */
	private void validateHeaderBIC(Message message, String fieldName,
			List errors) throws MeridianException {

		Field bicAddress = message.getField(fieldName);

		String BIC = bicAddress.getString();
		SwiftAddress addressEngine = new SwiftAddress();
		addressEngine.init(staticDataCache);

		if (logger.isDebugEnabled())
			logger.debug("Validating field " + fieldName + " in message "
					+ message.getMessageName());

		// If it's twelve characters long, strip out the ninth character
		if (BIC.length() == 12) {
			String shortBIC = BIC.substring(0, 8);
			String bicBranch = BIC.substring(9);
			BIC = shortBIC + bicBranch;
		}

		if (BIC.length() != 8 && BIC.length() != 11)
			ErrorCode.set(bicAddress, "INVALID_BIC", errors, message);
		else if (addressEngine.validateBIC(BIC) != null)
			ErrorCode.set(bicAddress, "INVALID_BIC", errors, message);

		if (logger.isDebugEnabled()) {
			if (bicAddress.getErrorCode() == null)
				logger.debug("BIC address " + BIC + " on field " + fieldName
						+ " is valid");
			else if (bicAddress.getErrorCode().equalsIgnoreCase("INVALID_BIC"))
				logger.debug("BIC address " + BIC + " on field " + fieldName
						+ " is invalid");
		}
	}

	/**
	 * Used to go through the list of errors and expand the error codes to
	 * produce much more informative error messages, which are more concise
	 * than the error codes themselves.
	 * @param message the original SWIFT message
	 * @param errors the list of errors to be modified in place
	 * @param dfd the DFD for this message - needed to find field format
	 */
	private void expandErrors(Message message, List errors, Message dfd)
			throws MessageException, DataTypeException, MeridianException {

		String FIELD_FORMAT_ERROR = "FIELD_FORMAT_ERROR";
		String DATE_FORMAT_ERROR = "DATE_FORMAT_ERROR";

		logger.debug("Errors in validation! About to expand error codes");

		// this is the external message type that uses the validation error
		String narrative = null;
		boolean isGenericValidationError = false;
		String externalMessageType = "unknown";
		ErrorDetails errorDetails = null;
		String shortErrorCode = null;
		String fieldName = null;
		String swiftFieldFormat = null;

		if (message.fieldExists("ExternalMessageType")) {
			externalMessageType = message.getString("ExternalMessageType");
		}

		// the .properties file that receives the error codes & messages
		String swiftValidationErrorCodes = "/resources/i18n/swift/swiftValidationErrorCodes.properties";
		String validationErrorText = "/validationErrorText.properties";

		// this is where the error properties will live
		Properties swiftErrorCodes = loadErrorCodes(swiftValidationErrorCodes);
		Properties validationErrorCodes = loadErrorCodes(validationErrorText);

		for (Iterator errorIter = errors.iterator(); errorIter.hasNext();) {

			errorDetails = (ErrorDetails) errorIter.next();

			shortErrorCode = errorDetails.getErrorCode();
			fieldName = errorDetails.getErrorField();
			// The format is looked up before the code check so it is ready for format errors; a
			// field name without ':' gives null.
			swiftFieldFormat = getSwiftFieldFormat(dfd, fieldName);
			isGenericValidationError = false;

			if (shortErrorCode != null && !"".equals(shortErrorCode)) {
				// this should have an error code and message in it from
				// validation
				narrative = swiftErrorCodes.getProperty("swift."
						+ shortErrorCode + "." + externalMessageType);

				if (narrative == null || "".equals(narrative)) {
					narrative = swiftErrorCodes.getProperty("swift."
							+ shortErrorCode);
					if (narrative == null || "".equals(narrative)) {
						narrative = validationErrorCodes
								.getProperty(shortErrorCode);
						isGenericValidationError = true;

						// really should never be here....
						if (narrative == null || "".equals(narrative)) {
							narrative = "An unknown error has occurred on this message -- refer to the SWIFT documentation";
						}
					}
				}

				StringBuffer newErrorCode = new StringBuffer();

				if (!isGenericValidationError) {
					// if this is a fixed narrative, append the existing
					// narrative to the end
					newErrorCode.append(shortErrorCode + ": ");
				}

				// For format and date errors the looked-up narrative is replaced by the DFD
				// format; if there is no format the result is just "<code>: ".
				if (shortErrorCode.equals(FIELD_FORMAT_ERROR)
						|| shortErrorCode.equals(DATE_FORMAT_ERROR)) {
					// can do some work on the particular format of the bug

					if (swiftFieldFormat != null) {
						// have the format and it is no null
						newErrorCode.append("Field is in the wrong format. "
								+ "The correct format is: '" + swiftFieldFormat
								+ "'");
					}
				} else {
					// this is fine, the error text that we get back is good to
					// go
					newErrorCode.append(narrative);
				}
				// set the error to the new format with more data
				errorDetails.setErrorCode(newErrorCode.toString());
			} else {
				// should always have an error code here
				logger.warn("No error code available for field: " + fieldName);
			}
		}
	}

	/**
	 * Get the SWIFTFieldFormat from the DFD message for the specified tag, if
	 * the tag has a SWIFTFieldFormat field in the DFD message that matches.
	 *
	 * @param dfd the DFD message from which to get the data
	 * @param tag the tag (in the form ':xxx:')
	 * @return the SWIFTFieldFormat if present, or null if not there
	 */
	private String getSwiftFieldFormat(Message dfd, String tag)
			throws MeridianException {

		String sff = null;
		String dfdFieldName = null;
		Field dfdField = null;

		if (tag != null && tag.indexOf(':') != -1) {
			// A tag ":32A:" maps to the DFD field "F32A"; the text between the first and last
			// characters is kept, taking the last ':' rather than the second.
			dfdFieldName = "F" + tag.substring(1, tag.lastIndexOf(':'));
			logger.debug("getSwiftFieldFormat(): Given tag is : " + tag
					+ " dfdFieldName is: " + dfdFieldName);
			// Found a field. Get the meta-data reference
			if (dfd.fieldExists(dfdFieldName)) {
				dfdField = dfd.getField(dfdFieldName);
				sff = dfdField.getMetaData("SWIFTFieldFormat");
			}
		}

		return sff;
	}

	/**
	 * Used to load the .properties file with the more user friendly error
	 * messages on them.
	 * 
	 * @param resource
	 *            the name of the resource
	 * @return the properties retrieved from the resource or null if the
	 *         resource could not be found.
	 * @throws RuntimeException
	 *             if a problem was encountered reading the file.
	 */
	public static Properties loadErrorCodes(String resource) {

		InputStream in = ResourceLoader
				.getInstance().getResourceAsStream(resource,
						SwiftValidationEngine.class.getClass().getClassLoader());
		Properties errorCodeProps = null;

		// got the file OK
		if (in != null) {

			logger.debug("loadErrorCode(): Got resource " + resource);

			errorCodeProps = new Properties();

			try {
				// The stream is not closed here, on success or on failure.
				errorCodeProps.load(in);
			} catch (IOException ioe) {
				throw new RuntimeException("Problem reading " + resource
						+ " file", ioe);
			}
		}

		return errorCodeProps;
	}

	/**
	 * Walks the message hierarchy and makes a new list that contains all
	 * fields exploded out and put into separate lists by multi-choice group.
	 * Each list is used during validation to ensure that no more than one
	 * item from the list is used (and that at least one field from a list
	 * is used if that list is mandatory).
	 */

	protected void explodeMsg(Message msg, List explodedMsg, List errors,
			Set sequencesPresent) throws MeridianException {

		// The current list holds the fields of the current group; a new
		// list is started and added to the master list for each new group.
		List fieldList = new LinkedList();
		// The empty start value means the first tagged field always opens a new list.
		String currentGroup = "";
		Iterator msgIterator = msg.iterator();

		try {

			while (msgIterator.hasNext()) {

				Element element = (Element) msgIterator.next();

				// element type 3: field
				if (element.getElementType() == 3) {

					Field field = (Field) element;
					FieldAttributes fa = field.getFieldAttributes();
					// Only normal fields (type 0) that have a tag are grouped
					if (fa.type == 0) {
						// Keep a metric of the sequences that are present
						if (fa.tag != null && !fa.tag.equals("")) {
							// Only populated fields record their sequence, so sequencesPresent
							// holds sequences that carry data rather than every sequence in the
							// DFD.
							if (!field.isEmpty())
								sequencesPresent.add(field
										.getMetaData("Sequence"));

							MetaDataMap metaMap = field.getMetaDataMap();
							String group = metaMap
									.getMetaData("MultiChoiceGroupId");
							// If it's a new group, start a new list and add
							// it to the master list
							if (group.equals("") || !group.equals(currentGroup)) {
								// An empty current list is reused instead of replaced; it was
								// already added to explodedMsg, so adding it again puts the same
								// list in the master list twice.
								if (fieldList.size() != 0) {
									fieldList = new LinkedList();
								}

								explodedMsg.add(fieldList);
							}

							// Add to the export list that has common group.
							fieldList.add(field);
							// Ready for next time
							currentGroup = group;
						}
					}
				}

				// element type 2: repeat block
				if (element.getElementType() == 2) {

					RepeatBlock rb = (RepeatBlock) element;
					Iterator iter = rb.iterator();

					if (rb.isMandatory() && !iter.hasNext()) {
						// Mandatory repeated sequence is missing
						errors.add(new ErrorDetails(
								"MANDATORY_REPEATED_SEQUENCE_MISSING", rb
										.getRepeatBlockName()));
						// If library mode, and we find an empty repeat block,
						// we'll put in a repeat block so that the system
						// continues validating.
						if (isLibraryMode) {
							logger.info("Adding missing block for TI...");
							rb.addElement();
							iter = rb.iterator();
						}
					} else if (!rb.isMandatory() && !iter.hasNext()) {
						/*
						 * If there's a repeat block that's empty but it's not
						 * mandatory, then checkForMandatoryFields checks to
						 * see whether it holds mandatory fields that should
						 * have been present.
						 */
						logger.debug("Empty repeat block found called '"
								+ rb.getRepeatBlockName() + "'");
						// Only empty optional blocks are checked; a populated block is exploded
						// below as normal.
						checkForMandatoryFields(msg, rb, errors);
					}

					while (iter.hasNext()) {
						explodeMsg((Message) iter.next(), explodedMsg, errors,
								sequencesPresent);
					}
				}

				// element type 1: message
				if (element.getElementType() == 1) {
					explodeMsg((Message) element, explodedMsg, errors,
							sequencesPresent);
				}
			}
		} catch (DataTypeException e) {
			// Shouldn't be able to get here, but good
			// practice warrants some action...
			e.printStackTrace();
		}
	}

	/**
	 * Given an empty, optional repeat block, temporarily adds an element to
	 * it and reports the mandatory fields in it that are missing.
	 */
	private void checkForMandatoryFields(Message msg, RepeatBlock rb,
			List errors) throws MeridianException {

		// Add a new repeat block, trawl through it to
		// find any mandatory fields in this repeat block
		rb.addElement();
		String currentGroup = "";
		Iterator rbIterator = rb.iterator();
		String group = "";
		int fieldCount = 0;
		boolean isSingleMandatoryField = true;
		String fieldName = ""; // Field name
		String tag = ""; // SWIFT tag
		String status = ""; // Status (assume opt / mand)

		/*
		 * NB: isSingleMandatoryField stays true only while every element
		 * seen is a mandatory field of the same group whose linked field
		 * is present in the message. Errors are reported while it holds.
		 */
		while (rbIterator.hasNext() && isSingleMandatoryField) {
			Message rbMsg = (Message) rbIterator.next();
			Iterator iter = rbMsg.iterator();

			while (iter.hasNext() && isSingleMandatoryField) {

				// fieldCount counts every element, including untagged ones, so "fieldCount <= 1"
				// lets only the very first element set the group.
				fieldCount++;
				Element element = (Element) iter.next();

				// element type 3: field
				if (element.getElementType() == 3) {

					Field field = (Field) element;
					FieldAttributes fa = field.getFieldAttributes();

					if (fa.type == 0) {

						// skip fields without a tag
						if (fa.tag != null && !fa.tag.equals("")) {

							// need the delimiters as well, used for displaying
							// to user
							status = field.getMetaData("MandatoryOptional");
							tag = field.getFieldAttributes().tag;

							// "X" and "M" both count as mandatory here; any other status ends the
							// scan, since the missing block then counts as optional.
							if (status.equals("X") || status.equals("M")) {
								group = field.getMetaData("MultiChoiceGroupId");
								fieldName = field.getFieldName();
								logger.debug("checkForMandatoryFields() mandatory field '"
										+ fieldName
										+ "' found in rb '"
										+ rb.getFieldName() + "'");

								String fieldIndicatingOptSeqPresent = field
										.getMetaData("FieldIndicatingOptionalSeqPresent");

								boolean isNotPresent = true;

								// if there's a linked mandatory field
								if (fieldIndicatingOptSeqPresent != null
										&& !fieldIndicatingOptSeqPresent
												.equals("")
										&& msg
												.fieldExists(fieldIndicatingOptSeqPresent)) {
									isNotPresent = msg.getField(
											fieldIndicatingOptSeqPresent)
											.isEmpty();

									logger.debug("checkForMandatoryFields() "
											+ "Linked mandatory field '"
											+ fieldIndicatingOptSeqPresent
											+ (isNotPresent ? "' not found in message"
													: "' found in message"));
								}

								/*
								 * Only keep going while the linked field is
								 * present in the message.
								 */
								if (!isNotPresent
										&& (group.equals(currentGroup) || fieldCount <= 1))
									currentGroup = group;
								else
									// we've found a mandatory field that is not
									// in the group of fields that we have
									// previously checked
									isSingleMandatoryField = false;
							} else {
								isSingleMandatoryField = false;
							}

							logger.debug("checkForMandatoryFields() field "
									+ fieldCount + " found in group '" + group
									+ "' for rb '" + rb.getFieldName() + "'");
						}
					}
				} else {
					isSingleMandatoryField = false;
				}

				// Still a single mandatory group: report the missing field
				if (isSingleMandatoryField) {
					if (!Text.isBlank(tag)) {
						if (status.equals("M")
								&& (tag.equals(":16R:") || tag.equals(":16S:"))) {

							errors.add(new ErrorDetails(
									"MANDATORY_REPEATED_SEQUENCE_MISSING", tag));
						} else if (status.equals("M")
								&& !(tag.equals(":16R:") || tag.equals(":16S:"))) {
							errors.add(new ErrorDetails(
									"MANDATORY_REPEATED_FIELD_MISSING", tag));
						} else {
							errors
									.add(new ErrorDetails(
											"MANDATORY_REPEATED_FIELD_MISSING_FROM_OPT_SEQ",
											tag));
						}
					} else {
						errors.add(new ErrorDetails(
								"MANDATORY_REPEATED_FIELD_MISSING_FROM_OPT_SEQ",
								rb.getFieldName()));
					}
				}

			} // End field loop
		} // End repeat block loop for fields

		rb.removeElement(0);
	}

	/**
	 * Iterate through the all the lists of exclusive field options,
	 * and identifies a field that has been validated to be present
	 * appropriately, and ensures that all other fields in the list
	 * are absent. This check varies depending on the MandatoryOptional
	 * flag in the list. The following explains the required logic in
	 * this situation:
	 * <p><table border="2">
	 *    <tr><td>M</td><td>At least one item in this list must exist.</td></tr>
	 *    <tr><td>X</td><td>At least one item must exist if the list's
	 *    sequence is present in the message.</td></tr>
	 *    <tr><td>any flag</td><td>Do not allow two fields from the same
	 *    list to be present.</td></tr></table>
	 */
	private void validateExploded(Message msg, Message dfd, List explodedMsg,
			List errors, Set sequencesPresent) throws MeridianException {

		for (Iterator msgIter = explodedMsg.iterator(); msgIter.hasNext();) {

			String mandatoryOptional = null;
			String sequence = null;
			String tag = null;
			boolean gotMeta = false;
			boolean populated = false;
			String fieldTag = null;
			Field field = null;

			List fieldList = (List) msgIter.next();

			for (Iterator fldIter = fieldList.iterator(); fldIter.hasNext();) {

				field = (Field) fldIter.next();

				// Stale error codes from an earlier validation of the same field are cleared
				// before this pass sets new ones.
				ErrorCode.reset(field);

				/*
				 * We get the meta-data for the first field, this is the same for
				 * the other fields. The first non-empty field is validated and
				 * sets the populated flag, so that further non-empty fields in
				 * the list are reported as a different option of the same field.
				 */
				if (!gotMeta) {
					mandatoryOptional = field.getMetaData("MandatoryOptional");
					sequence = field.getMetaData("Sequence");
					gotMeta = true;
				}

				// See if field is populated or not
				String content = field.getString();

				// field is populated
				if (content != null && !content.equals("")) {
					if (!populated) {
						// Only the first populated option is checked for format; later populated
						// options get SAME_FIELD_DIFFERENT_OPTION with no format check.
						validateContent(dfd, field, errors);
						populated = true;
					} else {
						ErrorCode.set(field, "SAME_FIELD_DIFFERENT_OPTION",
								errors, msg);
					}
					// This runs for every populated option, and throws if the field has no
					// Qualifiers3 metadata and getMetaData returns null.
					if (field.getMetaData("Qualifiers3").equals(
							"VALIDATESETTCCY"))
						validateE76(dfd, msg, field, errors);
				}
			}

			// If there is no field populated within this list
			if (!populated) {

				/*
				 * If there's no field populated, and it's mandatory, that's
				 * an error
				 */
				if (mandatoryOptional.equals("M")) {
					ErrorCode.set(fieldList, "MANDATORY_FIELD_MISSING", errors,
							msg);
				}

				/*
				 * If there's no field populated, and it's mandatory within
				 * an optional sequence, and that sequence is used within the
				 * parent of the field, then raise an error.
				 */
				if (mandatoryOptional.equals("X")
						&& sequencesPresent.contains(sequence)) {

					// The parent of the list's last field is searched for populated fields in the
					// same sequence; the error is raised only when that part of the message
					// actually uses the sequence.
					Message fieldMsg = ((FieldImpl) field).getParent();

					Set subSeqList = new HashSet();

					getSubSeq(fieldMsg, subSeqList);

					if (mandatoryOptional.equals("X")
							&& subSeqList.contains(sequence))
						ErrorCode.set(fieldList,
								"MANDATORY_FIELD_MISSING_FROM_OPT_SEQ", errors,
								msg);
				}
			}
		} // list
	}

	/**
	 * Collects, recursively through repeat blocks, the Sequence of every populated tagged normal
	 * field under msg; nested messages that are not repeat blocks are not entered.
	 */
	private void getSubSeq(Message msg, Set subSeqList)
			throws MeridianException {

		for (Iterator msgIter = msg.iterator(); msgIter.hasNext();) {

			Element element = (Element) msgIter.next();
			// element type 3: field
			if (element.getElementType() == 3) {

				Field field = (Field) element;
				String sequence = null;
				FieldAttributes fa = field.getFieldAttributes();

				// Collect the sequences of populated normal fields
				// that have a tag
				if (fa.type == 0) {

					if (fa.tag != null && !fa.tag.equals("")) {
						if (!field.isEmpty()) {
							sequence = field.getMetaData("Sequence");
							subSeqList.add(sequence);
						}
					}
				}
			// element type 2: repeat block
			} else if (element.getElementType() == 2) {

				RepeatBlock rb = (RepeatBlock) element;
				Iterator rbIter = rb.iterator();

				while (rbIter.hasNext()) {
					getSubSeq((Message) rbIter.next(), subSeqList);
				}
			}
		}
	}

	/**
	 * Used when only one field needs to be checked for validity. This is
	 * used by the WebStudio UI to make sure the data entered by the user
	 * on a web form is ok.
	 * @return a List of any detected formatting errors, or an empty list
	 *         if no errors were detected.
	 */
	public List validateField(Field field) throws MeridianException {

		List errors = new ArrayList();
		// Passing a null DFD makes validateContent fetch it from the field's root message.
		validateContent(null, field, errors);
		return errors;
	}

	/**
	 * Given a field in the message, this is the lite version. We only want to
	 * know if the thing fails on format, and not other issues.
	 * 
	 * @param dfd
	 *            the DFD message
	 * @param field
	 *            the field in question
	 * @param errors
	 *            the list of errors that will be updated
	 */
	private void validateContent(Message dfd, Field field, List errors)
			throws MeridianException {

		String itemName = null;
		String tag = field.getFieldAttributes().tag;

		try {
			int tagLen = tag.trim().length();

			// Fields with the tag '@' are not checked
			if (tag.trim().equals("@"))
				return;

			// The item name is taken from the tag with its first and last characters removed, on
			// the trimmed length, so ":20:" gives "F20"; a tag with leading spaces would cut in
			// the wrong place.
			itemName = "F" + tag.substring(1, tagLen - 1);

			if (dfd == null)
				dfd = getDfd(field.getRootMessage());
			Field dictionaryItem = dfd.getField(itemName);

			String validationClassName = dictionaryItem
					.getMetaData("ValidationClassName");
			String validationArgument1 = dictionaryItem
					.getMetaData("ValidationArguments");
			String validationArgument2 = dictionaryItem
					.getMetaData("ValidationArguments2");

			if (validationClassName != null && !validationClassName.equals("")) {
				FieldValidator fv = getFieldValidator(validationClassName);
				// Replace literal "\r\n" sequences in the value with "\n"
				String fieldValue = field.getString();
				if (fieldValue.indexOf("\\r\\n") != -1) {
					// Replaces the literal four characters backslash-r-backslash-n with
					// backslash-n and writes the result back, so validation changes the caller's
					// field value.
					String fieldlf = fieldValue.replaceAll("\\\\r\\\\n", "\\\\n");
					field.set(fieldlf);
				}
				String errorCode = fv.validate(field, validationArgument1,
						validationArgument2);
				if (errorCode != null)
					ErrorCode.set(field, errorCode, errors, dfd);

			}
		} catch (NotFoundException nfe) {
			logger.warn("WARNING: SWIFT Validator - no Data Field Dictionary entry found for SWIFT field tag "
					+ tag);
		} catch (MeridianException me) {
			throw new MessageFormatException(
					"MeridianException encountered processing DFD entry "
							+ itemName, me);
		} catch (Exception e) {
			if (field != null) {
				throw new MessageFormatException(
						"Exception encountered when validating tag: '"
								+ tag
								+ "' which has the field name "
								+ field.getFieldName()
								+ " in a message of type "
								+ field.getRootMessage().getBaseMessageName(), e);
			} else {
				throw new MessageFormatException(
						"Exception encountered when validating tag: '"
								+ tag
								+ "' which has a null field", e);
			}

		}
	}

	/**
	 * All e76 fields are validated so we can validate the currency and date
	 * associated with this field.
	 * @param field
	 *            the field in question
	 * @param errors
	 *            the list of errors that will be updated
	 */
	private void validateE76(Message dfd, Message msg, Field field, List errors)
			throws MeridianException {
		String itemName = null;
		// Unlike validateContent, every failure here is only logged, so a problem with the E76
		// check never stops validation.
		String tag = field.getFieldAttributes().tag;

		try {

			int tagLen = tag.trim().length();

			// Fields with the tag '@' are not checked
			if (tag.trim().equals("@"))
				return;

			itemName = "F" + tag.substring(1, tagLen - 1);

			if (dfd == null)
				dfd = getDfd(field.getRootMessage());
			Field dictionaryItem = dfd.getField(itemName);

			String validationClassName = dictionaryItem
					.getMetaData("ValidationClassName");
			// This stays true except for ISO 15022 fields, where a value without the message's
			// qualifier suppresses the error below.
			boolean currencyFound = true;

			if (validationClassName != null && !validationClassName.equals("")) {
				String fieldValue = field.getString();
				String currencyValue = "";
				String dateValue = "";

				SWIFTFieldFormatter SFF = new SWIFTFieldFormatter();

				// take the currency portion
				if (validationClassName.indexOf("DateCurrencyAmount") != -1) {
					// DateCurrencyAmount values start with the date then the currency, so
					// "230115EUR100," gives date "230115" and currency "EUR".
					currencyValue = fieldValue.substring(6, 9);
					dateValue = fieldValue.substring(0, 6);
				} else {
					int currencyPosition = 0;
					String msgName = msg.getMessageName();

					// SWIFT15022 check for Qualifiers
					if (validationClassName.indexOf("ISO15022") != -1) {
						// For ISO 15022 the currency follows "//"; if there is none, indexOf is -1
						// and the currency is read from position 1.
						currencyPosition = fieldValue.indexOf("//") + 2;
						String currencyQualifier = "SETT";

						if (msgName.equals("SWIFT_MT545")
								|| msgName.equals("SWIFT_MT547"))
							currencyQualifier = "ESTT";

						if (msgName.equals("SWIFT_MT564"))
							currencyQualifier = "ENTL";
						if (msgName.equals("SWIFT_MT566"))
							currencyQualifier = "PSTA";

						currencyFound = (fieldValue
								.indexOf(currencyQualifier) != -1);
					}
					currencyValue = fieldValue.substring(currencyPosition,
							currencyPosition + 3);
					// Check for slash in e76 SWIFT
					if (SFF.validateCurrency(currencyValue) != SWIFTErrorResource.SUCCESS) {
						// If the three characters are not a currency, the window moves one place
						// right to step over a slash, so "/EUR" at position 0 reads "EUR".
						currencyValue = fieldValue.substring(
								currencyPosition + 1, currencyPosition + 4);
					}
					// take the date portion
					if (validationClassName.indexOf("ISO15022") != -1) {
						if (msgName.equals("SWIFT_MT566")) {
							RepeatBlock rbD2 = msg.getRepeatBlock("D2");
							Iterator itrD2 = rbD2.iterator();

							// MT566 takes the first settlement date found across the D2 blocks;
							// the loop ends once a non-empty value is returned.
							while (itrD2.hasNext() && dateValue.equals(""))
								dateValue = getISO15022Date(itrD2.next(),
										msgName);
						} else
							dateValue = getISO15022Date(msg, msgName);
					} else
						dateValue = msg.getString("ValueDate");
				}
				// end of Check for slash in e76 SWIFT
				// validate the E76 field
				String errorCode = SFF.validateE76(currencyValue, dateValue);
				// A null date from getISO15022Date is passed on to validateE76 as it is.
				if (errorCode != SWIFTErrorResource.SUCCESS && currencyFound)
					ErrorCode.set(field, errorCode, errors, msg);
			}
		} catch (NotFoundException nfe) {
			logger.warn("WARNING: SWIFT Validator - no Data Field Dictionary entry found for SWIFT field tag "
					+ tag);
		} catch (MeridianException me) {
			logger.warn("WARNING: SWIFT Validator - Problems encountered processing DFD entry "
					+ itemName, me);
		} catch (Exception e) {
			if (field != null) {
				logger.warn(
						"WARNING: SWIFT Validator - Problems encountered when validating tag: '"
								+ tag + "' which has the field name "
								+ field.getFieldName()
								+ " in a message of type "
								+ field.getRootMessage().getBaseMessageName(),
						e);
			} else {
				logger.warn("WARNING: SWIFT Validator - Problems encountered when validating tag: '"
						+ tag + "' which has a null field", e);
			}
		}
	}

	/**
	 * Given a message which has the right block, just return the date from that
	 * block.
	 * @param objRoot
	 *            message from which we have to get the date
	 * @param msgName
	 *            the MT message name i.e. SWIFT_MT513
	 * @return date string from the field from which we need to get the date
	 */
	private String getISO15022Date(Object objRoot, String msgName)
			throws MeridianException {
		// Each entry lists the repeat block with the dates, the preferred date field, and the
		// fallback used when the preferred field is empty.
		Map msgTypeMap = new HashMap();

		msgTypeMap.put("SWIFT_MT513", "CDateTime,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT514", "DateTime,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT515", "CDateTime,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT518", "TradeDateTime,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT528", "DateTimeB,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT529", "BDateTime,BDateTimeA,BDateTimeC");
		msgTypeMap.put("SWIFT_MT541", "DateTimeR,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT543", "DateTimeR,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT545", "DateTimeR,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT547", "DateTimeR,DateTimeA,DateTimeC");
		msgTypeMap.put("SWIFT_MT566", "DateTimeBlockD,DateTimeA,DateTimeC");

		if (msgTypeMap.containsKey(msgName)) {
			String strDateQualifier = null;
			String strMapValue = (String) msgTypeMap.get(msgName);
			String[] getDateField = strMapValue.split(",");

			// MT566 looks for the POST qualifier, other types for SETT; the first match in the
			// block wins.
			if (msgName.equals("SWIFT_MT566"))
				strDateQualifier = "POST";
			else
				strDateQualifier = "SETT";

			RepeatBlock rb = ((Message) objRoot).getRepeatBlock(getDateField[0]);

			Iterator itrRB = rb.iterator();

			while (itrRB.hasNext()) {
				String tempValue = null;

				Message msgRB = (Message) itrRB.next();
				if (msgRB.getField(getDateField[1]).isEmpty())
					tempValue = msgRB.getString(getDateField[2]);
				else
					tempValue = msgRB.getString(getDateField[1]);

				if (!Text.isBlank(tempValue)) {
					if (tempValue.indexOf(strDateQualifier) != -1) {
						int idxDate = tempValue.indexOf("//") + 2;
						// Eight characters after "//" are taken as the date, so
						// ":98A::SETT//20240115" gives "20240115".
						return tempValue.substring(idxDate, idxDate + 8);
					}
				}
			}
		}

		return null;
	}

	/**
	 * NVR Goes to the message type in question and, if present, retrieves the
	 * NVR rule, validates it, and ensure that the errors are reported back to
	 * the list that it passed to the method.
	 * @param msg
	 *            the message being validated
	 * @param errors
	 *            the stack of errors that have been encountered
	 */
	private void validateFieldRules(Message msg, List errors)
			throws MeridianException {

		if (!msg.containsMetaData("FieldRuleValidator"))
			return;

		String validationClassName = msg.getMetaData("FieldRuleValidator");

		if (validationClassName != null && !validationClassName.equals("")) {
			RuleValidator rv = getRuleValidator(validationClassName);
			// A validator that cannot be loaded is skipped, so the message passes NVR without its
			// rules.
			if (rv != null)
				rv.validate(msg, errors);
		}
	}

	/**
	 * Retrieves an init'd field validator from the validation class name
	 * that is passed over.
	 * @param validationClassName name of FieldValidator to use
	 * @throws MeridianException if the validator can't be created
	 */
	private FieldValidator getFieldValidator(String validationClassName)
			throws MeridianException {

		try {
			// A new validator is created on every field check; only those implementing
			// InitialiseValidator get the static data cache.
			FieldValidator fv = (FieldValidator) getDynamic(
					validationClassName).newInstance();
			if (fv instanceof InitialiseValidator) {
				InitialiseValidator canInit = (InitialiseValidator) fv;
				canInit.init(staticDataCache);
			}
			return fv;
		} catch (Exception e) {
			throw new MessageFormatException(this
					+ "Couldn't instantiate " + validationClassName
					+ " as FieldValidator", e);
		}
	}

	/**
	 * Retrieves an init'd rule validator from the validation class
	 * name that is passed over.
	 * @param validationClassName name of RuleValidator to use
	 * @return the validator, or null if it couldn't be created
	 */

	private RuleValidator getRuleValidator(String validationClassName) {

		try {
			RuleValidator rv = (RuleValidator) getDynamic(validationClassName)
					.newInstance();
			if (rv instanceof InitialiseValidator) {
				InitialiseValidator canInit = (InitialiseValidator) rv;
				canInit.init(staticDataCache);
			}
			return rv;
		} catch (Exception e) {
			// A missing or unusable rule validator is only logged; the
			// message is then validated without it.
			logger
					.warn("WARNING: SWIFT Validator - couldn't find usable RuleValidator "
							+ validationClassName + "\nREASON: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Return the correct class, based on the class type that is passed
	 * into this method.
	 */
	private Class getDynamic(String className) throws MeridianException {

		try {
			Class c = Class.forName(className);
			return c;

		} catch (ClassNotFoundException e) {
			throw new MessageFormatException(this + "Couldn't load class "
					+ className, e);
		}
	}

	/**
	 * @param msg
	 *            - Message object
	 * @return boolean Does the Message Exceed the Max Text Length
	 */
	private boolean exceedsMaxLength(Message msg) {

		boolean retVal = false;

		// Serialised messages over 10000 characters fail, or over 2000 for the listed special
		// types.
		int defMaxLength = 10000;
		int splMaxLength = 2000;
		
		
		if (msg != null) {
			try {
				
				MessageTransformerProperties props = new MessageTransformerProperties();
				props.setMessageFormatName("StandardSWIFT");

				MessageTransformer trans = new MessageTransformerImpl(props);
				String msgType;
				
				String text = trans.serialise(msg);
				
				// For MT499 and MT799 the number comes from the serialised block 2, not the
				// message name, which is read from the ninth character on, so "SWIFT_MT103" gives
				// "103".
				String origMessageNumber = getMessageNumber(text);				
				
				if (origMessageNumber.equals("499")|| origMessageNumber.equals("799")){
					msgType = origMessageNumber;
				}else{
				    msgType = msg.getMessageName().substring(8);
				}
				
				String category = getCategory(msgType);

				logger.debug("SwiftValidationEngine - Message Type: " + msgType);
				logger.debug("SwiftValidationEngine - Message Category: "
						+ category);

				/*
				 * 1.Check to see if message is a special length message type.
				 * 2.Check to see if message size exceeds the threshold
				 */

				List spMsgList = Text.parseCsv(category);
				// A type whose first character has no category gives a null list string; any
				// exception here is printed and the length check passes.
				if (spMsgList.contains(msgType)) {
					if (text.length() > splMaxLength) {
						logger.debug("SwiftValidationEngine - Message size of "
								+ text.length() + " exceeds: " + splMaxLength);
						retVal = true;
					}
				} else if (text.length() > defMaxLength) {
					logger.debug("SwiftValidationEngine - Message size of "
							+ text.length() + " exceeds: " + defMaxLength);
					retVal = true;
				}

			} catch (Exception e) {
				// Serialisation or parsing failures are printed and treated as within length.
				System.out.println(e.toString());
			}
		}

		return retVal;
	}

	/**
	 * Based on the First Digit of the Message Type Returns the Category to
	 * which the Message belongs to *
	 * @param extMsgType
	 *            - External Message Type
	 * @return String - Category of a Swift Message
	 */
	private String getCategory(String extMsgType) {

		String retCat = null;

		String splCategory_1 = "105,110,111,112,190,191,192,195,196,199";
		String splCategory_2 = "200,201,203,204,210,290,291,292,295,296,299";
		String splCategory_3 = "305,362,390,391,392,395,396,399";
		String splCategory_4 = "400,410,412,420,422,430,450,455,456,490,491,492,495,496";
		String splCategory_5 = "516,526,579,581,582,590,591,592,595,596,599";
		String splCategory_6 = "600,601,604,605,606,607,608,609,643,644,645,646,649,690,691,692,695,696,699";
		String splCategory_7 = "705,730,732,740,742,747,752,754,756";
		String splCategory_8 = "800,801,802,810,812,813,820,821,822,823,824,890,891,892,895,896,899";
		String splCategory_9 = "900,910,920,935,940,941,942,950,960,961,962,963,964,965,966,967,970,971,972,973,985,986,990,991,992,995,996,999";
		String splCategory_n = "n90,n91,n92,n95,n96,n99";

		// Only the first character picks the list, so "103" uses the category 1 list; an empty
		// type throws.
		char category = extMsgType.charAt(0);
		logger.debug("1st Character:" + category);
		switch (category) {
		case '1':
			retCat = splCategory_1;
			break;
		case '2':
			retCat = splCategory_2;
			break;
		case '3':
			retCat = splCategory_3;
			break;

		case '4':
			retCat = splCategory_4;
			break;

		case '5':
			retCat = splCategory_5;
			break;

		case '6':
			retCat = splCategory_6;
			break;

		case '7':
			retCat = splCategory_7;
			break;

		case '8':
			retCat = splCategory_8;
			break;

		case '9':
			retCat = splCategory_9;
			break;

		case 'n':
			retCat = splCategory_n;
			break;

		default:
			break;
		}

		return retCat;
		
		}
		
    private String getMessageNumber(String serialisedMessage){
		
		String messageName = null;
		int startOfBlock2 = serialisedMessage.indexOf("{2:");		    	
    	// Reads the three characters after "{2:" and the I/O flag, so "{2:I103..." gives "103";
    	// without block 2 indexOf is -1 and the read starts at index 3.
    	messageName = serialisedMessage.substring(startOfBlock2+4,startOfBlock2+7);    	
    	
    	return messageName;
    	}
    
	/**
	 * Same as validateField(Field); the narrative flag is not used.
	 */
	public List validateField(Field field, boolean incErrNarrative)
			throws MeridianException {
		return validateField(field);
	}

}
