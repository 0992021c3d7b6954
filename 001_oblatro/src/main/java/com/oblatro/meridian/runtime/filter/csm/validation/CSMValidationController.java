/*
 * Runs CSM validation of a message and returns the alerts it raises. execute(Message) settles the
 * network name, first from the NETWORK field and otherwise from the CSMIdentifier bean, then hands
 * over to execute(String, Message). The failFast flag set at construction decides between two
 * paths. Both paths run the CSM's core validator from CSMValidatorFactory and then the account
 * number, custom, bank directory and currency checks. The fail-fast path stops at the first alert
 * and also checks the local instrument. The other path collects every alert it finds.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.network.CSMIdentifier;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidatorFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.CSMCurrenciesValidation;
import com.oblatro.meridian.userapi.csm.CSMCustomValidation;
import com.oblatro.meridian.userapi.csm.CSMValidation;
import com.oblatro.meridian.userapi.csm.validation.BankDirectoryValidation;
import com.oblatro.meridian.userapi.csm.validation.CSMLocalInstrumentCodeValidation;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the CSM validation of a message, either stopping at the first failure
 * (fail fast) or collecting all failures.
 * 
 */

public class CSMValidationController {
	/**
	 * Fixed at construction and read only by execute(String, Message) to pick a path.
	 */
	private boolean failFast;

	/**
	 * The no-argument form defaults to fail fast.
	 */
	public CSMValidationController() {
		this.failFast = true;
	}

	public CSMValidationController(boolean failFast) {
		this.failFast = failFast;
	}

	/**
	 * Fills in the network name before validating. A name that is only whitespace, such as "  ",
	 * counts as missing and goes to the identifier.
	 */
	public List<AlertType> execute(Message message)
			throws TransactionalException {
		String networkName = message.getString(Fields.NETWORK.getName());

		if (networkName != null && networkName.trim().length() > 0) {
			// that's ok
			networkName = CSMNetwork.stringValueOfIgnoreCase(networkName);
		} else {
			// use the identifier
			CSMIdentifier csmIdentifier = AppContextManager
					.getBean(CSMIdentifier.class);
			String network = csmIdentifier.identify(message);
			// When no network can be found, no validator runs and the caller gets just
			// CSMIdentificationFailure.
			if (network == null) {
				return Collections
						.singletonList(AlertType.CSMIdentificationFailure);
			}
			networkName = network;
			// The identified name is written back so later reads of NETWORK on this message see
			// it, and a repeat call takes the first branch instead of identifying again.
			message.setField(Fields.NETWORK.getName(), networkName);
		}
		return execute(networkName, message);
	}

	/**
	 * Controller for CSM validation
	 * 
	 * @param csmName
	 *            - CSM network name
	 * @param message
	 *            - message to be validated
	 * @return Returns a list of AlertType. This list will be empty if there are
	 *         not validation errors. Alert types are returned in the order of
	 *         execution.
	 * @throws TransactionalException
	 */
	public List<AlertType> execute(String csmName, Message message)
			throws TransactionalException {
		if (failFast) {
			return executeFailFast(csmName, message);
		} else {
			return executeNonFailFast(csmName, message);
		}
	}

	/**
	 * Each later check runs only while no alert has been found, so the order of steps decides
	 * which single alert is reported. For example, a failed custom validation means the bank
	 * directory lookup and its CSM read never happen.
	 */
	public List<AlertType> executeFailFast(String csmName, Message message)
			throws TransactionalException {

		CSMValidator validator = CSMValidatorFactory.getCSMValidator(csmName,
				message);

		// Perform core validation for the CSM
		List<AlertType> alertTypeList = validator.validate(message);

		// Core alerts are returned as they are, possibly several, and all the checks below are
		// skipped.
		if (alertTypeList != null && !alertTypeList.isEmpty()) {
			return alertTypeList;
		}

		AlertType alert = null;

		AccountNumberValidator accNoValidator = AccountNumberValidatorFactory
				.getAccountNumberValidator(message);
		// A null validator from the factory means this message gets no account number check.
		if (accNoValidator != null) {
			alert = accNoValidator.validate(message);
		}

		if (alert == null) {
			alert = validateUsingCMSCustomValidator(csmName, message);
		}

		if (alert == null) {
			alert = validateBankDirectory(csmName, message);
		}

		if (alert == null) {
			alert = validateCurrencyCode(message);
		}

		if (alert == null) {
			alert = validateLocalInstrument(message);
		}

		// Returns one alert or an empty list, never more than one entry.
		return alert != null ? Collections.singletonList(alert) : Collections
				.<AlertType> emptyList();
	}

