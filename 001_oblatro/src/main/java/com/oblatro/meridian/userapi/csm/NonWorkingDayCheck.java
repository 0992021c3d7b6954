/*
 * Decides whether a payment's value date falls on a non-working day, for either a Message or a
 * CSMDetail. Both variants first pick a date to check: the value date itself, or today's date in
 * the payment's time zone for some prior-dated payments. They then set that date on a copy of the
 * input, ask an NWDCheckManager whether the copy falls on a working day, and return the opposite.
 * The Message variant uses the injected TimeZoneService and PaymentManagerCommonService and an
 * optionally set manager; the CSMDetail variant uses static utilities and a new
 * SimpleNonWorkingDayCheckManager.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommon;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.runtime.userapi.chain.payment.SimpleNonWorkingDayCheckManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NonWorkingDayCheck {

    @Autowired
    private TimeZoneService timeZoneService;
    
    @Autowired
    private PaymentManagerCommonService paymentManagerCommonService;

    /**
     * Optional manager override, written by either setter; when null, isNonWorkingDay(Message)
     * asks NWDCheckManagerFactory for one per message.
     */
    private NWDCheckManager nwdCheckManager;
    
    /** The switchableCodeForProcessLatePayments. */
    private static final String PROCESS_LATE_PAYMENTS = "CORE000055";
    
    private static final Logger logger = Logger.getLogger(NonWorkingDayCheck.class);

    /**
     * @param nwdCheckManager
     *            the nwdCheckManager to set
     */
    public void setNwdCheckManager(final NWDCheckManager nwdCheckManager) {
        this.nwdCheckManager = nwdCheckManager;
    }

    /**
     * Returns false when the message has no non-blank ValueDate and true when no manager can be
     * obtained. Unparsable value dates and failures in the forward-window or feature lookups are
     * rethrown as CommonTransactionalException.
     */
    public boolean isNonWorkingDay(Message message) throws MessageException, CommonTransactionalException, CommandException {
        
        // The id is truncated from a double and is only used in log messages.
        long messageId = (long)message.getDouble(Fields.MESSAGEID.getName());
        final String valueDateStr = message.getString("ValueDate");
        //no valuedate, so it's not a non-working day
        if(valueDateStr != null && valueDateStr.trim().length() > 0){
            
            // The same time zone drives both the prior-dated test and the conversion of the value
            // date, so the two agree.
            String jTimeZone = timeZoneService.getTimeZone(message);
    
            // The initial true is never read: the try either assigns both values or the catch
            // throws.
            boolean priorDated =true;
            Calendar holidayCheckDate = null;
            try {
                priorDated = timeZoneService.isValueDatePriorDatedInTimeZone(valueDateStr, jTimeZone);
                holidayCheckDate = timeZoneService.getValueDateInTargetTimeZone(valueDateStr, jTimeZone);
            } catch (ParseException e) {
                String errorMsg = "Exception occured while trying to check if the payment is a Value Today payment. Invalid Value Date provided "
                        + valueDateStr;
                logger.error(errorMsg, e);
                throw new CommonTransactionalException(e);
            }
            // A value date that is not prior-dated is checked as converted above.
            if (priorDated) {
                
                boolean pastForwardDaysWindow;
                try {
                    pastForwardDaysWindow = paymentManagerCommonService.hasPassedForwardDaysWindow(message);
                } catch (Exception e) {
                    logger.error("Invalid Value Date Set ont he message " + messageId, e);
                    throw new CommonTransactionalException(e);
                }
                
                try{
                    // Both conditions are needed to switch to today. For example, a value date two
                    // days back whose forward window has passed is checked as today's date at
                    // midnight in the zone if the feature is on, and as the original date if it is
                    // off.
                    if (pastForwardDaysWindow && Feature.PROCESS_LATE_PAYMENTS.isOn(message)) {
                        holidayCheckDate = timeZoneService.getDateWithNoTimeInTimeZone(new Date(), jTimeZone);
                    }
                }
                catch(MeridianException e){
                    throw new CommonTransactionalException("Error encountered while processing feature",e);
                }
            }
            
            // An injected manager takes precedence over the factory lookup.
            NWDCheckManager nwdCheckManager = getNWDCheckManager() != null ? getNWDCheckManager() : NWDCheckManagerFactory.getInstance().getNWDCheckManager(
                    message);
    
            // A missing manager counts as a non-working day, so the payment is not treated as
            // falling on a working day.
            if(nwdCheckManager == null){
                logger.error("Unable to get the NWDCheckManager for the Message with ID " + messageId);
                return true;
            }
            
            // The check runs on a clone so that overwriting ValueDate with the check date does not
            // change the caller's message.
            message = message.cloneMessage();
            
            //set the ValueDate again as it might changed
            message.setField(Fields.VALUEDATE.getName(), timeZoneService.formatValueDate(holidayCheckDate));
            
            boolean workingDay = nwdCheckManager.isWorkingDay(message);
    
            return !workingDay;
        }
        
        return false;
        
    }

    
    
    /**
     * Older CSMDetail variant: an invalid detail counts as a working day. For prior-dated dates it
     * checks today's date when the forward window has not passed. When the window has passed, it
     * returns true at once if the late-payments switch is off, and checks today's date if it is
     * on.
     */
    @Deprecated
    public boolean isNonWorkingDay(CSMDetail csmDetail, Calendar requestedExecutionDate) throws CommonTransactionalException{

        if(!csmDetail.isValid()){
            return false;
        }
        
        // A date that is not prior-dated is checked as given.
        boolean priorDated = TimeZoneUtil.isValueDatePriorDatedInTimeZone(requestedExecutionDate, csmDetail.getTimeZone());
        Calendar holidayCheckDate = requestedExecutionDate;
        
        if (priorDated) {
            boolean pastForwardDaysWindow;
            try {
                pastForwardDaysWindow = PaymentManagerCommon.hasPassedForwardDaysWindow(csmDetail);
            } catch (ParseException e1) {
                logger.error("Invalid Value Date Set on the CSMDetail object" + requestedExecutionDate, e1);
                throw new CommonTransactionalException(e1);
            }
            
            if (pastForwardDaysWindow) {
                String hostId = csmDetail.getHostId();
                long customerId = 1L;
                try {
                    boolean processLatePayments = SwitchableFeatures.isOn(PROCESS_LATE_PAYMENTS, hostId, customerId);
                    
                    if (!processLatePayments){
                        return true;
                    }
                    holidayCheckDate = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), csmDetail.getTimeZone());
                } catch (Exception e) {
                    String errorMsg = "Exception occured while trying to look up the Switchable feature " + PROCESS_LATE_PAYMENTS +
                            " for host Id " + hostId + " used for process late payment. ";
                    logger.error(errorMsg, e);
                    throw new CommonTransactionalException(e);
                }
            }
            else {
                holidayCheckDate = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), csmDetail.getTimeZone());
            }
        }
        
        // Unlike the Message variant, this one neither uses the injected manager nor asks the
        // factory.
        NWDCheckManager nwdCheckManager = new SimpleNonWorkingDayCheckManager();
        
        //prepare a copy of the CSM Detail for the holiday check
        CSMDetail copyOfCSMDetail;
        try {
            // Cloning keeps the caller's requested execution date unchanged when the check date is
            // set.
            copyOfCSMDetail = (CSMDetail) csmDetail.clone();
        } catch (CloneNotSupportedException e) {
            String errorMessage = "Exception occured while trying to clone the CSMDetail Object for holiday checking " + csmDetail;
            logger.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
        //set the ValueDate again as it might changed
        copyOfCSMDetail.setRequestedExecutionDate(holidayCheckDate);
        
        boolean workingDay = nwdCheckManager.isWorkingDay(copyOfCSMDetail);
        
        return !workingDay;
        
    }
    

    /**
     * Gets the NWD check manager.
     *
     * @return the NWD check manager
     */
    public NWDCheckManager getNWDCheckManager() {
       return nwdCheckManager;
    }

    /**
     * Sets the NWD check manager.
     *
     * @param nwdCheckManager the new NWD check manager
     */
    void setNWDCheckManager(NWDCheckManager nwdCheckManager){
        // Package-private twin of setNwdCheckManager; both write the same field.
        this.nwdCheckManager = nwdCheckManager;
    }
    
    
    private static class NWDCheckCriteria {
        private Calendar reqeustedValueDate;
        private String timeZone;
    }
}
