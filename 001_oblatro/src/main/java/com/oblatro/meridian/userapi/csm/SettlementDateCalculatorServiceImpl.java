package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.payment.SettlementCutOffTimeHelper;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation to calculate the Settlement Date for a list of payment release record.
 * 
 *
 */
@Deprecated
public class SettlementDateCalculatorServiceImpl extends AbstractSettlementDateCalculator {
    
    private static final String PROCESS_LATE_PAYMENTS = "CORE000055";

    private static final Logger logger = Logger.getLogger(SettlementDateCalculatorServiceImpl.class);
    
   
    /**
     * Works on a clone of csmDetail so rolling the requested execution date over holidays leaves
     * the caller's date unchanged. The release records themselves come from the original and are
     * changed in place.
     */
    @Override
    public void calculate(final CSMDetail csmDetail) throws CommonTransactionalException {

    	//If csmDetail is null then there is no need to calculate settlementDate
        if (csmDetail == null) {
        	return;
        }
        
      //prior dated messages are only processed when late payment processing is switched on
        final boolean priorDated = TimeZoneUtil.isValueDatePriorDatedInTimeZone(csmDetail.getRequestedExecutionDate(),
                                                                                  csmDetail.getTimeZone());
        // Prior dated requests are skipped, leaving their dates unset, unless late payment
        // processing is on for the host.
        if (priorDated) {
            final boolean processLateMessages = processPriorDatedMessages(csmDetail);
            if (!processLateMessages) {
                return;
            }
        }
        
    	CSMDetail cloneOfCSMDetail = null;
        try {
            cloneOfCSMDetail = (CSMDetail) csmDetail.clone();
        } catch (final CloneNotSupportedException e) {
            final String errorMessage = "Exception occurred while trying to trying to clone CSMDetail object "
                    + csmDetail;
            logger.debug(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }

               
        /**
         * 1. Retrieve the payment release records list from csmDetail object
         * 2. Check if the date provided as Requested execution date is part of the non working days, if so roll over the
         *    date to the next valid date.
         * 3. Check if the value date is "today", if so validate each payment release record against its cutofftime
         * 4. Check if cutOffTime has expired, if yes, roll over the transmission date to next date, else retain the same date
         * 5. Check if the calculation date (Step #4 ) is part of non-working day.
         * 6. Roll over to next date if #5 returns a "Yes" else continue with #7.
         * 7. Calculate the date based on Requested execution date(roll over to next date if holiday) and noticedays    
         */
        
        rollOverHolidays(cloneOfCSMDetail, cloneOfCSMDetail.getRequestedExecutionDate());
        final List<PaymentRelease> paymentReleaseList = csmDetail.getPaymentReleaseList();
        final Calendar transmissionDate = (Calendar) cloneOfCSMDetail.getRequestedExecutionDate().clone();
        if (paymentReleaseList != null) {
        for (final PaymentRelease paymentRelease : paymentReleaseList) {
            
        	
            // The cut-off check applies only when the rolled requested date is today in the CSM
            // time zone. When the cut-off has passed, transmission moves forward one day at a time
            // until it reaches a working day.
            final boolean valueToday = TimeZoneUtil.isValueDateTodayInTimeZoneWithNoTime(cloneOfCSMDetail.getRequestedExecutionDate(),
                                                                                             csmDetail.getTimeZone());
            final Calendar transmissionDateClone = (Calendar) transmissionDate.clone();
            paymentRelease.setTransmissionDate(transmissionDateClone);
            
            if (valueToday) {
                logger.debug("Validating Settlement CutOff time for the date "
                        + format(cloneOfCSMDetail.getRequestedExecutionDate()) + " using Payment Release "
                        + paymentRelease);
                final SettlementCutOffTimeHelper helper = new SettlementCutOffTimeHelper(paymentRelease, 
                        cloneOfCSMDetail.getRequestedExecutionDate());
                final boolean cutOffTimeExpired = helper.hasCutOffTimeExpired();
		
                if (cutOffTimeExpired) {
                    logger.warn("Cutoff time Expired "
                            + format(cloneOfCSMDetail.getRequestedExecutionDate()) + " using PaymentRelease"
                            + paymentRelease);
                    boolean nonWorkingDay = false;

                    final NonWorkingDayCheck check = AppContextManager.getBean(NonWorkingDayCheck.class);
		
            	 do {
            		logger.warn("Beginning to check if the Requested Execution Date "
                            + format(cloneOfCSMDetail.getRequestedExecutionDate()) + " is a non working day");
                        	
            		transmissionDateClone.add(Calendar.DATE, 1);
            		nonWorkingDay = check.isNonWorkingDay(cloneOfCSMDetail, transmissionDateClone);
		    
                	logger.warn("The date provided for Requested Execution Date "
                                + format(cloneOfCSMDetail.getRequestedExecutionDate()) + " . Non-working day check "
                                + nonWorkingDay);
            	 }
		 while (nonWorkingDay);
                }
            }
            // Settlement date is the rolled requested date plus noticeDays, with holidays rolled
            // over after each day is added. For example, from a Friday with 1 notice day and a
            // non-working weekend, the result is Monday. It does not start from the moved
            // transmission date.
            final long noticeDays = paymentRelease.getNoticeDays();
            logger.debug("Notice days " + noticeDays + " being added to the requested execution date"
                    + format(transmissionDateClone) + " using Payment Release "
                    + paymentRelease);
            
            //Begin calculation 
            Calendar requestedExecutionDate = (Calendar)cloneOfCSMDetail.getRequestedExecutionDate().clone();
            for (int i = 0; i < noticeDays; i++) {
                requestedExecutionDate.add(Calendar.DATE, 1);
                    rollOverHolidays(cloneOfCSMDetail, requestedExecutionDate);                    
                }
            paymentRelease.setSettlementDate(requestedExecutionDate);
            }
        }
    }

    /**
     * Moves the given date forward in place until it is a working day. The first pass checks the
     * date as given, without adding a day.
     */
    protected void rollOverHolidays(final CSMDetail cloneOfCSMDetail, final Calendar requestedExecutionDate)
            throws CommonTransactionalException {
        
        final NonWorkingDayCheck check = AppContextManager.getBean(NonWorkingDayCheck.class);
        boolean nonWorkingDay = false;
        do {            
            logger.warn("Beginning to check if the Requested Execution Date "
                    + format(requestedExecutionDate) + " is a non working day");
            
            if( nonWorkingDay) {
                requestedExecutionDate.add(Calendar.DATE, 1);
            }

            nonWorkingDay = check.isNonWorkingDay(cloneOfCSMDetail, requestedExecutionDate);

            logger.warn("The date provided for Requested Execution Date "
                    + format(requestedExecutionDate) + " . Non-working day check "
                    + nonWorkingDay);
        } while (nonWorkingDay);
    }

    /**
     * A failed feature lookup is logged and counted as off, so prior dated messages are then
     * skipped.
     */
    protected boolean processPriorDatedMessages(final CSMDetail csmDetail) {
        boolean processLatePayments = false;
        try {
            processLatePayments = SwitchableFeatures.isOn(PROCESS_LATE_PAYMENTS, csmDetail.getHostId(), 1L);
        }catch(final Exception e) {
            final String errorMsg = "Exception occurred while trying to look up the Switchable feature "
                    +PROCESS_LATE_PAYMENTS +" for host Id "+ csmDetail.getHostId() +" used for process late payment.";
            logger.error(errorMsg,e);
            processLatePayments = false;
        }
        return processLatePayments;
    }
    
    
}
