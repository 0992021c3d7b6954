package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @Summary This class is responsible for validating the Mandate Related information in the incoming pacs message.
 *
 */
@Component
@Scope("prototype")
public class ValidateMandateDetails extends AbstractCommand {

	@Autowired
	MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	private static final Logger logger = Logger.getLogger(ValidateMandateDetails.class);
	private static final String SCHEME_VALIDATION_FAILURE = "SCHEME_VALIDATION_FAILURE";

	private String smnda = "SMNDA";

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		final ChainResult chainResult = new ChainResult();

		final Message msg = (Message) args[0];

		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		// The check passes when the original debtor account id is empty or equals SMNDA in any
		// letter case.
		if (!validateOriginalDebtorAccount(msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(SCHEME_VALIDATION_FAILURE, AlertType.InvalidBySchemaSMNDAOnly);

		}
		return chainResult;
	}

	/**
	 * @apiNote This method validates Mandate Related Information in the message. If it is empty or SMNDA is present, it return success else failure.
	 *
	 *
	 * @param msg
	 * @return
	 * @throws CommandException
	 */
	public boolean validateOriginalDebtorAccount(Message msg) throws CommandException {

		try {
			final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) msg);

			// The id is dereferenced without a null check, so the adapter is expected to return an
			// empty string when the field is absent.
			String originalDebtorAccount = pacsMessageAdapter.getMandateRelatedInformationOriginalDebtorAccountId();

			// if account is held it must equal SMNDA
			if (originalDebtorAccount.length() > 0) {

				// Comparison ignores case, so "smnda" is accepted as well as "SMNDA".
				if (originalDebtorAccount.equalsIgnoreCase(smnda)) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		} catch (MessageException e) {
			final String errMsg = "Exception occured during SEPA DD Mandate Details Validation ";
			logger.error(errMsg);
			throw new CommandException(errMsg, e);
		}

	}
}
