/*
 * Sends an alert when volume publishing has failed, naming the license when one is given. Each
 * call reads the host group for a fixed host id, creates an Alerter for the
 * VolumePublishingFailure type and sends an EMIAlertInfo with a fixed message and the current
 * date-time. A TransactionalException is logged and swallowed, so callers never see a failure.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * A class used for creating alerts for publishing failures.
 *
 */
public class PublishingFailureAlert {
    private static final Logger LOGGER = LoggerFactory.getLogger(PublishingFailureAlert.class);
    private static final String HOST_ID = "MPM";
    private final AlertType alertType = AlertType.VolumePublishingFailure;
    private final String PUBLISHING_FAILURE_MESSAGE = "Volume publishing to the Entitlement Management Server has failed.";

    /**
     * A blank name, or null from the no-argument overload, sends the alert without a license. The
     * license key is still rendered, as an empty string. A failed lookup or send is logged only at
     * debug level.
     */
    public void sendNotification(String licenseName) {
        try {
            QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
            qbe.setHostId(HOST_ID);
            HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
            final Alerter alerter = new Alerter(alertType.toString(), hostGroup.getHostGroupId());

            if(!Text.isBlank(licenseName)) {
                LOGGER.info("Setting up alert info with license.");
                alerter.send(setUpAlertInfoWithLicense(licenseName));
            }else {
                LOGGER.info("Setting up alert info.");
                alerter.send(setUpAlertInfo());
            }
        } catch(TransactionalException e) {
            LOGGER.debug("Exception encountered when sending a publishing volume failure notification." , e);
        }
    }

    /**
     * Sends the alert without a license name by passing null to the other overload.
     */
    public void sendNotification() {
        sendNotification(null);
    }

    /**
     * The cast holds because setUpAlertInfo always creates an EMIAlertInfo.
     */
    private AlertInfo setUpAlertInfoWithLicense(String licenseName) {
        EMIAlertInfo alertInfo = (EMIAlertInfo) setUpAlertInfo();
        alertInfo.setLicenseType(licenseName);
        return alertInfo;
    }

    /**
     * Percentage stays 0 and level stays null, so the rendered map has neither key.
     */
    private AlertInfo setUpAlertInfo() {
        EMIAlertInfo alertInfo = new EMIAlertInfo();
        alertInfo.setAlertType(alertType.toString());
        alertInfo.setDateTime(DateUtils.getDateTime());
        alertInfo.setInfoMessage(PUBLISHING_FAILURE_MESSAGE);
        return alertInfo;
    }
}
