/*
 * Rejects a message whose creditor country code, read through a pacs message adapter, has no
 * matching row in the Country table. In that case it adds a CreditorCountryValidationFailure alert
 * and sets status STOP; otherwise the chain continues.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECountry;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ValidateCreditorCountry extends AbstractCommand {
	
	private static final Logger LOGGER = Logger.getLogger(ValidateCreditorCountry.class);
	public static final String CREDITOR_COUNTRY_VALIDATION_FAILURE = "CREDITOR_COUNTRY_VALIDATION_FAILURE";

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult chainResult = new ChainResult();
		Message msg = (Message) args[0];
		// NEXT is the default, so a missing or known country lets the next command run.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		if (!validateCountry(msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(CREDITOR_COUNTRY_VALIDATION_FAILURE, AlertType.CreditorCountryValidationFailure);
		}

		return chainResult;
	}

	/**
	 * Returns true when the country code is blank, because an absent country is not checked, or
	 * when Country.read finds a row for the ISO code. It returns false only for a non-blank code
	 * with no matching row.
	 */
	private boolean validateCountry(Message msg) throws CommandException {
		String errMsg;
		try {
			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) msg);
			
			String countryCode = pacsMessageAdapter.getCreditorCountry();
			if(Text.isBlank(countryCode)) { return true; }
			
			QBECountry qbe = new QBECountry();
			qbe.setIsoCode(countryCode);
			Country country = (Country) Country.read(qbe);

			if (country != null) {
				return true;
			} else {
				return false;
			}

		} catch (MessageException e) {
			// Read errors from the adapter are not reported as a validation failure; they abort
			// the command as a CommandException that names the message id.
			errMsg = "Exception occured while validating Creditor Country of message Id " + msg.getMessageId(); 
			LOGGER.error(errMsg);
			throw new CommandException(errMsg, e);
		}
	}
}
