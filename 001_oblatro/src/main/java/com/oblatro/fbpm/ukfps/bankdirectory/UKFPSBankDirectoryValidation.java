/*
 * Checks that the creditor agent of an incoming UKFPS payment can be reached. A null result means
 * no alert, and BankDirectoryValidationFailure means the check failed. Only ISO20022_MPMPAYMENT
 * messages are checked. When the adapter yields a sorting code, an exact directory search on
 * network and sorting code must return entries whose statuses are all blank, member or agency.
 * Without a sorting code, a creditor agent BIC must be present. Message read errors are logged and
 * rethrown as CommonTransactionalException.
 */
package com.oblatro.fbpm.ukfps.bankdirectory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.csm.validation.BankDirectoryValidation;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a fresh instance for each lookup. The NetworkConfiguration
 * annotation ties the class to the UKFPS network.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "UKFPS")
public class UKFPSBankDirectoryValidation implements BankDirectoryValidation {

	private static final Logger LOGGER = LoggerFactory.getLogger(UKFPSBankDirectoryValidation.class);
	/**
	 * Directory status codes that count as reachable. They are compared ignoring case, so "m" and
	 * "a" also pass.
	 */
	private static final String STATUS_UKFPS_MEMBER = "M";
	private static final String STATUS_UKFPS_AGENCY = "A";	

	@Autowired
	private BankDirectorySearchService bankDirectorySearchServiceImpl;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/**
	 * Always returns null, so no alert is raised for a network and bank identifier pair.
	 */
	@Override
	public AlertType validate(String csmName, String bankIdentifier) throws CommonTransactionalException {

		return null;
	}

	@Override
	public AlertType validate(Message message) throws CommonTransactionalException {

		String csmName;
		long messageId;

		PacsUtil.MeridianPacsType meridianPacsType;
		String meridianMessageType;
		String sortingCode;

		try {
			csmName = message.getString(Fields.NETWORK.getName());
			messageId = message.getMessageId();
			// A null or whitespace-only network stops validation with an exception rather than an
			// alert.
			if (csmName == null || csmName.trim().length() <= 0) {
				throw new CommonTransactionalException("No CSM identified for the message " + messageId);
			}

			meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());

			meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);

			sortingCode = "";

			// The adapter is created before the message type is checked, so it is also built for
			// messages that are then passed without checks.
			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) message);
			if (meridianPacsType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT)) {
				sortingCode = pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();

				if (!Text.isBlank(sortingCode)) {

					BankDirectorySearchCriteria bankDirectorySearchCriteria = new BankDirectorySearchCriteria();

					// The network name is normalised through CSMNetwork ignoring case. The exact,
					// non-wildcard search matches the sorting code as given.
					bankDirectorySearchCriteria.setNetworkName(CSMNetwork.stringValueOfIgnoreCase(csmName));
					bankDirectorySearchCriteria.setWildCardSearch(false);
					bankDirectorySearchCriteria.setSortingCode(sortingCode);

					List<BankDirectoryPlus> bankDirectoryList = bankDirectorySearchServiceImpl
							.find(bankDirectorySearchCriteria);

					// No matching directory entry, or a null list, is a failure.
					if (bankDirectoryList != null && !bankDirectoryList.isEmpty()) {

						for (BankDirectoryPlus bankDirectory : bankDirectoryList) {

							String status = bankDirectory.getReachability();

							// A non-blank status other than member or agency means the sorting code is not reachable
							if (!Text.isBlank(status)) {

								// Example: statuses "M", "" and "a" pass and the loop ends, while
								// a single "C" returns the failure at once.
								if (!status.equalsIgnoreCase(STATUS_UKFPS_MEMBER) && !status.equalsIgnoreCase(STATUS_UKFPS_AGENCY)) {
									return AlertType.BankDirectoryValidationFailure;

								}
							}

						}
					} else {
						return AlertType.BankDirectoryValidationFailure;
					}
				} else {

					// Without a sorting code the creditor agent must be identified by its BIC
					String bic = pacsMessageAdapter.getCdtrAgtBIC();

					// A present BIC passes without any directory lookup.
					if (!Text.isBlank(bic)) {
						return null;
					} else {
						return AlertType.BankDirectoryValidationFailure;
					}

				}
			} else {
				return null;
			}
		} catch (MessageException messageException) {
			String errMsg = "Exception occured while trying to retrieve values from Message Object" + " for Bank Directory Validation ";
			LOGGER.error(errMsg);
			throw new CommonTransactionalException(errMsg, messageException);
		}

		// Reached only when every directory entry found for the sorting code had an acceptable
		// status.
		return null;
	}

}
