/*
 * Chooses the shadow-account operation for a message from its ExternalMessageType, compared
 * case-insensitively. The account is looked up by the NostroAccount field before the type is
 * examined, so any non-blank type triggers a read. A blank type, an unknown account or an unlisted
 * type all yield a NullShadowAccountTransaction, which changes nothing.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEShadowAccount;
import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class ShadowAccountTransactionFactory {
	final private static Logger logger=Logger.getLogger(ShadowAccountTransactionFactory.class);
	private static final String MT103="MT103";
	private static final String MT202="MT202";
	private static final String MT202COV="MT202COV";
	private static final String MT210="MT210";
	private static final String MT950="MT950";
	
	/**
	 * Protected and empty, because the factory is used through its static method.
	 */
	protected ShadowAccountTransactionFactory(){
		
	}
	
	public static ShadowAccountTransaction getShadowAccountTransaction(Message message) throws MessageException{
		
		String externalMessageType=message.getString("ExternalMessageType");
		logger.debug("Received a ShadowAccountTransaction object request for the message type " + externalMessageType );
		if(externalMessageType==null || externalMessageType.trim().length()<=0){
			return new NullShadowAccountTransaction(null);
		}
		
		String nostroAccount=message.getString("NostroAccount");
		QBEShadowAccount qbe=new QBEShadowAccount();
		qbe.setAccountNumber(nostroAccount);
		ShadowAccount shadowAccount=(ShadowAccount)ShadowAccount.read(qbe);
		if(shadowAccount==null){
			// shadowAccount is null on this branch, so this gives the same result as the other
			// null-transaction cases.
			return new NullShadowAccountTransaction(shadowAccount);
		}
		else if(externalMessageType.equalsIgnoreCase(MT103) || externalMessageType.equalsIgnoreCase(MT202) || externalMessageType.equalsIgnoreCase(MT202COV)){
			return new DebitShadowAccountTransaction(shadowAccount);
		}
		else if(externalMessageType.equalsIgnoreCase(MT210)){
			return new CreditShadowAccountTransaction(shadowAccount);
		}
		else if(externalMessageType.equalsIgnoreCase(MT950)){
			return new ShadowAccountReconciliationTransaction(shadowAccount);
		}
		else{
			return new NullShadowAccountTransaction(null);
		}
	}
	
	
	/**
	 * Used when no real operation applies: perform changes nothing, logs the account when one is
	 * held and reports success by returning true.
	 */
	static class NullShadowAccountTransaction extends ShadowAccountTransaction{
		
		public NullShadowAccountTransaction(ShadowAccount shadowAccount){
			super(shadowAccount);
		}

		@Override
		public boolean perform(BigDecimal amount) throws ShadowAccountTransactionException {
			
			logger.info("Perform method of NullShadowAccountTransaction ");
			
			if(shadowAccount!=null){
				logger.info("Following were the shadow account details \n" + shadowAccount);
			}

			return true;
		}
			
	}
	

}
