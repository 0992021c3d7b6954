/*
 * Checks a pacs payment or direct debit for the FED network by confirming that the instructed
 * agent's clearing member id from the group header is a reachable bank in the directory. validate
 * reads the network and Meridian message type and skips messages that are not payments or direct
 * debits. It then runs an exact, reachable-only search, limited to collections for MPM debits or
 * to credit transfers for MPM payments. An empty or null search result yields
 * BankDirectoryValidationFailure, while a match or a non-applicable message yields null. The
 * identifier-only overload performs no check and returns null.
 */
package com.oblatro.meridian.userapi.csm.validation;

import com.oblatro.meridian.devtools.Codec;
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
@NetworkConfiguration(network = "FED")
public class FEDBankDirectoryValidation implements BankDirectoryValidation {

	private static final Logger LOGGER = LoggerFactory.getLogger(FEDBankDirectoryValidation.class);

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
			// A missing or whitespace-only network name raises an error; the message id serves
			// only to identify the message in the error text.
			if (csmName == null || csmName.trim().length() <= 0) {
				throw new CommonTransactionalException("No CSM identified for the message " + messageId);
			}
			String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
			if (!commonCSMServiceImpl.isPaymentOrDirectDebit(message)) {
				return null;
			}
			adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			// This value is used as the bank identifier, unlike the BACS check, which searches on
			// the agent's sorting code as a directory identifier.
			String routingName = adapter.getGrpHdrInstdAgtClrSysMemId();
			BankDirectorySearchCriteria bankDirectorySearchCriteria = new BankDirectorySearchCriteria();
			bankDirectorySearchCriteria.setNetworkName(CSMNetwork.stringValueOfIgnoreCase(csmName));
			bankDirectorySearchCriteria.setWildCardSearch(false);
			bankDirectorySearchCriteria.setBankIdentifier(routingName);
			// The message type picks the transfer direction searched; types other than MPM debit
			// and MPM payment leave both flags at the criteria's defaults.
			if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
				bankDirectorySearchCriteria.setCreditTransfer(false);
				bankDirectorySearchCriteria.setCollection(true);
			} else if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())) {
				bankDirectorySearchCriteria.setCollection(false);
				bankDirectorySearchCriteria.setCreditTransfer(true);
			}
			// Only reachable directory entries count, so an unreachable bank produces an empty
			// list and a failure.
			bankDirectorySearchCriteria.setReachableOnly(true);
			List<BankDirectoryPlus> bankDirectoryPlusList = bankDirectorySearchServiceImpl
					.find(bankDirectorySearchCriteria);
			// Logs the raw search result, printing "null list" when the service returned null.
			LOGGER.debug("Searched BankDirectoryPlus table; got " + (bankDirectoryPlusList == null ? "null list"
					: Codec.structuredListToString("Bank Directory List", bankDirectoryPlusList)));
			if (bankDirectoryPlusList == null || bankDirectoryPlusList.isEmpty()) {
				return AlertType.BankDirectoryValidationFailure;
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
