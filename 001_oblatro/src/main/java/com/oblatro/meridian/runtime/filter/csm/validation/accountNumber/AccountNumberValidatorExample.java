/*
 * Sample AccountNumberValidator that gives a fixed result whatever it is passed; a CSM configured
 * for custom Java validation can name a class like this one.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.accountNumber;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

/**
 * AccountNumberValidatorExample
 * 
 * Example of an account number validator implementation
 */
public class AccountNumberValidatorExample implements AccountNumberValidator {
  
  
  @Override
  public AlertType validate (final Message message) throws TransactionalException {
    // The message is not read, so even a null message yields this alert.
    return AlertType.InvalidCreditorAccountNumber;
  }

  @Override
  public List<AlertType> validate(String network, String accountNumber, String agentBank, String countryCode, String hostId) throws TransactionalException {
    // Callers get null here, not an empty list.
    return null;
  }
  
}
