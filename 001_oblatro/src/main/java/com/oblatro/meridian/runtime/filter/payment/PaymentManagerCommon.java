package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.runtime.userapi.chain.payment.SimpleNonWorkingDayCheckManager;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.CSMDetail;
import com.oblatro.meridian.userapi.csm.GenericHeaderSetter;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowCalculatorProperties;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEMarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Common methods used in various places
 *
 */
@Deprecated
public class PaymentManagerCommon {

	private static final Logger logger = Logger.getLogger(PaymentManagerCommon.class);

	private PaymentManagerCommon() {
	}

	/**
	 * Gets the payment release configuration for the message.
	 *
	 * @param msg the Message
	 * @return the payment release, or null if none applies
	 */
	public static PaymentRelease getPaymentRelease(Message msg) {
		MessageHelper helper = new MessageHelper();
		return helper.getPaymentRelease(msg);
	}

	/**
	 * Get the host timezone. For each host group there is a market centre and
	 * for each market centre there is a timezone associated.
	 *
	 * @param message the Message
	 * @return the Time zone of the market centre of the host group
	 * @throws DataTypeException the Data Type exception
	 * @throws MessageException the Message exception
	 */
	public static String getHostTimeZone(Message message) throws DataTypeException, MessageException {
                String hostId = message.getString("HostID");
                QBEHostGroupByHostId qbeHostGroupById = new QBEHostGroupByHostId();
                qbeHostGroupById.setHostId(hostId);
                HostGroup objHostGroup = (HostGroup) HostGroup.read(qbeHostGroupById);
                QBEMarketCentre qbe = new QBEMarketCentre();
                qbe.setId(objHostGroup.getCenterId());
                MarketCentre objMarketCentre = (MarketCentre) MarketCentre.read(qbe);
		return objMarketCentre.getTimezone();
	}

    /**
     * Get the value date with the actual forward notice days taken into account. The value date may not necessarily be a working day hence the value date may roll forward by several days
     * @param message the Message
     * @return the calendar instance with the value date adjusted for forward redemption notice days if it exists.
     */
    public static Calendar getValueDateWithForwardNoticeDays(Message message) throws DataTypeException, MessageException, ParseException, CommandException {
            // Work on a clone so the repeated value date rolls below never change the caller's
            // message.
            Message cloneMessage = message.cloneMessage();

            String valueDateStr = cloneMessage.getString(Fields.VALUEDATE.getName());

            String jTimeZone = TimeZoneUtil.getTimeZone(message);
            Calendar valueDateCalendar = TimeZoneUtil.getValueDateInTargetTimeZone(valueDateStr, jTimeZone);

            //Prepare the default return value
            Calendar valueDateWithForwardDays = (Calendar) valueDateCalendar.clone();

            PaymentRelease paymentRelease = getPaymentRelease(cloneMessage);

            // With no payment release, or zero or negative forward days, the unadjusted value date
            // is returned as is.
            if (paymentRelease != null && paymentRelease.getForwardDays() > 0) {

                    int forwardDays = paymentRelease.getForwardDays();

                    ReleaseWindowCalculatorProperties releaseWindow = new ReleaseWindowCalculatorProperties();
                    // Optimize is forced on here, so the loop below ends after its first pass
                    // whenever the first working day found is on or after the original value date.
                    releaseWindow.setOptimize(true);
                    boolean optimize = releaseWindow.isOptimize();

                    // Each pass rolls to the next working day, so N forward days skip N working
                    // days; non-working days in between add extra calendar days.
                    for (int i = 0; i < forwardDays; i++) {
                            String newValueDate = findNextWorkingDay(cloneMessage);
                            cloneMessage.setField(Fields.VALUEDATE.getName(), newValueDate);

                            Calendar newValueDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(newValueDate, jTimeZone);

                            //If all we are interested in is finding the number of days that the payment can be forwarded, then
                            //there is no need to process all days defined by the forward days configured
                            if (optimize && (newValueDateCalendar.after(valueDateCalendar) || newValueDateCalendar.equals(valueDateCalendar))) {
                                    break;	//We don' need to process any further.
                            }
                    }

                    // Re-read the date from the clone because the loop may have stopped early; the
                    // result carries no time of day.
                    valueDateStr = cloneMessage.getString(Fields.VALUEDATE.getName());
                    valueDateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(valueDateStr, jTimeZone);

                    valueDateWithForwardDays = valueDateCalendar;

            } 

            return valueDateWithForwardDays;
    }

