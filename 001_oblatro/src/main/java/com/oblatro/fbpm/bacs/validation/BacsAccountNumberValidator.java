/*
 * Checks BACS account numbers with the modulo checksum of sorting code plus account number.
 * Whole-message validation reads creditor and debtor details through a PACS adapter and returns
 * one alert. It returns null when all is valid or when the message is neither a payment nor a
 * direct debit. The field-level overload checks one agent bank and account pair and returns a list
 * of alerts.
 */
package com.oblatro.fbpm.bacs.validation;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.modulo.ModuloValidator;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BacsAccountNumberValidator implements AccountNumberValidator {

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private ModuloValidator moduloValidator;
	@Autowired
	private CommonCSMService commonCSMServiceImpl;

	@Override
	public AlertType validate(final Message message) throws TransactionalException {
		// Other message kinds get no account check, and null here means no alert.
		if(!commonCSMServiceImpl.isMessagePaymentOrDirectDebit(message)){
			return null;
		}
		final PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		// The creditor is checked first and && short-circuits, so a bad creditor skips the debtor
		// check. Either failure yields the same single alert.
		if (validateCreditor(adapter) && validateDebtor(adapter)) {
			return null;
		} else
			return AlertType.InvalidDebtorCreditorAccountNumberByChecksum;
	}

	@Override
	public List<AlertType> validate(final String network, final String accountNumber, final String agentBank,
			final String countryCode, final String hostId) throws TransactionalException {
		List<AlertType> alertTypeList = new ArrayList<>();
		// Only agentBank and accountNumber are used; network, countryCode and hostId play no part.
		// A valid pair returns an empty list, and an invalid one returns a list with one alert.
		if (!moduloValidator.validate(agentBank, accountNumber)) {
			alertTypeList.add(AlertType.InvalidDebtorCreditorAccountNumberByChecksum);
		}
		return alertTypeList;
	}

	/**
	 * Checks the debtor's sorting code and account number with the modulo validator.
	 */
	private boolean validateDebtor(final PacsMessageAdapter adapter) {
		String sortingCode = adapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
		String accountNumber = adapter.getDbtrAcctIdPrtryAcctId();
		return moduloValidator.validate(sortingCode, accountNumber);
	}

	/**
	 * Checks the creditor's sorting code and account number with the modulo validator.
	 */
	private boolean validateCreditor(final PacsMessageAdapter adapter) {
		String sortingCode = adapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
		String accountNumber = adapter.getCdtrAcctIdPrtryAcctId();
		return moduloValidator.validate(sortingCode, accountNumber);
	}
}
