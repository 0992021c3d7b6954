package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

/**
 * Filter that rewrites SenderAddress and DestinationAddress from the spaced BIC fields so they can
 * be used for SWIFT sending; the result code is always 0 and the same message is returned.
 */
public class SetTradeMessageHeaderFieldsFilter extends Filter {

	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Sets the SenderAddress and DestinationAddress to the correct format for 
	 * SWIFT sending if these values exist in the message AND the SenderBIC and DestinationBIC exist
	 * and the SenderBIC and DestinationBIC are in the correct format i.e.
	 * 
	 *  SenderBIC = AAAA BB CC DDD -> SenderAddress = AAAABBCCDDD
	 *  
	 */
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		if ( msg != null ) {
			
			// All four fields must exist; if any one is missing neither address is touched, so the
			// two addresses are only ever rewritten together.
			if ( msg.fieldExists("SenderAddress") && msg.fieldExists("SenderBIC") &&
				 msg.fieldExists("DestinationAddress") && msg.fieldExists("DestinationBIC") ) {
				
				msg.setField("SenderAddress", getSwiftAddressFromTIAddress(msg.getString("SenderBIC")));
				msg.setField("DestinationAddress", getSwiftAddressFromTIAddress(msg.getString("DestinationBIC")));
			}
		}
		return fr;
	}
	
	private String getSwiftAddressFromTIAddress(String addressFromTI) {
		logger.debug("Globals.getSwiftAddressFromTIAddress() received address " + addressFromTI);
		if (addressFromTI != null) {
			// Only a 14-character value with spaces at positions 4, 7 and 10 is compacted, e.g.
			// "AAAA BB CC DDD" becomes "AAAABBCCDDD" (11 characters); any other length, spacing or
			// null is returned unchanged.
			if (addressFromTI.length() == 14) {
				if (addressFromTI.substring(4,5).equals(" ") && addressFromTI.substring(7,8).equals(" ") && addressFromTI.substring(10,11).equals(" ") ) {
					addressFromTI = addressFromTI.substring(0,4) + addressFromTI.substring(5,7) + addressFromTI.substring(8,10) + addressFromTI.substring(11);
				}
			}
		}
		
		logger.debug("Globals.getSwiftAddressFromTIAddress() returning address " + addressFromTI);
		return addressFromTI;
	}
	
	
}
