/*
 * Declares the BIC and IBAN checks joined into the combined web service: one on a whole message,
 * and separate checks of a BIC, an IBAN's check digit, format and bank identifier, and a BIC/IBAN
 * pair.
 */
package com.oblatro.meridian.webservices.server;

public interface BicPlusIbanValidatorJaxWS_SEI {

    public boolean validateMessage_BicPlusIban(String swiftMessage) throws MeridianWebserviceException;

    public boolean validateBIC(String bic) throws MeridianWebserviceException;

    public boolean validateIbanCheckDigit(String iban) throws MeridianWebserviceException;

    public boolean validateIbanFormat(String iban) throws MeridianWebserviceException;

    public boolean validateIbanBankId(String iban) throws MeridianWebserviceException;

    public boolean validateBicIbanCombo(String bic, String iban) throws MeridianWebserviceException;

}