    /**
     * Get the value date with the actual forward notice days taken into account. The value date may not necessarily be a working day hence the value date may roll forward by several days
     * @param csmDetail the CSMDetail object
     * @return the calendar instance with the value date adjusted for forward redemption notice days if it exists.
     * @throws CommonTransactionalException 
     */
    public static Calendar getValueDateWithForwardNoticeDays(CSMDetail csmDetail)
            throws CommonTransactionalException, ParseException {
        CSMDetail copyOfCSMDetail = null;

        try {
            // Clone first so the repeated date changes below never touch the caller's CSMDetail; a
            // failed clone is logged and rethrown as CommonTransactionalException.
            copyOfCSMDetail = (CSMDetail) csmDetail.clone();
        } catch (CloneNotSupportedException e) {
            String errorMessage = "Exception occured while trying to clone the CSMDetail Object " + csmDetail;
            logger.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }

        PaymentRelease paymentRelease = csmDetail.getPaymentRelease();

        if (paymentRelease != null && paymentRelease.getForwardDays() > 0) {

            int forwardDays = paymentRelease.getForwardDays();

            // Each pass moves to the next working day, e.g. 2 forward days from a Friday with a
            // weekend off gives Tuesday.
            for (int i = 0; i < forwardDays; i++) {
                Calendar newValueDate = findNextWorkingDay(copyOfCSMDetail);

                copyOfCSMDetail.setRequestedExecutionDate(newValueDate);
            }
        }

        // With no payment release or zero forward days this is the cloned, unadjusted requested
        // execution date.
        return copyOfCSMDetail.getRequestedExecutionDate();
    }

    /**
     * Rolls the requested execution date forward until it falls on a working day.
     *
     * @param csmDetail the CSM Detail, updated with the new date
     * @return the next working day
     * @throws ParseException
     */
    public static Calendar findNextWorkingDay(CSMDetail csmDetail) throws ParseException {

        // Always uses the simple non-working-day check, unlike the Message overload, which asks
        // the factory for a manager per message.
        NWDCheckManager chainManager = new SimpleNonWorkingDayCheckManager();

        Calendar newDate;
        boolean workingDay;
        // Always advances at least one day, even when the current date is already a working day;
        // the loop never ends if no day ever counts as working.
        do {
            newDate = getNextDayForValueDate(csmDetail);
            csmDetail.setRequestedExecutionDate(newDate);
            workingDay = chainManager.isWorkingDay(csmDetail);
        } while (!workingDay);

        return newDate;
    }

    /**
     * Rolls the value date of the message forward until it falls on a working day.
     *
     * @param clonedMsg the message, updated with the new value date
     * @return the next working day as yyyyMMdd
     * @throws CommandException
     */
    public static String findNextWorkingDay(Message clonedMsg) throws DataTypeException, MessageException, ParseException, CommandException {
            // The check manager is chosen for this message, so working-day rules can differ by
            // message.
            NWDCheckManager chainManager = NWDCheckManagerFactory.getInstance().getNWDCheckManager(clonedMsg);

            String newDate;
            boolean workingDay;
            do {
                    // The new date is written back before the check because the manager reads the
                    // value date from the message itself.
                    newDate = getNextDayForValueDate(clonedMsg);
                    clonedMsg.setField(Fields.VALUEDATE.getName(), newDate);
                    workingDay = chainManager.isWorkingDay(clonedMsg);
            } while (!workingDay);

            return newDate;
    }

