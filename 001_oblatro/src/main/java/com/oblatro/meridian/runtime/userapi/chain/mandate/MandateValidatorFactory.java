/*
 * Assembles the mandate validation chain for a message, starting from the status validator and
 * appending the expiry, collection date, currency, creditor and debtor checks. The last link
 * depends on the message's network. BACS messages get the BACS transaction validator, and all
 * others get the amount validator.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateValidatorFactory {

	/**
	 * All of these fields share one type, so Spring picks each bean by matching it to the field
	 * name.
	 */
	@Autowired
	private AbstractMandateValidator statusValidator;

	@Autowired
	private AbstractMandateValidator mandateExpiryValidator;

	@Autowired
	private AbstractMandateValidator collectionDateValidator;

	@Autowired
	private AbstractMandateValidator currencyValidator;

	@Autowired
	private AbstractMandateValidator creditorValidator;

	@Autowired
	private AbstractMandateValidator debtorValidator;

	@Autowired
	private AbstractMandateValidator amountValidator;

	@Autowired
	private AbstractMandateValidator bacsTransactionValidator;

	Command create(final Message message) throws MessageException {

		Command command = statusValidator;

		command.append(mandateExpiryValidator);
		command.append(collectionDateValidator);
		command.append(currencyValidator);
		command.append(creditorValidator);
		command.append(debtorValidator);

		String network = message.getString(Fields.NETWORK.getName());
		// A null or missing network value compares unequal here, so it falls through to the amount
		// validator.
		if (CSMNetwork.BACS.equals(network)) {
			command.append(bacsTransactionValidator);
		} else {
			command.append(amountValidator);
		}

		return command;
	}
}
