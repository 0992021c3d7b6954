/*
 * Runs as one step of a command chain that checks the creditor scheme identifier of a pacs message
 * against the message's network. It reads the identifier through a pacs adapter and the network
 * from a message field, then passes both to ValidateSchemeId. On failure it stops the chain and
 * records an alert; otherwise the chain goes on.
 */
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
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @Summary This class is responsible for CreditorSchemeId validation
 */
@Component
@Scope("prototype")
public class ValidateCreditorSchemeId extends AbstractCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(ValidateCreditorSchemeId.class);

	/**
	 * Key under which the failure alert is added to the chain result.
	 */
	public static final String CREDITOR_SCHEME_ID_VALIDATION_FAILURE = "CREDITOR_SCHEME_ID_VALIDATION_FAILURE";

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		final ChainResult chainResult = new ChainResult();

		final Message msg = (Message) args[0];

		// The result starts as NEXT and is switched to STOP only when the scheme check fails.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		String schemeId = null;
		String network = null;

		// Both reads share one try, so a MessageException from either aborts the step as a
		// CommandException before any validation runs.
		try {
			schemeId = getCreditorSchemeId(msg);
			network = msg.getString(Fields.NETWORK.getName());
		} catch (MessageException me) {
			throw new CommandException(me);
		}

		LOGGER.debug("Validating schemeId {} for {} CSM", schemeId, network);

		// A fresh ValidateSchemeId is built on each call, and a null identifier or network is
		// passed to it unchanged.
		ValidateSchemeId validateSchemeId = new ValidateSchemeId();
		if (!validateSchemeId.validateCreditorSchemeId(schemeId, network)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(CREDITOR_SCHEME_ID_VALIDATION_FAILURE,
							   AlertType.CreditorSchemeIdValidationFailure);
		}

		return chainResult;
	}

	/**
	 *
	 * @apiNote This method creates PacsMessageAdaptor and invoked getCreditorSchemeId
	 *
	 * @param msg
	 * @return
	 * @throws MessageException
	 */
	private String getCreditorSchemeId(Message msg) throws MessageException {

		// Because of the cast, the message must be an XmlMessage, or a ClassCastException escapes
		// this step.
		final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);
		String schemeId = pacsMessageAdapter.getCreditorSchemeId();

		return schemeId;
	}

}
