/*
 * Registry that JAXB uses to build the request, response and fault beans of the Meridian
 * validation service, and to wrap them as named XML elements. Each bean type has a no-argument
 * create method that returns a new empty instance. An overload of the same name takes an instance
 * and pairs it with a fixed QName, so it can be marshalled as a root element. The QName constants
 * and the @XmlElementDecl names must stay identical, because JAXB matches incoming element names
 * against these declarations to pick the bean class.
 */
package com.oblatro.meridian.webservices.client;

import com.oblatro.meridian.webservices.server.jaxws.ValidateBICResponse;
import com.oblatro.meridian.webservices.server.jaxws.ValidateBicIbanComboResponse;
import com.oblatro.meridian.webservices.server.jaxws.ValidateIbanBankIdResponse;
import com.oblatro.meridian.webservices.server.jaxws.ValidateIbanCheckDigitResponse;
import com.oblatro.meridian.webservices.server.jaxws.ValidateIbanFormatResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _ValidateIbanFormatResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateIbanFormatResponse");
    private static final QName _ValidateIbanCheckDigitResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateIbanCheckDigitResponse");
    private static final QName _ValidateBICResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateBICResponse");
    private static final QName _ValidateIbanFormat_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateIbanFormat");
    private static final QName _ValidateBIC_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateBIC");
    private static final QName _ValidateBicIbanComboResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateBicIbanComboResponse");
    private static final QName _ValidateIbanCheckDigit_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateIbanCheckDigit");
    /**
     * Some local parts keep underscores (validate_RMAResponse, validateMessage_RMA) even though
     * the Java class names drop them, so an element name cannot be derived from its class name.
     */
    private static final QName _ValidateRMAResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validate_RMAResponse");
    private static final QName _ValidateMessageRMAResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateMessage_RMAResponse");
    private static final QName _ValidateMessageRMA_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateMessage_RMA");
    private static final QName _ValidateMessageBicPlusIban_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateMessage_BicPlusIban");
    private static final QName _ValidateIbanBankId_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateIbanBankId");
    private static final QName _ValidateBicIbanCombo_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateBicIbanCombo");
    private static final QName _ValidateIbanBankIdResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateIbanBankIdResponse");
    private static final QName _ValidateRMA_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validate_RMA");
    private static final QName _ValidateMessageBicPlusIbanResponse_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "validateMessage_BicPlusIbanResponse");
    private static final QName _MeridianWebserviceException_QNAME = new QName("http://server.webservices.meridian.oblatro.com/", "MeridianWebserviceException");

    /**
     * Plain factories: each returns a new bean with every field unset, for a caller or JAXB to
     * fill before sending or after receiving.
     */
    public ValidateMessageBicPlusIban createValidateMessageBicPlusIban() {
        return new ValidateMessageBicPlusIban();
    }

    public ValidateMessageRMA createValidateMessageRMA() {
        return new ValidateMessageRMA();
    }

    /**
     * Five of the response beans built here are the server package's jaxws classes imported above;
     * the other bean types resolve in this package.
     */
    public ValidateIbanFormatResponse createValidateIbanFormatResponse() {
        return new ValidateIbanFormatResponse();
    }

    public ValidateMessageBicPlusIbanResponse createValidateMessageBicPlusIbanResponse() {
        return new ValidateMessageBicPlusIbanResponse();
    }

    public ValidateBicIbanCombo createValidateBicIbanCombo() {
        return new ValidateBicIbanCombo();
    }

    /**
     * Creates an empty fault bean whose message stays null until setMessage is called.
     */
    public MeridianWebserviceException createMeridianWebserviceException() {
        return new MeridianWebserviceException();
    }

    public ValidateRMAResponse createValidateRMAResponse() {
        return new ValidateRMAResponse();
    }

    public ValidateBicIbanComboResponse createValidateBicIbanComboResponse() {
        return new ValidateBicIbanComboResponse();
    }

    public ValidateIbanBankIdResponse createValidateIbanBankIdResponse() {
        return new ValidateIbanBankIdResponse();
    }

    /**
     * Creates an empty BIC request bean whose arg0 is null; the BIC to check goes into arg0
     * through setArg0.
     */
    public ValidateBIC createValidateBIC() {
        return new ValidateBIC();
    }

    public ValidateIbanBankId createValidateIbanBankId() {
        return new ValidateIbanBankId();
    }

    /**
     * Empty check-digit request; set arg0 to the IBAN string before wrapping it with the matching
     * element method below.
     */
    public ValidateIbanCheckDigit createValidateIbanCheckDigit() {
        return new ValidateIbanCheckDigit();
    }

    public ValidateIbanFormat createValidateIbanFormat() {
        return new ValidateIbanFormat();
    }

    public ValidateRMA createValidateRMA() {
        return new ValidateRMA();
    }

    public ValidateMessageRMAResponse createValidateMessageRMAResponse() {
        return new ValidateMessageRMAResponse();
    }

    public ValidateBICResponse createValidateBICResponse() {
        return new ValidateBICResponse();
    }

    public ValidateIbanCheckDigitResponse createValidateIbanCheckDigitResponse() {
        return new ValidateIbanCheckDigitResponse();
    }

    /**
     * Wraps a value as the global validateIbanFormatResponse element; the null third argument is
     * the JAXB scope and marks the declaration as global, not local to an enclosing type.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateIbanFormatResponse")
    public JAXBElement<ValidateIbanFormatResponse> createValidateIbanFormatResponse(ValidateIbanFormatResponse value) {
        return new JAXBElement<ValidateIbanFormatResponse>(_ValidateIbanFormatResponse_QNAME, ValidateIbanFormatResponse.class, null, value);
    }

    /**
     * Every element method follows this pattern of QName constant, declared type and value; the
     * value is stored as given, so for a null value JAXBElement.isNil() reports true.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateIbanCheckDigitResponse")
    public JAXBElement<ValidateIbanCheckDigitResponse> createValidateIbanCheckDigitResponse(ValidateIbanCheckDigitResponse value) {
        return new JAXBElement<ValidateIbanCheckDigitResponse>(_ValidateIbanCheckDigitResponse_QNAME, ValidateIbanCheckDigitResponse.class, null, value);
    }

    /**
     * This local name spells BIC in capitals, while the combination operation below uses Bic, so
     * each name has to be copied exactly from the service contract.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateBICResponse")
    public JAXBElement<ValidateBICResponse> createValidateBICResponse(ValidateBICResponse value) {
        return new JAXBElement<ValidateBICResponse>(_ValidateBICResponse_QNAME, ValidateBICResponse.class, null, value);
    }

    /**
     * Request wrapper for validateIbanFormat; a request element and its reply element differ only
     * by the Response suffix in the local name.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateIbanFormat")
    public JAXBElement<ValidateIbanFormat> createValidateIbanFormat(ValidateIbanFormat value) {
        return new JAXBElement<ValidateIbanFormat>(_ValidateIbanFormat_QNAME, ValidateIbanFormat.class, null, value);
    }

    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateBIC")
    public JAXBElement<ValidateBIC> createValidateBIC(ValidateBIC value) {
        return new JAXBElement<ValidateBIC>(_ValidateBIC_QNAME, ValidateBIC.class, null, value);
    }

    /**
     * Response wrapper for the BIC and IBAN combination check, typed with the imported jaxws
     * class.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateBicIbanComboResponse")
    public JAXBElement<ValidateBicIbanComboResponse> createValidateBicIbanComboResponse(ValidateBicIbanComboResponse value) {
        return new JAXBElement<ValidateBicIbanComboResponse>(_ValidateBicIbanComboResponse_QNAME, ValidateBicIbanComboResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateIbanCheckDigit")
    public JAXBElement<ValidateIbanCheckDigit> createValidateIbanCheckDigit(ValidateIbanCheckDigit value) {
        return new JAXBElement<ValidateIbanCheckDigit>(_ValidateIbanCheckDigit_QNAME, ValidateIbanCheckDigit.class, null, value);
    }

    /**
     * Uses the underscored local name validate_RMAResponse; changing the constant's string without
     * the annotation's name, or the reverse, puts the two out of step.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validate_RMAResponse")
    public JAXBElement<ValidateRMAResponse> createValidateRMAResponse(ValidateRMAResponse value) {
        return new JAXBElement<ValidateRMAResponse>(_ValidateRMAResponse_QNAME, ValidateRMAResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateMessage_RMAResponse")
    public JAXBElement<ValidateMessageRMAResponse> createValidateMessageRMAResponse(ValidateMessageRMAResponse value) {
        return new JAXBElement<ValidateMessageRMAResponse>(_ValidateMessageRMAResponse_QNAME, ValidateMessageRMAResponse.class, null, value);
    }

    /**
     * The message-level operations, validateMessage_RMA and validateMessage_BicPlusIban, use the
     * same wrapper pattern as the single-field checks.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateMessage_RMA")
    public JAXBElement<ValidateMessageRMA> createValidateMessageRMA(ValidateMessageRMA value) {
        return new JAXBElement<ValidateMessageRMA>(_ValidateMessageRMA_QNAME, ValidateMessageRMA.class, null, value);
    }

    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateMessage_BicPlusIban")
    public JAXBElement<ValidateMessageBicPlusIban> createValidateMessageBicPlusIban(ValidateMessageBicPlusIban value) {
        return new JAXBElement<ValidateMessageBicPlusIban>(_ValidateMessageBicPlusIban_QNAME, ValidateMessageBicPlusIban.class, null, value);
    }

    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateIbanBankId")
    public JAXBElement<ValidateIbanBankId> createValidateIbanBankId(ValidateIbanBankId value) {
        return new JAXBElement<ValidateIbanBankId>(_ValidateIbanBankId_QNAME, ValidateIbanBankId.class, null, value);
    }

    /**
     * Request wrapper for the combined BIC and IBAN check; its bean type comes from this package,
     * while its response type is the imported jaxws class.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateBicIbanCombo")
    public JAXBElement<ValidateBicIbanCombo> createValidateBicIbanCombo(ValidateBicIbanCombo value) {
        return new JAXBElement<ValidateBicIbanCombo>(_ValidateBicIbanCombo_QNAME, ValidateBicIbanCombo.class, null, value);
    }

    /**
     * Response wrapper for the bank-id check, typed with the imported jaxws class.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateIbanBankIdResponse")
    public JAXBElement<ValidateIbanBankIdResponse> createValidateIbanBankIdResponse(ValidateIbanBankIdResponse value) {
        return new JAXBElement<ValidateIbanBankIdResponse>(_ValidateIbanBankIdResponse_QNAME, ValidateIbanBankIdResponse.class, null, value);
    }

    /**
     * Request element validate_RMA; its type ValidateRMA resolves in this package.
     */
    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validate_RMA")
    public JAXBElement<ValidateRMA> createValidateRMA(ValidateRMA value) {
        return new JAXBElement<ValidateRMA>(_ValidateRMA_QNAME, ValidateRMA.class, null, value);
    }

    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "validateMessage_BicPlusIbanResponse")
    public JAXBElement<ValidateMessageBicPlusIbanResponse> createValidateMessageBicPlusIbanResponse(ValidateMessageBicPlusIbanResponse value) {
        return new JAXBElement<ValidateMessageBicPlusIbanResponse>(_ValidateMessageBicPlusIbanResponse_QNAME, ValidateMessageBicPlusIbanResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://server.webservices.meridian.oblatro.com/", name = "MeridianWebserviceException")
    public JAXBElement<MeridianWebserviceException> createMeridianWebserviceException(MeridianWebserviceException value) {
        return new JAXBElement<MeridianWebserviceException>(_MeridianWebserviceException_QNAME, MeridianWebserviceException.class, null, value);
    }

}
