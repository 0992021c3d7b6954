/*
 * Decides whether a payment release's settlement cut-off has already passed, measured against the
 * current time in the release's host-group time zone. An instance holds a payment release and a
 * value-date calendar. These are filled either by setUpHelper from a message or by a two-argument
 * constructor, and hasCutOffTimeExpired must run after that. The cut-off is built on today's date,
 * or on the value date moved back some days when the release's offset flag is set; its hour and
 * minute come from the release's hour:minute cut-off string.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.TimeZoneServiceImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SettlementCutOffTimeHelper {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SettlementCutOffTimeHelper.class);
	
	/**
	 * Field initializers run before any constructor body, so both services are already looked up
	 * when the constructor taking a Date converts it.
	 */
	private ConfigurationManager paymentReleaseConfigurationManager = AppContextManager.getBean(PaymentReleaseConfigurationManager.class);
	
	private TimeZoneService timeZoneService = AppContextManager.getBean(TimeZoneServiceImpl.class);
	
	private Calendar valueDateCalendar;
	
	private PaymentRelease paymentRelease;
	
	public void setUpHelper(Message message) throws MessageException{
		
		 paymentRelease =  (PaymentRelease)paymentReleaseConfigurationManager.findByMessage(message);
		 
		 // When no release matches, paymentRelease becomes null but valueDateCalendar keeps what
		 // it held, and hasCutOffTimeExpired then returns false.
		 if(paymentRelease==null){
			 String errorMessage="Unable to find a matching payment release defintion for the message " + message;
			 LOGGER.warn(errorMessage);
		 }
		 if(paymentRelease!=null){
			
			 String destinationTimeZone=timeZoneService.getTimeZone(message);
			 String valueDateStr=message.getString("ValueDate");
			 // The value date is read in the zone of the release's host id, while the Date
			 // constructor and hasCutOffTimeExpired use the host group's zone.
			 String timeZone = timeZoneService.getTimeZone(paymentRelease.getHostId());
			 try {
				 valueDateCalendar=timeZoneService.getValueDateInTargetTimeZone(valueDateStr, timeZone);
			} catch (Exception e) {
				LOGGER.error("Exception occured while trying to parse the value Date in the target timezone"+ valueDateStr + " target timezone " + destinationTimeZone, e);
				throw new RuntimeException(e);
			}
		 }
		
	}

	
	public SettlementCutOffTimeHelper(PaymentRelease paymentRelease,Date valueDate){
		this.paymentRelease=paymentRelease;
		// A null valueDate leaves the calendar null, which makes hasCutOffTimeExpired throw.
		// Otherwise paymentRelease must be non-null, since its host group is read here.
		if(valueDate!=null){
			valueDateCalendar = timeZoneService.getDateInTimeZone(valueDate, timeZoneService.getTimeZone(paymentRelease.getHostGroup()));
		}
	}

	
	public SettlementCutOffTimeHelper(PaymentRelease paymentRelease,Calendar valueDateCalendar){
		this.paymentRelease=paymentRelease;
		// The calendar is kept by reference: when the offset flag is set, hasCutOffTimeExpired
		// sets its time fields and shifts its date on this same object.
		this.valueDateCalendar=valueDateCalendar;
	}

	public SettlementCutOffTimeHelper(){}
	
	public boolean hasCutOffTimeExpired(){
		
		// The checks run in this order: a missing release gives false, then a missing value date
		// throws, then a blank cut-off string gives false.
		if(this.paymentRelease==null){
			String errorMessage="Payment Release configuration is null";
			 LOGGER.warn(errorMessage);
			 return false;
		}
		
		if(this.valueDateCalendar==null){
			String errorMessage="The ValueDate is null or invalid. Cannot perform SettlementCutoffTime check ";
			 LOGGER.error(errorMessage);
			 throw new RuntimeException(errorMessage);
		}
		
		final String settlementCutOffTimeStr=paymentRelease.getCutOffTime();
		if(settlementCutOffTimeStr==null || settlementCutOffTimeStr.trim().length()<=0){
			return false;
		}
		
		Calendar nowHostCalendar = timeZoneService.getDateInTimeZone(new Date(), timeZoneService.getTimeZone(paymentRelease.getHostGroup()));
		// Zeroing seconds compares at minute precision, with a strict after test below. Example:
		// with a 15:00 cut-off, a host time of 15:00:40 is not expired, but 15:01 is.
		nowHostCalendar.set(Calendar.SECOND, 0);
		nowHostCalendar.set(Calendar.MILLISECOND, 0);
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
		String nowHostCalendarStr=dateFormat.format(nowHostCalendar.getTime());
		
		// This untruncated reading of the current time is the cut-off base when the offset flag is
		// off.
		Calendar nowCalendar = timeZoneService.getDateInTimeZone(new Date(),timeZoneService.getTimeZone(paymentRelease.getHostGroup()));
		
		Calendar syntheticBreachCalendar= (paymentRelease.isOffSetCutOffTime())?valueDateCalendar:nowCalendar;
		
		Calendar settlementCutOffBreachCalendar=getSyntheticSettlementCutOff(syntheticBreachCalendar, paymentRelease);
		LOGGER.debug("***TRACE:SettlementCutOffTimeHelper.hasCutOffTimeExpired() : settlementCutOffBreachCalendar = " + settlementCutOffBreachCalendar);
		String  settlementCutOffBreachCalendarStr = dateFormat.format(settlementCutOffBreachCalendar.getTime());
		LOGGER.debug("***TRACE:SettlementCutOffTimeHelper.hasCutOffTimeExpired() : settlementCutOffBreachCalendarStr = " + settlementCutOffBreachCalendarStr);

		LOGGER.debug("Current host time " +nowHostCalendarStr);
		LOGGER.debug("Settlement Cut off Time time " + settlementCutOffBreachCalendarStr);
		LOGGER.debug("Payment received  after Settlement Cut off time " +nowHostCalendar.after(settlementCutOffBreachCalendar));
		
		if(nowHostCalendar.after(settlementCutOffBreachCalendar)){
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Overwrites the calendar's hour and minute with the cut-off, zeroes its seconds and returns
	 * the same object. The day offset is the larger of the alert offset and the notice days, and
	 * it is subtracted only when positive and the flag is set. Example: cut-off 14:30, alert
	 * offset 1, notice days 2, flag set gives 14:30 two days before the value date.
	 */
	private Calendar getSyntheticSettlementCutOff(Calendar syntheticBreachCalendar,PaymentRelease paymentRelease){
		
		SettlementCutOffTime objSettlementCutOffTime=new SettlementCutOffTime(paymentRelease.getCutOffTime());
		LOGGER.debug("***TRACE:SettlementCutOffTimeHelper.getSyntheticSettlementCutOff() : cutOff time = " + paymentRelease.getCutOffTime());
		syntheticBreachCalendar.set(Calendar.HOUR_OF_DAY, objSettlementCutOffTime.getHour());
		LOGGER.debug("***TRACE:SettlementCutOffTimeHelper.getSyntheticSettlementCutOff() : hour = " +  objSettlementCutOffTime.getHour());
		syntheticBreachCalendar.set(Calendar.MINUTE, objSettlementCutOffTime.getMinute());
		LOGGER.debug("***TRACE:SettlementCutOffTimeHelper.getSyntheticSettlementCutOff() : minute = " + objSettlementCutOffTime.getMinute());
		// Don't consider cut-off seconds in this check
		syntheticBreachCalendar.set(Calendar.SECOND, 0);
		syntheticBreachCalendar.set(Calendar.MILLISECOND, 0);
		
		long cutOffTimeOffSet = paymentRelease.getCutOffTimeAlertOffSet();
		cutOffTimeOffSet = cutOffTimeOffSet > paymentRelease.getNoticeDays()?cutOffTimeOffSet:paymentRelease.getNoticeDays();
		
		if(cutOffTimeOffSet>0 && paymentRelease.isOffSetCutOffTime()){
			syntheticBreachCalendar.add(Calendar.DATE, -((int)cutOffTimeOffSet));
		}
		
		LOGGER.debug("***TRACE:SettlementCutOffTimeHelper.getSyntheticSettlementCutOff() : syntheticBreachCalendar = " + syntheticBreachCalendar.toString());
		return syntheticBreachCalendar;
		
	}
	
	/**
	 * A non-blank cut-off that is not two ':' parts, such as 1530, leaves hour and minute at 0,
	 * making the cut-off midnight. A non-numeric part throws NumberFormatException out of
	 * hasCutOffTimeExpired.
	 */
	static class SettlementCutOffTime{
		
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
