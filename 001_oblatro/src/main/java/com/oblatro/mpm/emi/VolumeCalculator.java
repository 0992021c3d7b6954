/*
 * Older per-license volume calculation, created fresh per lookup (prototype scope) and marked
 * deprecated. For a given EMILicenseType it builds a coverage window from the last published date
 * and the run date. It sums the non-status transaction count, the relevant status messages, and
 * SWIFT-fetched messages filtered differently for each license; high volume also adds SIC and
 * MTCASH network counts. Each partial result is merged into one VolumeQueryResult, with the
 * coverage end used as the default arrival time.
 */
package com.oblatro.mpm.emi;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.PublishHistoryDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Scope("prototype")
@Deprecated
public class VolumeCalculator {
  private static final Logger LOGGER = LoggerFactory.getLogger(VolumeCalculator.class);

  /** we will count everything up to the run date minus this many minutes */
  private static final int COUNT_COVERAGE_CUTOFF_IN_MINS = 30;

  @Autowired
  private PublishHistoryDA publishHistoryDA;

  @Autowired
  private MessageDA messageDA;

  @Autowired
  private StatusTypeIdentifierService statusTypeIdentifierServicer;

  @Deprecated
  public Map<EMILicenseType, VolumeQueryResult> calculateForAllLicenses(Date runDate) {
    // Only licenses with a positive count end up in the returned map, so an empty map means
    // nothing to publish.
    Map<EMILicenseType, VolumeQueryResult> licenseVolumeCountMap = new HashMap<>();
    populateLicenseQueryCountMap(licenseVolumeCountMap, runDate, EMILicenseType.HIGH_CARE);
    populateLicenseQueryCountMap(licenseVolumeCountMap, runDate, EMILicenseType.HIGH_VOLUME);
    return licenseVolumeCountMap;
  }

  private void populateLicenseQueryCountMap(Map<EMILicenseType, VolumeQueryResult> map, Date runDate, EMILicenseType license) {
    // Uses the class cutoff of 30 minutes.
    VolumeQueryResult volumeQueryResult = calculate(runDate, license, COUNT_COVERAGE_CUTOFF_IN_MINS);
    if (volumeQueryResult.getVolumeCount() > 0) {
      map.put(license, volumeQueryResult);
    }
  }

  @Deprecated
  public VolumeQueryResult calculate(Date runDate, EMILicenseType license, int cutOffForCountCoverage) {
    // Unlike the newer service, the start is not moved back by the cutoff; for example, last
    // published 10:00:00 gives a start of 10:00:01.
    Date startOfCoverage = publishHistoryDA.findLastPublishedMessageDate(license);
    // For example, a run date of 12:00 with a cutoff of 30 gives an end of 11:30.
    Date endOfCoverage = new DateTime(runDate).minusMinutes(cutOffForCountCoverage).toDate();
    if (startOfCoverage == null) {
      // With no history, counting starts at today's midnight in the default time zone.
      startOfCoverage = new DateTime().toDateMidnight().toDate();
    } else {
      startOfCoverage = new DateTime(startOfCoverage).plusSeconds(1).toDate();
    }

    // The DA result is the accumulator for all further partial counts.
    VolumeQueryResult volumeQueryResult = messageDA.countTransByExternalMsgTypes(license, startOfCoverage, endOfCoverage);

    List<Message> statusMsgs = messageDA.findStatusMsgs(license, startOfCoverage, endOfCoverage);
    volumeQueryResult.addAnotherResult(countRelevantStatusMsgs(statusMsgs, license), endOfCoverage);

    // Fetched for every license over the same window; the switch below decides which of them
    // count.
    List<Message> swiftMsgs = messageDA.findSwiftMessages(startOfCoverage, endOfCoverage);

    // Any other license value adds nothing beyond the transaction and status counts.
    switch (license) {
      case HIGH_CARE: {
        volumeQueryResult.addAnotherResult(filterHighCareMmmMessages(swiftMsgs), endOfCoverage);
        break;
      }
      case HIGH_VOLUME: {
        volumeQueryResult.addAnotherResult(filterHighVolumeMmmMessages(swiftMsgs), endOfCoverage);
        // High volume also adds whole-network transaction counts for SIC and then MTCASH; each
        // merge keeps the latest arrival time.
        VolumeQueryResult newVolumeQueryResult = messageDA.countTransactionsByNetwork(CSMNetwork.SIC, startOfCoverage, endOfCoverage);
        volumeQueryResult.addAnotherResult(newVolumeQueryResult, endOfCoverage);
        newVolumeQueryResult = messageDA.countTransactionsByNetwork(CSMNetwork.MTCASH, startOfCoverage, endOfCoverage);
        volumeQueryResult.addAnotherResult(newVolumeQueryResult, endOfCoverage);

        break;
      }
    }
    return volumeQueryResult;
  }

