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

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class will manage the chain of commands to find mandate for a message. It will get candidate mandates from DA and try to match the 
 * message details against matching business rules. 
 */
@Component
@Scope("prototype") 
public class MandateMatchManager extends CommandChainManager 
{
	/**
	 * The chain is static, so every prototype instance shares one set of matcher objects, built
	 * once when the class loads.
	 */
	private static Command chain = null;
	private final static Logger logger = Logger.getLogger(MandateMatchManager.class);
	
	/**
	 * Here we will construct chain of pre-defined commands. These commands will   
	 * be in seqential order. Each command will be decide whether it executes logic 
	 * and move to next command or break the chain by not branching to next command.   
	 */
	static
	{
		// Order matters: each matcher removes non-matching mandates from the same list in place,
		// so each later matcher sees only the mandates that passed the earlier ones.
		chain = new MandateIdMatcher(); 
		Command next = chain.setNextCommand(new CurrencyMatcher()); 
		next = next.setNextCommand(new CreditorNameMatcher());
		next = next.setNextCommand(new DebtorNameMatcher());
		next = next.setNextCommand(new MandateTypeMatcher());
		// The scheme matcher is the last link; a new matcher appended here runs after it.
		next = next.setNextCommand(new MandateSchemeMatcher());
	}
		
	/**
	 *  This method will return the selected mandate for the message. The mandate   
	 *  is retrieved from the DB based on the hostId passed as part of the message. 
	 *  Other message data like currency, creditor name, debtor name, mandate scheme 
	 *  etc. will be matched against retrieved mandates and eliminate the candidate 
	 *  mandates that do not match the message details. The first remaining 
	 *  mandate will be selected. 
	 */
	public Mandate getMandate(Message message) throws MessageException, CommandException
	{
		logger.debug("MandateMatchManager.getMandate() : starting..." );
		
		Mandate mandate=null;
		// The cast means a message that is not an XmlMessage fails with ClassCastException before
		// any filtering.
		PacsMessageAdapter pacsMessageAdapter =PacsMessageAdapterFactory.getPacsMessageAdapter(
				(XmlMessage) message);
		
		/*Mandates apply only to DEBIT messages. For any other message return 'null' Mandate object for 'no-mandate found' scenario handling
		*/
		if(
				(pacsMessageAdapter.getMeridianExternalMessageName()!=
				PacsUtil.MeridianExternalMessageName.DEBIT_01)
				&&
				(pacsMessageAdapter.getMeridianExternalMessageName()!=
				PacsUtil.MeridianExternalMessageName.MPMDEBIT)
		  )
		{
			// Only DEBIT_01 and MPMDEBIT messages reach the database lookup; every other message
			// name gets null without a query.
			return mandate;
		}	
		String hostId = message.getString(Fields.HOSTID.getName());

		logger.debug("MandateMatchManager.getMandate() : hostId= '" + hostId + "'" );

		QBEMandateByHostId qbeMandateByHostId = new QBEMandateByHostId();
		qbeMandateByHostId.setHostId(hostId);

		// The candidates are every mandate stored for the host id; the matchers then narrow this
		// same list.
		List<Mandate> mandateList = (List<Mandate>) Mandate.find(qbeMandateByHostId);
		
		if(mandateList != null && !mandateList.isEmpty()) {
			
			logger.debug("MandateMatchManager.getMandate() : DA returned mandates list; executing chain...");
			// The list itself is passed, not a copy, so after the chain runs mandateList holds
			// only the mandates that survived every matcher.
			ChainResult chainResult = MandateMatchManager.this.executeChain(message, mandateList);
			logger.debug("MandateMatchManager.getMandate() : chainResult.getChainStatus()='" + 
					chainResult.getChainStatus().toString() + "'");	
				/*
				 * If the matchers didnt reduce mandate list to '0',
				 * then fetch first entry in mandate list and return it
				 */
				if (chainResult.getChainStatus() != ChainResult.ChainStatus.STOP
						|| chainResult.getChainStatus() != ChainResult.ChainStatus.ERROR) {
												
					logger.debug("MandateMatchManager.getMandate() : mandateList is " +
											(mandateList==null?"NULL":"NOT NULL") );
					logger.debug("MandateMatchManager.getMandate() : mandateList is " +
								(mandateList.isEmpty()?"EMPTY":"NOT EMPTY") );
					// If the matchers removed every candidate, the result is null, the same as
					// when no mandate is found.
					if(!((mandateList==null) || (mandateList.isEmpty())))
						mandate = mandateList.get(0);
				}
		} else {
			/*
			 * No mandate returned by DA
			 */
			logger.debug("MandateMatchManager.getMandate() : no mandate returned by DA.");
		}
		
		// Null means no mandate applies; callers handle that as the no-mandate case.
		return mandate;
	}
	
	@Override
	public ChainResult executeChain(Object... args) throws CommandException 
	{
		// Delegates to the shared static chain head, which passes the same arguments down every
		// link.
		return chain.executeChain(args);	
    }
}
