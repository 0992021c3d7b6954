/*
 * Implements the combined web service by handing each request to a validator and turning the
 * outcome into a boolean or a MeridianWebserviceException. The RMA methods return false for blank
 * input. Whole-message BIC-plus-IBAN validation throws for blank or unrecognised input and for any
 * validation errors. Each whole-message path first parses out the message name, stores it in
 * MessageTransformerProperties, deserialises into a Message and adds fields such as CustomerID
 * from the repository cache before validating. Validators are created lazily per instance, and
 * error-code descriptions come from one static properties table loaded on the first lookup.
 */
package com.oblatro.meridian.webservices.server;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.format.SwiftParser;
import com.oblatro.meridian.runtime.format.XMLParser;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.userapi.rma.SWIFTFINRMAValidatorImpl;
import com.oblatro.meridian.userapi.rma.SWIFTRMAValidator;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;
import com.oblatro.meridian.validation.utils.SEPABICPlusValidationUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.jws.WebService;

import org.apache.log4j.Logger;

@WebService(serviceName = "MeridianJaxWSService", endpointInterface = "com.oblatro.meridian.webservices.server.MeridianJaxWS_SEI")
public class MeridianJaxWS_SEIImpl implements MeridianJaxWS_SEI {

    public static final String _revision =
            "$Id: MeridianJaxWS_SEIImpl.java,v 1.1 2013-01-14 15:00:56 devuser Exp $";

    private static final Logger logger = Logger.getLogger(MeridianJaxWS_SEIImpl.class
            .getName());
    /**
     * Built on the first call to getBicPlusIbanValidator; every method here reaches it through
     * that getter, so do not read the field directly.
     */
    private BicPlusIbanValidator bicPlusIbanValidator;
    /**
     * Built on the first call to getSEPABICPlusValidationUtils and used only for XML messages.
     */
    private SEPABICPlusValidationUtils sepaBicPlusValidationUtils;
    /**
     * Table from error code to description, shared by all instances and filled on the first
     * getProperty call.
     */
    private static Properties swiftValidationErrorProperties;

    @Override
    public boolean validate_RMA(long customerId, String type, String swiftMessageType,
                                String issuerBIC, String correspondentBIC, String serviceName)
            throws MeridianWebserviceException {

        // Each argument is checked before any validator is built; a non-positive id or a null or
        // whitespace-only string, such as "  " which trims to length 0, gives false instead of an
        // exception.
        if (customerId <= 0) {
            return false;
        }

        if ((type == null) || (type.trim().length() <= 0)) {
            return false;
        }

        if ((swiftMessageType == null) || (swiftMessageType.trim().length() <= 0)) {
            return false;
        }

        if ((issuerBIC == null) || (issuerBIC.trim().length() <= 0)) {
            return false;
        }

        if ((correspondentBIC == null) || (correspondentBIC.trim().length() <= 0)) {
            return false;
        }

        if ((serviceName == null) || (serviceName.trim().length() <= 0)) {
            return false;
        }

        try {

            // A fresh validator is built for each call, and anything it throws comes back wrapped
            // with the RMA message.
            SWIFTRMAValidator swiftRmaValidator = new SWIFTFINRMAValidatorImpl();
            return swiftRmaValidator.validate(customerId, type, swiftMessageType, issuerBIC,
                    correspondentBIC, serviceName);
        } catch (Exception e) {
            throw new MeridianWebserviceException("Exception thrown while Rma validating message", e);
        }
    }

