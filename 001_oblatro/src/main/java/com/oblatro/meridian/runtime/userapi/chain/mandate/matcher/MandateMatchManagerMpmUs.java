/*
 * Finds the mandate for a DEBIT_01 message. It looks up candidate mandates by the message's host
 * id, passes the message and that same list through a static chain of currency, creditor-name and
 * debtor-name matchers, then returns the list's first entry. Any other message name, an empty
 * lookup, or a list emptied by the chain gives null. The chain is built once when the class loads
 * and is shared by every prototype instance, so the matchers should keep no per-call state.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate.matcher;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateByHostId;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Chain to match mandates with MPM debit transactions. Mandates and
 * transactions are matched against currency, creditor name and debtor name.
 * The first remaining mandate is selected for the transaction.
 */

@Component
@Scope("prototype")
public class MandateMatchManagerMpmUs extends CommandChainManager {
	private static Command chain = null;

	static {
		// The chain starts with CurrencyMatcher, and each setNextCommand call links the next
		// matcher, so this order is the order the checks run.
		chain = new CurrencyMatcher();
		Command next = chain.setNextCommand(new CreditorNameMatcher());
		next = next.setNextCommand(new DebtorNameMatcher());
	}

	public Mandate getMandate(Message message) throws MessageException,
			CommandException {
		Mandate mandate = null;
		PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
				.getPacsMessageAdapter((XmlMessage) message);

		// Only DEBIT_01 is accepted; any other external message name returns null at once, without
		// a database lookup.
		if (pacsMessageAdapter.getMeridianExternalMessageName() != PacsUtil.MeridianExternalMessageName.DEBIT_01) {
			return mandate;
		}
		String hostId = message.getString(Fields.HOSTID.getName());

		QBEMandateByHostId qbeMandateByHostId = new QBEMandateByHostId();
		qbeMandateByHostId.setHostId(hostId);

		List<Mandate> mandateList = (List<Mandate>) Mandate
				.find(qbeMandateByHostId);

		if (mandateList != null && !mandateList.isEmpty()) {
			// The matchers receive this same list object, so any entries they remove are already
			// gone when element 0 is read below.
			ChainResult chainResult = MandateMatchManagerMpmUs.this
					.executeChain(message, mandateList);
			if (chainResult.getChainStatus() != ChainResult.ChainStatus.STOP
					|| chainResult.getChainStatus() != ChainResult.ChainStatus.ERROR) {
				// Checked again because the chain may have emptied the list.
				if (mandateList != null && !mandateList.isEmpty()) {
					mandate = mandateList.get(0);
				}
			}
		}

		return mandate;
	}

	@Override
	public ChainResult executeChain(Object... args) throws CommandException {
		return chain.executeChain(args);
	}
}
