package com.oblatro.meridian.runtime.filter.csm.validation.accountNumber;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

/**
 * AccountNumberValidator
 */
public interface AccountNumberValidator {
  
  /**
   * validate the account numbers of the message
   * 
   * @param message
   * @return
   * @throws TransactionalException
   */
  public AlertType validate (final Message message) throws TransactionalException;

  /**
   * validate an account number
   * 
   * @param network CSM network
   * @param accountNumber account number
   * @param agentBank agent bank
   * @param countryCode country code
   * @param hostId host id
   * @return list of alerts raised by the validation
   * @throws TransactionalException
   */
  public List<AlertType> validate (String network, String accountNumber, String agentBank, String countryCode,
                                   String hostId) throws TransactionalException;
}
