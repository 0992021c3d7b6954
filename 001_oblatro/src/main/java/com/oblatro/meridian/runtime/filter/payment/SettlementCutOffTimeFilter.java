/*
 * Checks whether a payment's value date still falls within its network's settlement window, and
 * flags the message for manual handling when it does not. execute sets a default action on the
 * message, parses ValueDate in the host time zone, looks up the payment release and asks a
 * network-specific WindowChecker about the window. A closed window overwrites the action and
 * raises an alert. The filter result stays 0 on every path that returns, so the outcome is carried
 * by the message action and the alert.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.WindowChecker;
import com.oblatro.meridian.util.csm.WindowCheckerFactory;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class SettlementCutOffTimeFilter extends AbstractPaymentManagerFilter{
	private static final Logger logger=Logger.getLogger(SettlementCutOffTimeFilter.class);

	@Override
	public FilterResult execute(Message msg,FilterContext filterContext,SessionContext sessionContext) throws TransactionalException {
		
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		filterResult.setResult(0);
		((MessageImpl)msg).setAction("VALUE_TODAY_NWD_CHECK");
		
		final String valueDateStr=msg.getString("ValueDate");
		if(valueDateStr==null || valueDateStr.trim().length()<=0){
			
			return filterResult;
		}
		
		// Used only in the error log below; the parse itself uses the host time zone.
		String destinationTimeZone=TimeZoneUtil.getTimeZone(msg);
		Calendar valueDateCalendar=null;
		try {
			valueDateCalendar=TimeZoneUtil.getValueDateInTargetTimeZone(valueDateStr, getHostTimeZone(msg));
		} catch (Exception e) {
			logger.error("Exception occured while trying to parse the value Date in the target timezone"+ valueDateStr + " target timezone " + destinationTimeZone, e);
			// A value date that cannot be parsed stops the filter with a FilterException rather
			// than skipping the check.
			throw new FilterException(e);
		}
		
		MessageHelper helper = new MessageHelper();
		PaymentRelease paymentRelease = helper.getPaymentRelease(msg);
		 
	   if(paymentRelease!=null){
		   String network=msg.getString(Fields.NETWORK.getName());
		   WindowChecker windowChecker= WindowCheckerFactory.getInstance(network);
		   
		   // The window is tested against the instant of the value date as parsed in the host time
		   // zone.
		   if(!windowChecker.isWindowOpen(paymentRelease, valueDateCalendar.getTime())){
			   ((MessageImpl)msg).setAction("MANUAL_INTERVENTION_REQUIRED");
			   fireAlert(AlertType.SettlementCutOffBreach,msg);
		   }
			
	   }
	   
		return filterResult;
	}
	
	/**
	 * Parses an hour:minute string such as 17:30 into hour 17 and minute 30. Text that does not
	 * split into exactly two parts on ':' (for example 17:30:00) leaves both at 0, and a
	 * non-numeric part makes the constructor throw NumberFormatException.
	 */
	class SettlementCutOffTime{
		private int hour;
		private int minute;
		public SettlementCutOffTime(String settlementCutOffTimeStr){
			if(settlementCutOffTimeStr!=null && settlementCutOffTimeStr.trim().length()>0)
			{
				String[] parts=settlementCutOffTimeStr.split(":");
				if(parts!=null && parts.length==2){
					setHour(Integer.parseInt(parts[0]));
					setMinute(Integer.parseInt(parts[1]));
				}
			}
		}
		
		/**
		 * @return the hour
		 */
		public int getHour() {
			return hour;
		}
		/**
		 * @param hour the hour to set
		 */
		public void setHour(int hour) {
			this.hour = hour;
		}
		/**
		 * @return the minute
		 */
		public int getMinute() {
			return minute;
		}
		/**
		 * @param minute the minute to set
		 */
		public void setMinute(int minute) {
			this.minute = minute;
		}	
	}
	
}
