package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class SEPAPaymentStatusRequestPacsMessageAdapter This is the implementation of the client
 * class,which shield the caller (MessageHandler object) from the target(PACS protocol
 * message)
 * This is an example of the usage of the Adapter design pattern
 */
public class SEPAPaymentStatusRequestPacsMessageAdapter extends
		AbstractPacsMessageAdapter {
	/**
	 * Logging here goes through SLF4J, while the sibling Status02 adapter uses log4j directly.
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(SEPAPaymentStatusRequestPacsMessageAdapter.class);
	
   /**
	* @param pacsMessage
	*            - The message object to be adapted to the client requirements
	* 
	*/
	public SEPAPaymentStatusRequestPacsMessageAdapter(XmlMessage pacsMessage) {
		super(pacsMessage);
	}

	/**
	 * Every setter below is a deliberate no-op, so callers that populate a status reply through
	 * this adapter leave the request message unchanged instead of failing.
	 */
	@Override
	public void setTransactionId(String transactionId) {
		//DO NOTHING
	}

	@Override
	public void setGroupCancellation(Boolean groupCancellation) {
		//DO NOTHING		
	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {
		//DO NOTHING		
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		//DO NOTHING		
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		//DO NOTHING		
	}
	
	
	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		//DO NOTHING		
	}

	@Override
	public void setCancellationId(String cancellationId) {
		//DO NOTHING		
	}
	
	@Override
	public void setStatusId(String statusId) {
		//DO NOTHING		
	}
	
	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		//DO NOTHING		
	}
	
	@Override
	public void setReasonCodes(
			Map<String, String> cancellationReasonCodes) {
		//DO NOTHING		
	}
	
	@Override
	public void setReasonCodesNested(
			Map<String, Map<String, String>> cancellationReasonCodes) {
		//DO NOTHING		
	}
	
	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		//DO NOTHING		
	}
}
