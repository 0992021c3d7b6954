/*
 * Checks the agents of a pacs message against the bank directory as a chain step, looking up the
 * creditor, debtor and instructing agents by BIC on the message's network. Each check gets its own
 * pacs adapter from the factory and searches the injected directory service with exact,
 * reachable-only criteria. The debtor and creditor searches are also filtered by scheme and by the
 * value date. execute runs all three checks in that order and collects an alert for each one that
 * fails, so one message can carry up to three alerts.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own instance, though the only fields are the injected
 * services.
 */
@Component
@Scope("prototype")
public class ValidateDebtorCreditorAgent extends AbstractCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(ValidateDebtorCreditorAgent.class);

	public static final String CREDITOR_AGENT_VALIDATION_FAILURE = "CREDITOR_AGENT_VALIDATION_FAILURE";

	public static final String DEBTOR_AGENT_VALIDATION_FAILURE = "DEBTOR_AGENT_VALIDATION_FAILURE";

	public static final String INSTRUCTING_AGENT_VALIDATION_FAILURE = "INSTRUCTING_AGENT_VALIDATION_FAILURE";

	@Autowired
	private BankDirectorySearchService bankDirectorySearchServiceImpl;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Override
	public ChainResult execute(Object... args) throws CommandException {

		final ChainResult chainResult = new ChainResult();

		final Message msg = (Message) args[0];

		// The status defaults to NEXT, and any failed check turns it to STOP. Later checks still
		// run, so their alerts are added too.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		// A CommandException from this or a later check leaves execute at once, so no result is
		// returned and the remaining checks do not run.
		if (!validateCreditorAgent(msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(CREDITOR_AGENT_VALIDATION_FAILURE, AlertType.CreditorAgentValidationFailure);
		}

		if (!validateDebtorAgent(msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(DEBTOR_AGENT_VALIDATION_FAILURE, AlertType.DebtorAgentValidationFailure);

		}
		if (!validateInstructingAgent(msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(INSTRUCTING_AGENT_VALIDATION_FAILURE, AlertType.InstructingAgentValidationFailure);

		}

		return chainResult;
	}

	/**
	 * @apiNote This method validates that Instructing Agent BIC and SenderAddess match and that the agent is directly reachable in the Bank directory.
	 * 
	 * @param msg
	 * @return
	 * @throws CommandException
	 */
	private boolean validateInstructingAgent(Message msg) throws CommandException {
		try {
			final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) msg);
			String senderAddress = msg.getString(Fields.SENDERADDRESS.getName());
			String instructingAgent = pacsMessageAdapter.getInstgAgntBIC();
			// A blank BIC or blank sender address fails the check straight away.
			if (!Text.isBlank(instructingAgent) && !Text.isBlank(senderAddress)) {
				// The sender address must equal the instructing agent BIC exactly, before any
				// conversion, so for instance a difference only in letter case fails here.
				if (!senderAddress.equals(instructingAgent)) {
					return false;
				} else {
					// The BIC is passed through SWIFTUtil.makeBIC11 only after the comparison, so
					// the directory is searched with the converted form.
					instructingAgent = SWIFTUtil.makeBIC11(instructingAgent);
					BankDirectorySearchCriteria criteria = new BankDirectorySearchCriteria();
					criteria.setNetworkName(msg.getString(Fields.NETWORK.getName()));
					criteria.setBankIdentifier(instructingAgent);
					criteria.setWildCardSearch(false);
					// Unlike the debtor and creditor searches, this search sets no scheme and no
					// active date.
					criteria.setReachableOnly(true);
					List<BankDirectoryPlus> bankDirectoryPlusList = bankDirectorySearchServiceImpl.find(criteria);
					if (bankDirectoryPlusList.size() < 1) {
						return false;
					}
					// The check passes only if some returned record has reachability "D". A
					// non-empty list with no such record falls through to the final false.
					for (int i = 0; i < bankDirectoryPlusList.size(); i++) {
						if (bankDirectoryPlusList.get(i).getReachability().equals("D")) {
							return true;
						}
					}

				}
			} else {
				return false;
			}

		} catch (MessageException e) {
			final String errMsg = "Exception occured during Instructing Agent Validation ";
			LOGGER.error(errMsg);
			throw new CommandException(errMsg, e);
		}

		return false;

	}

	/**
	 * @apiNote This method validates whether Debtor Agent BICS is properly configured in Bank directory
	 * @param msg
	 * @return
	 * @throws CommandException
	 */
	private boolean validateDebtorAgent(Message msg) throws CommandException {
		try {
			final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) msg);

			// Only the first element of the debtor agent array is used.
			String debtorAgent = pacsMessageAdapter.getDebtorAgent()[0];
			String scheme = getScheme(msg);
			String settlementDate = msg.getString(Fields.VALUEDATE.getName());

			// A null or whitespace-only debtor agent skips the lookup and fails the check.
			if (debtorAgent != null && debtorAgent.trim().length() > 0) {

				debtorAgent = SWIFTUtil.makeBIC11(debtorAgent);

				BankDirectorySearchCriteria criteria = new BankDirectorySearchCriteria();
				criteria.setNetworkName(msg.getString(Fields.NETWORK.getName()));
				criteria.setBankIdentifier(debtorAgent);
				criteria.setScheme(scheme);
				criteria.setWildCardSearch(false);
				// The value date read above limits the search to entries active on that date. The
				// scheme may be null when the message has no local instrument.
				criteria.setActiveOnDate(settlementDate);
				criteria.setReachableOnly(true);

				final List<BankDirectoryPlus> bankDirectoryPlusList = bankDirectorySearchServiceImpl.find(criteria);

				// Any matching record passes; reachability codes are not inspected here, unlike in
				// the creditor and instructing checks.
				if (bankDirectoryPlusList.size() >= 1) {
					return true;
				}
			}
			return false;

		} catch (MessageException e) {
			final String errMsg = "Exception occured during Debtor Agent Validation";
			LOGGER.error(errMsg);
			throw new CommandException(errMsg, e);
		}

	}

	/**
	 * @apiNote This method validates whether Creditor Agent BICS is properly configured in Bank directory
	 * 
	 * @param msg
	 * @return
	 * @throws CommandException
	 */
	private boolean validateCreditorAgent(Message msg) throws CommandException {

		try {
			final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) msg);

			String creditorAgent = pacsMessageAdapter.getCreditorAgent()[0];
			String scheme = getScheme(msg);
			String settlementDate = msg.getString(Fields.VALUEDATE.getName());

			// A null or whitespace-only creditor agent is only logged and fails the check.
			if (creditorAgent != null && creditorAgent.trim().length() > 0) {

				creditorAgent = SWIFTUtil.makeBIC11(creditorAgent);

				BankDirectorySearchCriteria criteria = new BankDirectorySearchCriteria();
				criteria.setNetworkName(msg.getString(Fields.NETWORK.getName()));
				criteria.setBankIdentifier(creditorAgent);
				criteria.setScheme(scheme);
				criteria.setWildCardSearch(false);
				criteria.setActiveOnDate(settlementDate);
				criteria.setReachableOnly(true);

				final List<BankDirectoryPlus> bankDirectoryPlusList = bankDirectorySearchServiceImpl.find(criteria);

				if (bankDirectoryPlusList.size() < 1) {
					LOGGER.debug("Empty bank directory list, exiting creditor validation.");
					return false;
				}

				LOGGER.debug("Validating data[creditorAgent:{} ,scheme:{}, settlementDate:{}", creditorAgent, scheme,
						 settlementDate);

				// The instructing agent is read only after a non-empty search result, and it is
				// converted the same way so it can be compared with a record's intermediary BIC.
				String instructingAgent = pacsMessageAdapter.getInstgAgntBIC();
				instructingAgent = SWIFTUtil.makeBIC11(instructingAgent);
				for (int i = 0; i < bankDirectoryPlusList.size(); i++) {
					LOGGER.debug("Performing validation using bank directory record: {}",
							 bankDirectoryPlusList.get(i).toString());

					// Records are scanned in returned order, and the first "D" record passes. An
					// "I" record passes only if its intermediary institution BIC equals the
					// converted instructing agent; otherwise scanning goes on.
					if (bankDirectoryPlusList.get(i).getReachability().equals("D")) {
						return true;
					} else if (bankDirectoryPlusList.get(i).getReachability().equals("I")) {
						if (bankDirectoryPlusList.get(i).getIntermediaryinstitutionbic().equals(instructingAgent)) {
							return true;
						}
					}
				}
			} else {
				LOGGER.debug("Creditor is empty, exiting creditor validation.");
			}
			return false;
		} catch (MessageException e) {
			final String errMsg = "Exception occured during Creditor Agent Validation";
			LOGGER.error(errMsg);
			throw new CommandException(errMsg, e);
		}

	}

	/**
	 * @apiNote This method returns the scheme as "SDD " followed by the local instrument, or null if there is none
	 * 
	 * @param message
	 * @return
	 * @throws MessageException
	 */
	private String getScheme(Message message) throws MessageException {
		String scheme = null;

		final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) message);
		String localInstrument = pacsMessageAdapter.getLocalInstrument();

		// A null or whitespace-only local instrument gives a null scheme. The value itself is not
		// trimmed, so a local instrument of "X " gives "SDD X ".
		if (localInstrument != null && localInstrument.trim().length() > 0) {
			scheme = "SDD " + localInstrument;
		}

		return scheme;
	}

	/**
	 * Replaces the injected directory service. Every check reads the field when it runs, so the
	 * new service is used from the next call on.
	 */
	public void setBankDirectorySearchService(BankDirectorySearchService bankDirectorySearchService) {
		bankDirectorySearchServiceImpl = bankDirectorySearchService;
	}
}
