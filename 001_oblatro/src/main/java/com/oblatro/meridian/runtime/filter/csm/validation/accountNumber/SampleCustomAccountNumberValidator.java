/*
 * Checks the one account that matters for a message against a fixed pattern of 9, 11 or 12
 * upper-case letters or digits. Which account is checked depends on direction and message type.
 * For outgoing messages a payment's debtor or a direct debit's creditor is checked. For any other
 * direction value, including a missing one, a payment's creditor or a direct debit's debtor is
 * checked. On a mismatch the message's validation status is set to invalid and the matching alert
 * is returned; otherwise null means no alert. The string-based validate performs no check.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.accountNumber;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.regex.Pattern;

public class SampleCustomAccountNumberValidator implements AccountNumberValidator {

	/**
	 * Pattern.matches needs the whole account to fit, so ABC123456 (9 characters) passes,
	 * ABC1234567 (10 characters) fails, and lower-case letters always fail.
	 */
	private static final String ACC_REG_EX = "([A-Z0-9]{9}|[A-Z0-9]{11}|[A-Z0-9]{12})";	  
	
	/*
	 * Sample custom validator and account number pattern accepted
	 */
	
	@Override
	public AlertType validate(Message msg) throws TransactionalException {
		
		String direction = msg.getString(Fields.DIRECTION.getName());
		
		
		 AbstractPacsMessageAdapter pacsMsgAdapter = (AbstractPacsMessageAdapter) PacsMessageAdapterFactory
	                .getPacsMessageAdapter((XmlMessage) msg);
	        // Messages whose adapter is neither a payment nor a direct-debit adapter skip every
	        // check and get null.
	        if (pacsMsgAdapter != null
	                && (pacsMsgAdapter instanceof MPMPaymentPacsMessageAdapter || pacsMsgAdapter instanceof MPMDirectDebitPacsMessageAdapter)) {
	        	
	        	// The constant is the receiver of equalsIgnoreCase, so a null direction falls
	        	// through to the else branch instead of throwing.
	        	if(Direction.OUTGOING.getDirection().equalsIgnoreCase(direction))
	        	{
	        		String account = null;


	        		if (pacsMsgAdapter instanceof MPMPaymentPacsMessageAdapter)
	        		{
	        		account = pacsMsgAdapter.getDebtorAccount();
	        		boolean match = Pattern.matches(ACC_REG_EX, account);
	        		if (!match) {
	        		      msg.setField(Fields.VALIDATIONSTATUS.getName(),
	        		            ValidationStatus.INVALID.getValidationStatus());
	        		      return AlertType.InvalidDebtorAccountNumber;
	        		   } 
	        		}
	        		if (pacsMsgAdapter instanceof MPMDirectDebitPacsMessageAdapter)
	        		{
	        		account = pacsMsgAdapter.getCreditorAccount();
	        		boolean match = Pattern.matches(ACC_REG_EX, account);
	        		if (!match) {
	        		      msg.setField(Fields.VALIDATIONSTATUS.getName(),
	        		            ValidationStatus.INVALID.getValidationStatus());
	        		      return AlertType.InvalidCreditorAccountNumber;
	        		   } 
	        		}

	        		
	        	
	        	}
	        	
	        	else
	        	{
	        		String account = null;
	        		
	        		if (pacsMsgAdapter instanceof MPMPaymentPacsMessageAdapter)
	        		{
		               account = pacsMsgAdapter.getCreditorAccount();
		                boolean match = Pattern.matches(ACC_REG_EX, account);
		                if (!match) {
		                      msg.setField(Fields.VALIDATIONSTATUS.getName(),
		                            ValidationStatus.INVALID.getValidationStatus());
		                      return AlertType.InvalidCreditorAccountNumber;
		                   } 
	        		}
	        		if (pacsMsgAdapter instanceof MPMDirectDebitPacsMessageAdapter)
	        		{
		                account = pacsMsgAdapter.getDebtorAccount();
		                boolean match = Pattern.matches(ACC_REG_EX, account);
		                if (!match) {
		                      msg.setField(Fields.VALIDATIONSTATUS.getName(),
		                            ValidationStatus.INVALID.getValidationStatus());
		                      return AlertType.InvalidDebtorAccountNumber;
		                   } 
	        		}

	                 
	        	}
	        	
	        	
	            
	        }
	        return null;
	}

	@Override
	public List<AlertType> validate(String network, String accountNumber,
			String agentBank, String countryCode, String hostId) throws TransactionalException {
		// Always null, so this sample gives callers of the string-based check nothing to report.
		return null;
	}
			
	
}