  private VolumeQueryResult countRelevantStatusMsgs(List<Message> messages, EMILicenseType license) {
    VolumeQueryResult volumeQueryResult = new VolumeQueryResult();
    long count = 0;
    if (!CollectionUtils.isEmpty(messages)) {
      for (Message message : messages) {
        try {
          StatusType statusType = statusTypeIdentifierServicer.getStatusType(message);
          if (license.getStatusTypeValues().contains(statusType)) {
            // REJECT counts only when isRejection confirms it; other types in the license set
            // count directly.
            if (StatusType.REJECT != statusType || statusTypeIdentifierServicer.isRejection(message)) {
              count++;
            }
          }
        } catch (CommonTransactionalException e) {
          // A failing message is logged and skipped without stopping the count.
          LOGGER.error("Error on counting MPM message with: " + e.getMessage());
        }
      }
      //The arrival time is taken from the first message.
      volumeQueryResult.setLastSystemArrivalTime(getLastSystemArrivalTime(messages));;
    }
    volumeQueryResult.setVolumeCount(count);
    return volumeQueryResult;
  }

  private VolumeQueryResult filterHighCareMmmMessages(List<Message> messages) {
    VolumeQueryResult volumeQueryResult = new VolumeQueryResult();
    long count = 0;
    if (!CollectionUtils.isEmpty(messages)) {
      for (Message msg : messages) {
        // Counts a message only if its name starts with "SWIFT_MT" but not "SWIFT_MT0", does not
        // contain "MTF21", and its system name equals "SWIFT" ignoring case. For example,
        // SWIFT_MT103 from system "swift" counts, and SWIFT_MT012 does not.
        if ((msg.getMessageName().startsWith("SWIFT_MT") &&
             !msg.getMessageName().startsWith("SWIFT_MT0")) &&
            (!msg.getMessageName().contains("MTF21"))&&
             (msg.getSystemName().equalsIgnoreCase("SWIFT"))) {
          count++;
        }
      }
      //The arrival time is taken from the first message.
      volumeQueryResult.setLastSystemArrivalTime(getLastSystemArrivalTime(messages));;
    }
    volumeQueryResult.setVolumeCount(count);
    return volumeQueryResult;
  }

  private VolumeQueryResult filterHighVolumeMmmMessages(List<Message> messages) {
    VolumeQueryResult volumeQueryResult = new VolumeQueryResult();
    // On a null or empty list the result keeps its default count of 0 and a null arrival time.
    if (!CollectionUtils.isEmpty(messages)) {
      long count = 0;
      for (Message msg : messages) {
        // Counts exactly the messages whose system is not SWIFT, the reverse of the system test
        // used for high care.
        if (!msg.getSystemName().equalsIgnoreCase("SWIFT")) {
          count++;
        }
      }
      //The arrival time is taken from the first message.
      volumeQueryResult.setLastSystemArrivalTime(getLastSystemArrivalTime(messages));;
      volumeQueryResult.setVolumeCount(count);
    }
    return volumeQueryResult;
  }

  private Date getLastSystemArrivalTime(List<Message> messages) {
    Date maxSystemArrivalTime = null;
    try {
      // Reads the first message only, so the list must be non-empty and its order decides the
      // date; on failure null is returned.
      maxSystemArrivalTime = messages.get(0).getDate(Fields.SYSTEMARRIVALTIME.getName());
    } catch (MessageException e) {
      LOGGER.error("Cannot retrieve SYSTEMARRIVALTIME from the message with id ");
    }
    return maxSystemArrivalTime;

  }

}
