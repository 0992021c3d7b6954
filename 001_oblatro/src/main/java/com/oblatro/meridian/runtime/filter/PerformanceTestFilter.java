package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.format.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Test filter used to time the arrival time of message.
 */
public class PerformanceTestFilter extends Filter  {
	
	/** Revision string passed back from CVS */
	public static final String _revision = "$Id: PerformanceTestFilter.java,v 1.5 2008/11/18 12:56:36 devuser2 Exp $";
	
	/**
	 * Output goes to the log category of TestFilter, not of this class.
	 */
	private static Logger logger = Logger.getLogger(TestFilter.class.getName());
		
	private String identifier;
		    
	/**
	 * Performs the filtering on the message.
	 * @param msg Body of message to be processed
	 * @param context Filter Context to be used
	 * @param sessionContext Context for any sessions created by this filter
	 * @return FilterResult (message plus a success/failure code)
	 */
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) {
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		FormatUtils f = new FormatUtils();
		// The pattern gives times such as 9:05:07:042, with the hour unpadded and milliseconds
		// after a colon.
		SimpleDateFormat formatter = new SimpleDateFormat("H:mm:ss:SSS", Locale.getDefault());
		
		if (msg != null) {
			if (msg.getMessageName().equals("TestMessage")) {
				try {
					// Both branches return FILTER_STOP, so no filter after this one ever sees the
					// message. Only TestMessage logs also include the MYKEY field.
					fr.setResult(FilterResult.FILTER_STOP);
					Date today = new Date();
					String output = formatter.format(today);
		    			
					if (logger.isDebugEnabled()) {
						logger.debug(identifier + " Message type = " + msg.getMessageName() +
									", field MYKEY = " + msg.getField("MYKEY") + " Time:" + output);
					}
		    
				}
				catch(MessageException e) {
					logger.debug(e.getMessage());
				}					
			}
			else {
					fr.setResult(FilterResult.FILTER_STOP);
					Date today = new Date();
					String output = formatter.format(today);
											
					if (logger.isDebugEnabled()) {
						logger.debug(identifier + " Message type = " + msg.getMessageName()+" Time:" + output);
					}					
				}	
		}		
		// A null message returns a result with no result code set.
		return fr;
	}
	 
	public void setIdentifier(String val){
		identifier = val;
	}
}
