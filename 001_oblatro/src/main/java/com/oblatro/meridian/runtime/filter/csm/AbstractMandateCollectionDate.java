/*
 * Moves a mandate's schedule forward after a collection. It records the given last collection date
 * and asks MandateUtil for the next one. That date is stored unless it falls past the mandate's
 * expiry in the host's time zone; in that case the mandate is marked EXPIRED with no next date.
 * Both paths end with mandate.update().
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.userapi.mandate.MandateUtil;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * class to handle change in next Collection date
 */
public abstract class AbstractMandateCollectionDate implements MandateCollectionDateCalculator {

  public void setNextCollectionDate(Date lastCollectionDate, Mandate mandate) 
      throws MessageException, MandateCollectionDateException {
    
    // The expiry check needs the time zone of the mandate's host so the comparison uses that
    // host's calendar.
    String timeZone = TimeZoneUtil.getTimeZone(mandate.getHostId());
    
    Calendar newNextCollectionCalendar = MandateUtil.getNextCollectionDate(mandate);
    
    // A missing next date fails here, before any field of the mandate is changed or saved.
    if (newNextCollectionCalendar == null) {
      throw new MandateCollectionDateException(
          "Unable to find the Next Collection Date for the mandate " + mandate.getMandateRefId());
    }
            
            // Check to see if the collection date that we've matched does not exceed the mandate expiry date
            boolean beyondExpiry = MandateUtil.isCollectionDateBeyondExpiry(newNextCollectionCalendar, timeZone, mandate);
            
            if (beyondExpiry) {
                
                mandate.setMandateStatus(MandateStatus.EXPIRED);
                mandate.setLastCollectionDate(lastCollectionDate);
                // An expired mandate keeps the new last collection date but has its next date
                // cleared, so nothing further is scheduled.
                mandate.setNextCollectionDate((Date) null);
                
                mandate.update();
            } else {
                mandate.setLastCollectionDate(lastCollectionDate);
                mandate.setNextCollectionDate(newNextCollectionCalendar.getTime());
                
                mandate.update();
            }
        }
  
}
