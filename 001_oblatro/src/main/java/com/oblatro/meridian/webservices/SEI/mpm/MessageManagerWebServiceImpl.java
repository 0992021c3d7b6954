/*
 * Exposes SOAP operations that validate payment data: whole SWIFT FIN or XML messages against
 * BIC-plus-IBAN and RMA rules, single BICs and IBANs, and SWIFT message syntax. The message
 * operations share one path: set the repository namespace, pick the format, read the message name
 * with a parser, configure the SwiftValidationService bean with those properties, deserialise
 * through its transformer, then pass the Message to a validator. Validators are created lazily and
 * kept per service instance. The error-text Properties are loaded into a static field shared by
 * all instances. Most failures reach callers as MeridianWebserviceException, but a few operations
 * let argument and validator exceptions through unwrapped.
 */
package com.oblatro.meridian.webservices.SEI.mpm;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.format.SwiftParser;
import com.oblatro.meridian.runtime.format.XMLParser;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.userapi.rma.SWIFTFINRMAValidatorImpl;
import com.oblatro.meridian.userapi.rma.SWIFTRMAValidator;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;
import com.oblatro.meridian.validation.swift.filters.SwiftValidationService;
import com.oblatro.meridian.validation.utils.SEPABICPlusValidationUtils;
import com.oblatro.meridian.webservices.server.MeridianJaxWS_SEIImpl;
import com.oblatro.meridian.webservices.server.MeridianWebserviceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

import org.apache.commons.lang.Validate;
import org.springframework.core.env.Environment;