	/**
	 * Runs every check whatever the earlier results were. Alerts keep the order of the steps: core
	 * alerts first, then account number, custom, bank directory and currency.
	 */
	public List<AlertType> executeNonFailFast(String csmName, Message message)
			throws TransactionalException {
		List<AlertType> alertList = new ArrayList<AlertType>();

		CSMValidator validator = CSMValidatorFactory.getCSMValidator(csmName,
				message);

		// Validators built on AbstractCommand are told to carry on past failures, so the core step
		// can report all of its alerts and not just the first.
		if (validator instanceof AbstractCommand) {
			((AbstractCommand) validator).setNonFailFast(true);
		}

		// Perform core validation for the CSM
		List<AlertType> coreValidationAlertTypeList = validator
				.validate(message);

		// A null core result is treated the same as no alerts.
		if (coreValidationAlertTypeList != null
				&& !coreValidationAlertTypeList.isEmpty()) {
			alertList.addAll(coreValidationAlertTypeList);
		}

		AlertType newAlertType = null;

		// Validate account number
		AccountNumberValidator accNoValidator = AccountNumberValidatorFactory
				.getAccountNumberValidator(message);
		if (accNoValidator != null) {
			newAlertType = accNoValidator.validate(message);

			if (newAlertType != null) {
				alertList.add(newAlertType);
			}
		}

		// Validate using CSMCustomValidator
		newAlertType = validateUsingCMSCustomValidator(csmName, message);

		// validateUsingCMSCustomValidator can only return CSMCustomValidationFailure, so adding
		// the constant records the same alert.
		if (newAlertType != null) {
			alertList.add(AlertType.CSMCustomValidationFailure);
		}

		// Validate bank directory
		newAlertType = validateBankDirectory(csmName, message);

		if (newAlertType != null) {
			alertList.add(newAlertType);
		}

		// Validate currency code
		newAlertType = validateCurrencyCode(message);

		if (newAlertType != null) {
			alertList.add(newAlertType);
		}

		return alertList;
	}

	/**
	 * Reads the CSM record for the network and runs the network's BankDirectoryValidation only
	 * when the record enables it. Otherwise it returns null, meaning no alert.
	 */
	protected AlertType validateBankDirectory(String csmName, Message message)
			throws CommonTransactionalException {
		AlertType alertType = null;

		QBECSM qbe = new QBECSM();
		qbe.setNetworkName(csmName);
		CSM objCSM = (CSM) CSM.read(qbe);

		// A missing CSM record is thrown as an exception rather than returned as an alert, so it
		// escapes from both execute paths.
		if (objCSM == null) {
			throw new CommonTransactionalException(
					getClass().getName()
							+ ".validateBankdDirectory: unable to retrieve a CSM for network name "
							+ csmName);
		}

		if (objCSM.isBankDirectoryValidationEnabled()) {
			BankDirectoryValidation validation = CSMValidatorFactory
					.getBankDirectoryValidation(csmName);
			alertType = validation.validate(message);
		}

		return alertType;
	}

	protected AlertType validateCurrencyCode(Message message)
			throws MessageException, CommonTransactionalException {
		AlertType alertType = null;

		// A currency field that is absent, or present but blank, gives no alert, and
		// CSMCurrenciesValidation is not run.
		if (message.fieldExists(Fields.CURRENCYCODE.getName())) {
			String ccy = message.getString(Fields.CURRENCYCODE.getName());
			if (!Text.isBlank(ccy)) {

				CSMValidation csmCurrencyvalidator = new CSMCurrenciesValidation();
				alertType = csmCurrencyvalidator.validate(message);
			}
		}

		return alertType;
	}

	protected AlertType validateUsingCMSCustomValidator(String csmName,
			Message message) {
		AlertType alertType = null;
		// The factory returns null when the configured custom class name is null or blank, and
		// then no check is made. A class it cannot load or instantiate comes back as an unchecked
		// IllegalArgumentException that is not caught here.
		CSMCustomValidation customValidator = CSMValidatorFactory
				.getCSMCustomValidator(csmName, message);
		if (customValidator != null) {
			boolean valid = customValidator.validate(message);
			// The validator's boolean answer is turned into the alert: false becomes
			// CSMCustomValidationFailure, and true becomes null.
			if (!valid) {
				alertType = AlertType.CSMCustomValidationFailure;
			}
		}
		return alertType;
	}

	protected AlertType validateLocalInstrument(Message message)
			throws MessageException, CommonTransactionalException {
		// A new validator is built on every call, and a null result means the local instrument
		// passed.
		CSMLocalInstrumentCodeValidation validation = new CSMLocalInstrumentCodeValidation();
		return validation.validate(message);
	}

}
