/*
 * Acts only on incoming MT950 statements; any other direction or message type returns the
 * untouched result. For a statement, it derives an amount from the closing-balance field and
 * compares it with the shadow balance of the account the factory resolves. Any difference raises a
 * reconciliation alert, and the transaction then records the statement amount whether or not the
 * two matched. Every exception inside is logged and rethrown as FilterException.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * This messageflow filter executes the transaction for incoming MT950 message.
 * This filter takes the closing balance from MT950 message and finally sets this closing balance to be the actual balance for 
 * the nostro account on the shadow account.   
 */
public class ShadowAccountReconciliationFilter extends AbstractPaymentManagerFilter {
	
	private static final Logger logger =Logger.getLogger(ShadowAccountReconciliationFilter.class);
	private static final String  MT950="MT950";
	private static final String INCOMING_FROM_SWIFT="I";
	
	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		filterResult.setMessage(message);
		
		try {
			
			
			// The message ID is read only for the log line.
			double messageId=message.getDouble("MessageID");
			String messageDirection = message.getString("Direction");
			logger.debug("Direction of the message " + messageId + " received " + messageDirection );
			
			// Compared case-insensitively, so a lower-case i also passes.
			if(!messageDirection.equalsIgnoreCase(INCOMING_FROM_SWIFT)){
				return filterResult;
			}
			
			String externalMessageType=message.getString("ExternalMessageType");
			logger.debug("External message type of the messaged received in ShadowAccountReconcilliationFilter " + externalMessageType);
			
			if(externalMessageType==null || !externalMessageType.equalsIgnoreCase(MT950)){
				return filterResult;
			}
			
			double amount=message.getDouble("Amount");
			BigDecimal statementAmount=new BigDecimal(amount);
			
			
			/*
			 * The statement amount is taken from the closing balance field CloBalM instead of the Amount field:
			 * the value after its first 10 characters is used, with the ',' separator removed.
			 */
			String closingBalance=message.getString("CloBalM");
			statementAmount=new BigDecimal(0);
			
			// The length test uses the trimmed text but substring cuts the untrimmed one, so a
			// value of exactly ten characters leaves an empty amount. Only an amount containing a
			// comma is added: a value part of 500, yields 500, while one without a comma leaves
			// the statement amount at zero.
			if(closingBalance!=null && closingBalance.trim().length()>=10){
				String strAmount=closingBalance.substring(10);
				
				if(strAmount.indexOf(",")!=-1){
					strAmount=strAmount.replaceAll(",", "");
					BigDecimal subAmount=new BigDecimal(strAmount);
					statementAmount=statementAmount.add(subAmount);
				}
				
			}
			
			logger.debug("Amount on the incoming " + externalMessageType + " is " + statementAmount.doubleValue());
			
			ShadowAccountTransaction transaction=ShadowAccountTransactionFactory.getShadowAccountTransaction(message);
					
			ShadowAccount shadowAccount=transaction.getShadowAccount();
			BigDecimal shadowBalance=shadowAccount.getShadowBalance();
			logger.debug("Actual balance on the nostr account " + shadowAccount.getAccountNumber() + " is " + shadowBalance.doubleValue());
			
			// compareTo ignores scale, so a shadow balance of 500.00 matches a statement amount of
			// 500.
			boolean isEqual=shadowBalance.compareTo(statementAmount)==0;
			logger.debug("Is statement balance matching with shadow account actual balance " + isEqual);
			
			if(!isEqual){
				// A mismatch only raises the alert; processing continues to the update below.
				fireAlert(AlertType.NostroAccountReconciliationError, message,shadowAccount);
			}
			
			// For an MT950 with a known account, this is a ShadowAccountReconciliationTransaction,
			// which stores the statement amount as the account's actual balance.
			transaction.perform(statementAmount);
			
		} catch (Exception e) {
			logger.error("Exception occured in ShadowAccountReconcillliation Account ",e);
			throw new FilterException(e);
		}
		
		return filterResult;
	}
}