@WebService(
                      serviceName = "MessageManagerWebService",
                      portName = "MessageManagerWebServicePort",
                      targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")


public class MessageManagerWebServiceImpl implements MessageManagerWebService
{
	/**
	 * BicPlusIban validator
	 */
	private BicPlusIbanValidator bicPlusIbanValidator;

	/**
	 * SEPABIC Plus IBan validator utils.
	 */
	private SEPABICPlusValidationUtils sepaBicPlusValidationUtils;

	/**
	 * Validation error texts, keyed by error code
	 */
	private static Properties swiftValidationErrorProperties = null;

	/**
	 * Returns true only when the BIC-plus-IBAN checks record no errors; every other outcome,
	 * including a null message, an unsupported format or a parse failure, ends in a
	 * MeridianWebserviceException that wraps the cause.
	 */
	@Override
	@WebMethod(action = "validateMessageBicPlusIban")
	@WebResult(name = "MessageBicPlusIbanValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateMessageBicPlusIban(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "serialisedMessage", mode = WebParam.Mode.IN) String serialisedMessage)
									throws MeridianWebserviceException
	{
		try
		{
			// Runs first, so the calling namespace is in place before the message is parsed.
			setNameSpaceMapping();
			// Only null is rejected here; an empty string goes on to the format check and fails
			// there as unsupported.
			Validate.notNull(serialisedMessage, "Message passed in for validation is empty");

			MessageTransformerProperties messageTransformerProperties;
			String messageFormat;
			String messageType;

			// A leading "{1:" (the FIN basic header block) selects SWIFT; anything else must
			// contain a closing tag "</" to count as XML, so text such as "{2:I103...}" with no
			// block 1 is rejected.
			if (serialisedMessage.startsWith("{1:"))
			{
				messageTransformerProperties = getMessageTransformerProperties();
				messageFormat = "StandardSWIFT";
				messageType = getMessageType(messageFormat, serialisedMessage, messageTransformerProperties);
			}
			else
			{
				if (serialisedMessage.indexOf("</") <= -1)
				{
					// This is thrown inside the try, so the caller receives it as the cause of the
					// generic bicplusiban exception, not as the top-level message.
					throw new MeridianWebserviceException(" Unsupported Message format. Currently supported formats are StandardSWIFT and StandardXML ");
				}
				// XML starts from empty properties; the format and message name are set after the
				// branch.
				messageTransformerProperties = new MessageTransformerProperties();
				messageFormat = "StandardXML";
				// strip any leading non-word characters before the first tag
				serialisedMessage = serialisedMessage.trim().replaceFirst("^([\\W]+)<", "<");
				messageType = getMessageType(messageFormat, serialisedMessage, messageTransformerProperties);
			}
			// For SWIFT this repeats the format already set by getMessageTransformerProperties;
			// for XML it is the first time the format is set.
			messageTransformerProperties.setMessageFormatName(messageFormat);
			messageTransformerProperties.setMessageName(messageType);

			// The properties are set on the service before the transformer is fetched from it, so
			// the transformer is requested after this message's format and name are known.
			final SwiftValidationService swiftValidationService = AppContextManager.getBean(SwiftValidationService.class);
			swiftValidationService.setMessageTransformerProperties(messageTransformerProperties);
			final MessageTransformer messageTransformer = swiftValidationService.getMessageTransformer();
			final Message message = messageTransformer.deserialise(serialisedMessage);

			final List<ErrorDetails> errorList = new ArrayList<ErrorDetails>();

			if ("StandardSWIFT".equalsIgnoreCase(messageFormat))
			{
				final Environment environment = AppContextManager.getBean(Environment.class);
				final String customerId = environment.getProperty("meridian.customerId");

				// The customer id comes from the meridian.customerId property and is stored as a
				// Double; if the property is missing or not numeric, parseDouble throws and the
				// call fails through the catch.
				message.setField(Fields.CUSTOMERID.getName(), Double.parseDouble(customerId));

				// Matching is by substring, with 102 tested first: a name such as "MT102" runs
				// validateMT102 and "MT103" runs validateMT103. Any other SWIFT type runs no
				// check, so the list stays empty and the method returns true.
				if(messageType.indexOf("102") > -1)
				{
					getBicPlusIbanValidator().validateMT102(message, errorList, null);
				}
				else if(messageType.indexOf("103") > -1)
				{
					getBicPlusIbanValidator().validateMT103(message, errorList, null);
				}
			}
			else if ("StandardXML".equalsIgnoreCase(messageFormat))
			{
				// XML messages of any type go through the SEPA check, which adds its findings to
				// the same list.
				getSEPABICPlusValidationUtils().validateSEPAMessage(message, errorList);
			}

			if(!errorList.isEmpty())
			{
				// Each error code is turned into its text from validationErrorText.properties, and
				// the texts are joined with the platform line separator. A code with no entry
				// contributes the word null, and unordered() means the list order need not be
				// kept.
				final String errorMessage = errorList.stream()
												.map(errorDetails -> getProperty(errorDetails.getErrorCode()))
												.unordered()
												.collect(Collectors.joining(System.lineSeparator()));
				throw new MeridianWebserviceException(" Bic plus IBAN validation failed with the reasons "+ errorMessage);
			}

			return true;
		}
		catch(final Exception exception)
		{
			// This also catches the exceptions thrown above, so the validation reasons or the
			// unsupported-format text appear in the cause.
			throw new MeridianWebserviceException("Exception caught while validating a message for bicplusiban", exception);
		}
	}

	/**
	 * Any exception from the validator is wrapped, so callers see only
	 * MeridianWebserviceException.
	 */
	@Override
	@WebMethod(action = "validateBIC")
	@WebResult(name = "BicValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateBIC(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "bic", mode = WebParam.Mode.IN) final String bic)
						throws MeridianWebserviceException
	{
		boolean validationResult = false;

		try
		{
			validationResult = getBicPlusIbanValidator().validateBIC(bic);
		}
		catch(final Exception exception)
		{
			throw new MeridianWebserviceException(exception);
		}

		return validationResult;
	}

	@Override
	@WebMethod(action = "validateIbanCheckDigit")
	@WebResult(name = "IbanCheckDigitValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateIbanCheckDigit(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) final String iban)
	                throws MeridianWebserviceException
	{
		// Runtime exceptions from the validator reach the caller unwrapped.
		return getBicPlusIbanValidator().validateIbanCheckDigit(iban);
	}

	@Override
	@WebMethod(action = "validateIbanFormat")
	@WebResult(name = "IbanFormatValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateIbanFormat(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) final String iban)
	                throws MeridianWebserviceException
	{
		// The namespace is set before the lookup, as in the other IBAN operations below.
		setNameSpaceMapping();
		return getBicPlusIbanValidator().validateIbanFormat(iban);
	}

	@Override
	@WebMethod(action = "validateIbanBankId")
	@WebResult(name = "IbanBankIdValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateIbanBankId(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) final String iban)
	                throws MeridianWebserviceException
	{
		setNameSpaceMapping();
		return getBicPlusIbanValidator().validateIbanBankId(iban);
	}

	@Override
	@WebMethod(action = "validateBicIbanCombo")
	@WebResult(name = "BicIbanComboValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateBicIbanCombo(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "bic", mode = WebParam.Mode.IN) final String bic,
	                                    @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "iban", mode = WebParam.Mode.IN) final String iban)
	                throws MeridianWebserviceException
	{
		setNameSpaceMapping();
		return getBicPlusIbanValidator().validateBicIbanCombo(bic, iban);
	}

	/**
	 * Validates the RMA relationship between issuer and correspondent.
	 */
	@Override
	@WebMethod(action = "validateRma")
	@WebResult(name = "RmaValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateRma(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "customerId", mode = WebParam.Mode.IN) final long customerId,
							   @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "type", mode = WebParam.Mode.IN) final String type,
							   @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftMessageType", mode = WebParam.Mode.IN) final String swiftMessageType,
							   @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "issuerBIC", mode = WebParam.Mode.IN) final String issuerBIC,
							   @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "correspondentBIC", mode = WebParam.Mode.IN) final String correspondentBIC,
							   @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "serviceName", mode = WebParam.Mode.IN) final String serviceName)
					throws MeridianWebserviceException
	{
		// These checks run outside the try, so a bad argument reaches the caller as
		// IllegalArgumentException rather than MeridianWebserviceException; a customerId of 0 or
		// below is refused.
		Validate.isTrue(customerId > 0, "customerId should be greater than 0.");
		Validate.notNull(type, "type should not be empty.");
		Validate.notNull(swiftMessageType, "swiftMessageType should not be empty.");
		Validate.notNull(issuerBIC, "issuerBIC should not be empty.");
		Validate.notNull(correspondentBIC, "correspondentBIC should not be empty.");
		Validate.notNull(serviceName, "serviceName should not be empty.");

		setNameSpaceMapping();
		try
		{
			// A new validator is built on each call; none is kept on the service.
			final SWIFTRMAValidator swiftRmaValidator = new SWIFTFINRMAValidatorImpl();
	        return swiftRmaValidator.validate(customerId, type, swiftMessageType, issuerBIC, correspondentBIC, serviceName);
        }
        catch(final Exception e)
        {
        	throw new MeridianWebserviceException("Exception thrown while Rma validating message", e);
        }
	}

	/**
	 * Validates a message for RMA relationship between sender and receiver.
	 */
	@Override
	@WebMethod(action = "validateMessageRma")
	@WebResult(name = "MessageRmaValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public boolean validateMessageRma(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftMessage", mode = WebParam.Mode.IN) final String swiftMessage,
									  @WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftNetServiceName", mode = WebParam.Mode.IN) final String swiftNetServiceName)
					throws MeridianWebserviceException
	{
        try
        {
        	// Here the null checks sit inside the try, so they are wrapped like any other failure.
        	Validate.notNull(swiftMessage, "swiftMessage should not be empty.");
        	Validate.notNull(swiftNetServiceName, "swiftNetServiceName should not be empty.");
        	setNameSpaceMapping();

        	// Only SWIFT is handled: the message is parsed as StandardSWIFT whatever its content.
        	final MessageTransformerProperties messageTransformerProperties = getMessageTransformerProperties();
        	final String messageType = getMessageType("StandardSWIFT", swiftMessage, messageTransformerProperties);
        	messageTransformerProperties.setMessageName(messageType);
        	final SwiftValidationService swiftValidationService = AppContextManager.getBean(SwiftValidationService.class);
        	swiftValidationService.setMessageTransformerProperties(messageTransformerProperties);
        	final MessageTransformer messageTransformer = swiftValidationService.getMessageTransformer();
        	final Message message = messageTransformer.deserialise(swiftMessage);

        	final Environment environment = AppContextManager.getBean(Environment.class);
        	final String customerId = environment.getProperty("meridian.customerId");
        	// Unlike validateRma, the customer id comes from configuration and the service name
        	// from the argument; both are set as fields on the message so that validate(message)
        	// receives them with it.
        	message.setField(Fields.CUSTOMERID.getName(), Double.parseDouble(customerId));
        	message.setField("SWIFTNetService", swiftNetServiceName);
        	final SWIFTRMAValidator swiftRmaValidator = new SWIFTFINRMAValidatorImpl();
	        return swiftRmaValidator.validate (message);
        }
        catch(final Exception e)
        {
        	throw new MeridianWebserviceException("Exception thrown while Rma validating message", e);
        }
	}

	@Override
	@WebMethod(action = "validateSwiftMessage")
	@WebResult(name = "MessageValidationResult", targetNamespace = "http://www.oblatro.messagemanager.com/wsdl")
	public List<String> validateSwiftMessage(@WebParam(targetNamespace = "http://www.oblatro.messagemanager.com/wsdl", name = "swiftMessage", mode = WebParam.Mode.IN) final String swiftMessage)
				throws MeridianWebserviceException
	{
		// This is outside the try, so a null message surfaces as IllegalArgumentException.
		Validate.notNull(swiftMessage, "Swift Message must not be empty");
		setNameSpaceMapping();

		List<ErrorDetails> errors;
        try
        {
			final MessageTransformerProperties messageTransformerProperties = getMessageTransformerProperties();
			final String messageType = getMessageType("StandardSWIFT", swiftMessage, messageTransformerProperties);
			messageTransformerProperties.setMessageName(messageType);
			final SwiftValidationService swiftValidationService = AppContextManager.getBean(SwiftValidationService.class);
			swiftValidationService.setMessageTransformerProperties(messageTransformerProperties);
			final MessageTransformer messageTransformer = swiftValidationService.getMessageTransformer();
			final Message transformedSwiftMsg = messageTransformer.deserialise(swiftMessage);

	        // An empty error list yields an empty result, which means the message passed.
	        errors = swiftValidationService.validateSwiftMessage(transformedSwiftMsg);
		}
        catch (final Exception rce)
        {
			throw new MeridianWebserviceException(rce);
		}

		// Each error becomes its code followed directly by its field; for example, code "E01" with
		// field "32A" gives "E0132A". Because of unordered() and parallel(), the result need not
		// follow the validator's order.
		final List<String> errorList = errors.stream()
											.map(errorDetails -> errorDetails.getErrorCode() + errorDetails.getErrorField())
											.unordered()
											.parallel()
											.collect(Collectors.toList());

        return errorList;
    }

	/**
	 * Returns the error text corresponding to a particular error code.
	 *
	 * @param key The error code
	 * @return The corresponding error message
	 */
	private String getProperty(final String key)
	{
		// If load throws, the field already holds the empty Properties, so later calls skip
		// loading and return null for every key.
		if(swiftValidationErrorProperties == null)
		{
			final String propertiesResource = "validationErrorText.properties";
			swiftValidationErrorProperties = new Properties();
			try
			{
				swiftValidationErrorProperties.load(ResourceLoader.getInstance().getResourceAsStream(propertiesResource, MeridianJaxWS_SEIImpl.class.getClassLoader()));
			}
			catch(final IOException ioException)
			{
				throw new RuntimeException(ioException);
			}
		}

		// A key with no entry returns null.
		return swiftValidationErrorProperties.getProperty(key);
    }

    /**
     * @return the BicPlusIban validator of this service, created on first use
     */
	private BicPlusIbanValidator getBicPlusIbanValidator() {
        // Created once per service instance and then reused by every operation on it.
        if (bicPlusIbanValidator == null)
        {
        	bicPlusIbanValidator = new BicPlusIbanValidator();
        }
        return bicPlusIbanValidator;
    }

	/**
	 * @return An instance of {@link SEPABICPlusValidationUtils} class.
	 */
	private SEPABICPlusValidationUtils getSEPABICPlusValidationUtils()
	{
		if(sepaBicPlusValidationUtils == null)
		{
			sepaBicPlusValidationUtils = new SEPABICPlusValidationUtils();
		}

		return sepaBicPlusValidationUtils;
	}

    /**
     * Sets the calling namespace from the 'mmWebService.repositoryName' property of the Spring environment.
     */
	private void setNameSpaceMapping()
	{
		// The property is read on every call, so a changed value applies from the next request.
		// The namespace is set on the mapper returned by NameSpaceMapper.getInstance().
		final Environment environment = AppContextManager.getBean(Environment.class);
		final String flowName = environment.getProperty("mmWebService.repositoryName");
		final NamespaceBean namespaceBean = new NamespaceBean(flowName);

		final NameSpaceMapper nameSpaceMapper = NameSpaceMapper.getInstance();
		nameSpaceMapper.setMyCallingNamespace(namespaceBean);

	}

	/**
	 * Function to get the Message Transformer Properties. Hard Coding the message Format and System Name.
	 * @throws MessageFormatException
	 * @throws RepositoryCacheException
	 */
	private MessageTransformerProperties getMessageTransformerProperties() throws RepositoryCacheException, MessageFormatException
	{
		// A new object is built on each call, so setting the message name on it does not affect
		// other requests.
		final MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setMessageFormatName("StandardSWIFT");
		messageTransformerProperties.setSystemName(CSMNetwork.SWIFT.getName());
		return messageTransformerProperties;
	}

	private String getMessageType(final String msgFormat, final String message, final MessageTransformerProperties props) throws MessageFormatException
	{
		// Any format other than exactly "StandardXML" is parsed as SWIFT; both parsers read the
		// name from the serialised text using the given properties.
		if ("StandardXML".equals(msgFormat)) {
			final XMLParser xmlParser = new XMLParser();
			xmlParser.setSerialisedMessage(message);
			xmlParser.setMessageTransformerProps(props);
			return xmlParser.getMessageName();
		}

		final SwiftParser swiftParser = new SwiftParser();
		swiftParser.setSerialisedMessage(message);
		swiftParser.setMessageTransformerProps(props);
		return swiftParser.getMessageName();
	}

}