    @Override
    public boolean validateMessage_RMA(String swiftMessage, String swiftNetServiceName)
            throws MeridianWebserviceException {

        // The blank checks sit inside the try but return false, so only parsing and validation
        // failures become exceptions.
        try {
            if ((swiftMessage == null) || (swiftMessage.trim().length() <= 0)) {
                return false;
            }

            if ((swiftNetServiceName == null) || (swiftNetServiceName.trim().length() <= 0)) {
                return false;
            }

            SWIFTRMAValidator swiftRmaValidator = new SWIFTFINRMAValidatorImpl();

            // Identify message type
            SwiftParser swiftParser = new SwiftParser();
            // The parser is used only to read the message name, which must be in the transformer
            // properties before the transformer is constructed.
            swiftParser.setSerialisedMessage(swiftMessage);

            String messageType = swiftParser.getMessageName();

            // Create meridian Message
            MessageTransformerProperties messageTransformerProperties =
                    new MessageTransformerProperties();
            messageTransformerProperties.setMessageFormatName("StandardSWIFT");
            messageTransformerProperties.setSystemName("SWIFT");
            messageTransformerProperties.setMessageName(messageType);

            MessageTransformerImpl messageTransformerImpl =
                    new MessageTransformerImpl(messageTransformerProperties);

            Message message = messageTransformerImpl.deserialise(swiftMessage);

            // The customer id comes from the meridian.customerId repository property; if it is
            // missing or not numeric, Double.parseDouble throws and the catch below reports it as
            // an RMA failure.
            String customerId =
                    RepositoryCache.getInstance().getProperties().getProperty("meridian.customerId");
            message.setField("CustomerID", Double.parseDouble(customerId));
            // The service name travels on the message itself, because validate here receives only
            // the Message.
            message.setField("SWIFTNetService", swiftNetServiceName);

            return swiftRmaValidator.validate(message);
        } catch (Exception e) {
            throw new MeridianWebserviceException("Exception thrown while Rma validating message", e);
        }
    }

    @Override
    public boolean validateMessage_BicPlusIban(String swiftMessage)
            throws MeridianWebserviceException {

        String messageFormatName = null;

        // Unlike the RMA methods, blank input here is an exception, not false.
        if ((swiftMessage == null) || (swiftMessage.trim().length() < 1)) {
            throw new MeridianWebserviceException(" Message passed in for validation is empty");
        }

        // Format is chosen by content: text starting with {1: is SWIFT FIN, and otherwise any </
        // means XML, so "<Doc></Doc>" is StandardXML while "<Doc/>" is rejected. The {1: test runs
        // on the untrimmed text.
        if (swiftMessage.startsWith("{1:")) {
            messageFormatName = "StandardSWIFT";
        } else if (swiftMessage.indexOf("</") > -1) {
            messageFormatName = "StandardXML";
        } else {
            throw new MeridianWebserviceException(
                    " Unsupported Message format. Currently supported formats are StandardSWIFT "
                    + "and StandardXML ");
        }

        // Validators append ErrorDetails entries here; the list is read only after the try
        // finishes without an exception.
        List errorList = new ArrayList();
        try {
            MessageTransformerProperties messageTransformerProperties =
                    new MessageTransformerProperties();
            messageTransformerProperties.setMessageFormatName(messageFormatName);
            messageTransformerProperties.setSystemName("SWIFT");
            String messageType = null;

            if ("StandardSWIFT".equalsIgnoreCase(messageFormatName)) {
                SwiftParser swiftParser = new SwiftParser();
                swiftParser.setSerialisedMessage(swiftMessage);

                messageType = swiftParser.getMessageName();
            } else if ("StandardXML".equalsIgnoreCase(messageFormatName)) {
                // Drops any run of non-word characters just before the first <, so "--<Doc>"
                // becomes "<Doc>"; text that already starts with < followed by a word character is
                // left as is.
                swiftMessage = swiftMessage.trim().replaceFirst("^([\\W]+)<", "<");
                XMLParser xmlParser = new XMLParser();
                xmlParser.setSerialisedMessage(swiftMessage);
                xmlParser.setMessageTransformerProps(messageTransformerProperties);

                messageType = xmlParser.getMessageName();
            }

            // Set for both formats, before the transformer is built from these properties.
            messageTransformerProperties.setMessageName(messageType);

            MessageTransformerImpl messageTransformerImpl =
                    new MessageTransformerImpl(messageTransformerProperties);

            Message message = messageTransformerImpl.deserialise(swiftMessage);

            if ("StandardSWIFT".equalsIgnoreCase(messageFormatName)) {
                String customerId =
                        RepositoryCache.getInstance().getProperties()
                                .getProperty("meridian.customerId");
                // Only SWIFT messages get a CustomerID field; a missing or non-numeric property
                // throws and is wrapped below.
                message.setField("CustomerID", Double.parseDouble(customerId));


                // The type is matched by substring, with 102 checked before 103; a name with
                // neither, such as MT202, runs no check, leaves the list empty, and the method
                // returns true.
                if (messageType.indexOf("102") > -1) {
                    getBicPlusIbanValidator().validateMT102(message, errorList, null);
                } else if (messageType.indexOf("103") > -1) {
                    getBicPlusIbanValidator().validateMT103(message, errorList, null);
                }
            } else if ("StandardXML".equalsIgnoreCase(messageFormatName)) {

                // Every XML message goes to SEPA validation, whatever its message name.
                getSEPABICPlusValidationUtils().validateSEPAMessage(message, errorList);
            }

        } catch (Exception exception) {
            throw new MeridianWebserviceException(
                    "Exception caught while validating a message for bicplusiban", exception);
        }

        // Each error code is replaced by its text from validationErrorText.properties, or kept as
        // is when that text is missing or blank. The HashSet drops repeated reasons and does not
        // keep list order.
        if (!errorList.isEmpty()) {
            Set<String> errorMessages = new HashSet<String>();
            for (int count = 0; count < errorList.size(); count++) {
                ErrorDetails errorDetails = (ErrorDetails) errorList.get(count);

                String errorDescription = getProperty(errorDetails.getErrorCode());

                if ((errorDescription != null) && (errorDescription.trim().length() > 0)) {
                    errorMessages.add(errorDescription);
                } else {
                    errorMessages.add(errorDetails.getErrorCode());
                }
            }
            throw new MeridianWebserviceException(" Bic plus IBAN validation failed with the reasons "
                    + errorMessages.toString());
        }
        // Reached only with an empty error list, so this method returns true or throws, never
        // false.
        return true;
    }

