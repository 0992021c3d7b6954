/*
 * Keeps only the mandates whose currency equals the message's settlement currency, ignoring case,
 * by removing the rest from the list passed as the second argument. A null or empty list on entry
 * stops the chain; otherwise the result is NEXT even when no mandate survives. Failures, including
 * a message that is not an XmlMessage, surface as a CommandException.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate.matcher;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CurrencyMatcher extends AbstractDirectDebitMatcher {

	@Override
	public ChainResult execute(Object... args) throws CommandException {

		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		 
		Message message = (Message) args[0];
		List<Mandate> mandateList = (List<Mandate>) args[1];
		if (isMandateListEmpty(mandateList)) {
			
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			return chainResult;
		}
		
		try {
			
			String messageCcy = this.getCurrency(message);
			// Example: a message currency "eur" keeps a mandate in "EUR". A null message currency
			// removes every mandate, while a mandate with a null currency throws.
			mandateList.removeIf(m -> !(m.getCurrency().equalsIgnoreCase(messageCcy)));
		}
		catch(Exception e) {
			
			throw new CommandException("Exception occured while trying match the Currency ", e);
		}
		
		return chainResult;	
	}
	
	private String getCurrency(Message message) throws MessageException {
		
		MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		
		// The total interbank settlement currency is preferred. The interbank settlement amount
		// currency is used only when that total is null.
		String currency = pacsMessageAdapter.getTotalInterBankSettlementCcy();
		if(currency == null) {
			currency = pacsMessageAdapter.getInterBankSettlementAmtCcy();
		}
		
		return currency;
	}
}
