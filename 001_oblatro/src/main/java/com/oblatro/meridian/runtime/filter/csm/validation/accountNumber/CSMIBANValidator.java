/*
 * Checks the debtor and creditor account numbers of MPM payment and direct debit pacs messages as
 * IBANs. The message is wrapped by a pacs message adapter from the factory, and the two accounts
 * and the message's network are read from it. CSMIBANValidatorHelper then decides which single
 * alert, if any, results. Both collaborators are injected when the class is a Spring bean;
 * otherwise they are looked up from the application context on first use.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.accountNumber;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * CSMIBANValidator
 */
@Component
public class CSMIBANValidator implements AccountNumberValidator {

  private static final Logger LOGGER = LoggerFactory.getLogger(CSMIBANValidator.class);

  @Autowired
  private CSMIBANValidatorHelper csmIbanValidatorHelper;

  @Autowired
  private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

  @Override
  public AlertType validate(final Message message) throws TransactionalException {
    AlertType alert = null;

    if (message != null) {
      // These fields are null when the instance was built outside Spring, as the validator factory
      // does by reflection when no bean matches. The lookup fills them once, and later calls reuse
      // them.
      if (pacsMessageAdapterFactoryImpl == null) {
        pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
      }
      // The message must be an XmlMessage; the cast fails for any other Message type.
      final AbstractPacsMessageAdapter pacsMessageAdapter = (AbstractPacsMessageAdapter) pacsMessageAdapterFactoryImpl
          .getPacsMessageAdapter((XmlMessage) message);
      // Only these two adapter kinds are validated; any other adapter gives no alert.
      if ((pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter)
          || (pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter)) {
        final String debtor = pacsMessageAdapter.getDebtorAccount();
        final String creditor = pacsMessageAdapter.getCreditorAccount();
        LOGGER.debug("Debtor = {}: Creditor = {}", debtor, creditor);
        final String network = message.getString(Fields.NETWORK.getName());
        if (csmIbanValidatorHelper == null) {
          csmIbanValidatorHelper = AppContextManager.getBean(CSMIBANValidatorHelper.class);
        }
        // A null alert from the helper means both accounts passed or were blank.
        alert = csmIbanValidatorHelper.validateDebtorCreditorIBAN(debtor, creditor, network);
      } else {
        LOGGER.debug("Message adapter: {}", (pacsMessageAdapter.getClass().getName()));
      }
    }

    // Null means no alert, including for a null message.
    return alert;
  }

  /*
   * Not implemented
   *
   */
  @Override
  public List<AlertType> validate(final String network, final String accountNumber, final String agentBank,
      final String countryCode, final String hostId) throws TransactionalException {
    // Every call logs a warning and returns null, so callers must expect null rather than an empty
    // list.
    LOGGER.warn("Method not implemented, returning null");
    return null;
  }

}
