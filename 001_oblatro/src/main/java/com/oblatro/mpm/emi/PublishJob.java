/*
 * Quartz job that publishes high-care and high-volume message counts over an EMI connection. Each
 * firing claims a job-ownership key built from its scheduled time and runs the work in a
 * transaction. run computes both totals for a single run date and opens one connection only if
 * either total is positive. It then publishes each positive total and stores a PublishHistory
 * entry for it, and sends failure alerts on LicenseException.
 */
package com.oblatro.mpm.emi;

import com.em.utils.LicenseException;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.RunnableWithException;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.alerts.PublishingFailureAlert;
import com.oblatro.meridian.userapi.domainobjects.PublishHistory;
import com.oblatro.mpm.jobowner.JobKey;
import com.oblatro.mpm.jobowner.JobOwnershipService;
import com.oblatro.mpm.jobowner.JobType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class PublishJob extends QuartzJobBean implements Runnable {
  private static final Logger LOGGER = LoggerFactory.getLogger(PublishJob.class);
  /**
   * One day in seconds (86400), passed to the ownership service as the retention of the claim.
   */
  private static final long PUBLISH_JOB_OWNERSHIP_RETENTION = TimeUnit.DAYS.toSeconds(1);

  @Override
  protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
    LOGGER.info("Job execute: schedule=" + context.getScheduledFireTime());
    // The key uses the scheduled fire time, not the actual one, so every trigger of the same
    // schedule slot maps to the same key.
    JobKey jobKey = new JobKey(JobType.EMS_VOLUME_PUBLISHING, context.getScheduledFireTime());
    JobOwnershipService jobOwnershipService = AppContextManager.getBean(JobOwnershipService.class);

    // The transactional work is handed to the ownership service as a callback.
    jobOwnershipService.own(jobKey, PUBLISH_JOB_OWNERSHIP_RETENTION, () -> {
      TxAwareTemplate txTemplate = AppContextManager.getBean(TxAwareTemplate.class);
      // The cast selects the RunnableWithException variant of execute for the method reference.
      txTemplate.execute((RunnableWithException) this::run);
    });
  }

  /**
   * Implementation of Runnable.run: Logic for Job on one run. Transaction boundary: this method is called within a transaction (so can't be started here just save the publishHistory).
   */
  @Override
  public void run() {
    LOGGER.info("Run()");
    EMIConnectionFactory connectionFactory = AppContextManager.getBean(EMIConnectionFactory.class);
    LicenseCalculatorService licenseCalculatorService = AppContextManager.getBean(LicenseCalculatorServiceImpl.class);

    // One timestamp is shared by both calculations, so both use the same coverage end.
    Date runDate = new Date();
    // Called only for the side effect of the getter; the returned facade is discarded.
    initContext();

    VolumeQueryResult highCareCount = licenseCalculatorService.calculateHighCare(runDate);
    VolumeQueryResult highVolumeCount = licenseCalculatorService.calculateHighVolume(runDate);

    // A null result or a zero count means nothing is published for that license.
    boolean hasHighCareCount = highCareCount != null && highCareCount.getVolumeCount() > 0;
    boolean hasHighVolumeCount = highVolumeCount != null && highVolumeCount.getVolumeCount() > 0;

    if (hasHighCareCount || hasHighVolumeCount) {
      // try-with-resources closes the connection. A LicenseException raised while creating or
      // closing it sends an alert without a license name, while publish errors are handled inside
      // publishVolumeByLicense.
      try (EMIConnection emiConnection = connectionFactory.create()) {
        if (hasHighCareCount) {
          publishVolumeByLicense(highCareCount, emiConnection, EMILicenseType.HIGH_CARE);
        }
        if (hasHighVolumeCount) {
          publishVolumeByLicense(highVolumeCount, emiConnection, EMILicenseType.HIGH_VOLUME);
        }
      } catch (LicenseException e) {
        LOGGER.error("An error in connection has occurred before volume publishing.");
        PublishingFailureAlert publishAlert = new PublishingFailureAlert();
        publishAlert.sendNotification();
      }
    }
  }

  private void initContext() {
    AppConfig appConfig = AppContextManager.getBean(AppConfig.class);
    appConfig.getRepositoryInstanceFacade();
  }

  private void publishVolumeByLicense(VolumeQueryResult volumeQueryResult, EMIConnection emiConnection, EMILicenseType licenseType) throws LicenseException {
    try {
      LOGGER.debug("About to publish a total of {} for {} license", volumeQueryResult.getVolumeCount(), licenseType.getLicenseName());
      // The history row is written only after publishVolume returns, so a failed publish leaves no
      // record for that license.
      emiConnection.publishVolume(volumeQueryResult.getVolumeCount(), licenseType);
      PublishHistory publishHistory =
          new PublishHistory(licenseType.getDescription(), volumeQueryResult.getVolumeCount(), volumeQueryResult.getLastSystemArrivalTime());
      publishHistory.add();
    } catch (LicenseException e) {
      LOGGER.error("An error in connection has occurred during volume publishing.");
      PublishingFailureAlert publishAlert = new PublishingFailureAlert();
      // This alert names the license, unlike the connection-level alert in run.
      publishAlert.sendNotification(licenseType.getLicenseName());
    }
  }
}
