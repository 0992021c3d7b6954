/*
 * Narrows a candidate mandate list to the mandates whose debtor name, debtor account and debtor
 * bank identifier all match the message's values, ignoring case. It mirrors the creditor matcher:
 * the list from the second argument is filtered in place through its iterator. A null or empty
 * list on entry returns STOP; otherwise the result is NEXT even if no mandate remains.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate.matcher;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.mandate.DirectDebitMessageHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DebtorNameMatcher extends AbstractDirectDebitMatcher {

	private final static Logger logger = Logger.getLogger(DebtorNameMatcher.class);
	
	@Override
	public ChainResult execute(final Object... args) throws CommandException {
		
		logger.debug("DebtorNameMatcher.execute() : starting...");
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		
		Message message = (Message) args[0];
		List<Mandate> mandateList = (List<Mandate>) args[1];
		if (isMandateListEmpty(mandateList)) {
			
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			return chainResult;
		}
		
		try {
			
			PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
			String debtorName = DirectDebitMessageHelper.getDebtorName(adapter);
			
			// The checks run name, then account, then bank identifier. The first mismatch removes
			// the mandate and moves on to the next one. Later message fields are therefore fetched
			// only for mandates still in contention, once for each such mandate.
			Iterator<Mandate> mandateItr = mandateList.iterator();
			while (mandateItr.hasNext()) {
				
				Mandate m = mandateItr.next();
				logger.debug("DebtorNameMatcher.execute() : comparing debtorName '" + debtorName + 
						"' from message with debtorName ='" + m.getDebtorName() + "' from DA");
				// Example: a mandate debtor name "xyz" against a message name "XYZ" passes. A null
				// message value fails every comparison and removes the mandate, whereas a null on
				// the mandate side throws.
				if(!m.getDebtorName().equalsIgnoreCase(debtorName)) {
					
					logger.debug("DebtorNameMatcher.execute() : No match found for message with debtorName '" + debtorName + " removing mandate with id " + m.getId());
					mandateItr.remove();
					continue;
				}

				String debtorAccount = DirectDebitMessageHelper.getDebtorAccount(adapter);
				logger.debug("DebtorNameMatcher.execute() : comparing debtorAccount '" + debtorAccount + 
						"' from message with debtorAccount ='" + m.getDebtorAccount() + "' from DA");
				if(!m.getDebtorAccount().equalsIgnoreCase(debtorAccount)){
					
					logger.debug("DebtorNameMatcher.execute() : No match found for message with debtorAccount '" + debtorAccount + " removing mandate with id " + m.getId());
					mandateItr.remove();
					continue;
				} 

				String debtorBankIdentifier = DirectDebitMessageHelper.getDebtorBankIdentifier(adapter);
				logger.debug("DebtorNameMatcher.execute() : comparing debtorBankIdentifier '" + debtorBankIdentifier + 
						"' from message with debtorBankIdentifier ='" + m.getDebtorBankIdentifier() + "' from DA");
				if (!m.getDebtorBankIdentifier().equalsIgnoreCase(debtorBankIdentifier)) {
					
					logger.debug("DebtorNameMatcher.execute() : No match found for message with debtorBankIdentifier '" + debtorBankIdentifier + " removing mandate with id " + m.getId());
					mandateItr.remove();
				} 
			}
		}catch(Exception e) {
			
			// Any failure, such as a message that is not an XmlMessage, is rethrown as a
			// CommandException. Removals already made stay in the list.
			throw new CommandException("Exception occured while trying match the Creditor Name ", e);
		}
		return chainResult;
	}
}
