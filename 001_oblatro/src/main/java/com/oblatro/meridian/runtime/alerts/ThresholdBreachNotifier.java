/*
 * Sends a threshold-breach alert whose level depends on the share of licensed volume used. It
 * reads the host group for a fixed host id, creates an Alerter for the ThresholdBreach type, and
 * sends an EMIAlertInfo whose message and level come from the band chosen for the percentage. A
 * TransactionalException reaches the caller.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;

/**
 * <p>
 * This Notifier sends a threshold breach alert whose breach level
 * depends on the percentage of licensed volume used.
 *
 */
public class ThresholdBreachNotifier implements BreachNotifier {
    private static final String HOST_ID = "MPM";
    private final AlertType alertType = AlertType.ThresholdBreach;
    /**
     * Lower bounds, in percent, of the two upper bands.
     */
    private int BREACH_70 = 70;
    private int BREACH_90 = 90;

    public ThresholdBreachNotifier() { }

    @Override
    public void sendNotification(String licenseName, String licenseHandle, int percentage, int threshold) throws TransactionalException {
            QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
            qbe.setHostId(HOST_ID);
            HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
            final Alerter alerter = new Alerter(alertType.toString(), hostGroup.getHostGroupId());
            alerter.send(setUpAlertInfo(licenseName, percentage));
    }

    /**
     * Unlike the license notifier, this sets a breach level from the chosen band, so the rendered
     * map carries a level key.
     */
    private AlertInfo setUpAlertInfo(String licenseName, int percentage) {
        EMIAlertInfo alertInfo = new EMIAlertInfo();
        BreachType type = getThresholdBreachType(percentage);
        alertInfo.setAlertType(alertType.toString());
        alertInfo.setDateTime(DateUtils.getDateTime());
        alertInfo.setInfoMessage(type.getBreachMessage());
        alertInfo.setLevelOfBreach(type.getBreachLevel());
        alertInfo.setLicenseType(licenseName);
        alertInfo.setPercentage(percentage);
        return alertInfo;
    }

    /**
     * Checks the highest bound first. 95 and 90 give THRESHOLD_BREACH_90, 75 and 70 give
     * THRESHOLD_BREACH_70, and anything below 70, including 0 or negative values, falls to
     * THRESHOLD_BREACH_50. Testing 70 first would put 95 in the 70 band.
     */
    private BreachType getThresholdBreachType(int percentage) {
        if(percentage >= BREACH_90) {
            return BreachType.THRESHOLD_BREACH_90;
        }
        if(percentage >= BREACH_70) {
            return BreachType.THRESHOLD_BREACH_70;
        }
        return BreachType.THRESHOLD_BREACH_50;
    }
}
