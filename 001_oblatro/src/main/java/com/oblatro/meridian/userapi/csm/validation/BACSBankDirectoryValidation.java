/*
 * Checks a pacs payment or direct debit against the bank directory for the BACS network. It
 * returns BankDirectoryValidationFailure when the relevant agent's sorting code is missing,
 * unknown or unusable, and null when the message passes or is not a payment or direct debit. The
 * message-based validate reads the network name and builds a PacsMessageAdapter. It takes the
 * creditor agent's member id for payments or the debtor agent's for direct debits, runs an exact
 * directory search on it and vets each returned entry. The identifier-only overload performs no
 * check and returns null.
 */
package com.oblatro.meridian.userapi.csm.validation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@NetworkConfiguration(network = "BACS")
public class BACSBankDirectoryValidation implements BankDirectoryValidation {

	private static Logger LOGGER = LoggerFactory.getLogger(BACSBankDirectoryValidation.class);

	/**
	 * These are the reachability codes accepted for BACS, compared ignoring case; a blank
	 * reachability is accepted as well.
	 */
	private static final String STATUS_BACS_MEMBER = "M";

	private static final String STATUS_BACS_AGENCY = "A";

	@Autowired
	private CommonCSMService commonCSMServiceImpl;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private BankDirectorySearchService bankDirectorySearchServiceImpl;

	/**
	 * This field is assigned on every message-based validate call and read only within that call.
	 */
	protected PacsMessageAdapter adapter;

	@Override
	public AlertType validate(String csmName, String bankIdentifier) throws CommonTransactionalException {
		return null;
	}

	@Override
	public AlertType validate(Message message) throws CommonTransactionalException {
		try {
			String csmName = message.getString(Fields.NETWORK.getName());
			long messageId = message.getMessageId();
			// A missing or whitespace-only network name raises an error rather than passing.
			if (csmName == null || csmName.trim().length() <= 0) {
				throw new CommonTransactionalException("No CSM identified for the message " + messageId);
			}
			if (!commonCSMServiceImpl.isPaymentOrDirectDebit(message)) {
				return null;
			}
			adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			boolean isPayment = commonCSMServiceImpl.isPayment(message);
			boolean isDD = commonCSMServiceImpl.isDirectDebit(message);
			String sortingCode = "";
			if (isPayment)
				sortingCode = adapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
			// If the message counts as both a payment and a direct debit, the debtor agent's id
			// replaces the creditor's; if it counts as neither, the code stays empty and fails
			// below.
			if (isDD)
				sortingCode = adapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
			if (Text.isBlank(sortingCode)) {
				return AlertType.BankDirectoryValidationFailure;
			} else {
				BankDirectorySearchCriteria bankDirectorySearchCriteria = new BankDirectorySearchCriteria();
				bankDirectorySearchCriteria.setNetworkName(CSMNetwork.stringValueOfIgnoreCase(csmName));
				// Matches the sorting code exactly, within the network name normalised by
				// CSMNetwork.
				bankDirectorySearchCriteria.setWildCardSearch(false);
				bankDirectorySearchCriteria.setDirectoryIdentifier(sortingCode);
				List<BankDirectoryPlus> bankDirectoryList = bankDirectorySearchServiceImpl
						.find(bankDirectorySearchCriteria);
				if (bankDirectoryList != null && !bankDirectoryList.isEmpty()) {
					// Every returned entry must pass: the first one with a bad reachability or a
					// non-blank disallow field ends the loop with a failure.
					for (BankDirectoryPlus bankDirectory : bankDirectoryList) {
						String status = bankDirectory.getReachability();
						if (!Text.isBlank(status) && !status.equalsIgnoreCase(STATUS_BACS_MEMBER)
								&& !status.equalsIgnoreCase(STATUS_BACS_AGENCY)) {
							return AlertType.BankDirectoryValidationFailure;
						} else {
							String transactionDisallowed = "";
							// Payments check getFieldb() and direct debits check getFielda(); any
							// non-blank value in the field for the message's direction means the
							// transaction is disallowed.
							if (isPayment) {
								transactionDisallowed = bankDirectory.getFieldb();
							} else if (isDD) {
								transactionDisallowed = bankDirectory.getFielda();
							}
							if (!Text.isBlank(transactionDisallowed)) {
								return AlertType.BankDirectoryValidationFailure;
							}

						}
					}
				} else {
					// If the sorting code has no directory entry, the validation fails.
					return AlertType.BankDirectoryValidationFailure;
				}

			}
		} catch (MessageException e) {
			String errMsg = "Exception occured while trying to retrieve values from Message Object for Bank Directory Validation ";
			// Only the fixed text is logged; the cause travels with the rethrown exception.
			LOGGER.error(errMsg);
			throw new CommonTransactionalException(errMsg, e);
		}
		return null;
	}

}
