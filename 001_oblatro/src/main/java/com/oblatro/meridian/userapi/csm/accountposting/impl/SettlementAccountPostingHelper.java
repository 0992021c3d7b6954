/*
 * Selects which AccountPostingHandler should post a settlement message. It retrieves the original
 * message, reads its PACS type through the PACS message adapter, and maps debit and reversal types
 * to their handlers. For status messages it also consults the StatusTypeIdentifierService and
 * accepts only the RETURN status type. Every other type, and every other status flavour, fails
 * with a CommonTransactionalException. The class holds no per-call state and only reads its
 * injected collaborators.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SettlementAccountPostingHelper {

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	@Autowired
	private CommonCSMService commonCSMServiceImpl;

	/**
	 * These three fields share the AccountPostingHandler type. When several such beans exist,
	 * Spring matches by field name against bean names, so renaming a field changes which handler
	 * gets injected.
	 */
	@Autowired
	private AccountPostingHandler directDebitSettlementAccountPostingHandler;

	@Autowired
	private AccountPostingHandler reversalSettlementAccountPostingHandler;

	@Autowired
	private AccountPostingHandler returnSettlementAccountPostingHandler;

	
	/**
	 * This method returns the appropriate Settlement Posting module based on the 
	 * message type of the original message and, for status messages, its status type.
	 * @param settlementMessage
	 * @return AccountPostingHandler implementation
	 * @throws TransactionalException
	 */
	AccountPostingHandler getSettlementPosting(Message settlementMessage) throws TransactionalException {

		AccountPostingHandler settlementPosting;
		
		// The handler is chosen from the original message's type, not from the settlement message
		// passed in.
		Message originalMessage = commonCSMServiceImpl.getOriginalMessage(settlementMessage);

		// The original message must be an XmlMessage; any other implementation fails this cast
		// with a ClassCastException, which propagates to the caller.
		final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) originalMessage);
		
		PacsUtil.MeridianPacsType meridianPacsType = pacsMessageAdapter.getMeridianMessageName();
		

		switch (meridianPacsType) {
		
        case ISO20022_MPMDEBIT:
        	settlementPosting = directDebitSettlementAccountPostingHandler;
			break; 
			
        case ISO20022_MPMREVERSAL:
        	settlementPosting = reversalSettlementAccountPostingHandler;
			break;
			
        case ISO20022_MPMSTATUS:
        	// Status type is determined from the original message. Only RETURN is supported; every
        	// other status type is rejected just below.
        	StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(originalMessage);
        	if(statusType == StatusType.RETURN){
        		settlementPosting = returnSettlementAccountPostingHandler;
        	} else {
        		final String message = "Settlement Posting invoked for unsupported flavour of  ISO20022_MPM_STATUS -statusType message type";
        		throw new CommonTransactionalException(message);
        	}
			break;
        default:
			// Unsupported PACS types fail immediately, so callers never receive a null handler.
			final String message = "Settlement Posting invoked for unsupported message type";
			throw new CommonTransactionalException(message);
		}
		return settlementPosting;
	}

}