    /**
    * Advances the value date of the message by one day.
    *
    * @param msg the Message
    * @return the next day formatted as yyyyMMdd
    * @throws DataTypeException
    * @throws MessageException
    * @throws ParseException
    */
   public static String getNextDayForValueDate(Message msg) throws DataTypeException, MessageException, ParseException {

           String valueDateStr = msg.getString(Fields.VALUEDATE.getName());

           String timeZone = TimeZoneUtil.getTimeZone(msg);
           // The value date is read in the message's own time zone so adding a day cannot land on
           // the wrong calendar date across zones.
           Calendar valueDateCalendar = TimeZoneUtil.getValueDateInTargetTimeZone(valueDateStr, timeZone);

           valueDateCalendar.add(Calendar.DATE, 1);

           // The formatter uses the same zone as the calendar; otherwise the printed yyyyMMdd
           // could be a day off.
           DateFormat valueDateFormat = new SimpleDateFormat("yyyyMMdd");
           valueDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));

           valueDateStr = valueDateFormat.format(valueDateCalendar.getTime());

           debug("Value date after rolling forward a day is {0} ", valueDateStr);

           return valueDateStr;
   }

   /**
    * This method advances the date by one(1) day and returns the adjusted date.
    *
    * @param csmDetail the CSM Detail
    * @return the advanced requested execution date
    *
    */
   public static Calendar getNextDayForValueDate(CSMDetail csmDetail) throws ParseException {
           // The calendar held by csmDetail is advanced in place, so the detail's date changes
           // even before the caller sets it.
           Calendar valueDateCalendar = csmDetail.getRequestedExecutionDate();
           valueDateCalendar.add(Calendar.DATE, 1);

           DateFormat valueDateFormat = new SimpleDateFormat("yyyyMMdd");
           valueDateFormat.setTimeZone(TimeZone.getTimeZone(csmDetail.getTimeZone()));

           // This string only feeds the debug log; the calendar itself is returned.
           String valueDateStr = valueDateFormat.format(valueDateCalendar.getTime());

           debug("Value date after rolling forward a day is {0} ", valueDateStr);

           return valueDateCalendar;
   }

    /**
	 * Gets whether the value date is beyond the payment release forward
	 * days. This is based on the current date in the timezone of the destination
	 *
	 * @param message the message that gives us both the host id as well as the value date
	 * @return true if the payment release forward days are exceeded, false
	 * otherwise
	 * @throws DataTypeException the Data Type exception
	 * @throws ParseException the Parse exception
	 * @throws com.oblatro.meridian.userapi.MessageException the Message exception
	 */
	public static boolean hasPassedForwardDaysWindow(Message message) throws DataTypeException, ParseException, MessageException, CommandException {

		String hostId = message.getString(Fields.HOSTID.getName());
                    // The adjusted value date has no time part, so it compares cleanly with
                    // today's date below.
                    Calendar valueDateWithForwardDays = getValueDateWithForwardNoticeDays(message);

                String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
                String timeZone = TimeZoneUtil.getTimeZone(hostId, destinationAddress);

		// Today is taken as a date with no time in the destination's time zone, so the window
		// closes at that zone's midnight.
		Calendar destinationCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);
                long messageId = (long)message.getDouble(Fields.MESSAGEID.getName());
		// Strictly before: a value date plus forward days that equals today still counts as inside
		// the window.
		boolean hasPassedForwardDays = valueDateWithForwardDays.before(destinationCalendar);

                debug("The messageId {0} comparison result of 'hasPassedForwardDays' is {1} ", messageId, hasPassedForwardDays);

		return hasPassedForwardDays;
	}

         /**
	 * Gets whether the value date is beyond the payment release forward
	 * days. This is based on the current date in the timezone of the destination
	 *
	 * @param csmDetail the CSMDetail object holding vital information
	 * @return true if the payment release forward days are exceeded, false
	 * otherwise
	 * @throws ParseException the Parse exception
	 * @throws CommonTransactionalException 
	 */
	@Deprecated
	public static boolean hasPassedForwardDaysWindow(CSMDetail csmDetail)
			throws ParseException, CommonTransactionalException {

                // Today is taken in the CSMDetail's own time zone, with no time part, for a
                // date-only comparison.
                Calendar valueDateWithForwardDays = getValueDateWithForwardNoticeDays(csmDetail);
                String timeZone = csmDetail.getTimeZone();
		Calendar destinationCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), timeZone);

		boolean hasPassedForwardDays = valueDateWithForwardDays.before(destinationCalendar);

                debug(
                                "{0} vale Date {1} comparison destination todayDate {2} result of 'hasPassedForwardDays' is {3}"
                                , csmDetail.getCsm().getNetworkName()
                                , PaymentManagerCommon.format(csmDetail.getRequestedExecutionDate())
                                , PaymentManagerCommon.format(destinationCalendar)
                                , hasPassedForwardDays
                                );

		return hasPassedForwardDays;
	}

    /**
     * Get the type of message PACS.008 or PACS.009
     *
     * @param messageContent the PACS Message
     * @return the message type
     */
    public static PacsUtil.MeridianPacsType getMessageType(String messageContent) {
        // The payment type is checked first, so content holding both type markers is reported as
        // the payment type; null or no match gives null.
        if (messageContent != null && messageContent.indexOf(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType()) > -1) {
            return PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT;
        } else if (messageContent != null && messageContent.indexOf(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()) > -1) {
            return PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT;
        }
        return null;
    }
    
    /**
	 * Formats the date in dd-MM-yyyy format
	 *
	 * @param argDate the date to format
	 * @return the formatted date
	 */
	protected static String format(Calendar argDate) {
		// A new formatter per call because SimpleDateFormat is not thread-safe; it uses the JVM
		// default time zone.
		DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		return dateFormat.format(argDate.getTime());

	}

	/**
	 * Performs logger debug if logging is enabled.
	 *
	 */
	protected static void debug(String message, Object... args) {
		// The guard skips MessageFormat work when debug is off; placeholders are {0}, {1} and so
		// on.
		if (logger.isDebugEnabled()) {
			String formattedText = MessageFormat.format(message, args);
			logger.debug(formattedText);
		}
	}
        
        public static String getBIC11(String bic){
            // Blank input is returned unchanged.
            if (!Text.isBlank(bic))
                    if (bic.trim().length()>11) {
                            logger.info("BIC value " + bic + " is longer than the supported 11 characters for the directory search. Stripping remaining characters.");
                            bic = bic.substring(0, 11);
                    } else if (bic.trim().length() == 8) {
                            logger.info("BIC value " + bic + " is shorter than the expected 11 characters for the directory search. Padding remaining characters.");
                            bic = bic + "XXX";
                    }
            return bic;
        }
        
        public static boolean isValueToday(Message message) throws MessageException, ParseException {
                String valueDateStr = message.getString(Fields.VALUEDATE.getName());
                
                String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
                String hostId = message.getString(Fields.HOSTID.getName());
                String timeZone = TimeZoneUtil.getTimeZone(hostId, destinationAddress);

                return TimeZoneUtil.isValueDateTodayInTimeZone(valueDateStr, timeZone);

    }
    

        public static boolean isPriorDated(Message message) throws MessageException, ParseException {
                String valueDateStr = message.getString(Fields.VALUEDATE.getName());

                String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
                String hostId = message.getString(Fields.HOSTID.getName());
                String timeZone = TimeZoneUtil.getTimeZone(hostId, destinationAddress);

                return TimeZoneUtil.isValueDatePriorDatedInTimeZone(valueDateStr, timeZone);

    }

        @Deprecated
        public static boolean isFutureDated(Message message) throws DataTypeException, MessageException, ParseException {
                String valueDateStr = message.getString(Fields.VALUEDATE.getName());

                String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
                String hostId = message.getString(Fields.HOSTID.getName());
                String timeZone = TimeZoneUtil.getTimeZone(hostId, destinationAddress);

                return TimeZoneUtil.isValueDateInFutureDateInTimezone(valueDateStr, timeZone);

    }
        
    public static boolean isProcessPriorDatedTransactionEnabled(Message message) throws CommonTransactionalException {
        try {
	    // Any failure looking up the feature is logged and rethrown as
	    // CommonTransactionalException, not treated as off.
	    boolean result = Feature.PROCESS_LATE_PAYMENTS.isOn(message);
            return result;
        } catch (Exception e) {
            String errorMsg = "Exception occured while trying to look up the Switchable feature " + Feature.PROCESS_LATE_PAYMENTS.getCode() + " used for process late payment. ";
            logger.error(errorMsg, e);
            throw new CommonTransactionalException(e);
        }
    }

    public static boolean isReleasePaymentOnNWDEnabled(Message message) throws CommonTransactionalException  {
        try {
            // As above, a lookup failure is rethrown rather than read as feature off.
            boolean result = Feature.RELEASE_PAYMENT_ON_NWD.isOn(message);
            return result;
        } catch (Exception e) {
            String errorMsg = "Exception occured while trying to look up the Switchable feature " + Feature.RELEASE_PAYMENT_ON_NWD.getCode() + " used for release payment on non working day. ";
            logger.error(errorMsg, e);
            throw new CommonTransactionalException(e);
        }
        
    }
    
    public static Message getSkeletonMessage(String messageType, String nodeName, GenericHeaderSetter setter) throws CommonTransactionalException {
        // A blank node name falls back to this default node.
        String defaultNodeName = "MPM_SWIFT";
        if (Text.isBlank(nodeName)) {
            nodeName = defaultNodeName;
        }
        // use the repository cache when it is initialised, otherwise the repository facade
        try {
            Message targetMessage;
            // The repository cache is used when initialised, otherwise the remote facade; either
            // failure is wrapped in CommonTransactionalException.
            if (RepositoryCache.isInitialised()) {
                RepositoryCache repositoryCache = RepositoryCache.getInstance();
                    targetMessage = repositoryCache.getNewMessage(nodeName, messageType);
            } else {
                RepositoryInstanceFacade facade = LookupUtil.getRepositoryInstanceFacade();
                targetMessage = facade.getUnpopulatedMessage(nodeName, messageType);
            }
            
            // A null setter leaves the generic header unset.
            if (setter != null) {
                setter.setGenericHeader(targetMessage);
            }
            
            return targetMessage;
            
        } catch (Exception e) {
            String errorMessage = "Exception occured while trying to create an empty " + messageType + " message";
            logger.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
    }
}
