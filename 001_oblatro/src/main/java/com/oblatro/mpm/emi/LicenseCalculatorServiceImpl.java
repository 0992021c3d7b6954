/*
 * Computes how many messages a license accounts for in a time window and sums per-network
 * calculator results. calculateMessages builds the window from the publish history and the run
 * date, then takes the non-status transaction count from MessageDA. It adds the status messages
 * whose type is in the license's status set, and merges both into one VolumeQueryResult.
 * calculateHighCare and calculateHighVolume look up the calculator locator from the application
 * context and sum each registered calculator's count for the same run date.
 */
package com.oblatro.mpm.emi;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.PublishHistoryDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class LicenseCalculatorServiceImpl implements LicenseCalculatorService {
  private static final Logger LOGGER = LoggerFactory.getLogger(LicenseCalculatorServiceImpl.class);

  @Autowired
  private PublishHistoryDA publishHistoryDA;

  @Autowired
  private StatusTypeIdentifierService statusTypeIdentifierService;

  @Autowired
  private MessageDA messageDA;

  /**
   * Shifts both ends of the coverage window back by this many minutes.
   */
  private static final int COUNT_COVERAGE_CUTOFF_IN_MINS = 30;

  @Override
  public Date getStartOfCoverage(LicenseParameter license) {
    // Null when nothing has been published yet for this license.
    Date startOfCoverage = publishHistoryDA.findLastPublishedMessageDate(license);
    if (startOfCoverage == null) {
      // With no history, coverage starts at today's midnight (default time zone) before the cutoff
      // is applied, e.g. run at 14:20 gives 00:00, then 23:30 of the previous day.
      startOfCoverage = new DateTime().toDateMidnight().toDate();
    } else {
      // One second past the last published time. For example, last published 10:00:00 becomes
      // 10:00:01, and after the cutoff below 09:30:01.
      startOfCoverage = new DateTime(startOfCoverage).plusSeconds(1).toDate();
    }
    return new DateTime(startOfCoverage).minusMinutes(COUNT_COVERAGE_CUTOFF_IN_MINS).toDate();
  }

  @Override
  public Date getEndOfCoverage(Date runDate) {
    // For example, a run date of 12:00 gives an end of 11:30.
    return new DateTime(runDate).minusMinutes(COUNT_COVERAGE_CUTOFF_IN_MINS).toDate();
  }

  @Override
  public VolumeQueryResult countRelevantStatusMsgs(List<Message> messages, LicenseParameter license) {
    VolumeQueryResult volumeQueryResult = new VolumeQueryResult();
    long count = 0;
    // A null or empty list yields a count of 0 and leaves the arrival time null.
    if (!CollectionUtils.isEmpty(messages)) {
      for (Message message : messages) {
        try {
          // If the status type cannot be resolved, the error is logged and only that message is
          // skipped; counting goes on.
          StatusType statusType = statusTypeIdentifierService.getStatusType(message);
          if (license.getStatusTypeValues().contains(statusType)) {
            // Types in the license set are counted directly, except REJECT, which counts only when
            // isRejection confirms it for the message.
            if (StatusType.REJECT != statusType || statusTypeIdentifierService.isRejection(message)) {
              count++;
            }
          }
        } catch (CommonTransactionalException e) {
          LOGGER.error("Error on counting MPM message with: " + e.getMessage());
        }
      }
      //The arrival time is taken from the first message.
      volumeQueryResult.setLastSystemArrivalTime(getLastSystemArrivalTime(messages));;
    }
    LOGGER.debug("Counted a total of {} relevant status message for {}", count, license.getCsmNetwork());
    volumeQueryResult.setVolumeCount(count);
    return volumeQueryResult;
  }

  @Override
  public Date getLastSystemArrivalTime(List<Message> messages) {
    Date maxSystemArrivalTime = null;
    try {
      // Takes the first element's arrival time, not a maximum, so the result depends on the list
      // order. The list must be non-empty, which the callers in this class check first.
      maxSystemArrivalTime = messages.get(0).getDate(Fields.SYSTEMARRIVALTIME.getName());
    } catch (MessageException e) {
      // On failure the method returns null, and callers then fall back to default dates.
      LOGGER.error("Cannot retrieve SYSTEMARRIVALTIME from the message with id ");
    }
    return maxSystemArrivalTime;

  }
  @Override
  public VolumeQueryResult calculateMessages(LicenseParameter license, Date runDate) {
    final Date startOfCoverage = getStartOfCoverage(license);
    final Date endOfCoverage = getEndOfCoverage(runDate);
    LOGGER.debug("Calculating message starting from {} to {} for {}", startOfCoverage, endOfCoverage, license.getCsmNetwork() );
    // The DA result becomes the accumulator that the status count is merged into.
    VolumeQueryResult volumeQueryResult = messageDA.countTransByExternalMsgTypes(license, startOfCoverage, endOfCoverage);
    LOGGER.debug("Counted a total of {} non status message for {}", volumeQueryResult.getVolumeCount(), license.getCsmNetwork());
    List<Message> statusMsgs = messageDA.findStatusMsgs(license, startOfCoverage, endOfCoverage);
    // endOfCoverage fills in the arrival time if the accumulator has none, and the later of the
    // two arrival times is kept.
    volumeQueryResult.addAnotherResult(countRelevantStatusMsgs(statusMsgs, license), endOfCoverage);
    return volumeQueryResult;
  }

  @Override
  public VolumeQueryResult calculateHighCare(Date runDate) {
    // The locator is fetched from the context on every call rather than injected.
    LicenseCalculatorServiceLocator licenseCalculatorServiceLocator =  AppContextManager.getBean(LicenseCalculatorServiceLocator.class);
    VolumeQueryResult volumeQueryResult = new VolumeQueryResult();
    // Seeds the arrival time with the run date; the one-argument addAnotherResult never changes
    // it, so the result always carries runDate.
    volumeQueryResult.setLastSystemArrivalTime(runDate);
    // Loops over every calculator in the locator's sorted list, including several registered for
    // the same network.
    for (LicenseCalculator licenseCalculator : licenseCalculatorServiceLocator.getLicenseCalculator()) {
      volumeQueryResult.addAnotherResult(licenseCalculator.getCalculatedHighCare(runDate));
    }
    return volumeQueryResult;

  }
  @Override
  public VolumeQueryResult calculateHighVolume(Date runDate) {
    // Same aggregation as calculateHighCare, but summing each calculator's high-volume count.
    LicenseCalculatorServiceLocator licenseCalculatorServiceLocator =  AppContextManager.getBean(LicenseCalculatorServiceLocator.class);
    VolumeQueryResult volumeQueryResult = new VolumeQueryResult();
    volumeQueryResult.setLastSystemArrivalTime(runDate);
    for (LicenseCalculator licenseCalculator : licenseCalculatorServiceLocator.getLicenseCalculator()) {
      volumeQueryResult.addAnotherResult(licenseCalculator.getCalculatedHighVolume(runDate));
    }
    return volumeQueryResult;
  }
}