    @Override
    public boolean validateBIC(String bic) throws MeridianWebserviceException {
        boolean validationResult = false;
        // Only this single-value check wraps what the validator throws; the four methods below
        // call it directly and let its exceptions pass through unchanged.
        try {
            validationResult = getBicPlusIbanValidator().validateBIC(bic);
        } catch (Exception exception) {
            throw new MeridianWebserviceException(exception);
        }
        return validationResult;
    }

    @Override
    public boolean validateBicIbanCombo(String bic, String iban) throws MeridianWebserviceException {
        return getBicPlusIbanValidator().validateBicIbanCombo(bic, iban);
    }

    @Override
    public boolean validateIbanBankId(String iban) throws MeridianWebserviceException {
        return getBicPlusIbanValidator().validateIbanBankId(iban);
    }

    @Override
    public boolean validateIbanCheckDigit(String iban) throws MeridianWebserviceException {
        return getBicPlusIbanValidator().validateIbanCheckDigit(iban);
    }

    @Override
    public boolean validateIbanFormat(String iban) throws MeridianWebserviceException {
        return getBicPlusIbanValidator().validateIbanFormat(iban);
    }


    public static String getProperty(String key) throws MeridianWebserviceException {
        // Loaded once into the static field and reused by every later call; the stream comes from
        // ResourceLoader using this class's loader.
        if (swiftValidationErrorProperties == null) {

            final String propertiesResource = "validationErrorText.properties";
            URL url =
                    Thread.currentThread().getContextClassLoader()
                            .getResource(propertiesResource);
            if (url == null) {
                url =
                        MeridianJaxWS_SEIImpl.class.getClassLoader()
                                .getResource(propertiesResource);
            }
            swiftValidationErrorProperties = new Properties();
            try {
                swiftValidationErrorProperties
                        .load(ResourceLoader.getInstance().getResourceAsStream(propertiesResource,
                                MeridianJaxWS_SEIImpl.class.getClassLoader()));
            } catch (IOException ioException) {
                // A read failure reaches the caller as MeridianWebserviceException.
                throw new MeridianWebserviceException(ioException);
            }
        }
        // Unknown keys give null, which validateMessage_BicPlusIban treats as having no
        // description.
        return swiftValidationErrorProperties.getProperty(key);
    }

    /**
     * Creates the validator on first use and returns that same one afterwards for this instance.
     */
    public BicPlusIbanValidator getBicPlusIbanValidator() {
        if (this.bicPlusIbanValidator == null) {
            bicPlusIbanValidator = new BicPlusIbanValidator();
        }
        return bicPlusIbanValidator;
    }

    /**
     * Same lazy pattern as getBicPlusIbanValidator, applied to the SEPA checks.
     */
    public SEPABICPlusValidationUtils getSEPABICPlusValidationUtils() {
        if (sepaBicPlusValidationUtils == null) {
            sepaBicPlusValidationUtils = new SEPABICPlusValidationUtils();
        }
        return sepaBicPlusValidationUtils;
    }
}
