/*
 * Finds a release date for a prior-dated payment by trying today's date. If the late-payments
 * feature is off, no date is found. Otherwise a clone of the message gets today's date, in the
 * zone derived from its host id and destination address, as its value date. If that date is a
 * working day, it becomes the new release date. If not, the same date is still returned only when
 * both the automatic release-date update and the release-on-non-working-day features are on, and
 * in every other case no date is found.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.util.Calendar;
import java.util.Date;

/**
 * A ReleaseDateHelper implementation for prior dated payments
 *
 */
public class PriorDatedReleaseDateHelper extends AbstractReleaseDateHelper{

    @Override
    public ReleaseDateResult findReleaseDate(Message message) throws Exception {
        
        // This gate comes first, so no time-zone or working-day lookups happen for messages where
        // late payments are off.
        boolean processLatePayment = isSwitchOn(Feature.PROCESS_LATE_PAYMENTS.getCode(), message, false);
        
        ReleaseDateResult releaseDateResult = new ReleaseDateResult();
        
        if(!processLatePayment){
            
            return NO_RELEASE_DATE_FOUND;
        }
        
        //For value date check we will consider the valuedate as current date
        Message myGhostMessage = message.cloneMessage();
        
        String destinationAddress = myGhostMessage.getString(Fields.DESTINATIONADDRESS.getName());
        String hostId = myGhostMessage.getString(Fields.HOSTID.getName());
        String timeZone = TimeZoneUtil.getTimeZone(hostId, destinationAddress);
        
        Calendar valueDateCalendar = TimeZoneUtil.getDateInTimeZone(new Date(), timeZone);
        // The date is turned into a value-date string so that the working-day check and the
        // returned release date both use the same formatted value.
        String valueDateStr = toValueDate(valueDateCalendar, timeZone);
        
        myGhostMessage.setField(Fields.VALUEDATE.getName(), valueDateStr);
            
        NWDCheckManager chainManager = NWDCheckManagerFactory.getInstance().getNWDCheckManager(myGhostMessage);
        
        if(chainManager.isWorkingDay(myGhostMessage)){
            
            releaseDateResult.setNewReleaseDate(toDate(valueDateStr));
            releaseDateResult.setStatus(ReleaseDateResult.ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
            return releaseDateResult;
        }
        
        //The current date fails on NWD check, 
        //next check is if auto set the release date on NWD if it's enabled
        boolean autoSetReleaseDate = isSwitchOn(Feature.AUTOMATIC_RELEASE_DATE_UPDATE.getCode(), message, false);
        
        if(!autoSetReleaseDate){
            
            return NO_RELEASE_DATE_FOUND;
        }
        
        // This check is reached only when automatic release-date update is on; both switches must
        // be on to release on a non-working day.
        boolean releasePaymentOnNWD = isSwitchOn(Feature.RELEASE_PAYMENT_ON_NWD.getCode(), message, false);
        
        if(!releasePaymentOnNWD){
            
            return NO_RELEASE_DATE_FOUND;
        }
        
        // Same date as the working-day path; here it is returned even though it failed the
        // working-day check.
        releaseDateResult.setNewReleaseDate(toDate(valueDateStr));
        releaseDateResult.setStatus(ReleaseDateResult.ReleaseDateStatus.NEW_RELEASE_DATE_FOUND);
        return releaseDateResult;
        
    }

}
