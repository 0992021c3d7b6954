/*
 * Narrows a candidate mandate list to the mandates whose creditor name, creditor account and
 * creditor bank identifier all match the message's values, ignoring case. The list arrives as the
 * second argument and is filtered in place through its iterator. Callers therefore see the
 * survivors in the same list object, and the list must support removal. A null or empty list on
 * entry stops the chain; otherwise the result is NEXT even if every mandate is removed.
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

public class CreditorNameMatcher extends AbstractDirectDebitMatcher {

	private final static Logger logger = Logger.getLogger(CreditorNameMatcher.class);
	
	@Override
	public ChainResult execute(final Object... args) throws CommandException {
		
		logger.debug("CreditorNameMatcher.execute() : starting...");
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
			String creditorName = DirectDebitMessageHelper.getCreditorName(adapter);
			
			// The checks run in the order name, account, bank identifier. The first mismatch
			// removes the mandate and skips the remaining checks, so the account and bank
			// identifier are read from the message only for mandates that passed the earlier
			// checks. Example: a mandate name "abc" against a message name "ABC" passes, and the
			// account then decides.
			Iterator<Mandate> mandateItr = mandateList.iterator();
			while (mandateItr.hasNext()) {
				
				Mandate m = mandateItr.next();
				logger.debug("CreditorNameMatcher.execute() : comparing creditorName '" + creditorName +
							"' from message with creditorName ='" + m.getCreditorName() + "' from DA");
				// A null value from the message never compares equal, so the mandate is removed. A
				// null on the mandate side throws, which ends up as a CommandException.
				if(!m.getCreditorName().equalsIgnoreCase(creditorName)) {
					
					logger.debug("CreditorNameMatcher.execute() : No match found for message with creditorName '" + creditorName + " removing mandate with id " + m.getId());
					mandateItr.remove();
					continue;
				}

				String creditorAccount = DirectDebitMessageHelper.getCreditorAccount(adapter);
				logger.debug("CreditorNameMatcher.execute() : comparing creditorAccount '" + creditorAccount +
						"' from message with creditorAccount ='" + m.getCreditorAccount() + "' from DA");
				if(!m.getCreditorAccount().equalsIgnoreCase(creditorAccount)){
					
					logger.debug("CreditorNameMatcher.execute() : No match found for message with creditorAccount '" + creditorAccount + " removing mandate with id " + m.getId());
					mandateItr.remove();
					continue;
				} 

				String creditorBankIdentifier = DirectDebitMessageHelper.getCreditorBankIdentifier(adapter);
				logger.debug("CreditorNameMatcher.execute() : comparing creditorBankIdentifier '" + creditorBankIdentifier +
						"' from message with creditorBankIdentifier ='" + m.getCreditorBankIdentifier() + "' from DA");
				if (!m.getCreditorBankIdentifier().equalsIgnoreCase(creditorBankIdentifier)) {
					
					logger.debug("CreditorNameMatcher.execute() : No match found for message with creditorBankIdentifier '" + creditorBankIdentifier + " removing mandate with id " + m.getId());
					// This is the last check, so no continue is needed after the removal.
					mandateItr.remove();
				} 
			}
			
		}catch(Exception e) {
			
			throw new CommandException("Exception occured while trying match the Creditor Name ", e);
		}
		return chainResult;
	}
}
