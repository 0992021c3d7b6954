package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter to handle account checking/posting message processing. The account
 * check itself is delegated to the AccountCheckService, configured with the
 * account check node, the "Generate Posting" booking action and the reverse
 * flag of this filter.
 */
@Component
@Scope("prototype")
public class AccountCheckFilter extends Filter {
	
	public static final String _revision = "$Id: AccountCheckFilter.java,v 1.7 2014-09-16 13:04:07 devuser Exp $";
	
	private static Logger logger = Logger.getLogger(AccountCheckFilter.class.getName());
	//Indicates whether the account check is performed in reverse
	private boolean isReverse = false;
	//The name of the node to process the continued validation of the message
	private String accountCheckNode = "AccountCheck"; 

	@Autowired
	private AccountCheckService accountCheckService;

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		
		logger.debug("AccountCheckFilter:execute() called with isReverse = "+ getIsReverse());
		
		FilterResult fr = new FilterResult();
		
		fr.setResult(0);
		accountCheckService.setAccountCheckNode(getAccountCheckNode());
		accountCheckService.setBookingActionGeneratePosting(getBookingActionGeneratePosting(msg));
		accountCheckService.setIsReverse(getIsReverse());
		accountCheckService.execute(msg);
		
		fr.setMessage(msg);
		
		return fr;
	}
		/**
		 * 
		 * @return true if the account check is performed in reverse
		 */
		public boolean getIsReverse() {
			return isReverse;
		}

		/**
		 * 
		 * @param reverse "true" if the account check is performed in reverse
		 */
		public void setIsReverse(String reverse) {
			// Boolean.parseBoolean returns true only for "true" in any letter case; null or any
			// other text gives false.
			isReverse = Boolean.parseBoolean(reverse);
		}

		/**
		 * 
		 * @return the name of the node that continues to process the account check
		 */
		public String getAccountCheckNode() {
			return accountCheckNode;
		}

		/**
		 * 
		 * @param accountCheckNode the name of the node that continues to process the account check
		 */
		public void setAccountCheckNode(String accountCheckNode) {
			this.accountCheckNode = accountCheckNode;
		}
		
		/**
		 * The message argument is not used; the "Generate Posting" action is always returned.
		 */
		public String getBookingActionGeneratePosting(Message msg){
			return AccountCheckInformation.BOOKING_ACTION_GENERATE_POSTING; 
		}
}
