/*
 * Declares the two RMA checks joined into the web service: one from separate customer, type,
 * message-type, BIC and service values, and one from a whole SWIFT message plus service name.
 */
package com.oblatro.meridian.webservices.server;

public interface SwiftRmaValidatorJaxWS_SEI {

    public boolean validate_RMA(long customerId, String type,
                                String swiftMessageType, String issuerBIC, String correspondentBIC,
                                String serviceName) throws MeridianWebserviceException;

    public boolean validateMessage_RMA(String swiftMessage, String swiftNetServiceName)
            throws MeridianWebserviceException;
}
